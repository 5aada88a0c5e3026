package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows one line of text as an image, glowing in the primary glow colour. The text starts as the
 * view's android:tag.
 */
public class StyleTextImageView extends ImageView {

    /**
     * Read on every draw, so set it before the layout inflates.
     */
    public static int integerPrimaryGlowColor;
    /**
     * Text colour; 0 draws white.
     */
    public static int themeColor;

    public StyleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getTag() instanceof String ? (String) getTag() : "");
    }

    public void setText(String text) {
        setImageBitmap(GenerateBitmap.getBitmapForText(getContext(), text,
                themeColor != 0 ? themeColor : Color.WHITE, integerPrimaryGlowColor));
    }

    /**
     * Shows the current time and battery level.
     */
    public void refresh() {
        setText(GenerateBitmap.getStatusText(getContext()));
    }
}
