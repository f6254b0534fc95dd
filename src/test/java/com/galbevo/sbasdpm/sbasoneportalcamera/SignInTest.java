/*
 * Checks sign-in on LoginActivity against the in-process back end. A right password leads to
 * NfcManagerActivity and keeps the sign-in for the next launch. A wrong one shows the server's
 * message and stores nothing, and an empty field is refused before any request.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Runs the activity's full lifecycle, types both fields, taps sign in and returns at once;
     * callers wait for the outcome themselves.
     */
    static LoginActivity signIn(String user, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void newUserSignsInAndStaysSignedIn() throws Exception {
        LoginActivity activity = signIn("office", "office123");
        Backend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NfcManagerActivity.class.getName(), next.getComponent().getClassName());
        // The company id stored is the one the back end answered for this user.
        assertEquals("1", new LoginManager(activity).getCompanyId());

        // A new launch finishes straight away and forwards to the list, because the sign-in stored
        // by the first launch is still there.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(NfcManagerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("office", "wrong");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("Invalid user name or password", HelpersTest.text(ShadowDialog.getLatestDialog(), R.id.content_text));
        // Empty login details show that a refused sign-in saves nothing.
        assertEquals("", new LoginManager(activity).getLoginDetails());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // With the back end stopped, no request could succeed. The toast, the absence of any
        // dialog and the still-open activity show the empty password was caught before sending.
        backend.stop();
        LoginActivity activity = signIn("office", "");
        assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(!activity.isFinishing());
    }
}
