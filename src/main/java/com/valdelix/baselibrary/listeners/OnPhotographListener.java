/*
 * Told on the main thread once a photo file is written.
 */
package com.valdelix.baselibrary.listeners;

public interface OnPhotographListener {
    void onSuccess();
}
