// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here), a
// sign-in service: email accounts are kept while the app runs, and a Google credential is accepted
// only when its id token was issued by the Google Sign-In stand-in. Results arrive later on the
// main thread.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return Tasks.call(() -> {
            if (passwords.containsKey(email)) {
                throw new IllegalStateException("The email address is already in use by another account.");
            }
            if (password.length() < 6) {
                throw new IllegalArgumentException("The password must be 6 characters long or more.");
            }
            passwords.put(email, password);
            return signIn(new FirebaseUser(email, null));
        });
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.call(() -> {
            GoogleSignInAccount account = GoogleSignIn.accountOfIdToken(credential.idToken);
            if (account == null) {
                throw new IllegalArgumentException("The supplied auth credential is malformed or has expired.");
            }
            return signIn(new FirebaseUser(account.getEmail(), account.getDisplayName()));
        });
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        return new AuthResult();
    }
}
