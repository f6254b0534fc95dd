/*
 * Checks the app's helper classes in Robolectric, each test on fresh app state. Most tests use the
 * sign-in screen as a host activity. Robolectric shadows capture dialogs, toasts, snackbars and
 * started activities, or set the network state. The main looper is idled after a click or show so
 * that posted work runs before the asserts. The areas covered are the info dialog and its restore,
 * HTTP cancellation by context, message styling, the byte and coordinate parsers, connectivity,
 * the response models, and the property and exception classes of the des package.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevo.sbasdpm.sbasoneportalcamera.des.DecodingException;
import com.galbevo.sbasdpm.sbasoneportalcamera.des.PropUtil;
import com.galbevo.sbasdpm.sbasoneportalcamera.des.exceptions.AccessToTagDeniedException;
import com.galbevo.sbasdpm.sbasoneportalcamera.des.exceptions.BadPasswordLengthException;
import com.galbevo.sbasdpm.sbasoneportalcamera.dialog.InfoDialog;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.BusinessUnit;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.JSONResponse;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyHttpClient;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyUtils;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.Network;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.ToastMode;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Properties;

import es.dmoral.toasty.Toasty;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** An activity of the app with nobody signed in: the sign-in screen. */
    static LoginActivity host() {
        // A fresh Robolectric app has no stored login, so LoginActivity keeps its form instead of
        // forwarding to the list.
        return Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Reads the text of a TextView inside the dialog by its id.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogShowsGivenValuesHidesEmptyRowsAndClosesOnOk() {
        // The two empty strings check that empty values hide their rows, while the filled values
        // show in theirs.
        InfoDialog.show(host(), "Student", "Zara Ahmed", "", "G1101", "0300 1234567", "", "LEA-1234");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Student", text(dialog, R.id.type_value));
        assertEquals("G1101", text(dialog, R.id.sid_value));
        assertEquals("LEA-1234", text(dialog, R.id.vn_value));
        // An empty value hides both the label and the value view of its row.
        assertEquals(View.GONE, dialog.findViewById(R.id.class_lable).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.class_value).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.email_lable).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.phone_lable).getVisibility());
        assertTrue(dialog.isShowing());
        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its text among the window's views.
        dialog.getWindow().getDecorView().findViewsWithText(ok, "OK!", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoDialogRestoredInANewProcessShowsItsOwnValues() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        InfoDialog.show(controller.get(), "Student", "Zara Ahmed", "", "G1101", "", "", "");
        ShadowLooper.idleMainLooper();
        Bundle state = new Bundle();
        // Saving before the destroy puts the dialog's state into the bundle that the new activity
        // is built from.
        controller.saveInstanceState(state).pause().stop().destroy();
        // A new process starts with the class's static fields unset.
        for (String name : new String[]{"name", "type", "gr", "gd", "ph", "em_id", "vehicle_number"}) {
            Field field = InfoDialog.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // With the statics now null, the values shown can only come from the saved bundle.
        Robolectric.buildActivity(LoginActivity.class).setup(state);
        assertEquals("Zara Ahmed", text(ShadowDialog.getLatestDialog(), R.id.name_value));
        assertEquals("G1101", text(ShadowDialog.getLatestDialog(), R.id.sid_value));
    }

    @Test
    public void cancelStopsAGetStartedWithTheSameContext() throws Exception {
        LoginActivity activity = host();
        // An array, so the anonymous handler can set a flag that the test then reads.
        boolean[] cancelled = {false};
        // The socket accepts connections but never answers, so the GET stays pending until it is
        // cancelled; closing the socket at the end of the try frees the port.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Success and failure are left empty; only the cancel callback matters here.
            MyHttpClient.get(activity, "http://localhost:" + silent.getLocalPort() + "/", new RequestParams(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onCancel() {
                    cancelled[0] = true;
                }
            });
            MyHttpClient.cancel(activity);
            // The cancel callback is delivered through the main looper, which waitFor keeps
            // running.
            Backend.waitFor(() -> cancelled[0]);
        }
    }

    @Test
    public void snackBarInAppColourWithWhiteText() {
        LoginActivity activity = host();
        MyUtils.showSnackBar(activity.findViewById(R.id.login_button), "Saved", Snackbar.LENGTH_LONG);
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("Saved", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Two levels above the message text is the bar view whose background carries the app
        // colour.
        View bar = (View) text.getParent().getParent();
        assertEquals(activity.getResources().getColor(R.color.appColor), ((ColorDrawable) bar.getBackground()).getColor());
    }

    /**
     * Shows one toast and returns its background colour; the icon is expected only when one is
     * asked for and the mode is not NORMAL.
     */
    static int toastColour(ToastMode mode, boolean withIcon) {
        MyUtils.showToast(host(), "Hello", Toast.LENGTH_SHORT, withIcon, mode);
        TextView view = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Hello", view.getText().toString());
        // The left compound drawable is the icon slot.
        assertEquals(withIcon && mode != ToastMode.NORMAL, view.getCompoundDrawables()[0] != null);
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void toastModesEachShowTheirOwnKindAndNormalIgnoresTheIcon() {
        // Each mode's colour matches Toasty's colour of the same name; INFO is shown without an
        // icon to cover that branch.
        assertEquals(Toasty.ERROR_COLOR, toastColour(ToastMode.ERROR, true));
        assertEquals(Toasty.INFO_COLOR, toastColour(ToastMode.INFO, false));
        assertEquals(Toasty.SUCCESS_COLOR, toastColour(ToastMode.SUCCESS, true));
        assertEquals(Toasty.WARNING_COLOR, toastColour(ToastMode.WARNING, true));
        // NORMAL is asked for an icon yet shows none, as toastColour checks.
        assertEquals(Toasty.NORMAL_COLOR, toastColour(ToastMode.NORMAL, true));
    }

    @Test
    public void parsesLatLngAndFallsBackToZero() {
        // Latitude comes before the comma and longitude after it.
        LatLng latLng = MyUtils.parseLatLng("24.7,46.6");
        assertEquals(24.7, latLng.latitude, 0);
        assertEquals(46.6, latLng.longitude, 0);
        // A string without two parts, or null, gives 0,0 instead of an exception.
        assertEquals(new LatLng(0, 0), MyUtils.parseLatLng("24.7"));
        assertEquals(new LatLng(0, 0), MyUtils.parseLatLng(null));
    }

    @Test
    public void hexStringMasksTheSignBits() {
        // 0xAF is the byte -81; masking it with 0xFF gives 175, printed as AF, and 0x80 likewise
        // prints as 80, each byte as two upper-case digits.
        assertEquals("AF0180", MyUtils.ByteArrayToHexString(new byte[]{(byte) 0xAF, 0x01, (byte) 0x80}));
        assertEquals("", MyUtils.ByteArrayToHexString(new byte[0]));
    }

    @Test
    public void decimalReadsFourBytesLittleEndianIgnoringSpacesAndNewlines() {
        // The bytes 01 02 03 04 read little-endian give 0x04030201, which is 67305985.
        assertEquals(67305985L, MyUtils.getDecimal("01 02 03 04"));
        // Spaces and newlines are removed first, and bytes after the fourth are ignored, so the
        // trailing FF does not change the result.
        assertEquals(67305985L, MyUtils.getDecimal("0102\n0304 FF"));
        // Four FF bytes give 4294967295, which stays positive as a long rather than wrapping to -1
        // as an int would.
        assertEquals(4294967295L, MyUtils.getDecimal("FF FF FF FF"));
    }

    /**
     * Sets or clears the active network the helpers see; null means no network at all.
     */
    static void network(Context context, NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void connectivityOnWifiMobileAndNone() {
        LoginActivity activity = host();
        // Connected wifi and connected mobile each report their own type and count as available.
        network(activity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Network.TYPE_WIFI, Network.getConnectivityStatus(activity));
        assertTrue(Network.isAvailable(activity));
        network(activity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Network.TYPE_MOBILE, Network.getConnectivityStatus(activity));
        assertTrue(Network.isAvailable(activity));
        // A network that is still connecting counts as unavailable.
        network(activity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(Network.isAvailable(activity));
        // Only the wifi and mobile types are recognised; a connected ethernet network reports not
        // connected.
        network(activity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Network.TYPE_NOT_CONNECTED, Network.getConnectivityStatus(activity));
        network(activity, null);
        assertEquals(Network.TYPE_NOT_CONNECTED, Network.getConnectivityStatus(activity));
        assertFalse(Network.isAvailable(activity));
    }

    @Test
    public void networkSettingsAlertOpensSettings() {
        LoginActivity activity = host();
        // The alert's positive button opens the system settings screen, as checked below.
        Network.showNetworkSettingsAlert(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internet is Disabled. Please Enable", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void modelsFromJsonAndThroughAParcel() {
        // The unknown extra key is ignored by the parse.
        JSONResponse response = JSONResponse.parseJson("{\"status\":\"error\",\"message\":\"No photo\",\"extra\":1}");
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts where the write began.
        parcel.setDataPosition(0);
        JSONResponse copy = JSONResponse.CREATOR.createFromParcel(parcel);
        assertEquals("error", copy.getStatus());
        assertEquals("No photo", copy.getMessage());
        // A missing status stays null rather than becoming an empty string.
        assertNull(JSONResponse.parseJson("{}").getStatus());

        BusinessUnit unit = BusinessUnit.parseJson("{\"unit_id\":\"11\",\"unit_name\":\"Green Valley School\",\"license_number\":\"GV-0011\",\"card_type\":\"Student\"}");
        assertEquals("11", unit.getUnit_id());
        assertEquals("Green Valley School", unit.getUnit_name());
        assertEquals("GV-0011", unit.getLicense_number());
        assertEquals("Student", unit.getCard_type());
        // An empty string parses to null instead of throwing.
        assertNull(BusinessUnit.parseJson(""));
    }

    @Test
    public void propertiesFallBackToTheirDefaults() {
        // The defaults table is consulted when a key is not in props itself, as the inherited case
        // shows.
        Properties defaults = new Properties();
        defaults.setProperty("inherited", "7");
        Properties props = new Properties(defaults);
        props.put("number", "12");
        // Values can be stored as objects: an Integer is accepted, while a Long and the text 12a
        // both fall back to the default.
        props.put("boxed", 5);
        props.put("bad", "12a");
        props.put("long", 5L);
        props.put("no", "no");
        props.put("yes", "yes");
        props.put("flag", Boolean.FALSE);
        assertEquals(12, PropUtil.getIntProperty(props, "number", 1));
        assertEquals(5, PropUtil.getIntProperty(props, "boxed", 1));
        assertEquals(7, PropUtil.getIntProperty(props, "inherited", 1));
        assertEquals(1, PropUtil.getIntProperty(props, "bad", 1));
        assertEquals(1, PropUtil.getIntProperty(props, "long", 1));
        assertEquals(1, PropUtil.getIntProperty(props, "missing", 1));
        // The words no and yes are not read as booleans; each returns the default given.
        assertTrue(PropUtil.getBooleanProperty(props, "no", true));
        assertFalse(PropUtil.getBooleanProperty(props, "yes", false));
        // A stored Boolean object is used as it is.
        assertFalse(PropUtil.getBooleanProperty(props, "flag", true));
        assertTrue(PropUtil.getBooleanProperty(props, "missing", true));

        // The system property is read without regard to letter case, so FALSE gives false.
        System.setProperty("helpers.test.flag", "FALSE");
        assertFalse(PropUtil.getBooleanSystemProperty("helpers.test.flag", true));
        assertTrue(PropUtil.getBooleanSystemProperty("helpers.test.missing", true));
    }

    @Test
    public void desExceptionsCarryTheirMessages() {
        // This exception has a fixed message, while the other two keep the message they are given.
        assertEquals("Access denied. Incorrect password.", new AccessToTagDeniedException().getMessage());
        assertEquals("Password must be 8 bytes", new BadPasswordLengthException("Password must be 8 bytes").getMessage());
        assertEquals("Bad block", new DecodingException("Bad block").getMessage());
    }
}
