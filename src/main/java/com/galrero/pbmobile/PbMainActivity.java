/*
 * Launch activity: on a first creation it adds the quotes fragment as the whole content and starts
 * the startup data query.
 */
package com.galrero.pbmobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galrero.pbmobile.hq.PbGuPiaoFragment;

/**
 * The launcher: shows the index page and starts the startup query once.
 */
public class PbMainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state, so adding it again
        // would stack a second one. This check also keeps the query to one start per fresh launch.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PbGuPiaoFragment())
                    .commit();
            new PbOptionBaseDataCheck(null).startDataQueryAsync();
        }
    }
}
