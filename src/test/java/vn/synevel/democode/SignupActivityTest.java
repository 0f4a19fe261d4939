package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.synevel.democode.ui.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private SignupActivity signup;

    private String submit(String email, String password, String repeat) {
        ((EditText) signup.findViewById(R.id.signup_edittext_username)).setText(email);
        ((EditText) signup.findViewById(R.id.signup_edittext_pass)).setText(password);
        ((EditText) signup.findViewById(R.id.signup_edittext_repeat_pass)).setText(repeat);
        signup.findViewById(R.id.signup_button_signed).performClick();
        // Drains the main looper so callbacks queued by the sign-up have run before the toast is
        // read.
        TestData.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpFromTheLoginScreenCreatesTheAccount() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.button_signup).performClick();
        // Reuses the intent the login button started, so the screen opens as it would from login.
        signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        assertEquals("Signup Ok. User created.", submit("new@example.com", "secret1", "secret1"));
        assertTrue(signup.isFinishing());
    }

    @Test
    public void eachCheckStopsTheSignUp() {
        signup = Robolectric.setupActivity(SignupActivity.class);

        assertEquals("Request email", submit("", "secret1", "secret1"));
        assertEquals("Request password", submit("bob@example.com", "", ""));
        assertEquals("Password and Repeat password is not match", submit("bob@example.com", "secret1", "secret2"));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void refusedAccountFails() {
        signup = Robolectric.setupActivity(SignupActivity.class);

        assertEquals("Authentication failed.", submit("short@example.com", "12345", "12345"));
        assertFalse(signup.isFinishing());
    }
}
