package com.raltevo.storage.longstorage.base;

/**
 * Event posted on EventBus: eventCode tells receivers what happened (see EventBusConstant), data
 * carries the payload, which may be null.
 */
public class EventCenter<T> {
    private int eventCode;
    private T data;

    /**
     * T is erased at runtime, so receivers check eventCode before casting data.
     */
    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
