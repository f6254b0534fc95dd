/*
 * Shows card details in a dialog. show() packs seven strings into the fragment's arguments in a
 * fixed order, and build() reads them back by index, inflates the info layout and fills one label
 * and value row per string. A value that is the empty string hides both its label and its value
 * instead of showing a blank row. onCreateDialog only adds a window animation to the dialog made
 * by the parent class, and getTheme supplies the style the library uses for it.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.galbevo.sbasdpm.sbasoneportalcamera.R;

public class InfoDialog extends SimpleDialogFragment {

    /**
     * show() puts the values in the dialog's arguments, which the system keeps when it restores the
     * dialog, and build() copies them into these fields, so each dialog shows its own.
     */
    private static InfoDialog dialog;
    private static String name, type, gr, gd, ph, em_id, vehicle_number;
    TextView type_tv, nm_tv, gr_tv, gd_tv, ph_tv, em_id_tv, vehicle_number_tv;
    TextView type_lable_tv, nm_lable_tv, gr_lable_tv, gd_lable_tv, ph_lable_tv, em_id_lable_tv, vehicle_number_lable_tv;

    public static void show(FragmentActivity activity, String type,
                            String nm, String gd, String gr, String ph, String em_id, String vehicle_number) {

        dialog = new InfoDialog();
        Bundle arguments = new Bundle();
        // This array order is the contract with build(): index 0 type, 1 name, 2 gd, 3 gr, 4 ph, 5
        // em_id, 6 vehicle_number. Reordering either side shows values under the wrong labels.
        arguments.putStringArray("values", new String[]{type, nm, gd, gr, ph, em_id, vehicle_number});
        dialog.setArguments(arguments);

        dialog.show(activity.getSupportFragmentManager(), "Info Dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog itself comes from the parent class; only its window animation style is
        // replaced here.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle("Card Information");
        // Reading from the arguments rather than from show()'s parameters lets a recreated
        // fragment rebuild the same content. A null at any index throws a NullPointerException at
        // its equalsIgnoreCase check below.
        String[] values = getArguments().getStringArray("values");
        type = values[0];
        name = values[1];
        gd = values[2];
        gr = values[3];
        ph = values[4];
        em_id = values[5];
        vehicle_number = values[6];
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; the finished view is handed to the builder at the end of this
        // method.
        View view = inflater.inflate(R.layout.info_dialog,null);
        type_tv = view.findViewById(R.id.type_value);
        type_lable_tv = view.findViewById(R.id.type_lable);
        nm_tv = view.findViewById(R.id.name_value);
        nm_lable_tv = view.findViewById(R.id.name_lable);
        gd_tv = view.findViewById(R.id.class_value);
        gd_lable_tv = view.findViewById(R.id.class_lable);
        // gr is bound to the sid views and gd to the class views, so the two must not be swapped
        // when editing either side.
        gr_tv = view.findViewById(R.id.sid_value);
        gr_lable_tv = view.findViewById(R.id.sid_lable);
        ph_tv = view.findViewById(R.id.phone_value);
        ph_lable_tv = view.findViewById(R.id.phone_lable);
        em_id_tv = view.findViewById(R.id.email_value);
        em_id_lable_tv = view.findViewById(R.id.email_lable);
        vehicle_number_tv = view.findViewById(R.id.vn_value);
        vehicle_number_lable_tv = view.findViewById(R.id.vn_lable);

        // Only the exact empty string hides a row, so a value of a single space still shows its
        // label. Label and value are hidden together so no label is left without a value.
        if(type.equalsIgnoreCase("")){
            type_lable_tv.setVisibility(View.GONE);
            type_tv.setVisibility(View.GONE);
        }else {
            type_tv.setText(type);
        }
        if(name.equalsIgnoreCase("")){
            nm_lable_tv.setVisibility(View.GONE);
            nm_tv.setVisibility(View.GONE);
        }else{
            nm_tv.setText(name);
        }
        if(gd.equalsIgnoreCase("")){
            gd_lable_tv.setVisibility(View.GONE);
            gd_tv.setVisibility(View.GONE);
        }else {
            gd_tv.setText(gd);
        }
        if(gr.equalsIgnoreCase("")){
            gr_lable_tv.setVisibility(View.GONE);
            gr_tv.setVisibility(View.GONE);
        }else {
            gr_tv.setText(gr);
        }
        if(ph.equalsIgnoreCase("")){
            ph_lable_tv.setVisibility(View.GONE);
            ph_tv.setVisibility(View.GONE);
        }else {
            ph_tv.setText(ph);
        }
        if(em_id.equalsIgnoreCase("")){
            em_id_lable_tv.setVisibility(View.GONE);
            em_id_tv.setVisibility(View.GONE);
        }else {
            em_id_tv.setText(em_id);
        }
        if(vehicle_number.equalsIgnoreCase("")){
            vehicle_number_lable_tv.setVisibility(View.GONE);
            vehicle_number_tv.setVisibility(View.GONE);
        }else {
            vehicle_number_tv.setText(vehicle_number);
        }


        builder.setView(view);
        builder.setPositiveButton("OK!",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        return builder;
    }

    @Override
    public int getTheme() {
        // Style resource the library's base fragment applies to the dialog.
        return R.style.AppAlertTheme;
    }
}
