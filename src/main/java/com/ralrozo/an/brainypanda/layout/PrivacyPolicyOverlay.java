/*
 * Shows a policy page in a WebView inside a dimmed full-screen overlay, with a close button on the
 * page panel's top-right corner. All state is static. create must be called first to build the
 * views and remember the parent layout. After that, show and hide attach and detach the same
 * overlay, and isShowing reports which was done last.
 */
package com.ralrozo.an.brainypanda.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class PrivacyPolicyOverlay {

	private static RelativeLayout overlay;
	private static RelativeLayout container;
	private static Button closeButton;
	static RelativeLayout parentLayout;
	static float widthRatio = 0.5f;
	static float heightRatio = 0.9f;
	static float leftRatio = 0.25f;
	static float topRatio = 0.09f;
	/**
	 * Set only by show, hide and create.
	 */
	public static boolean isShowing;

	/**
	 * Requires create to have run, since parentLayout and overlay are null before it; removing a
	 * view that is not attached does nothing, so repeated hide calls are harmless.
	 */
	public static void hide() {
		parentLayout.removeView(overlay);
		overlay.setVisibility(View.INVISIBLE);
		isShowing = false;
	}

	public static void create(final Context context,
			final int parentLayoutWidth, final int parentLayoutHeight,
			int buttonImageId, RelativeLayout parentRelativeLayout) {
		parentLayout = parentRelativeLayout;
		// For a 1920x1080 parent this gives a 960x972 panel with a left margin of 480 and a top
		// margin of 97.
		int childLayoutWidth = Math.round(parentLayoutWidth * widthRatio);
		int childLayoutHeight = Math.round(parentLayoutHeight * heightRatio);
		int layoutMarginLeft = Math.round(parentLayoutWidth * leftRatio);
		int layoutMarginTop = Math.round(parentLayoutHeight * topRatio);

		overlay = new RelativeLayout(context);
		container = new RelativeLayout(context);
		closeButton = new Button(context);

		// A 1920 px parent gives a 100 px square button. Its margins subtract half that width, so
		// its center sits on the panel's top-right corner; in the example its left and top margins
		// are 1390 and 47.
		int buttonWidth = Math.round(parentLayoutWidth * 0.052083332f);
		closeButton.setBackgroundResource(buttonImageId);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				buttonWidth, buttonWidth);
		btnParams.leftMargin = layoutMarginLeft + childLayoutWidth
				- buttonWidth / 2;
		btnParams.topMargin = layoutMarginTop - buttonWidth / 2;

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				parentLayoutWidth, parentLayoutHeight);

		overlay.setLayoutParams(params);
		// Black at alpha 180 of 255 dims the game behind while leaving it visible.
		overlay.setBackgroundColor(Color.argb(180, 0, 0, 0));

		RelativeLayout.LayoutParams google_play_con_params = new RelativeLayout.LayoutParams(
				childLayoutWidth, childLayoutHeight);

		google_play_con_params.leftMargin = layoutMarginLeft;
		google_play_con_params.topMargin = layoutMarginTop;

		WebView mainWebView = new WebView(context);
		mainWebView.loadUrl("https://studio.example/fb/app_privacy_policy_noscores.html");
		WebSettings settings = mainWebView.getSettings();
		settings.setJavaScriptEnabled(false);
		mainWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			
			  @Override
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  // Links whose URL contains "support" open outside the app through ACTION_VIEW. The
			  // policy page is then reloaded, and returning true stops the WebView from following
			  // the link; all other links load in place.
			  if (url.contains("support")) { Intent browserIntent = new
			  Intent(Intent.ACTION_VIEW, Uri.parse(url));
			  context.startActivity(browserIntent);
			  mainWebView.loadUrl("https://studio.example/fb/app_privacy_policy_noscores.html");
			  return true;
			  } return
			  super.shouldOverrideUrlLoading(view,url);
			  }
			 


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the content with the bundled error page from the assets.
				mainWebView.loadUrl("file:///android_asset/errorpage.html");
			}
		});

		// Each side is the sum of its 80% and 10% parts, each truncated separately, which gives
		// 1728x972 for a 1920x1080 parent.
		RelativeLayout.LayoutParams mainlayoutParamsweb = new RelativeLayout.LayoutParams(
				(int) (parentLayoutWidth * 0.8f)
						+ (int) (parentLayoutWidth * 0.1f),
				(int) (parentLayoutHeight * 0.8f)
						+ (int) (parentLayoutHeight * 0.1f));

		container.addView(mainWebView, mainlayoutParamsweb);

		overlay.addView(container, google_play_con_params);
		overlay.addView(closeButton, btnParams);

		// create only builds the views; nothing is attached until show.
		isShowing = false;

	}

	public static void show() {
		// Detaching first keeps addView from failing when show is called while the overlay is
		// still attached.
		hide();
		parentLayout.addView(overlay);
		overlay.setVisibility(View.VISIBLE);
		isShowing = true;
	}

}
