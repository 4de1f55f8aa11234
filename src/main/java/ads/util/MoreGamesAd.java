/*
 * Keeps one static "more games" overlay. show builds a dimmed full-size container holding a title
 * icon, a web view box and a close button, but does not attach it. showContainer attaches it and
 * marks it visible, and close detaches it and calls the listener. show must run before either of
 * them, because it sets parent, container and closeListener, and each call replaces the previous
 * views.
 */
package ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;

public class MoreGamesAd {
  private static RelativeLayout container;
  private static Context context;
  private static RelativeLayout webHolder;
  private static ImageView icon;
  private static Button closeButton;
  static RelativeLayout parent;
  static String url = "https://adserver.example/mobileads/moregames/an/an_moregames_v2.php?";
  public static String installedGames;
  private static boolean visible;

  // Panel layout percentages and position
  static float widthRatio = 0.5f;
  /**
   * The box is half the width and 90% of the height, with its left edge at 25% so it is centred
   * horizontally, and its top at 9% of the height.
   */
  static float heightRatio = 0.9f;
  static float xRatio = 0.25f, yRatio = 0.09f;

  /**
   * Returns the text between "?id=" and the first following "&". For example,
   * "...?id=com.a.b&hl=en" gives "com.a.b". With no "&", the rest of the text is returned.
   */
  private static String stripUrl(String url) {
    int earlierIndex = url.indexOf("?id=") + 4;
    url = url.replace(url.substring(0, earlierIndex), "");
    int lastIndex = url.indexOf("&");
    if (lastIndex < 0) {
      return url;
    }
    url = url.replace(url.substring(lastIndex, url.length()),
        "");
    return url;
  }

  /**
   * close calls this without a null check, so it relies on show having stored a listener.
   */
  static CloseListener closeListener;

  public interface CloseListener {
    public void onClose();
  }

  public static void close() {
    parent.removeView(container);
    container.setVisibility(View.INVISIBLE);
    visible = false;

    closeListener.onClose();
  }

  public static void show(Context context, int width, int height, int closeB,
      int iconID, RelativeLayout parentView, CloseListener listener) {
    closeListener = listener;
    parent = parentView;
    int w, h, xOffset, yOffset;
    // For example, width 960 and height 1280 give w 480, h 1152, xOffset 240 and yOffset 115 (from
    // 115.2).
    w = Math.round(width * widthRatio);
    h = Math.round(height * heightRatio);
    xOffset = Math.round(width * xRatio);
    yOffset = Math.round(height * yRatio);
    MoreGamesAd.context = context;
    container = new RelativeLayout(context);
    webHolder = new RelativeLayout(context);
    icon = new ImageView(context);
    closeButton = new Button(context);

    // With width 960 this is about 50. The margins then put the button's centre on the box's
    // top-right corner: left 240 + 480 - 25 = 695, top 115 - 25 = 90.
    int closeButtonSize = Math.round(width * 0.052083333f);
    closeButton.setBackgroundResource(closeB);
    LayoutParams close = new LayoutParams(closeButtonSize, closeButtonSize);
    close.leftMargin = xOffset + w - (closeButtonSize / 2);
    close.topMargin = yOffset - (closeButtonSize / 2);
    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        MoreGamesAd.close();
      }
    });

    // This field is public, so callers can read the list of matching packages after show has run.
    installedGames = new String();
    PackageManager pm = context.getPackageManager();
    List<ApplicationInfo> packages = pm
        .getInstalledApplications(PackageManager.GET_META_DATA);
    for (ApplicationInfo packageInfo : packages) {
      String appName = packageInfo.packageName;
      // Either prefix matches, but only "com.ralrozo.an." is stripped.
      if (appName.contains("ralrozo") || appName.contains("igt")) {
        appName = appName.replace("com.ralrozo.an.", "");
        installedGames += appName + "~";
      }
    }

    container.setLayoutParams(new LayoutParams(width, height));
    container.setBackgroundColor(Color.argb(180, 0, 0, 0));
    LayoutParams paramw = new LayoutParams(w, h);
    paramw.leftMargin = xOffset;
    paramw.topMargin = yOffset;

    icon.setImageResource(iconID);
    // With 960 by 1280 this gives a 489 by 93 icon. The offset is 240 - 244 = -4, so the icon sits
    // at left 236 and top 115 - 93 = 22, centred just above the box.
    int iconWidth = Math.round(0.509375f * width);
    int iconHeight = Math.round(0.072916666f * height);
    int iconOffset = (w / 2) - (iconWidth / 2);
    LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
    iconParams.leftMargin = xOffset + iconOffset;
    iconParams.topMargin = yOffset - iconHeight;

    WebView webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(false);
    String appName = context.getPackageName();
    appName = appName.replace("com.ralrozo.an.", "");
    // Cutting back to the first "?" drops the previous parameters, so repeated show calls do not
    // pile them up, for example "...?src=game&insts=a~&w=960".
    url = url.substring(0, url.indexOf("?") + 1) + "src=" + appName + "&insts=" + installedGames + "&w=" + width;
    webView.loadUrl(url);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // After opening the store, it reloads the more-games page so the box returns to the list
        // rather than staying on the store page.
        if (url.contains("play.google")) {
          String id = stripUrl(url);
          String marketUrl = "market://details?id=" + id;
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
          try {
            context.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            // No app on the device can open the store page.
          }
          webView.loadUrl(MoreGamesAd.url);
        }
      }
    });

    // The web view fills the holder, which is w by h.
    LayoutParams paramw2 = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    webHolder.addView(webView, paramw2);
    container.addView(icon, iconParams);
    container.addView(webHolder, paramw);
    container.addView(closeButton, close);
    // The overlay is built hidden and only appears through showContainer.
    visible = false;
  }

  public static boolean isVisible() {
    return visible;
  }

  /**
   * Must follow show and must not run twice without close in between, since a view can have only
   * one parent.
   */
  public static void showContainer() {
    parent.addView(container);
    container.setVisibility(View.VISIBLE);
    visible = true;
  }
}
