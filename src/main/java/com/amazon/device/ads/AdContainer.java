/*
 * Hosts an ad's HTML in a lazily created web view controller inside a frame layout, and adds a
 * close button on demand. loadHtml hands the markup and base URL to loadAdContent, which stores
 * them, builds JavaScript bridges from the registry on the first load only, wraps the markup in
 * any missing doctype, html, head and body tags, and inserts a viewport meta tag, a reset style
 * and the bridges' scripts after the head tag. reload replays the stored arguments, while destroy
 * tears down the web view and empties the bridge list so the next load builds bridges afresh.
 */
package com.amazon.device.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
class AdContainer extends FrameLayout {
	private static final String TAG = AdContainer.class.getSimpleName();

	private WebViewController webView;
	private AdWebViewClient webViewClient;
	/**
	 * Bridges added by addScript; the web view client is handed this same list object when it is
	 * created.
	 */
	private final JavascriptBridgeList scripts = new JavascriptBridgeList();
	/**
	 * Kept here so resume() and setScrollable() can apply it to the controller; defaults to not
	 * scrollable.
	 */
	private boolean scrollable = false;

	/**
	 * Arguments of the last load, kept so reload() can repeat it exactly.
	 */
	private String baseUrl;
	private String htmlData;
	private boolean isInterstitial;
	private AdLifecycle listener;

	final MetricsRequest adData;
	RelativeLayout closeButtonOverlay;
	RelativeLayout closeButtonWrapper;
	ImageView closeButton;

	public AdContainer(Context context, MetricsRequest adData) {
		super(context);
		this.adData = adData;
		setContentDescription("adContainerObject");
	}

	/**
	 * The fields are overwritten first, so reload(), which passes them back, leaves them
	 * unchanged.
	 */
	private void loadAdContent(String baseUrl, String data, boolean isInterstitial, AdLifecycle listener) {
		this.baseUrl = baseUrl;
		htmlData = data;
		this.isInterstitial = isInterstitial;
		this.listener = listener;

		// The bridges are made and their listeners registered on the first load only; reload()
		// puts each bridge's script into the new page once again. Only destroy() clears the list.
		boolean firstLoad = scripts.isEmpty();
		if (firstLoad) {
			for (SessionFactory factory : BridgeFactoryRegistry.getInstance().getFactories(data)) {
				addScript(factory.create(adData.getAdController()));
			}
		}

		// getWebView() creates the controller if needed, so the direct uses of webView below see a
		// non-null value.
		getWebView().prepare();
		adData.updateScaling();

		AdLogger.debug(TAG, "Scaling Params: scalingDensity: %f, windowWidth: %d, windowHeight: %d, adWidth: %d, adHeight: %d, scale: %f", DisplayUtils.getScalingDensity(),
				adData.getWindowWidth(), adData.getWindowHeight(), (int) (adData.getAdSize().getWidth() * DisplayUtils.getScalingDensity()),
				(int) (adData.getAdSize().getHeight() * DisplayUtils.getScalingDensity()), adData.getScalingFactor());

		// Collects every bridge's script in list order; if none supplies one it stays empty and no
		// script tag is added.
		String externalScript = "";

		for (JavascriptBridge script : scripts) {
			if (firstLoad && script.getEventListener() != null) {
				adData.addEventListener(script.getEventListener());
			}
			if (script.getJavascript() != null) {
				externalScript += script.getJavascript();
			}
			// Bridge objects are exposed on every load, reloads included, whereas listeners are
			// added only on the first.
			webView.addJavascriptInterface(script.getBridgeObject(), isInterstitial, script.getBridgeName());
		}

		String htmlStart = "";
		String htmlEnd = "";

		// Wrap the markup in doctype, html, head and body tags where they are missing.
		if (!RegexUtils.containsMatch("\\A\\s*<![Dd][Oo][Cc][Tt][Yy][Pp][Ee]\\s+[Hh][Tt][Mm][Ll][\\s>]", data)) {
			htmlStart = "<!DOCTYPE html>";
		}
		if (!RegexUtils.containsMatch("<[Hh][Tt][Mm][Ll][\\s>]", data)) {
			htmlStart = htmlStart + "<html>";
			htmlEnd = "</html>";
		}
		if (!RegexUtils.containsMatch("<[Hh][Ee][Aa][Dd][\\s>]", data)) {
			htmlStart = htmlStart + "<head></head>";
		}
		if (!RegexUtils.containsMatch("<[Bb][Oo][Dd][Yy][\\s>]", data)) {
			htmlStart = htmlStart + "<body>";
			htmlEnd = "</body>" + htmlEnd;
		}

		// For example, "<div>x</div>" becomes "<!DOCTYPE
		// html><html><head></head><body><div>x</div></body></html>", while markup that has head
		// and body but no doctype or html tag only gets "<!DOCTYPE html><html>" before it and
		// "</html>" after it.
		data = htmlStart + data + htmlEnd;

		String metaData = "";
		// Finds the first opening head tag with any attributes, such as "<head>" or "<head
		// lang=\"en\">"; the extra tags go right after it.
		String headTagMatch = RegexUtils.findFirst("<[Hh][Ee][Aa][Dd](\\s*>|\\s[^>]*>)", data);

		// Add a viewport meta tag unless the markup already sets one; use the computed scale when it is not negative.
		if (!RegexUtils.containsMatch("<[Mm][Ee][Tt][Aa](\\s[^>]*\\s|\\s)[Nn][Aa][Mm][Ee]\\s*=\\s*[\"'][Vv][Ii][Ee][Ww][Pp][Oo][Rr][Tt][\"']", data)) {
			if (adData.getScalingFactor() >= 0.0) {
				// With a 320 by 50 window and a factor of 2.0 this gives "width=320, height=50,
				// initial-scale=" plus the formatted scale, then "minimum-scale=2.0,
				// maximum-scale=2.0", pinning the zoom at that scale.
				metaData = metaData + "<meta name=\"viewport\" content=\"width=" + adData.getWindowWidth() + ", height="
						+ adData.getWindowHeight() + ", " + "initial-scale=" + DisplayUtils.formatScale(adData.getScalingFactor()) + ", minimum-scale="
						+ adData.getScalingFactor() + ", maximum-scale=" + adData.getScalingFactor() + "\"/>";
			} else {
				// A negative factor falls back to a device-sized, non-zoomable page at scale 1.0.
				metaData = metaData
						+ "<meta name=\"viewport\" content=\"width=device-width, height=device-height, user-scalable=no, initial-scale=1.0\"/>";
			}
		}

		metaData = metaData + "<style>html,body{margin:0;padding:0;height:100%;border:none;}</style>";

		if (externalScript.length() > 0) {
			metaData = metaData + "<script type='text/javascript'>" + externalScript + "</script>";
		}

		// String.replace swaps every occurrence of the matched head tag text, not just the first.
		data = data.replace(headTagMatch, headTagMatch + metaData);

		// loadHtml passes its base URL straight through, so a null there selects the plain load.
		if (baseUrl != null) {
			webView.loadDataWithBaseUrl(baseUrl, data, "text/html", "UTF-8", isInterstitial, listener);
		} else {
			webView.loadData(data, "text/html", "UTF-8", isInterstitial, listener);
		}
	}

	/**
	 * Builds the controller on first use and connects the web view client, whose listener is given
	 * this container; later calls return the same instance.
	 */
	private WebViewController getWebView() {
		if (webView == null) {
			webView = new WebViewController(this);
			getWebViewClient().setListener(new WebViewClientListener(this, (byte) 0));
			// webView is already assigned at this point, so this call returns it rather than
			// recursing.
			getWebView().setWebViewClient(getWebViewClient());
		}
		return webView;
	}

	private AdWebViewClient getWebViewClient() {
		if (webViewClient == null) {
			webViewClient = new AdWebViewClient(getContext(), scripts, adData.getAdController());
		}
		return webViewClient;
	}

	public final void resume() {
		// Reapplies the stored scroll setting before resuming.
		getWebView().setScrollable(scrollable);
		getWebView().resume();
	}

	public final void setState(int state) {
		getWebView().setState(state);
	}

	public final void onPageFinished(WebView webview, String url) {
		// Callbacks from any web view other than the current one are ignored, so only the current
		// page reports loading to adData.
		if (getWebView().isCurrentWebView(webview)) {
			adData.onPageLoaded(url);
		}
	}

	public final void addScript(JavascriptBridge script) {
		scripts.add(script);
	}

	public final void addCloseButton(AdPlacement placement) {
		// if the CloseButtonWrapper has not already been created or if the active views do not have the View hierarchy, create the views.
		// otherwise, do not do anything
		if (closeButtonWrapper == null || closeButton == null || !equals(closeButtonWrapper.getParent())
				|| !closeButtonWrapper.equals(closeButton.getParent())) {

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

			float density = metrics.density;
			// Convert dp sizes to pixels using the display density
			int closeButtonSize = (int) (60.0f * density + 0.5f);
			// At density 1.5 the 60 dp button is 90 px and the 80 dp area 120 px; adding 0.5
			// before the int cast rounds to nearest.
			int closeButtonAreaSize = (int) (80.0f * density + 0.5f);

			BitmapDrawable defaultCloseButtonNormal = RequestContext.createBitmapDrawable(getContext().getResources(), AssetLoader.getInstance()
					.load("amazon_ads_close_normal.png"));
			BitmapDrawable defaultCloseButtonPressed = RequestContext.createBitmapDrawable(getContext().getResources(), AssetLoader.getInstance()
					.load("amazon_ads_close_pressed.png"));

			CloseButtonLoader cloader = new CloseButtonLoader(this, defaultCloseButtonNormal,
					defaultCloseButtonPressed, closeButtonAreaSize, closeButtonSize, placement);
			
			// The loader carries this container and both drawables, which the close button's touch
			// and click listeners read back through it.
			TaskRunner.execute(cloader, new Void[0]);
		}
	}

	public final void loadHtml(String baseURL, String data) {
		loadAdContent(baseURL, data, false, null);
	}

	public final void executeJavascript(String javascript, boolean flag) {
		getWebView().loadUrl("javascript:" + javascript, false);
	}

	/**
	 * Before the controller exists only the field is set; resume() applies it later.
	 */
	public final void setScrollable(boolean scroll) {
		scrollable = scroll;

		if (webView != null) {
			webView.setScrollable(scrollable);
		}
	}

	/**
	 * Emptying the bridge list makes the next load count as a first load, so bridges are created
	 * and their listeners registered again.
	 */
	public final void destroy() {
		getWebView().destroy();
		scripts.clear();
	}

	/**
	 * Reuses the existing bridges, so their event listeners are not added a second time.
	 */
	final void reload() {
		loadAdContent(baseUrl, htmlData, isInterstitial, listener);
	}

	public final boolean isLoading() {
		getWebView();
		return false;
	}
	
	public final void clearKeyListener() {
		getWebView().setOnKeyListener(null);
	}
}
