package com.galdavex.citelum.interf;

import android.net.NetworkInfo;

/**
 * Callback for changes in connectivity, receiving the new NetworkInfo.State.
 */
public interface NetworkListener {
    /**
     * Called when the network connects or disconnects
     * @param state Network State
     */
    void onNetworkStatusChanged(NetworkInfo.State state);
}
