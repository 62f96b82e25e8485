package com.valdelix.baselibrary.utils;

import android.view.View;

public class ViewUtils {

    /** Enabled and opaque, or disabled and half transparent. */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
