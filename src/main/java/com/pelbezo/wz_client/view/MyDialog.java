/*
 * Titleless dialog with a message above a row of up to two buttons, assembled in code by
 * Builder.create. The builder only records text and listeners. create lays out the message, then
 * adds the positive button before the negative one, and the buttons split the row's width equally.
 * A button whose text was never set is left out, and a button without a listener just dismisses
 * the dialog.
 */
package com.pelbezo.wz_client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a positive and a negative button, built through {@link Builder}.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current state, so one builder can
         * produce several dialogs.
         */
        public MyDialog create() {
            MyDialog dialog = new MyDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(40, 40, 40, 20);
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setTextSize(16);
            tv.setPadding(0, 0, 0, 40);
            layout.addView(tv);
            LinearLayout buttons = new LinearLayout(context);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(final MyDialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text means the button was not requested, so nothing is added and any listener
            // given with it is ignored.
            if (text == null) {
                return;
            }
            Button btn = new Button(context);
            btn.setText(text);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and
                    // must dismiss the dialog itself if it should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally: two buttons take half each, and a
            // single one takes all of it.
            parent.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
