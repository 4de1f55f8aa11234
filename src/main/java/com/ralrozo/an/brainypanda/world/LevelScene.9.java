package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.PointF;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.brainypanda.ui.BezierTileAnimation;
import com.ralrozo.brainypanda.ui.GlitterEmitter;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.HintAlertDialog;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;
import lib.engine.core.graphics.paint.Brush;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// One part of the LevelScene class: its per-frame drawing routine, which draws the level, the
// chalk meter, the star meter and the end-of-level overlays, and advances their animations.
// The rest of the class is in other parts.
// Members used here and declared elsewhere:
//   PointF cursorPoint
//   PandaSprite hitCircle
//   void drawBackground(boolean, boolean)
//   void resetLevel()
//   void updateExitDialog()
//   void drawSketch()
//   void drawTail()
//   void drawBodies()
//   void handlePenMove()
//   void updateMusic()
//   void updateGameState()
//   void checkCollisions()
//   float dampedWave(float, float)
//   void applyViewport()
//   void drawPieceCounts()
//   void handleRetry()
//   void updatePieceStates()
//   void updateFrame()
//   void update()
//   void renderScene()
//   void setViewport()
//   void drawObjects()
//   void drawChalkboard()
//   void drawChallengeComplete()
//   void stepWorld(IGT2D_Body[], float)
//   void updatePercents()
//   void renderIfDirty()
//   void drawChalkEdges()
//   by name only: dragHandler
public class LevelScene{
	private Context context;

	static PandaJumpController gameState;

	public static boolean firstFrame = true;

	PandaSprite endSprite;
	boolean isSprinkleStopped = false;

	boolean isSnapshotTaken = false;
	public static long startTimeSeconds = 0;
	public static boolean handHintEnabled = false;
	boolean bodyChanged = false;



	Brush alphaBrush;

	public static boolean menuOpen = false;


	public static Tween endPanel = new Tween();

	public static boolean adShown = false;

	static boolean drawingEnabled = true;
	public IGTWorld2D world;


	public String levelName;


	public static boolean hintMode;


	public static boolean touchPending;
	public static boolean bonusAwarded;
	boolean addedLastPoint = false;
	boolean canSwipe = false;

	
	LinkedHashMap<Integer,IGT2DPoint[]> bodyPoints;
	public  boolean inputEnabled;

	public boolean hintRequested = false;



	public static boolean introDone = false;


	
	
	
	IGT2D_Body[] bodies;
	



	public static boolean bonusLabelShown = true;










	WorldReader audio = new WorldReader();

	public boolean hasChanged = true;
	public GlitterEmitter leftChalkMeter;
	public GlitterEmitter rightChalkMeter;





	BezierTileAnimation chalkMeterState;

	boolean canPlay = true;

	int handIndex;


	boolean isDrawing = false;
	public int chalkFbo = 1678;
	public int requestCode = 1679;



	int cellRows;
	int cellCols;

	boolean idle = true;


	Tween buttonLayer;
	Tween buttonHint;
	Tween bounceAnimA, bounceAnimB;

	boolean active = false;





	boolean lineStarted = false;
	Brush chalkPaint;
	Brush autumnBrush;



	PandaSprite groundSprite,dustEmitter ,ballView;
	public PandaSprite bubbleEmitter;

	

	boolean isFailing,isWinning;

	
	float cameraX ;
	float cameraY ;
	float cameraY2 ;
	float accumulator2;

	float redPercent;

	float greenPercent;
	float bluePercent;
	Tween orbitAnimFour, linePanel, menuPanel,orbitAnimTwo;

	public static boolean chalkActive = false;

	Brush lifeSprite, brush, bannerSprite;


	float buttonFontSize;

	int nextLevelPanel, attempts,fadeCount;
	int packIndex;
	float failScale,boardCenterX;
	Tween buttonLeft;
	Tween buttonRight;
	Tween  resetPanel;

	float failY;
	float ashOffset, ashX;

	public static boolean appleCollected = true;



	public float scoreMultiplier;

	
	
	public ArrayList<PointF> pathPoints;
	ArrayList<PointF> handPath = new ArrayList<PointF>();
	boolean alphaPending=false;
	public static boolean bodyDropped ;
	public static Button2 fadeSprite,audioController, inappButton;
	static Button2 layerFront, doodleLayer, hintLayer,bonusLayer;
	public Button2 ballSprite;
	Button2 continueButton;
	public static boolean levelFailed = false;
	public static boolean collectionDone = false;
	boolean failDialogShown = false;
	public static boolean endingDelayed =false;
	boolean bonusStarted = false,endPending;
	float accumulator;

	HintAlertDialog buttonHandler;
	boolean isDone = false;
	public static boolean gameActive;


	boolean bonusRoundEnabled = false;

	boolean isRestarting = false;

	public boolean ambientLocked = false;



	int ambientSoundId = 0;


	static boolean actionLatched =false;

	public boolean collisionCheck =false;
	boolean bodyHit =false;
	float hitX =  0;

	float  blinkAngle = 0;
	float cooldown =0;







	boolean bodyAnimating;

	public static boolean hasOverlay,hasWater;
	public static boolean adLoading;
	boolean adsLoaded;
	public float chalkUsed = 0.0f;
	public float chalkMax =0;

	int edgeIndex = 0;
	float loadProgress = 0;
	float fadeAlpha;
	float dialogScale;

	public boolean lineActive = false;
	public static boolean firstTouchPending = true;

	boolean chalkFading;

	boolean bodyDragged;
	boolean touchHeld;
	public boolean handGoingDown;
	public boolean isPaused;
	public boolean tutorialDone = false;
	float failScaleTarget;
	double levelStartTime = 0.0;

	Tween enterAnim;
	LevelConfig levelConfig;





	
	
	/**
	 * Draws one frame. While idle it shows only the loading screen. Otherwise it draws the level,
	 * the chalk meter, the star meter and the menus. The result badges, the snapshot flash and the
	 * closing panel are drawn after both branches.
	 */
	public void drawFrame(){

		// Only the tween's progress matters here; its value is not used.
		bounceAnimA.animate(10.0f, 0, 1, 10.0f, 4);
		buttonFontSize = bounceAnimB.animate(10.0f, 0, 1, 10.0f, 4);
		adShown = true;




		// The loading screen stays up while buttonLayer fades from 1 toward 0. Once the fade
		// reaches 0.2 or less, input turns on and the level is drawn from the next frame.
		if(idle){
			float panelAlpha = buttonLayer.animate(10.0f, 1, 0, 10.0f, 30);
			SpriteRenderer.drawSprite(R.drawable.lvlup_bg,240,160, 480, 320,0.5f,0.5f);
			TextRenderer2.drawText2("Loading...", 240, 160, 0, 0, TextStyles.whitePaint30, 1);

			handIndex++;

			dampedWave(loadProgress,150);


			System.out.println(" +++++++++++++ IN DRAW sublayer");
			if(panelAlpha<=0.2f){
				idle = false;
				inputEnabled = true;
				buttonLayer.reset();
				loadProgress = 0;
				bodyAnimating = true;
				introDone = true;
				bonusLabelShown = false;
				// loadProgress is bumped right after this reset, so the next loading phase starts
				// at 0.01.
				endPanel.reset();
			}loadProgress+=0.01f;

		}
		else{

			System.out.println(" +++++++++++++ IN DRAW ");

			bodies = world.getBodiesArray();

			int mapIndex = LevelMapScreen.getMapIndex();
			switch (mapIndex){
				case  0:

					SpriteRenderer.drawSprite(R.drawable.snow_bg,240,160, 480, 320,0.5f,0.5f);

					if(!ambientLocked)
						ambientSoundId = R.raw.snow_ambient;

					break;

				case  1:
					SpriteRenderer.drawSprite(R.drawable.green_bg,240,160, 480, 320,0.5f,0.5f);
					SpriteRenderer.enableBlend();

					groundSprite.drawBlink(R.drawable.river_ground_frame,0,290,480,20,1.0f,4.0f);
					SpriteRenderer.enableAlphaBlend();

					if(!ambientLocked)
						ambientSoundId = R.raw.green_ambient;

					break;

				case  2:

					SpriteRenderer.drawSprite(R.drawable.green_bg2,240,160, 480, 320,0.5f,0.5f);
					if(!ambientLocked)
						ambientSoundId = R.raw.desert_ambient;

					break;
				case  3:

					SpriteRenderer.drawSprite(R.drawable.night_bg,240,160, 480, 320,0.5f,0.5f);
					if(!ambientLocked)
						ambientSoundId = R.raw.night_ambient;

					break;
				default:
					break;
			}


			updateMusic();



			if(gameActive){


				// frameDelta is in milliseconds and the world steps in seconds. For example, 16 ms
				// becomes 0.016. The world only moves while gameActive is set.
				stepWorld(bodies,GameRenderer.frameDelta/1000f);

			}



			if(lineActive && !touchHeld){

				System.out.println(" BODY IN Up not  "+touchHeld);

				edgeIndex ++;

				// edgeIndex cycles through 0 to 6, seven values, and wraps to 0 after 6.
				if (edgeIndex > 6)
					edgeIndex =0;

				handlePenMove();
			}
			// Every setViewport() here is paired with applyViewport(). Draws meant for the level
			// viewport must stay between the two calls.
			setViewport();

			drawObjects();

			applyViewport();

			renderIfDirty();




			if (appleCollected)
				checkCollisions();



			if (cellRows == 1 && cellCols == 1 && hintRequested && !chalkActive && !canSwipe) {
				inappButton.setEnabled(false);

			}

			setViewport();
			SpriteRenderer.drawTargetQuad(188,240,160,480, 320,0.5f,0.5f);

			drawBodies();
			applyViewport();
			if(hitCircle.animating){

				hitCircle.drawFrames(R.drawable.burn_ash,ashX,320-ashOffset,20,20,4,8);
				// ashOffset drops 0.5 per frame, so the y passed in, 320 - ashOffset, grows by 0.5
				// per frame while the ash animates.
				ashOffset-=0.5f;

			}


			if(collisionCheck){

				setViewport();
				drawSketch();

				if(alphaPending){
					System.out.println(" Alpha IN Collide On Move ");
					drawTail();
				}

				applyViewport();


			}


			// accumulator is the count the star meter compares with its limits further down. It
			// goes up by one on every frame in which isDrawing is set.
			if(isDrawing){


				pathPoints.clear();
				addedLastPoint = false;

				resetLevel();

				accumulator++;

				if(!(cellCols==1 && cellRows==1) && !chalkActive && !canSwipe){
					updatePieceStates();
				}
			}



			if(hasOverlay && hasWater){
				// While both flags are set, startTime keeps following the current frame time, so
				// any span measured from it stays at zero.
				GameRenderer.startTime = GameRenderer.frameTime;
			}




			setViewport();
			gameState.render();
			applyViewport();









			if(LevelMapScreen.getMapIndex() == 1) {
				if(failDialogShown){

					ballView.drawRoll(R.drawable.water_sprinkle,failY,300,60, 60,0.5f,0.5f,3);
				}

				// The touch sound plays once each time isSprinkleStopped is set. The sink sound
				// plays once until bodyChanged is cleared, and only after the splash passes frame
				// 2. The splash is drawn only up to frame 4.
				if(bodyHit && endSprite.frame<5){
					if( isSprinkleStopped){
						SoundPlayer.playSound(SoundPlayer.waterTouchSound);
						isSprinkleStopped = false;
					}
					if(endSprite.frame > 2){


						if(!bodyChanged){

							SoundPlayer.playSound(SoundPlayer.waterSinkSound);
							bodyChanged = true;

						}


						System.out.println(" Sound   Played - Sink");
					}
					endSprite.drawHop(R.drawable.water_sprinkle_small, hitX, 298, 60, 50, 0.5f, 0.5f,3);
				}

				dustEmitter.drawBlink(R.drawable.river_ground_frame, 0, 306, 480, 20, 1.0f, 4.0f);
			}



			if(!canSwipe){
				SpriteRenderer.drawSprite(R.drawable.chalkbox, 450, 150, 70, 280, 0.5f, 0.5f);
				drawPieceCounts();
			}
			else {
				SpriteRenderer.drawTargetQuad(chalkFbo,boardCenterX,160,480, 320,0.5f,0.5f);
				// The chalkboard snapshot slides 0.6 to the right every frame while swiping.
				boardCenterX += 0.6f;
			}



			if(cellCols==1 && cellRows==1 && !hintRequested && !canSwipe){
				inappButton.setEnabled(false);
				SpriteRenderer.drawSprite(R.drawable.black_tint_chalk,0,0, 480, 320,0.5f);

				if(!hasOverlay && !hasWater)
					bubbleEmitter.drawHandGlow(R.drawable.handtap,442,130,55,55,8.0f,8);


			}

			// The hand hint appears only after more than 10 whole seconds since startTimeSeconds.
			// Both sides are in seconds because of the integer division.
			if(handHintEnabled && System.currentTimeMillis()/1000 - startTimeSeconds > 10 &&
					bodyDragged && gameActive && !canSwipe && !hasOverlay && !hasWater){
				bubbleEmitter.drawHandGlow(R.drawable.handtap,442,130,55,55,8.0f,8);

			}



			if(cellCols==1 && cellRows==1 && hintRequested && chalkActive && !tutorialDone ){
				inappButton.setEnabled(false);
				SpriteRenderer.drawSprite(R.drawable.black_tint,0,0, 50, 320,0.5f);
				SpriteRenderer.drawSprite(R.drawable.black_tint,410,0, 480, 320,0.5f);

				SpriteRenderer.drawSprite(R.drawable.hand,accumulator2,cameraY,50, 50);

				if(!hasOverlay && !hasWater){

					// One sweep of the hint hand takes about 203 frames. y falls 0.5 per frame
					// from 270 to 219.5 (101 frames), then rises to 270.5 (102 frames). Meanwhile
					// x moves 0.5 per frame, from 150 to about 251.5. The sweep then restarts at
					// (150, 270) with an empty trail.
					if (!handGoingDown) {
						accumulator2 += .5f;
						cameraY -= 0.5f;
					} else {
						accumulator2 += .5f;
						cameraY += 0.5f;
					}

					if(cameraY < 220)
						handGoingDown = true;

					if(cameraY > 270){

						handGoingDown = false;
						accumulator2 = 150;
						cameraY  = 270;
						handPath.clear();
					}
					handPath.add(new PointF(accumulator2, cameraY));

				}


				if(!handPath.isEmpty()){
					// Any exception from drawing the trail is dropped, and the rest of the frame
					// still runs.
					try {
						SpriteRenderer.drawPolylineWithCaps(handPath.toArray(new PointF[handPath.size()]), chalkPaint, 3, 5, 3);
					} catch (Exception e) {

					}

				}
			}




			if(!adLoading)
			audioController.drawPlain(1.0f);

			if(touchPending){

				System.out.println(" IN Touch " + cursorPoint.x + " y" + cursorPoint.y);

				gameState.tapOnButton(cursorPoint.x, cursorPoint.y,false);


				// menuOpen latches, so the click sound plays only on the first press.
				if(!menuOpen && gameState.buttonPressed){

					SoundPlayer.playSound(SoundPlayer.pandaClickSound);
					menuOpen = true;


				}


				// The life is taken at most once, guarded by isDone, and never during a bonus
				// round or while adLoading is set. The tap point is then moved to (-180, -240),
				// and touchPending and crawlCounter are cleared, so the same tap is not handled
				// again on the next frame.
				if(PandaJumpController.crawlCounter){


					if(isDone || bonusRoundEnabled || adLoading){

					}
					else{
						isDone=true;
						int  lifeCount = GameRenderer.playerData.getLives();
						GameRenderer.playerData.setLives(--lifeCount);

					}

					drawChalkboard();

					gameState.mode = 3;



					PandaSprite.swayPhase = 0.0f;
					isRestarting = true;

					cursorPoint.x = -180;
					cursorPoint.y = -240;

					touchPending = false;
					PandaJumpController.crawlCounter = false;

					if(cellCols==1 && cellRows==1){

						SpriteRenderer.deleteTexture(R.drawable.black_tint_chalk);
						SpriteRenderer.deleteTexture(R.drawable.black_tint_panda);
					}


				}






			}


			if(!firstFrame){
				if(firstTouchPending){

					System.currentTimeMillis();
					firstTouchPending = false;


				}


			}


			handleRetry();






			if(!bodyDropped)
				inappButton.drawOutline();

			ballSprite.drawOutline();




			if(adLoading){

				updateFrame();

			}
			else{
				System.out.println(" +++++ IN LEVEL GAME");
				update();

			}

			if(hasWater && !isPaused){
				updateExitDialog();
			}
			else {
				// The four option buttons travel along arcs around the audio button
				if(hasOverlay && !adLoading){
					SpriteRenderer.drawSprite(R.drawable.black_tint,0,0,480,320,0.5f);

					// Opening sweeps each button's angle forward, and its position is the audio
					// button plus a radius times (cos, sin). At 270 degrees with radius 60 a
					// button sits at (x, y - 60). layerFront uses radius 58.
					float bonusAngle = menuPanel.animate(10.0f, 190, 280, 8.0f, 30);
					float bonusX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(bonusAngle)));
					float bonusY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(bonusAngle)));
					bonusLayer.setBoundsWithPivot(bonusX,bonusY,23,23,0.5f,0.5f);
					bonusLayer.drawPlain(1.0f);

					float hintAngle = orbitAnimTwo.animate(10.0f, 160, 250, 8.0f, 30);
					float hintX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(hintAngle)));
					float hintY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(hintAngle)));
					hintLayer.setBoundsWithPivot(hintX, hintY, 23, 23, 0.5f, 0.5f);
					hintLayer.drawPlain(1.0f);




					float frontAngle = linePanel.animate(10.0f, 130, 217, 8.0f, 30);
					float frontX = (float)(audioController.x +  58.0f * Math.cos(Math.toRadians(frontAngle)));
					float frontY = (float)(audioController.y + 58.0f *  Math.sin(Math.toRadians(frontAngle)));
					layerFront.setBoundsWithPivot(frontX, frontY, 23, 23, 0.5f, 0.5f);
					layerFront.drawPlain(1.0f);


					float doodleAngle = orbitAnimFour.animate(10.0f, 100, 180, 8.0f, 30);
					float doodleX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(doodleAngle)));
					float doodleY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(doodleAngle)));
					doodleLayer.setBoundsWithPivot(doodleX, doodleY, 23, 23, 0.5f, 0.5f);
					doodleLayer.drawPlain(1.0f);

				}
				else if(isWinning){

					// Closing runs the same arcs backwards toward lower angles.
					float bonusAngle = menuPanel.animate(10.0f, 280, 150, 8.0f, 30);
					float bonusX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(bonusAngle)));
					float bonusY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(bonusAngle)));
					bonusLayer.setBoundsWithPivot(bonusX,bonusY,23,23,0.5f,0.5f);
					bonusLayer.drawPlain(1.0f);


					float hintAngle = orbitAnimTwo.animate(10.0f, 246.66f, 120, 7.0f, 30);
					float hintX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(hintAngle)));
					float hintY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(hintAngle)));
					hintLayer.setBoundsWithPivot(hintX, hintY,23,23,0.5f,0.5f);
					hintLayer.drawPlain(1.0f);



					float frontAngle = linePanel.animate(10.0f, 213.33f, 90, 7.0f, 30);
					float frontX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(frontAngle)));
					float frontY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(frontAngle)));
					layerFront.setBoundsWithPivot(frontX, frontY, 23,23,0.5f,0.5f);
					layerFront.drawPlain(1.0f);


					float doodleAngle = orbitAnimFour.animate(10.0f, 180, 60, 7.0f, 30);
					float doodleX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(doodleAngle)));
					float doodleY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(doodleAngle)));
					doodleLayer.setBoundsWithPivot(doodleX, doodleY, 23, 23, 0.5f, 0.5f);
					doodleLayer.drawPlain(1.0f);


					if(bonusAngle == 160){
						layerFront.setEnabled(false);
						doodleLayer.setEnabled(false);
						hintLayer.setEnabled(false);
						bonusLayer.setEnabled(false);

					}



				}
				else if(isFailing){

					float bonusAngle = menuPanel.animate(10.0f, 280, 150, 7.0f, 30);
					float bonusX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(bonusAngle)));
					float bonusY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(bonusAngle)));
					bonusLayer.setBoundsWithPivot(bonusX,bonusY,23,23,0.5f,0.5f);
					bonusLayer.drawPlain(1.0f);


					float hintAngle = orbitAnimTwo.animate(10.0f, 246.66f, 120, 7.0f, 30);
					float hintX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(hintAngle)));
					float hintY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(hintAngle)));
					hintLayer.setBoundsWithPivot(hintX, hintY,23,23,0.5f,0.5f);
					hintLayer.drawPlain(1.0f);



					float frontAngle = linePanel.animate(10.0f, 213.33f, 90, 7.0f, 30);
					float frontX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(frontAngle)));
					float frontY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(frontAngle)));
					layerFront.setBoundsWithPivot(frontX, frontY, 23,23,0.5f,0.5f);
					layerFront.drawPlain(1.0f);


					float doodleAngle = orbitAnimFour.animate(10.0f, 180, 60, 7.0f, 30);
					float doodleX = (float)(audioController.x +  60.0f * Math.cos(Math.toRadians(doodleAngle)));
					float doodleY = (float)(audioController.y + 60.0f *  Math.sin(Math.toRadians(doodleAngle)));
					doodleLayer.setBoundsWithPivot(doodleX, doodleY, 23, 23, 0.5f, 0.5f);
					doodleLayer.drawPlain(1.0f);




					if(bonusAngle == 160){
						layerFront.setEnabled(false);
						doodleLayer.setEnabled(false);
						hintLayer.setEnabled(false);
						bonusLayer.setEnabled(false);

					}

				}
			}

			// bodyAnimating is set only when the loading screen ends and is cleared here, so it is
			// true for exactly one level frame: the first one drawn after loading.
			if(bodyAnimating)
				bodyAnimating = false;


			if(chalkActive){


				if(chalkFading){
					if (cellCols == 1 && cellRows == 1 )
						chalkFading = chalkMeterState.updateRotating();
					else
						chalkFading = chalkMeterState.updateArc();
				}
				else {

					if (cellCols == 1 && cellRows == 1 && !tutorialDone) {

						// t follows a sine from 0 up to 1 and back to 0 as blinkAngle goes from 0
						// to 180. At 0.36 degrees per millisecond a full blink takes 500 ms, or
						// about 5.8 degrees per frame at 16 ms.
						float t = (float) Math.sin(Math.toRadians(blinkAngle));
						SpriteRenderer.drawAtlasSprite(1671693122, "chalk_blink.png", 142, 6, chalkMax+16, 22,t);

						blinkAngle += GameRenderer.frameDelta * 0.36f;

						if (blinkAngle > 180)
							blinkAngle = 0;
					}

					System.out.println(" dran " + chalkUsed);



					// The meter edges and both emitters are updated only once some chalk has been
					// used. The emitters take the remaining length.
					if (chalkUsed > 0) {


						drawChalkEdges();
						leftChalkMeter.update(chalkMax - chalkUsed, true);
						rightChalkMeter.update(chalkMax - chalkUsed, false);
					}

					SpriteRenderer.enableBlend();



					// The bar's width and its texture fraction both come from the chalk left.
					// Example: with chalkMax 200 and chalkUsed 50, the bar is 150 wide and shows
					// 0.75 of the texture.
					SpriteRenderer.drawSprite(R.drawable.chalk_meter, 150, 10, chalkMax - chalkUsed,
							16, 0, 0, (chalkMax - chalkUsed) / chalkMax, 1.0f);
					SpriteRenderer.enableAlphaBlend();


				}
			}
			else{
				chalkFading = false;
			}






			updatePercents();




			SpriteRenderer.drawAtlasSprite(1671693122, "star_meter.png",13,47.5f,10,105);

			// The loader bar always shows before the first count. After that it shows only while
			// accumulator is still below fadeAlpha.
			if(accumulator < 1){
				SpriteRenderer.drawAtlasSprite(1671693122,"star_meter_loader.png",14.5f, bluePercent + 50, 7, 100 - bluePercent);
			}
			else{

				if( accumulator <fadeAlpha){


					SpriteRenderer.drawAtlasSprite(1671693122, "star_meter_loader.png", 14.5f, bluePercent + 50, 7, 100 - bluePercent);

				}

			}

			SpriteRenderer.drawAtlasSprite(1671693122, "starlimit_pointer.png", 12, 144, 11, 5);
			SpriteRenderer.drawAtlasSprite(1671693122, "starlimit_pointer.png", 12, greenPercent+50, 11, 5);
			SpriteRenderer.drawAtlasSprite(1671693122, "starlimit_pointer.png", 12, redPercent+50, 11, 5);


			SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png",5,144,8,8);

			// A star stays lit while the count is at or below its limit: cameraY2 for the green
			// pointer and cameraX for the red one. The star at y 144 is always lit.
			if(accumulator <=cameraY2)
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png",5,greenPercent+50,8,8);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_disable.png",5,greenPercent+50,8,8);
			if(accumulator <=cameraX)
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_enable.png",5,redPercent+50,8,8);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, "onestar_disable.png",5,redPercent+50,8,8);






			if(hintMode){
				buttonHandler.draw();

			}

			else if(bodyDropped){
				SpriteRenderer.drawSprite(R.drawable.black_tint,0,0, 418, 320,0.5f);
				GameScene.statsScreen.draw();

			}






			if(adLoading && hasOverlay){

				SpriteRenderer.drawSprite(R.drawable.black_tint,0,0,480,320,0.5f);
				fadeSprite.drawQuad(1.0f);

			}

			active = true;
		}




		// The pause dialog is drawn after both branches, so it also shows over the loading screen.
		if(isPaused){
			GameActivity.getMenuPanel().pauseDialog.draw();

		}

		if(adsLoaded)
			drawChallengeComplete();


		if(gameState.layerIndex == 112){
			inappButton.setEnabled(false);
			ballSprite.setEnabled(false);
		}





		if(cellCols==1 && cellRows==1){
			if(hintRequested && !chalkActive && !gameState.buttonPressed){
				inappButton.setEnabled(false);
				SpriteRenderer.drawSprite(R.drawable.black_tint_panda,0,0, 480, 320,0.5f);


				if(!hasOverlay && !hasWater)
					dragHandler.drawHandGlow(R.drawable.handtap,gameState.getCenter().x + 15,320- gameState.getCenter().y - 4,55,55,8.0f,8);

			}
			else if(hintRequested && !chalkActive){

				if(levelFailed)
					audioController.setEnabled(false);
				else
					audioController.setEnabled(true);

				actionLatched =true;


			}
		}
		else if(!hasChanged){
			if( !gameState.buttonPressed &&
					gameActive && bonusAwarded && !hasOverlay && !hasWater && !levelFailed && !endingDelayed ){

				dragHandler.drawHandGlow(R.drawable.handtap,gameState.getCenter().x + 15,
						320- gameState.getCenter().y * world.getDrawScaleY() - 4,55,55,8.0f,8);
			}
		}





		if(levelFailed){



			// The badge shrinks from 180 to 90 on a side as failScale animates from 2 to 1.
			failScale = buttonLeft.animate(10.0f, 2, 1, 10.0f, 1);

			SpriteRenderer.drawSprite(R.drawable.level_failed, 240, 160, 90 * failScale, 90 * failScale, 0.5f, 0.5f);




		}
		if(collectionDone){
			failScale = buttonRight.animate(10.0f, 2, 1, 10.0f, 1);

			SpriteRenderer.drawSprite(R.drawable.level_success, 240, 160, 90 * failScale, 90 * failScale, 0.5f, 0.5f);


		}




		if(collectionDone){
			if(System.currentTimeMillis() > levelStartTime+1000 && !adLoading){


				// The flash alpha is a sine of cooldown, which grows 0.3 per millisecond. The
				// white flash therefore peaks after 300 ms and stops at 180, about 600 ms after it
				// starts. It only starts once 1000 ms have passed since levelStartTime.
				float flashAlpha = (float) Math.sin(Math.toRadians(cooldown));
				cooldown += GameRenderer.frameDelta * 0.3f;

				if(!bonusStarted)
				renderScene();


				SpriteRenderer.drawTargetQuad(PackMenu.gameState.requestCode,240,160,480, 320,0.5f,0.5f);

				if(cooldown < 180 ){
					if(isSnapshotTaken){
						SoundPlayer.playSound(SoundPlayer.screenshotSound);
						isSnapshotTaken = false;
					}
					SpriteRenderer.drawSprite(R.drawable.white_screen, 240, 160, 480, 320, flashAlpha, 0.5f, 0.5f);
				}
			}



		}


		if(endPending){


			// The closing panel runs lifeScale from 1 down to 0. When it finishes, the game state
			// is updated and the scene returns to the idle loading screen, so the whole intro runs
			// again.
			float lifeScale = resetPanel.animate(10.0f,1,0, 10.0f, 30);




			drawBackground(introDone, bonusLabelShown);

			if(!adLoading && !bonusRoundEnabled && (isDone || isRestarting || isWinning)){



				// The values are read back after the call, so the centre below uses whatever
				// drawSpriteTransformed left in the array. If the array is unchanged and lifeScale
				// is 1, the "-1" lands at (277.5, 186.25).
				float[] resultData = new float[]{240, 160,
						75 * lifeScale, 75 * lifeScale, lifeScale, 0.5f, 0.5f};
				SpriteRenderer.drawSpriteTransformed(R.drawable.life_150, true, resultData);

				float xPos = resultData[0];
				float yPos = resultData[1];


				// Calculate center from transformed position
				float centerX = xPos + (resultData[2] * 0.5f);
				float centerY = yPos + (resultData[3] * 0.35f);


				// This is cleared on every frame the "-1" is drawn, and that happens before the
				// text is drawn.
				bonusLabelShown = false;

				TextStyles.subtitleFont30.drawText("-1", centerX, centerY,
						(float) (lifeScale / 2.0f), -3, 0, (float) lifeScale
				);



			}






			if(resetPanel.isFinished()){
				updateGameState();
				resetPanel.reset();
				endPending = false;
				idle = true;

			}

		}

	}



}
