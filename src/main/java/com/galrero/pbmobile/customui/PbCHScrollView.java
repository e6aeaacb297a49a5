/*
 * A HorizontalScrollView built in code that adds nothing to its base class.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class PbCHScrollView extends HorizontalScrollView {
    public PbCHScrollView(Context context) {
        super(context);
    }
}
