/*
 * Static helpers shared by the app: logging under the tag Utils, toasts, inflation, colour lookup
 * across API levels, a frameless dialog and the purchase flag. None of them keeps state.
 */
package com.zalnotor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class Utils {
    private static final String TAG = "Utils";

    public static void show(Exception e){
        // Errors are logged with their stack trace; messages are logged at debug level.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void show(String message){
        Log.d(TAG, message);
    }

    public static void showToast(Context context, String message, int duration){
        Toast.makeText(context, message, duration).show();
    }

    public static View getView(Context context, int layoutRes){
        // With a null root, the layout's own root layout_ attributes are not applied until the
        // caller adds the view to a parent.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public static int getCColor(Context context, int colorRes){
        // Context.getColor exists from API 23 (M) on; older releases fall back to the deprecated
        // Resources call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(colorRes)
                : context.getResources().getColor(colorRes);
    }

    public static Dialog getTransparentDialog(Context context, View view){
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since a window rejects feature requests once it has
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The transparent window background removes the default dialog frame, so only the view's
        // own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    // No billing code sets this flag, so the app answers unpaid.
    public static boolean isPurchased(SharedPreferences sharedPreferences){
        return sharedPreferences.getBoolean("KEY_PURCHASED", false);
    }
}
