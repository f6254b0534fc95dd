/*
 * Stand-in for avast's android-styled-dialogs (com.avast.android.dialogs), which no registry
 * reached here serves. Only the members the app calls: the dialog shows the builder's title,
 * view and positive button, in the fragment's theme.
 */
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.setContentView(build(new Builder(getActivity())).create());
        return dialog;
    }

    protected abstract Builder build(Builder initialBuilder);

    public static class Builder {
        private final Context context;
        private CharSequence title, positiveButtonText;
        private View view;
        private View.OnClickListener positiveButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonListener = listener;
            return this;
        }

        /**
         * The stub lays out only a title, a custom view and a positive button in a plain vertical
         * layout; the library's Builder also offers a message and negative and neutral buttons,
         * which this stub lacks.
         */
        View create() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(20);
                titleView.setPadding(32, 32, 32, 0);
                layout.addView(titleView);
            }
            if (view != null) {
                layout.addView(view);
            }
            if (positiveButtonText != null) {
                Button button = new Button(context);
                button.setText(positiveButtonText);
                button.setOnClickListener(positiveButtonListener);
                layout.addView(button);
            }
            return layout;
        }
    }
}
