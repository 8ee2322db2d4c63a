/*
 * Loads two font files from assets into static Typeface fields when the application starts, so the
 * wheel adapters can read sTypeface; it also carries one settable string value.
 */
package com.belvalix.comestics.entity;

import android.app.Application;
import android.graphics.Typeface;

public class CosmeticsApplication extends Application {

    private static final String VALUE = "Quill";
    private String value;

    public static Typeface sTypeface;
    public static Typeface eTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        sTypeface = Typeface.createFromAsset(this.getAssets(),"yuanti.TTF");
        eTypeface = Typeface.createFromAsset(this.getAssets(),"HelveticaNeue.dfont");
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
