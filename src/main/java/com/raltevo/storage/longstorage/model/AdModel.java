package com.raltevo.storage.longstorage.model;

/**
 * A banner advert: the image to show and the page to open (empty or "#" for none).
 */
public class AdModel extends BaseModel {
    /**
     * Image address as the server sends it; Gson leaves it null when absent.
     */
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
