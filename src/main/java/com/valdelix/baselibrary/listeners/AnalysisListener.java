/*
 * Receives each drone reply's type and data on the main thread.
 */
package com.valdelix.baselibrary.listeners;

public interface AnalysisListener {
    void data(int type, byte[] data);
}
