// Stand-in for Google Sign-In's account (no sign-in server here): an e-mail address, and
// whether it has expired.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    final String mEmail;
    final boolean mExpired;

    public GoogleSignInAccount(String email, boolean expired) {
        mEmail = email;
        mExpired = expired;
    }

    public boolean isExpired() {
        return mExpired;
    }
}
