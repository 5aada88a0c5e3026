/*
 * Settings screen where the user picks one weather provider for the app's activity and another for
 * widgets and notifications. onCreate first writes shared static colours into StyleTextRadioButton
 * and StyleTextCheckBox, then inflates the layout. It reads the first-start flag from the
 * launching intent, draws the divider and title bitmaps from zipped widget styles, and picks a
 * background by application id. It then wires the provider buttons, reports the screen and sets up
 * the OK button. Each provider click is saved at once through the weather library's Constants
 * setters, so OK only has to close the screen.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;

public class ActivityProvider extends ActivityAbstractIxvadex {

	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

	/**
	 * Set only by processIntent. manageActivityProviderFirstStartViews and manageButtonOk read it,
	 * so processIntent has to run before both in onCreate.
	 */
	private boolean isActivityProviderFirstStart = false;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int primaryMain = ApplicationMain.getIntegerPrimaryMainColor(this);
		int secondaryMain = ApplicationMain.getIntegerSecondaryMainColor(this);
		int primaryMainGlowColor = HelperWeatherClockLibrary
				.getIntegerPrimaryGlowColor(this);
		// These are static fields, so the values are shared by every instance of those view
		// classes. They are set here, before setContentView inflates the layout.
		StyleTextRadioButton.integerPrimaryMainColor = primaryMain;
		StyleTextRadioButton.integerSecondaryMainColor = secondaryMain;
		StyleTextRadioButton.integerPrimaryGlowColor = primaryMainGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = 0;

		setContentView(R.layout.activity_provider);

		// Has to come before manageActivityProviderFirstStartViews and manageButtonOk, which read
		// the flag it sets.
		processIntent(getIntent());
		
		GenerateBitmap generateBitmap = new GenerateBitmap();		
		// One bitmap is rendered from this style, with its glow recoloured to the primary glow
		// colour, and is reused for both upper line images.
		WidgetStyle widgetStyleBottomLine = GenerateBitmap
				.getWidgetStyleFromZipByZipName(this, "main",
						"widget_icon_bottom_line.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleBottomLine,
				ApplicationMain.getIntegerPrimaryGlowColor(this));
		Bitmap bitmapBottomLine = generateBitmap
				.getBitmapByWidgetStyle(this, widgetStyleBottomLine);
		
		ImageView imageVievUpperLine1 = (ImageView) findViewById(R.id.imageVievUpperLine1);
		ImageView imageVievUpperLine2 = (ImageView) findViewById(R.id.imageVievUpperLine2);

		imageVievUpperLine1.setImageBitmap(bitmapBottomLine);
		imageVievUpperLine2.setImageBitmap(bitmapBottomLine);
		

		// Id 2 gets a black background and id 1 a fixed drawable. Neon style or id 4 get the
		// helper's drawable, but only when the id is neither 2 nor 1, since those branches are
		// tested first. Any other case keeps the layout's own background.
		if (Constants.getApplicationWeatherClockId() == 2) {
			RelativeLayout relativeLayoutActivityProviderMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutActivityProviderMainContainer);
			relativeLayoutActivityProviderMainContainer
					.setBackgroundColor(Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 1) {
			RelativeLayout relativeLayoutActivityProviderMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutActivityProviderMainContainer);
			relativeLayoutActivityProviderMainContainer
					.setBackgroundResource(R.drawable.main_background_0);
		} else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {

			RelativeLayout relativeLayoutActivityProviderMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutActivityProviderMainContainer);

			relativeLayoutActivityProviderMainContainer.setBackgroundResource(HelperWeatherClockLibrary
					.getBackgroundMainDrawableResId(this));

		}

		setLayout();
		
		String screenName = "screen_activity_provider";
		reportFirebaseEventScreen(screenName);		

		manageActivityProviderFirstStartViews();		
		
		manageButtonOk();
	}

	/**
	 * Returns at once unless the intent asked for first-start mode. Otherwise it hides the
	 * next-update image and the sixth radio row.
	 */
	private void manageActivityProviderFirstStartViews() {
		if(!isActivityProviderFirstStart)
			return;
		
		ImageView imageViewNextUpdate = (ImageView) findViewById(R.id.imageViewNextUpdate);
		imageViewNextUpdate.setVisibility(View.GONE);
		
		LinearLayout linearLayoutRadio6 = (LinearLayout) findViewById(R.id.linearLayoutRadio6);
		linearLayoutRadio6.setVisibility(View.GONE);
		
		
	}

	private void processIntent(Intent startIntent) {
		// With no intent, the flag keeps its default of false.
		if (startIntent == null)
			return;

		isActivityProviderFirstStart = startIntent.getBooleanExtra(
				"isActivityProviderFirstStart",false);		
		
	}

	/**
	 * Builds the views in a fixed order and logs how many milliseconds the whole setup took.
	 */
	private void setLayout() {
		long timeStart = System.currentTimeMillis();

		changeThemeColor();

		setTitles();

		manageRadioGroupActivityWeatherProviderChoice();

		manageGoogleCheckBox();

		manageRadioGroupWidgetWeatherProviderChoice();

		long timeEnd = System.currentTimeMillis();

		long elapsedMillis = timeEnd - timeStart;

		Log.d(Constants.LOG_TAG,
				"setFifthFragmentLayout operation time="
						+ elapsedMillis);
	}

	private void manageGoogleCheckBox() {
		LinearLayout linearLayoutGoogle=(LinearLayout) findViewById(R.id.linearLayoutGoogle);
		linearLayoutGoogle.setVisibility(View.GONE);
		
	}

	/**
	 * Restores the activity provider choice from storage. Stored id 1 checks the first button, 8
	 * checks the Accu button, and 2 or 6 uncheck both. Any other id leaves the buttons as
	 * inflated. For example, a stored 8 shows Accu checked and the first button unchecked.
	 */
	private void manageRadioGroupActivityWeatherProviderChoice() {
		
		final StyleTextRadioButton styleTextRadioButtonActivityProvider1=(StyleTextRadioButton)findViewById(R.id.styleTextRadioButtonActivityProvider1);
		final StyleTextRadioButton styleTextRadioButtonActivityProviderAccu=(StyleTextRadioButton)findViewById(R.id.styleTextRadioButtonActivityProviderAccu);

		int activityWeatherProvider = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(this);
		
		if (activityWeatherProvider==1) {
			styleTextRadioButtonActivityProvider1.setChecked(true);
			styleTextRadioButtonActivityProviderAccu.setChecked(false);

		} else if(activityWeatherProvider==2){
			styleTextRadioButtonActivityProvider1.setChecked(false);
			styleTextRadioButtonActivityProviderAccu.setChecked(false);
		}else if(activityWeatherProvider==6){
			styleTextRadioButtonActivityProvider1.setChecked(false);
			styleTextRadioButtonActivityProviderAccu.setChecked(false);
		}else if(activityWeatherProvider==8){
			styleTextRadioButtonActivityProvider1.setChecked(false);
			styleTextRadioButtonActivityProviderAccu.setChecked(true);
		}

		// Each listener checks its own button and unchecks the other, which keeps the pair
		// exclusive. It then stores its id, 1 here and 8 for Accu, right away.
		styleTextRadioButtonActivityProvider1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						styleTextRadioButtonActivityProvider1.setChecked(true);			

						styleTextRadioButtonActivityProviderAccu.setChecked(false);

						com.ixvadex.weatherlibrary.weatherapi.Constants
								.setWeatherProviderIdActivity(
										ActivityProvider.this, 1);

						
					}

				});		

		styleTextRadioButtonActivityProviderAccu
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				styleTextRadioButtonActivityProvider1.setChecked(false);
				styleTextRadioButtonActivityProviderAccu.setChecked(true);

				com.ixvadex.weatherlibrary.weatherapi.Constants
						.setWeatherProviderIdActivity(
								ActivityProvider.this, 8);

				
			}

		});	

	}

	/**
	 * Hides the sixth radio row and the next-update image every time, whatever the first-start
	 * flag says. It then restores and wires the widget provider buttons.
	 */
	private void manageRadioGroupWidgetWeatherProviderChoice() {
		LinearLayout linearLayoutRadio6=(LinearLayout)findViewById(R.id.linearLayoutRadio6);
		linearLayoutRadio6.setVisibility(View.GONE);
		
		ImageView imageViewNextUpdate = (ImageView) findViewById(R.id.imageViewNextUpdate);
		imageViewNextUpdate.setVisibility(View.GONE);
		
		final StyleTextRadioButton styleTextRadioButtonWidgetProvider1=(StyleTextRadioButton)findViewById(R.id.styleTextRadioButtonWidgetProvider1);
		final StyleTextRadioButton styleTextRadioButtonWidgetProvider2=(StyleTextRadioButton)findViewById(R.id.styleTextRadioButtonWidgetProvider2);
		final StyleTextRadioButton styleTextRadioButtonWidgetProvider3=(StyleTextRadioButton)findViewById(R.id.styleTextRadioButtonWidgetProvider3);

		int widgetRemoteProviderId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdForRemote(this);
		
		// Ids 1 and 6 restore their checked button. For any other id, both buttons keep their
		// inflated state.
		if (widgetRemoteProviderId==1) {
			styleTextRadioButtonWidgetProvider1.setChecked(true);
			styleTextRadioButtonWidgetProvider2.setChecked(false);
		} else if (widgetRemoteProviderId==6) {
			styleTextRadioButtonWidgetProvider1.setChecked(false);
			styleTextRadioButtonWidgetProvider2.setChecked(true);
		}
		
		// The first button stores widget provider id 1 and the second stores id 6. Each click
		// unchecks the other button so only one stays checked.
		styleTextRadioButtonWidgetProvider1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						styleTextRadioButtonWidgetProvider1.setChecked(true);
						
						styleTextRadioButtonWidgetProvider2.setChecked(false);					
						
						com.ixvadex.weatherlibrary.weatherapi.Constants
						.setWeatherProviderIdForRemote(
								ActivityProvider.this, 1);						
					}
				});
		styleTextRadioButtonWidgetProvider2
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				styleTextRadioButtonWidgetProvider2.setChecked(true);
				styleTextRadioButtonWidgetProvider1.setChecked(false);					
				
				com.ixvadex.weatherlibrary.weatherapi.Constants
				.setWeatherProviderIdForRemote(
						ActivityProvider.this, 6);
				
			}
		});
		
		// The third button is disabled and has no listener, so it can never change the stored
		// widget provider.
		styleTextRadioButtonWidgetProvider3.setEnabled(false);
		
		
	}

	/**
	 * Renders the header and the three section titles from the same small-titles style recoloured
	 * with the primary glow colour. Each call overwrites that style's text with its own view's tag
	 * before drawing.
	 */
	private void setTitles() {

		int glowColor = HelperWeatherClockLibrary
				.getIntegerPrimaryGlowColor(this);

		ImageView imageViewProviderHeader = (ImageView)findViewById(R.id.imageViewProviderHeader);
		
		GenerateBitmap generateBitmap = new GenerateBitmap();
		
		
		
		// This large-header style is loaded and recoloured but none of the four title renders
		// below use it.
		WidgetStyle widgetStyleSettingsTitle = GenerateBitmap
				.getWidgetStyleFromZipByZipName(this, "main",
						"widget_text_settings_header_big.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(
				widgetStyleSettingsTitle, glowColor);
		
		WidgetStyle widgetStyleSettingsTitleSmall = GenerateBitmap
				.getWidgetStyleFromZipByZipName(this, "main",
						"widget_text_settings_titles.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(
				widgetStyleSettingsTitleSmall, glowColor);
		
		setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewProviderHeader,
				widgetStyleSettingsTitleSmall, generateBitmap);
		ImageView imageViewActivityTitle = (ImageView) findViewById(R.id.imageViewActivityTitle);
		
		ImageView imageViewWidgetsAndNotificationTitle = (ImageView) findViewById(R.id.imageViewWidgetsAndNotificationTitle);
		
		ImageView imageViewNextUpdate = (ImageView) findViewById(R.id.imageViewNextUpdate);		
		
		setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewNextUpdate,
				widgetStyleSettingsTitleSmall, generateBitmap);

		setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewActivityTitle,
				widgetStyleSettingsTitleSmall, generateBitmap);
		
		setImageViewDigitalFontBitmap(ActivityProvider.this, imageViewWidgetsAndNotificationTitle,
				widgetStyleSettingsTitleSmall, generateBitmap);
		

	}
	
	/**
	 * Draws the ImageView's tag text in the given style and sets the resulting bitmap on the view.
	 * It writes the text into the passed WidgetStyle, so sharing one style across several views
	 * works only because every call resets the text before rendering. The tag is cast to String,
	 * so a tag of another type throws ClassCastException.
	 */
	public static void setImageViewDigitalFontBitmap(Activity activity, ImageView imageView,
			WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {

		String tag = (String) imageView.getTag();
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, tag);

		Bitmap imageViewBitmap = generateBitmap.getBitmapByWidgetStyle(
				activity, widgetStyle);

		imageView.setImageBitmap(imageViewBitmap);
	}
	
	private void manageButtonOk() {

		ImageButton imageButtonOk = (ImageButton) findViewById(R.id.imageButtonOk);
		
		LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);
		// The ad container is hidden in first-start mode and shown otherwise.
		if(isActivityProviderFirstStart){
			
			linearLayoutForAd.setVisibility(View.GONE);
		}
		else{
			

			linearLayoutForAd.setVisibility(View.VISIBLE);
		}
		
		
		GenerateBitmap generateBitmap=new GenerateBitmap();
		

		// Builds the button's pressed and normal images from a zipped banner style, labelled with
		// the platform's localised "OK" string.
		Drawable stateListDrawable2 = HelperWeatherClockLibrary
				.getStateListDrawablesForButton(ActivityProvider.this,
						"widget_text_banner_no_ads.zip",
						null, 25, getApplicationContext().getString(android.R.string.ok),"M");
		imageButtonOk.setImageDrawable(stateListDrawable2);

		imageButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");

				// Only closes the screen, since the provider choices were already saved when they
				// were clicked.
				finish();

			}
		});

	}

	/**
	 * Called from setLayout before the titles are drawn. It does nothing here, and because it is
	 * public and non-final a subclass can override it.
	 */
	public void changeThemeColor() {
	}

}
