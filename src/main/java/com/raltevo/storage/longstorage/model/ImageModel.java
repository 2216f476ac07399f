package com.raltevo.storage.longstorage.model;

/**
 * One tile of the image grid: a picked local file and/or its uploaded URL; neither means the
 * empty "add" tile.
 */
public class ImageModel extends BaseModel {
    /**
     * An image that has been picked needs one of these two fields set, or it reads as the add
     * tile.
     */
    private String imagePath;
    private String imageUrl;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
