/*
 * Builds a scrolling test screen that shows, for each weather code in a fixed list, two renderings
 * of its icon plus a text label. onCreate walks the code array in order, looks up the condition
 * text and icon object through HelperWWO, and builds one vertical column per code. Each column
 * holds the SVG icon from getBitmapOld, which rasterises through
 * getScaledBitmapFromSVGZPictureDrawable, then the neon drawable icon from
 * getWeatherNeonClockCurrentIconBitmap, then the label. onCreate passes true for the day flag, so
 * only day icons appear.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;

public class ActivityTestIcons extends Activity 
{
	protected LinearLayout myTitleBarLayout = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_testicons);

		
		// Each code's column is appended to this container, so display order matches the array
		// order.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutForWeatherTestgenel);
		
		
		// Codes are kept as ints here and turned into strings before each helper lookup.
		int[] weatherCodes = {
				113,116,119,122,143,176,179,182,185,
				200,227,230,248,260,263,266,281,284,
				293,296,299,302,305,308,311,314,317,
				320,323,326,329,332,335,338,350,353,
				356,359,362,365,368,371,374,377,386,
				389,392,395,};
		// One scaled size is shared by both image views and the label, so all three cells in a
		// column line up.
		int pixelSize = HelperWeatherClockLibrary.getScaledValue(this, 150);
		for (int ix = 0; ix <weatherCodes.length;ix++)
		{
			// Concatenating with an empty string gives the decimal text, for example 113 becomes
			// "113".
			String weatherCode = "" + weatherCodes[ix];
			String weatherConditionText = HelperWWO.getWeatherConditionFromWeatherCode(this, weatherCode);
			WeatherIconObject weatherIconObject = HelperWWO.getWeatherIconObject(this, weatherCode);
			
			//SVG
			ImageView imageView_1 = new ImageView(this);
			
			imageView_1.setLayoutParams(new LayoutParams(pixelSize, pixelSize));
			// The SVG bitmap is rendered at a scaled 60, but the ImageView is the larger scaled
			// 150, so the view scales the bitmap to fit.
			Bitmap bitmap = getBitmapOld(weatherIconObject, true);
			
			imageView_1.setImageBitmap(bitmap);
			
			
			
			//Neon
			Bitmap bitmapClockWeather 	= getWeatherNeonClockCurrentIconBitmap(this, weatherIconObject, true);
			
			ImageView imageView_2 = new ImageView(this);
			imageView_2.setLayoutParams(new LayoutParams(pixelSize, pixelSize));
			
			imageView_2.setImageBitmap(bitmapClockWeather);
			
			
			
			//TextView
			TextView textView = new TextView(this);
			textView.setLayoutParams(new LayoutParams(pixelSize, pixelSize));
			
			// The label uses the code stored on the icon object together with the condition text
			// looked up from the same code.
			textView.setText(weatherIconObject.getWeatherCode()+" "+weatherConditionText);
			
			
			
			
			
			// Children are added in the order SVG icon, neon icon, label, which fixes their
			// top-to-bottom order.
			LinearLayout newLinearLayoutVertical = getNewLinearLayoutVertical();
			newLinearLayoutVertical.addView(imageView_1);
			newLinearLayoutVertical.addView(imageView_2);
			newLinearLayoutVertical.addView(textView);
			linearLayout.addView(newLinearLayoutVertical);
				
		}
		

		
	
	}
	
	/**
	 * Picks the day or night SVG resource id, loads it as a PictureDrawable tinted with the
	 * theme's primary colour, and hands it to the shared rasteriser.
	 */
	public Bitmap getBitmapOld(WeatherIconObject weatherIconObject, boolean day)
	{
		Resources resources = getResources();
		int weatherImageResource = 0;

		if(day)
		{
			weatherImageResource        = weatherIconObject.getIconResDayId();
		}
		else
		{
			weatherImageResource        =  weatherIconObject.getIconResNightId();
		}
		
		int colorPrimary = HelperWeatherClockLibrary.fetchColorPrimary(this);
		PictureDrawable pictureDrawable = 
				HelperWeatherLibrary.getSvgPictureDrawable(resources,weatherImageResource, -21423,colorPrimary);
		Log.d(Constants.LOG_TAG, "WidgetWeatherOneOne setOneOneWidgetLayout width=" + pictureDrawable.getIntrinsicWidth() + " height"
				+ pictureDrawable.getIntrinsicHeight());
		
		// Both dimensions go through the same scaling helper, so the result is square.
		return getScaledBitmapFromSVGZPictureDrawable(this,pictureDrawable,60,60);
	}
	
	
	/**
	 * The picture is stretched to fill the whole bitmap, so its aspect ratio is kept only if it
	 * matches the requested size. For example, if the helper turns 60 into 120, the bitmap is
	 * 120x120 and the picture fills all of it.
	 */
	public static Bitmap getScaledBitmapFromSVGZPictureDrawable(Context context,PictureDrawable pictureDrawable,int pixelX_direct,int pixelY_directly)
	{
		int pixelX = HelperWeatherClockLibrary.getScaledValue(context,pixelX_direct);
		int pixelY = HelperWeatherClockLibrary.getScaledValue(context,pixelY_directly);
		
		Picture picture = pictureDrawable.getPicture();
	    Bitmap bitmap = Bitmap.createBitmap(pixelX, pixelY, Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawPicture(picture, new RectF(0, 0, pixelX, pixelY));
	    
	    return bitmap;
	}
	
	
	/**
	 * The column fills the parent's width and wraps its height to whatever children the caller
	 * adds.
	 */
	public LinearLayout getNewLinearLayoutVertical()
	{
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		return linearLayout;
	}
	
	
	
	
	

	
	/**
	 * Renders a layered drawable onto a fixed 1024 square. A drawable that is a plain bitmap comes
	 * back as its own bitmap, unscaled.
	 */
	private Bitmap getWeatherNeonClockCurrentIconBitmap(Activity activity,WeatherIconObject weatherIconObject, boolean day)
	{
		Log.d(Constants.LOG_TAG, "MainFragment getCurrentDayWeatherConditionIcon weatherConditionCode=" + weatherIconObject.getWeatherConditionText());
		int weatherImageResource = 0;
		
		if(day)
		{
			weatherImageResource        = weatherIconObject.getIconResDrawableDayId();
		}
		else
		{
			weatherImageResource        =  weatherIconObject.getIconResDrawableNightId();
		}
		Log.d(Constants.LOG_TAG, "weatherConditionCode=" + weatherIconObject.getWeatherConditionText());
		
		Bitmap bitmap;
		LayerDrawable layerDrawable;
		
	
		try
		{
			// The cast throws ClassCastException for any drawable that is not a LayerDrawable, and
			// that exception selects the plain-bitmap path.
			layerDrawable = (LayerDrawable) getResources().getDrawable(weatherImageResource);
		}
		catch(ClassCastException cce)
		{
			// Not a layered drawable, use the plain bitmap instead
			BitmapDrawable bitmapDrawable;

			// Any drawable type other than these two makes this cast throw, and the exception
			// leaves the method.
			bitmapDrawable = (BitmapDrawable) getResources().getDrawable(weatherImageResource);
			bitmap = bitmapDrawable.getBitmap();

			return bitmap;

		}
		
		bitmap = Bitmap.createBitmap(1024, 1024, Config.ARGB_8888);
		// A drawable's bounds start empty, so without this call draw would paint nothing.
		layerDrawable.setBounds(0, 0, 1024, 1024);
		
		Canvas canvas = new Canvas(bitmap);

		layerDrawable.draw(canvas);
		return bitmap;

	}
}
