/*
 * Signs a user in with a Google account and then with Firebase, and opens the main screen on
 * success. A click on the Google button checks the network, shows a progress dialog and starts the
 * Google account picker. The picker's result comes back to onActivityResult, which gets the
 * account and passes its ID token to firebaseAuthWithGoogle. When Firebase answers,
 * launchMainActivity sends the user and the Google photo URL to Main_Activity and closes this
 * screen. The pd field links these steps: the click creates it, and the later callbacks dismiss
 * it.
 */
package vn.synevel.democode.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import vn.synevel.democode.Main_Activity;
import vn.synevel.democode.R;
import vn.synevel.democode.SignupActivity;
import vn.synevel.democode.ui.utility.DataTrans;

public class LoginActivity extends AppCompatActivity
{
    /**
     * Created only in the click handler and dismissed by onActivityResult or the Firebase
     * completion callback, so those dismiss calls rely on a click having run first.
     */
    ProgressDialog pd;
    GoogleSignInClient googleSignInClient;
    Button button_signin_google;
    /**
     * Tags the picker request so onActivityResult can tell its result apart; results with other
     * request codes go only to super.
     */
    private static final int RC_SIGN_IN=1001;
    private FirebaseAuth firebaseAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTitle("Login to Democode");
        button_signin_google = findViewById(R.id.button_signin_google);
        button_signin_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectivityManager cm =
                        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network, and
                // isConnectedOrConnecting also accepts a network that is still connecting; either
                // failure shows the toast and opens no dialog.
                if (netInfo != null && netInfo.isConnectedOrConnecting())
                {
                    pd = new ProgressDialog(LoginActivity.this);
                    // Not cancelable, so the back key cannot close it; it stays up until a failure
                    // path or the Firebase callback dismisses it.
                    pd.setCancelable(false);
                    pd.setMessage("login, please wainting...");
                    pd.show();

                    signInToGoogle();
                }
                else
                {
                    Toast.makeText(LoginActivity.this,"No connection, check your network!",Toast.LENGTH_SHORT).show();
                }
            }

            // Opens the Google account picker; its result arrives in onActivityResult with
            // requestCode RC_SIGN_IN.
            private void signInToGoogle()
            {
                //google sign in
                Intent intent = googleSignInClient.getSignInIntent();
                startActivityForResult(intent,RC_SIGN_IN);
            }
        });

        // Runs inside onCreate, so googleSignInClient and firebaseAuth are set before the button's
        // click handler can be delivered.
        configureGoogleClient();
        TextView textView_version = findViewById(R.id.login_textView_reversion);
        textView_version.setText("Version 3.0");
        findViewById(R.id.button_signup).setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
    }

    private void configureGoogleClient()
    {
        // The ID token is requested because firebaseAuthWithGoogle builds the Firebase credential
        // from acct.getIdToken(); requestEmail adds the email address to the returned account.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this,googleSignInOptions);
        button_signin_google = findViewById(R.id.button_signin_google);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==RC_SIGN_IN)
        {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // The network is checked a second time; without a connection the dialog is
                // dismissed and the toast shown, and the picker result is never read.
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    // getResult rethrows the sign-in task's failure as ApiException, for example
                    // when the user backs out of the picker; the catch below logs it and closes
                    // the dialog.
                    GoogleSignInAccount account= GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } else {
                    pd.dismiss();
                    Toast.makeText(LoginActivity.this, "No connection, check your network!", Toast.LENGTH_SHORT).show();

                }
            }
            catch (ApiException e)
            {
                Log.w("Auth","Google sign in failed", e);
                pd.dismiss();
            }
        }
    }

    private void showToastMessage(String mess)
    {
        Toast.makeText(this,mess,Toast.LENGTH_SHORT).show();
    }
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct)
    {
        Log.d("Auth","firebaseAuthWithGoogle:"+acct.getId());
        // The null second argument is the access token, so only the Google ID token is used.
        AuthCredential credential= GoogleAuthProvider.getCredential(acct.getIdToken(),null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if(task.isSuccessful())
                        {
                            FirebaseUser user= firebaseAuth.getCurrentUser();

                            // The photo URL comes from the last signed-in Google account, not from
                            // the Firebase user.
                            GoogleSignInAccount g = GoogleSignIn.getLastSignedInAccount(getApplication());
                            Uri uri = g.getPhotoUrl();

                            Log.d("Auth","signInWithCredential:success: currentUser: "+user.getEmail());
                            launchMainActivity(user,uri);
                        }
                        else
                        {
                            Log.w("Auth","signInWithCredential:failure",task.getException());
                            showToastMessage("Login to database error");
                        }
                        // Runs on both the success and failure branches, so the dialog closes
                        // whatever Firebase answers.
                        pd.dismiss();
                    }
                });
    }

    /**
     * A non-null user is wrapped in DataTrans under the key "firebaseUser", and finish() takes the
     * login screen off the back stack, so Back from the main screen does not return here; a null
     * user only shows a toast and the screen stays open.
     */
    private void launchMainActivity(FirebaseUser user, Uri photo)
    {
        if(user!=null)
        {
            Intent intent = new Intent(getBaseContext(),Main_Activity.class);
            intent.putExtra("firebaseUser", new DataTrans(user,photo));
            startActivity(intent);
            finish();
        }
        else
        {
            showToastMessage("User null");
        }
    }
}
