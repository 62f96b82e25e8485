/*
 * onStart once the recording file opens; onStop after it closes.
 */
package com.valdelix.baselibrary.listeners;

public interface OnRecordListener {
    void onStart();

    void onStop();
}
