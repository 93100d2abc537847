package com.mivorio.dev230101.app312269;

import android.content.Context;

public final class ThemeHelper {

    /**
     * @return The resource id of the app's theme.
     */
    public static int getThemeId(Context context) {
        // This is the application element's android:theme from the manifest, or 0 if none is set.
        return context.getApplicationInfo().theme;
    }
}
