/*
 * Receives the connectivity state, one call for each broadcast that NetworkSwitchDetector handles.
 */
package com.game.bubble.action.utilities;

public interface OnNetWorkStateChanged {
    void onNetWorkConnected();

    void onNetWorkDisconnected();
}
