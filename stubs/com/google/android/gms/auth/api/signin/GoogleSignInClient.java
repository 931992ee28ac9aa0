// Stand-in for Google Sign-In's client (no sign-in server here): getSignInIntent() is the sign-in
// screen's intent; silentSignIn() answers later on the main looper, as the sign-in service
// does: it renews a remembered account and fails without one.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Task<GoogleSignInAccount> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GoogleSignIn.sContext);
            if (account == null) {
                Log.i("GoogleSignInClient", "silent sign-in: nobody to sign in");
                task.setResult(null, new Exception("4: SIGN_IN_REQUIRED"));
                return;
            }
            GoogleSignInAccount renewed = new GoogleSignInAccount(account.mEmail, false);
            GoogleSignIn.remember(renewed);
            task.setResult(renewed, null);
        });
        return task;
    }
}
