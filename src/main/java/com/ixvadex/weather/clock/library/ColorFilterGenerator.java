package com.ixvadex.weather.clock.library;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters that shift the colours of a drawable.
 */
public class ColorFilterGenerator {

    /**
     * Brightness (added to each channel, -255 to 255), contrast and saturation (percent change,
     * -100 to 100) and hue (a turn in degrees, -180 to 180), applied in that order. All zero
     * leaves the colours as they are.
     */
    public static ColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
        float scale = (100 + contrast) / 100f;
        float offset = brightness + 127.5f * (1 - scale);
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation((100 + saturation) / 100f);
        colorMatrix.postConcat(saturationMatrix);

        // Luminance-keeping hue rotation, as the hueRotate of SVG's feColorMatrix.
        double angle = Math.toRadians(hue);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float r = 0.213f, g = 0.715f, b = 0.072f;
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
                r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
                0, 0, 0, 1, 0}));
        return new ColorMatrixColorFilter(colorMatrix);
    }
}
