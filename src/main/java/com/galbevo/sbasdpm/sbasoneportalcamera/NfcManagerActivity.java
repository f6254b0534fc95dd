/*
 * Lists the cards of the signed-in account's business units and lets the user photograph a card
 * holder, crop the photo and pass it on to ResultActivity. onCreate parses the stored login
 * details, fills the school spinner and fetches the first unit's cards. Each fetch posts to the
 * server, caches the response per type and school through CardListManager, and falls back to that
 * cache when the request fails. setCardList rebuilds the RecyclerView from cardList, or from
 * filterlist after a search that runs on a background thread. Tapping a name starts a camera,
 * UCrop and ResultActivity chain driven by onActivityResult, and the shared index field carries
 * the tapped card to the next rebuild, which marks it as photographed.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.CardListManager;
import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.LoginManager;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.BusinessUnit;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.CardList;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.CardType;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.CardUpdateModel;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.GetCardListModel;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.LoginModel;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.EmptyRecyclerView;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.LoadingDialog;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyHttpClient;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyUtils;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.Network;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.ToastMode;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnPermissionCallback so that PermissionHelper, fed from onRequestPermissionsResult
 * and onActivityResult, can report each permission outcome to the onPermission methods further
 * down.
 */
public class NfcManagerActivity extends AppCompatActivity implements OnPermissionCallback {

    /**
     * Requested together at startup, and read again in onPermissionNeedExplanation to work out
     * which of them are still declined.
     */
    private static final String[] MULTI_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * onActivityResult tells the camera result from the crop result only by this value, so it must
     * differ from UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_PICTURE_FROM_CAMERA = 0x18;
    /**
     * imageName is set to the tapped card's Gnumber and names the cropped file in startCrop.
     * schoolPathName follows the selected school. Being public static, both can be read without a
     * reference to this activity.
     */
    public static String imageName, schoolPathName;
    /**
     * Set to the tapped card's id at the same moment imageName is set, so the two always describe
     * the same card.
     */
    public static String imagestudentId;
    /**
     * Assigned when the instance is built, so it is ready before onCreate runs. filter and the
     * adapter cast it back to Activity.
     */
    Context mContext = this;
    PermissionHelper permissionHelper;

    BootstrapButton logout;
    ImageButton refreshButton;
    AlertDialog explanationDialog, writeDialog;
    View emptyView;
    CardListManager cardListManager;
    GetCardListModel getCardListModel;
    SearchView search_view;
    EmptyRecyclerView lv;
    CardUpdateModel cardUpdateModel;
    ListViewAdapter adapter;
    MaterialSpinner schoolSpinner;
    private MaterialSpinner classSpinner;
    private MaterialSpinner sectionSpinner;

    /**
     * Written by createImageFile before the camera starts and read by galleryAddPic once the
     * camera returns, so it must survive the round trip to the camera app.
     */
    String mCurrentPhotoPath;
    String selected_student_id;
    String card_tag_name;
    String card_tag_value;
    LoadingDialog loadingDialog;
    private static SweetAlertDialog mSweetAlertDialog;
    /**
     * Holds the current search results. filter replaces it as a whole on the UI thread rather than
     * changing it in place, and the adapter's getData, remove and setData all work on it.
     */
    private List<CardList> filterlist = new ArrayList<>();
    /**
     * Set in onPause so that the next onResume rebuilds the list. It starts as false, so the first
     * resume after onCreate does not rebuild before any data has arrived.
     */
    boolean isResumed = false;
    LoginManager loginManager;
    LoginModel loginModel;
    /**
     * The tapped card's place in cardList while its photo is being taken, or -1 when no photo is
     * pending. setCardList applies it and then resets it.
     */
    int index = -1;
    /**
     * school_name and type_name together form the cache key that onSuccess stores under and
     * onFailure reads from.
     */
    private String school_name;
    private String type_name = "Student";
    private int school_list_Position = 0;

    /**
     * Fetches the card list of business unit i for the given type. With no network it returns at
     * once and shows nothing; refreshListView shows its own message for that case. All feedback
     * goes through loadingDialog, and the list is rebuilt only when the user confirms that dialog
     * or when the cache fallback runs.
     */
    private void getDataLists(final int i, final String type, final boolean refresh) {
        if (Network.isAvailable(mContext)) {
            String url = getResources().getString(R.string.url);
            RequestParams params = new RequestParams();
            params.put("company_id", loginManager.getCompanyId());
            // i must be a valid index into the business unit list. An out-of-range value throws
            // here, before any request is sent.
            params.put("unit_id", loginModel.getBusiness_unit().get(i).getUnit_id());
            params.put("type", type);
            MyHttpClient.post(mContext, url + "get_print_cards_list", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Cancelling the loading dialog cancels the requests tied to mContext through
                    // MyHttpClient, and then closes the dialog.
                    loadingDialog.showDialog(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            MyHttpClient.cancel(mContext);
                            dialog.dismiss();
                        }
                    });
                    // Either outcome ends the same way once the user confirms: the dialog closes
                    // and the list is rebuilt from cardList. After a success cardList holds the
                    // new cards; after a failed request it holds this school's cached cards, if
                    // any, and otherwise the previous ones.
                    loadingDialog.setConfirmListner(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            if (sDialog.getAlerType() == SweetAlertDialog.SUCCESS_TYPE) {
                                loadingDialog.hideDialog();
                                setCardList(false);
                            } else if (sDialog.getAlerType() == SweetAlertDialog.ERROR_TYPE) {
                                loadingDialog.hideDialog();
                                setCardList(false);
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e("Get Cards", "" + new String(responseBody));
                    try {
                        // A parse failure or a missing field throws into the catch below, which
                        // shows an error and leaves cardList as it was.
                        getCardListModel = GetCardListModel.parseJson(new String(responseBody));
                        if (getCardListModel.getStatus().equalsIgnoreCase("success")) {
                            loadingDialog.setSuccess("Success", getCardListModel.getMessage());
                            // The raw response is cached, not the parsed model, and onFailure
                            // parses it again. An empty cached string means nothing has been
                            // stored for that type and school.
                            cardListManager.setListDetails(new String(responseBody), type_name, school_name);
                            // cardList is replaced but not shown yet. The confirm listener set in
                            // onStart calls setCardList(false) when the user taps the success
                            // dialog.
                            cardList = getCardListModel.getCard_list();
                        } else {
                            loadingDialog.setError("Sorry", getCardListModel.getMessage());
                        }

                    } catch (Exception e) {
                        loadingDialog.setError("Sorry", "Schools List Reponse Parse Error" + e.getMessage());

                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The error dialog opens first. When a cached list exists, the list is rebuilt
                    // from it right away below and then again when the user confirms this dialog.
                    loadingDialog.setError("Sorry", "Error occurred please try again");
                    // Fall back to the cached list for this school when the request fails
                    if (!cardListManager.getListDetails(type_name, school_name).equalsIgnoreCase("")) {
                        // Keeps schoolPathName in step with the school whose cached list is about
                        // to be shown.
                        schoolPathName = school_name;
                        getCardListModel = GetCardListModel.parseJson(cardListManager.getListDetails(type_name, school_name));
                        cardList = getCardListModel.getCard_list();
                        setCardList(false);
                    }
                }
            });

        }
    }

    /**
     * The steps must run in this order. The login details are parsed before anything reads the
     * business units, and lv and emptyView are found before setSchoolsList starts the first fetch,
     * whose callbacks use them. get(0) needs at least one business unit in the stored login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before setContentView, so this line has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nfc_writer_view);
        loadingDialog = new LoadingDialog(mContext);
        loginManager = new LoginManager(mContext);
        loginModel = LoginModel.parseJson(loginManager.getLoginDetails());
        schoolPathName = loginModel.getBusiness_unit().get(0).getUnit_name();
        school_name = schoolPathName;
        // Stores the first unit's id so that the stored unit matches the school the spinner shows
        // first and the one setSchoolsList fetches.
        loginManager.setUnitId(loginModel.getBusiness_unit().get(0).getUnit_id());
        getCardListModel = new GetCardListModel();
        cardListManager = new CardListManager(mContext);
        cardUpdateModel = new CardUpdateModel();
        permissionHelper = PermissionHelper.getInstance(NfcManagerActivity.this);
        // Only camera and storage access are checked. When all three are granted, no request is
        // made, even though MULTI_PERMISSIONS lists more.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The outcome comes back through onRequestPermissionsResult and reaches the
            // onPermission callbacks below.
            permissionHelper.setForceAccepting(false)
                    .request(MULTI_PERMISSIONS);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        findViewsAndSetListeners();
        search_view = findViewById(R.id.search_view);
        // Every keystroke filters the list again. Submitting filters too and then drops focus from
        // the search field.
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                search_view.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                filter(query);
                return true;
            }
        });
        lv = findViewById(R.id.students_listview);
        schoolSpinner = findViewById(R.id.school_spinner);
        // The spinner position is used directly as an index into the business units. This works
        // because setSchoolsList adds the names in that same order.
        schoolSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                loginManager.setUnitId(loginModel.getBusiness_unit().get(position).getUnit_id());
                school_list_Position = position;
                school_name = loginModel.getBusiness_unit().get(position).getUnit_name();
                schoolPathName = school_name;
                // refreshListView fetches again for the spinner's selected index, which is the
                // position just chosen.
                refreshListView(false);
            }
        });
        setSchoolsList();

    }


    List<BusinessUnit> schools = new ArrayList<>();
    List<CardType> cardType = new ArrayList<>();
    /**
     * Spinner labels, one per business unit and in the same order, so a spinner position is also a
     * business-unit index.
     */
    List<String> schoolNames = new ArrayList<>();
    List<String> cardNames = new ArrayList<>();

    /**
     * Matches cards whose name or Gnumber contains the query, ignoring case. For example, "ab"
     * matches the name "Abel" and the Gnumber "G-AB12". The match runs off the UI thread, and the
     * rebuild runs back on it.
     */
    public void filter(final String charText) {
        // The thread filters its own copy into its own list, and only the UI thread puts the
        // result in filterlist, so neither list is changed while another thread reads it.
        final List<CardList> cards = new ArrayList<>(cardList);
        new Thread(
                () -> {
                    Log.e("Student fixed", String.valueOf(cards.size()));
                    final List<CardList> found = new ArrayList<>();
                    Log.e("Student fixed", String.valueOf(cards.size()));
                    // An empty query copies every card, so clearing the search box shows the full
                    // list again.
                    if (charText.equalsIgnoreCase("") || charText.isEmpty()) {
                        found.addAll(cards);
                    } else {
                        for (CardList studentList : cards) {
                            if (studentList.getName().toLowerCase()
                                    .contains(charText.toLowerCase()) || studentList.getGnumber().toLowerCase()
                                    .contains(charText.toLowerCase())) {
                                found.add(studentList);
                            }
                        }
                    }
                    Log.e("Student filter", String.valueOf(found.size()));
                    ((Activity) mContext).runOnUiThread(
                            () -> {
                                // The list is swapped here on the UI thread and then shown through
                                // the search branch of setCardList.
                                filterlist = found;
                                setCardList(true);
                            }
                    );
                }
        ).start();

    }

    /**
     * Adds the names to schoolNames and cardNames without clearing them first. Its only caller is
     * onCreate, so each name appears once. It then starts the first fetch.
     */
    private void setSchoolsList() {
        schools = loginModel.getBusiness_unit();
        cardType = loginModel.getCard_type();

        for (BusinessUnit unit : schools) {
            schoolNames.add(unit.getUnit_name());

        }

        for (CardType card : cardType) {
            cardNames.add(card.getTitle());

        }

        synchronized (schoolNames) {
            schoolSpinner.setItems(schoolNames.toArray(new String[schoolNames.size()]));
        }
        // Index 0 matches both the spinner's initial selection and the unit id stored in onCreate.
        // type_name still holds its starting value, "Student".
        getDataLists(0, type_name, false);
    }

    /**
     * The full list for the selected school. It is replaced by each successful fetch or cache
     * fallback, and setCardList sorts it in place.
     */
    List<CardList> cardList = new ArrayList<>();
    List<String> section_name = new ArrayList<>();
    List<String> class_name = new ArrayList<>();
    String[] section_name_array, class_name_array;
    String selected_section = "";
    String selected_class = "";

    /**
     * Builds a new adapter and layout manager on every call instead of notifying the old adapter.
     * searchOnOff picks the list to show: false shows cardList, true shows filterlist.
     */
    final void setCardList(boolean searchOnOff) {
        if (!searchOnOff) {
            // index is the place in cardList of the card whose photo was just taken. Setting its
            // image to "<id>.jpg" moves the row out of the "avatar.jpg" state so it shows the
            // photo, and -1 means nothing is pending. This runs before sorting because the
            // place only matches the order the list had when the row was tapped.
            if (index != -1){
                cardList.get(index).setImage(cardList.get(index).getId()+".jpg");
                index=-1;
            }
            // Collections.sort is stable, so sorting by name and then by image in descending order
            // leaves rows with the same image in name order. For example, images avatar.jpg, 7.jpg
            // and 12.jpg come out in that order, because 'a' > '7' > '1'.
            Collections.sort(cardList, (student, t1) -> student.getName().compareToIgnoreCase(t1.getName()));
            Collections.sort(cardList, (student, t1) -> t1.getImage().compareToIgnoreCase(student.getImage()));
            adapter = new ListViewAdapter(NfcManagerActivity.this, cardList);
        } else {
            // Same as above; the search results hold the same cards, and index is used once and
            // reset here.
            if (index != -1){
                cardList.get(index).setImage(cardList.get(index).getId()+".jpg");
                index=-1;
            }
            // The same two-pass sort as for cardList, applied to the search results.
            Collections.sort(filterlist, (student, t1) -> student.getName().compareToIgnoreCase(t1.getName()));
            Collections.sort(filterlist, (student, t1) -> t1.getImage().compareToIgnoreCase(student.getImage()));
            adapter = new ListViewAdapter(NfcManagerActivity.this, filterlist);
        }

        Log.e("Student", String.valueOf(filterlist.size()));
        Log.e("Student", String.valueOf(cardList.size()));
        lv.setEmptyView(emptyView);
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(mContext,
                OrientationHelper.VERTICAL, false);
        lv.setLayoutManager(layoutManager);
        lv.setAdapter(adapter);
        // Asking the parent not to intercept keeps the scroll gesture inside the list. Returning
        // false still lets the list handle the touch itself.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    private String type_Selected;

    /**
     * Clears card_tag_value and fetches the selected school again. update is passed on to
     * getDataLists as its refresh argument.
     */
    public void refreshListView(final boolean update) {
        if (Network.isAvailable(this)) {
            card_tag_value = "";
            getDataLists(schoolSpinner.getSelectedIndex(), type_name, update);
        } else {
            MyUtils.showToast(mContext, "Internet Not Available", Toast.LENGTH_LONG, true, ToastMode.ERROR);
        }

    }

    String[] neededPermission;

    /**
     * Wires the refresh button and the logout button. onCreate calls it before the list and
     * spinner views are looked up.
     */
    private void findViewsAndSetListeners() {
        logout = findViewById(R.id.logout);
        emptyView = findViewById(R.id.empty_view);
        refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshListView(true);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Close Application!")
                        .setContentText("Are you sure you want to Logout?")
                        .showCancelButton(true)
                        .setCancelText("No!")
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .setConfirmText("Yes!")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // Clears both the stored login and every cached card list before going
                            // back to LoginActivity, so the next user starts without this
                            // account's data.
                            loginManager.clearAppConfigDetails();
                            cardListManager.clearAppConfigDetails();
                            finish();
                            startActivity(new Intent(mContext, LoginActivity.class));
                        })
                        .show();

            }
        });
    }

    /**
     * Rebuilds the list on each resume that follows a pause, such as returning from the camera,
     * the cropper or ResultActivity. That rebuild is where a pending index is applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isResumed) {
            isResumed = false;
            setCardList(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = true;
    }

    /**
     * The activity closes only when the user confirms. Tapping No just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Close Application!")
                .setContentText("Are you sure? You want to close.")
                .showCancelButton(true)
                .setCancelText("No!")
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmText("Yes!")
                .setConfirmClickListener(sweetAlertDialog -> finish())
                .show();
    }

    /**
     * Left empty, so an intent delivered to the running instance changes no state and no list.
     */
    @Override
    protected void onNewIntent(Intent intent) {

    }

    /**
     * Called just before the camera is launched, so the search keyboard does not stay open over
     * the list when the user comes back.
     */
    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what lets PermissionHelper call the onPermission methods below.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        Log.i("onPermissionGranted", "Permission(s) " + Arrays.toString(permissionName) + " Granted");
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissionName) + " Declined");
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        Log.i("onPermissionPreGranted", "Permission( " + permissionsName + " ) preGranted");
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
        Log.i("NeedExplanation", "Permission( " + permissionName + " ) needs Explanation");
        // Collects every entry of MULTI_PERMISSIONS that is still declined, not only the one named
        // in the call. The dialog's Request button then asks for all of them again.
        neededPermission = PermissionHelper.declinedPermissions(mContext, MULTI_PERMISSIONS);
        String permString = "";
        StringBuilder stringBuilder = new StringBuilder(neededPermission.length);
        if (neededPermission.length > 0) {
            for (String perm : neededPermission) {
                stringBuilder.append(perm).append("\n");
            }
            permString = stringBuilder.toString();
        }
        // The dialog object is shared and reused, so the isShowing check stops it from being shown
        // twice when several permissions need an explanation.
        AlertDialog alertDialog = getAlertDialog(neededPermission, permString);
        if (!alertDialog.isShowing())
            alertDialog.show();

    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String permissionName) {
        Log.i("ReallyDeclined", "Permission " + permissionName + " can only be granted from settingsScreen");
    }

    @Override
    public void onNoPermissionNeeded() {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }

    /**
     * Creates the explanation dialog once and reuses it. Each call replaces the Request button
     * action and the message, so the latest call decides what is asked for again.
     */
    public AlertDialog getAlertDialog(final String[] permissions, String s) {
        if (explanationDialog == null) {
            explanationDialog = new AlertDialog.Builder(mContext)
                    .setTitle("Permission Needs Explanation")
                    .create();
        }
        // Add the buttons.
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", (dialog, which) -> {
            permissionHelper.requestAfterExplanation(permissions);
        });

        explanationDialog.setMessage("Permissions need explanation" + " (" + s + ")");
        return explanationDialog;
    }

    /**
     * The single-permission form of the method above. It fills the same shared dialog, so
     * whichever form runs last sets its button and text.
     */
    public AlertDialog getAlertDialog(final String permissions) {
        if (explanationDialog == null) {
            explanationDialog = new AlertDialog.Builder(mContext)
                    .setTitle("Permission Needs Explanation")
                    .create();
        }
        // Add the buttons.
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", (dialog, which) -> {
            permissionHelper.requestAfterExplanation(permissions);
        });

        explanationDialog.setMessage("Permission need explanation" + " (" + permissions + ")");
        return explanationDialog;
    }

    /**
     * Runs only when a camera app can handle the intent and the temporary file was created. In any
     * other case nothing is launched and no message is shown. EXTRA_OUTPUT makes the camera write
     * the full image into that file.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_PICTURE_FROM_CAMERA);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "SbasOnePostalImage";
        File storageDir = Environment.getExternalStorageDirectory();
        // createTempFile inserts a unique number between the prefix and the suffix, giving a name
        // like SbasOnePostalImage123456.jpg in the external storage root. Without storage access
        // it throws IOException, which the caller catches.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Recorded so that galleryAddPic can find the photo after the camera returns.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void galleryAddPic() {
        // Builds a file URI for the photo the camera just wrote and starts cropping it. Nothing
        // else is done with the photo.
        Uri sourceUri = Uri.fromFile(new File(mCurrentPhotoPath));
        startCrop(sourceUri);
    }

    private void startCrop(@NonNull Uri uri) {
        // The crop goes into the app's cache directory under the card's Gnumber. For example, the
        // Gnumber "G123" gives cache/G123.jpg. A later photo of the same card writes to the same
        // file again.
        String destinationFileName = imageName + ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);

        // UCrop reports back to onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(NfcManagerActivity.this);
    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {

        // Limits the cropped image to at most 512 by 512 pixels.
        uCrop = uCrop.withMaxResultSize(512,512);

        return uCrop;
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // Saves the crop as JPEG at full quality, keeps the bottom controls visible, and turns off
        // free-style cropping.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);

        return uCrop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to PermissionHelper first, whatever the result, so that a return from the
        // settings screen still reaches the permission callbacks.
        permissionHelper.onActivityForResult(requestCode);

        if (resultCode == Activity.RESULT_OK) {

            // The camera result leads to the crop, and the crop result leads to handleCropResult.
            // The two steps are told apart only by request code.
            if (requestCode == REQUEST_PICTURE_FROM_CAMERA) {
                galleryAddPic();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        } else if (requestCode == REQUEST_PICTURE_FROM_CAMERA || requestCode == UCrop.REQUEST_CROP) {
            // No photo came back, so the tapped row is not marked on the next rebuild.
            index = -1;
        }
        // UCrop reports a failure with its own result code, so this is checked separately from
        // RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The cropped image's URI is handed to ResultActivity, which takes over from here.
            ResultActivity.startWithUri(NfcManagerActivity.this, resultUri);
        } else {
            // With no output URI, no photo came back, so the tapped row is not marked.
            index = -1;
            Toast.makeText(NfcManagerActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(@NonNull Intent result) {
        // Shows the crop error's message when UCrop gives one, or a generic error otherwise.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {

            Log.e("Handler: ", "handleCropError: ", cropError);
            Toast.makeText(NfcManagerActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(NfcManagerActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "photo already exists" confirmation dialog. It is kept in a field so that a second tap
     * can close the first dialog before a new one opens.
     */
    SweetAlertDialog dialog;

    /**
     * Binds the list it was built with, which is either cardList or filterlist. setCardList makes
     * a new adapter for every rebuild.
     */
    private class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MyViewHolder> {

        private List<CardList> studentList = null;

        Context mContext;

        LayoutInflater inflater;

        /**
         * A copy of the list taken when the adapter is built. Later sorting of the original list
         * does not change it.
         */
        private ArrayList<CardList> arraylist;

        public ListViewAdapter(Context mContext, List<CardList> studentList) {
            this.mContext = mContext;
            this.studentList = studentList;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(studentList);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_item, parent, false);
            return new MyViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.name.setText(studentList.get(position).getName());

            // An image value of "avatar.jpg" means the card has no photo: the name is shown in
            // black and the photo is hidden. Any other value shows the name in gray and loads that
            // file.
            if (studentList.get(position).getImage().equalsIgnoreCase("avatar.jpg")) {
                holder.name.setTextColor(Color.BLACK);
                holder.photo.setVisibility(View.GONE);
            } else {
                holder.name.setTextColor(Color.GRAY);
                holder.photo.setVisibility(View.VISIBLE);
                // Builds the path from the selected school's unit id and the card's image file
                // name. Disk caching is off, so a photo replaced under the same name is fetched
                // again instead of being read from disk.
                GlideApp
                        .with(mContext)
                        .load("https://media.campus.example/uploads/" + "student_image" + "/" + loginModel.getBusiness_unit().get(schoolSpinner.getSelectedIndex()).getUnit_id() + "/" + studentList.get(position).getImage())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .into(holder.photo);
            }
            // Tapping the photo loads it again with the memory cache skipped as well, so a fresh
            // copy comes from the network.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (studentList.get(position).getImage().equalsIgnoreCase("avatar.jpg")) {
                        holder.name.setTextColor(Color.BLACK);
                        holder.photo.setVisibility(View.GONE);
                    } else {
                        holder.name.setTextColor(Color.GRAY);
                        holder.photo.setVisibility(View.VISIBLE);
                        GlideApp
                                .with(mContext)
                                .load("https://media.campus.example/uploads/" + "student_image" + "/" + loginModel.getBusiness_unit().get(schoolSpinner.getSelectedIndex()).getUnit_id() + "/" + studentList.get(position).getImage())
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(holder.photo);
                    }
                }
            });
            // A card without a photo goes straight to the camera. A card with a photo asks for
            // confirmation first, and then does the same steps.
            holder.name.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (studentList.get(position).getImage().equalsIgnoreCase("avatar.jpg")) {
                        card_tag_value = studentList.get(position).getCard();
                        card_tag_name = studentList.get(position).getName();
                        Animation anim = new AlphaAnimation(0.5f, 1.0f);
                        anim.setDuration(2000);
                        v.startAnimation(anim);
                        hideKeyboard((Activity) mContext);
                        // The chosen card's fields are stored before the camera starts, because
                        // the crop and the later steps read them after this view may have been
                        // rebound.
                        selected_student_id = studentList.get(position).getId();
                        imageName = studentList.get(position).getGnumber();
                        imagestudentId = studentList.get(position).getId();
                        dispatchTakePictureIntent();
                        // Recorded as the card's place in cardList, so once a photo comes back the
                        // next non-search rebuild marks this row as photographed, even when it was
                        // tapped in a search result.
                        index = cardList.indexOf(studentList.get(position));
                    } else {
                        // Closes any earlier confirmation before opening a new one, so only one
                        // stays open at a time.
                        if (dialog != null) {
                            dialog.dismissWithAnimation();
                            dialog = null;
                        }

                        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Alert!")
                                .setContentText("Photo already exist. Are you sure you want to change his Photo?")
                                .showCancelButton(true)
                                .setCancelText("No!")
                                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();

                                    card_tag_value = studentList.get(position).getCard();
                                    card_tag_name = studentList.get(position).getName();
                                    Animation anim = new AlphaAnimation(0.5f, 1.0f);
                                    anim.setDuration(2000);
                                    v.startAnimation(anim);
                                    hideKeyboard((Activity) mContext);
                                    selected_student_id = studentList.get(position).getId();
                                    imageName = studentList.get(position).getGnumber();
                                    imagestudentId = studentList.get(position).getId();
                                    dispatchTakePictureIntent();
                                    // Set after the camera has been launched, just as in the
                                    // branch for a card without a photo.
                                    index = cardList.indexOf(studentList.get(position));
                                });
                        dialog.show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {

            // Counts the list bound in the constructor, not filterlist.
            return studentList.size();
        }

        public List<CardList> getData() {
            // Returns the activity's filterlist, which is not necessarily the list this adapter
            // shows.
            return filterlist;
        }

        public void remove(int i) {
            // Removes the entry from the search results and rebuilds the list in search mode with
            // a new adapter.
            filterlist.remove(i);
            setCardList(true);

        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position, so ids change whenever the list is sorted or
            // filtered.
            return position;
        }

        public void setData(List<CardList> filterList) {
            // Replaces the activity's filterlist and asks this adapter to bind its rows again.
            filterlist = filterList;
            this.notifyDataSetChanged();
        }

        /**
         * Holds the name and photo views of one list_item row, found once when the holder is
         * created.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView photo;

            public MyViewHolder(View view, int viewType) {
                super(view);
                name = view.findViewById(R.id.student_name);
                photo = view.findViewById(R.id.photo);
            }
        }

    }
}
