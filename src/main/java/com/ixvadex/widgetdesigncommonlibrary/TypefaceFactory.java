package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets, each loaded once per process.
 */
public class TypefaceFactory {

    private static final TypefaceFactory instance = new TypefaceFactory();

    private final Map<String, Typeface> fonts = new HashMap<>();

    public static TypefaceFactory getInstance() {
        return instance;
    }

    /**
     * A path that is not an asset gives the default typeface.
     */
    public synchronized Typeface getFont(Context context, String assetPath) {
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
