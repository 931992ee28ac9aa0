package com.game.bubble.action.outsource;

/**
 * Made once the Facebook SDK has initialised.
 */
public class Facebook {

    public Facebook() {
    }
}
