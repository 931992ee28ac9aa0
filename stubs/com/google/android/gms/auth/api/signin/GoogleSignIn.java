// Stand-in for Google Sign-In (no sign-in server here). Nobody is signed in until a sign-in
// result carrying an account (extra "googleSignInAccount") comes back; the account is then
// remembered in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static Context sContext;

    private static SharedPreferences storage(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    static void remember(GoogleSignInAccount account) {
        storage(sContext).edit().putString("email", account.mEmail).putBoolean("expired", account.mExpired).apply();
    }

    /**
     * The options are ignored here, unlike the library, where they decide what sign-in requests.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences storage = storage(context);
        String email = storage.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email, storage.getBoolean("expired", false));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra("googleSignInAccount");
        if (account == null) {
            Log.i("GoogleSignIn", "sign-in result without an account");
            return new Task<>(null, new Exception("12501: sign-in cancelled"));
        }
        Log.i("GoogleSignIn", "signed in " + account.mEmail);
        remember(account);
        return new Task<>(account, null);
    }

    /**
     * Any non-null account passes here; the library also checks that the account has been granted
     * the requested scopes.
     */
    public static boolean hasPermissions(GoogleSignInAccount account) {
        return account != null;
    }
}
