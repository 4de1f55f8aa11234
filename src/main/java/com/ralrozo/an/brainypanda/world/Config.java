/*
 * Runs the panel shown after a level, with a star-result layout when LevelScene.isReady() holds
 * and a crying-panda layout otherwise: it draws a map-themed background, animated panda sprites,
 * retry, menu and next buttons, social buttons and a friends leaderboard, and it layers the
 * achievements, shop, challenge and ask-life screens on top according to the static currentScreen
 * code. createButtons() builds the buttons and most tweens, so it has to run before draw() or
 * before a touch reaches dispatchTouch(). Each frame draw() steps the tweens and, once
 * LevelScene.fadeOutAnimator finishes, carries out whichever transition a button or reset()
 * flagged. onTouch() routes events to the open overlay, or else to the buttons and to the
 * scrolling of the leaderboard and challenge list. loadFriendScores() fills fetchedEntries on a
 * worker thread and raises entriesReady, and drawLeaderboard() copies those entries into
 * friendEntries on the drawing side.
 */
package com.ralrozo.an.brainypanda.world;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.widget.Toast;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.brainypanda.ui.AchievementRegistry;
import com.ralrozo.brainypanda.ui.AskLifeScreen;
import com.ralrozo.brainypanda.ui.ChallengeScreen;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.GlitterEmitter;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.RateItDialog;
import com.ralrozo.brainypanda.ui.Screen;
import com.ralrozo.brainypanda.ui.ShopScreen;
import com.ralrozo.brainypanda.ui.Tween;

import app.gl.render.ShapeRenderer;
import app.gl.shader.TextRenderer2;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;
import app.social.facebook.SocialSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that appears after each level is complete, displaying stars earned and
 * options for continuing.
 */
public class Config implements Screen {
	
	public static boolean closeRequested;
	
	/**
	 * Passed to LevelScene.drawBackground() at the end of every draw(); the retry, menu and next
	 * buttons and reset() set the bottom flag on and the top flag off as they start the fade-out.
	 */
	public static boolean	showTopPanel		= false;
	public static boolean	showBottomPanel		= false;
	
	/**
	 * Selects the overlay: 113 ask-life, 114 challenge, 115 challenge list, 116 achievements and
	 * 118 shop. Any other value, such as the 117 that the close buttons set, leaves the
	 * end-of-level panel itself taking input, and reset() turns 115 into 117.
	 */
	public static int currentScreen;
	
	/**
	 * While true, drawLeaderboard() takes leaderboardScrollY from scrollTween each frame and
	 * clears this flag when the tween finishes; restartScrollTween() and a successful score fetch
	 * set it.
	 */
	public static boolean scrollActive;

	public static Tween scrollTween = new Tween();

	/**
	 * Design-space position of the latest touch, set at the top of onTouch() unless the
	 * achievement popup is showing.
	 */
	float touchX,touchY ;

	/**
	 * Pulse tweens for button scale: draw() steps the first into buttonScale for the main buttons,
	 * and while logged in the second overwrites buttonScale before the challenge button is drawn.
	 */
	private Tween buttonPulseA;
	private Tween buttonPulseB;
	
	/**
	 * Drives handScale, the grow-in scale of the share button once the level snapshot has reached
	 * its frame.
	 */
	public Tween handTween;
	
	/**
	 * Drives zoomScale; the watch-video button and its label are drawn at x = 340 / zoomScale, for
	 * example 680 at 0.5 and 340 at 1.
	 */
	public Tween zoomTween;
	
	/**
	 * Pulses the watch-video button; draw() only steps it once more than 3 seconds have passed
	 * since lastPulseSecond, and restarts it when it finishes.
	 */
	public Tween pulseTween;
	
	/**
	 * Current scale of the end-panel buttons, read from the pulse tweens and set to 0 after each
	 * pending transition runs.
	 */
	float buttonScale;
	
	float handScale;
	
	float zoomScale;

	UserEntry userEntries;
	
	/** True while a leaderboard drag is in progress. */
	private boolean leaderDragging;
	 
	Button2 fbConnectButton;
	
	public Button2 menuButton;
	
	Button2 challengeButton;
	
	public Button2 nextButton;
	
	public Button2 retryButton;
	
	private Button2 watchVideoButton;
	
	public Button2 askFriendsButton; 
	
	boolean challengeOpened;
	
	public Button2 shareButton; 
	
	private Button2 achievementsButton;

	private Button2 alertCloseButton;

	private GestureDetector gestureDetector;
	
	/** Time at which the new pack alert finished sliding in. */
	long newPackTime;
	
	/**
	 * Touch Y at the previous leaderboard move; each ACTION_MOVE inside the leaderboard adds the
	 * difference to leaderboardScrollY.
	 */
	private float dragAnchorY;
	
	/**
	 * Lowest leaderboard scroll value, recomputed after a touch as the leaderboard bottom minus
	 * the friend count times rowHeight; the fling and the lift snap are bounded by it.
	 */
	private int scrollMinY; 
	
	float sparkleTime;

	/**
	 * Wall-clock second at which the watch-video pulse last finished.
	 */
	long lastPulseSecond;

	/** True while overlay returning user to the level map is in progress. */
	boolean exitPending;
	
	private Button2 closeChallengeButton;
	
	/**
	 * Rotation in degrees of the loading spinner drawn while logged in with no scores; it advances
	 * one degree per frame and pauses after each full turn.
	 */
	float loadingAngle; 
	
	/**
	 * Touch Y at the previous event, used for the challenge list drag inside friendsBounds.
	 */
	private float lastTouchY; 
	
	/**
	 * Lowest challenge list scroll value, recomputed after a touch as friendsBounds.bottom minus
	 * the challenge count times columnWidth.
	 */
	private int scrollMinX; 

	/**
	 * While true, draw() skips the panel content and the leaderboard; it is cleared, and the intro
	 * tweens restarted, once LevelScene.endPanel has finished.
	 */
	public boolean needsReset=false;
	
	/**
	 * Slide of the leaderboard column; the list itself is only drawn after this tween finishes.
	 */
	Tween hudTween=new Tween();
	
	/**
	 * Flags set by a button, each consumed by draw() once LevelScene.fadeOutAnimator finishes;
	 * while any of the three is set, dispatchTouch() ignores every button.
	 */
	boolean menuReturnPending = false;
	
	boolean	retryPending	= false;
	boolean	nextPending		= false;
	
	/**
	 * Set by the connect and share buttons and by a failed fetch; drawLeaderboard() calls
	 * loadFriendScores() while it is set, the user is logged in and friendEntries is empty.
	 */
	boolean friendsRequestPending=false;
	
	/**
	 * While true, draw() shows the new pack alert unless the rating dialog is open;
	 * drawNewPackAlert() clears it after the slide-out.
	 */
	public boolean newPackAlert=false;
	
	/**
	 * Slide-in and slide-out tweens of the new pack alert, both restarted together when the alert
	 * closes.
	 */
	Tween packSlideIn=new Tween();
	Tween packSlideOut=new Tween();
	/**
	 * Chooses which alert tween drives the banner position; it turns false 1.5 seconds after the
	 * slide-in completes.
	 */
	boolean packIn=true;
	/**
	 * True until the slide-in finishes; newPackTime is then recorded once and this stays false
	 * until the alert closes.
	 */
	boolean packTimerPending=true;
	
	/**
	 * Position, size and rotation of the level snapshot that shrinks into the tilted frame at (65,
	 * 130); draw() changes them every frame while confettiX is above 60.
	 */
	public float confettiX=240;
	public float confettiY=160;
	public float confettiWidth=480;
	public float confettiHeight=320;
	public float confettiRotation=0;
	
	/**
	 * Phase in degrees of the plank bob under the leaderboard, kept between 0 and 180 so that its
	 * sine, the x offset, stays between 0 and 1.
	 */
	float waveAngle=0;
	
	/**
	 * Shifts the leaderboard column, its panda and the connect button left by this many design
	 * units.
	 */
	float panelOffsetX=20;
	
	/**
	 * Written by the loadFriendScores() worker thread and copied into friendEntries by
	 * drawLeaderboard() once entriesReady is set.
	 */
	ArrayList<ImageEntry> fetchedEntries=new ArrayList<ImageEntry>();
	/**
	 * Rows drawn in the logged-in leaderboard, re-sorted each frame by zOrder, the star count,
	 * highest first.
	 */
	ArrayList<ImageEntry> friendEntries=new ArrayList<ImageEntry>();
	
	/**
	 * Raised by the worker after fetchedEntries is filled and lowered by drawLeaderboard() after
	 * the copy.
	 */
	boolean entriesReady=false;

	/**
	 * Grows the grey backdrop of the leaderboard and animates the challenge list; each pending
	 * transition restarts it.
	 */
	Tween listTween=new Tween();
	
	/** Scroller for the leaderboard's animated scrolling. */
	private Scroller yScroller;
	
	/**
	 * Animated scroll of the challenge list; it scrolls on its y axis, and drawChallengeList()
	 * reads getCurrY() into scrollX.
	 */
	private Scroller xScroller;
	
	private ChallengeScreen challengeScreen;
	private AskLifeScreen askLifeScreen;
	private AchievementRegistry achievementScreen;
	
	private Context context;
	
	public PandaSprite pandaSprite;
	
	public PandaSprite pandaOnboardSprite;
	
	public PandaSprite butterflySprite;

	RateItDialog rateItDialog;
	
	/**
	 * Leaderboard touch area, the right 120 units of the 480 by 320 design space; its top and
	 * bottom feed the scroll limits.
	 */
	private RectF leaderboardBounds;
	
	/**
	 * Area in which a vertical drag scrolls the challenge list.
	 */
	private RectF friendsBounds;
	
	private Tween fadeTween;

	/**
	 * Flipped by a tap on the 32 by 32 square centred on the top-left corner of toggleBounds.
	 */
	private boolean musicEnabled=true;
	
	public ShopScreen shopScreen;
	
	private RectF toggleBounds;
	
	/**
	 * Top scroll limit of the leaderboard; rows start here, and a lift with the scroll above
	 * leaderboardBounds.top eases back to it.
	 */
	private int scrollMaxY; 
	
	/**
	 * Height of one leaderboard row, 33 design units converted by GameRenderer.toGameWidth().
	 */
	private float rowHeight;

	/**
	 * Current y of the first leaderboard row, set by drag, fling, snap and scrollTween; it is only
	 * used when the rows total more than 240 units.
	 */
	private int leaderboardScrollY; 
	
	/**
	 * Upper limit and start value of scrollX.
	 */
	private int scrollMaxX; 
	
	/**
	 * Spacing per challenge used in the challenge list scroll limits.
	 */
	private int columnWidth;

	/**
	 * Vertical offset of the first challenge list row, changed by drags inside friendsBounds and
	 * by xScroller.
	 */
	private int scrollX; 
	
	private GlitterEmitter	glitterEmitter;
	
	/**
	 * Creates the sub-screens, sprites and scroll bounds of the panel.
	 * 
	 * @param context
	 *            Context to initialize with.
	 */
	public Config(Context context) {
		// The two Scrollers animate the leaderboard and challenge list offsets; the sub-screens
		// built here are later driven through currentScreen.
		yScroller=new Scroller(context);
		xScroller=new Scroller(context);
		challengeScreen=new ChallengeScreen(context);
		askLifeScreen=new AskLifeScreen(context);
		achievementScreen=new AchievementRegistry(context);
		this.context = context;
		
		pandaSprite=new PandaSprite(true);
		pandaOnboardSprite=new PandaSprite(true);
		butterflySprite=new PandaSprite(true);
		
		rateItDialog=new RateItDialog(context);
		
		leaderboardBounds = new RectF(360, 0, 480, 320);
		
		boolean showing = AchievementManager.isShowing;
		
		friendsBounds = new RectF(70, 25, 285, 295);
		
		fadeTween=new Tween();
		
		// The shop loads its resources at once, while the other sub-screens set up their views in
		// createButtons().
		shopScreen = new ShopScreen(context);
		shopScreen.loadResources();
		
		toggleBounds = new RectF(210, 235,242, 267);
		
		new RectF(214,234, 246,266);
		new RectF(114,234, 246,266);
		
		// Both lists start at their top limits: leaderboard rows at y 46 and challenge rows at y
		// 97.
		scrollMaxY = 46;
		rowHeight = GameRenderer.toGameWidth(33);
		leaderboardScrollY=scrollMaxY;
		scrollMaxX = 97;
		columnWidth=44;
		scrollX = 97;
		
		float emitterSize=GameRenderer.toGameWidth(40);
		// Sparkles around the watch-video button at (340, 150); draw() only draws it while a
		// reward video is ready and zoomTween has finished.
		glitterEmitter=new GlitterEmitter(340,150, 40,emitterSize, 8, 5);
		
	}

	/**
	 * Draws the right-hand leaderboard column once per frame and keeps its data current. Rows come
	 * from one of four cases: an offline message, the fetched friend scores when logged in, a
	 * single placeholder row with a spinner while logged in with no scores yet, or the local
	 * UserEntry.userRegistry when logged out. After the clip is lifted it draws the frame, title,
	 * bobbing plank and connect button, may start a score fetch, merges finished fetch results and
	 * sorts friendEntries by stars.
	 */
	private void drawLeaderboard(){
		// hudTween slides the column in only while no reset is pending; needsReset freezes it.
		if(!needsReset){
			hudTween.step(10,485, 345, 10, 4);
		}
		if (hudTween.isFinished() && !needsReset){
			// The grey backdrop's lower edge follows listTween from 0 toward 320.
			float exitAnim=listTween.step(10, 0, 320, 10, 5);
			ShapeRenderer.draw(360, 0, Color.argb(128, 100, 100, 100), 480, 0, Color.argb(128, 100, 100, 100), 360, exitAnim, Color.argb(128, 100, 100, 100), 480, exitAnim, Color.argb(128, 100, 100, 100));
			// A running scrollTween overrides drag input until it finishes; the Scroller below
			// still wins in a frame where both are active, since it writes last.
			if (scrollActive) {
				float animPos = scrollTween.step(10, -50, 50, 10, 1);
				leaderboardScrollY = (int) animPos;
				if (scrollTween.isFinished()){
					scrollActive = false;
				}
			}
			// Drive leaderboard scroll updates.
			if (yScroller.computeScrollOffset()) {
				leaderboardScrollY = yScroller.getCurrY();
			}
			// Short lists stay pinned at scrollMaxY and only a list taller than 240 units follows
			// leaderboardScrollY; with rowHeight 33, seven rows (231) stay pinned and eight rows
			// (264) scroll.
			float  startYpos= scrollMaxY;
			if ((friendEntries.size() * rowHeight) > 240) {
				startYpos = leaderboardScrollY;
			}
			SpriteRenderer.drawSprite(R.drawable.black_tint,388-panelOffsetX, 25, 115, 255, 0.5f);
			SpriteRenderer.setClipRect(375-panelOffsetX, 28, 125, 250);
			// Offline takes priority over every other case, even when scores are already loaded.
			if(!Ad_Handler.hasInternetConn(context)){
				TextStyles.yellowFont23.drawText("No Internet", 385, 130, 0.5f, -4, Color.rgb(255, 255, 255), 2);
				TextStyles.yellowFont23.drawText("Connection", 385, 150, 0.5f, -4, Color.rgb(255, 255, 255), 2);
			}else if((friendEntries.size() > 0)&&FacebookController.isLoggedIn() ){
				float yPos = startYpos;
				for (int i = 0; i < friendEntries.size(); i++) {	
					// Check for off-screen entries.
					if ((yPos + rowHeight < scrollMaxY) || (yPos > 320)) {
						yPos += rowHeight;
						continue;
					}
					// Friends without a downloaded photo get the default atlas picture.
					if (friendEntries.get(i).bitmap != null) {
						SpriteRenderer.drawBitmap(friendEntries.get(i).bitmap, 422-panelOffsetX, yPos, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
					} else {
						SpriteRenderer.drawAtlasSprite(1671693122, "default_fb.jpg", 422-panelOffsetX, yPos, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
					}
					SpriteRenderer.drawSprite(R.drawable.fb_rect, 445-panelOffsetX, yPos, 107, GameRenderer.toGameHeight(107, 31.875f), 0.5f, 0.5f);
					String userName = friendEntries.get(i).imageName;
					SpriteRenderer.enableBlend();
					// convertSpriteCoords rewrites the bar's centre-pivot bounds in place; the
					// name, score and star icon are then placed at fractions of the resulting
					// rectangle, such as the name at 40% of its width and 20% of its height.
					float[] pieBounds = new float[]{447-panelOffsetX,yPos,107,GameRenderer.toGameHeight(107, 31.875f),0.5f,0.5f};
					SpriteRenderer.convertSpriteCoords(pieBounds);
					float nameX = pieBounds[0] + (pieBounds[2] * 0.4f);
					float nameY = pieBounds[1] + (pieBounds[3] * 0.2f);
					float scoreX = pieBounds[0] + (pieBounds[2] * 0.5f);
					float scoreY = pieBounds[1] + (pieBounds[3] * 0.5f);
					float iconX = pieBounds[0] + (pieBounds[2] * 0.4f);
					float iconY = pieBounds[1] + (pieBounds[3] * 0.55f);
					// Only the first word of the name is shown, so 'Ann Lee' is drawn as 'Ann'.
					String name0=userName.split(" ")[0];
		            char[] chars = name0.split(" ")[0].toCharArray();
		            // Printable ASCII names use the bitmap font, others the paint-based renderer.
	    			boolean isAlphanumeric = chars.length > 0;
	    			for(int c=0;c<chars.length;c++){
	    				if(!(chars[c]> 32 && chars[c] <= 126)){
	    					isAlphanumeric=false;
	    					break;
	    				}
	    			}
	    			if(isAlphanumeric){
		    			// The player's own row gets the highlight bar and shows the locally saved
		    			// total stars instead of the fetched zOrder.
		    			if(name0.trim().equalsIgnoreCase("Me")){
		    				SpriteRenderer.drawSprite(R.drawable.me_bar,445-panelOffsetX,yPos, 107, GameRenderer.toGameHeight(107, 31.875f), 0.5f, 0.5f);
		    				TextStyles.poetsenFont20.drawText(userName.split(" ")[0], nameX, nameY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    				TextStyles.poetsenFont20.drawText("" + GameProgress.getPrefs().getInt("Total Stars", 0, true), scoreX, scoreY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    			} else {
		    				// Names longer than seven characters keep seven and gain an ellipsis:
		    				// 'Alexandra' is drawn as 'Alexand...'.
		    				if (name0.length() > 7) {
		    					String userName1 = name0.substring(0, 7) + "...";
		    					TextStyles.poetsenFont20.drawText(userName1,nameX, nameY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    					TextStyles.poetsenFont20.drawText("" + friendEntries.get(i).zOrder,scoreX, scoreY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    				} else {
		    					TextStyles.poetsenFont20.drawText(name0, nameX, nameY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    					TextStyles.poetsenFont20.drawText("" + friendEntries.get(i).zOrder, scoreX, scoreY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    				}
		    			}
	    			} else {
		    			if(name0.trim().equalsIgnoreCase("Me")){
		    				SpriteRenderer.drawSprite(R.drawable.me_bar,445-panelOffsetX,yPos, 107, GameRenderer.toGameHeight(107, 31.875f), 0.5f, 0.5f);
				    		TextRenderer2.drawText2(name0, nameX, nameY, 0.5f, 2, TextStyles.boldPoetsenPaint, 1);
				    		TextStyles.poetsenFont20.drawText("" + GameProgress.getPrefs().getInt("Total Stars", 0, true), scoreX, scoreY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    			} else {
		    				if (name0.length() > 7) {
		    					String userName1 = name0.substring(0, 7) + "...";
		    					TextRenderer2.drawText2(userName1, nameX, nameY, 0.5f, 2, TextStyles.boldPoetsenPaint, 1);
		    					TextStyles.poetsenFont20.drawText("" + friendEntries.get(i).zOrder, scoreX, scoreY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    				} else {
		    					TextRenderer2.drawText2(name0, nameX, nameY, 0.5f, 2, TextStyles.boldPoetsenPaint, 1);
		    					TextStyles.poetsenFont20.drawText("" + friendEntries.get(i).zOrder, scoreX, scoreY, 0.5f, -4, Color.rgb(255, 255, 255), 2);
		    				}
		    			}
	    			}
					SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png", iconX, iconY,9,9);
					// The first three ranks get gold, silver and bronze badges; as friendEntries
					// is sorted by stars, index 0 is the top score.
					if(i==0){
						SpriteRenderer.drawSprite(R.drawable.lb_gold,401-panelOffsetX, yPos-3, 22.75f, GameRenderer.toGameWidth(22.75f), 0.5f, 0.5f);
					} else if(i==1){
						SpriteRenderer.drawSprite(R.drawable.lb_silver,401-panelOffsetX, yPos-3, 22.75f, GameRenderer.toGameWidth(22.75f), 0.5f, 0.5f);
					} else if(i==2){
						SpriteRenderer.drawSprite(R.drawable.lb_bronze,401-panelOffsetX, yPos-3, 22.75f, GameRenderer.toGameWidth(22.75f), 0.5f, 0.5f);
					}
					// The rank number sits on the badge at a smaller scale for the top three, and
					// one unit lower at full scale for the rest.
					if(i==0 || i==1 || i==2){
						TextStyles.poetsenFont20.drawText("" + (i + 1),400.5f-panelOffsetX, yPos-3, 0.4f, -3, Color.WHITE, 0);
					} else {
						TextStyles.poetsenFont20.drawText("" + (i + 1), 400.5f-panelOffsetX, yPos-4, 0.5f, -3, Color.WHITE, 0);
					}
					SpriteRenderer.enableAlphaBlend();
					yPos += rowHeight;
				}
			} else if((friendEntries.size() <= 0)&&FacebookController.isLoggedIn() ){
				float yPos = startYpos;
				// Index 4 has to exist in UserEntry.allUsers, or get() throws.
				UserEntry currUser=UserEntry.allUsers.get(4);
				SpriteRenderer.drawAtlasSprite(1671693122, currUser.imageName, 410-panelOffsetX, yPos-1, 25, GameRenderer.toGameWidth(25));
				SpriteRenderer.drawSprite(R.drawable.fb_rect, new float[] {392-panelOffsetX, yPos-5, 107, GameRenderer.toGameHeight(107, 31.875f)});
				String userName = currUser.name;
				SpriteRenderer.enableBlend();
				// Only a row named 'Me' gets the highlight bar, the name and the saved star total;
				// other names get just the star icon.
				if(userName.equalsIgnoreCase("Me")){
					if(userName.trim().equalsIgnoreCase("Me")){
						SpriteRenderer.drawSprite(R.drawable.me_bar,392-panelOffsetX,yPos-5, 107, GameRenderer.toGameHeight(107, 31.875f));
					}
					TextStyles.poetsenFont20.drawText(userName, 438-panelOffsetX, yPos, 0.5f, -4, Color.rgb(255, 255, 255), 2);
					TextStyles.poetsenFont20.drawText("" + GameProgress.getPrefs().getInt("Total Stars", 0, true), 448-panelOffsetX, yPos + 11, 0.5f, -4, Color.rgb(255, 255, 255), 2);
				}
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png", 438-panelOffsetX, yPos + 12,9,9);
				SpriteRenderer.enableAlphaBlend();
				// After a full turn the current time is stored and the angle reset, and the
				// spinner waits until more than 3000 ms have passed. With no stored time the
				// default is now plus 3001 ms, a gap of -3001 whose absolute value already exceeds
				// 3000, so the first turn starts at once.
				if(loadingAngle==360){
					GameProgress.getPrefs().putLong("LAST_SET_TIME", System.currentTimeMillis(), true);
					loadingAngle=0;
				}
				SpriteRenderer.beginDrawing();
				SceneRenderer.rotateAroundPoint(415, 150f, 0, loadingAngle, 0, 0, 1);
				SpriteRenderer.drawSprite(R.drawable.share_loading, 415,150f, 25, 37.5f, 0.5f,0.5f);
				SpriteRenderer.endDrawing();
				long lastModifiedTime = GameProgress.getPrefs().getLong("LAST_SET_TIME",System.currentTimeMillis()+3001, true);
				long deltaTime=System.currentTimeMillis()-lastModifiedTime;
				if(Math.abs(deltaTime)>3000){
					loadingAngle+=1;
				}
			} else { 
				// Logged out: the local registry is sorted on every frame, highest score first,
				// since the comparator returns 1 when the first score is lower.
				Collections.sort(UserEntry.userRegistry, new Comparator<UserEntry>() {
			        @Override
			        public int compare(final UserEntry object1, final UserEntry object2) {
			        	int p1=object1.score;
			        	int p2=object2.score;
			            return p1 == p2 ? 0 : p1 < p2 ? 1 : -1;
			        }
				});
				// These rows sit 10 units higher than the friend rows, with the text offsets
				// shifted to match.
				float yPos = startYpos - 10;
				for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
					UserEntry currUser=UserEntry.userRegistry.get(i);
					// Check for off-screen entries.
					if ((yPos + rowHeight < scrollMaxY) || (yPos > 320)) {
						yPos += rowHeight;
						continue;
					}	
					SpriteRenderer.drawAtlasSprite(1671693122, currUser.imageName, 409-panelOffsetX, yPos-1, 25, GameRenderer.toGameWidth(25));
					SpriteRenderer.drawSprite(R.drawable.fb_rect, new float[] {391-panelOffsetX, yPos-5, 108, GameRenderer.toGameHeight(108, 31.875f)});
					String userName = currUser.name;
					SpriteRenderer.enableBlend();
					if(userName.equalsIgnoreCase("Me")){
						if(userName.trim().equalsIgnoreCase("Me")){
							SpriteRenderer.drawSprite(R.drawable.me_bar,391-panelOffsetX,yPos-5, 108, GameRenderer.toGameHeight(108, 31.875f));
						}
						TextStyles.poetsenFont20.drawText(userName, 438-panelOffsetX, yPos+2, 0.5f, -4, Color.rgb(255, 255, 255), 2);
						TextStyles.poetsenFont20.drawText("" + currUser.score, 448-panelOffsetX, yPos + 13, 0.5f, -4, Color.rgb(255, 255, 255), 2);
					} else {
						if(userName.length() <= 7) {
							TextStyles.poetsenFont20.drawText(userName, 438-panelOffsetX, yPos + 2, 0.5f, -4, Color.rgb(255, 255, 255), 2);
							TextStyles.poetsenFont20.drawText("" + currUser.score, 448-panelOffsetX, yPos + 13, 0.5f, -4, Color.rgb(255, 255, 255), 2);
						} else {
							String userName1=userName.substring(0, 7)+"...";
							TextStyles.poetsenFont20.drawText(userName1, 438-panelOffsetX, yPos + 2, 0.5f, -4, Color.rgb(255, 255, 255), 2);
							TextStyles.poetsenFont20.drawText("" + currUser.score, 448-panelOffsetX, yPos + 13, 0.5f, -4, Color.rgb(255, 255, 255), 2);
						}
					}	
					SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png", 438-panelOffsetX,yPos + 15,9,9);
					
					if(i==0){
						SpriteRenderer.drawSprite(R.drawable.lb_gold,401-panelOffsetX, yPos+12, 22.75f, GameRenderer.toGameWidth(22.75f), 0.5f, 0.5f);
					} else if(i==1){
						SpriteRenderer.drawSprite(R.drawable.lb_silver,401-panelOffsetX, yPos+12, 22.75f, GameRenderer.toGameWidth(22.75f), 0.5f, 0.5f);
					} else if(i==2){
						SpriteRenderer.drawSprite(R.drawable.lb_bronze,401-panelOffsetX, yPos+12, 22.75f, GameRenderer.toGameWidth(22.75f), 0.5f, 0.5f);
					}
					if(i==0 || i==1 || i==2){
						TextStyles.poetsenFont20.drawText("" + (i + 1),400.5f-panelOffsetX, yPos+11, 0.4f, -3, Color.WHITE, 0);
					} else {
						TextStyles.poetsenFont20.drawText("" + (i + 1), 400.5f-panelOffsetX, yPos+8, 0.5f, -3, Color.WHITE, 0);
					}
					SpriteRenderer.enableAlphaBlend();
					yPos += rowHeight;
				}
			}
		} 
		
		// The clip ends here so the frame, title, plank and connect button draw over the whole
		// column.
		SpriteRenderer.disableScissor();
		SpriteRenderer.drawSprite(R.drawable.fb_bg, 375-panelOffsetX, -3, 143, 285);
		TextRenderer2.drawText2("Leaderboard", 450-panelOffsetX, 10, 0.35f, 0, TextStyles.whitePaint30, 2);
		// The plank bobs sideways by the sine of waveAngle, between 0 and 1 unit.
		float waveAnim=(float)Math.sin(Math.toRadians(waveAngle));
		float rectY=265;
		int currentMap=LevelMapScreen.getMapIndex();
		// Maps 1 and 2 share the green plank; an index outside 0 to 3 draws no plank.
		switch(currentMap){
		case 0:
			SpriteRenderer.drawSprite(R.drawable.wood_in_levelup_water_snow, waveAnim+352-panelOffsetX, rectY, 155, 60);
			break; 
		case 1:
			SpriteRenderer.drawSprite(R.drawable.wood_in_levelup_water_green, waveAnim+352-panelOffsetX, rectY, 155, 60);
			break;
		case 2:
			SpriteRenderer.drawSprite(R.drawable.wood_in_levelup_water_green, waveAnim+352-panelOffsetX, rectY, 155, 60);
			break;
		case 3:
			SpriteRenderer.drawSprite(R.drawable.wood_in_levelup_water_night, waveAnim+352-panelOffsetX, rectY, 155, 60);
			break;
		}

		if(!FacebookController.isLoggedIn()){
			fbConnectButton.draw();
		}

		// waveAngle grows by 0.06 per unit of frameDelta and wraps to 0 past 180, keeping the sine
		// non-negative; a frameDelta of 16 adds 0.96 degrees.
		waveAngle+=GameRenderer.frameDelta*0.06f;
		if(waveAngle>180){
			waveAngle=0;
		}
		fadeTween.step(10, 0, 1, 10, 4);

		// A fetch starts only when one was asked for, the user is logged in and there is nothing
		// to show; when online, loadFriendScores() clears the request before its thread starts, so
		// one fetch is not started every frame.
		if (FacebookController.isLoggedIn() && friendsRequestPending && friendEntries.size()<=0) {
			loadFriendScores();
		}
		// Results are copied once per fetch; the player's own entry, found by the name 'me' in any
		// case, gets the locally saved star total.
		if (fetchedEntries.size() > 0 && entriesReady) { 
			friendEntries.clear();
			for(int i=0;i<fetchedEntries.size();i++){
				friendEntries.add(fetchedEntries.get(i));
				if(friendEntries.get(i).imageName.equalsIgnoreCase("me")){
					friendEntries.get(i).zOrder=GameProgress.getPrefs().getInt("Total Stars", 0, true);
				}
			}
			entriesReady = false;
		}
		// Sorted every frame so ranks always follow star counts, highest first.
		Collections.sort(friendEntries, new Comparator<ImageEntry>() {
	        @Override
	        public int compare(final ImageEntry object1, final ImageEntry object2) {
	        	int p1=object1.zOrder;
	        	int p2=object2.zOrder;
	            return p1 == p2 ? 0 : p1 < p2 ? 1 : -1;
	        }
		});
	}

	/**
	 * Builds a gesture detector whose only active callback is onFling, which hands a leaderboard
	 * fling to yScroller; every callback returns false.
	 */
	private void initGestures() {
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public void onShowPress(MotionEvent event) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {
			}

			@Override
			public boolean onDown(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float myscrollSpeedX, float myscrollSpeedY) {
				// A fling counts only when the drag began inside the leaderboard; the start event
				// e1 may be null.
				if (e1 == null || !leaderDragging){
					return false;
				}
				float x = SpriteRenderer.screenToDesignX(e1.getX());
				float y = SpriteRenderer.screenToDesignY(e1.getY());
				// Lists that fit in the panel do not fling.
				if ((int)(leaderboardBounds.bottom-FacebookController.getSortedFriends().size() * rowHeight)>leaderboardBounds.top) {
					return false;
				}
				if (leaderboardBounds.contains(x, y)) {
					if (!yScroller.isFinished()) {
						yScroller.forceFinished(true);
					}
					// A running scroll is stopped first, then the fling starts from the current
					// offset; the x limits are both 0, so only the y velocity moves it, bounded by
					// scrollMinY and scrollMaxY.
					yScroller.fling(0, leaderboardScrollY, (int) myscrollSpeedX, (int) myscrollSpeedY, 0, 0, scrollMinY, scrollMaxY);
				}
				return false;
			}

		});
	}

	/**
	 * Replays the leaderboard scroll animation; drawLeaderboard() applies it and clears
	 * scrollActive when it is done.
	 */
	public static void restartScrollTween(){
		scrollTween.start();
		scrollActive = true;
	}
	
	
	/**
	 * Routes a touch. The achievement popup blocks all input and an open rating dialog takes it
	 * next. An open overlay gets the event; otherwise the panel's buttons, the music toggle and
	 * the two scrolling lists handle it, and on lift each list eases back inside its limits with a
	 * 500 ms scroll. The scroll limits are recomputed at the end, so each event uses the limits
	 * left by the one before.
	 */
	@Override
	public void onTouch(MotionEvent e) {
		if(AchievementManager.isShowing){
			return;
		}
		this.touchX=SpriteRenderer.screenToDesignX(e.getX());
		this.touchY=SpriteRenderer.screenToDesignY(e.getY());
		if((RateItDialog.visible || RateItDialog.inGameActive) && RateItDialog.alertLaunched){
			rateItDialog.onTouchEvent(e);
			return;
		}
		switch (currentScreen){
		case 116 :
			achievementScreen.onTouch(e);
			break;
		case 118:
			shopScreen.onTouch(e);
			break;
		case 114:
			challengeScreen.onTouch(e);
			break; 
		case 113:
			askLifeScreen.onTouch(e);
			break; 	
		default:
			// The gesture detector is made on first use; its onFling reads the leaderDragging flag
			// that the ACTION_DOWN case below sets.
			if(gestureDetector==null){
				initGestures();
			}
			gestureDetector.onTouchEvent(e);
			// Buttons get the raw event coordinates, with 0 for a press and 1 for a release.
			if(e.getAction()==MotionEvent.ACTION_DOWN){
			    dispatchTouch(e.getX(), e.getY(), 0);
			}
			if (e.getAction() == MotionEvent.ACTION_UP) {
				dispatchTouch(e.getX(), e.getY(), 1);
			}
			switch (e.getAction()) { 
			case MotionEvent.ACTION_DOWN: 
				//Scroll leader board
				if (leaderboardBounds.contains(touchX, touchY)) {
					// leaderDragging lets a later fling act on the leaderboard.
					dragAnchorY = touchY;
					leaderDragging = true;
				}
				lastTouchY=touchY;
				// The toggle's hit area is the 32 by 32 square centred on the top-left corner of
				// toggleBounds, from (194, 219) to (226, 251).
				float toggleMinX = toggleBounds.left - 16 ;
				float toggleMinY = toggleBounds.top - 16;
				RectF toggleRect=new RectF(toggleMinX,toggleMinY,toggleMinX+32,toggleMinY+32);
				if (toggleRect.contains(touchX, touchY)) {
					musicEnabled=!musicEnabled;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (leaderboardBounds.contains(touchX, touchY)) {
					// The leaderboard follows the finger by the y change since the last move.
					leaderboardScrollY = (int) (leaderboardScrollY + touchY - dragAnchorY);
					dragAnchorY = touchY;
				}
				// The challenge list follows the vertical drag as well, measured from lastTouchY.
				if (friendsBounds.contains(touchX, touchY)) {
					scrollX = (int) (scrollX + touchY - lastTouchY);
				}
				lastTouchY=touchY;
				break;
			case MotionEvent.ACTION_UP:
				// Height left in the 320-unit panel after all friend rows; a value above the top
				// means the whole list fits.
				int newHeight = (int) (320-FacebookController.getFriendIds().size()*rowHeight);
				// A list pulled down past leaderboardBounds.top eases back to scrollMaxY over 500
				// ms; from 80 that is a scroll of -34.
				if(leaderboardScrollY>leaderboardBounds.top){
					yScroller.startScroll(0, leaderboardScrollY,0,scrollMaxY-leaderboardScrollY, 500);
				}
				// A list pushed up past its lowest offset eases back, to the panel top when the
				// whole list fits and to scrollMinY otherwise.
				if(leaderboardScrollY<scrollMinY){
					float top = leaderboardBounds.top;
					if(newHeight>top){
						yScroller.startScroll(0, leaderboardScrollY, 0, (int)top-leaderboardScrollY, 500);
						// Returning here skips the challenge list snap and the limit update for
						// this event.
						return;
					}
					yScroller.startScroll(0, leaderboardScrollY, 0, scrollMinY-leaderboardScrollY, 500);
				}
				
				int newWidth = 320-FacebookController.getChallengesById().size()*columnWidth;
				// The challenge list snaps the same way, using scrollMaxX, scrollMinX and the
				// challenge count.
				if(scrollX>scrollMaxX){
					xScroller.startScroll(0, scrollX,0,scrollMaxX-scrollX, 500);
				}
				if(scrollX<scrollMinX){
					if(newWidth>scrollMaxX){
						xScroller.startScroll(0, scrollX, 0, scrollMaxX-scrollX, 500);
						return;
					}
					xScroller.startScroll(0, scrollX, 0, scrollMinX-scrollX, 500);
				}
				break;
			}
			break;
		}
		// Limits for the next event: with bottom 320 and ten friends at 33 units, scrollMinY is
		// -10.
		scrollMinY = (int)(leaderboardBounds.bottom-FacebookController.getFriendIds().size()*rowHeight);
		scrollMinX = (int)(friendsBounds.bottom-FacebookController.getChallengesById().size()*columnWidth);
	}
	
	/**
	 * Handles a back request. It does nothing while the exit is already under way or the
	 * achievement popup shows, and first dismisses a rating dialog. An open overlay is reset, some
	 * followed by an interstitial, 115 returns to the panel, and otherwise the exit to the level
	 * map begins, which draw() completes once the fade-out finishes.
	 */
	@Override
	public void reset() {
		
		if(exitPending){
			return;
		}
		
		if(RateItDialog.alertLaunched){
			if(RateItDialog.inGameActive){
				rateItDialog.hideOverlay();
			} else{
				rateItDialog.ratingStage=false;
			}
			return;
		}
		
		if(AchievementManager.isShowing){
			return;
		}
		
		switch (currentScreen){
		case 116 :
			achievementScreen.reset();
			GameRenderer.showInterstitialIfReady();
			break;  
		case 118:
			shopScreen.reset();
			break;
		case 114:
			challengeScreen.reset();
			GameRenderer.showInterstitialIfReady();
			break; 
		case 113:
			askLifeScreen.reset();
			GameRenderer.showInterstitialIfReady();
			break; 
		// From the challenge list, back only switches to 117, the panel with no overlay.
		case 115 :
			currentScreen=117;
			break;
		default:
			// exitPending makes later back presses do nothing until draw() completes the exit.
			exitPending = true;
			showBottomPanel = true;
			showTopPanel = false;
			PackMenu.getGameState().idle=true;
			LevelScene.fadeOutAnimator.start();
			PackMenu.gameState.reset();
			break;
		}
	}
	
	/**
	 * Renders one frame and advances the panel's transitions. Layers, bottom to top: map
	 * background and butterfly, the clipped watch-video button, result plank, stars, panda and
	 * buttons, the snapshot and share button, social buttons, the current overlay, the leaderboard
	 * with its panda, the rating dialog, LevelScene.drawBackground(), the new pack alert and the
	 * achievement popup. Everything between the background and the rating dialog is skipped while
	 * needsReset holds. The last part restarts the intro tweens and runs any pending transition
	 * whose fade-out is done.
	 */
	@Override
	public void draw() {
		
		// The map index picks the background pair; an index outside 0 to 3 draws neither
		// background nor butterfly.
		int currentMap=LevelMapScreen.getMapIndex();
		switch(currentMap){
		case 0:
			SpriteRenderer.drawSprite(R.drawable.snow_bg, 240, 160, 480, 320, 0.5f, 0.5f);
			SpriteRenderer.drawSprite(R.drawable.levelup_bg_snow, 240, 160, 480, 320, 0.5f, 0.5f);
			butterflySprite.drawRowLoop(R.drawable.butterfly_onlevelup, 40-17, 160,40,40, 0.5f, 0.5f,4);
			break; 
		case 1:
			SpriteRenderer.drawSprite(R.drawable.green_bg, 240, 160, 480, 320, 0.5f, 0.5f);
			SpriteRenderer.drawSprite(R.drawable.levelup_bg_green, 240, 160, 480, 320, 0.5f, 0.5f);
			butterflySprite.drawRowLoop(R.drawable.butterfly_onlevelup, 40-17, 160,40,40, 0.5f, 0.5f,4);
			break;
		case 2:
			SpriteRenderer.drawSprite(R.drawable.green_bg2, 240, 160, 480, 320, 0.5f, 0.5f);
			SpriteRenderer.drawSprite(R.drawable.levelup_bg_autumn, 240, 160, 480, 320, 0.5f, 0.5f);
			butterflySprite.drawRowLoop(R.drawable.butterfly_onlevelup, 40-17, 160,40,40, 0.5f, 0.5f,4);
			break;
		case 3:
			SpriteRenderer.drawSprite(R.drawable.night_bg, 240, 160, 480, 320, 0.5f, 0.5f);
			SpriteRenderer.drawSprite(R.drawable.levelup_bg_night, 240, 160, 480, 320, 0.5f, 0.5f);
			butterflySprite.drawRowLoop(R.drawable.butterfly_onlevelup, 40-17, 160,40,40, 0.5f, 0.5f,4);
			break;
		}
		
		if(!needsReset){
			buttonScale=buttonPulseA.step(10, 0, 1, 10, 4);
			if(hudTween.isFinished()){
				// The clip confines the watch-video button and its label to a fixed region while
				// zoomTween moves them.
				SpriteRenderer.setClipRect(280, 90, 90, 200);
				zoomScale=zoomTween.step(10, 0, 1, 10, 4);
				if (Ad_Handler.hasInternetConn(context)) {
					float buttonAnim=1;
					// The pulse only runs once more than 3 seconds have passed since the last one;
					// with lastPulseSecond 100 it resumes at second 104, and buttonAnim stays 1 in
					// between.
					if (((System.currentTimeMillis()/1000) - lastPulseSecond) > 3) {
						buttonAnim = pulseTween.step(10, 0, 1,	15, 4);
						if (pulseTween.isFinished()) {
							lastPulseSecond = System.currentTimeMillis() / 1000;
							pulseTween.start();
						}
					}
					
					sparkleTime +=  GameRenderer.getFrameDelta()*0.00055555557f;
					// The video button appears only while the player has lives left;
					// dispatchTouch() applies the same test.
					if(GameRenderer.playerData.getLives()>0){
						watchVideoButton.setBoundsPivotQuiet(340/zoomScale,152, 35*buttonAnim, 35*buttonAnim, 0.5f, 0.5f);
						watchVideoButton.drawOutline();
						
						// With a reward video ready, the button is enabled with a 'Get 10' label
						// scaled by the pulse, and glitter follows once the zoom-in ends.
						if(IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus() && GameRenderer.playerData.getLives()>0){
							watchVideoButton.setEnabled(true);
							float buttonWidth = buttonAnim*60;
							float buttonHeight = buttonAnim*20;
							SpriteRenderer.drawSprite(R.drawable.get_coin, new float[]{340/zoomScale, 125, buttonWidth, GameRenderer.toGameWidth(buttonHeight), 0.5f, 0.5f});
							float[] pieBounds = new float[]{340/zoomScale,125,buttonWidth,buttonHeight,0.5f,0.5f};
							SpriteRenderer.convertSpriteCoords(pieBounds);
							float textX=pieBounds[0]+(pieBounds[2]*0.4f);
							float textY=pieBounds[1]+(pieBounds[3]*0.25f);
							TextStyles.poetsenFont20.drawText("Get 10",textX,textY, buttonAnim*0.4f, -4, -1, 0);
							if(zoomTween.isFinished()){
								glitterEmitter.drawMoving();
							}
						} 
						// With no video ready the button is disabled and the label shows the ad
						// manager's remaining time instead.
						if(!IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus()){
							watchVideoButton.setEnabled(false);
							SpriteRenderer.drawSprite(R.drawable.get_coin_1,340/zoomScale, 125,60, GameRenderer.toGameWidth(20), 0.5f, 0.5f);
							float[] pieBounds = new float[]{340/zoomScale,125,60,20,0.5f,0.5f};
							SpriteRenderer.convertSpriteCoords(pieBounds);
							float textX=pieBounds[0]+(pieBounds[2]*0.5f);
							float textY=pieBounds[1]+(pieBounds[3]*0.32f);
							TextStyles.poetsenFont20.drawText(""+ IGT_Ad_RewardVideoAdManager.getRemainingTime(),textX,textY, 0.4f, -4, -1, 0);
						}
					}
					
				} else { 
					// Offline the button is disabled and nothing of it is drawn.
					watchVideoButton.setEnabled(false); 
				}
				SpriteRenderer.disableScissor();
			}
			
			if(LevelScene.isReady()){
					
				//Panel Image
				SpriteRenderer.drawSprite(R.drawable.wood_onlevelsuccess, 240-15, 180, 150, 70,0.5f, 0.5f);
					
				LevelScene gameState=PackMenu.gameState;
				// Lower accumulator values earn more stars: at or under cameraX three, at or under
				// cameraY2 two, otherwise one.
				if(gameState.accumulator<=gameState.cameraX){
					SpriteRenderer.drawSprite(R.drawable.levelup_threestar, 220, 50, 140, 64,0.5f, 0.5f);
				} else if(gameState.accumulator<=gameState.cameraY2){
					SpriteRenderer.drawSprite(R.drawable.levelup_twostar, 220, 50, 140, 64,0.5f, 0.5f);
				} else {
					SpriteRenderer.drawSprite(R.drawable.levelup_onestar, 220, 50, 140, 64,0.5f, 0.5f);
				}

				// The panda plays the eating strip once, then the chewing strip until loopCount
				// reaches 2, then the jumping strip.
				if(!pandaSprite.done){
					pandaSprite.drawLoopOnce(R.drawable.panda_onlevelup_eat, 220, 130, 100, 110, 0.5f, 0.5f,4); 
				} else {
					if(pandaSprite.loopCount<2){
						pandaSprite.drawCountedLoop(R.drawable.panda_onlevelup_chew, 220, 130, 100, 110, 0.5f, 0.5f,4);
					} else { 
						pandaSprite.drawBobbingFree(R.drawable.panda_onlevelup_jump, 220, 130, 100, 110, 1.0f, 0.5f, 0.5f,4);
					}
				}
				
				// Three buttons 60 units apart, centred at 165, 225 and 285 and squashed by
				// buttonScale.
				retryButton.setBoundsFitted(165,230,35,35);
				retryButton.drawSquashed(buttonScale, 1.0f);
				menuButton.setBoundsFitted(225,230,35,35);
				menuButton.drawSquashed(buttonScale, 1.0f);
				nextButton.setBoundsFitted(285,230,35,35);
				nextButton.drawSquashed(buttonScale, 1.0f);
				
				
				SpriteRenderer.beginDrawing();
				SceneRenderer.rotateAroundPoint(65, 130,0, -15, 0, 0, 1);
				SpriteRenderer.drawSprite(R.drawable.white_screen, 65, 130, 127, 92, 0.5f, 0.5f);
				SpriteRenderer.drawTargetQuad(PackMenu.gameState.requestCode, 65, 130, 125, 90, 0.5f, 0.5f);
				SpriteRenderer.endDrawing();
				
				// Level snapshot shrinks towards its frame, then the share button appears.
				if(confettiX>60){
					long frameTime = GameRenderer.frameTime; 
					long startTime = GameRenderer.startTime;
					SpriteRenderer.beginDrawing();
					SceneRenderer.rotateAroundPoint(confettiX, confettiY,0, confettiRotation, 0, 0, 1);
					SpriteRenderer.drawTargetQuad(PackMenu.gameState.requestCode, confettiX, confettiY, confettiWidth, confettiHeight, 0.5f, 0.5f);
					SpriteRenderer.endDrawing();
					// Each frame moves the snapshot 2.5 units left; from x 240 that takes 72
					// frames to reach 60, ending with width 156, height 104, y about 130.5 and
					// rotation about -15, close to the 125 by 90 frame at (65, 130).
					confettiX -= 2.5f;
					if(confettiRotation>-15){
						confettiRotation -= 0.22f;
					}
					confettiY -= 0.41f;
					confettiWidth -= 4.5f;
					confettiHeight -= 3.0f;
				} else {
					// Once the snapshot has landed, the share button grows in with handScale,
					// tilted by -15 degrees like the frame.
					handScale=handTween.step(10, 0, 1, 10, 5);
					shareButton.setBoundsWithPivot(60+20, 160+20, 50, 30, 0.5f, 0.5f);
					SpriteRenderer.beginDrawing();
					SceneRenderer.rotateAroundPoint(60+20, 160+20,0, -15, 0, 0, 1);
					shareButton.drawScaled(handScale, 1, 1);
					SpriteRenderer.endDrawing();
				}
				
				if(FacebookController.isLoggedIn()){
					// Challenges stay disabled on a level whose game state has isFirstLevelFlag
					// set.
					if(!PackMenu.gameState.isFirstLevelFlag){
						challengeButton.setEnabled(true);
					} else {
						challengeButton.setEnabled(false);
					}
					askFriendsButton.setBoundsWithPivot(300, 305, 70, 30, 0.5f, 0.5f);
					askFriendsButton.drawLabel("Ask Friends",askFriendsButton.x, askFriendsButton.y-2, 0, buttonScale,0.3f,1866,1.0f);
					achievementsButton.setBoundsPivotQuiet(150, 305, 70, 30, 0.5f, 0.5f);
					achievementsButton.drawLabel("Achievements", achievementsButton.x, achievementsButton.y-2,0, buttonScale,0.3f,1866,1.0f);
					
					// buttonScale is replaced here, so the challenge button pulses with
					// buttonPulseB while the buttons drawn before it used buttonPulseA.
					if(!needsReset){
						buttonScale=buttonPulseB.step(10, 0, 1, 10, 4);
					}
					
					challengeButton.setBoundsWithPivot(225, 300, 70, 30, 0.5f, 0.5f);
					challengeButton.drawLabel("Challenge",challengeButton.x, challengeButton.y-2, 0, buttonScale,0.3f,1866,1.0f);
				} else {
					// Logged out, only the achievements button shows, moved to the centre at x
					// 225.
					challengeButton.setEnabled(false);
					achievementsButton.setBoundsPivotQuiet(225, 305, 70, 30, 0.5f, 0.5f);
					achievementsButton.drawLabel("Achievements", achievementsButton.x, achievementsButton.y-2,0, buttonScale,0.3f,1866,1.0f);
				}
					
			} else {
				SpriteRenderer.drawSprite(R.drawable.wood_onlevelfail, 210, 180, 150, 70,0.5f, 0.5f);
				pandaSprite.drawRowLoop(R.drawable.panda_crying,205,140,100,110,0.5f,0.5f,4);
				// The layout depends on whether next is enabled: three buttons at 145, 205 and
				// 265, or retry and menu alone at 170 and 220.
				if(nextButton.isEnabled()){
					retryButton.setBoundsFitted(145,230,35,35);
					retryButton.drawSquashed(buttonScale, 1.0f);
					menuButton.setBoundsFitted(205,230,35,35);
					menuButton.drawSquashed(buttonScale, 1.0f);
					nextButton.setBoundsFitted(265,230,35,35);
					nextButton.drawSquashed(buttonScale, 1.0f);
				} else {
					retryButton.setBoundsFitted(170,230,35,35);
					retryButton.drawSquashed(buttonScale, 1.0f);
					menuButton.setBoundsFitted(220,230,35,35);
					menuButton.drawSquashed(buttonScale, 1.0f);
				}
				
				if(FacebookController.isLoggedIn()){
					if(!PackMenu.gameState.isFirstLevelFlag){
						challengeButton.setEnabled(true);
					} else {
						challengeButton.setEnabled(false);
					}
					askFriendsButton.setBoundsWithPivot(270, 305, 70, 35, 0.5f, 0.5f);
					askFriendsButton.drawLabel("Ask Friends",askFriendsButton.x, askFriendsButton.y-2, 0, buttonScale,0.3f,1866,1.0f);
					achievementsButton.setBoundsPivotQuiet(120, 305, 70, 35, 0.5f, 0.5f);
					achievementsButton.drawLabel("Achievements", achievementsButton.x, achievementsButton.y-2,0, buttonScale,0.3f,1866,1.0f);
					
					if(!needsReset){
						buttonScale=buttonPulseB.step(10, 0, 1, 10, 4);
					}
					
					challengeButton.setBoundsWithPivot(195, 300, 70, 35, 0.5f, 0.5f);
					challengeButton.drawLabel("Challenge",challengeButton.x, challengeButton.y-2, 0, buttonScale,0.3f,1866,1.0f);
				} else {
					challengeButton.setEnabled(false);
					achievementsButton.setBoundsPivotQuiet(195, 305, 70, 35, 0.5f, 0.5f);
					achievementsButton.drawLabel("Achievements", achievementsButton.x, achievementsButton.y-2,0, buttonScale,0.3f,1866,1.0f);
				}
			}
			
			// Overlays draw over the panel but under the leaderboard; 115 is the challenge list
			// drawn by this class.
			switch(currentScreen){ 
			case 116:
				achievementScreen.draw();
				break;
			case 118:
				shopScreen.draw();
				break;
			case 115:
				drawChallengeList();
				break;
			case 114:
				challengeScreen.draw();
				break;
			case 113:
				askLifeScreen.draw();
				break;
			}
			
		    // The panda body goes under the leaderboard and the animated panda over it.
		    SpriteRenderer.drawSprite(R.drawable.pandabody_onboard,385-panelOffsetX, 480-228.5f, 70, 77,0.5f, 0.5f);

		    drawLeaderboard();
			
		    pandaOnboardSprite.drawRowLoop(R.drawable.panda_onboard, 385-panelOffsetX, 480-228.5f, 70, 77, 0.5f, 0.5f,3);
		} 
		// The rating dialog is drawn even while needsReset holds.
		if(RateItDialog.alertLaunched){
			rateItDialog.render();
		}
		LevelScene.drawBackground(showTopPanel, showBottomPanel);
	
		// When the end panel animation finishes during a reset, every intro tween restarts from
		// the beginning.
		if (LevelScene.endPanel.isFinished() && needsReset) {
			buttonPulseA.start();
			zoomTween.start();
			pulseTween.start();
			buttonPulseB.start();
			fadeTween.start();
			hudTween.start();
			needsReset=false;
		} 
		// Menu return: the level map is shown (screen 101, mode 3) with its scroll animation
		// started.
		if (LevelScene.fadeOutAnimator.isFinished() && menuReturnPending) {
			LevelMapScreen.levelLoading = true;
			LevelMapScreen.levelReady = false;
			LevelScene.endPanel.start();
			GameActivity.getMenuPanel().levelMapScreen.initButtons();
			LevelMapScreen.needsScrollUpdate = true;
			GameScene.setCurrentScreen(101);
			PackMenu.setMode(3);
			PackMenu.getGameState().idle = true;
			GameActivity.getMenuPanel().levelMapScreen.scrollTween.start();
			listTween.start();
			buttonScale=0;
			menuReturnPending = false;
		}

		// Launch the next level once the fade-out is done.
		if (LevelScene.fadeOutAnimator.isFinished() && nextPending) {
			PackMenu.getGameState().idle = true;
			PackMenu.setMode(0);
			// The level map state is pointed at the game state's pack and level before that level
			// is started.
			PackMenuScreen.setCurrentPack(PackMenu.getGameState().packNumber);
			LevelMapScreen.setSelectedLevel(PackMenu.getGameState().levelIndex);
			LevelMapScreen.updateScrollBounds();
			PackMenu.getGameState().startLevel(PackMenuScreen.getCurrentPack(),	LevelMapScreen.getSelectedLevel());
			listTween.start();
			nextPending = false;
			buttonScale=0;
		}

		// Retry sets LevelScene's flags, mode 0 and hintsLoaded; unlike next, it starts no level
		// here.
		if (LevelScene.fadeOutAnimator.isFinished() && retryPending) {
			LevelScene.introDone = true;
			LevelScene.bonusLabelShown = false;
			LevelScene.endPanel.start();
			PackMenu.getGameState().idle=true;
			PackMenu.setMode(0);
			listTween.start();
			PackMenu.getGameState().hintsLoaded = true;
			retryPending = false;
			buttonScale=0;
		}

		// Exit after back: the level map is shown, an interstitial may appear, and exitPending is
		// cleared so reset() works again.
		if (LevelScene.fadeOutAnimator.isFinished() && exitPending) {
			GameController.setScreenState( 0);
			GameActivity.getMenuPanel().levelMapScreen.initButtons();
			GameRenderer.showInterstitialIfReady();
			LevelMapScreen.needsScrollUpdate = true;
			GameScene.setCurrentScreen(101);
			PackMenu.setMode(3);
			onPause();
			
			LevelMapScreen.levelLoading=true;
			LevelMapScreen.levelReady=false;
			exitPending=false;
			LevelScene.endPanel.start();
		} 
		// The alert waits behind the rating dialog and resumes once the dialog is gone.
		if(newPackAlert && !RateItDialog.alertLaunched){
			drawNewPackAlert();
		}
		// Pending achievements show only on a completed level with no pack alert and no rating
		// dialog. Otherwise the showing flag is cleared on each frame, except while the pack alert
		// is drawn.
		if(LevelScene.levelComplete && !newPackAlert && !RateItDialog.alertLaunched){
			AchievementManager.drawPopup();
		} else if(!newPackAlert || RateItDialog.alertLaunched){
			AchievementManager.isShowing=false;
		}
	}
	/**
	 * Forwards touch point to each button, triggering the firing any actions as
	 * required.
	 * 
	 * @param x
	 *            The x-coordinate of the touch.
	 * @param y
	 *            The y-coordinate of the touch.
	 * @param eventType
	 *            The type of touch event to forward to each button: 0
	 *            (touch down) or 1 (touch up).
	 */
	public void dispatchTouch(float x, float y, int eventType) {
		// Buttons ignore input while a transition waits for its fade-out, so a second tap cannot
		// queue another.
		if(retryPending || nextPending || menuReturnPending){
			return;
		}
		
		// Share responds only in the star result layout, the only one that draws it.
		if(LevelScene.isReady()){
			shareButton.onTouch(x,y,eventType);
		}
		
		// The challenge list captures the panel: only its close button gets the touch.
		switch (currentScreen) {
		case 115:
        	closeChallengeButton.onTouch(x,y,eventType);
        	return;
		}
		if(GameRenderer.playerData.getLives()>0 ){
		watchVideoButton.onTouch(x,y,eventType);
		}
	    retryButton.onTouch(x,y,eventType);
	    menuButton.onTouch(x,y,eventType);
	    nextButton.onTouch(x,y,eventType);
	    achievementsButton.onTouch(x,y,eventType);
	    alertCloseButton.onTouch(x,y,eventType);
	    // Social buttons respond only when logged in and the connect button only when logged out,
	    // matching what draw() shows.
	    if(FacebookController.isLoggedIn()){
		    challengeButton.onTouch(x, y, eventType);
		    askFriendsButton.onTouch(x, y, eventType);
	    }
	    if(!FacebookController.isLoggedIn()){
	    	fbConnectButton.onTouch(x,y,eventType);
	    }
	}
	
	/**
	 * Called by draw() when the exit transition completes; it does nothing.
	 */
	public void onPause(){
	}
 
	
	/**
	 * Draws the challenge list overlay for currentScreen 115 with its close button. Rows come from
	 * FacebookController.getChallengesById() in map order, start at scrollX and sit 50 units apart
	 * (friendDimensionX / 4); with scrollX 97 they are centred at 97, 147, 197 and so on. Each
	 * row's position is stored in the setting's scaleX and scaleY.
	 */
	public void drawChallengeList(){
		
		SpriteRenderer.drawSprite(R.drawable.black_tint,0,0,480,320,0.5f);
		
		listTween.step(10, 0, 270, 10, 5);
		SpriteRenderer.drawSprite(R.drawable.alert_vertical_bg, 180, 150, 240, 240, 0.5f,0.5f);
		TextRenderer2.drawText2("Challenge",180, 35, 0.4f, 0,TextStyles.whitePaint30,2);
		
		// xScroller is scrolled on its y axis, so getCurrY() gives the new offset.
		if (xScroller.computeScrollOffset()) {
			scrollX = xScroller.getCurrY();
		}
		
		float friendListOffsetX=scrollX;
		
		float friendDimensionX=200;
		float friendDimensionY=40;
		
		float friendValOffsetY=12.5f;
		
		float friendTokenOffsetY=18;
		
		// Each entry is fetched again by key; its user email picks the photo and its token is the
		// label.
		Iterator<Map.Entry<String, SocialSettings>> iter = FacebookController.getChallengesById().entrySet().iterator();
		SpriteRenderer.setClipRect(45,70, 270,175);
		SocialSettings currSetting;
		while (iter.hasNext()) {
		    Map.Entry<String, SocialSettings> entry = iter.next();
		    currSetting=FacebookController.getChallengesById().get(entry.getKey());
		    SpriteRenderer.drawCenteredSprite(R.drawable.scroll_bar, 180, friendListOffsetX,friendDimensionX, friendDimensionY);
		    SpriteRenderer.drawBitmapPrepared(FacebookController.getFriendPhoto(currSetting.userEmail), 110-20, friendListOffsetX-friendValOffsetY, friendDimensionY*0.8f, friendDimensionY*0.8f, 0.5f, 0.5f);
		    TextStyles.poetsenFont20.drawText(currSetting.userToken, 125, friendListOffsetX-friendTokenOffsetY, 0.3f, 0, Color.rgb(255, 50, 187), 2);
		    currSetting.scaleX=180 ;
		    float rowY=friendListOffsetX+9;
		    currSetting.scaleY=rowY;
		    // Enabled challenges show a coin with the day count, the timer text when there is one,
		    // and a play button; others show a blank brown button.
		    if(currSetting.isEnabled){
		    	SpriteRenderer.drawCenteredSprite(R.drawable.coin, 180+74-60, rowY-9, 38, 38);
		    	TextStyles.subtitleFont30.drawText(""+currSetting.dayCount, currSetting.scaleX+76-60, currSetting.scaleY-25, 0.3f, 0, Color.rgb(112, 146, 190), 0);
		    	if(currSetting.timer.getTimeText()!=null){
			    	TextStyles.subtitleFont30.drawText(currSetting.timer.getTimeText(), currSetting.scaleX-60,currSetting.scaleY-6, 0.3f, 0, Color.rgb(112, 146, 190), 0);
			    }
		    	SpriteRenderer.drawSprite(R.drawable.challenge_play,currSetting.scaleX-28, currSetting.scaleY-10, 56, 20);
		    } else {
		    	SpriteRenderer.drawSprite(R.drawable.btn_blank_brown,180-28, rowY-10, 56, 20);
		    }
		    friendListOffsetX+=friendDimensionX/4;
		}
		// The clip is lifted with a direct GL call so the close button is not clipped.
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		closeChallengeButton.drawOutline();
		
	}
	
	/**
	 * Builds the sub-screens' views, the default users, the tweens, the textures and every button
	 * with its listener; it has to run before draw() or dispatchTouch(), which use all of them.
	 */
	public void createButtons(){
		ShapeRenderer.initGl();
		challengeScreen.initViews();
		askLifeScreen.initButtons();
		achievementScreen.init();
		userEntries=new UserEntry();
		userEntries.loadDefaultUsers();
		rateItDialog.createButtons();
		
		zoomTween=new Tween();
		
		pulseTween=new Tween();
		
		handTween=new Tween();
		
		buttonPulseA=new Tween();
		buttonPulseB=new Tween();
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_bg,480,320);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_bg_autumn,480,320);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_bg_green,480,320);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_bg_night,480,320);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_bg_snow,480,320);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_threestar,400,167);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_twostar,400,167);
		SpriteRenderer.loadResourceTexture(R.drawable.levelup_onestar,400,167);
		SpriteRenderer.loadResourceTexture(R.drawable.fb_rect,200,80);
		SpriteRenderer.loadResourceTexture(R.drawable.tick_box,64,64);
		SpriteRenderer.loadResourceTexture(R.drawable.tick_mark,40,40);
		SpriteRenderer.loadResourceTexture(R.drawable.challenge_play,100,50);
		SpriteRenderer.loadResourceTexture(R.drawable.fb_bg,120,320); 
		
		SpriteRenderer.loadResourceTexture(R.drawable.wood_onlevelfail,256,256);
		SpriteRenderer.loadResourceTexture(R.drawable.wood_onlevelsuccess,256,256);
		SpriteRenderer.loadResourceTexture(R.drawable.wood_in_levelup_water_snow,300,120);
		SpriteRenderer.loadResourceTexture(R.drawable.wood_in_levelup_water_green,300,120);
		SpriteRenderer.loadResourceTexture(R.drawable.wood_in_levelup_water_night,300,120);
		
		SpriteRenderer.loadResourceTexture(R.drawable.butterfly_onlevelup,680,85);
		
		SpriteRenderer.loadResourceTexture(R.drawable.scroll_bar_1,160,60);
		
		SpriteRenderer.loadResourceTexture(R.drawable.coin_150,40,40);
		
		SpriteRenderer.loadResourceTexture(R.drawable.btn_next,64,64);
		
		retryButton = new Button2(R.drawable.btn_retry);
		  retryButton.setEnabled(true);
	      retryButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	            SoundPlayer.playSound(SoundPlayer.btnClickSound);
	            // With no lives, retry skips the fade: the map opens at once with the shop overlay
	            // (118).
	            if(GameRenderer.playerData.getLives()<=0){
	            	// No lives left: return to the map and open the shop.
	            	GameActivity.getMenuPanel().levelMapScreen.initButtons();
					LevelMapScreen.needsScrollUpdate = true;
					GameScene.setCurrentScreen(101);
					PackMenu.setMode(3);
					GameActivity.getMenuPanel().levelMapScreen.scrollTween.start();
					LevelMapScreen.levelLoading = true;
					LevelMapScreen.levelReady = false;
					LevelScene.endPanel.start();
					currentScreen=118;
					ShopScreen.setState(currentScreen);
					LevelMapScreen.overlayActive = true;
					GameScene.shopScreen.panelOpen = true;
	            } else {
		            // Otherwise the retry waits for the fade-out, and draw() completes it.
		            retryPending = true;
		            showBottomPanel = true;
		            showTopPanel = false;
		            LevelScene.fadeOutAnimator.start();
	            }
	            // The game state is reset on both paths.
	            PackMenu.gameState.reset();
	         }

	      });
	      
	      menuButton = new Button2(R.drawable.btn_menu);
	      menuButton.setEnabled(true);
	      menuButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	         	// Menu always fades out first and offers an interstitial before draw() returns to
	         	// the map.
	         	showBottomPanel = true;
	            showTopPanel = false;
	            LevelMapScreen.needsScrollUpdate = true;
	            LevelScene.fadeOutAnimator.start();
	 			// Set menu return pending state.
	 			menuReturnPending = true;
	 			GameRenderer.showInterstitialIfReady();
	 			PackMenu.gameState.reset();
	         }

	      });
	      
	      nextButton = new Button2(R.drawable.btn_next);
	      nextButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	// Same lives check and shop path as retry; with lives left, nextPending makes
	        	// draw() start the next level after the fade.
	        	if(GameRenderer.playerData.getLives()<=0){
	            	// No lives left: return to the map and open the shop.
	            	GameActivity.getMenuPanel().levelMapScreen.initButtons();
					LevelMapScreen.needsScrollUpdate = true;
					GameScene.setCurrentScreen(101);
					PackMenu.setMode(3);
					GameActivity.getMenuPanel().levelMapScreen.scrollTween.start();
					LevelMapScreen.levelLoading = true;
					LevelMapScreen.levelReady = false;
					LevelScene.endPanel.start();
					currentScreen=118;
					ShopScreen.setState(currentScreen );
					LevelMapScreen.overlayActive = true;
					GameScene.shopScreen.panelOpen = true;
	            } else {
		        	showBottomPanel = true;
		        	showTopPanel = false;
		            LevelScene.fadeOutAnimator.start();
		            nextPending = true;
	        	}
	        	PackMenu.gameState.reset();
	         }

	          
	      });
	      
	      
	      achievementsButton = new Button2(R.drawable.btn_blank_green);
	      achievementsButton.setEnabled(true);
	      achievementsButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	// 116 shows the achievements overlay, with its animators reset so it plays from
	        	// the start.
	        	currentScreen=116;
	        	AchievementRegistry.resetAnimators();
	         }
	      });
	      
	      //Alert Close Button
	      alertCloseButton = new Button2(R.drawable.btn_alert_close);
		  alertCloseButton.setEnabled(true);
		  alertCloseButton.setBoundsWithPivot(350+8,0+20, 30, 30, 0.5f, 0.5f);
	      alertCloseButton.setListener(new ButtonListener() {
	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	// 117 matches no overlay case, so the panel takes input and nothing extra is
	        	// drawn.
	        	currentScreen = 117;
	         }
	      });
	      //FB Connect Button
	      fbConnectButton = new Button2(R.drawable.btn_fbconnect);
		  fbConnectButton.setEnabled(true);
		  // Placed under the leaderboard and shifted by panelOffsetX like the column.
		  fbConnectButton.setBoundsWithPivot(445-panelOffsetX, 285, 60, GameRenderer.toGameHeight(60, 29), 0.5f, 0.5f);
	      fbConnectButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	// The connect, ask-friends, challenge and watch-video buttons each show message
	        	// 462 and stop when offline.
	        	if (!Ad_Handler.hasInternetConn(context)) {
	        		GameRenderer.showMessage(462);
					return;
				}
	        	FacebookController.login(new FacebookController.LoginListener() {
	        		@Override
	                public void onError() {
	                    // Ignore
	                } 

	                @Override
	                public void onSuccess() {
	                    // Ignore
	                }

	                @Override
	                public void onCancel() {
	                    // Ignore
	                } 
	            });
	        	// The login result is not used; the pending flag alone makes drawLeaderboard()
	        	// fetch scores once logged in.
	        	friendsRequestPending=true;
	         }

	      });
	      
	      closeChallengeButton = new Button2(R.drawable.btn_alert_close);
		  closeChallengeButton.setEnabled(true);
		  // Close button of the challenge list; 117 returns to the panel.
		  closeChallengeButton.setBoundsFitted(450-172, 54, 23, 23);
		  closeChallengeButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	 SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	 currentScreen=117;
	         }

	      }); 
		  
		  shareButton = new Button2(R.drawable.share);
		  shareButton.setEnabled(true);
		  shareButton.setListener(new ButtonListener() {
	
	         @Override
	         public void onClick(Button2 button) {
	        	 // Share shows a toast offline, shares at once when logged in, and otherwise logs
	        	 // in first and shares on success.
	        	 if (!Ad_Handler.hasInternetConn(context)) {
	 				Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
	 				return;
	 			}
	        	 if (FacebookController.isLoggedIn()) {
	        		sharePhoto(); 
	        	 } else{
	        		 FacebookController.login(new FacebookController.LoginListener() {
		        		@Override
		                public void onError() {
		                    // Ignore
		                } 
	 
		                @Override
		                public void onSuccess() {
		                	sharePhoto();
		                }
	
		                @Override
		                public void onCancel() {
		                    // Ignore
		                } 
		            });
	        	 }
	        	 friendsRequestPending=true;
	         }
	
	      });
		  
		  askFriendsButton = new Button2(R.drawable.btn_blank_green);
		  askFriendsButton.setEnabled(true);
		  askFriendsButton.setBoundsWithPivot(300, 305, 70, 35, 0.5f, 0.5f);
		  askFriendsButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	if (!Ad_Handler.hasInternetConn(context)) {
	        		GameRenderer.showMessage(462);
					return;
				}
	        	// Message 132 goes to the activity's UI handler before the ask-life overlay's
	        	// slide starts with start 90 and target 0.
	        	GameActivity.uiHandler.sendEmptyMessage(132);
	        	askLifeScreen.slideAnim.start();
	        	askLifeScreen.animStart=90;
	       	 	askLifeScreen.animTarget=0;
	       	 	askLifeScreen.animStep=8;
	       	 	// Clear any previous friend selection.
	       	 	List<String> entries=FacebookController.getSelectedFriendNames();
	       	 	float listSize=entries.size();
	       	 	// Each selected name is looked up as a friend record and deselected, so the
	       	 	// overlay opens with an empty selection.
	       	 	for (int i = 0; i < listSize; i++) {
	       	 		FriendRecord record = FacebookController.getFriendById(entries.get(i));
	       	 		if (record.isSelected) {
	       	 			record.isSelected =false;
	       	 		}
	       	 	}
	       	 	
		         askLifeScreen.selectedFriends.clear();
		         askLifeScreen.sendButton.setEnabled(true);
		         currentScreen=113;
	        
	         }
		  });
	      
		  challengeButton = new Button2(R.drawable.btn_blank_green);
		  challengeButton.setEnabled(true);
		  challengeButton.setBoundsWithPivot(225, 300, 70, 35, 0.5f, 0.5f);
		  challengeButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	if (!Ad_Handler.hasInternetConn(context)) {
	        		GameRenderer.showMessage(462);
					return;
				}
	        	GameActivity.uiHandler.sendEmptyMessage(132);
	        	challengeScreen.slideAnim.start();
	        	challengeScreen.startOffset=270;
	       	 	challengeScreen.targetOffset=360;
	       	 	challengeScreen.slideSpeed=8;
	       	 	
	       	 	// Clear any previous friend selection.
	       	 	List<String> entries=FacebookController.getAllFriendNames();
	       	 	float listSize=FacebookController.getAllFriendNames().size();
	       	 	for (int i = 0; i < listSize; i++) {
	       	 		FriendRecord record = FacebookController.getFriendById(entries.get(i));
	       	 		// Records missing from the friend map are skipped.
	       	 		if (record!=null && record.isSelected) {
	       	 			record.isSelected =false;
	       	 		}
	       	 	} 
	       	 	
		         challengeScreen.selectedIds.clear();
		         currentScreen=114;
		         challengeOpened=true;
	        
	         }
		  });
		  
		  //watchVideoButton
		  watchVideoButton = new Button2(R.drawable.btn_watchvideo);
		  watchVideoButton.setEnabled(true);
		  watchVideoButton.setListener(new ButtonListener() {

	         @Override
	         public void onClick(Button2 button) {
	        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        	if (!Ad_Handler.hasInternetConn(context)) {
	        		GameRenderer.showMessage(462);
					return;
				}
	        	// When no reward video is cached, one is requested and message 463 shown, and the
	        	// tap does nothing more.
	        	if(!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()){
	        		IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
	        		GameRenderer.showMessage(463);
	        		return;
	        	} 
	        	GameRenderer.lifeRewardPending = false; 
	            GameRenderer.rewardPending = true;
				IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
	         }
		  });
	}
	
	 /**
	  * Reports whether the Facebook app package is installed: getApplicationInfo() throws
	  * NameNotFoundException when it is not.
	  */
	 boolean isFacebookInstalled(){
		   boolean is=false;
		    
		    try {
		     context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);     
		     System.out.println(" FB IS IN");
		     is=true;
		    }
		    catch (PackageManager.NameNotFoundException e) {
		     System.out.println(" FB IS not IN");
		     is=false;
		    }
		    
		    return is;
		   
		  } 
	 
	 
	/**
	 * Shares the level picture, LevelScene.backgroundBitmap, as a user-generated photo through the
	 * share dialog, or shows a toast when the app is missing.
	 */
	void sharePhoto() {
		Bitmap image=LevelScene.backgroundBitmap;
		SharePhoto photo = new SharePhoto.Builder()
			    .setBitmap(image)
			    .setUserGenerated(true)
			    .build();
		SharePhotoContent content = new SharePhotoContent.Builder()
			.addPhoto(photo)
			.build();
		//Open Graph
		ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
		    .putString("og:type", "brainypanda.image")
		    .putString("og:title", "Brainy Panda")
		    .putString("og:description", "Completed Level")
		    .build();
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
		    .setActionType("brainypanda.share")
		    .putObject("brainypanda", object)
		    .putPhoto("image", photo)
		    .build();
		ShareOpenGraphContent openGraphcontent = new ShareOpenGraphContent.Builder()
		    .setAction(action)
		    .setPreviewPropertyName("image")
		    .build();
		
		if(isFacebookInstalled()){
			// context has to be an Activity here, or the cast throws.
			ShareDialog shareDialog = new ShareDialog((Activity) context);
			shareDialog.show(content);
		}  else {
			Toast.makeText(context, "App Not Installed ", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	

	/**
	 * Refreshes leaderboard scores. Offline it only updates the 'Me' entry of UserEntry.allUsers
	 * with the saved star total, sorts that list highest first and leaves the pending flag as it
	 * was. Online it starts a worker thread that sends all friend ids as JSON, turns each returned
	 * record into an ImageEntry in fetchedEntries, then raises entriesReady and starts
	 * scrollTween; drawLeaderboard() picks the entries up on a later frame.
	 */
	public void loadFriendScores() { 
		if (!Ad_Handler.hasInternetConn(context)) {
			for(int u=0;u<UserEntry.allUsers.size();u++){
				if(UserEntry.allUsers.get(u).name.equalsIgnoreCase("Me") ){
					UserEntry.allUsers.get(u).score=GameProgress.getPrefs().getInt("Total Stars", 0, true);
				}
			}
			
			Collections.sort(UserEntry.allUsers, new Comparator<UserEntry>() {
		        @Override
		        public int compare(final UserEntry object1, final UserEntry object2) {
		        	int p1=object1.score;
		        	int p2=object2.score;
		            return p1 == p2 ? 0 : p1 < p2 ? 1 : -1;
		        }
			});
			return;
		}
		
		// Cleared on the calling thread right before the start. The worker thread may set it back
		// to true on failure.
		friendsRequestPending = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					// The body holds update 2, the id of the friend named 'Me' as scr_fbid and all
					// ids joined by commas as scr_friendids.
					JSONObject postDataParams=new JSONObject();
					postDataParams.put("update", 2);
					String comma_SPRT_fbIds="";
					for(int i=0;i<FacebookController.getSortedFriends().size();i++){
						String fbId= FacebookController.getSortedFriends().get(i).friendId;
						if(FacebookController.getSortedFriends().get(i).friendName.equals("Me")){
							postDataParams.put( "scr_fbid",FacebookController.getSortedFriends().get(i).friendId);
						}
						// Commas go between ids only, so ids a, b and c give 'a,b,c'.
						if(comma_SPRT_fbIds.length()>0){
							comma_SPRT_fbIds +=","+fbId;
						} else {
							comma_SPRT_fbIds=fbId;
						}
					}
					postDataParams.put( "scr_friendids",comma_SPRT_fbIds);
					String mylink="https://leaderboard.example/scores/gamescore.php";
		            URL url = new URL(mylink);
					// The connection is wrapped for performance monitoring and closed in the
					// finally block.
					urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream());
					os.write(postDataParams.toString());
					os.flush();
					// The whole response is read line by line into one string, without line
					// breaks, and parsed as one JSON object.
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder stringBuilder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						stringBuilder.append(line);
					}
					String result = stringBuilder.toString();
					
					JSONObject json = new JSONObject(result);
					// success is read as a string and counts only when it says true in any case;
					// any other value leaves fetchedEntries untouched.
					if (Boolean.parseBoolean(json.getString("success"))) {
						JSONArray jArray = json.getJSONArray("data");
						fetchedEntries.clear();	
						System.out.println("Called Success");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
							ImageEntry image = new ImageEntry();
							System.out.println("Called +++ JSON" + jobj);
							// Each record's scr_fbid has to match a known friend and scr_star has
							// to be an integer string; otherwise the catch below runs.
							image.imagePath=jobj.getString("scr_fbid");
							image.imageName = FacebookController.getFriendById(image.imagePath).friendName;
							image.bitmap = FacebookController.getFriendPhoto(image.imagePath);
							image.zOrder = Integer.parseInt(jobj.getString("scr_star"));
							fetchedEntries.add(image);
						}
						entriesReady = true;
						scrollActive = true;
						scrollTween.start();
						friendsRequestPending=false;
					} else {
						System.out.println("Called Not Avail " + json);
					}
				} catch (Exception e) {
					System.out.println("Called Exception "+e.toString());
					// Any failure, from network to parsing, raises the pending flag again, so
					// drawLeaderboard() retries while friendEntries is empty.
					friendsRequestPending=true;
					e.printStackTrace();
				} finally {
					if (urlConnection != null)
	                    urlConnection.disconnect();
				}
			}
		}).start();
	}
	
	/**
	 * Draws the new pack banner over a dark tint: it slides down to y 30, stays, then slides off
	 * upward. While it is fully in, AchievementManager.isShowing is set, which makes onTouch() and
	 * reset() ignore input. When the slide-out ends, all alert state is reset for the next alert
	 * and newPackAlert is cleared.
	 */
	public void drawNewPackAlert(){
		float animVal=1;
		if(packIn){
			animVal=packSlideIn.step(10, 0, 1, 10, 4);
		} else {
			// The slide-out runs the factor from 1 to -5, moving the banner from y 30 to -150,
			// above the screen.
			animVal=packSlideOut.step(10, 1, -5, 10, 4);
		}
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
		float animY=30*animVal;
		float[] pieBounds = new float[]{145+95,animY,145,99,0.5f,0.5f};
		SpriteRenderer.convertSpriteCoords(pieBounds);
		SpriteRenderer.drawSprite(R.drawable.chain_bar, 145+95,animY, 145, 99, 0.5f, 0.5f);
		// The text is anchored at the middle of the bar's width and 65% of its height after
		// conversion.
		float textX=pieBounds[0]+(pieBounds[2]*0.5f);
		float textY=pieBounds[1]+(pieBounds[3]*0.65f);
		TextStyles.smallFont20.drawText(" New Pack Unlocked ", textX,textY, 0.6f, -4, -1, 0);
		
		// Runs once per alert: the moment the banner settles starts the 1.5 second hold.
		if(packSlideIn.isFinished() && packTimerPending){
			AchievementManager.isShowing=true;
			newPackTime=System.currentTimeMillis();			
			packTimerPending=false;
		}

		if(packSlideOut.isFinished() && !packIn){
			packSlideIn.start();
			packSlideOut.start();
			packIn=true;
			packTimerPending=true;
			newPackAlert=false;
			AchievementManager.isShowing=false;
		}
		
		// Keep the alert shown for 1.5 seconds before sliding it out.
		if((System.currentTimeMillis()-newPackTime>1500) && !packTimerPending){
			packIn=false;
		}
	}
	
}
