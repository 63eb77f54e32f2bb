package com.symedex.koodler.ui;

/**
 * Callback for receiving network connectivity events.
 */
public interface NetworkConnectivityListener {
    /**
     * connected holds the new connectivity state.
     */
    void onConnectivityChanged(boolean connected);
}
