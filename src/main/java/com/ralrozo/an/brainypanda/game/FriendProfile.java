package com.ralrozo.an.brainypanda.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import app.core.gfx.gl.paint.Brush;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.libigtworld2d.IGT2DImgInfo;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2DShape;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FriendProfile {

	
	static PandaJumpController gameState;	
	int bodyIndex;
	Timer2 chalkPath = new Timer2();
	
	PandaSprite[] chalkSprites;
	boolean bonusStarted;
		
	ArrayList<PointF> penPoints = new ArrayList<PointF>();
 	public int selectionTexId = 186, chalkFbo = 1678,requestCode = 1679;
	boolean failDialogShown;
	float failY;
	
	
	public static boolean adLoading;
	public static boolean firstFrame = true;
	public static boolean capCollected = true;
	public static boolean isSoundEnabled = true;
	public static boolean hintShown = false;
	public static boolean appleCollected = true;
	
	public LinkedHashMap<Integer, IGT2DPoint> activePoints; 
	static boolean drawingEnabled = true;
	public boolean hintRequested = false;
	public boolean hasChanged = true;
	boolean canPlay = true;
	public static Bitmap backgroundBitmap;
	boolean isSprinkleStopped = false,isSnapshotTaken = false,bodyChanged = false,ballHit = false;
	boolean isDrawing = false;
	public static boolean chalkActive = false;
	boolean canSwipe = false;
	public static boolean hasWater;
	public HashMap<Integer, LinkedHashMap> bodyGroups = new HashMap<Integer, LinkedHashMap>();
	LinkedHashMap<Integer, PointF> drawnPointMap = new LinkedHashMap<Integer, PointF>();
	LinkedHashMap<Integer, Point> bodyBounds = new LinkedHashMap<Integer, Point>();
	public static boolean collectionDone = false;
	
	public int lastBodyId;
	public ArrayList<PointF> pathPoints;
	public float maxX,minX,maxY,minY;
	IGT2D_Body[] bodies;
	public static LevelData levelData;
	float boardCenterX;
	public boolean collisionCheck = false;
	boolean bodyHit = false;
	float hitX = 0;
	public Button2 hintHideButton;
	public static Button2 audioController,inappButton,fadeSprite;
	public static boolean hasOverlay;
	static Button2 hintLayer,layerFront,doodleLayer,bonusLayer;
	public Button2 ballSprite;
	Button2 leftButton,continueButton;
	Tween buttonLayer,buttonHint;
	Brush brush;
	Tween buttonLeft,buttonRight,buttonMenu;
	private Context context;
	PandaSprite ballView;	
	PandaSprite groundSprite;
	PandaSprite appleSprites;
	PandaSprite dustEmitter;
	PandaSprite endSprite;
	int cellCols;
	public IGTWorld2D world;
	int fadeCount;
	boolean touchHeld;
	
	public void drawLayers(float x, float y, int touchId){

		// Touch routing depends on overlay, water and ad state. With an overlay, the four layer
		// buttons take the touch, plus the water buttons when water is present.
		if(hasOverlay){
			
			hintLayer.onTouch(x, y,  touchId);
			layerFront.onTouch(x, y,  touchId);
			doodleLayer.onTouch(x, y,  touchId);
			bonusLayer.onTouch(x, y,  touchId);
			if(hasWater){
				leftButton.onTouch(x, y,  touchId);
				continueButton.onTouch(x, y,  touchId);
			}
			
		}else{
			if(hasWater){
				leftButton.onTouch(x, y,  touchId);
				continueButton.onTouch(x, y,  touchId);
			}else{
				if(!adLoading){
					audioController.onTouch(x, y,  touchId);
				}
				if(!adLoading){
					inappButton.onTouch(x, y,  touchId);
					if(hintShown){
						hintHideButton.onTouch(x, y,  touchId);
					}else{
						ballSprite.onTouch(x, y,  touchId);
					}		
				}			
				// While an ad is loading, the fade sprite takes touches only under an overlay, and
				// without one the in-app and ball buttons still respond.
				if(adLoading && hasOverlay){
					fadeSprite.onTouch(x, y,  touchId);
				}
				if(adLoading && !hasOverlay){
					inappButton.onTouch(x, y,  touchId);
					ballSprite.onTouch(x, y,  touchId);	
				}
			}
		}		
	}

	
	
	void renderScene() {
		
		SpriteRenderer.clearRenderTarget(requestCode);
		int index = LevelMapScreen.getMapIndex();
		float gridIndex = 0;
		switch(index){
			case 0:
				SpriteRenderer.drawSprite(R.drawable.snow_bg,
						240, 160,
						480,
						320, 0.5f, 0.5f );
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_snow, 1);
				break;
			case 1:
				SpriteRenderer.drawSprite(R.drawable.green_bg,
						240, 160,
						480,
						320, 0.5f, 0.5f );	
				
				// Blend mode is switched only around the ground strip, then restored for the
				// layers drawn after it.
				SpriteRenderer.enableBlend();
				groundSprite.drawBlink(R.drawable.river_ground_frame, 0, 290, 480,  20, 1, 4);
				SpriteRenderer.enableAlphaBlend();
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_green, 1);				
				break;
				
			case 2:
				SpriteRenderer.drawSprite(R.drawable.green_bg2,
						240, 160,
						480,
						320, 0.5f, 0.5f );				
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_autumn, 1);
				break;
			case 3:
				SpriteRenderer.drawSprite(R.drawable.night_bg,
						240, 160,
						480,
						320, 0.5f, 0.5f );
				gridIndex = 60;
				SpriteRenderer.drawLayerTexture((int)gridIndex, R.drawable.baseline_green, 1);
				break;			
		}
		
		
		//draw core level items
		for(int i =0; i < levelData.images.size();i++){
			SpriteInfo item = levelData.images.get(i);
			
			if(item.fileName.equals("spikes.png")){
				// chalkSprites is indexed in step with levelData.images, so it needs at least as
				// many entries. Any file other than spikes is drawn as fire.
				chalkSprites[i].drawBob(R.drawable.spikes, item.x, 320  - item.y, item.width + 2.5f,
						item.height + 5 , 0.5f, 0.5f, 8);
			}else{
				chalkSprites[i].drawRollStatic(R.drawable.fire, item.x, 320  - item.y, 70,
						40 , 8);
			}
			
		}		
		
		SpriteRenderer.drawTargetQuad(188, 240,
				160, 480,
				320, 0.5f, 0.5f);
		
		
		//draw the world bodies
		for (int i = 0; i < bodies.length; i++) {
			IGT2D_Body bod = bodies[i];
			if(bod != null){
				// After the loop this holds the id of the last non-null body. drawSelection keys
				// new outlines one past it.
				lastBodyId = bod.getId();//current body id
				if (bod.isVisible() || bod.isActive()) {
					IGT2D_GameInfo gameInfo = bod.getGameInfo();
					if (gameInfo != null) {
						IGT2DImgInfo imgInfo = gameInfo.getImageArray();
						if (imgInfo != null) {
							
							IGT2DShape shape = bod.getBoundingShape();							
							float boxW = shape.getBox().getBoxSize().getFWidth();
							float boxH = shape.getBox().getBoxSize().getFHeight();

							float cx = bod.getCenter().getFX();
							float cy = bod.getCenter().getFY();
							float angle =  bod.getAngle();
							
							if (bodyBounds.containsKey(bod.getId())) {
								Point bodyBound = bodyBounds.get(bod.getId());
								float bounds = bodyBound.x;
								float bounds2 = bodyBound.y;

								if(cellCols == 3){
									checkRayHit(bod);
								}	
								SpriteRenderer.beginDrawing();
								// Screen y is 320 - y, which mirrors the world vertically, so the
								// rotation angle is negated to keep the same visual direction.
								SceneRenderer.rotateAroundPoint(bod.getCenter().getFX(),  320 - bod.getCenter().getFY(), 0, -bod.getAngle(), 0, 0, 1);
								// Drawn 6 units lower than the body, at half the padded selection
								// texture size. A 122-wide bound gives a 142 texture drawn 71
								// wide.
								SpriteRenderer.drawSpriteTinted(bod.getId(), 1032 , bod.getCenter().getFX(), 320 - (bod.getCenter().getFY() + 6), (bounds + 20) / 2, (bounds2 + 20) / 2, 0.5f, 0.5f);
								SpriteRenderer.endDrawing();
								
							}
							SpriteRenderer.beginDrawing();
							SceneRenderer.rotateAroundPoint(cx,  320 - cy, 0, -angle, 0, 0, 1);
							SpriteRenderer.drawSprite(imgInfo.getImgId(),//texture id
									cx, 320 - cy,
									boxW,
									boxH,
									0.5f, 0.5f
									);
							SpriteRenderer.endDrawing();
						}						
					}		
				}//visible check
			}//null check
		}	
		gameState.render();
		
		if(LevelMapScreen.getMapIndex() == 1){
			if(failDialogShown){
				ballView.drawRoll(R.drawable.water_sprinkle, failY, 300,60,60, 0.5f, 0.5f, 3);
			}
			
			if(bodyHit && endSprite.frame < 5)
			{
				// Each flag lets its sound play once per splash. The touch sound plays when the
				// flag is set elsewhere, and the sink sound plays once the frame passes 2.
				if(isSprinkleStopped)
				{
					SoundManager.playSound(SoundManager.waterTouchSound);
					isSprinkleStopped = false;
				}
				
				if(endSprite.frame>2 && !bodyChanged)
				{
					SoundManager.playSound(SoundManager.waterSinkSound);
					bodyChanged = true;
				}	
				endSprite.drawHop(R.drawable.water_sprinkle_small, hitX, 298, 60,50, 0.5f, 0.5f, 3);
			}	
			
			dustEmitter.drawBlink(R.drawable.river_ground_frame, 0, 306, 480,  20, 1, 4);		
		}
		
		// The capture below needs the offscreen pass to be finished first.
		SpriteRenderer.endOffscreen();
		
		//capture the rendered scene and flip it vertically
		Bitmap b = SpriteRenderer.captureRenderTarget(requestCode, 0, 0, GameActivity.screenWidth, GameActivity.screenHeight);

		Matrix matrix = new Matrix();
	    // Y scale of -1 reverses row order. createBitmap with this matrix yields an upright copy.
	    matrix.postScale(1, -1);
	    
	    backgroundBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	    isSnapshotTaken = true;
	    bonusStarted = true;
		
	}
	
	
	public void reset(){
		if(bodyGroups != null){
			if(!bodyGroups.isEmpty()){
				bodyGroups.clear();			
			}
		}
		if(activePoints != null){
			if(!activePoints.isEmpty()){
				activePoints.clear();
			}
		}
		
		if(drawnPointMap != null){
			if(!drawnPointMap.isEmpty()){
				drawnPointMap.clear();
			}
		}
		
		drawingEnabled = true;//reset drawing
		if(penPoints != null){
			if(!penPoints.isEmpty()){
				penPoints.clear();
			}
		}	
		gameState.animStarted = false;
		bodyBounds.clear();//reset bound hash map
		levelData.images.clear();
		SpriteRenderer.clearOffsetTextures();
		ballHit = false;
		isDrawing = false;
		collisionCheck = false;
		PandaJumpController.animState = 0;
		
		buttonLeft.reset();
		buttonRight.reset();
		buttonMenu.reset();
		
		collectionDone = false;
		capCollected = true;
		isSoundEnabled = true;
		appleCollected = true;
		
		// firstFrame is left untouched while an ad is loading.
		if(!adLoading){
			firstFrame = true;
		}
		
		PandaJumpController.crawlCounter = false;
		PandaJumpController.itemOneTaken = false;
		PandaJumpController.itemTwoTaken = false;	
		PandaJumpController.itemThreeTaken = false;
		
		 PandaSprite.wearProgress = 5;
		 PandaSprite.eatProgress = 1;
		 
		 if(pathPoints != null){
			 if(!pathPoints.isEmpty()){
				 pathPoints.clear();
			 }
		 }	
		 resetDrawing();
		 hintRequested = false;
        hasChanged = true;
        gameState.smoothedAngle = 0.0;
		PandaJumpController.hiStage = 0;
		
		//recycle bitmap
		if(backgroundBitmap != null){
			// The reference stays set after recycling until renderScene assigns a new capture, so
			// nothing may draw it in between.
			backgroundBitmap.recycle();
		}
	}
	
	public void setViewport() {		
		
		// Height is scaled by the world's vertical draw scale, and width always spans the full
		// screen.
		GLES20.glViewport(0, 0, GameActivity.screenWidth, (int) (GameActivity.screenHeight * world.getDrawScaleY())); 
	}
	
	/**
	 * main function to draw user captured selections
	 */
	public void drawSelection(float bX, float bY, float width, float height){
		
		
		
		float ROUND_AMOUNT = 10f;//padding amount
		// With no points, the caller's width and height size the texture and no bounds entry is
		// added.
		if(!drawnPointMap.isEmpty())
		{			
			maxX = 0;
			maxY = 0;
			// Start values sit above any expected coordinate so the first point replaces them.
			minX = 10000;
			minY = 10000;
			// Keys are read as 0..size-1 in drawing order, so the map must hold consecutive
			// indices from 0.
			for(int index = 0;index<drawnPointMap.size();index++)
			{
				PointF point = drawnPointMap.get(index);				
				if(point != null)
				{
					if(point.x > maxX)
					{
						maxX = point.x;
					}					
				}
				
				if(point != null)
				{
					if(point.x < minX)
					{
						minX = point.x;
					}					
				}
								
				if(point != null)
				{
					if(point.y > maxY)
					{
						maxY = point.y;
					}					
				}
				
				if(point != null)
				{
					if(point.y < minY)
					{
						minY = point.y;
					}					
				}
			}
			
			// Size comes from the largest coordinates only and is rounded up to even. maxX 101.4
			// gives 101 + 20 = 121, then 122.
			width = Math.round(maxX) + 20;
			height = Math.round(maxY) + 20;
			
			if(width%2 != 0)
			{
				width++;
			}
			
			if(height %2 != 0)
			{
				height++;
			}
			
			Point point = new Point();
			point.x = (int) width;
			point.y = (int) height;
			// Stored under lastBodyId + 1, the key renderScene looks up to draw this outline
			// behind the body with that id.
			bodyBounds.put(lastBodyId + 1, point);
		}		
	
		// Draw the final offscreen rendering of the canvas
		SpriteRenderer.createRenderTarget(selectionTexId, Math.round(width + 2 * ROUND_AMOUNT), Math.round(height + 2 * ROUND_AMOUNT), true);
		SpriteRenderer.beginRenderTarget(selectionTexId, Math.round(width + 2 * ROUND_AMOUNT), Math.round(height + 2 * ROUND_AMOUNT));
		PointF[] paths = new PointF[drawnPointMap.size()];	
		for(int i =0; i <drawnPointMap.size(); i++)
		{
			paths[i] = new PointF();
			// Points move 20 right and down, twice the padding. With width = maxX + 20, the
			// right-most point lands 20 inside the padded edge, leaving room for the brush's caps.
			paths[i].x = (drawnPointMap.get(i).x + ROUND_AMOUNT) + ROUND_AMOUNT;
			paths[i].y = (drawnPointMap.get(i).y + ROUND_AMOUNT) + ROUND_AMOUNT;
		}
		SpriteRenderer.drawPolylineWithCaps(paths, brush, 3.0f, 10.0f, 6.0f);
		SpriteRenderer.restoreScreen();
		SpriteRenderer.createBlankTexture(lastBodyId + 1,
				selectionTexId, 0, 0, Math.round(width + 2 * ROUND_AMOUNT),
				(int)Math.round(height + 2 * ROUND_AMOUNT));		
	}
	
	public void drawChalkboard(){
		
		SpriteRenderer.clearRenderTarget(chalkFbo);
		//draw chalk board
		SpriteRenderer.drawSprite(R.drawable.chalkbox, 450, 150, 70, 280, 0.5f, 0.5f );
		
		if(!levelData.joints.isEmpty()){
			for(int i =0; i<levelData.joints.size();i++){
				ChalkItem item = levelData.joints.get(i);
				if(item.count != 0){
					for(int c=0; c<item.count;c++){
						// Each joint draws count copies of its sprite, 12 units apart along x,
						// starting at item.x.
						SpriteRenderer.drawSpriteRect(item.kind, c*12+item.x, (float)item.y, (float)item.width, (float)item.height);
					}
				}
			}
		}		
		SpriteRenderer.endOffscreen();
		
		// After the board is drawn, swiping is enabled and the chalk flag cleared, and the board
		// is centred at x 240.
		canSwipe = true;
		chalkActive = false;
		boardCenterX = 240;
	}
}
