/*
 * Runs Google Sign-In for the platform layer and feeds its outcome into the base class's success
 * and failure handlers. silentSignIn returns early when a stored account has permissions and has
 * not expired. Otherwise it tries a silent sign-in and falls back to signIn, which opens the
 * sign-in screen after 4000 ms under the SIGN_IN request code. That activity result reaches
 * onSignInResult, which passes its task to handleSignIn just as a successful silent attempt does.
 * handleSignIn then calls onSignInSuccess or onSignInFailure.
 */
package com.game.bubble.action.api.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.game.bubble.action.api.AbstractPlatformApi;
import com.game.bubble.action.api.PlatformRequestCode;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.Logger;

/// <summary>
/// Platform API backed by Google Sign-In and Google Play Games.
/// </summary>
public class GooglePlatformApi
        extends AbstractPlatformApi
{
    /**
     * Built once with the default games sign-in options and shared by both sign-in paths.
     */
    private final GoogleSignInClient _signInClient;

    public GooglePlatformApi(Activity activity)
    {
        // These two APIs find the activity through Platform.getApiInstance(), not through this
        // object.
        super(activity, new GoogleLeaderboardsApi(), new GoogleAchievementsApi());
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        // _activity is already set by the super constructor here.
        _signInClient = GoogleSignIn.getClient(_activity, signInOptions);
    }

    @Override
    protected void onSignInResult(int resultCode, Intent data)
    {
        // The intent carries the account or the error, and the task built from it takes the same
        // path as a silent sign-in.
        handleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
    }

    public void signIn()
    {
        CrossPromotion.nativeOpened();
        _activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Launch the sign-in UI after a short delay.
                Handler handler = new Handler();
                // Created inside the UI-thread runnable, so the Handler binds to the main looper
                // and the delayed launch runs there.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent signInIntent = _signInClient.getSignInIntent();
                        Logger.logmsg("GeneralAllMsg", "Signing with UI. with startActivityForResult");
                        // The SIGN_IN code is what onActivityResult matches to route the result
                        // back to onSignInResult.
                        _activity.startActivityForResult(signInIntent, PlatformRequestCode.SIGN_IN.getId());
                    }
                }, 4000);
            }
        });
    }

    public void silentSignIn()
    {
        _activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_activity);
                // All three checks must pass; a missing, unpermitted or expired account goes on to
                // the silent attempt.
                if (account != null && GoogleSignIn.hasPermissions(account) && !account.isExpired())
                {
                    Logger.logmsg("GeneralAllMsg", "Not need to sign in. Already has a valid account");
                    return;
                }

                // The silent sign-in usually answers later. Its task is checked once it is
                // complete: a failed one leads to the interactive signIn.
                _signInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>()
                {
                    public void onComplete(Task<GoogleSignInAccount> task)
                    {
                        if (task.isSuccessful())
                        {
                            Logger.logmsg("GeneralAllMsg", "Silently sign in successfully");
                            handleSignIn(task);
                        }
                        else
                        {
                            // No previously signed-in account. Ask the user to sign in.
                            Logger.logmsg("GeneralAllMsg", "Could not sign in silently.");
                            // Safe to call from the listener because signIn posts its own work to
                            // the UI thread.
                            signIn();
                        }
                    }
                });
            }
        });
    }

    /**
     * Also reached from onSignInResult, so the task may be complete or still pending.
     */
    private void handleSignIn(Task<GoogleSignInAccount> task)
    {
        OnSuccessListener<GoogleSignInAccount> onSuccess = new OnSuccessListener<GoogleSignInAccount>()
        {
            public void onSuccess(GoogleSignInAccount googleSignInAccount)
            {
                onSignInSuccess();
            }
        };

        OnFailureListener onFailure = new OnFailureListener()
        {
            public void onFailure(Exception e)
            {
                onSignInFailure(e.toString());
            }
        };

        if (task.isSuccessful())
        {
            // A task that already succeeded is handled at once.
            onSuccess.onSuccess(task.getResult());
        }
        else
        {
            Logger.logmsg("GeneralAllMsg", "");
            // The listeners fire when the task completes, or right away if it has already
            // completed. A failure reaches onSignInFailure, which clears the pending shows of both
            // APIs.
            task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
        }
    }

}
