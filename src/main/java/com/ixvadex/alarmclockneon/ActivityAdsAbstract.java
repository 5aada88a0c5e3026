/*
 * Sets up ads for users who are not pro. On creation it initializes the mobile ads SDK and starts
 * loading an interstitial. It passes the activity's resume, pause and destroy callbacks on to up
 * to two banner ad views. bannerAdView and secondBannerAdView are only read here, so each of those
 * lifecycle calls is skipped while a banner is null. Ad requests are built by createAdRequest,
 * which registers a set of test devices.
 */
package com.ixvadex.alarmclockneon;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.weather.clock.library.AppConstants;

public class ActivityAdsAbstract extends Activity
{
	boolean homeAdLoaded = false;
	InterstitialAd interstitialAd;
	boolean interstitialShown = false;
	AdView bannerAdView;
	AdView secondBannerAdView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Pro users skip the SDK setup entirely, so interstitialAd stays null for them. Any use of
		// it must sit behind this same isPro check.
		if(!AppConstants.isPro(this.getApplicationContext()))
		{
			MobileAds.initialize(this,getString(R.string.admob_app_id));

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_home));
			AdRequest ar = createAdRequest();
			interstitialAd.loadAd(ar);
			interstitialAd.setAdListener(new InterstitialHomeListener(this));

		}
		
		if(!AppConstants.isPro(this.getApplicationContext()))
		{

			interstitialAd.setAdListener(new InterstitialAdListener(this));
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(bannerAdView!=null)
		{
			bannerAdView.resume();
			String logTag = AppConstants.logTag;
			boolean isDebug = CommonLibrary.isDebug;

		}
		if(secondBannerAdView!=null)
		{
			secondBannerAdView.resume();
			String logTag = AppConstants.logTag;
			boolean isDebug = CommonLibrary.isDebug;

		}		
	}
	
	@Override
	public void onDestroy()
	{
		if(bannerAdView!=null)
		{
			// A null banner is skipped, so an activity that never attached one can still be
			// destroyed without error.
			bannerAdView.destroy();
		}
	    if(secondBannerAdView!=null)
	    {
		    secondBannerAdView.destroy();
	    }
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(bannerAdView!=null)
		{
			bannerAdView.pause();
			String logTag = AppConstants.logTag;
			boolean isDebug = CommonLibrary.isDebug;

		}
	    if(secondBannerAdView!=null)
	    {
		    secondBannerAdView.pause();
			String logTag = AppConstants.logTag;
			boolean isDebug = CommonLibrary.isDebug;

	    }
	}

	/**
	 * Builds a new request on each call. Devices registered with addTestDevice are served test ads
	 * instead of live ones. Two IDs come from string resources and the rest are literals. The
	 * method is final, so subclasses cannot change which devices are registered.
	 */
	public final AdRequest createAdRequest()
	{
		AdRequest ar = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")

				.addTestDevice(getApplicationContext().getString(R.string.admob_test_device_id_s6edge))
				.addTestDevice(getApplicationContext().getString(R.string.admob_test_device_id_s4))
				.addTestDevice("4B7EDE52F421D7F9269C1751B6E970AA")
				.addTestDevice("3FA2B86DA305123E2E09C14B7B99487D")
				.addTestDevice("1BC7E66623087C30A8DD9D0E25B6A157")
				.addTestDevice("377B6E9E522E4C6AB1F07BF531E97195")
				.addTestDevice("D41277287A6BEEE26034B36483D4AA0A")
				.build();
		return ar;
	}
}
