/*
 * View ids for the two text lines of an autocomplete row.
 */
package com.ixvadex.geocoderlibrary;

public final class R$id {
   public static final int text1 = 2131363010;
   public static final int text2 = 2131363011;
}
