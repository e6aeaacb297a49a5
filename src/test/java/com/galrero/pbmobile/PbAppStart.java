/*
 * Launches PbMainActivity through its full lifecycle under Robolectric, drains the main looper so
 * quote answers reach the views, then walks the visible view tree and prints it. cellText is
 * shared with the other tests for reading one cell.
 */
package com.galrero.pbmobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, as Android would, and prints what the index page shows once
 * the quote stand-in has answered: each group's title, then each cell's name, last price, change
 * and change rate. Run by "mvn -q test-compile exec:java".
 */
@RunWith(RobolectricTestRunner.class)
public class PbAppStart {
    public static void main(String[] args) {
        // The exit code is 0 only if the test passed, so a script can check it.
        System.exit(JUnitCore.runClasses(PbAppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        PbMainActivity activity = Robolectric.buildActivity(PbMainActivity.class).setup().get();
        // Answers arrive as queued main-looper messages; without this idle they would not yet be
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    /**
     * A cell as shown: name, last price, change and change rate.
     */
    static String cellText(View cell) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.tv_name, R.id.tv_detail_now_price, R.id.tv_detail_price, R.id.tv_detail_zd}) {
            text.append(text.length() > 0 ? " " : "").append(((TextView) cell.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // An id named with the "incld_" prefix marks a cell, printed as one indented line instead
        // of descending into it.
        if (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).startsWith("incld_")) {
            System.out.println("    " + cellText(view));
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
