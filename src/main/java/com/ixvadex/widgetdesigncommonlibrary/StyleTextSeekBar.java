/*
 * Tints a seek bar's progress and thumb in one colour; it reads no static colour when inflated, so
 * theme colours stay until setIntegerPrimaryGlowColor is called.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar drawn in the primary glow colour.
 */
public class StyleTextSeekBar extends SeekBar {

    public StyleTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegerPrimaryGlowColor(int glowColor) {
        setProgressTintList(ColorStateList.valueOf(glowColor));
        setThumbTintList(ColorStateList.valueOf(glowColor));
    }
}
