package com.galbevo.sbasdpm.sbasoneportalcamera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Utility to handle network connectivity.
 */
public class Network
{
    /**
     * TYPE_MOBILE here is 2, while ConnectivityManager.TYPE_MOBILE is 0, so these codes must not
     * be mixed with the platform constants.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    /** The connectivity manager from the last status check. */
    public static ConnectivityManager cm = null;

    /**
     * Gets the connectivity status.
     *
     * @param context
     *            the context
     * @return the connectivity status
     */
    static public int getConnectivityStatus(Context context)
    {
        // Stores the manager in the static cm, which isAvailable reads right after calling this.
        cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (null != activeNetwork)
        {
            // Only Wi-Fi and mobile count. Any other active type, such as Ethernet, reports
            // TYPE_NOT_CONNECTED.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return TYPE_WIFI;
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                return TYPE_MOBILE;
            }
        }

        return TYPE_NOT_CONNECTED;
    }//getConnectivityStatus

    /**
     * Check Network is available and connected.
     *
     * @param context
     *            the context
     * @return true, if successful
     */
    public static boolean isAvailable(Context context)
    {
        int conn = Network.getConnectivityStatus(context);
        // Looked up once more, and null when the network dropped after the status check.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (conn == Network.TYPE_WIFI)//WiFi
        {
            // A network still CONNECTING or DISCONNECTING counts as unavailable and falls through
            // to false.
            if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED)
            {
                return activeNetwork.isConnected();
            }
        } else if (conn == Network.TYPE_MOBILE)//MOBILE
        {
            if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED)
            {
                return activeNetwork.isConnected();
            }
        } else if (conn == Network.TYPE_NOT_CONNECTED)//NOT CONNECTED
        {
            return false;
        }//else

        return false;
    }//isAvailable

    /**
     * Show settings of network.
     *
     * @param context
     *            the context
     */
    static public void showNetworkSettingsAlert(final Context context)
    {
        // context must be an Activity for the dialog to display.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Setting Dialog Title
        builder.setTitle("Network settings");

        // Setting Dialog Message
        builder.setMessage("Internet is Disabled. Please Enable");

        // On pressing Settings button
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Opens the general Settings screen, not a network-specific page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        });

        // on pressing cancel button
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }
}//class
