package com.raltevo.storage.longstorage.listener;

import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on change callbacks, so a caller only writes afterTextChanged.
 */
public abstract class MyTextChangeListener implements TextWatcher {
    /**
     * Left empty; subclasses must still implement afterTextChanged, since the class stays
     * abstract.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
