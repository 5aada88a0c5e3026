/*
 * Styles radio buttons from three static colours that the constructor reads once, so they must be
 * assigned before the layout inflates; a zero in any of them leaves that attribute as the theme
 * gives it. Separately, two static helpers build custom button images. The first loads a style,
 * recolours its glow and renders it twice, without and with glow. The second wraps that pair in a
 * drawable that switches on the checked state, so call the first and pass its array to the second.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.RadioButton;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * A radio button in the colours set before the layout inflates (0 keeps the theme's), and the
 * button images drawn from a style zip.
 */
public class StyleTextRadioButton extends RadioButton {

    /** Text colour. */
    public static int integerPrimaryMainColor;
    /** Button colour. */
    public static int integerSecondaryMainColor;
    /** Text glow. */
    public static int integerPrimaryGlowColor;

    public StyleTextRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (integerPrimaryMainColor != 0) {
            setTextColor(integerPrimaryMainColor);
        }
        if (integerSecondaryMainColor != 0) {
            // The tint list stays on the button, so it also tints a button drawable set later.
            setButtonTintList(ColorStateList.valueOf(integerSecondaryMainColor));
        }
        if (integerPrimaryGlowColor != 0) {
            // Radius 9 with zero x and y offsets centres the shadow under the glyphs, so it reads
            // as a glow rather than a drop shadow.
            setShadowLayer(9, 0, 0, integerPrimaryGlowColor);
        }
    }

    /**
     * The style of assets/main/&lt;zipFileName&gt; in the glow colour: [0] unchecked (no glow),
     * [1] checked (glowSize).
     */
    public static BitmapDrawable[] getStateListBitmapDrawablesForRadioButton(Context context, String zipFileName,
                                                                             int glowSize, int glowColor) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipFileName);
        GenerateBitmap generateBitmap = new GenerateBitmap();
        // One style object is changed and rendered twice, so order matters: size 0 first gives the
        // unchecked image, then glowSize gives the checked one; the colour set here applies to
        // both but shows only where the size is nonzero.
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 0);
        Bitmap unchecked = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSize);
        Bitmap checked = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);
        return new BitmapDrawable[]{new BitmapDrawable(context.getResources(), unchecked),
                new BitmapDrawable(context.getResources(), checked)};
    }

    /**
     * Checked shows [1], every other state [0].
     */
    public static StateListDrawable getStateListDrawablesForRadioButton(Context context, BitmapDrawable[] bitmapDrawables) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order added and the wildcard matches every state, so it must
        // come last or the checked image would never show; an array shorter than two throws.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, bitmapDrawables[1]);
        stateListDrawable.addState(StateSet.WILD_CARD, bitmapDrawables[0]);
        return stateListDrawable;
    }
}
