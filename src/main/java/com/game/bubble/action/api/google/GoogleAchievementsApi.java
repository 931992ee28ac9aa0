/*
 * Supplies the achievements client for the base class by looking up the last Google account signed
 * in on the platform activity.
 */
package com.game.bubble.action.api.google;

import android.app.Activity;

import com.game.bubble.action.api.AbstractAchievementsApi;
import com.game.bubble.action.api.AchievementsClientApi;
import com.game.bubble.action.api.Platform;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

/// <summary>
/// Google Play Games implementation of <see cref="AbstractAchievementsApi"/> that creates the
/// <see cref="AchievementsClientApi"/> for the signed-in account.
/// </summary>
public class GoogleAchievementsApi extends AbstractAchievementsApi
{
    @Override
    protected AchievementsClientApi getClient()
    {
        Activity activity = Platform.getApiInstance().getActivity();
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        // No account makes the base class queue unlocks and increments in preferences.
        if (signedInAccount == null)
        {
            return null;
        }
        // A new wrapper is built on each call and nothing is cached, so a sign-in takes effect on
        // the next call.
        return new GoogleAchievementsClientApi(Games.getAchievementsClient(activity, signedInAccount));
    }
}
