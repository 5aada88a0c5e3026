package com.ixvadex.widgetdesign.pojo;

import com.ixvadex.widgetdesigncommonlibrary.WidgetElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget design read from a style zip: a canvas of width x height dp and the elements drawn on
 * it in order. HelperWidgetStyle changes it in place; GenerateBitmap draws it.
 */
public class WidgetStyle {

    public int width;
    public int height;
    /**
     * Selects the weather slot: 0 today, 25 * n day n, 1000 + c the c-th hour from now.
     */
    public int hourId;
    public final List<Element> elements = new ArrayList<>();

    private String zipAssetFolderName;
    private String zipFileName;

    /**
     * One text or shape. Position and sizes are in dp; x is where the text is aligned, y its
     * baseline (for shapes the top-left corner).
     */
    public static class Element {
        public WidgetElementType type;
        public String text;
        public String font;
        /** Paint.Align name: LEFT, CENTER or RIGHT. */
        public String align;
        public float x;
        public float y;
        /** Shapes: width and height. Texts: a width above 0 is the widest the text may be. */
        public float w;
        public float h;
        public float size;
        public int color;
        public int strokeColor;
        public float strokeWidth;
        public int glowColor;
        public float glowSize;
    }

    public void setZipAssetFolderName(String zipAssetFolderName) {
        this.zipAssetFolderName = zipAssetFolderName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    /**
     * Each element type sets its bit (1 << code).
     */
    public int getBitwiseContainsCode() {
        int code = 0;
        for (Element element : elements) {
            code |= 1 << element.type.code;
        }
        return code;
    }
}
