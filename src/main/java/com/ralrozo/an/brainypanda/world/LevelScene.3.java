package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.HintAlertDialog;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.ShopScreen;
import com.ralrozo.brainypanda.ui.StatsScreen;
import com.ralrozo.brainypanda.ui.UiAnimation;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import app.gl.sprite.SpriteRenderer;
import engine.scene.SceneNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Owns one level's touch handling, path drawing state and in-game HUD buttons. initButtons must
 * run before onTouch, because the listeners and touch branches use these buttons.
 */
public class LevelScene
		{

		/**
		 * These static flags are shared by every LevelScene and by other screens. They decide
		 * which screen receives touches and whether play is running.
		 */
		public static boolean hintMode;
		static PandaJumpController gameState;
		public static boolean hasOverlay;
		static Button2 hintLayer;
		public static Button2 audioController;
		static Button2 layerFront;
		static Button2 bonusLayer;
		static Button2 doodleLayer;
		public static Button2 fadeSprite;
		public static boolean hasWater;
		public static Button2 inappButton;
		public static boolean bodyDropped;
		public static boolean gameActive;
		public static UiAnimation resultPanel = new UiAnimation();
		public static UiAnimation fadeOutAnimator = new UiAnimation();
		public static boolean hintShown = false;
		static boolean drawingEnabled = true;
		public static boolean chalkActive = false;
		public static boolean bonusLabelShown = false;
		public static boolean introDone = true;
		public static long startTimeSeconds = 0;
		public static boolean handHintEnabled = false;

		boolean chalkFading;
		PointF dragPoint;
		int attempts;
		public PointF dragPoint2;
		public float maxX;
		public float minX;
		public float maxY;
		public float minY;
		boolean continueRequested;
		boolean hasFailed;
		// Path Related
		public LinkedHashMap<Integer, IGT2DPoint> activePoints;
		public IGTWorld2D world;
		public ArrayList<PointF> pathPoints;
		int cellRows;
		int pointIndex;
		int cellCols;
		int bodyIndex;
		float guideX;
		QuadGenerator chalkPath;
		float guideY;
		UiAnimation starAnimation;
		public int lastBodyId;
		public boolean isPaused;
		public boolean hintsLoaded;
		Button2 leftButton;
		Button2 continueButton;
		public Button2 ballSprite;
		public Button2 hintHideButton;
		int dragIndex;
		int packIndex;
		boolean isFailing;
		boolean isWinning;
		float animProgress;
		float animScale;
		boolean touchHeld;
		SceneNode sceneNode;
		public boolean popupVisible;
		public boolean hintRequested = false;
		boolean canPlay = true;
		ArrayList<PointF> trailPoints = new ArrayList<PointF>();
		boolean needsSubmit = false;
		boolean idle = true;
		boolean active = false;
		boolean ballHit = false;
		boolean canShowHint = false;
		boolean hasSegment = false;
		boolean alphaPending = false;
		boolean isDrawing = false;
		boolean collision = false;
		boolean addedLastPoint = false;
		boolean canSwipe = false;
		public HashMap<Integer, LinkedHashMap> bodyGroups = new HashMap<Integer, LinkedHashMap>();
		LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<Integer, PointF>();
		public boolean collisionCheck = false;
		public boolean boosted = false;
		public boolean lineActive = false;
		boolean isFree = true;
		public float angleOffset = 0;
		public float chalkUsed = 0;
		boolean bonusRoundEnabled = false;
		FrameTimer frameTimer = new FrameTimer();
		boolean cellsCleared = false;
		private Context ctx;
		UiAnimation chalkAnimation;
		UiAnimation buttonLayer;
		LevelLoader levelLoader;
		int levelIndex;
		HintAlertDialog buttonHandler;
		RectF boardBounds;
		UiAnimation panelAnimation;
		UiAnimation endPanel;
		UiAnimation bounceAnimB;
		UiAnimation orbitAnimFour;
		UiAnimation orbitAnimTwo;
		UiAnimation menuPanel;
		UiAnimation linePanel;
		PandaSprite groundSprite;
		public PandaSprite bubbleEmitter;
		public PandaSprite dragHandler;
		public PointF cursorPoint;

		/**
		 * Routes a touch to the open overlay screen or to board drawing. A touch does nothing
		 * until the scene is active and not idle.
		 */
		public void onTouch(MotionEvent event) {
			
			if (idle || !active) {
				return;
			}
			
			// Paused touches go to the settings view but still fall through to the branches below.
			// The early return for hasWater only covers board input.
			if(isPaused){
				GameActivity.getInstance().settingsView.onTouch(event);
			}
			
			// The shop/stats screen takes priority over the hint dialog. The board only sees
			// touches when neither is open.
			if (bodyDropped) {
				StatsScreen.instance.onTouch(event);
			}
			else if (hintMode) {
				buttonHandler.onTouch(event);
			}
			else {

				// y is scaled by the world's vertical draw scale, measured from the bottom edge
				PointF touch = new PointF();
				touch.x = SpriteRenderer.screenToDesignX(event.getX());
				// With a design y of 220 and a vertical draw scale of 2, the distance from the
				// bottom edge, 100, halves to 50, giving 320 - 50 = 270. A scale of 1 leaves y
				// unchanged.
				touch.y = 320 - ((320 - SpriteRenderer.screenToDesignY(event.getY())) / world.getDrawScaleY());
				PointF copy = new PointF();
				dragPoint2 = copy;
				copy.x = touch.x;
				copy.y = touch.y;

				if (idle) {
					return;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					
					ScoredItem tagItem = new ScoredItem();
					dragPoint = new PointF();
					tagItem.value = SpriteRenderer.screenToDesignX(event.getX());
					tagItem.score = SpriteRenderer.screenToDesignY(event.getY());
					touchHeld = false;
					gameState.ready = false;
					drawLayers(event.getX(), event.getY(), 0);
					
					// Board input is handled only when there is no pause overlay, no settings view
					// (hasWater) and no pressed button. This branch always returns, so the
					// board-bounds check below runs only while one of those is up.
					if (!hasOverlay && !hasWater && !gameState.buttonPressed) {
					
						// On a single-cell board, the press reaches gameState only when chalk is
						// idle and a hint has been requested.
						if (cellRows == 1 && cellCols == 1) {
							if (!chalkActive && hintRequested) {
								gameState.onTouchDown(SpriteRenderer
										.screenToDesignX(event.getX()), SpriteRenderer
										.screenToDesignY(event.getY()), true);
							}
						} else {
							
							// Any exception from onTouchDown is dropped, so the rest of the press
							// is still handled.
							try{
							gameState.onTouchDown(SpriteRenderer
									.screenToDesignX(event.getX()), SpriteRenderer
									.screenToDesignY(event.getY()), true);
							
							}
							catch(Exception ignored){
								
							}
						}
						
						// Above x 415 is the side panel. A touch there goes to the panel unless a
						// swipe or chalk fade is running. Paths only start below 415, so a touch
						// at exactly 415 does neither.
						if (touch.x > 415 && !canSwipe && !chalkFading) {
							PackMenu.levelScene.onPanelTouch(tagItem);
						}
						ballHit = false;
						if (chalkActive) {
							checkTouchHit(touch);
						}
						// A hint-ready or ongoing drawing state blocks starting a path and marks
						// the touch as not free.
						if (canShowHint || isDrawing) {
							isFree = false;
							return;
						}
						
						// Start a new path at the touch point
						if (touch.x < 415 && chalkActive) {
							// Starting a path clears all per-path state, so no points, quads or
							// usage carry over from the previous stroke.
							angleOffset = 0;
							if (pathPoints != null) {
								pathPoints.clear();
							}

							if (activePoints != null && !activePoints.isEmpty()) {
								activePoints.clear();
							}

							if (drawnPointMap != null && !drawnPointMap.isEmpty()) {
								drawnPointMap.clear();
							}

							if (trailPoints != null && !trailPoints.isEmpty()) {
								trailPoints.clear();
							}

							// Fresh collections replace the cleared ones before the first point is
							// added.
							activePoints = new LinkedHashMap<Integer, IGT2DPoint>();
							pathPoints = new ArrayList<PointF>();
							addedLastPoint = false;
							collision = false;
							alphaPending = false;
							hasSegment = false;

							pointIndex = 0;
							chalkPath.quadsByIndex.clear();
							chalkUsed = 0;
							angleOffset = 0;
							cellsCleared = false;
							frameTimer.pathPoints.clear();

							pathPoints.add(touch);
							drawnPointMap.put(pointIndex, new PointF(
									touch.x, touch.y));

							IGT2DPoint p = new IGT2DPoint();
							p.setFX(touch.x);
							// World points count y upward from the bottom, while touches count it
							// downward, so a touch at y 270 is stored at 50.
							p.setFY(320 - touch.y);
							activePoints.put(pointIndex, p);

							// pointIndex is always the key for the next point, so the first point
							// sits at key 0.
							pointIndex++;
							isFree = !canShowHint;
						}
						return;
					}
					
					// A press outside the board while an overlay is up is remembered here. The
					// release branch dismisses the overlay only if the release is also outside the
					// board, so a tap outside closes it.
					if (!boardBounds.contains(touch.x, touch.y)) {
						hasFailed = true;
					}
					break;
				}

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP: {
					// GameFlags.enabled is true only between a move and the next release.
					GameFlags.enabled = false;

					drawLayers(event.getX(), event.getY(), 1);

					touchHeld = true;

					// The release point is kept in cursorPoint. Moves reset it to (0,0).
					if (!hasOverlay && !hasWater) {
						cursorPoint
								.set(SpriteRenderer
										.screenToDesignX(event.getX()), SpriteRenderer
										.screenToDesignY(event.getY()));
						canShowHint = false;
						cellsCleared = false;
						collision = false;
						alphaPending = false;
						hasSegment = false;

						if (isFree && ballHit) {
							if (pathPoints != null) {
								// A path becomes a body only if it has at least two points and
								// angleOffset has grown past 11. Anything shorter is thrown away
								// and chalk is armed again for another try.
								if (angleOffset > 11
										&& pathPoints != null
										&& pathPoints.size() >= 2) {
									// The map is stored by reference under bodyIndex. bodyIndex is
									// set to lastBodyId + 1 on each in-area move.
									bodyGroups.put(bodyIndex, activePoints);
									isDrawing = true;
									resetDrawing();
								} else {
									chalkActive = true;
									chalkUsed = 0;
									angleOffset = 0;
									if (pathPoints != null) {
										pathPoints.clear();
									}
								}
							}
						}

						isFree = false;

						// On a single-cell board, the boost set during a move lasts only until the
						// finger lifts.
						if (cellCols == 1 && cellRows == 1) {
							boosted = false;
						}
					} else if (!boardBounds.contains(touch.x, touch.y) && hasFailed && !hasWater) {
						hasFailed = false;
						layerFront.setEnabled(false);
						bonusLayer.setEnabled(false);
						hintLayer.setEnabled(false);
						drawingEnabled = true;
						hasOverlay = false;
						gameActive = true;
						if (handHintEnabled) {
							startTimeSeconds = System.currentTimeMillis() / 1000;
						}
					}
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					
					ScoredItem tagItem = new ScoredItem();
					
					GameFlags.enabled = true;

					tagItem.value = SpriteRenderer
							.screenToDesignX(event.getX());
					tagItem.score = SpriteRenderer
							.screenToDesignY(event.getY());

					// Zeroed before the early return, so moves over an overlay clear it as well.
					cursorPoint.set(0, 0);
					if (hasOverlay || hasWater || gameState.buttonPressed) {
						return;
					}

					canShowHint = false;
					
					if (chalkActive) {
						// Bounds are exclusive: only moves strictly inside the 415 by 320 drawing
						// area extend or start a path.
						if (touch.x < 415 && touch.x > 0 && touch.y > 0
								&& touch.y < 320) {

							// The hit test runs only until the path has two points.
							if (pathPoints == null
									|| pathPoints.size() < 2
									|| pathPoints.isEmpty()) {
								checkTouchHit(touch);
							}

							if (canShowHint
									|| lineActive) {
								return;
							}

							// When not free, a path is started here only if none exists yet. An
							// existing path is kept.
							if (!isFree) {
								// Start a new path at the touch point
								if (pathPoints == null
										|| pathPoints.size() < 1) {

									if (pathPoints != null) {
										pathPoints
												.clear();
									}

									if (activePoints != null
											&& !activePoints
													.isEmpty()) {
										activePoints
												.clear();
									}

									if (drawnPointMap != null
											&& !drawnPointMap
													.isEmpty()) {
										drawnPointMap
												.clear();
									}

									if (trailPoints != null
											&& !trailPoints.isEmpty()) {
										trailPoints.clear();
									}

									activePoints = new LinkedHashMap<Integer, IGT2DPoint>();
									pathPoints = new ArrayList<PointF>();
									addedLastPoint = false;
									collision = false;
									alphaPending = false;
									hasSegment = false;

									pointIndex = 0;
									chalkPath.quadsByIndex
											.clear();
									canShowHint = false;
									cellsCleared = false;
									frameTimer.pathPoints
											.clear();
									chalkUsed = 0;
									angleOffset = 0;
									pathPoints.add(touch);
									drawnPointMap
											.put(pointIndex,
													new PointF(
															touch.x,
															touch.y));

									IGT2DPoint p = new IGT2DPoint();
									p.setFX(touch.x);
									p.setFY(320 - touch.y);
									activePoints
											.put(pointIndex,
													p);

									pointIndex++;
								}
								isFree = !canShowHint;
							}

							lineActive = true;
							collisionCheck = true;
							// A single-cell board uses a fixed guide at (150,270) and drops its
							// trail on every move.
							if (cellCols == 1 && cellRows == 1) {
								boosted = true;
								guideX = 150;
								guideY = 270;
								if (trailPoints != null
										&& !trailPoints
												.isEmpty()) {
									trailPoints
											.clear();
								}
							}
							bodyIndex = lastBodyId + 1;
							ballHit = true;
						} else {
							// Leaving the drawing area with fewer than two points re-arms chalk. A
							// longer path ends drawing only while the touch is still free.
							if (pathPoints != null) {
								if (pathPoints
										.size() < 2) {
									chalkActive = true;
									chalkUsed = 0;
									angleOffset = 0;
								} else {
									if (isFree) {
										chalkActive = false;
										lineActive = false;
									}
								}
							}
						}
					}

					// dragPoint exists only after the first press, so moves before that skip this
					// step.
					if (dragPoint != null) {
						dragPoint.x = touch.x;
						dragPoint.y = touch.y;
					}
					break;
				}
				}

			}
		}

        // Moves the drawn points to the origin of their bounding box and doubles them
        public void scalePoints(PointF dragPoint) {
        
        // On an empty map, the bounds keep their old values and nothing is moved.
        if (!drawnPointMap.isEmpty()) {
                maxX = 0;
			maxY = 0;
			// The start values only work if every point lies between 0 and 10000 on both axes. The
			// move handler only adds points strictly inside 0..415 by 0..320.
			minX = 10000;
			minY = 10000;
			// Keys are read as 0 to size-1, so the map must hold contiguous keys starting at 0.
			// The pointIndex handling in onTouch keeps that true for every new path.
			for (int i = 0; i < drawnPointMap.size(); i++) {
				PointF pt = drawnPointMap.get(i);
				if (pt != null && pt.x > maxX) {
					maxX = pt.x;
				}
				if (pt != null && pt.x < minX) {
					minX = pt.x;
				}
				if (pt != null && pt.y > maxY) {
					maxY = pt.y;
				}
				if (pt != null && pt.y < minY) {
					minY = pt.y;
				}
			}
			for (int j = 0; j < drawnPointMap.size(); j++) {
				PointF pt = drawnPointMap.get(j);
				// Points are shifted to the bounding-box origin and doubled in place. For example,
				// (100,50) and (130,80) have a minimum of (100,50) and become (0,0) and (60,60).
				// Unlike the loop above, this loop has no null check, so every key in range must
				// map to a point.
				pt.x = (pt.x - minX) * 2;
				pt.y = (pt.y - minY) * 2;
				drawnPointMap.put(j, pt);
			}
		}
	}
	

        /**
         * Creates the HUD buttons and wires their listeners. Each listener switches the static
         * flags that route touches in onTouch.
         */
        public void initButtons() {

            inappButton = new Button2(
                    R.drawable.btn_inapp);

            inappButton.setEnabled(true);

            inappButton.setBounds(26, 21, 32,32 );

                    inappButton.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                            StatsScreen.instance.backButton.setEnabled(true);
                                            ShopScreen.plusButtonTop.setEnabled(true);
                    					    ShopScreen.plusButtonBottom.setEnabled(true);
                    					    ShopScreen.plusButtonMiddle.setEnabled(true);
                                            // Opening the shop sets bodyDropped, so later touches
                                            // go to StatsScreen and play stops.
                                            audioController.setEnabled(false);
                                            bodyDropped=true;
                                            gameActive=false;
                                            StatsScreen.instance.isShown = true;
                                            ShopScreen.setState(110);
                                    
                                    SoundPlayer.playSound(SoundPlayer.alertSound);
                            }
                    });
                    
            leftButton = new Button2(
                    R.drawable.btn_blank_brown);
            leftButton.setEnabled(false);
            leftButton.setListener(new ButtonListener() {

                                    @Override
                                    public void onClick(Button2 button) {
                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                            // This clears both result flags and hides both result
                                            // buttons, so neither outcome is handled again.
                                            canPlay=false;
                                            hasOverlay=false;
                                            isFailing = false;
                                            isWinning = false;
                                           
                                            if(handHintEnabled){
                                                    startTimeSeconds = System.currentTimeMillis() / 1000;
                                            }
                                            
                                            leftButton.setEnabled(false);
                                            continueButton.setEnabled(false);
                                    
                                            SoundPlayer.playSound(SoundPlayer.alertSound);
                                    }
                            });

            
            continueButton = new Button2(
                    R.drawable.btn_blank_brown);
            continueButton.setEnabled(false);
            continueButton
                            .setListener(new ButtonListener() {

                                    @Override
                                    public void onClick(Button2 button) {
                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);

                                            // Continue closes the result popup and restarts its
                                            // fade and button animations.
                                            continueRequested = true;
                                            introDone = true;
                                            continueButton.setEnabled(false);
                                            leftButton.setEnabled(false);
                                            bonusLabelShown = false;
                                            fadeOutAnimator.restart();
                                            buttonLayer.restart();
                                            popupVisible=false;
                                            hasOverlay=false;
                                            SoundPlayer.playSound(SoundPlayer.alertSound);
                                    }
                            });

            ballSprite = new Button2(
                    R.drawable.btn_hint);
            ballSprite.setBoundsWithPivot(400, 21, 32, 32, 0.5f, 0.5f);
            ballSprite.setEnabled(true);
            ballSprite.setListener(new ButtonListener() {

                    @Override
                    public void onClick(Button2 button) {
                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                            buttonHandler.closeButton.setEnabled(true);
                            HintAlertDialog.addCoinsButton.setEnabled(true);
                            HintAlertDialog.addHintButton.setEnabled(true);
                            HintAlertDialog.addHintsButton.setEnabled(true);
                            
                            // Setting hintMode sends touches to the hint dialog until it is
                            // closed.
                            hintMode=true;
                            SoundPlayer.playSound(SoundPlayer.alertSound);
                            gameActive = false;
                    }
            });

            hintHideButton = new Button2(
                    R.drawable.btn_hint);
            
            hintHideButton.setBoundsQuiet(400, 21, 32, 32,0.5f,0.5f);
            hintHideButton.setEnabled(false);
            hintHideButton.setListener(new ButtonListener() {
                    
                    @Override
                    public void onClick(Button2 button) {
                            
                            // The seen flag is saved before the dialog opens, so it is kept even
                            // if the dialog is dismissed at once.
                            GameProgress.getPrefs().setBoolean("IS_HINT_SEEN", true, true);
                            
                            hintShown = false;
                            buttonHandler.closeButton.setEnabled(true);
                            HintAlertDialog.addCoinsButton.setEnabled(true);
                            HintAlertDialog.addHintButton.setEnabled(true);
                            HintAlertDialog.addHintsButton.setEnabled(true);

                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                                
                            hintMode=true;
                            
                            SoundPlayer.playSound(SoundPlayer.alertSound);
                            gameActive = false;
                            
                            // The hint button takes this button's place at the same spot.
                            hintHideButton.setEnabled(false);
                            ballSprite.setEnabled(true);
                            
                    }
            });

            audioController = new Button2(
                    R.drawable.btn_pause);
            audioController.setBoundsQuiet(455, 304, 28, 28,0.5f,0.5f);
                            audioController.setEnabled(true);
                            audioController
                                            .setListener(new ButtonListener() {

                                                    @Override
                                                    public void onClick(Button2 button) {
                                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                                            endPanel.restart();
                                                            orbitAnimFour.restart();
                                                            menuPanel.restart();
                                                            linePanel.restart();
                                                            orbitAnimTwo.restart();
                                                            bounceAnimB.restart();
                                                            
                                                            // Toggles the pause overlay
                                                            if (drawingEnabled) {
                                                            animProgress = 0;
                                                            animScale = 1;
                                                            layerFront.setEnabled(true);
                                                            bonusLayer.setEnabled(true);
                                                            hintLayer.setEnabled(true);
                                                            doodleLayer.setEnabled(true);
                                                            drawingEnabled = false;
                                                            hasOverlay = true;
                                                            gameActive=false;
                                                    } else {

                                                            hasFailed = false;
                                                            layerFront.setEnabled(false);
                                                            bonusLayer.setEnabled(false);
                                                             hintLayer.setEnabled(false);
                                                            drawingEnabled = true;
                                                            hasOverlay = false;
                                                            gameActive=true;
                                                            // Each resume restarts the hand-hint clock, so the
                                                            // hint delay counts from the resume rather than the
                                                            // level start.
                                                            if(handHintEnabled){
                                                                    startTimeSeconds = System.currentTimeMillis() / 1000;
                                                            }
                                                    }
                                                    }
                                            });
            
            layerFront = new Button2(
                    R.drawable.btn_play);
            layerFront.setEnabled(false);
                    layerFront.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                    
                                    layerFront.setEnabled(false);
                                    bonusLayer.setEnabled(false);
                                     hintLayer.setEnabled(false);
                                    drawingEnabled = true;
                                    hasOverlay = false;
                                    gameActive=true;
                                    if(handHintEnabled){
                                            startTimeSeconds = System.currentTimeMillis() / 1000;
                                    }
                            }
                    });
                    
                    fadeSprite=new Button2(R.drawable.btn_play);
                    fadeSprite.setBoundsQuiet(240, 160, 50, 50,0.5f,0.5f);
                    fadeSprite.setEnabled(true);
                            fadeSprite.setListener(new ButtonListener() {

                                    @Override
                                    public void onClick(Button2 button) {
                                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                            drawingEnabled = true;
                                            hasOverlay = false;
                                            gameActive=true;
                                            if(handHintEnabled){
                                                    startTimeSeconds = System.currentTimeMillis() / 1000;
                                            }
                                    }
                            });

            hintLayer = new Button2(
                    R.drawable.btn_retry);
            hintLayer.setEnabled(false);
            hintLayer.setListener(new ButtonListener() {

                    @Override
                    public void onClick(Button2 button) {
                            SoundPlayer.playSound(SoundPlayer.btnClickSound);
                            bounceAnimB.restart();
                            orbitAnimFour.restart();
                            menuPanel.restart();
                            linePanel.restart();
                            orbitAnimTwo.restart();
                                            // In a bonus round, retry asks the level map to reload
                                            // the level. Otherwise it marks a failure and resets
                                            // the buttons.
                                            if (bonusRoundEnabled) {

                                                    hintsLoaded = true;
                                                    isFailing = false;
                                                    chalkActive = false;
                                                    drawingEnabled = true;
                                                    
                                                    LevelMapScreen.levelLoading = true;
                                                    LevelMapScreen.levelReady=false;
                                                    
                                                    resultPanel.restart();
                                            } else {

                                                    bounceAnimB.restart();
                                                    resetButtons();
                                                    
                                                    drawingEnabled = true;
                                                    isFailing = true;
                                                    hasOverlay = false;
                                            }
                                            SoundPlayer.playSound(SoundPlayer.alertSound);
                                    }
                            });

            bonusLayer = new Button2(
                    R.drawable.btn_menu);
            bonusLayer.setEnabled(false);
                    bonusLayer.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                    
                                    bounceAnimB.restart();
                                    orbitAnimFour.restart();
                                    menuPanel.restart();
                                    linePanel.restart();
                                    orbitAnimTwo.restart();

                                    drawingEnabled = true;
                                    resetButtons();
                                    isWinning = true;
                                    hasOverlay = false;
                                    SoundPlayer.playSound(SoundPlayer.alertSound);
                            }
                    });

            doodleLayer = new Button2(
                    R.drawable.btn_settings_game);
            doodleLayer.setEnabled(false);
                    doodleLayer.setListener(new ButtonListener() {

                            @Override
                            public void onClick(Button2 button) {
                                    SoundPlayer.playSound(SoundPlayer.btnClickSound);
                                    bounceAnimB.restart();
                                    drawingEnabled = true;
                                    // hasWater blocks board input in onTouch, and isPaused sends
                                    // touches to the settings view.
                                    hasWater = true;
                                    isPaused = true;
                                    gameActive = false;
                                    hasOverlay = false;
                            }
                    });
   }

        
}
