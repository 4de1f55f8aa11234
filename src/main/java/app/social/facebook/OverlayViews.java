/*
 * Builds two full-screen, semi-transparent black layers, each holding a WebView that loads a like
 * page URL from FacebookController with JavaScript turned off. The layers and views are kept in
 * static fields, so each call replaces the previous ones. Their size comes from the display
 * metrics of the context, which must therefore be an Activity.
 */
package app.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class OverlayViews {
	private static RelativeLayout leftLayer;
	private static RelativeLayout rightLayer;

	static WebView topWebView, bottomWebView;

	protected static void setupOverlays(final Context context, RelativeLayout layout) {

		// get window dimensions
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Width and height are the display size in pixels. The same pair sizes both layers and
		// both WebViews, so everything fills the screen.
		int w = outMetrics.widthPixels;
		int h = outMetrics.heightPixels;
		Math.round((float) w);
		Math.round((float) h);
		
		Math.round((float) w);
		Math.round((float) h);

		leftLayer = new RelativeLayout(context);
		rightLayer = new RelativeLayout(context);

		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(w, h);
		leftLayer.setLayoutParams(lpLeft);
		// An alpha of 180 out of 255 leaves the black about 70% opaque, so the game shows through.
		leftLayer.setBackgroundColor(Color.argb(180, 0, 0, 0));

		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(w, h);
		rightLayer.setLayoutParams(lpRight);
		rightLayer.setBackgroundColor(Color.argb(180, 0, 0, 0));

		topWebView = new WebView(context);
		WebSettings settings = topWebView.getSettings();
		settings.setJavaScriptEnabled(false);
		topWebView.loadUrl(FacebookController.gameLikeUrl);
		topWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the clicked link itself instead of
				// handing it to another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		bottomWebView = new WebView(context);
		settings = bottomWebView.getSettings();
		settings.setJavaScriptEnabled(false);
		bottomWebView.loadUrl(FacebookController.commonLikeUrl);
		bottomWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// The parameter object is shared by both addView calls, giving each WebView the full w by
		// h size inside its layer.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		leftLayer.addView(topWebView, lp);
		rightLayer.addView(bottomWebView, lp);

	}

}
