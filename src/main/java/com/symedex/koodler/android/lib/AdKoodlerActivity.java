/*
 * Runs the ad-supported Koodler activity. It wraps the Koodler view in a RelativeLayout. On the
 * first resume it gets a BaseAdManager from the subclass and stacks its house and network banner
 * views over the content; later resumes request banner and interstitial ads again. A
 * GoogleApiClient for fused location is connected only between onStart and onStop, and getLocation
 * reads it only while connected. A share finished in onActivityResult makes the next onResume show
 * an interstitial instead of requesting ads. Dialogs are built inside Runnables posted to
 * mUIHandler.
 */
package com.symedex.koodler.android.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.symedex.ads.BaseAdManager;
import com.symedex.ads.PostShowAction;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.ui.NetworkConnectivityListener;

/**
 * Subclasses supply the ad manager through createAdPublisher and the network error dialog through
 * the no-argument showNetworkErrorDialog.
 */
public abstract class AdKoodlerActivity extends KoodlerActivity
											implements
												GoogleApiClient.ConnectionCallbacks,
												GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Stays null until the first onResume, so onConfigurationChanged, onDestroy, onPause and the
	 * show methods check it before using it.
	 */
	protected BaseAdManager mAdPublisher = null;

	/**
	 * Root view created in initializeView; onResume adds the ad views as later children, so they
	 * draw over the Koodler view.
	 */
	RelativeLayout mMainLayout;

	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Set when mPngSharing consumes an activity result and cleared by the next onResume.
	 */
	private boolean mOnFinishingSharing = false;
	/**
	 * Created once, on the first showBannerAd call, and handed to the ad manager, which calls it
	 * after a banner is shown.
	 */
	private PostShowAction mPostBannerShowAction = null;

	@Override
	public void buyKoodlerDialog()
	{
		mUIHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// Only the confirm action is given, and it starts buyFullVersion; the cancel
				// action is null.
				new InqueryDialog(AdKoodlerActivity.this,
									getString(R.string.dialog_button_buy_full_version_title),
									getString(R.string.dialog_button_buy_full_version_message),
									new Runnable() {
										@Override
										public void run()
										{
											buyFullVersion();
										}},
									getString(R.string.dialog_button_buy_full_version_cancel),
									null,
									R.style.dialog).show();
			}
		});
	}

	protected abstract BaseAdManager createAdPublisher();

	public Location getLocation()
	{
		Location lastLoc = null;
		// Before onStart connects the client, or after onStop disconnects it, this returns null
		// without asking the location API.
		if (mGoogleApiClient.isConnected())
			lastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		return lastLoc;
	}

	@Override
	public boolean isAdsVersion()
	{
		return true;
	}

	@Override
	public boolean isBannerAdsEnabled()
	{
		return true;
	}

	@Override
	public boolean isInterstitialAdsEnabled()
	{
		return true;
	}

	/**
	 * This build reports no trial period, whatever AppInfo has computed.
	 */
	@Override
	public boolean isInTrialPeriod() {
		return false;
	}

	protected void initializeView()
	{
		try
		{
	        // requestWindowFeature throws once content has been set, so the failure is only logged
	        // and the fullscreen flags below are still applied.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    }
		catch (Exception x)
		{
			log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", x);
	    }

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_FORCE_NOT_FULLSCREEN is cleared so it cannot override the fullscreen flag just set.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		View koodlerView = initializeForView(mKoodler, makeCfg());

		// The extra RelativeLayout gives onResume a parent in which it can layer the ad views
		// above the Koodler view.
		mMainLayout = new RelativeLayout(this);
		mMainLayout.addView(koodlerView);
		setContentView(mMainLayout);
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data)
	{
		// A result consumed by mPngSharing ends a share, so it is flagged for onResume and not
		// passed to the superclass.
		if (mPngSharing.onActivityResult(request, result, data))
		{
			mOnFinishingSharing = true;
		}
		else
		{
			super.onActivityResult(request, result, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		if (mAdPublisher != null)
			mAdPublisher.onConfigurationChanged(config);
	}

	/**
	 * The connection callbacks do nothing; getLocation checks isConnected itself instead.
	 */
	@Override
	public void onConnected(Bundle connectionHint)
	{

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{

	}

	@Override
	public void onConnectionSuspended(int cause)
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Built before initializeView but connected only in onStart, so getLocation returns null
		// until then.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

		initializeView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The ad manager is torn down after the superclass, and only if some onResume created it.
		if (mAdPublisher != null)
			mAdPublisher.destroy();
	}

	@Override
	protected void onPause()
	{
		// Pending ad requests are dropped before pausing; the next onResume requests new ones.
		if (mAdPublisher != null)
			mAdPublisher.clearPendingAdRequests();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// After a share this resume only shows an interstitial; it creates no ad manager and
		// requests no ads.
		if (mOnFinishingSharing)
		{
			mOnFinishingSharing = false;

			showInterstitialAd();
		}
		else
		{
			if (mAdPublisher == null)
			{
				// The ad manager, its connectivity listener and its views are created only on the
				// first resume and reused afterwards.
				mAdPublisher = createAdPublisher();
				mAdPublisher.setFadeTime(0,
										800,
										100,
										500);

				addListener(new NetworkConnectivityListener() {
					@Override
					public void onConnectivityChanged(boolean isConnected)
					{
						mAdPublisher.onNetworkConnectivityChanged(isConnected);
					}
				});

				// The house banner spans the full width at the top of mMainLayout, and its height
				// wraps its content.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				View houseBannerView = mAdPublisher.getHouseBannerAdView();

				mMainLayout.addView(houseBannerView, layoutParams);
				// The network banner view is added last with the layout's default params, so it
				// draws above the house banner.
				mMainLayout.addView(mAdPublisher.getBannerAdView());
			}

			// Both ad kinds are requested on every ordinary resume, because the enabled checks
			// return true unless a subclass overrides them.
			if (isBannerAdsEnabled())
			{
				mAdPublisher.requestBannerAd();
			}

			if (isInterstitialAdsEnabled())
			{
				mAdPublisher.requestInterstitialAd();
			}
		}

		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop()
	{
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void showBannerAd(boolean visibility)
	{
		if (isBannerAdsEnabled())
		{
			// The assert trips only when Java assertions are enabled; otherwise the null check
			// below is what guards the call.
			assert(mAdPublisher != null);

			if (mAdPublisher != null)
			{
				if (mPostBannerShowAction == null)
				{
					mPostBannerShowAction = new PostShowAction() {
						@Override
						public void act()
						{
							// After each banner is shown, the Koodler stage is laid out again with
							// the active banner view's current height.
							updateUILayout(mAdPublisher.getActiveBannerAdView().getHeight());
						}
					};
					mAdPublisher.setPostShowAction(mPostBannerShowAction);
				}
				mAdPublisher.showBannerAd(visibility);
			}
		}
	}

	@Override
	public void showInterstitialAd(int interval)
	{
		if (isInterstitialAdsEnabled())
		{
			assert(mAdPublisher != null);

			if (mAdPublisher != null)
			{
				// With no network, the subclass's error dialog is shown instead of the
				// interstitial.
				if (isNetworkAvailable())
					mAdPublisher.showInterstitialAd(interval);
				else
					showNetworkErrorDialog();
			}
		}
	}

	protected abstract void showNetworkErrorDialog();

	/**
	 * Subclasses can use this helper to build their network error dialog, with a plain padded
	 * TextView as its body.
	 */
	protected void showNetworkErrorDialog(final String title, final int iconResourceId, final String errMessage)
	{
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				TextView textView = new TextView(AdKoodlerActivity.this);
				textView.setText(errMessage);
				textView.setPadding(32, 16, 32, 16);

				AlertDialog.Builder builder = new AlertDialog.Builder(AdKoodlerActivity.this);
				builder.setTitle(title)
						.setIcon(iconResourceId)
						.setView(textView)
						.setPositiveButton("Continued", null);

				Dialog confirmDialog = builder.create();
				confirmDialog.show();
			}
		});
	}

	@Override
	public void showTrialEndDialog()
	{
		// The flag is set only by AppInfo.updateTrialInfo and stays false until that has run, so
		// the dialog then shows at most once per trial end.
		if (AppInfo.isFirstRunAfterTrialEnd())
		{
			mUIHandler.post(new Runnable() {
				@SuppressLint("InflateParams")
				@Override
				public void run()
				{
					// Inflate the layout for the dialog
					// Pass null as the parent view because its going in the dialog layout
					LayoutInflater inflater = LayoutInflater.from(AdKoodlerActivity.this);
					View dialogLayout = inflater.inflate(R.layout.dialog_contributer, null);

					TextView tv = (TextView)dialogLayout.findViewById(R.id.dailog_text);

					// The dialog body is HTML loaded from the raw contribution resource and
					// rendered through Html.fromHtml.
					tv.setText(Html.fromHtml(getToolbox().loadResourceText(R.raw.contribution)));

					// The neutral button label is wrapped in font and bold markup, so
					// Html.fromHtml renders it styled.
					String bold = String.format("<font color=\"#ff9900\"><b>%s</b></font>", getString(R.string.title_buy_full_version));
					// With setCancelable(false), back presses and outside taps do not close the
					// dialog; only its negative or neutral button does.
					AlertDialog.Builder builder = new AlertDialog.Builder(AdKoodlerActivity.this);
					builder.setTitle(getString(R.string.title_contribution))
							.setIcon(R.drawable.ic_donation)
							.setView(dialogLayout)
							.setNegativeButton(getString(R.string.dialog_button_contribution_cancel), null)
							.setNeutralButton(Html.fromHtml(bold), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									buyFullVersion();
								}
							})
							.setCancelable(false);

					Dialog confirmDialog = builder.create();
					confirmDialog.show();
				}
			});
		}
	}

	/**
	 * Returns true only when both the main screen and its UI stage exist and received the ad
	 * height; otherwise nothing changes.
	 */
	public boolean updateUILayout(float adHeight)
	{
		boolean modified = false;

		MainScreen mainScreen = mKoodler.getMainScreen();
		if (mainScreen != null)
		{
			UIStage uiStage = mainScreen.getUIStage();
			if (uiStage != null)
			{
				uiStage.updateLayoutWithAdView(adHeight);
				modified = true;
			}
		}

		return modified;
	}
}
