/*
 * Builds a plain dialog in code. builder() creates a vertical layout of title, message and two
 * hidden buttons and wraps it in a Dialog. The setters then fill it in and return this for
 * chaining, and show() displays it. builder() must be called before any other method, because
 * every setter and show() use the views or the dialog it creates. A button appears only after its
 * setter is called.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and up to two buttons; a button runs its listener and closes
 * the dialog.
 */
public class PbAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private Button positiveButton;
    private Button negativeButton;

    public PbAlertDialog(Context context) {
        this.context = context;
    }

    public PbAlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        msg = new TextView(context);
        positiveButton = new Button(context);
        negativeButton = new Button(context);
        // Both buttons start hidden, so a dialog with no button setter calls shows no buttons.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        layout.addView(title);
        layout.addView(msg);
        layout.addView(positiveButton);
        layout.addView(negativeButton);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    public PbAlertDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PbAlertDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    public PbAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public PbAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeButton, text, listener);
    }

    /**
     * Calling a setter again replaces the button's text and its click handler, since
     * setOnClickListener keeps only one listener.
     */
    private PbAlertDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs before dismiss, so it still sees the dialog open; if the listener
        // throws, dismiss is skipped and the dialog stays.
        button.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public PbAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
