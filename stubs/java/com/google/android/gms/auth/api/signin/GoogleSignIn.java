// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here), a
// sign-in service. The picker's intent carries the device's first Google account; reading it back
// signs that account in and issues the id token that the Firebase Auth stand-in accepts.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {

    private static final Map<String, GoogleSignInAccount> ISSUED = new HashMap<>();
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** Fails with ApiException when the picker gave no result or the device has no Google account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email);
        ISSUED.put(account.getIdToken(), account);
        lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Stand-in only: the account whose sign-in issued this id token, or null. */
    public static GoogleSignInAccount accountOfIdToken(String idToken) {
        return ISSUED.get(idToken);
    }
}
