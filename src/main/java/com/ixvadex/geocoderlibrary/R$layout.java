/*
 * Layout id for the autocomplete row that the adapters inflate.
 */
package com.ixvadex.geocoderlibrary;

public final class R$layout {
   public static final int list_item_autocomplete = 2131558527;
}
