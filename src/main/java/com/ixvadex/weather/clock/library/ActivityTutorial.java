/*
 * Shows a tutorial screen with a background image and two instruction strings drawn as glowing
 * text bitmaps. getBitmapTutorialText draws the text centred on a 900x100 canvas in a font from
 * TypefaceFactory, and onCreate puts each result into its own ImageView.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvadex.battery.widget.R;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

public class ActivityTutorial extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups return null.
		setContentView(R.layout.tutorial_activity);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutHelpScreenImage);
		
		HelperWeatherClockLibrary.setBackgroundBitmap(getApplicationContext(), linearLayout, R.raw.thermometer_help_screen);
		
		
		
		
		String tutorialScreenText1 = getString(R.string.tutorial_message_1);
		String tutorialScreenText2 = getString(R.string.tutorial_message_2);
		// Passing 15 as alpha only selects the glow path, because the method tests it against zero
		// and never uses its value.
		Bitmap BitmapTutorialText = getBitmapTutorialText(getApplicationContext(), tutorialScreenText1,Color.WHITE,-21423, 15);
		Bitmap BitmapTutorialText2 = getBitmapTutorialText(getApplicationContext(), tutorialScreenText2,Color.WHITE,-21423, 15);
		
		ImageView imageViewTutorialText 		    = (ImageView) findViewById(R.id.imageViewTutorialText1);
		ImageView imageViewTutorialText2 		    = (ImageView) findViewById(R.id.imageViewTutorialText2);
		imageViewTutorialText.setImageBitmap(BitmapTutorialText);
		imageViewTutorialText2.setImageBitmap(BitmapTutorialText2);
	}
	
	/**
	 * Text is centred at x 450, half the 900 width, on a baseline at y 65 with size 40, so wider
	 * text is clipped at the bitmap edges.
	 */
	public static Bitmap getBitmapTutorialText(Context context, String text, int textColor, int glowColor, int alpha)
	{

		Align alignment = Align.CENTER;

		Bitmap bitmap = Bitmap.createBitmap(900, 100, getBitmapConfig());
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		Typeface typeface = ActivityTutorial.getTypeFace(context, "ARIAL.TTF");
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(typeface);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setTextSize(40);
		paint.setTextAlign(alignment);
		paint.setColor(textColor);

		float x = 450;
		float y = 65;

		canvas.drawText("", x, y, paint);

		// Any value of zero or below skips the glow and draws the text once.
		if(alpha > 0)
		{
			// Draw the text repeatedly with a growing shadow radius for a glow effect
			for(int ix = 0; ix < 20; ix += 2)
			{
				if(ix <= 20)
				{
					// The radius steps through 0, 2, up to 18, so ten passes stack their shadows
					// into a glow. The first pass, with radius 0, has no shadow.
					paint.setShadowLayer(ix, 0, 0, glowColor);
					canvas.drawText(text, x, y, paint);
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			canvas.drawText(text, x, y, paint);
		}

		return bitmap;
	}

	/**
	 * The font name is passed to the TypefaceFactory singleton unchanged.
	 */
	private static Typeface getTypeFace(Context context, String text)
	{
		return TypefaceFactory.getInstance().getFont(context, text);
	}
	
	
	/**
	 * ARGB_8888 keeps an alpha channel, so the canvas outside the text stays transparent.
	 */
	public static Config getBitmapConfig()
	{
		return Bitmap.Config.ARGB_8888;
	}
}
