/*
 * Drives the student list screen through its photo flow under Robolectric, against the in-process
 * back end. A tap on a student's name starts the camera, and the test answers with a JPEG. It then
 * runs a real uCrop screen from the crop request and lets ResultActivity upload the result and
 * confirm its dialog. The @Before step registers a provider under the MediaStore authority and a
 * resolvable camera activity. takePhoto reads the activity's queue of started intents in order,
 * and each read removes the intent it returns. Helpers from CardListTest open the list, read its
 * row names and confirm dialogs.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.request.Request;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Native graphics mode gives real bitmap decoding and drawing, so the JPEG from writeJpeg is
 * handled as actual pixels by the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The rule supplies the back end for every test here; its uploads path is where received
     * photos land, checked by the first and last tests.
     */
    @Rule
    public Backend backend = new Backend();

    /** The device's media scanner, which keeps the file address of the camera's output. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Builds a file: Uri from the second argument, taken as a filesystem path, and returns it
         * under EXTRA_STREAM. The method name and extras are ignored, so any method name gets the
         * same shape of answer.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations are inert: queries and types give null, and deletes and updates
         * report zero rows, so only call carries behaviour.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void installCameraWithItsPermissions() {
        // Registers the provider under the MediaStore authority, so the application's content
        // resolver reaches MediaScanner for that authority.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Grants the camera and storage permissions before any screen opens, so permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without a matching entry the package manager resolves nothing for ACTION_IMAGE_CAPTURE;
        // this entry gives the capture intent a target whose package and class names are only
        // labels.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Uses a name's index in CardListTest.rows as a child index of the RecyclerView, which holds
     * only while every row is laid out from position 0. A name not in the list gives -1,
     * getChildAt returns null, and the caller's findViewById throws.
     */
    static View row(NfcManagerActivity activity, String name) {
        RecyclerView lv = activity.findViewById(R.id.students_listview);
        int position = CardListTest.rows(activity).indexOf(name);
        return lv.getChildAt(position);
    }

    /**
     * Writes a blank 64 by 80 RGB JPEG to the Uri's path, so the Uri must be a file: Uri naming a
     * writable file.
     */
    static void writeJpeg(Uri uri) throws Exception {
        ImageIO.write(new BufferedImage(64, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(uri.getPath()));
    }

    /** Answers the camera and the crop as their apps would, then lets the result screen upload. */
    static void takePhoto(ActivityController<NfcManagerActivity> controller) throws Exception {
        NfcManagerActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // Reading the started intent also removes it from the queue, so a second read would return
        // the next intent, not this one.
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Fills the file the app asked the camera to write, as a camera app would, before the
        // result is delivered.
        writeJpeg((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Stopping and restarting around the result mirrors the camera app covering the screen, so
        // the result arrives in the same lifecycle order as on a device.
        controller.pause().stop();
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        controller.restart().resume();

        // The capture result makes the app start the crop screen, which is run here as a real
        // UCropActivity built from that intent.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        controller.pause().stop();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        UCropView cropView = cropper.findViewById(R.id.ucrop);
        // Polls until the crop view has loaded the JPEG, taps the crop menu item, then polls until
        // the crop screen finishes by itself.
        Backend.waitFor(() -> cropView.getCropImageView().getViewBitmap() != null);
        cropper.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        Backend.waitFor(cropper::isFinishing);
        // The assertion's message is UCrop's error from the result intent, so a failed crop
        // reports its cause and not just the result code.
        assertEquals(String.valueOf(UCrop.getError(shadowOf(cropper).getResultIntent())), Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Discards anything already queued, so the next started activity read below is the one
        // triggered by the crop result.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The crop result must start ResultActivity. Building it runs its upload, and confirming
        // the success dialog must finish it.
        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity resultActivity = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        CardListTest.confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(resultActivity.isFinishing());
        // Brings the list back to the foreground, ready for the next tap.
        controller.restart().resume();
    }

    @Test
    public void twoStudentsGetPhotosOneFromASearchAndTheListMarksThem() throws Exception {
        ActivityController<NfcManagerActivity> controller = CardListTest.open();
        NfcManagerActivity activity = controller.get();
        // Amina Yusuf has no photo yet, so tapping her name goes straight to the camera.
        row(activity, "Amina Yusuf").findViewById(R.id.student_name).performClick();
        takePhoto(controller);

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("zara", false);
        Backend.waitFor(() -> CardListTest.rows(activity).equals(Arrays.asList("Zara Ahmed")));
        row(activity, "Zara Ahmed").findViewById(R.id.student_name).performClick();
        takePhoto(controller);

        // After the second photo, all four rows are shown again in their original order.
        assertEquals(Arrays.asList("Omar Farooq", "Amina Yusuf", "Bilal Hassan", "Zara Ahmed"), CardListTest.rows(activity));
        // The back end stores each upload as student_image/<unit>/<student>.jpg. Here that is unit
        // 11, with Amina Yusuf as 103 and Zara Ahmed as 101, and non-empty files prove both
        // uploads arrived.
        File amina = backend.uploads.resolve("student_image/11/103.jpg").toFile();
        File zara = backend.uploads.resolve("student_image/11/101.jpg").toFile();
        assertTrue(amina.length() > 0 && zara.length() > 0);

        // Refresh reloads the list from the server, whose cards now name an image for each
        // uploaded student. Zara Ahmed's row therefore shows a photo, while Omar Farooq, never
        // photographed, shows none.
        activity.findViewById(R.id.refreshButton).performClick();
        CardListTest.confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(Arrays.asList("Omar Farooq", "Amina Yusuf", "Bilal Hassan", "Zara Ahmed"), CardListTest.rows(activity));
        assertEquals(View.VISIBLE, row(activity, "Zara Ahmed").findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, row(activity, "Omar Farooq").findViewById(R.id.photo).getVisibility());
    }

    @Test
    public void aCancelledCameraLeavesTheRowWithoutAPhoto() throws Exception {
        ActivityController<NfcManagerActivity> controller = CardListTest.open();
        NfcManagerActivity activity = controller.get();
        row(activity, "Amina Yusuf").findViewById(R.id.student_name).performClick();
        // The capture is answered with RESULT_CANCELED and no data, as when the user backs out of
        // the camera. The list then stays the seeded Green Valley list, with no photo for Amina
        // Yusuf.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        controller.pause().stop();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        assertEquals(CardListTest.GREEN_VALLEY, CardListTest.rows(activity));
        assertEquals(View.GONE, row(activity, "Amina Yusuf").findViewById(R.id.photo).getVisibility());
    }

    @Test
    public void aStudentWithAPhotoAsksFirst() throws Exception {
        NfcManagerActivity activity = CardListTest.open().get();
        // Bilal Hassan already has a photo, so the tap shows a confirmation dialog and starts
        // nothing until its confirm button is pressed.
        row(activity, "Bilal Hassan").findViewById(R.id.student_name).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo already exist. Are you sure you want to change his Photo?",
                ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPhotoShowsAndReloadsWhenTapped() throws Exception {
        NfcManagerActivity activity = CardListTest.open().get();
        // The photo view holds Glide's current Request as its tag. After a tap and an idle main
        // looper, a different Request object shows the image was requested again.
        View photo = row(activity, "Bilal Hassan").findViewById(R.id.photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        Object first = photo.getTag();
        assertTrue(first instanceof Request);
        photo.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(photo.getTag() instanceof Request);
        assertNotSame(first, photo.getTag());
    }

    @Test
    public void aFailedCropSaysSo() throws Exception {
        NfcManagerActivity activity = CardListTest.open().get();
        // Calls onActivityResult directly with the crop request code to cover three failure
        // toasts: an error extra's message, no error extra at all, and an OK result whose intent
        // holds no output Uri.
        activity.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("Out of memory")));
        assertEquals("Out of memory", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, new Intent());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve cropped image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadTheServerRefusesShowsItsMessageAndOkReturns() throws Exception {
        CardListTest.open();
        // The static student id is set to one the back end has no card for in this school, so the
        // upload is refused.
        NfcManagerActivity.imagestudentId = "201";
        File photo = File.createTempFile("crop", ".jpg");
        writeJpeg(Uri.fromFile(photo));
        // ResultActivity gets the photo file as its data Uri, as it would from a crop result.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        CardListTest.confirm(SweetAlertDialog.ERROR_TYPE);
        assertEquals("No such student in this school", HelpersTest.text(ShadowDialog.getLatestDialog(), R.id.content_text));
        assertTrue(result.isFinishing());
        // An empty uploads directory shows that the refused upload wrote nothing.
        assertEquals(0, backend.uploads.toFile().list().length);
    }
}
