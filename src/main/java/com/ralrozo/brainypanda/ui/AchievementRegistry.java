/*
 * Runs the achievements overlay: a panel that animates open, shows a scrollable list of
 * achievements, and animates closed through its close button. init must run before draw or
 * onTouch. It loads entries from the quest.txt asset and creates the scroller, list bounds, close
 * button and the shared panelAnim. Each draw frame orders the list as pending entries, then
 * completed ones, using the per-index "achievement_completed" preference, and draws only rows near
 * the clipped view. onTouch drags scrollY and snaps it back on release. Flings and taps arrive
 * through the GestureDetector, and a tap shows a banner for one row that fades after a second.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.sprite.SpriteRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AchievementRegistry implements Screen {
	
	
	/**
	 * Kept in file order, so entry i pairs with the preference key "achievement_completed"+i.
	 */
	public static List<ChallengeEntry> achievements;
	private Context context;
	
	/**
	 * Static and created only in init, so resetAnimators, reset and the close listener need init
	 * to have run. draw picks its opening or closing curve from panelOpen.
	 */
	private static Tween panelAnim;
	public static Tween rewardAnim = new Tween();
	public static Tween fadeAnim = new Tween();
	private static boolean panelOpen;
	
	private float fadeLevel;
	private boolean showBanner;
	
	private Button2 closeButton;
	
	/**
	 * Refilled every draw frame with each entry exactly once, pending first, so a tapped row
	 * number indexes straight into it.
	 */
	public static List<ChallengeEntry> visibleAchievements;
	private Scroller scroller;
	private RectF listBounds;
	/**
	 * Design-space y of the first row's top. scrollMax (90) is its resting top, and scrollMin is
	 * recomputed from the list length on each touch.
	 */
	private int scrollY;
	private int scrollMin;
	private int scrollMax;
	private int itemHeight;
	private float lastTouchY;
	
	private long pressTime;
	private int selectedIndex;
	
	public static boolean rewardPending;
	
	
	GestureDetector gestureDetector;
	boolean touchDown=false;
	
	
	/**
	 * Indexed by ChallengeEntry.score, so every score read from the asset must fall in 0..24.
	 */
	String [] imageNames = { "achieve_1_complete_5_levels.png","achieve_2_complete_15_levels.png","achieve_3_complete_30_levels.png","achieve_4_unlock_all_packs.png","achieve_5_complete_10_levels_within_a_day.png","achieve_6_get_3_stars_in_a_level.png","achieve_7_complete_10_levels_without_using_hint.png","achieve_8_complete_10_challenges.png","achieve_9_earn_200_eoins_from_challenge_completion.png",
	                         "achieve_10_complete_20_levels_without_using_hint.png","achieve_11_complete_40_levels_without_using_hint.png","achieve_12_complete_5_levels_with_one_life.png","achieve_13_complete_10_levels_with_one_life.png","achieve_14_get_25_stars.png","achieve_15_purchase_a_chalk_in_game.png","achieve_16_get_20_lives_from_share.png","achieve_17_get_50_stars.png","achieve_18_challenge_5_facebook_friends.png","achieve_19_purchase_20_chalks_in_game.png",
	                         "achieve_20_get_3_stars_in_10_levels.png","achieve_21_get_3_stars_in_25_levels.png","achieve_22_get_3_stars_in_50_levels.png","achieve_23_get_100_stars.png","achieve_24_complete_all_levels.png","achieve_25_get_3_stars_in_all_levels.png" };

	
	public AchievementRegistry(Context ctx) {
		
		this.context=ctx;
	    
		AchievementRegistry.panelOpen = true;
		this.fadeLevel=0;
		this.showBanner=false;
	}
	
	
	/**
	 * Like reset, but it keeps the banner state and sets panelOpen true, so the next draw replays
	 * the opening animation.
	 */
	public static void resetAnimators() {
		panelAnim.reset();
		AchievementRegistry.panelOpen = true;
		rewardAnim.reset();
		rewardPending=true;
		fadeAnim.reset();
	}
	
	private void drawSelectedBanner() {
		
		ChallengeEntry ce = visibleAchievements.get(selectedIndex);
		
		// After one second the banner loses 0.1 alpha per frame, so it is gone about ten frames
		// later.
		boolean timedOut = (System.currentTimeMillis()-pressTime)>=1000;
		
		if (timedOut) {
			fadeLevel-=0.1f;
			if (fadeLevel<=0) {
				showBanner=false;
			}
		}
		
		SpriteRenderer.drawSprite(R.drawable.scroll_bar_1, 190, 160, 290,40,fadeLevel,0.5f,0.5f);
		
		float[] imageRect = new float[] { 188, 152, 300,40,0.5f,0.5f };
		// Converts the design rect in place. The icon is then placed 42% across it and 0.8 of its
		// height above it.
		SpriteRenderer.convertSpriteCoords(imageRect);
		
		float imgX = imageRect[0]+imageRect[2]*0.42f;
		float imgY = imageRect[1]+imageRect[3]*-0.8f;
		
		SpriteRenderer.drawAtlasSpriteScaled(1671693122,imageNames[ce.score], imgX, imgY, 55,55, fadeLevel);
		TextStyles.poetsenFont25.drawText(ce.subtitle, 190, 152, 0.5f,-4.0f, 0, fadeLevel);
	}
	

	@Override
	public void onTouch(MotionEvent evt) {
		
		if (gestureDetector==null) initGestureDetector();
		
		gestureDetector.onTouchEvent(evt);
		
		float cx = SpriteRenderer.screenToDesignX(evt.getX());
		float cy = SpriteRenderer.screenToDesignY(evt.getY());
		
		// Lowest scrollY that still shows the last row at the list's bottom edge, e.g. 280 - 25*35
		// = -595 for 25 entries of height 35.
		scrollMin = (int)listBounds.bottom-(achievements.size()*itemHeight);
		
		switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				forwardButtonTouch(evt.getX(), evt.getY(), MotionEvent.ACTION_DOWN);
				if (listBounds.contains(cx, cy)) {
					lastTouchY=cy;
					touchDown=true;
				}
				break;
			case MotionEvent.ACTION_UP:
				forwardButtonTouch(evt.getX(), evt.getY(), MotionEvent.ACTION_UP);
				// If the whole list fits, e.g. 5 rows of 35 give 280 - 175 = 105 > 90,
				// overscrolling up snaps back to scrollMax instead of scrollMin.
				int minLimit = 280-(achievements.size()*itemHeight);
				touchDown=false;
				if (scrollY>scrollMax) {
					scroller.startScroll(0, scrollY, 0, scrollMax-scrollY, 500);
				}
				if (scrollY<scrollMin) {
					if (minLimit>scrollMax)
						scroller.startScroll(0, scrollY, 0, scrollMax-scrollY, 500);
					else
						scroller.startScroll(0, scrollY, 0, scrollMin-scrollY, 500);

				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (listBounds.contains(cx, cy)) {
					if (touchDown) {
						// Rows follow the finger one-to-one in design units. Only drags that
						// started inside the list move it.
						scrollY+=(cy-lastTouchY);
						lastTouchY=cy;
					}
				}
				break;
		}
	}

	@Override
	public void reset() {
		fadeLevel=0;
		showBanner=false;
		panelAnim.reset();
		
		// The closing branch of draw runs next, ending the overlay once panelAnim finishes.
		AchievementRegistry.panelOpen=false;

		fadeAnim.reset();
		
		rewardAnim.reset();
		rewardPending=true;
	}

	@Override
	public void draw() {
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320,0.5f);
		
		// Fling and snap-back motions only move scrollY while the Scroller is still running.
		if (scroller.computeScrollOffset()) {
			scrollY = scroller.getCurrY();
		}
		
		boolean setOff=false;
		float scale;
		if (AchievementRegistry.panelOpen) {
			/* Open Panel */
			scale = panelAnim.update(10.0f, 4,1, 6,1);
			
			if (panelAnim.isDone()) {
				setOff=true;
			}
		}
		else {
			/* Close panel */
			scale = panelAnim.update(10.0f,1,-3,6,0);
			if (panelAnim.isDone()) {
				LevelMapScreen.overlayActive=false;
				// The closing animation has finished, so control goes back to screen 117 and the
				// map's overlay flag is cleared.
				Config.currentScreen=117;
			}
		}
			
		/* Draw Alert Panel */
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title, 188*scale, 170, 270, 270,0.5f,0.5f);
		
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title_achieve,188*scale,65,170, GameRenderer.toGameHeight(170, 50),0.5f,0.5f);
		
		
		
		if (setOff) {
			
			if (rewardPending) {
				// While rewardPending, scrollY is tweened from 100 above scrollMax down to
				// scrollMax, overriding drags, until rewardAnim finishes.
				scrollY=(int)rewardAnim.update(10.0f,scrollMax-100,scrollMax,10,1);
				
				if (rewardAnim.isFinished()) rewardPending=false;
			}
			
			
			TextStyles.headlineFont40.drawAligned("Achievements", 188, 55, 0.4f,-4f, Color.WHITE,0);
			
			
			float y = scrollY;
			
			// Clips the rows to the list window, and disableScissor after both loops lifts it
			// again.
			SpriteRenderer.setClipRect(75, 85, 230, 195);
			
			/* Rebuilt each frame in display order */
			visibleAchievements.clear();
			
			for (int i=0;i<achievements.size();i++) {
				
				/*Pending achievements first */
				if (!GameProgress.getPrefs().getBoolean("achievement_completed"+i,false, false)) {
					ChallengeEntry a = achievements.get(i);
					visibleAchievements.add(a);
				
					// Rows above scrollMax-20 or below 280 are skipped, but y still advances, so
					// later rows keep their positions.
					if ((y+itemHeight>=(scrollMax-20)) && !(y>280)) {
						
						SpriteRenderer.drawSprite(R.drawable.scroll_bar_1, 76, y, 225,GameRenderer.toGameHeight(225, 35));
						
						SpriteRenderer.drawAtlasSprite(1671693122,imageNames[a.score], 80, y+5, 25,GameRenderer.toGameWidth(25));
						
						SpriteRenderer.drawCenteredSprite(R.drawable.coin_150, 266, y+13, 15, 15);
						TextStyles.poetsenFont20.drawAligned(""+a.rank, 266+10, y+7, 0.5f, -4, Color.WHITE, 2);
						
						TextStyles.poetsenFont20.drawAligned(""+(int)a.offsetX+"/"+(int)a.offsetY, 220, y+6, 0.45f,-4, Color.WHITE, 2);
						
						TextStyles.poetsenFont20.drawAligned(a.title, 111, y+5, 0.5f,-3.5f, Color.rgb(189, 246, 47), 2);
						
						SpriteRenderer.drawAtlasSprite(1671693122, "achievement_pbar.png", 110, y+23, 180, 8, 0,0,1, 0.5f);
						// Fraction of the bar to fill, e.g. 3/10 gives 0.3, a fill 54 units wide
						// out of 180.
						float perc = a.offsetX/a.offsetY;
						perc*=1.0f;
						if (perc*180>=0)
							SpriteRenderer.drawAtlasSprite(1671693122, "achievement_pbar.png", 110, y+23, a.offsetX/a.offsetY*1.0f*180, 8, 0,0.5f,perc,1);
						y+=itemHeight;
					}
					else {
						y+=itemHeight;
					}
				}
			}
			
			
			
			/*Completed achievements next */
			for (int i=0;i<achievements.size();i++) {
				
				// Same preference check inverted, so each entry lands in exactly one of the two
				// loops.
				if (GameProgress.getPrefs().getBoolean("achievement_completed"+i,false, false)) {
					ChallengeEntry a = achievements.get(i);
					visibleAchievements.add(a);
				
					if ((y+itemHeight>=(scrollMax-20)) && !(y>280)) {
						
						SpriteRenderer.drawSprite(R.drawable.scroll_bar_1, 76, y, 225,GameRenderer.toGameHeight(225, 35));
						
						SpriteRenderer.drawAtlasSprite(1671693122,imageNames[a.score], 80, y+5, 25,GameRenderer.toGameWidth(25));
						
						SpriteRenderer.drawCenteredSprite(R.drawable.tick_mark, 266, y+22, 15, 15);
						
						TextStyles.poetsenFont20.drawAligned(a.title, 111, y+15, 0.5f,-3.5f, Color.rgb(189, 246, 47), 2);
						
						y+=itemHeight;
					}
					else {
						y+=itemHeight;
					}
				}
			}
			
			
			SpriteRenderer.disableScissor();
			
			
			this.closeButton.draw();
			
			// Drawn after the button and outside the clip, so the banner sits on top of
			// everything.
			if (showBanner) drawSelectedBanner();
		
		}
	}
	

	public void forwardButtonTouch(float x, float y, int action) {
		this.closeButton.onTouch(x, y, action);
	}
	
	
	public void initCloseButton() {

		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setEnabled(true);
		
		closeButton.setBoundsWithPivot(310, 75, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
		
		closeButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 b) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				
				// A click during the opening animation only clears the banner. Once it has
				// finished, panelAnim restarts in closing mode.
				if (AchievementRegistry.panelAnim.isDone()) {
					AchievementRegistry.panelAnim.reset();
					AchievementRegistry.panelOpen=false;
				}
				fadeLevel=0;
				showBanner=false;
				
			}
		});
	}
	
	public void initGestureDetector() {
		gestureDetector = new GestureDetector(this.context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent ev) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent evt1, MotionEvent evt2,
					float velocityX, float velocityY) {
				
				float cx = SpriteRenderer.screenToDesignX(evt1.getX());
				float cy = SpriteRenderer.screenToDesignY(evt1.getY());
				
				if (listBounds.contains(cx,cy)) {
					// Fling only when the gesture began inside the list, limited to
					// scrollMin..scrollMax vertically and 0 horizontally.
					scroller.fling(0, scrollY, (int)velocityX, (int)velocityY, 0, 0, scrollMin, scrollMax);
				}
				
				return false;
			}

			@Override
			public void onLongPress(MotionEvent ev) {
			}

			@Override
			public boolean onScroll(MotionEvent ev1, MotionEvent ev2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent ev) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent ev) {
				
				float cy = SpriteRenderer.screenToDesignY(ev.getY());
				float cx = SpriteRenderer.screenToDesignX(ev.getX());
				scrollMin = (int)listBounds.bottom-(achievements.size()*itemHeight);
				
				if (listBounds.contains(cx, cy)) {
					
					// Row under the tap, e.g. scrollY 90 and itemHeight 35 with cy 160 give
					// (160-90)/35 = 2, the third row.
					selectedIndex = (int)((cy-scrollY)/itemHeight);
					// A tap above the first row or below the last shows no banner.
					if (selectedIndex>=0 && selectedIndex<achievements.size()) {
						fadeLevel=1f;
						pressTime=System.currentTimeMillis();
						showBanner=true;
					}
				}
				return false;
			}
			
		});
	}

	public void init() {
		
		this.loadAchievements();
		scroller = new Scroller(context);
		
		AchievementRegistry.panelAnim = new Tween();
		
		listBounds = new RectF(77,75,300,280);
		scrollMax=90;
		itemHeight = (int)GameRenderer.toGameWidth(35);
		// The list starts at rest at its top.
		scrollY=scrollMax;
		
		this.initCloseButton();
		
		visibleAchievements = new ArrayList<ChallengeEntry>();
	}

	
	public void loadAchievements() {
		BufferedReader reader;
		InputStream in;
		InputStreamReader inr;
		String LINE_END_TOKEN;
		try {
		
			in = context.getAssets().open("quest.txt");
			inr = new InputStreamReader(in);
			reader = new BufferedReader(inr);
		
			LINE_END_TOKEN = "~";
		
			achievements = new ArrayList<ChallengeEntry>();
			
		}catch ( IOException e ) 
		 {
				e.printStackTrace();
				return;
		 }
		
		try {
				
				String line = null;
				
				String[] parts;
					
				// Skips blank and "//" lines; the first remaining line holds the entry count.
				while ( true ) {
					line = reader.readLine();
					if ( line == null )
						break;
					
					if ( line.trim().length() == 0 )
						continue;
					
					if ( line.startsWith("//"))  
						continue;
					break;
				}
				
				parts = line.split(LINE_END_TOKEN);
				int number = Integer.parseInt(parts[0]);
				
				for ( int i = 0; i < number; i++ ) {
					
					// Same skipping per entry. Each entry line is score~title~subtitle~rank.
					while ( true ) {
						line = reader.readLine();
						if ( line == null )
							break;
						
						if ( line.trim().length() == 0 )
							continue;
						
						if ( line.startsWith("//"))  
							continue;
						break;
					}
					
					
					parts = line.split(LINE_END_TOKEN);
					
					ChallengeEntry ce = new ChallengeEntry();
					
					
					ce.score= Integer.parseInt(parts[0]);
					ce.title = parts[1];
					ce.subtitle = parts[2];
					ce.rank=Integer.parseInt(parts[3]);
					// Completion is read from the preference for the same index i that draw uses.
					ce.enabled=GameProgress.getPrefs().getBoolean("achievement_completed"+i,false, false);
					achievements.add(ce);
					
				}
			
		}catch ( IOException e ) 
		 {
			// a read error keeps the entries loaded so far
		 }
		 finally {
			try {
				reader.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		 }
		
	}
	
	
}
