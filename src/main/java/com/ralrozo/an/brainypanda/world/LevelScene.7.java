package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.layout.ChallengeDialog;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.BoardData;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.Panel;
import com.ralrozo.brainypanda.ui.RateItDialog;
import com.ralrozo.an.gllibrary.music.MusicPlayer;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import common.engine.core.graphics.paint.Brush;
import app.social.facebook.FacebookController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

public class LevelScene {
	
	/**
	 * Static fields, shared by every LevelScene instance.
	 */
	static PandaJumpController jumpController;
	public static boolean resultShown;
	public static boolean levelComplete;
	public static Button2 audioController;
	public static boolean hasWater;
	public static Button2 inappButton;
	public static boolean gameActive;
	public static boolean levelStarted;
	public static boolean pendingRestart;
	public static boolean bonusAwarded;
	public static Panel endPanel = new Panel();
	public static boolean firstFrame = true;
	public static boolean adShown = false;
	public static boolean levelFailed = false;
	public static boolean collectionDone = false;
	public static boolean endingDelayed = false;
	
	Brush chalkPaint;
	Brush brush;
	Brush eraserBrush;
	ChallengeDialog layout;
	IGT2D_Body[] bodies;
	float cameraY;
	boolean touchHeld;
	public IGTWorld2D world;
	PandaSprite[] chalkSprites;
	LinkedHashMap<Integer, IGT2DPoint[]> polygonPoints;
	int cellCols;
	int cellRows;
	int fadeCount;
	float lastTouchX;
	float lastTouchY;
	Panel hintPanel;
	public int lastBodyId;
	public boolean isPaused;
	BoardData levelShape;
	Button2 leftButton;
	public Button2 ballSprite;
	public Button2 hintHideButton;
	int levelNumber;
	boolean ballHit;
	int packIndex;
	int packId;
	int levelId;
	int levelIndex;
	int packNumber;
	boolean dragging;
	float failY;
	public boolean inputEnabled;
	long endTime;
	public boolean hasChanged = true;
	boolean canPlay = true;
	ArrayList<PointF> chalkPoints= new ArrayList<PointF>();
	String[] praiseWords = new String[]{"Awesome","Marvelous","Fantastic","Superb","Unbelievable","WoW"};
	boolean ready = false;
	boolean canShowHint = false;
	boolean fallen = false;
	public boolean hintShown = false;
	public boolean lineActive = false;
	public PointF touchPoint = new PointF();
	boolean isFree = true;
	public boolean boosted = false;
	public float scrollOffset = 0.0F;
	boolean failDialogShown = false;
	SceneState sceneState = new SceneState();
	boolean endRequested = false;
	double levelStartTime = 0.0;
	boolean fellInWater = false;
	boolean bodyDropped = false;
	private Context context;
	Panel menuPanel;
	LevelLoader levelLoader;
	int touchCount;
	int moveCount;
	RectF playArea;
	Panel pausePanel;
	Panel winPanel;
	PandaSprite groundSprite;
	PandaSprite ballView;
	public PandaSprite bannerSprite;
	Random rn;
	

	public void update(){
		
		if (jumpController!=null) {
		    float pX=jumpController.getCenter().x;
			
			// Falling below y = 15 in pack 2 counts as landing in water. It plays the splash sound
			// and hides the ball. The levelFailed check keeps this from repeating every frame.
			if (jumpController.getCenter().y<15&&PackMenuScreen.getCurrentPack()==2&&!levelFailed) {
				levelFailed =true;
				fellInWater = true;
				inputEnabled = false;
				
				SoundPlayer.playSound(SoundPlayer.fallInWaterSound);
				failY = jumpController.getCenter().x;
				ballView.alpha=0;

			}
			else if (jumpController.getCenter().y<0||jumpController.getCenter().x<-3) {
				levelFailed =true;
				inputEnabled = false;
				
			}
			
			// This branch is tested before the failure branches, so once firstFrame is cleared and
			// 1.5 s have passed since levelStartTime, the completion path runs and the failure
			// branches below are skipped that frame.
			if (!firstFrame && System.currentTimeMillis()>levelStartTime+1500) {
				// level finished: save progress and return to the menu
				pendingRestart = true;
				collectionDone = false;
				if (GameProgress.isMusicOn())
						MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
				levelComplete = true;
				
				String levelCountWithoutFail1 = GameProgress.getPrefs().getString("levelCountWithoutFail==success", "", false);
				String levelCountWithoutFail2 = GameProgress.getPrefs().getString("levelCountWithoutFail==fail", "", false);
				String levelCountWithinAday = GameProgress.getPrefs().getString("finishLevelsWithinDayCount", "", false);
				
				// 86400000 ms is 24 hours. Once the window expires, the day count resets and a new
				// window starts at the current time. Inside the window, the level is prepended to
				// the "~"-separated list unless it is already present.
				if (System.currentTimeMillis() - GameProgress.getPrefs().getLong("finishLevelsWithinDayTime", 0L, false) >= 86400000L) {
					GameProgress.getPrefs().putInt("finishLevelsWithinDayCount", 0, false);
					GameProgress.getPrefs().putLong("finishLevelsWithinDayTime", System.currentTimeMillis(), false);
				}else{
					if (!isCurrentLevelIn(levelCountWithinAday)) {
						GameProgress.getPrefs().putString("finishLevelsWithinDayCount", (LevelMapScreen.getSelectedLevel())+"~"+levelCountWithinAday, false);
					}
				}
				// A level enters the success list only if it is in neither list, so a level that
				// was failed once never counts as completed without failing.
				if (!isCurrentLevelIn(levelCountWithoutFail1) && !isCurrentLevelIn(levelCountWithoutFail2)) {
					GameProgress.getPrefs().putString("levelCountWithoutFail==success", (LevelMapScreen.getSelectedLevel())+"~"+levelCountWithoutFail1,false);
				}
				GameProgress.getPrefs().commit();
				Config.showMenu =true;
				Config.inGame =false;
				endPanel.reset();
				PackMenu.levelMenu.needsRefresh=true;
				
				// Each win grants one hint while the count is below 9, so a win never raises it
				// above 9. No hint is granted if the fail dialog was shown.
				if (!failDialogShown && GameRenderer.playerData.getHintCount()< 9) {
					int ch2 = GameRenderer.playerData.getHintCount()+1;
					GameRenderer.playerData.setHintCount(ch2);
				}
				jumpController.moving=false;
				// Completing level 14 of pack index 3 bumps TOTAL_COMPLETED_LEVELS and submits the
				// score only the first time, because the completed flag is set afterwards.
				if (packIndex==3&&levelNumber==14) {
					int selectedPack = PackMenuScreen.getCurrentPack();
					int level = LevelMapScreen.getSelectedLevel();
					recordLevelResult(selectedPack, level);
					
					if (!PackMenu.packs[selectedPack].levels[level].completed) {
						//we increment it by one
						int count = GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true)+ 1;
						GameProgress.getPrefs().putInt("TOTAL_COMPLETED_LEVELS", count, true);
						GameProgress.getPrefs().commit();
						
				    	int playerStars = GameProgress.getPrefs().getInt("TOTAL_COMPLETED_LEVELS", 0, true);
						ScoreSubmitter.submitScore(playerStars);
						
						GameProgress.getPrefs().putInt("PACK_COUNT", 5, true);
						PackMenu.packs[3].levels[14].completed = true;
						GameProgress.getPrefs().putBoolean("pack_3_level_completed_status14", true, true);
						
					}
					GameActivity.getGameData().skipButton.setVisible(false);
				}else {
					GameActivity.getGameData().skipButton.setVisible(true);
					completeLevel();
					
				}
				AchievementManager.getInstance().checkAll();
				AchievementManager.getInstance().submitLeaderboard();
				
				saveProgressAndCacheAd();
				Config.refresh();
			
				GameActivity.getGameData().updateScores();
				// update the total stars in users registry
				for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
					if (UserEntry.userRegistry.get(i).name.equalsIgnoreCase("Me")) {
						UserEntry dummy = new UserEntry();
						dummy.name="Me";
						dummy.score=GameProgress.getPrefs().getInt("Total Stars", 0,true);
						dummy.imageName="default_fb.jpg";
						UserEntry.userRegistry.remove(i);
						UserEntry.userRegistry.add(dummy);
					}
				}
				
				// The rate prompt needs a connection and either a level past 4 or any pack after
				// the first.
				if (Ad_Handler.hasInternetConn(context) && (LevelMapScreen.getSelectedLevel()>4||PackMenuScreen.getCurrentPack()>0)) {
							RateItDialog.shouldShowRateIt();
				}
				
				adShown = false;
				PackMenu.setMode(1);
				hasWater = false;
				resultShown = false;
				
				// The interstitial is shown only when checkAll reports false.
				if (!AchievementManager.getInstance().checkAll()) {
					GameRenderer.showInterstitialIfReady();
				}
			}
			else if (levelFailed&&!endingDelayed) {
				inputEnabled = false;
				endingDelayed = true;
				bonusAwarded = false; 
				audioController.setVisible(false); 
				inappButton.setVisible(false);
				ballSprite.setVisible(false);
				endTime = System.currentTimeMillis();
				this.endRequested = true;
			}else if (endingDelayed&&System.currentTimeMillis()- endTime >2500) {
				pendingRestart = true;
				
				// A 1x1 grid restarts the level in place. Any other grid returns to the menu.
				if (cellRows ==1 && cellCols ==1) {
					restartLevel();
				}else {
						endingDelayed = false;
						levelFailed =false;
						jumpController.moving=false;
						levelComplete = false;
						jumpController.launched=false;
						
						if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
							IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
						}
						
						String levelCountWithoutFail= GameProgress.getPrefs().getString("levelCountWithoutFail==fail", "", false);
						if (GameProgress.isMusicOn())
								MusicPlayer.getInstance().play(context, R.raw.bg_sound, 500);
						if (!isCurrentLevelIn(levelCountWithoutFail)) {
							GameProgress.getPrefs().putString("levelCountWithoutFail==fail", (LevelMapScreen.getSelectedLevel())+"~"+levelCountWithoutFail,true);
							
						}
						// A reward video is offered only when 2 or fewer hints remain.
						if (GameRenderer.playerData.getHintCount() <=2 ) {
							offerRewardVideo(); 
						}
						
						GameActivity.getGameData().updateScores();
						// update the total stars in users registry
						for (int i = 0; i < UserEntry.userRegistry.size(); i++) {
							if (UserEntry.userRegistry.get(i).name.equalsIgnoreCase("Me")) {
								UserEntry dummy = new UserEntry();
								dummy.name="Me";
								dummy.score=GameProgress.getPrefs().getInt("Total Stars", 0,true);
								dummy.imageName="default_fb.jpg";
								UserEntry.userRegistry.remove(i);
								UserEntry.userRegistry.add(dummy);
							}
						}
						
						Config.showMenu =true;
						Config.inGame =false;
						endPanel.reset();
						PackMenu.levelMenu.needsRefresh=true;
						
						adShown = false;
						PackMenu.setMode(1);
						Config.refresh();
						hasWater = false;
						resultShown = false;
						
						if (packIndex==3&&levelNumber==14) {
							GameActivity.getGameData().skipButton.setVisible(false);
						}
						else if (!PackMenu.packs[packNumber].levels[levelIndex].skipped && !PackMenu.packs[packNumber].purchased) {
							GameActivity.getGameData().skipButton.setVisible(true);
						}else{
							GameActivity.getGameData().skipButton.setVisible(false);

						}
						if (!AchievementManager.getInstance().checkAll()) {
							GameRenderer.showInterstitialIfReady();
						}
				}
				// Runs after both the restart and the menu path, whenever Facebook requests are
				// pending.
				if (FacebookController.getPendingRequests().size()>0) {
					Config.showFacebookPrompt= true;
					hasWater = false;
					resultShown=false;
				}
			}
			
		}
		
}

	

	/**
	 * Tests the drawn lines first, then bodies, and stops at the first hit. A hit sets canShowHint
	 * and clears isFree. A miss leaves both flags unchanged. Touch y is flipped with 320 - y
	 * before it is compared with body coordinates.
	 */
	public void checkTouchHit(PointF nt){
		
		if (levelShape!=null) {
			// touch on one of the drawn lines
			for (int k=0; k< levelShape.lineCount ;k++) {
				PointF[] vertex = levelShape.lines.get(k);
				for (int i=0; i< vertex.length-1; i++) {
					// Assumes each line's vertices run left to right, and allows 5 units past the
					// right end of a segment.
					if ((nt.x>=(vertex[i].x)) 
						&& (nt.x<=(vertex[i+1].x+5))) {
						// Scales the vertical distance from y = 320 by the draw scale before
						// comparing. With scale 1.5, y = 200 maps to 320 - 120 * 1.5 = 140. The
						// touch hits when it is at or below the vertex, with 5 units of slack.
						if ((320.0F-(320.0F-nt.y)*world.getDrawScaleY())>=(320.0F-(320.0F-vertex[i].y)*world.getDrawScaleY())-5) {
							canShowHint = true;
							this.isFree=false;
							return;
						}
						else if ((320.0F-(320.0F-nt.y)*world.getDrawScaleY())>=(320.0F-(320.0F-vertex[i+1].y)*world.getDrawScaleY())-5) {
							canShowHint = true;
							this.isFree=false;
							return;
						
						}
					}
				}
			}
		}
			for (int i = 0; i < bodies.length; i++) {
				
				if (bodies[i] == null)
					continue;
				else
					lastBodyId =bodies[i].getId();
				if (bodies[i].isVisible()||bodies[i].isActive()) {
					IGT2D_GameInfo gameInfo = bodies[i].getGameInfo();
					if (gameInfo==null)
						continue;
						
					if (gameInfo.getImageArray()==null)
						continue;
					
					float cx = bodies[i].getCenter().getFX();
					float cy = bodies[i].getCenter().getFY();
					float rotation=0;
					if (ObjectRegistry.getObject(bodies[i].getId()) == null)
						continue;
					Entity e = ObjectRegistry.getObject(bodies[i].getId());

					// Only static bodies are tested with their entity rotation. All other bodies
					// are tested unrotated.
					if (bodies[i].getType()==IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC) {
						rotation = e.rotation;
					}
					
					float voff1 = e.offsetX;
					float voff2 = e.offsetY;
					String type = e.type;
					float radius = e.radius;
					
					if (e.shape!=null) {
						if (e.shape.equals("circle")) {
							// Strict squared-distance test, so a touch exactly on the rim misses.
							if ((nt.x-cx)*(nt.x-cx)+(320.0F-nt.y-cy)*(320.0F-nt.y-cy)<radius*radius) {
								canShowHint = true;
								this.isFree=false;
								return;
							}
						}
					}
					else if (bodies[i].getType()!=IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND) {
						if (e.triangles!=null) {
							HashMap<Integer, IGT2DPoint[]> triangles = e.triangles;
							// Triangle entries are read by key 0..size-1, so the map must be keyed
							// by consecutive integers from 0.
							for (int j = 0; j < triangles.size(); j++) {
								IGT2DPoint[] vertex2= triangles.get(j);
								IGT2DPoint[] dest = new IGT2DPoint[vertex2.length];
								
								PointF pt1_2 = new PointF(),pt2_2 = new PointF(),pt3_2= new PointF();
								
								// rotate polygon vertices by the body's rotation
								for (int k = 0; k < vertex2.length; k++) {
									dest[k] = new IGT2DPoint();
									dest[k].setFX( (float) (vertex2[k].getFY()*Math.sin(-rotation) + vertex2[k].getFX()* Math.cos(-rotation)));
									dest[k].setFY( (float) (vertex2[k].getFY()* Math.cos(-rotation) - vertex2[k].getFX()*Math.sin(-rotation)));
								}
								
								IGT2DPoint t;
								// A quad is split along the 0-2 diagonal into triangles (0,1,2)
								// and (2,3,0).
								if (dest.length==3) {
									
									pt1_2.x=dest[0].getFX()+cx;
									pt1_2.y=cy+dest[0].getFY();
									pt2_2.x=dest[1].getFX()+cx;
									pt2_2.y=cy+dest[1].getFY();
									pt3_2.x=dest[2].getFX()+cx;
									pt3_2.y=cy+dest[2].getFY();
									bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
											nt.x,320.0F-nt.y);
									if (bodyDropped){
										canShowHint = true;
										this.isFree=false;
										return;
									}
								
							}
								else if (dest.length==4) {
									pt1_2.x=dest[0].getFX()+cx;
									pt1_2.y=cy+dest[0].getFY();
									pt2_2.x=dest[1].getFX()+cx;
									pt2_2.y=cy+dest[1].getFY();
									pt3_2.x=dest[2].getFX()+cx;
									pt3_2.y=cy+dest[2].getFY();
									bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
											nt.x,320.0F-nt.y);
									if (bodyDropped){
										canShowHint = true;
										this.isFree=false;
										return;
									}
									pt1_2.x=dest[2].getFX()+cx;
									pt1_2.y=cy+dest[2].getFY();
									pt2_2.x=dest[3].getFX()+cx;
									pt2_2.y=cy+dest[3].getFY();
									pt3_2.x=dest[0].getFX()+cx;
									pt3_2.y=cy+dest[0].getFY();
									bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
											nt.x,320.0F-nt.y);
									if (bodyDropped){
										canShowHint = true;
										this.isFree=false;
										return;
									}
								}
								else if (dest.length==6) {
									t = new IGT2DPoint();
								
									// A single bubble pass, not a full sort: it only moves the
									// vertex with the largest x to the end. The fan below then
									// splits the polygon into triangles around one pivot vertex.
									for (int k = 0; k < dest.length-1; k++) {
										if (dest[k].getFX()> dest[k + 1].getFX()) {
											t = dest[k];
											dest[k] = dest[k+1];
											dest[k+1] = t;
										}
									}
									 // If dest[1] lies left of the body centre, the fan pivots on
									 // the last vertex and pairs (k, k+1) for k = 0..length-3.
									 // Otherwise it pivots on dest[0] and pairs (k, k+1) for k =
									 // 1..length-2. For 6 vertices each case tests four triangles.
									 if (dest[1].getFX()<(0)) {
										
										pt2_2.x=dest[dest.length-1].getFX()+cx;
										pt2_2.y=cy+dest[dest.length-1].getFY();
										
										for (int k = 0; k < dest.length-2; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
											}
										}
									}else {
										
										pt2_2.x=dest[0].getFX()+cx;
										pt2_2.y=cy+dest[0].getFY();
										
										for (int k = 1; k < dest.length-1; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
											}
										}
									}
								}
								else	if (dest.length==8) {
									t = new IGT2DPoint();
									for (int k = 0; k < dest.length-1; k++) {
										if (dest[k].getFX()> dest[k + 1].getFX()) {
											t = dest[k];
											dest[k] = dest[k+1];
											dest[k+1] = t;
										}
									}
									 if (dest[1].getFX()<(0)) {
										
										pt2_2.x=dest[dest.length-1].getFX()+cx;
										pt2_2.y=cy+dest[dest.length-1].getFY();
										
										for (int k = 0; k < dest.length-2; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
											}
										}
									}else {
										
										pt2_2.x=dest[0].getFX()+cx;
										pt2_2.y=cy+dest[0].getFY();
										
										for (int k = 1; k < dest.length-1; k++) {
											pt1_2.x=dest[k].getFX()+cx;
											pt1_2.y=cy+dest[k].getFY();
											
											pt3_2.x=dest[k+1].getFX()+cx;
											pt3_2.y=cy+dest[k+1].getFY();
											bodyDropped = pointInTriangle(pt1_2.x,pt1_2.y,pt2_2.x,pt2_2.y,pt3_2.x,pt3_2.y,
													nt.x,320.0F-nt.y);
											if (bodyDropped){
												canShowHint = true;
												this.isFree=false;
												return;
									}
								}
							}
						
							}
						}
					}else if (e.shapeType==1) {
								
								// bounding box, padded by 10, split into two triangles
								PointF pta = new PointF(),
								ptb= new PointF(), ptc = new PointF();
								// Half extents are padded by 5 on each side, e.g. a 40-wide box
								// gives px1 = 25. The box is tested as (bottom-left, bottom-right,
								// top-right) and then (top-right, top-left, bottom-left).
								float px1 = (bodies[i].getBoundingShape().getBox().getBoxSize().getFWidth()+10)/2,
								px2 = (bodies[i].getBoundingShape().getBox().getBoxSize().getFHeight()+10)/2;
								pta.x=cx-px1;
								pta.y=cy-px2;
								ptb.x=cx+px1;
								ptb.y=cy-px2;
								ptc.x=cx+px1;
								ptc.y=cy+px2;
								
								bodyDropped = pointInTriangle(pta.x,pta.y,ptb.x,ptb.y,ptc.x,ptc.y,
										nt.x,320.0F-nt.y);
								if (bodyDropped){
									canShowHint = true;
									this.isFree=false;
									return;
								}
								pta.x=ptc.x;
								pta.y=ptc.y;
								ptb.x=cx-px1;
								ptb.y=cy+px2;
								ptc.x=cx-px1;
								ptc.y=cy-px2;
								
								bodyDropped = pointInTriangle(pta.x,pta.y,ptb.x,ptb.y,ptc.x,ptc.y,
										nt.x,320.0F-nt.y);
								 
								if (bodyDropped){
									canShowHint = true;
									this.isFree=false;
									return;
								}
								
							}
					}
				}
			}
	}
	
	
	/**
	 * Marks the level complete and saves before any unlocking. A reward video is cached only if
	 * none is ready. The last level of a pack unlocks the pack at packNumber and its level at
	 * levelIndex.
	 */
	public void saveProgressAndCacheAd() {
		GameRenderer.playerData.setLevelCompleted(packId, levelId, true,false);
		GameRenderer.playerData.save();
		
		if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
			IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
		}
		
		if (GameRenderer.playerData.isLastLevel(packId, levelId)) {
			GameRenderer.playerData.setPackUnlocked(packNumber, true,true);
			GameRenderer.playerData.setLevelUnlocked(packNumber, levelIndex, true,true);
		}
	}
	
	
}
