package com.raltevo.storage.longstorage.model.response;

import com.raltevo.storage.longstorage.model.BaseModel;

/**
 * A small answer; info "1" means yes (already favourited, booked or quoted).
 */
public class GetCodeResponse extends BaseModel {
    /**
     * Held as a string, so compare with "1", not as a number.
     */
    private String info;

    public String getInfo() {
        return info;
    }
}
