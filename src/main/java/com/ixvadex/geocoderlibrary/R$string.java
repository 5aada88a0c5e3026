/*
 * String ids, with unknow_location used as GeoCoderIxvaDex's last fallback name.
 */
package com.ixvadex.geocoderlibrary;

public final class R$string {
   public static final int authority_search_suggestion_provider = 2131951706;
   public static final int unknow_location = 2131952278;
}
