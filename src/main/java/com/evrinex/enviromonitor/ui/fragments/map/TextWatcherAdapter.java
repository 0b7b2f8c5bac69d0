/*
 * A base for text watchers that override only the callbacks they need and that expose a way to
 * reset whatever they track.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher with empty callbacks, for watchers that keep state between them; clear() resets
 * that state.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Subclasses reset their own tracked state here; the adapter keeps no state of its own.
     */
    public abstract void clear();
}
