/*
 * Static helpers for user feedback and small conversions. They show a colored Snackbar or a Toasty
 * toast chosen by mode, parse a "lat,lng" string, write bytes as hex text, and read a
 * little-endian number from hex text. The methods share no state.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.galbevo.sbasdpm.sbasoneportalcamera.R;

import es.dmoral.toasty.Toasty;

import org.apache.commons.lang3.StringUtils;

public class MyUtils {
    public static void showSnackBar(View view, String error, int time /*time constraints*/) {
        Log.e("SnackBar", error);
        Snackbar snackbar = Snackbar.make(view, error, time);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.appColor));
        // snackbar_text is the id of the Snackbar's message view, so the white color reaches the
        // message text only.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Nullable
    public static LatLng parseLatLng(String string) {
        try {
            // StringUtils.split drops empty tokens, so ",12.5,,77.3" still gives 12.5 and 77.3.
            // Input with fewer than two tokens or non-numeric parts falls to the catch and yields
            // 0,0 rather than null.
            String[] latLonArray = StringUtils.split(string, ",");
            return new LatLng(Double.parseDouble(latLonArray[0]), Double.parseDouble(latLonArray[1]));
        } catch (Exception e) {
            Log.e("Execption", e.getMessage() );
            return new LatLng(0.0, 0.0);
        }
    }


    public static String ByteArrayToHexString(byte[] bytes) {
        String[] hexChars = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        for (int j = 0; j < bytes.length; ++j) {
            // The byte is sign-extended before shifting, and the mask keeps only the high nibble.
            // For example, 0xA5 is -91, and (-91 >>> 4) & 0x0F is 0xA, giving "A5".
            int nibble1 = (bytes[j] >>> 4) & 0x0F;
            int nibble2 = (bytes[j] & 0x0F);
            // Two uppercase digits per byte, so an empty array gives "".
            out += hexChars[nibble1] + "" + hexChars[nibble2];
        }
        return out;
    }

    public static void showToast(Context context, String message, int duration, boolean withIcon, ToastMode mode)
    {
        switch (mode)
        {
            case ERROR:
                Toasty.error(context, message, duration, withIcon).show();
                break;

            case INFO:
                Toasty.info(context, message, duration, withIcon).show();
                break;

            case SUCCESS:
                Toasty.success(context, message, duration, withIcon).show();
                break;

            case WARNING:
                Toasty.warning(context, message, duration, withIcon).show();
                break;

            case NORMAL:
                Toasty.normal(context, message, duration).show();
                break;

            // Reached only for a ToastMode constant not listed above; a null mode throws before
            // the switch.
            default:
                Toasty.normal(context, message, duration).show();
                break;
        }
    }

    // Reads the first four bytes of a hex string as a little-endian number.
    public static long getDecimal(String hex)
    {
        hex = hex.replace(" ", "");
        hex = hex.replace("\n", "");
        // Byte pairs are reversed, so "01 02 03 04" becomes "04030201", which is 67305985. Fewer
        // than eight hex digits after removing spaces and newlines throws
        // StringIndexOutOfBoundsException, and digits past the eighth are ignored.
        String hex1 = hex.substring(6, 8) + hex.substring(4, 6);
        hex1 += hex.substring(2, 4);
        hex1 += hex.substring(0, 2);
        return Long.parseLong(hex1, 16);
    }


}
