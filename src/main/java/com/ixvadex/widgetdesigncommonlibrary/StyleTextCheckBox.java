package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose text takes the theme colour and glow set before the layout inflates.
 */
public class StyleTextCheckBox extends CheckBox {

    /**
     * 0 keeps the theme's text colour.
     */
    public static int themeColor;
    /**
     * 0 draws no glow.
     */
    public static int integerPrimaryGlowColor;

    public StyleTextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (themeColor != 0) {
            setTextColor(themeColor);
        }
        if (integerPrimaryGlowColor != 0) {
            setShadowLayer(9, 0, 0, integerPrimaryGlowColor);
        }
    }
}
