/*
 * Loading dialog built in code: show creates it with a spinner and an optional message, applies
 * the cancel settings, displays it, and returns it so the caller can dismiss it later.
 */
package com.pelbezo.wz_client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message below it.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
        // The feature must be requested here, before show calls setContentView, because window
        // features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        // A null or empty message adds no TextView, leaving the spinner alone.
        if (message != null && message.length() > 0) {
            TextView tv = new TextView(context);
            tv.setText(message);
            layout.addView(tv);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Touches outside never cancel it; when cancelable is true only the back key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
