// Stand-in for Google's native ad templates (no registry here serves them): only what the app calls.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** Shows the native ad's headline on the style's main background colour. */
public class TemplateView extends TextView {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(Math.round(80 * getResources().getDisplayMetrics().density));
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackgroundColor(styles.mainBackgroundColor);
        setTextColor(Color.luminance(styles.mainBackgroundColor) > 0.5f ? Color.BLACK : Color.WHITE);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only the headline shows here; Google's template also fills body, icon, media and call to
        // action.
        setText(nativeAd.getHeadline());
    }
}
