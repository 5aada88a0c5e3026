/*
 * Shows one day's weather in three swipeable pages (day details, day graph, hourly details) under
 * a rendered header image and a row of three tab image buttons. onCreate reads the day index from
 * the launching intent and loads the stored weather for the selected location. The header, tab
 * bitmaps and pager are built only if that weather exists. Each tab has a normal and a selected
 * bitmap rendered from a zipped widget style, and manageTabIcons swaps them on every page change
 * and resume. Static colour values are shared by all instances, filled lazily by the static
 * getters and reset in onDestroy.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.Hashtable;

public class ActivityTabbedDayDetails extends FragmentActivityAbstractAds {
    /**
     * Filled lazily by getGeoCellWeather; while it stays null the header, tabs and pager are never
     * built.
     */
    private GeoCellWeather geoCellWeather;
    private ViewPager viewPagerDayDetails;
    MyViewPagerAdapter adapterViewPager;
    ImageButton imageButtonTabList;
    ImageButton imageButtonTabDetails;
    ImageButton imageButtonTabGraph;

    Bitmap bitmapTabDetails;
    Bitmap bitmapTabDetailsSelected;
    Bitmap bitmapTabList;
    Bitmap bitmapTabListSelected;
    Bitmap bitmapTabGraph;
    Bitmap bitmapTabGraphSelected;

    Hashtable<Integer, Fragment> hashtableFragment = new Hashtable<Integer, Fragment>();
    // 2132143243 marks a value that has not been fetched yet
    private static int integerPrimaryGlowColor = 2132143243;
    private static int integerPrimaryHue = 2132143243;
    /**
     * Static, so one value is shared by every instance in the process; getColorPrimary fills it on
     * first call and any instance's onDestroy puts the marker back.
     */
    private static int colorPrimary = 2132143243;
    private static int colorPrimaryDarker = 2132143243;
    private static int colorPrimaryAccent = 2132143243;

    /**
     * Stays -1 until processIntent reads the "day_id" extra, and is also -1 when that extra is
     * absent.
     */
    int dayId = -1;

    FragmentDayDetails fragmentDayDetails;
    FragmentDayGraph fragmentDayGraph;
    FragmentHourlyDetails fragmentHourlyDetails;

    /**
     * The order here fixes the page positions: 0 day details, 1 day graph, 2 hourly details;
     * getCount, the instantiateItem switch, the tab click handlers and manageTabIcons all rely on
     * it.
     */
    String[] fragmentClassNames = new String[] { FragmentDayDetails.class.getName(), FragmentDayGraph.class.getName(), FragmentHourlyDetails.class.getName() };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the static colour caches before any view is built; the return values are not used
        // here.
        getColorPrimary(this);
        getColorPrimaryAccent(this);
        getIntegerPrimaryHue(this);

        setContentView(R.layout.activity_tabbed);
        imageButtonTabDetails = (ImageButton) findViewById(R.id.imageButtonTabDetails);
        imageButtonTabGraph = (ImageButton) findViewById(R.id.imageButtonTabGraph);
        imageButtonTabList = (ImageButton) findViewById(R.id.imageButtonTabList);

        // Id 2 gets a plain black background, id 1 a fixed drawable, and neon style or id 4 a
        // drawable chosen by the helper; any other id keeps the background set in the layout.
        if (Constants.getApplicationWeatherClockId() == 2) {
            ((RelativeLayout) this.findViewById(R.id.relativeLayoutMainContainer)).setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            ((RelativeLayout) this.findViewById(R.id.relativeLayoutMainContainer)).setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
            ((RelativeLayout) this.findViewById(R.id.relativeLayoutMainContainer)).setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // Has to run before initViews, because manageHeaderDay reads dayId.
        processIntent(getIntent());

        // Without stored weather the activity stays with an empty layout; onResumeForMultiPage
        // detects this through the null pager.
        if (getGeoCellWeather() == null) {
            return;
        }
        initViews();
    }

    private void initViews() {
        manageHeaderDay();
        // The tab bitmaps have to exist before onResume calls manageTabIcons.
        manageTabIconsBitmap();
        adapterViewPager = new MyViewPagerAdapter(getSupportFragmentManager());

        viewPagerDayDetails = (ViewPager) findViewById(R.id.viewPagerDayDetails);
        // A limit equal to the page count (3) keeps every page alive off screen, so the three
        // fragment fields keep pointing at live fragments while swiping.
        viewPagerDayDetails.setOffscreenPageLimit(fragmentClassNames.length);
        viewPagerDayDetails.setAdapter(adapterViewPager);
        // startUpdate and finishUpdate bracket the instantiateItem calls as the PagerAdapter
        // contract requires; FragmentPagerAdapter commits the fragment transaction it builds up in
        // finishUpdate.
        adapterViewPager.startUpdate(viewPagerDayDetails);
        fragmentDayDetails = (FragmentDayDetails) adapterViewPager.instantiateItem(viewPagerDayDetails, 0);
        fragmentDayGraph = (FragmentDayGraph) adapterViewPager.instantiateItem(viewPagerDayDetails, 1);
        fragmentHourlyDetails = (FragmentHourlyDetails) adapterViewPager.instantiateItem(viewPagerDayDetails, 2);
        adapterViewPager.finishUpdate(viewPagerDayDetails);
    }

    /**
     * Each tab's style is rendered, changed and rendered again, so the order of calls matters:
     * every change carries over into the next render of the same style object, and the selected
     * bitmap is always drawn before the normal one.
     */
    private void manageTabIconsBitmap() {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleDetails = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_icon_tab_details.zip");
        WidgetStyle widgetStyleList = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_icon_tab_list.zip");
        WidgetStyle widgetStyleGraph = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_icon_tab_graph.zip");
        if (Constants.isApplicationUnityWeather()) {
            // The primary main colour with its alpha replaced by the application opacity.
            int fontColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(this), ApplicationMain.getIntegerOpacity());
            // Selected icon has no glow and shows fontColor in place of DESIGN_MAIN_COLOR. The normal
            // icon then also swaps white stroke for fontColor.
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleDetails, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDetails, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabDetailsSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleDetails);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleDetails, Color.WHITE, fontColor);
            bitmapTabDetails = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleDetails);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleList, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleList, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabListSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleList);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleList, Color.WHITE, fontColor);
            bitmapTabList = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleList);

            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleGraph, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleGraph, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabGraphSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleGraph);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleGraph, Color.WHITE, fontColor);
            bitmapTabGraph = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleGraph);
        } else if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 2 || Constants.getApplicationWeatherClockId() == 1) {
            // fontColor ends up gray for id 1, black for id 2 and the primary main colour for id
            // 4.
            int fontColor = ApplicationMain.getIntegerPrimaryMainColor(this);
            if (Constants.getApplicationWeatherClockId() == 1) {
                fontColor = Color.GRAY;
            } else if (Constants.getApplicationWeatherClockId() == 2) {
                fontColor = Color.BLACK;
            }

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDetails, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabDetailsSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleDetails);
            // The stroke uses the primary main colour, except id 2, which uses the primary stroke
            // colour.
            int strokeColor = ApplicationMain.getIntegerPrimaryMainColor(this);
            if(Constants.getApplicationWeatherClockId() == 2) {
                strokeColor = ApplicationMain.getIntegerPrimaryStrokeColor(this);
            }
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleDetails, Color.WHITE, strokeColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDetails, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabDetails = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleDetails);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleList, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabListSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleList);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleList, Color.WHITE, strokeColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleList, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabList = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleList);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleGraph, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabGraphSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleGraph);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleGraph, Color.WHITE, strokeColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleGraph, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, fontColor);
            bitmapTabGraph = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleGraph);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleDetails, ApplicationMain.getIntegerPrimaryGlowColor(this));
            bitmapTabDetailsSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleDetails);
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleDetails, 0);
            bitmapTabDetails = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleDetails);

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleList, ApplicationMain.getIntegerPrimaryGlowColor(this));
            bitmapTabListSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleList);
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleList, 0);
            bitmapTabList = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleList);

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleGraph, ApplicationMain.getIntegerPrimaryGlowColor(this));
            bitmapTabGraphSelected = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleGraph);
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleGraph, 0);
            bitmapTabGraph = generateBitmap.getBitmapByWidgetStyle(this, widgetStyleGraph);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the value that onSaveInstanceState stores under the same key.
        dayId = savedInstanceState.getInt("dayId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("dayId", dayId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the tab clicks and brings the icons in line with the current page on every
        // resume.
        onResumeForMultiPage();
        if (getGeoCellWeather() != null) {
            Log.d(Constants.LOG_TAG, "MainFragmentActivity onCreate geoPoint is not null");
        }
    }

    private void onResumeForMultiPage() {
        // Views are not set up when no weather data was available in onCreate
        if (viewPagerDayDetails == null) {
            return;
        }
        // After recreation the pager can come back on a page other than 0, so the icons follow the
        // pager rather than a default.
        manageTabIcons(viewPagerDayDetails.getCurrentItem());
        imageButtonTabDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The details button opens page 0, the graph button page 1 and the list button
                // page 2, the hourly details.
                viewPagerDayDetails.setCurrentItem(0);
            }
        });

        imageButtonTabGraph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPagerDayDetails.setCurrentItem(1);
            }
        });

        imageButtonTabList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPagerDayDetails.setCurrentItem(2);
            }
        });

        // Each resume adds the listener again, so the one of the previous resume goes first.
        viewPagerDayDetails.clearOnPageChangeListeners();
        viewPagerDayDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                manageTabIcons(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Position 0 highlights details and 1 highlights graph; any other value, including 2,
     * highlights list.
     */
    private void manageTabIcons(int position) {
        if (position == 0) {
            imageButtonTabDetails.setImageBitmap(bitmapTabDetailsSelected);
            imageButtonTabGraph.setImageBitmap(bitmapTabGraph);
            imageButtonTabList.setImageBitmap(bitmapTabList);
        } else if (position == 1) {
            imageButtonTabDetails.setImageBitmap(bitmapTabDetails);
            imageButtonTabGraph.setImageBitmap(bitmapTabGraphSelected);
            imageButtonTabList.setImageBitmap(bitmapTabList);
        } else {
            imageButtonTabDetails.setImageBitmap(bitmapTabDetails);
            imageButtonTabGraph.setImageBitmap(bitmapTabGraph);
            imageButtonTabList.setImageBitmap(bitmapTabListSelected);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Because the fields are static, this resets them for every instance, and the next getter
        // call fetches fresh values.
        integerPrimaryGlowColor = 2132143243;
        integerPrimaryHue = 2132143243;
        colorPrimary = 2132143243;
        colorPrimaryDarker = 2132143243;
        colorPrimaryAccent = 2132143243;
        super.onDestroy();
    }

    public GeoCellWeather getGeoCellWeather() {
        // A null result is not cached, so each call reads from memory again until weather is
        // found.
        if (geoCellWeather == null) {
            HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
            // Looks up the weather stored under the currently selected weather id, using the
            // application context.
            geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
        }
        return geoCellWeather;
    }

    private void manageHeaderDay() {
        ImageView imageViewHeaderDay = (ImageView) this.findViewById(R.id.imageViewForZip);
        GenerateBitmap generateBitmapHeaderDay = new GenerateBitmap();
        // The header is rendered from a style in the "main" zip set, using the primary glow
        // colour.
        WidgetStyle widgetStyleHeaderDay = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_activity_title_daydetails.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleHeaderDay, ApplicationMain.getIntegerPrimaryGlowColor(this));
        // The hour id passed is dayId times 25, for example 50 for dayId 2, or -25 when dayId is
        // still -1.
        HelperWidgetStyle.changeWidgetStyleHourId(this, widgetStyleHeaderDay, dayId * 25);
        imageViewHeaderDay.setImageBitmap(generateBitmapHeaderDay
                .getBitmapByWidgetStyle(this, widgetStyleHeaderDay, Constants.isUseMetricEnabled(this), getGeoCellWeather()));
    }

    private void processIntent(Intent intent) {
        // A null intent leaves dayId unchanged.
        if (intent == null)
            return;
        dayId = intent.getIntExtra("day_id", -1);
    }

    /**
     * FragmentPagerAdapter keeps its fragments in the FragmentManager and only calls getItem when
     * no fragment exists yet for a position.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragmentClassNames.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Create a new fragment
            Bundle args = new Bundle();
            // Each page receives its own position under the "num" key.
            args.putInt("num", position);
            // Fragment.instantiate builds the page from its class name through the no-argument
            // constructor, so each page class needs a public one.
            return Fragment.instantiate(ActivityTabbedDayDetails.this, fragmentClassNames[position], args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Get and return the instantiated fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
            case 0:
                fragmentDayDetails = (FragmentDayDetails) fragment;
                break;
            case 1:
                fragmentDayGraph = (FragmentDayGraph) fragment;
                break;
            case 2:
                fragmentHourlyDetails = (FragmentHourlyDetails) fragment;
                break;
            default:
                break;
            }
            return fragment;
        }

        @Override
        public float getPageWidth(int position) {
            // On tablets, except in unity, each page takes a third of the width, so all three
            // pages show side by side; elsewhere each page fills the pager.
            boolean isTab = getResources().getBoolean(R.bool.isTablet);
            if (isTab && !Constants.isApplicationUnityWeather()) {
                return .333333f;
            } else {
                return 1f;
            }
        }
    }


    public static int getColorPrimary(Context context) {
        // When the fetched value happens to equal the marker, it is fetched again on every call.
        if (colorPrimary == 2132143243) {
            colorPrimary = HelperWeatherClockLibrary.fetchColorPrimary(context);
        }
        return colorPrimary;
    }

    /**
     * Lazy like getColorPrimary: the first call fetches the value, and later calls return the
     * cached one until onDestroy resets it.
     */
    public static int getColorPrimaryAccent(Context context) {
        if (colorPrimaryAccent == 2132143243) {
            colorPrimaryAccent = HelperWeatherClockLibrary.fetchColorPrimaryAccent(context);
        }
        return colorPrimaryAccent;
    }

    /**
     * Same lazy pattern, reading the hue through the helper on first use after a reset.
     */
    public static int getIntegerPrimaryHue(Context context) {
        if (integerPrimaryHue == 2132143243) {
            integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(context);
        }
        return integerPrimaryHue;
    }

}
