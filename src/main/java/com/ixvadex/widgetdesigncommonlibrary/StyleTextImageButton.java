package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A button showing its android:tag as a text image.
 */
public class StyleTextImageButton extends ImageButton {

    /**
     * Text colour; 0 draws white. Read when the button is inflated.
     */
    public static int themeColor;

    private final String text;
    private int textColor;
    private int glowColor;

    public StyleTextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = getTag() instanceof String ? (String) getTag() : "";
        textColor = themeColor != 0 ? themeColor : Color.WHITE;
        drawText();
    }

    public void setIntegerPrimaryGlowColor(int glowColor) {
        this.glowColor = glowColor;
        drawText();
    }

    /**
     * Flat look: text in the main colour on the secondary colour, no glow.
     */
    public void setIntegerPrimaryMainAndSecondaryColor(int mainColor, int secondaryColor) {
        textColor = mainColor;
        glowColor = 0;
        setBackgroundColor(secondaryColor);
        drawText();
    }

    private void drawText() {
        setImageBitmap(GenerateBitmap.getBitmapForText(getContext(), text, textColor, glowColor));
    }
}
