// Stand-in for Google's native ad templates (no registry here serves them): only what the app calls.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    final int mainBackgroundColor;

    private NativeTemplateStyle(int mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public static class Builder {
        private int mainBackgroundColor;

        public Builder withMainBackgroundColor(int color) {
            mainBackgroundColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(mainBackgroundColor);
        }
    }
}
