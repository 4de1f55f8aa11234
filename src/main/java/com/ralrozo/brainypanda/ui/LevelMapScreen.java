/*
 * Shows the level-select map for the current pack and handles input on it. The map scrolls
 * sideways, and draws the pack's ground strip, one button per level showing its locked, pressed or
 * starred state, and a lives and coins bar along the top. A tap flows from onTouch through
 * dispatchTouch (bar buttons) and handleLevelTouch, which sets pressed, released and clicked flags
 * on the pack's layers; drawMap then waits for the release animation to end and shows the locked
 * popup, opens the shop, or calls startSelectedLevel. startSelectedLevel asks buildLevelSegments
 * to join the chosen level's ground with pieces of its neighbours and passes the result to the
 * LevelChosenListener. Most state is static or lives on PackMenu layers, so initButtons,
 * loadLevelData (starting at 0) and setLevelListener must all run before draw, touches or a level
 * start.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;

import ads.util.AssetReader;
import app.core.lib.gl.geometry.PathBuilder;
import app.core.lib.gl.geometry.PathPoint;
import app.core.lib.gl.geometry.PathShape;
import app.core.lib.gl.geometry.Polygon;
import app.brush.Brush;
import app.core.lib.gl.geometry.GlStateTracker;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelMapScreen implements Screen{

	/**
	 * Passed with levelLoading to LevelScene.drawBackground every frame; set to true both when a
	 * level starts and when reset leaves the map.
	 */
	public static boolean levelReady;

	/**
	 * Static and set by each constructor call; used to list the ground assets and to build the
	 * gesture detector.
	 */
	private static Context appContext;
	/**
	 * Index of the last unlocked level tapped, written by handleLevelTouch and read by
	 * startSelectedLevel and buildLevelSegments.
	 */
	private static int selectedLevel;
	private static int mapIndex;

	public static boolean levelLoading;
	/**
	 * The scroll offset is clamped to the range from -maxScroll to 0; the constructor sets this to
	 * 1440.
	 */
	private static float maxScroll;
	/**
	 * Horizontal shift of the whole map in design units. Every write in this class clamps it to at
	 * most 0, so the map only moves left of its start.
	 */
	private static float scrollOffset;
	/**
	 * Grows by frame time in drawMap until it reaches 1.
	 */
	protected static float fadeProgress = 0f;

	/**
	 * Ground layouts keyed by asset file name, filled by loadLevelData.
	 */
	public static HashMap<String, BoardData> levelCache = new HashMap<String, BoardData>();
	/**
	 * While true, touches and reset go to the shop screen instead of the map, and scrollMap does
	 * nothing.
	 */
	public static boolean overlayActive = false;


	Sprite levelInfoPopup;
	PandaSprite lifeAnimator;
	PandaSprite coinAnimator;
	/**
	 * While true, the "Complete the previous level" popup is drawn and onTouch drops every event.
	 */
	boolean showLockedPopup;

	/**
	 * Design-space x of the last ACTION_DOWN, compared with the ACTION_UP x to tell a tap from a
	 * drag.
	 */
	private float touchDownX;
	private boolean tapInProgress=false;
	/**
	 * Scales the horizontal fling velocity before it goes to the Scroller.
	 */
	private float flingFactor = 0.80f;
	/**
	 * When set, the next draw recentres the map with updateScrollBounds and clears the flag.
	 */
	public static boolean needsScrollUpdate = false;

	/*
	 * gesture detection
	 */
	GestureDetector gestureDetector;

	/*
	 * scrolling ability
	 */
	Scroller scroller;


	private ParticleSet mapLayout;


	/**
	 * All six take touches through dispatchTouch, but only lifeAddButton and coinAddButton are
	 * drawn; the small and wide ones are created in initButtons and stay null until then.
	 */
	Button2 lifeAddButton, coinAddButton, lifeAddButtonWide, coinAddButtonWide, lifeAddButtonSmall, coinAddButtonSmall;

	public Tween scrollTween = new Tween();

	/**
	 * Ground layout of each level, keyed by its position in the ground asset list.
	 */
	private Map <Integer,BoardData> segmentsByIndex;
	/**
	 * Ground points collected while reading levels, keyed the same way; startSelectedLevel sorts
	 * the chosen entry by y.
	 */
	private Map <Integer,List<PointF> > pathPointsByIndex;

	private BoardData currentSegments;

	/**
	 * Number of files in the ground asset folder; buildLevelSegments uses it to spot the last
	 * level.
	 */
	private int levelCount;
	private int segmentCount;
	private int mapViewportWidth;

	/**
	 * Milliseconds since the locked popup finished entering; compared with 5000 to start its exit.
	 */
	float unlockElapsed;
	/**
	 * Set when an unlocked level tap is acted on; it blocks further taps until draw sees the fade
	 * finish and switches to screen 102.
	 */
	boolean levelClickPending = false;
	/**
	 * Set by reset and cleared by draw once the fade ends; a second reset while it is set does
	 * nothing.
	 */
	boolean exiting;

	/**
	 * Sets up the Scroller, the popup sprite and both HUD animators, and resets the static scroll
	 * offset to 0 and mapIndex to 1, so making a new instance also resets the shared scroll.
	 */
	public LevelMapScreen(Context context){
		scroller = new Scroller(context);
		appContext = context;
		scrollOffset = 0.0f;

		mapViewportWidth = 290;
		mapLayout = new ParticleSet();
		mapLayout.buildChildren(mapViewportWidth);

		levelInfoPopup = new Sprite(R.drawable.user_info_alert,520f,280f,240f,160f,185f,50f);
		lifeAnimator  =  new PandaSprite(true); 
		coinAnimator  =  new PandaSprite(true); 

		maxScroll = 1440.0f;
		mapIndex = 1;
	}

	/**
	 * popupShowing picks the enter or exit tween for the locked popup; popupTimerReset marks that
	 * the 5-second hold has not started yet.
	 */
	boolean popupShowing = true, popupTimerReset = true;		

	/**
	 * Both tweens are reset together wherever the popup is reopened or dismissed, so each showing
	 * runs from its start.
	 */
	Tween popupEnterTween = new Tween(), popupExitTween = new Tween();

	/**
	 * Set when the enter tween finishes; until then it keeps the value from an earlier showing.
	 */
	long popupStartTime;
	float popupProgress;

	/**
	 * Scrolls so that the level marked current sits mid-screen, at x 240. A current level at
	 * bounds.left 600 gives an offset of -360, one at 1700 is clamped to -1440 and one at 90 to 0.
	 * With no current level, or null levels, the offset is 0. If several levels are marked
	 * current, the last one wins.
	 */
	public static void updateScrollBounds() {
		if(PackMenu.packs[PackMenuScreen.getCurrentPack()].layers == null) {
			scrollOffset = 0.0f;
			return;
		}
		scrollOffset = 0.0f;
		for(int j=0;j<PackMenu.packs[PackMenuScreen.getCurrentPack()].layers.length;j++) {
			if (PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[j].current) {
				scrollOffset = 240.0f - PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[j].bounds.left;
			}
		}
		if(scrollOffset > 0.0f)
			scrollOffset = 0.0f;

		if(scrollOffset < -maxScroll)
			scrollOffset = -maxScroll;
	}

	/**
	 * Returns a new array holding src1's elements followed by src2's; the points are the same
	 * objects, not copies. Lengths 3 and 7 give 10, with src2 starting at index 3.
	 */
	private IGT2DPoint[] concatIgtPoints(
			IGT2DPoint[] src1, //"A" part of C = A + B 
			IGT2DPoint[] src2 //"B" part of C = A + B
			) {
		IGT2DPoint[] trg = new IGT2DPoint[ src1.length + src2.length ];
		int n=0;
		for(int i=0; i<src1.length; i++) {
			trg[n] = src1[i];
			n += 1;
		}

		for(int i=0; i<src2.length; i++) {
			trg[n] = src2[i];
			n += 1;
		}

		return trg;
	}


	/**
	 * Same joining as concatIgtPoints for PointF arrays; an empty src1 gives a new array with just
	 * src2's points.
	 */
	private PointF[] concatPoints(
			PointF[] src1, //"A" part of C = A + B 
			PointF[] src2 //"B" part of C = A + B
			) {
		PointF[] trg = new PointF[ src1.length + src2.length ];
		int n=0;
		for(int i=0; i<src1.length; i++) {
			trg[n] = src1[i];
			n += 1;
		}

		for(int i=0; i<src2.length; i++) {
			trg[n] = src2[i];
			n += 1;
		}

		return trg;
	}


	/**
	 * Draws the ground strip of the current pack, the level buttons and, when a locked
	 * level was tapped, the "Complete the previous level" popup.
	 */
	private void drawMap(float centerX) {		
		// With a frame delta of 16 this adds 0.032, so it reaches 1 after about 31 frames and then
		// holds.
		fadeProgress+=(GameRenderer.getFrameDelta()*.002f);
		if(fadeProgress>1) fadeProgress = 1;

		int index = PackMenuScreen.getCurrentPack();
		// Four 480-wide tiles are drawn 480 apart, so at the furthest scroll of -1440 the fourth
		// tile lands where the first sits at offset 0. Packs without a case here get no ground
		// strip.
		float waterWidth = 480.0f;
		float waterHeight = 128.0f;
		switch (PackMenuScreen.getCurrentPack()) {
		case 0:

			SpriteRenderer.drawSprite(R.drawable.level_dark_1,centerX,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_dark_2,centerX+480,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_dark_3,centerX+960,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_dark_4,centerX+1440,196,waterWidth,waterHeight);

			break;

		case 1:

			SpriteRenderer.drawSprite(R.drawable.level_snow_1,centerX,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_snow_2,centerX+480,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_snow_3,centerX+960,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_snow_4,centerX+1440,196,waterWidth,waterHeight);

			break;

		case 2:
			SpriteRenderer.drawSprite(R.drawable.level_green_1,centerX,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_green_2,centerX+480,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_green_3,centerX+960,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_green_4,centerX+1440,196,waterWidth,waterHeight);
			break;

		case 3:
			SpriteRenderer.drawSprite(R.drawable.level_autumn_1,centerX,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_autumn_2,centerX+480,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_autumn_3,centerX+960,196,waterWidth,waterHeight);
			SpriteRenderer.drawSprite(R.drawable.level_autumn_4,centerX+1440,196,waterWidth,waterHeight);
			break;
		}

		// One pass per level; each level's state flags and tweens live on its PackMenu layer and
		// are shared with handleLevelTouch.
		int n = 0;

		while (n < PackMenu.packs[index].layers.length){
			// Screen position is the layer's bounds shifted by the scroll offset; y moves 5 units
			// down from bounds.top.
			float position  = PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].bounds.left + centerX;
			float position1 = PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].bounds.top + 5;

			// Pressed and released buttons take their size from the layer's tweens, given values
			// near the resting 80 by 120 (75/115 while pressed, 80/120 on release), so a tap shows
			// as a small bounce.
			if(PackMenu.packs[index].layers[n].pressed){
				float width11 = PackMenu.packs[index].layers[n].widthTween.animate(10.0f,80,75, 3f,3);
				float height11 = PackMenu.packs[index].layers[n].heightTween.animate(10.0f,120,115, 3f,3);
				if(!PackMenu.packs[index].layers[n].locked)
				{
					switch(index) {
					case 0:
						// Each button draw switches the blend mode and then restores alpha
						// blending, so later sprites and text keep the usual blending.
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_night,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 1:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_snow,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 2:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 3:	
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_autumn,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 4:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					}
				}else{
					switch(index) {
					case 0:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_night,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 1:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_snow,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 2:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 3:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_autumn,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 4:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock,position, position1, width11, height11,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					}
					// The lock icon is drawn 13 left and 33 above the button centre, the same
					// offsets drawSwingingLock uses, but without swinging while pressed or
					// released.
					SpriteRenderer.drawSprite(R.drawable.lvl_lock,position-13, position1-33, 30, 30 );

				}

			}else if(PackMenu.packs[index].layers[n].released){

				// On release the tweens are reset by handleLevelTouch, so these values run afresh
				// for each release.
				float width1 = PackMenu.packs[index].layers[n].widthTween.animate(10.0f,85,80, 3f,4);
				float height1 = PackMenu.packs[index].layers[n].heightTween.animate(10.0f,125,120, 3f,4);

				if(!PackMenu.packs[index].layers[n].locked)
				{
					switch(index) {
					case 0:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_night,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 1:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_snow,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 2:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 3:	
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_autumn,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 4:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					}
				}else
				{
					switch(index) {
					case 0:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_night,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 1:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_snow,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 2:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 3:	
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_autumn,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 4:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock,position, position1, width1, height1,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					}
					SpriteRenderer.drawSprite(R.drawable.lvl_lock, position-13, position1-33, 30, 30 );
				}


				// the release animation has ended: act on the tap
				if(PackMenu.packs[index].layers[n].widthTween.isDone()){
					PackMenu.packs[index].layers[n].released= false;
					// The checks run in this order: a locked tap shows the popup even with no
					// lives, and zero lives opens the shop before any level can start.
					if(PackMenu.packs[index].layers[n].locked && PackMenu.packs[index].layers[n].clicked){
						showLockedPopup = true;
						popupShowing = true; 
						popupEnterTween.reset();
						popupExitTween.reset();
						popupTimerReset = true;
					}else if(GameRenderer.playerData.getLives() <= 0){
						overlayActive = true;
						GameScene.shopScreen.closeNoLivesButton.setEnabled(true);
						GameScene.shopScreen.noLivesAlertAnim.reset();
						GameScene.shopScreen.panelOpen = true;
						ShopScreen.setState(118);
					}else if(!PackMenu.packs[index].layers[n].locked && PackMenu.packs[index].layers[n].clicked){
						LevelScene.fadeOutAnimator.reset();
						levelLoading = false;
						levelReady = true;
						levelClickPending = true;
						System.out.println(" +++++++IN LEVLECLIKED  in up  lock  "+	levelClickPending);
						startSelectedLevel();
						PackMenu.packs[index].layers[n].clicked = false;
					}
				}

			}else{

				// A button at rest is drawn at the fixed 80 by 120 size.
				if(!PackMenu.packs[index].layers[n].locked)
				{
					switch(index) {
					case 0:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_night,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 1:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_snow,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 2:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 3:	
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_autumn,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 4:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;

					}

					// Stored star count for this level in this pack, defaulting to 0; only 1, 2 or
					// 3 picks a star sprite, any other value draws none.
					int sl =GameProgress.getPrefs().getInt("pack_"+index+"_level_completed_status" + n + "STAR", 0, false);

						if (sl == 3) {
							SpriteRenderer.drawSprite(R.drawable.levelup_threestar,position-1, position1-63, 30,12.5f,0.5f,0.5f);
						}else if (sl == 2) {
							SpriteRenderer.drawSprite(R.drawable.levelup_twostar,position-1, position1-63, 30,12.5f,0.5f,0.5f);
						}else if (sl == 1) {
							SpriteRenderer.drawSprite(R.drawable.levelup_onestar,position-1, position1-63, 30,12.5f,0.5f,0.5f);
						}

				}
				else{
					
					switch(index) {
					case 0:

						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_night,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 1:

						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_snow,position, position1,80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 2:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 3:	
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock_autumn,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;
					case 4:
						SpriteRenderer.enableBlend();
						SpriteRenderer.drawSprite(R.drawable.btn_level_lock,position, position1, 80, 120,0.5f, 0.5f );
						SpriteRenderer.enableAlphaBlend();
						break;

					}

					// Only resting locked buttons get the swinging lock; its angle is kept on the
					// layer so each lock swings on its own.
					drawSwingingLock(position, position1, PackMenu.packs[index].layers[n]);
				}

				if (!PackMenu.packs[index].layers[n].locked) {
					// Levels are shown counting from 1, so the layer at index 0 reads "1".
					TextStyles.merkinFont30.drawText(""+(n+1),position, position1 - 35, 0.3f, -1f, Color.WHITE, 0);
				}
			}

			// Until the pack menu reports the first level played, a tapping-hand hint is drawn
			// next to the first button.
			if(!GameActivity.getMenuPanel().packMenuScreen.firstLevelPlayed  && n==0) {
				PackMenu.gameState.bubbleEmitter.drawWithHandGlow(R.drawable.handtap,position + 10, position1, 65, 65, 8,8);
			}

			n+=1;
		}

		// Enter progress is given 0 and 1 and exit progress 1 and 3; multiplied by 160 this moves
		// the popup's y, so a progress of 1 places it at 160.
		if(showLockedPopup){
			if (popupShowing) {
				popupProgress = popupEnterTween.animate(10.0f, 0.0f, 1.0f, 10.0f, 1);
			} else {
				popupProgress = popupExitTween.animate(10.0f, 1.0f, 3.0f, 10.0f, 0);
			}
			// Exit progress past 2.375 makes this exceed 380, which hides the popup below.
			float currentHeight = popupProgress * 160.0f;

			levelInfoPopup.place(240,currentHeight,185,50,0.5f,0.5f);

			float[] levelInfoPopupGeometry = new float[6];
			levelInfoPopupGeometry[0]= levelInfoPopup.width;
			levelInfoPopupGeometry[1]= levelInfoPopup.height;
			levelInfoPopupGeometry[2]= levelInfoPopup.scaleW;
			levelInfoPopupGeometry[3]= levelInfoPopup.scaleH;
			levelInfoPopupGeometry[4]= 0.5f;
			levelInfoPopupGeometry[5]= 0.5f;

			SpriteRenderer.drawSpriteTransformed(R.drawable.user_info_alert,true,levelInfoPopupGeometry);
			SpriteRenderer.enableBlend();
			float x = levelInfoPopupGeometry[0] + ( levelInfoPopupGeometry[2]  * 0.5f);
			float y = levelInfoPopupGeometry[1] + ( levelInfoPopupGeometry[3] * 0.5f);
			TextStyles.blueFont25.drawTextInBox( "Complete the previous level", x,y, 185 , 50, 0.4f, -3f, Color.WHITE, 0);
			SpriteRenderer.enableAlphaBlend();


			// The hold timer starts only once per showing, on the first frame after the enter
			// tween finishes.
			if (popupEnterTween.isFinished() && popupTimerReset) {
				popupStartTime = System.currentTimeMillis();
				popupTimerReset = false;
				unlockElapsed = 0;
			}

			// Clearing the flag stops both drawing and input blocking; the tweens are reset when
			// the popup is shown next.
			if(currentHeight > 380){
				showLockedPopup = false;
			}

			// The exit starts once 5000 ms have passed since popupStartTime and the hold timer has
			// started.
			unlockElapsed = System.currentTimeMillis() - popupStartTime;
			if (unlockElapsed > 5000 && !popupTimerReset && popupShowing) {
				popupShowing = false;
			}


		}

	}

	public static int getSelectedLevel() {
		return selectedLevel;
	}



	/**
	 * Builds the ground of level n from its own segments and copies of the neighbouring
	 * levels' points, shifted by 490 to the left or right.
	 */
	private BoardData buildLevelSegments(int n) {

		// The first time level 0 of pack 0 is opened, a stored flag is set so this happens once,
		// and when GameActivity.remoteVersionPart1 is 1 a FacebookController login starts with
		// callbacks that do nothing.
		if(getSelectedLevel() == 0 && (PackMenuScreen.getCurrentPack() == 0)){
			if(GameProgress.getPrefs().getInt("FIRST_LEVEL_CLICKED", 0, false) == 0){
				GameProgress.getPrefs().putInt("FIRST_LEVEL_CLICKED", 1, true);
				if (GameActivity.remoteVersionPart1 == 1) {
					FacebookController.login(new FacebookController.LoginListener() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onError() {

						}
					});
				}
			}
		}


		// The result holds parallel lists: pathPoints and hitPoints share indexes, and level
		// counts the entries added.
		BoardData trg = new BoardData();

		// For a middle level, n is increased after each pass, so segmentsByIndex.get(n-1) gives
		// the previous level on pass 0, the chosen level on pass 1 and the next level on pass 2.
		if((n>0) && (n<levelCount-1)) {
			IGT2DPoint[] tr = null;
			PointF[] trXPoints = null;

			for(int i=0; i<segmentCount; i++) {
				BoardData src = segmentsByIndex.get(n-1); 
				
				if(i==0) {
					PointF[] trg1 = src.pathPoints.get(src.pathPoints.size()-1);
					// For a last segment of 10 points this copies indexes 6, 7 and 8, three
					// points, each moved 490 to the left so they sit before the chosen level's
					// ground.
					int start = trg1.length/2 + 1; //Start after the midpoint
					int end = trg1.length - 1; //Stop before the last point
					int trgLength = end-start; //Number of points to duplicate to the left
					trXPoints = new PointF[trgLength];
					tr = new IGT2DPoint[trgLength];
					int q = 0;
					float difference = 0;
					for(int j=start; j<end; j++) {
						PointF p1 = trg1[j]; 
						PointF p2 = new PointF();
						IGT2DPoint p3 = new IGT2DPoint();
						difference  = 490.0f;
						p2.x = p1.x-difference;
						p2.y = p1.y;

						p3.setFX(p2.x);
						p3.setFY(p2.y);

						trXPoints[q] = p2;
						tr[q] = p3;
						q += 1;
					} trg.pathPoints.add(trXPoints);
					// The shifted copies go in as entry 0 here; pass 1 replaces entry 0 with these
					// copies joined to the chosen level's first segment.
					trg.hitPoints.add(tr);
					trg.level++;
				}else if(i==1) {

					for(int j=0; j<src.pathPoints.size(); j++) {
						if(j==0) {
							// The previous level's tail is joined to the front of the first
							// segment, and the segment's layer polygons are carried over
							// unchanged.
							trg.pathPoints.set(0, concatPoints(trXPoints, src.pathPoints.get(j)));
							trg.hitPoints.set(0, concatIgtPoints(tr, src.hitPoints.get(j)));	
							trg.layers.add(src.layers.get(j));
						}else {
							trg.pathPoints.add(src.pathPoints.get(j));
							trg.hitPoints.add(src.hitPoints.get(j));
							trg.layers.add(src.layers.get(j));
							trg.level++;
						}
					}

				}else if(i==2) {
					// From the next level, the first half of its first segment is moved 490 to the
					// right and joined to the end of the last entry; 10 points give indexes 0 to
					// 4.
					PointF[] trg1 = src.pathPoints.get(0);
					int start = 0;
					int end = trg1.length/2; //First half of the segment
					int trgLength = end-start;
					trXPoints = new PointF[trgLength];
					tr = new IGT2DPoint[trgLength];
					int q = 0;
					float difference = 490.0f;

					for(int j=start; j<end; j++) {
						PointF p1 = trg1[j]; 
						PointF p2 = new PointF();
						IGT2DPoint p3 = new IGT2DPoint();
						p2.x = p1.x+difference;
						p2.y = p1.y;

						p3.setFX(p2.x);
						p3.setFY(p2.y);

						trXPoints[q] = p2;
						tr[q] = p3;
						q += 1;
					}

					int l = trg.pathPoints.size()-1;
					trg.pathPoints.set(l, concatPoints(trg.pathPoints.get(l), trXPoints));
					trg.hitPoints.set(l, concatIgtPoints(trg.hitPoints.get(l), tr));
				}

				// This branch always marks the result finished, while the first-level and
				// last-level branches copy the flag from the level read on each pass.
				trg.finished = true;
				trg.scaleX = src.scaleX;
				trg.scaleY = src.scaleY;
				n++;
			}
		}else if(n==0) {
			for(int i=0; i<2; i++) {

				BoardData src = segmentsByIndex.get(n); 
				if(i==0) {
					for(int j=0; j<src.pathPoints.size(); j++) {
						trg.pathPoints.add(src.pathPoints.get(j));
						trg.hitPoints.add(src.hitPoints.get(j));
						trg.layers.add(src.layers.get(j));
						trg.level++;
					}
				}else if(i==1) {
					PointF[] trg1 = src.pathPoints.get(0);
					int start = 0; 
					// Here the copied part includes the midpoint: 10 points give indexes 0 to 5,
					// six points, moved 490 to the right.
					int end = trg1.length/2 + 1; //Up to and including the midpoint
					int trgLength = end-start; 
					PointF[] trXPoints = new PointF[trgLength];
					IGT2DPoint[] tr = new IGT2DPoint[trgLength];
					int q = 0;
					float difference = 490.0f;

					for(int j=start; j<end; j++) {
						PointF p1 = trg1[j]; 
						PointF p2 = new PointF();
						IGT2DPoint p3 = new IGT2DPoint();
						p2.x = p1.x+difference;
						p2.y = p1.y;

						p3.setFX(p2.x);
						p3.setFY(p2.y);

						trXPoints[q] = p2;
						tr[q] = p3;
						q += 1;
					}

					int l = trg.pathPoints.size()-1;
					trg.pathPoints.set(l, concatPoints(trg.pathPoints.get(l), trXPoints));
					trg.hitPoints.set(l, concatIgtPoints(trg.hitPoints.get(l), tr));
				}

				trg.finished = src.finished;
				trg.scaleX = src.scaleX;
				trg.scaleY = src.scaleY;
				n++;
			}
		}else if(n==levelCount-1) //last level
		{
			IGT2DPoint[] tr = null;
			PointF[] trXPoints = null;
			for (int i=0; i < 2;i++)

			{
				// Pass 0 reads the previous level; after n++ pass 1 reads the last level itself.
				BoardData src = segmentsByIndex.get(n-1); 
				if(i==0) {
					PointF[] trg1 = src.pathPoints.get(src.pathPoints.size()-1);
					int start = trg1.length/2 + 1; //Start after the midpoint
					int end = trg1.length-1; //Stop before the last point
					int trgLength = end-start; //Number of points to duplicate to the left
					trXPoints = new PointF[trgLength];
					tr = new IGT2DPoint[trgLength];
					int q = 0;
					float difference = 490.0f;
					for(int j=start; j<end; j++) {
						PointF p1 = trg1[j]; 
						PointF p2 = new PointF();
						IGT2DPoint p3 = new IGT2DPoint();
						p2.x = p1.x-difference;
						p2.y = p1.y;

						p3.setFX(p2.x);
						p3.setFY(p2.y);

						trXPoints[q] = p2;
						tr[q] = p3;
						q += 1;
					}
					trg.pathPoints.add(trXPoints);
					trg.hitPoints.add(tr);
					trg.level++;
				}else if(i==1) {

					for(int j=0; j<src.pathPoints.size(); j++) {
						if(j==0) {

							trg.pathPoints.set(0, concatPoints(trXPoints, src.pathPoints.get(j)));
							trg.hitPoints.set(0, concatIgtPoints(tr, src.hitPoints.get(j)));
							trg.layers.add(src.layers.get(j));
						}else {
							trg.pathPoints.add(src.pathPoints.get(j));
							trg.hitPoints.add(src.hitPoints.get(j));
							trg.layers.add(src.layers.get(j));
							trg.level++;
						}
					}
				}

				trg.finished = src.finished;
				trg.scaleX = src.scaleX;
				trg.scaleY = src.scaleY;
				n++;
			}
		}
		return trg;
	}


	public static int getMapIndex() {
		return mapIndex;
	}



	/**
	 * Only flings are used; they start the Scroller, which draw then reads each frame to move the
	 * map.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(appContext, new
				GestureDetector.OnGestureListener() {

			@Override
			public boolean onFling(MotionEvent event, MotionEvent event1,
					float velocityX, float velocityY) {
				// The velocity is turned into design units so the fling distance matches the map's
				// coordinates.
				float velocityFactor = SpriteRenderer.screenToDesignX(velocityX);

				// A running fling is stopped first, so the new fling replaces it instead of adding
				// to it.
				if(scroller.computeScrollOffset()){
					scroller.forceFinished(true);
				}

				// The fling starts from 0 with 0.8 of the horizontal velocity, within limits of
				// ±10000 on both axes.
				scroller.fling(0, 0, (int)(flingFactor*velocityFactor), (int)velocityFactor, 
						-10000, 10000, -10000, 10000);						

				return true;
			}

			@Override
			public boolean onDown(MotionEvent event) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {
			}

			@Override
			public boolean onScroll(MotionEvent event, MotionEvent event1,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent event) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}
		});

		gestureDetector.setOnDoubleTapListener(new
				GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				return false;

			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				return true;
			}
		});


	}

	/**
	 * Tests the touch against every level button of the current pack; each button's hit box is a
	 * 60-unit square centred on its bounds' left and top, shifted by the scroll.
	 */
	private void handleLevelTouch(MotionEvent event) {
		float touchX = SpriteRenderer.screenToDesignX(event.getX());
		float touchY = SpriteRenderer.screenToDesignY(event.getY());

		for(int n=0;n< PackMenu.packs[PackMenuScreen.getCurrentPack()].layers.length;n++)
		{
			float itemSize= 30;
			// With bounds.left 600 and offset -360, the box spans x 210 to 270.
			float itemX= scrollOffset + (PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].bounds.left - itemSize);
			float itemY= PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].bounds.top - itemSize;
			float itemExtent = 60;

			RectF rectLevel = new RectF(itemX, itemY, itemX + itemExtent, itemExtent + itemY);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recorded on every ACTION_DOWN, even one that misses every button, so the drag
				// test on ACTION_UP always compares against the last press.
				touchDownX = SpriteRenderer.screenToDesignX(event.getX());
				if(rectLevel.contains(touchX, touchY))
				{
					tapInProgress=true;
					// The net effect of these four writes is pressed true and released false.
					PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].released = true;
					PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].pressed = false;
					PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].pressed = true;
					PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].released = false;
				}

				break;
			case MotionEvent.ACTION_UP:

				// a drag of more than 30 units is a scroll, not a tap
				if(Math.abs(touchDownX -SpriteRenderer.screenToDesignX(event.getX()))>30)
				{
					tapInProgress=false;
				}
				// Every level's tweens are reset on any ACTION_UP, so the next pressed or released
				// animation starts from its beginning.
				PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].widthTween.reset();
				PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].heightTween.reset();
				
				
				// Only a button pressed on ACTION_DOWN moves to released; it counts as clicked
				// only if the finger lifts inside its box without a drag.
				if(PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].pressed)
				{
					PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].released = true;
					PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].pressed= false;
					if(rectLevel.contains(touchX, touchY) && tapInProgress)
					{
						PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].clicked = true;

						if (!PackMenu.packs[PackMenuScreen.getCurrentPack()].layers[n].locked) {
							SoundPlayer.playSound(SoundPlayer.packClickSound);
							// Only the selection is recorded here; the level starts in drawMap
							// once the release animation ends.
							setSelectedLevel(n);
						} else {
							SoundPlayer.playSound(SoundPlayer.alertSound);
						} 

					}
				}
				break;
			}

		}

	}

	/**
	 * Swings a lock icon back and forth around a point 15 units in from its drawn corner, half of
	 * its 30-unit size.
	 */
	private void drawSwingingLock(float cx, float cy, Layer layer) {
		float swingSpeed = 0.12f;
		float delta  = GameRenderer.getFrameDelta()*swingSpeed;
		if(layer.forward)
			layer.angle += delta;
		else
			layer.angle -= delta; 
		// At a frame delta of 16 the angle moves 1.92 per frame; reaching ±maxAngle flips the
		// direction and clamps the angle to the limit.
		if(layer.angle>=layer.maxAngle)
		{
			layer.forward = !layer.forward;
			layer.angle = layer.maxAngle;
		}else if(layer.angle <= -layer.maxAngle)
		{
			layer.forward = !layer.forward;
			layer.angle = - layer.maxAngle;
		}

		float left=cx-13,top=cy-33;


		// The matrix is saved and restored so the rotation applies only to this lock sprite and
		// not to later draws.
		SceneRenderer.saveMatrix();
		SceneRenderer.rotateAroundPoint(left + 15, top + 15, 0f, layer.angle, 0, 0, 1.0f);
		SpriteRenderer.drawSprite(R.drawable.lvl_lock, left, top, 30, 30);
		SceneRenderer.restoreMatrix();
	}


	public static void setSelectedLevel(int selectedLevel) {
		LevelMapScreen.selectedLevel = selectedLevel;
	}




	public static void setMapIndex(int mapIndex) {
		LevelMapScreen.mapIndex = mapIndex;
	}

	/**
	 * A showing locked popup blocks every touch; the shop overlay takes all touches when active;
	 * otherwise the bar buttons, the level buttons and the fling detector each see the event.
	 */
	@Override
	public void onTouch(MotionEvent e) {
		if(showLockedPopup) return;


		if(overlayActive){
			GameScene.shopScreen.onTouch(e);
		}else{
		
				if(e.getAction()==MotionEvent.ACTION_DOWN)
				{
					dispatchTouch(e.getX(), e.getY(),MotionEvent.ACTION_DOWN);
				}
				if(e.getAction()==MotionEvent.ACTION_UP)
				{
					dispatchTouch(e.getX(), e.getY(),MotionEvent.ACTION_UP);
				}

				if(!levelClickPending) 
				{
					handleLevelTouch(e);
					System.out.println(" +++++++IN LEVLECLIKED "+	levelClickPending);
				}

				// The gesture detector is built on first touch, after appContext has been set by
				// the constructor.
				if(gestureDetector==null) initGestureDetector();
				gestureDetector.onTouchEvent(e); 
		}
	}

	/**
	 * Starts leaving the map: resets the fade, sets exiting so draw can finish the switch, and
	 * sets the pack menu scroll. While the shop overlay is active only the shop is reset.
	 */
	@Override
	public void reset() {

		if(exiting){

			return;
		}

		if(overlayActive){
			GameScene.shopScreen.reset();
		}else {
			levelLoading = false;
			levelReady = true;
			LevelScene.fadeOutAnimator.reset();
			exiting = true;
			// The scroll comes from the highest pack that is not enabled, checked from pack 3
			// down: with packs 1 and 2 enabled and 3 not, it is -180; with all enabled, 240.
			if(!PackMenu.packs[3].enabled) GameActivity.getMenuPanel().packMenuScreen.scrollX = -180;
			else if(!PackMenu.packs[2].enabled) GameActivity.getMenuPanel().packMenuScreen.scrollX = -60;
			else if(!PackMenu.packs[1].enabled) GameActivity.getMenuPanel().packMenuScreen.scrollX = 70;
			else GameActivity.getMenuPanel().packMenuScreen.scrollX = 240;
		}
	}

	/**
	 * Each frame applies scroll updates, draws background, map, shop overlay and the top bar, then
	 * checks whether a fade has finished to leave the map or start a level.
	 */
	@Override
	public void draw() {
		if(needsScrollUpdate) {
			updateScrollBounds();
			needsScrollUpdate = false;
		}

		// Each frame adds the Scroller's current x, its distance from the fling's start at 0, to
		// the offset and clamps the result to -maxScroll..0.
		if (scroller.computeScrollOffset()) {
			float scrollValue = scroller.getCurrX();
			scrollOffset += scrollValue;
			if (scrollOffset>0.0f)
				scrollOffset = 0;
			if (scrollOffset< -maxScroll)
				scrollOffset= -maxScroll;
		}

		float offset = scrollOffset;

		

		switch (PackMenuScreen.getCurrentPack()) {
		case 0:
			// Every background is drawn at 480 by 320 from the origin; packs 2 and 4 share one
			// image.
			SpriteRenderer.drawSprite(R.drawable.night_bg, 0, 0, 480, 320);
			break;
		case 1:
			SpriteRenderer.drawSprite(R.drawable.snow_bg, 0, 0, 480, 320);
			break;
		case 2:
			SpriteRenderer.drawSprite(R.drawable.green_bg, 0, 0, 480, 320);
			break;
		case 3:
			SpriteRenderer.drawSprite(R.drawable.green_bg2, 0, 0, 480, 320);
			break;
		case 4:
			SpriteRenderer.drawSprite(R.drawable.green_bg, 0, 0, 480, 320);
			break;
		}
		
		// Level buttons and their touch effects are drawn only while the current screen is 101.
		if (GameScene.getCurrentScreen() == 101){
			drawMap(offset);
		}

		// The shop is drawn after the map and before the top bar, so the lives and coins bar stays
		// above it.
		if(overlayActive){
			GameScene.shopScreen.draw();
		}

		SpriteRenderer.drawSprite(R.drawable.bar, 55, 23, 110, GameRenderer.toGameHeight(110, 40),0.5f, 0.5f );
		lifeAnimator.drawRowLoop(R.drawable.life150_sprite,18, 21, 35, GameRenderer.toGameHeight(35, 37),0.5f, 0.5f,8);

		// The life animation is restarted every 3000 ms and the coin animation every 5000 ms,
		// using each animator's frameTime.
		if(System.currentTimeMillis() - lifeAnimator.frameTime > 3000) {
			lifeAnimator.reset();
			lifeAnimator.frameTime = System.currentTimeMillis();
		}

		// The "Full" label uses a different position and scale from the countdown text.
		if(LevelScene.timerText.equals("Full")){
			TextStyles.subtitleFont30.drawText(LevelScene.timerText, 54, 11,0.5f,-3f,Color.WHITE,0);

		}else {
			TextStyles.subtitleFont30.drawText(LevelScene.timerText, 57, 13,0.4f,0f,Color.WHITE,0);
		}

		String lifeStr =""+GameRenderer.playerData.getLives();

		int size = lifeStr.length();

		// Lives with one or two digits use scale 0.4 and three or more use 0.3, so 100 is drawn at
		// 0.3.
		if(size <= 2){

			TextStyles.subtitleFont30.drawText(lifeStr, 18, 10,0.4f,-1f,Color.WHITE,0);
		}else if(size >= 3){

			TextStyles.subtitleFont30.drawText(lifeStr, 18, 14,0.3f,-1f,Color.WHITE,0);
		}

		// Only the two small plus buttons are drawn; the wide and small ones respond to touches
		// without being drawn here.
		lifeAddButton.draw();
		SpriteRenderer.drawSprite(R.drawable.bar, 425, 23, 110, GameRenderer.toGameHeight(110, 40),0.5f, 0.5f );

		coinAnimator.drawRowLoop(R.drawable.coin150_sprite,385, 21, 32, GameRenderer.toGameHeight(32, 32),0.5f, 0.5f,8);

		if(System.currentTimeMillis() - coinAnimator.frameTime > 5000) {
			coinAnimator.reset();
			coinAnimator.frameTime = System.currentTimeMillis();
		}


		String coinStr = ""+ GameRenderer.playerData.getCoins();
		int coinSize = coinStr.length();
		// Coin text shrinks with length: up to 4 digits at 0.4, 5 or 6 at 0.35 (12345 uses 0.35),
		// and more at 0.2.
		if(coinSize <= 4){
			TextStyles.subtitleFont30.drawText(coinStr, 425, 14,0.4f, -3f,Color.WHITE,0);
		}else if(coinSize > 4 && coinSize <= 6){
			TextStyles.subtitleFont30.drawText(coinStr, 425, 16,0.35f, -3f,Color.WHITE,0);
		}else if(coinSize > 6){
			TextStyles.subtitleFont30.drawText(coinStr, 425,14,0.2f,-3f,Color.WHITE,0);
		}

		coinAddButton.draw();

		// Draws the loading and fade layer on top of everything above, using the two static
		// loading flags.
		LevelScene.drawBackground(levelLoading, levelReady);

		// After reset's fade has finished, this restores the pack menu state, clears the popup,
		// switches to screen 107 and clears exiting so it runs once.
		if (LevelScene.fadeOutAnimator.isFinished() && exiting){
			PackMenuScreen.playPending = true;
			PackMenuScreen.transitionPending = false;

			LevelScene.endPanel.reset();
			GameActivity.getMenuPanel().packMenuScreen.menuOpen = false;

			GameActivity.getMenuPanel().packMenuScreen.packInTween.reset();
			GameActivity.getMenuPanel().packMenuScreen.helpTween.reset();

			GameActivity.getMenuPanel().packMenuScreen.menuPanelVisible = true;
			showLockedPopup = false;
			popupShowing = true;
			popupEnterTween.reset();
			popupExitTween.reset();

			GameActivity.getMenuPanel().packMenuScreen.unlockPending = false;
			GameScene.setCurrentScreen(107);
			// firstLevelPlayed is reloaded from stored prefs, which controls the hand hint on
			// level 1 next time.
			GameActivity.getMenuPanel().packMenuScreen.firstLevelPlayed = GameProgress.getPrefs().getBoolean("Isfirstlevel_played", false, false);
			exiting =false;

		} 
		// After a level tap's fade has finished, this switches to screen 102 and clears
		// levelClickPending, which lets map taps through again.
		if(LevelScene.fadeOutAnimator.isFinished() && levelClickPending){
			LevelScene.introDone = true;
			LevelScene.bonusLabelShown = false;
			LevelScene.endPanel.reset();
			GameScene.setCurrentScreen(102);
			levelClickPending = false;
		}
	}



	/**
	 * Passes one touch to all six bar buttons; while a level is about to start they all ignore
	 * input. initButtons must have run first, since the buttons are null before it.
	 */
	public void dispatchTouch(float x,float y,int action) {
		if(!levelClickPending){
			lifeAddButton.onTouch(x, y, action);
			lifeAddButtonSmall.onTouch(x, y, action);
			lifeAddButtonWide.onTouch(x, y, action);
			coinAddButton.onTouch(x, y, action);
			coinAddButtonSmall.onTouch(x, y, action);
			coinAddButtonWide.onTouch(x, y, action);
		}

	}



	/**
	 * Two grass brushes, one still and one scrolling at speed 5, set up in initButtons.
	 */
	Brush parallaxLayerFar, parallaxLayerNear;

	/**
	 * Loads the map and bar textures, sets up the grass brushes, and builds the six plus buttons;
	 * draw and dispatchTouch need this to have run.
	 */
	public void initButtons() {
		SpriteRenderer.loadTiledResourceTexture(R.drawable.grass, 512f, 32f, true);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_level, 50f, 100f);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_lock, 50f, 100f);

		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_snow, 50f, 100f);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_lock_snow, 50f, 100f);

		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_night, 50f, 100f);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_lock_night, 50f, 100f);

		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_autumn, 50f, 100f);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_level_lock_autumn, 50f, 100f);

		SpriteRenderer.loadTiledResourceTexture(R.drawable.baseline, 320f, 480f, true);

		SpriteRenderer.loadResourceTexture(R.drawable.bar, 200f, 100f);
		SpriteRenderer.loadResourceTexture(R.drawable.lvl_lock, 100f, 100f);

		GlStateTracker.clear();
		new GlStateTracker();
		parallaxLayerFar = new Brush();
		parallaxLayerFar.setTexture(R.drawable.grass);
		parallaxLayerFar.setScrollSpeed(0.0f);
		parallaxLayerFar.setSegments(1);

		parallaxLayerNear = new Brush();
		parallaxLayerNear.setTexture(R.drawable.grass);
		parallaxLayerNear.setScrollSpeed(5.0f);
		parallaxLayerNear.setSegments(15);
		// The drawn lives button only disables itself; the wide and small lives buttons disable
		// all three.
		lifeAddButton = new Button2(R.drawable.btn_plus);

		lifeAddButton.setEnabled(true);

		lifeAddButton.setBoundsWithPivot(91, 21, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
		lifeAddButton.setListener( new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				lifeAddButton.setEnabled(false);
				// A reward video is requested when none is ready, and then the shop opens in state
				// 108 with the lives panel shown.
				if(!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) IGT_Ad_RewardVideoAdManager.cacheRewardVideo();

					overlayActive = true;
					GameScene.shopScreen.closeLivesAlertButton.setEnabled(true);
					GameScene.shopScreen.closeLivesAlertButton.setEnabled(true);
					GameScene.shopScreen.livesPanelOpen = true;
					ShopScreen.setState(108);
					SoundPlayer.playSound(SoundPlayer.alertSound);		
				}
		});


		// Larger lives hit area of 105 by 35 from the left edge, covering the lives bar.
		lifeAddButtonWide = new Button2(R.drawable.btn_plus);
		lifeAddButtonWide.setEnabled(true);
		lifeAddButtonWide.setBoundsQuiet(0, 13, 105, 35);
		
		lifeAddButtonWide.setListener( new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				lifeAddButton.setEnabled(false);
				lifeAddButtonSmall.setEnabled(false);
				lifeAddButtonWide.setEnabled(false);

				if(!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
					overlayActive = true;
					GameScene.shopScreen.closeLivesAlertButton.setEnabled(true);
					GameScene.shopScreen.closeLivesAlertButton.setEnabled(true);
					GameScene.shopScreen.livesPanelOpen = true;
					ShopScreen.setState(108);
					SoundPlayer.playSound(SoundPlayer.alertSound);		
				}
		});
		lifeAddButtonSmall = new Button2(R.drawable.btn_plus);
		lifeAddButtonSmall.setEnabled(true);
		lifeAddButtonSmall.setBoundsQuiet(0, 8, 35, 27);

		lifeAddButtonSmall.setListener( new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				lifeAddButton.setEnabled(false);
				lifeAddButtonSmall.setEnabled(false);
				lifeAddButtonWide.setEnabled(false);

				if(!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
				overlayActive = true;
				GameScene.shopScreen.closeLivesAlertButton.setEnabled(true);
				GameScene.shopScreen.closeLivesAlertButton.setEnabled(true);
				GameScene.shopScreen.livesPanelOpen = true;
				ShopScreen.setState(108);
				SoundPlayer.playSound(SoundPlayer.alertSound);		
			}
		});
		
		// Coin buttons open the shop in state 109 with the coins panel shown, and, unlike the
		// lives buttons, request no reward video.
		coinAddButtonWide = new Button2(R.drawable.btn_plus);
		coinAddButtonWide.setEnabled(true);
		coinAddButtonWide.setBoundsQuiet( 370, 8, 110, 35);

		
		coinAddButtonWide.setListener( new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				coinAddButton.setEnabled(false);
				coinAddButtonSmall.setEnabled(false);
				coinAddButtonWide.setEnabled(false);

				overlayActive = true;
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				GameScene.shopScreen.coinsPanelOpen = true;
				ShopScreen.setState(109);
				
				SoundPlayer.playSound(SoundPlayer.alertSound);	

			}
		});
		coinAddButtonSmall = new Button2(R.drawable.btn_plus);
		coinAddButtonSmall.setEnabled(true);
		coinAddButtonSmall.setBoundsQuiet( 370, 8, 32, 30);
		coinAddButtonSmall.setListener( new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				coinAddButton.setEnabled(false);
				coinAddButtonSmall.setEnabled(false);
				coinAddButtonWide.setEnabled(false);

				overlayActive = true;
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				GameScene.shopScreen.coinsPanelOpen = true;
				ShopScreen.setState(109);
				
				SoundPlayer.playSound(SoundPlayer.alertSound);	

			}
		});
		// The drawn coin button, pivoted at its centre at x 461, matching the lives button at x 91
		// on the left.
		coinAddButton = new Button2(R.drawable.btn_plus);
		coinAddButton.setEnabled(true);

		coinAddButton.setBoundsWithPivot( 461, 21, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);

		coinAddButton.setListener( new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				coinAddButton.setEnabled(false);

				overlayActive = true;
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				GameScene.shopScreen.closeCoinsAlertButton.setEnabled(true);
				GameScene.shopScreen.coinsPanelOpen = true;
				ShopScreen.setState(109);
				
				SoundPlayer.playSound(SoundPlayer.alertSound);	

			}
		});

	}




	/**
	 * Moves the map by a screen distance turned into design units and clamps the result: offset
	 * -100 with a move of -50 gives -150, and -1420 with -50 stops at -1440. Nothing moves while
	 * the shop overlay is active.
	 */
	public void scrollMap(float dx, float dy){
		if(overlayActive) return;

		scrollOffset += SpriteRenderer.screenToDesignX(dx);

		if (scrollOffset>0.0f)
			scrollOffset = 0;
		if (scrollOffset< -maxScroll)
			scrollOffset= -maxScroll;
	}

	/**
	 * Receives the built ground, the current pack index and the chosen level index.
	 */
	public interface LevelChosenListener {
		void onLevelChosen(BoardData layout, int currentLevelInfo, int level);
	}

	LevelChosenListener levelListener;


	/**
	 * Reads the ground files of the levels between the given fractions of the asset list.
	 */
	public void loadLevelData(float start, float end) {
		// Reads the ground files whose positions fall in the fraction range [start, end) of the
		// asset list; each file becomes one BoardData stored by position and by name.
		List<IGT2DPoint> levels = new ArrayList<IGT2DPoint>();
		try {
			// Files are numbered by their order in this listing, which is also the level index
			// used everywhere else.
			String [] n = appContext.getAssets().list("ground");
			// The maps are created only when start is 0, so the first call must start at 0 before
			// any later range is loaded.
			if(start==0f) {
				segmentsByIndex = new HashMap <Integer,BoardData>();
				pathPointsByIndex = new HashMap <Integer, List<PointF> >();
			}
			List<PointF> xArray = new ArrayList<PointF>();
			levelCount = n.length;
			// With 40 files, start 0.25 and end 0.5 load positions 10 through 19.
			int end1 = (int)(n.length*end);
			for(int i = (int)(n.length*start);i< end1;i++){	
				String contents = AssetReader.readAssetText("ground/"+n[i]);
				JSONObject l = new JSONObject(contents);
				JSONObject j = l.getJSONObject("level");

				BoardData layout = new BoardData();
				int k= 0;
				// Segments are read as segment0, segment1 and so on, stopping at the first missing
				// number.
				while(j.has("segment"+k)) {
					JSONObject s = j.getJSONObject("segment"+k);
					JSONArray x = s.getJSONArray("x");
					JSONArray y = s.getJSONArray("y");

					List<PointF> poly = new ArrayList<PointF>();
					IGT2DPoint[] aPoly = new IGT2DPoint[x.length()];
					ArrayList<PathPoint> pathPoints = new ArrayList<PathPoint>();
					// The outline drops from the first and last ground points to y 320, so x
					// [0,100,200] gives (0,320), the three points, then (200,320), a closed shape
					// for the polygon builder.
					pathPoints.add(new PathPoint(Float.parseFloat(x.getString(0)), 320.0f));
					for(int q=0;q<x.length();q++) {
						aPoly[q] = new IGT2DPoint();
						PointF point = new PointF();
						float fx = Float.parseFloat(x.getString(q));
						float fy = Float.parseFloat(y.getString(q));

						point.x = fx;
						point.y = fy;

						aPoly[q].setFX(fx);
						aPoly[q].setFY(fy);

						poly.add(point); 
						xArray.add(point);
						pathPoints.add(new PathPoint(
								point.x,
								point.y
								));
					}
					pathPoints.add(new PathPoint(Float.parseFloat(x.getString(x.length()-1)), 320.0f));
					k = k + 1;
					PointF[] aP = new PointF[poly.size()];
					poly.toArray(aP);
					layout.pathPoints.add(aP);
					layout.hitPoints.add(aPoly);
	
					
					// The outline is split into polygons by PathBuilder; these become the
					// segment's layers, stored beside its points.
					PathShape shape = new PathShape(pathPoints);
					ArrayList<Polygon> layers = new PathBuilder().build(shape);
					layout.layers.add(layers);
					// Ends as the number of segments read for this level.
					layout.level = k;
					
				}
				levels.toArray(new IGT2DPoint[levels.size()]);
				// All three maps are filled only after every segment of the file parsed, so a
				// broken file adds nothing.
				segmentsByIndex.put(i,layout);
				levelCache.put(n[i], layout);
				pathPointsByIndex.put(i, xArray);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	public void setLevelListener(LevelChosenListener listener){
		this.levelListener= listener;
	}


	public void startSelectedLevel(){
		int n = getSelectedLevel();
		// sort the level's ground points by y
		Collections.sort(pathPointsByIndex.get(n), new Comparator<PointF>() {
			@Override
			public int compare(PointF lhs, PointF rhs) {
				// Points with equal y compare as 0 and keep their order, since this list sort is
				// stable.
				if (lhs.y < rhs.y) {
					return -1;
				} else if (lhs.y > rhs.y) {
					return 1;
				}
				return 0;
			}
		});
		// Builds the ground for the chosen level and clears the locked popup so it doesn't show
		// over the level.
		currentSegments = buildLevelSegments(n);
		showLockedPopup = false;
		popupShowing = true;
		popupEnterTween.reset();
		popupExitTween.reset();

		// Needs setLevelListener to have run first; the second argument is the current pack index.
		levelListener.onLevelChosen(currentSegments, PackMenuScreen.getCurrentPack(), n);
	}


}
