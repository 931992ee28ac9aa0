/*
 * Supplies the leaderboards client for the base class from the last Google account signed in on
 * the platform activity.
 */
package com.game.bubble.action.api.google;

import android.app.Activity;

import com.game.bubble.action.api.AbstractLeaderboardsApi;
import com.game.bubble.action.api.LeaderboardsClientApi;
import com.game.bubble.action.api.Platform;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

/// <summary>
/// Google Play Games implementation of <see cref="AbstractLeaderboardsApi"/> that creates the
/// <see cref="LeaderboardsClientApi"/> for the signed-in account.
/// </summary>
public class GoogleLeaderboardsApi
        extends AbstractLeaderboardsApi
{
    @Override
    protected LeaderboardsClientApi getClient()
    {
        Activity activity = Platform.getApiInstance().getActivity();
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signedInAccount == null)
        {
            // Without a client the base class drops submitted scores and turns show requests into
            // a pending show plus sign-in.
            return null;
        }

        // Built fresh on each call, so a later sign-in is picked up.
        return new GoogleLeaderboardsClientApi(Games.getLeaderboardsClient(activity, signedInAccount));
    }
}
