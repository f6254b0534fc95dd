/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry reached here serves.
 * Only the members the app calls: each shows a real Toast of the message, coloured by its kind,
 * with the kind's icon when asked for.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static final int ERROR_COLOR = Color.parseColor("#D50000");
    public static final int INFO_COLOR = Color.parseColor("#3F51B5");
    public static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    public static final int WARNING_COLOR = Color.parseColor("#FFA900");
    public static final int NORMAL_COLOR = Color.parseColor("#353A3E");

    public static Toast error(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, ERROR_COLOR, withIcon ? android.R.drawable.ic_delete : 0);
    }

    public static Toast info(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, INFO_COLOR, withIcon ? android.R.drawable.ic_dialog_info : 0);
    }

    public static Toast success(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, SUCCESS_COLOR, withIcon ? android.R.drawable.checkbox_on_background : 0);
    }

    public static Toast warning(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, WARNING_COLOR, withIcon ? android.R.drawable.ic_dialog_alert : 0);
    }

    public static Toast normal(@NonNull Context context, @NonNull CharSequence message, int duration) {
        return custom(context, message, duration, NORMAL_COLOR, 0);
    }

    /**
     * The stub shows a bare coloured TextView with the platform's stock icons. Toasty itself
     * inflates its own rounded, tinted toast layout with its own white icons.
     */
    private static Toast custom(Context context, CharSequence message, int duration, int color, int icon) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(24, 16, 24, 16);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        toast.setView(view);
        return toast;
    }
}
