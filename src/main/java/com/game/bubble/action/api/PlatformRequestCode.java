package com.game.bubble.action.api;

/**
 * Request codes of the platform's activities; distinct from each other and from 100, the code of
 * the privacy, terms and rate links.
 */
public enum PlatformRequestCode
{
    SIGN_IN(9001),
    ACHIEVEMENTS_UI(9002),
    LEADERBOARD_UI(9003);

    private final int _id;

    PlatformRequestCode(int id)
    {
        _id = id;
    }

    public int getId()
    {
        return _id;
    }
}
