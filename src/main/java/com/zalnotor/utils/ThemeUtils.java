/*
 * Picks light or dark from a stored KEY_LIGHT_THEME preference or, if none is stored, from the
 * configuration's night bit, and maps the result to a background colour resource.
 */
package com.zalnotor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.galdavia.hi.R;

public class ThemeUtils {
    // The stored theme wins; without one the system's night mode decides.
    public static boolean isLightTheme(Context context, SharedPreferences sharedPreferences){
        // contains() is checked first, because the default of true in getBoolean would otherwise
        // hide the system setting.
        if (sharedPreferences.contains("KEY_LIGHT_THEME"))
            return sharedPreferences.getBoolean("KEY_LIGHT_THEME", true);
        // Anything but night-yes, including an undefined night mode, counts as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getBackgroundRes(Context context, SharedPreferences sharedPreferences){
        return isLightTheme(context, sharedPreferences) ? R.color.background_light : R.color.background_dark;
    }
}
