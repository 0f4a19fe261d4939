/*
 * Robolectric tests of LoginActivity's Google sign-in. A successful sign-in must start
 * Main_Activity with the user in a DataTrans under "firebaseUser", finish the login screen and
 * hide its progress dialog. With no active network the button only shows a toast. A cancelled
 * account picker closes the dialog but leaves the login screen open.
 */
package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.synevel.democode.ui.login.LoginActivity;
import vn.synevel.democode.ui.utility.DataTrans;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void googleSignInHandsTheUserToTheMainScreen() {
        LoginActivity login = TestData.signIn();

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), main.getComponent().getClassName());
        DataTrans dataTrans = main.getParcelableExtra("firebaseUser");
        assertEquals("ann@example.com", dataTrans.getFirebaseUser().getEmail());
        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNetworkToastsAndStartsNoPicker() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection, which the sign-in button checks before
        // starting the picker.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        login.findViewById(R.id.button_signin_google).performClick();

        assertEquals("No connection, check your network!", ShadowToast.getTextOfLatestToast());
        // No activity started for a result means the Google picker was never launched.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledPickerClosesTheDialog() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.button_signin_google).performClick();
        ShadowActivity shadow = shadowOf(login);

        // Feeds the picker's own intent back with RESULT_CANCELED and no data, as when the user
        // backs out of it.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Idles so any work posted after the result runs before the dialog is checked.
        TestData.idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The login screen stays open after a cancel.
        assertFalse(login.isFinishing());
    }
}
