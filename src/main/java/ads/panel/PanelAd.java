/*
 * Builds two full-size ad panels, top and bottom, each a close button over a web view that loads
 * an ad page. The page address carries this app's package name, the list of matching installed
 * packages and the layout width. Page callbacks record whether each page loaded, and store links
 * are turned into store intents that also notify the listener. hidePanel acts only while expanded
 * and one of the shown flags are set; this class only ever clears them. The parent layout must
 * already be measured before construction, because every size comes from its width and height.
 */
package ads.panel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;

import com.google.android.gms.ads.mediation.customevent.d_2;

public class PanelAd {
  public static int version = 1;

  /**
   * Set true when the top page finishes loading and false when it reports an error, so callers can
   * tell whether the top ad is ready.
   */
  public boolean topLoaded;
  public boolean bottomLoaded;

  private Button topButton;
  private Button bottomButton;

  private String url = "";
  private RelativeLayout topPanel;
  private RelativeLayout topWebHolder;
  private RelativeLayout bottomPanel;
  private RelativeLayout bottomWebHolder;

  private Context context;
  /**
   * Gates both hidePanel and handleBackPress; while false, neither does anything.
   */
  public boolean expanded = false;

  private int layoutWidth;
  private int layoutHeight;
  public boolean topShown = false;
  public boolean bottomShown = false;
  RelativeLayout container;
  /**
   * Final because both are created once in the constructor and reused; hidePanel reloads them
   * instead of replacing them.
   */
  final WebView topWebView;
  final WebView bottomWebView;
  String topUrl;
  String bottomUrl;
  /**
   * Names of matching installed packages, each followed by "~", sent to the ad page as the insts
   * parameter.
   */
  String installedGames;
  d_2 listener;

  /**
   * Drops everything up to and including the first "?id=", so ".../details?id=com.a.b&hl=en" gives
   * "com.a.b&hl=en". If "?id=" is absent, indexOf gives -1, so the first three characters are
   * removed, along with any repeats of them, since replace swaps every occurrence.
   */
  private static String stripPrefix(String clickedUrl) {
    int earlierIndex = clickedUrl.indexOf("?id=") + 4;
    clickedUrl = clickedUrl.replace(clickedUrl.substring(0, earlierIndex), "");
    return clickedUrl;
  }

  /**
   * The top panel is checked first, so one call closes at most one panel. Reloading its start
   * address drops any page state before the panel is shown again.
   */
  public void hidePanel() {
    if (this.expanded) {
      this.expanded = false;
      if (this.topShown) {
        this.topWebView.loadUrl(this.topUrl);
        this.topShown = false;
        this.container.removeView(this.topPanel);
        this.topPanel.setVisibility(View.INVISIBLE);
      } else if (this.bottomShown) {
        this.bottomWebView.loadUrl(this.bottomUrl);
        this.bottomShown = false;
        this.container.removeView(this.bottomPanel);
        this.bottomPanel.setVisibility(View.INVISIBLE);
      }
      this.notifyShown();
    }
  }

  public void updateLayoutSize(final RelativeLayout container,
      final Context context) {
    // These are zero if the container has not been laid out yet, which would give zero-sized
    // panels and buttons.
    this.layoutHeight = container.getHeight();
    this.layoutWidth = container.getWidth();
    System.out.println(" LAYOUT WIDTH " + this.layoutWidth + " HEIGHT "
        + this.layoutHeight + " w " + container.getMeasuredWidth() + " h "
        + container.getMeasuredHeight());
  }

  public void notifyClicked() {
    // Runs after a store link is opened from either web view, even when no store app could open
    // it.
    if (this.listener != null)
      this.listener.b();
  }

  public void notifyShown() {
    if (this.listener != null)
      this.listener.a();
  }

  /**
   * Returns true when the back press was used to close a panel, so the caller should not handle it
   * further.
   */
  public boolean handleBackPress() {
    if (this.expanded) {
      this.hidePanel();
      return true;
    } else
      return false;
  }

  public PanelAd(final Context context, int closeButton, RelativeLayout parent,
      String url, int landscape) {
    // This must come first, because the button size, the panel sizes and the w parameter all read
    // the measured layout size.
    this.updateLayoutSize(parent, context);
    this.container = parent;
    int yOffset = 0;
    int xOffset = 0;
    int w = this.layoutWidth;
    int h = this.layoutHeight;

    // A given url overrides the landscape choice. Whatever base is used must end where a parameter
    // can follow, since "src=" is appended to it directly.
    if (url != null) {
      this.url = url;
    } else if (landscape == 1) // If this code is being used in a horizontal layout
      this.url = "https://www.adserver.example/mobileads/panelads_lands/panelads.php?";
    else
      this.url = "https://www.adserver.example/mobileads/panelads/panelads.php?";

    this.context = context;
    this.topPanel = new RelativeLayout(context);
    this.topPanel.bringToFront();
    this.topWebHolder = new RelativeLayout(context);
    this.bottomPanel = new RelativeLayout(context);
    this.bottomPanel.bringToFront();
    this.bottomWebHolder = new RelativeLayout(context);

    // Adjust the dimensions of the button based on vertical/horizontal mode
    final int size;
    if (landscape == 1) {
      // For example, a 480-wide landscape layout gives round(30.0) = 30, and a 320-wide portrait
      // layout gives round(26.0) = 26.
      size = Math.round(this.layoutWidth * 0.0625f);
    } else {
      size = Math.round(this.layoutWidth * 0.08125f);
    }

    final LayoutParams parami = new LayoutParams(size, size);
    // Puts the close button in the top-right corner, for example 320 - 26 = 294 for a 320-wide
    // portrait layout.
    parami.leftMargin = w + xOffset - size;
    parami.topMargin = yOffset;
    this.topButton = new Button(context);
    this.topButton.setBackgroundResource(closeButton);
    this.topButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePanel();
      }

    });

    this.bottomButton = new Button(context);
    this.bottomButton.setBackgroundResource(closeButton);
    this.bottomButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePanel();
      }
    });

    this.installedGames = new String();
    PackageManager pm = context.getPackageManager();
    List<ApplicationInfo> packages = pm
        .getInstalledApplications(PackageManager.GET_META_DATA);
    // Two name patterns each strip their own prefix before appending, so two matches give a value
    // such as "a~b~", with a trailing "~".
    for (ApplicationInfo packageInfo : packages) {
      String appName = packageInfo.packageName;
      if (appName.contains("ralrozo")) {
        appName = appName.replace("com.ralrozo.an.", "");
        this.installedGames += appName + "~";
      } else if (appName.contains("igt")) {
        appName = appName.replace("igt.", "");
        this.installedGames += appName + "~";
      }
    }

    this.topPanel
        .setLayoutParams(new LayoutParams(this.layoutWidth, this.layoutHeight));
    LayoutParams paramw = new LayoutParams(w, h);
    paramw.leftMargin = xOffset;
    paramw.topMargin = yOffset;
    this.topWebHolder.setBackgroundColor(Color.argb(255, 0, 0, 0));

    this.topWebView = new WebView(context);
    this.bottomWebView = new WebView(context);

    String appName = context.getPackageName();
    // Only this exact package uses the shorter prefix; every other package name has the longer
    // prefix removed.
    if (appName.equalsIgnoreCase("igt.fruited")) {
      appName = context.getPackageName().replace("igt.", "");
    } else {
      appName = context.getPackageName().replace("com.ralrozo.an.", "");
    }
    // For example, this gives "...?src=game&insts=a~b~&w=320"; the type parameter is added
    // separately for each panel.
    this.url += "src=" + appName + "&insts=" + this.installedGames
        + "&w=" + this.layoutWidth;
    // Kept so hidePanel can reload this exact address.
    this.topUrl = this.url + "&type=top";
    this.topWebView.loadUrl(this.topUrl);
    this.topWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        topLoaded = true;
        super.onPageFinished(view, url);
      }

      public void onReceivedError(WebView view, int errorCode,
          String description, String failingUrl) {
        topLoaded = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("play.google")) {
          String id = stripPrefix(url);
          String marketUrl = "market://details?id=" + id;
          Intent intent = new Intent(Intent.ACTION_VIEW,
              Uri.parse(marketUrl));
          try {
            context.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            // No app on the device can open the store page.
          }
          notifyClicked();
        }
        return true;
      }

    });

    this.bottomUrl = this.url + "&type=bottom";
    this.bottomWebView.loadUrl(this.bottomUrl);
    this.bottomWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        bottomLoaded = true;
        super.onPageFinished(view, url);
      }

      public void onReceivedError(WebView view, int errorCode,
          String description, String failingUrl) {
        bottomLoaded = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("play.google")) {
          String id = stripPrefix(url);
          String marketUrl = "market://details?id=" + id;
          Intent intent = new Intent(Intent.ACTION_VIEW,
              Uri.parse(marketUrl));
          try {
            context.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            // No app on the device can open the store page.
          }
          notifyClicked();
        }
        return true;
      }

    });

    // The web view fills its holder, the holder sits at the offset inside its panel, and the close
    // button is added last so it draws above the page.
    LayoutParams paramw2 = new LayoutParams(w, h);
    paramw2.leftMargin = xOffset;
    paramw2.topMargin = yOffset;
    this.topWebHolder.addView(this.topWebView, paramw2);
    this.topPanel.addView(this.topWebHolder, paramw);
    this.topPanel.addView(this.topButton, parami);

    this.bottomWebHolder.addView(this.bottomWebView, paramw2);
    this.bottomPanel.addView(this.bottomWebHolder, paramw);
    this.bottomPanel.addView(this.bottomButton, parami);

    // Creating the stores opens each panel's preferences file.
    TopPrefStore topPrefStore = new TopPrefStore(context);
    BottomPrefStore bottomPrefStore = new BottomPrefStore(context);
  }
}
