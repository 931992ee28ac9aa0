package com.game.bubble.action.api;

import android.app.Activity;
import android.content.Intent;

import com.ilyon.global_module.Logger;

/**
 * Holds the activity and both feature APIs, and routes sign-in outcomes to them.
 */
abstract public class AbstractPlatformApi
        implements PlatformApi
{
        /// The leader boards API to use.
    protected final LeaderboardsApi _leaderboardsApi;

    /// The achievements API to use.
    protected final AchievementsApi _achievementsApi;

    /// The current activity.
    protected final Activity _activity;

    /// <summary>
    /// Creates a new instance of the <see cref="AbstractPlatformApi"/> class.
    /// </summary>
    /// <param name="activity">The activity.</param>
    /// <param name="leaderboardsApi">The leaderboard API.</param>
    /// <param name="achievementsApi">The achievements API.</param>
    public AbstractPlatformApi(
            Activity activity,
            LeaderboardsApi leaderboardsApi,
            AchievementsApi achievementsApi)
    {
        _activity = activity;
        _leaderboardsApi = leaderboardsApi;
        _achievementsApi = achievementsApi;
    }

    /// <summary>
    /// The instance of the achievements API in use.
    /// </summary>
    public AchievementsApi getAchievementsApi()
    {
         return _achievementsApi;
    }

    public Activity getActivity()
    {
         return _activity;
    }

    /// <summary>
    /// The instance of the leader boards API in use.
    /// </summary>
    public LeaderboardsApi getLeaderboardsApi()
    {
         return _leaderboardsApi;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        Logger.logmsg("GeneralAllMsg", "resultCode code [%d]", requestCode);
        // Handling runs on the UI thread. Only the SIGN_IN request code is acted on; results from
        // the achievement and leaderboard screens are ignored here.
        _activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (requestCode == PlatformRequestCode.SIGN_IN.getId())
                {
                    Logger.logmsg("GeneralAllMsg", "platform api handling request code [%d]", requestCode);
                    onSignInResult(resultCode, data);
                }
            }
        });
    }

    protected abstract void onSignInResult(int resultCode, Intent data);

    /// <summary>
    /// Called when signing in failed.
    /// </summary>
    /// <param name="errorMessage">Description of the error.</param>
    protected void onSignInFailure(String errorMessage)
    {
        Logger.logmsg("GeneralAllMsg", "platform API failed. Reason is [%s]", errorMessage);

        // A failed sign-in drops pending show requests, so a later successful sign-in does not
        // replay them.
        _achievementsApi.resetPendingActions();
        _leaderboardsApi.resetPendingActions();

        Logger.logmsg("GeneralAllMsg", errorMessage);
    }

    /// <summary>
    /// Called when signing in succeeded.
    /// </summary>
    protected void onSignInSuccess()
    {
        Logger.logmsg("GeneralAllMsg", "platform API onSignInSuccess");
        // Only one branch runs. A pending achievements show is checked first, and its processing
        // also posts queued data. Next comes a pending leaderboard show, which does not post
        // queued achievement data. The last branch only posts data. If both shows are pending, the
        // leaderboard one stays pending.
        if (_achievementsApi.getIsAchievementShowPending())
        {
            // execute pending action from achievements
            _achievementsApi.processPendingActions();
        }
        else if (_leaderboardsApi.getIsLeaderboardShowPending())
        {
            // execute pending action from leader boards
            _leaderboardsApi.processPendingActions();
        }
        else
        {
            // no actions. Post pending data.
            _achievementsApi.postPendingData();
        }
    }
}
