/*
 * Callback for work that has to wait until the native engine has loaded.
 */
package com.game.bubble.action.main;

public interface OnCocosLoadListener {
    void onCocosLoaded();
}
