// Stand-in for Firebase Authentication's GoogleAuthProvider: wraps a Google id token as a credential
// for the Auth stand-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
