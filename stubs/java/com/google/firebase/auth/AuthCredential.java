// Stand-in for Firebase Authentication's AuthCredential: the id token that the Auth stand-in checks.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
