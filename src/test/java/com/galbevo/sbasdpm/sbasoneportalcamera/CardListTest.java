/*
 * Drives the list screen end to end against the Backend rule, which restarts the server with fresh
 * data for each test. Each test signs in through LoginActivity and then builds NfcManagerActivity.
 * The screen ends every load with a SweetAlertDialog, and the rows are read only after that
 * alert's OK is pressed and the RecyclerView is laid out. Robolectric shadows set the network
 * state and granted permissions, and they capture toasts and started activities.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.CardListManager;
import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.LoginManager;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    /**
     * The first school's four names, in the order the list shows them after sorting.
     */
    static final List<String> GREEN_VALLEY = Arrays.asList("Amina Yusuf", "Omar Farooq", "Zara Ahmed", "Bilal Hassan");

    @Rule
    public Backend backend = new Backend();

    /** Signs in as a new user would and opens the list screen on the first school's cards. */
    static ActivityController<NfcManagerActivity> open() throws Exception {
        // LoginActivity finishes only after a successful login, so waiting on isFinishing waits
        // for the stored login answer.
        LoginActivity login = SignInTest.signIn("office", "office123");
        Backend.waitFor(login::isFinishing);
        // Drops the list screen that the login queued, so later checks of the next started
        // activity see only the ones the test causes.
        shadowOf(login).clearNextStartedActivities();
        ActivityController<NfcManagerActivity> controller = Robolectric.buildActivity(NfcManagerActivity.class).setup();
        // The initial load ends in a success alert; pressing its OK here leaves the rows shown for
        // the callers.
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        return controller;
    }

    /** Waits for the loading dialog to turn into the given alert and presses its OK. */
    static void confirm(int alertType) throws Exception {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == alertType);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Runs the work the click posts, such as filling the list, before the caller reads the
        // rows.
        ShadowLooper.idleMainLooper();
    }

    /** The names in the rows the list shows, top to bottom. */
    static List<String> rows(NfcManagerActivity activity) {
        RecyclerView lv = activity.findViewById(R.id.students_listview);
        // RecyclerView creates no child views until it is measured and laid out; the 3000-pixel
        // height leaves room for the rows these tests expect.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            names.add(((TextView) lv.getChildAt(i).findViewById(R.id.student_name)).getText().toString());
        }
        return names;
    }

    /**
     * The position counts only the items the dropdown shows; in the test below, picking 0 twice
     * moves to another school and then back to the first.
     */
    static void pickSchool(NfcManagerActivity activity, int shownPosition) {
        ((MaterialSpinner) activity.findViewById(R.id.school_spinner)).getListView().performItemClick(null, shownPosition, 0);
    }

    @Test
    public void firstSchoolLoadsWithSuccessDialogThenSortedRows() throws Exception {
        LoginActivity login = SignInTest.signIn("office", "office123");
        Backend.waitFor(login::isFinishing);
        NfcManagerActivity activity = Robolectric.setupActivity(NfcManagerActivity.class);
        Backend.waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        // While the success alert is up the list is still empty; rows appear only after its OK.
        assertEquals(new ArrayList<String>(), rows(activity));
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(GREEN_VALLEY, rows(activity));
    }

    @Test
    public void anotherSchoolShowsItsCardsAndAFailedRequestFallsBackToThatSchoolsCache() throws Exception {
        NfcManagerActivity activity = open().get();
        pickSchool(activity, 0);
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(Arrays.asList("Layla Karim", "Noor Rashid", "Hamza Saleem"), rows(activity));

        // With the server gone the next request fails, and the screen shows the error alert with
        // the first school's cached rows.
        backend.stop();
        pickSchool(activity, 0);
        confirm(SweetAlertDialog.ERROR_TYPE);
        assertEquals(GREEN_VALLEY, rows(activity));
    }

    @Test
    public void refreshReloadsAndWithoutNetworkSaysSo() throws Exception {
        NfcManagerActivity activity = open().get();
        activity.findViewById(R.id.refreshButton).performClick();
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(GREEN_VALLEY, rows(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh shows this toast instead of a result alert.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNarrowsByNameOrGNumberAndShowsTheEmptyView() throws Exception {
        NfcManagerActivity activity = open().get();
        SearchView search = activity.findViewById(R.id.search_view);
        View emptyView = activity.findViewById(R.id.empty_view);
        // Matching ignores letter case, and the filter result arrives through the looper, hence
        // the waits.
        search.setQuery("zAR", false);
        Backend.waitFor(() -> rows(activity).equals(Arrays.asList("Zara Ahmed")));
        // Search also matches the student number, not only the name.
        search.setQuery("g1102", false);
        Backend.waitFor(() -> rows(activity).equals(Arrays.asList("Bilal Hassan")));
        search.setQuery("nobody", false);
        Backend.waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        // An empty query brings every row back and hides the empty view again.
        search.setQuery("", false);
        Backend.waitFor(() -> rows(activity).equals(GREEN_VALLEY));
        assertEquals(View.GONE, emptyView.getVisibility());
    }

    @Test
    public void logoutAfterConfirmingClearsLoginAndListsAndOpensSignIn() throws Exception {
        NfcManagerActivity activity = open().get();
        activity.findViewById(R.id.logout).performClick();
        // This is the confirm button of the logout question; logout happens only after it is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("", new LoginManager(activity).getLoginDetails());
        // The cached list is cleared too, not only the login.
        assertEquals("", new CardListManager(activity).getListDetails("Student", "Green Valley School"));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        NfcManagerActivity activity = open().get();
        // Back only asks; the activity keeps running until the question is confirmed.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAreAskedAndTheExplanationListsThoseStillDeclined() throws Exception {
        // With only the camera granted, the request the screen makes still includes external
        // storage, which is not granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NfcManagerActivity activity = open().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        // Camera and internet are now granted, so the explanation and the repeated request name
        // only the permissions still missing.
        activity.onPermissionNeedExplanation(Manifest.permission.READ_PHONE_STATE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains(Manifest.permission.READ_PHONE_STATE) && !message.contains(Manifest.permission.CAMERA));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<String> requested = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(requested.toString(), requested.contains(Manifest.permission.READ_PHONE_STATE) && !requested.contains(Manifest.permission.CAMERA));
    }
}
