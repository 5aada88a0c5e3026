/*
 * Shows an upgrade-to-pro dialog over a fully dimmed background and runs the in-app purchase
 * through BillingHelper. onCreate builds the billing helper from the app's license key and starts
 * its asynchronous setup. It then builds and shows the dialog, whose yes, no and dismiss handlers
 * are separate listener classes that hold this activity. Purchase results come back through
 * onActivityResult, which offers them to the helper first. The helper sits in a static field, so
 * the listener classes and any later instance of this activity share it.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.inapppaymentv3library.util.BillingHelper;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

public class BuyProActivity extends Activity
{
	Dialog dialog;
	boolean dialogShown = false;
	

	/**
	 * A new helper replaces this one on every onCreate, so the newest activity's helper is the one
	 * in use.
	 */
	static BillingHelper billingHelper;
	public static boolean isPurchaseEnabled()
	{
		return true;
	}

	/**
	 * Field initializers run before onCreate, so both listeners exist before billing setup starts.
	 */
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(BuyProActivity.this);
	BillingHelper.OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener(BuyProActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		{
			String base64EncodedPublicKey = AppConstants.getLicenseKey();
			billingHelper = new BillingHelper(BuyProActivity.this, base64EncodedPublicKey);
			billingHelper.init();
			billingHelper.startSetup(new IabSetupListener(BuyProActivity.this));
		}

		// From here on onBackPressed finishes the activity instead of running the default back
		// handling.
		dialogShown = true;

		dialog = new Dialog(BuyProActivity.this, R.style.Theme_Dialog);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// A dimAmount of 1.0 darkens the window behind the dialog completely. The dim only applies
		// once FLAG_DIM_BEHIND is added below.
		lp.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int themeColor = ApplicationMain.getThemeColor(BuyProActivity.this);
		// The theme colour is stored in static fields of the style widget classes before
		// setContentView inflates the dialog's widgets.
		StyleTextImageView.themeColor = themeColor;
		StyleTextCheckBox.themeColor = themeColor;
		StyleTextImageButton.themeColor = themeColor;

		dialog.setContentView(R.layout.dialog_buy_pro);

		ImageView imageViewInfoWidget4x1 = (ImageView) dialog
				.findViewById(R.id.imageViewInfoWidget4x1);
		// The shared layout holds a 4x1 widget preview that this dialog hides.
		imageViewInfoWidget4x1.setVisibility(View.GONE);

		StyleTextImageButton upgradeNow = (StyleTextImageButton) dialog
				 .findViewById(R.id.styleTextImageButtonYes);
		StyleTextImageButton noMaybeLater = (StyleTextImageButton) dialog
				 .findViewById(R.id.styleTextImageButtonNo);

		dialog.setOnDismissListener(new DialogDismissListener(BuyProActivity.this));

		upgradeNow.setOnClickListener(new YesClickListener(BuyProActivity.this));

		noMaybeLater.setOnClickListener(new NoClickListener(BuyProActivity.this));

		dialog.show();

	}

	@Override
	protected void onPause()
	{

		// Dismissing a shown dialog also fires DialogDismissListener, so leaving the activity runs
		// the same handler as closing the dialog.
		if(dialog!=null)
		{
			dialog.dismiss();
		}

		super.onPause();
	}
	@Override
	public void onBackPressed()
	{
		if(dialogShown)
		{
			finish();
		}
		else
		{
			super.onBackPressed();
		}
	};

	public static void logError(String source, String data)
	{
		String logTag = AppConstants.logTag;
		new StringBuilder("**** WeatherClock Error: ").append(source).append(":").append(data);
		boolean isDebug = CommonLibrary.isDebug;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String logTag = AppConstants.logTag;
		new StringBuilder("BuyProActivity onActivityResult requestCode=").append(requestCode)
				.append(" resultCode=").append(resultCode)
				.append(" intent=").append(data);
		boolean isDebug = CommonLibrary.isDebug;
		// Pass on the activity result to the helper for handling
		if (billingHelper == null)
		{
			// With no helper the result is dropped and is not passed to super.
			return;
		}
		else if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// Only results the helper does not handle reach the default Activity handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			logTag = AppConstants.logTag;
			isDebug = CommonLibrary.isDebug;
		}
	}
}
