/*
 * Registers a new email-and-password account with Firebase Authentication from a three-field form.
 * The button's listener checks that email and password are non-empty and that the password equals
 * its repeat. It shows a toast and returns at the first failure, and only calls Firebase once all
 * three checks pass. The completion callback closes the screen on success. On failure it shows a
 * toast and leaves the form filled for another try.
 */
package vn.synevel.democode;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class SignupActivity extends AppCompatActivity {

    EditText editText_user;
    EditText editText_pass;
    EditText editText_repeat_pass;
    Button button_signin;

    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        this.setTitle("Code247 - Signup new user");

        editText_user = findViewById(R.id.signup_edittext_username);
        editText_pass = findViewById(R.id.signup_edittext_pass);
        editText_repeat_pass = findViewById(R.id.signup_edittext_repeat_pass);
        button_signin = findViewById(R.id.signup_button_signed);

        mAuth = FirebaseAuth.getInstance();
        button_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each check stops at the first problem, so one tap yields one message; an empty
                // email also moves focus to its field.
                if(editText_user.getText().toString().equals("")){
                    editText_user.requestFocus();
                    Toast.makeText(SignupActivity.this, "Request email", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(editText_pass.getText().toString().equals("")){
                    editText_pass.requestFocus();
                    Toast.makeText(SignupActivity.this, "Request password", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A blank repeat field fails here whenever the password is non-empty, since the
                // two strings then differ.
                if(!editText_pass.getText().toString().equals(editText_repeat_pass.getText().toString())){
                    Toast.makeText(SignupActivity.this, "Password and Repeat password is not match", Toast.LENGTH_SHORT).show();
                    return;
                }

                mAuth.createUserWithEmailAndPassword(editText_user.getText().toString(), editText_pass.getText().toString())
                        .addOnCompleteListener(SignupActivity.this, task -> {
                            if (task.isSuccessful()) {
                                // Sign up success, close the screen
                                Log.d("AUTH", "createUserWithEmail:success");
                                mAuth.getCurrentUser();
                                Toast.makeText(SignupActivity.this, "Signup Ok. User created.", Toast.LENGTH_SHORT).show();
                                // finish() returns to whichever screen started this one.
                                finish();
                            } else {
                                // If sign up fails, display a message to the user.
                                Log.w("AUTH", "createUserWithEmail:failure", task.getException());
                                Toast.makeText(SignupActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
