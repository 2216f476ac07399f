package com.raltevo.storage.longstorage.model;

/**
 * One option of an attribute group: its id, its name and whether it is chosen.
 */
public class KeyValueMineModel extends BaseModel {
    /**
     * The option id, the value the detail models carry for a choice.
     */
    private int id;
    private String name;
    /**
     * Not sent by the server; false until set on the client.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
