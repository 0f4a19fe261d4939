// Stand-in for Firebase Authentication's AuthResult: the outcome of a stand-in sign-in; the signed-in
// user is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
}
