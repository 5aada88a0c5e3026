/*
 * Holds the int identifiers of the library's drawable resources, one public static final constant
 * per image, for passing to Android resource lookups that take a drawable id. There are no methods
 * or state; each field is a compile-time constant, so Java copies its value into every class that
 * reads it, and a caller compiled against an older value keeps that value until it is recompiled.
 * Most weather icons come as a plain name plus a matching _256 name, and many conditions also have
 * a separate night_ form.
 */
package com.ixvadex.weatherlibrary;

/**
 * Final, with only static fields, so it is never subclassed and serves purely as a namespace of
 * ids; the $ here is an ordinary identifier character, not a nested class marker.
 */
public final class R$drawable {
    /**
     * Stands alone, with no _256 or night_ partner, unlike the weather icons that follow.
     */
    public static final int picture_for_reset_remoteviews = 2131231552;
    /**
     * Unlike question and sunny below, empty has no _256 partner, so a name built as
     * weather_real_empty_256 matches no field here.
     */
    public static final int weather_real_empty = 2131231697;
    /**
     * Declaration order does not follow the numbers: these weather_real_ ids are all higher than
     * the weather_ic_ ids below, so sorting or range checks over the values cannot stand in for
     * the names.
     */
    public static final int weather_real_question = 2131231706;
    public static final int weather_real_question_256 = 2131231707;
    public static final int weather_real_sunny = 2131231724;
    public static final int weather_real_sunny_256 = 2131231725;
    /**
     * From here each weather_ic_ name is followed by its _256 partner with an id exactly one
     * higher, for example blizzard 2131231613 and blizzard_256 2131231614.
     */
    public static final int weather_ic_blizzard = 2131231613;
    public static final int weather_ic_blizzard_256 = 2131231614;
    public static final int weather_ic_drizzle = 2131231615;
    public static final int weather_ic_drizzle_256 = 2131231616;
    public static final int weather_ic_heavy_snow = 2131231617;
    public static final int weather_ic_heavy_snow_256 = 2131231618;
    public static final int weather_ic_light_snow = 2131231619;
    public static final int weather_ic_light_snow_256 = 2131231620;
    public static final int weather_ic_night_blizzard = 2131231621;
    public static final int weather_ic_night_blizzard_256 = 2131231622;
    /**
     * The night_ forms do not mirror the day names one to one: night_cloudy, night_misty and
     * night_rainy_snow pair with day names that carry a sunny_ prefix, so dropping or adding
     * night_ alone does not give the other form.
     */
    public static final int weather_ic_night_cloudy = 2131231623;
    public static final int weather_ic_night_cloudy_256 = 2131231624;
    public static final int weather_ic_night_drizzle = 2131231625;
    public static final int weather_ic_night_drizzle_256 = 2131231626;
    public static final int weather_ic_night_heavy_snow = 2131231627;
    public static final int weather_ic_night_heavy_snow_256 = 2131231628;
    public static final int weather_ic_night_light_snow = 2131231629;
    public static final int weather_ic_night_light_snow_256 = 2131231630;
    /**
     * The ids skip from 2131231630 to 2131231633 here, and later from 2131231638 to 2131231641, so
     * stepping through consecutive numbers does not visit only fields of this class.
     */
    public static final int weather_ic_night_misty = 2131231633;
    public static final int weather_ic_night_misty_256 = 2131231634;
    public static final int weather_ic_night_rain_hail = 2131231635;
    public static final int weather_ic_night_rain_hail_256 = 2131231636;
    public static final int weather_ic_night_rain_heavy = 2131231637;
    public static final int weather_ic_night_rain_heavy_256 = 2131231638;
    public static final int weather_ic_night_rainy = 2131231641;
    public static final int weather_ic_night_rainy_256 = 2131231642;
    public static final int weather_ic_night_rainy_chance = 2131231643;
    public static final int weather_ic_night_rainy_chance_256 = 2131231644;
    public static final int weather_ic_night_rainy_snow = 2131231645;
    public static final int weather_ic_night_rainy_snow_256 = 2131231646;
    public static final int weather_ic_night_sleet = 2131231647;
    public static final int weather_ic_night_sleet_256 = 2131231648;
    public static final int weather_ic_night_sleet_chance = 2131231649;
    public static final int weather_ic_night_sleet_chance_256 = 2131231650;
    public static final int weather_ic_night_snowy = 2131231651;
    public static final int weather_ic_night_snowy_256 = 2131231652;
    public static final int weather_ic_night_snowy_chance = 2131231653;
    public static final int weather_ic_night_snowy_chance_256 = 2131231654;
    /**
     * Has no day counterpart; there is no weather_ic_snowy_thunder in this class.
     */
    public static final int weather_ic_night_snowy_thunder = 2131231655;
    public static final int weather_ic_night_snowy_thunder_256 = 2131231656;
    /**
     * starry appears only in the night set, and the day set has no sunny-only icon among the
     * weather_ic_ names.
     */
    public static final int weather_ic_night_starry = 2131231657;
    public static final int weather_ic_night_starry_256 = 2131231658;
    public static final int weather_ic_night_thunderstorm = 2131231659;
    public static final int weather_ic_night_thunderstorm_256 = 2131231660;
    public static final int weather_ic_night_thunderstorm_chance = 2131231661;
    public static final int weather_ic_night_thunderstorm_chance_256 = 2131231662;
    public static final int weather_ic_rain_hail = 2131231663;
    public static final int weather_ic_rain_hail_256 = 2131231664;
    public static final int weather_ic_rain_heavy = 2131231665;
    public static final int weather_ic_rain_heavy_256 = 2131231666;
    /**
     * rain_low exists only for day; there is no weather_ic_night_rain_low.
     */
    public static final int weather_ic_rain_low = 2131231667;
    public static final int weather_ic_rain_low_256 = 2131231668;
    public static final int weather_ic_rainy = 2131231669;
    public static final int weather_ic_rainy_256 = 2131231670;
    public static final int weather_ic_rainy_chance = 2131231671;
    public static final int weather_ic_rainy_chance_256 = 2131231672;
    public static final int weather_ic_sleet = 2131231673;
    public static final int weather_ic_sleet_256 = 2131231674;
    public static final int weather_ic_sleet_chance = 2131231675;
    public static final int weather_ic_sleet_chance_256 = 2131231676;
    public static final int weather_ic_snowy = 2131231677;
    public static final int weather_ic_snowy_256 = 2131231678;
    public static final int weather_ic_snowy_chance = 2131231679;
    public static final int weather_ic_snowy_chance_256 = 2131231680;
    public static final int weather_ic_sunny_cloudy = 2131231681;
    public static final int weather_ic_sunny_cloudy_256 = 2131231682;
    public static final int weather_ic_sunny_misty = 2131231683;
    public static final int weather_ic_sunny_misty_256 = 2131231684;
    public static final int weather_ic_sunny_rainy_snow = 2131231685;
    public static final int weather_ic_sunny_rainy_snow_256 = 2131231686;
    public static final int weather_ic_thunderstorm = 2131231687;
    public static final int weather_ic_thunderstorm_256 = 2131231688;
    public static final int weather_ic_thunderstorm_chance = 2131231689;
    public static final int weather_ic_thunderstorm_chance_256 = 2131231690;
    /**
     * very_cloudy likewise has no night_ form, so a night lookup for it matches no field here.
     */
    public static final int weather_ic_very_cloudy = 2131231691;
    public static final int weather_ic_very_cloudy_256 = 2131231692;
}
