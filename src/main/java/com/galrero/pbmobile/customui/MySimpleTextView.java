/*
 * A TextView with two helper setters; updateTextAndInvalidateNow sets the text and then requests a
 * redraw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MySimpleTextView extends TextView {
    public MySimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateTextColor(int color) {
        setTextColor(color);
    }

    public void updateTextAndInvalidateNow(String text) {
        setText(text);
        invalidate();
    }
}
