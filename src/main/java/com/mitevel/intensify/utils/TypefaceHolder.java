/*
 * Loads the two Play fonts from assets once, when the class is first initialized, so the
 * IntensifyApp instance must exist by then. A lazily created single holder hands out these fonts
 * by file name.
 */
package com.mitevel.intensify.utils;

import android.graphics.Typeface;

import com.mitevel.intensify.IntensifyApp;

public class TypefaceHolder {
    private static TypefaceHolder typefaceHolder = null;

    private static final Typeface PlayBold = Typeface.createFromAsset(IntensifyApp.getInstance().getApplicationContext().getResources().getAssets(), "Play-Bold.ttf");
    private static final Typeface PlayRegular = Typeface.createFromAsset(IntensifyApp.getInstance().getApplicationContext().getResources().getAssets(), "Play-Regular.ttf");

    public static TypefaceHolder getInstance(){
        if (typefaceHolder == null)
            typefaceHolder = new TypefaceHolder();
        return typefaceHolder;
    }

    private TypefaceHolder() {
    }

    /**
     * The match is exact and case-sensitive, and fontName must be non-null since equals is called
     * on it; any other name returns Typeface.DEFAULT.
     */
    public Typeface getTypeface(String fontName){
        if ( fontName.equals("Play-Bold.ttf") ){
            return PlayBold;
        } else if ( fontName.equals("Play-Regular.ttf") ) {
            return PlayRegular;
        } else {
            return Typeface.DEFAULT;
        }
    }
}
