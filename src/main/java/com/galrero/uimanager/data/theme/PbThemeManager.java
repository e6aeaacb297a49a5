/*
 * Resolves colours by resource name through the application context at each call; the setters find
 * a view under root by id and apply that colour as background or text colour. One lazily created,
 * stateless instance serves all callers.
 */
package com.galrero.uimanager.data.theme;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;

/**
 * Theme colours by colour id: each id is the name of a colour resource (res/values/colors.xml).
 */
public class PbThemeManager {
    private static PbThemeManager instance;

    public static synchronized PbThemeManager getInstance() {
        if (instance == null) {
            instance = new PbThemeManager();
        }
        return instance;
    }

    public int getColorById(String colorId) {
        Context context = PbMobileApplication.getInstance();
        // An unknown name yields 0 here, so getColor then throws instead of returning a colour.
        int resId = context.getResources().getIdentifier(colorId, "color", context.getPackageName());
        return context.getResources().getColor(resId, null);
    }

    public void setBackgroundColorByResIdWithPbColorId(View root, int id, String colorId) {
        root.findViewById(id).setBackgroundColor(getColorById(colorId));
    }

    public void setTextColorByResIdWithPbColorId(View root, int id, String colorId) {
        ((TextView) root.findViewById(id)).setTextColor(getColorById(colorId));
    }
}
