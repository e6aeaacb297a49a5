/*
 * Fills the whole screen with a single text view holding the register_page string resource; it
 * takes no input and reads no intent extras.
 */
package com.galrero.pbmobile.register;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * The register page: registration itself is a sign-in service that this app does not reach.
 */
public class PbRegisterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.register_page);
        setContentView(text);
    }
}
