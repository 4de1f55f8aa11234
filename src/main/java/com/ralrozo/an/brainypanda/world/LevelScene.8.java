package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import app.gl.sprite.SpriteRenderer;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.an.brainypanda.model.PathData;
import com.ralrozo.brainypanda.ui.HintAlertDialog;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_DynObj;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_StaObj;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGT2D_STAOBJ_TYPE;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import com.ralrozo.an.libigtworld2d.IIGT2DPoint;
import com.ralrozo.an.libigtworld2d.libigtworld2d;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Builds and draws one level: collectible items, sprite hazards, the player body made from a drawn
 * path, ground lines and static objects in the physics world. Several flags are static, so they
 * are shared by every instance.
 */
public class LevelScene {
	
	// Game Variables
	IGTWorld2D world;
	float accumulator;
	public float 	scoreMultiplier;
	
	// Body Points And Paths
	public ArrayList<PointF> pathPoints;
	ArrayList<PointF> touchPoints = new ArrayList<PointF>();
	
	PolygonQuadBuilder frameTimer;
	
	PandaSprite[] chalkSprites;
	PandaSprite headSprite, capSprites, appleSprites;
	LinkedHashMap<Integer, IGT2DPoint[]> bodyPoints;
		
	// Level Data.
	public String levelName;
	public static LevelData levelData;
	public boolean isPaused, inputEnabled, hintsLoaded;
	String[] praiseWords = {"Awesome", "Marvelous",
			"Fantastic", "Superb", "Unbelievable", "WoW"};
	
	int packIndex;
	boolean active = false;
	boolean canShowHint = false;
	
	LinkedHashMap<Integer, Point> drawnPointMap = new LinkedHashMap<Integer, Point>();
	public static boolean firstFrame = true;
	
	public boolean boosted = false;
	// Game Temp Variables
		int drawnCount = 0;
		int bodyIndex, attempts;
		float blinkAngle = 0;
		float accumulator2;
		float cooldown = 0;
		float dialogScale;
		StatsDialog audio;
		Random random;
		Button2 leftButton,continueButton;
		
		
		
		float redPercent, greenPercent, bluePercent;
		float fadeAlpha;
		int fadeCount;
		public static boolean hasOverlay;
		public static boolean capCollected = true;
		public static boolean isSoundEnabled = true;
		public static boolean appleCollected = true;
		public static boolean levelFailed = false;
		public static boolean collectionDone = false, bodyDropped;
		public static boolean hasWater;
		float cameraX, cameraY2, cameraY;
		static PandaJumpController jumpController;
		Tween buttonRight;
		Tween buttonHint;
		int cellRows;
		public static Button2 audioController;
		Tween hintOverlay = new Tween();
		PointF center = new PointF();
		Timer2 chalkPath = new Timer2();
		
		
		
		boolean endRequested = false;
		boolean introRunning = false;
		double levelStartTime = 0;
	private Context context;
	HintAlertDialog buttonHandler;
		
		
	/**
	 * Draws the collectibles and sprite hazards once per frame. Screen y is flipped against a
	 * 320-unit height, so a level y of 100 lands at 220.
	 */
	public void drawObjects(){
		float floatOffset = 0;
		if(levelFailed){
			// Only a failed level pulses. Because the angle wraps at 180, the sine stays in 0..1,
			// so the hand and glow move out by up to 3 units and back without crossing to the
			// other side.
			floatOffset = (float)Math.sin(Math.toRadians(blinkAngle));
			blinkAngle += 0.36f * GameRenderer.frameDelta;
			if(blinkAngle>180){
				blinkAngle=0;
			}
		}
				for(int i=0;i<levelData.infos.size();i++){
					LevelInfo levels = levelData.infos.get(i);
					float x = levels.offsetX;
					float y = levels.offsetY;
					// Until hints are loaded, the item flags are re-read from the controller every
					// frame and for every info.
					if(!hintsLoaded){
						capCollected = jumpController.hasItem(1);
						isSoundEnabled = jumpController.hasItem(2);
						appleCollected = jumpController.hasItem(3);
					}
					// The intro starts once, when none of the three items is held. It clears
					// firstFrame, so every later info takes the collectionDone branch.
					if(firstFrame && !capCollected && !isSoundEnabled && !appleCollected){
						firstFrame = false;
						introRunning = true;
						levelStartTime = System.currentTimeMillis();
						audioController.setEnabled(false);
						inputEnabled = false;
					}
					if(levels.level<100){
						if(firstFrame){
							collectionDone = false;
							int randomNum = random.nextInt(praiseWords.length);
							if(levels.level==1){
								if(capCollected){
									// Passing 45 units right of the item while the button is
									// pressed fails the level and swaps the rolling item for the
									// hand and glow. Level 3 uses a 30-unit margin instead.
									if(jumpController.getCenter().x>levels.offsetX+45 && jumpController.buttonPressed){
										levelFailed = true;
										SpriteRenderer.drawSprite(R.drawable.tar_show_hand,levels.offsetX+20+floatOffset*3.0f,320-levels.offsetY-35-floatOffset*3.0f,40,40);
										SpriteRenderer.drawSprite(R.drawable.cap_outerglow, levels.offsetX+8.0f,320-(levels.offsetY-5),47-floatOffset*3.0f,32-floatOffset*3.0f, 0.5f, 0.5f);
									}else{
										// While an overlay is shown, the roll is drawn with 0 as
										// its last argument instead of 6.0.
										if(!hasOverlay){
										capSprites.drawRoll(R.drawable.cap,levels.offsetX,320-levels.offsetY,32,17,0.3f,0.5f,6.0f);
										}else{
										capSprites.drawRoll(R.drawable.cap,levels.offsetX,320-levels.offsetY,32,17,0.3f,0.5f,0);
										}
									}
								}
							}
							if(levels.level==2){
								if(isSoundEnabled){
									if(jumpController.getCenter().x>levels.offsetX+45 && jumpController.buttonPressed){
										levelFailed = true;
										SpriteRenderer.drawSprite(R.drawable.scarf_outerglow, levels.offsetX+13, 320-(levels.offsetY-10), 37-floatOffset*3.0f, 42-floatOffset*3.0f, 0.6f, 0.7f);
										SpriteRenderer.drawSprite(R.drawable.tar_show_hand,levels.offsetX+12+floatOffset*3.0f,320-levels.offsetY-45-floatOffset*3.0f,40,40);
									
									}else{
										if(!hasOverlay){
										headSprite.drawRoll(R.drawable.scarf,levels.offsetX,320-levels.offsetY,27,32,0.2f,0.6f,6.0f);
										}else{
										headSprite.drawRoll(R.drawable.scarf,levels.offsetX,320-levels.offsetY,27,32,0.2f,0.6f,0);	
										}
									}
								}
							}
							if(levels.level==3){
								if(appleCollected){
									if(jumpController.getCenter().x>levels.offsetX+30&& jumpController.buttonPressed){
										levelFailed = true;
										SpriteRenderer.drawSprite(R.drawable.tar_show_hand,levels.offsetX+15+floatOffset*3.0f,320-levels.offsetY-40-floatOffset*3.0f,40,40);
										SpriteRenderer.drawSprite(R.drawable.apple_outerglow, levels.offsetX+8,320-(levels.offsetY-10), 29-floatOffset*3.0f, 34-floatOffset*3.0f, 0.5f, 0.5f);
									}else{
										if(!hasOverlay){
										appleSprites.drawRoll(R.drawable.apple,levels.offsetX,320-levels.offsetY,19,24,0.1f,0.45f,4.0f);
										}else{
										appleSprites.drawRoll(R.drawable.apple,levels.offsetX,320-levels.offsetY,19,24,0.1f,0.45f,0);
										}
									}
								}
							}
							if(levelFailed){
								// endRequested makes the hint sound play once per request rather
								// than every frame the level stays failed.
								if(endRequested){
								SoundManager.play(SoundManager.hintSound);
								endRequested=false;
								}
							}
						}
						else{
							collectionDone = true;
							if(introRunning){
								introRunning = false;
							}
							hintOverlay.animate();
							
						}
					}
				}
				
				for(int i=0;i<levelData.sprites.size();i++){
					SpriteInfo info = levelData.sprites.get(i);
					if(info.fileName.equals("spikes.png")){
						// Spikes switch the blend mode for their own draw and restore alpha
						// blending straight after, so later sprites keep the normal mode.
						SpriteRenderer.enableBlend();
						// chalkSprites is indexed in step with levelData.sprites, so it must hold
						// at least sprites.size() entries.
						chalkSprites[i].drawBob(R.drawable.spikes,info.posX,320-info.posY,info.width+2.5f,info.height+5, 0.5f,0.5f,8);
						SpriteRenderer.enableAlphaBlend();
					}
					else{
						chalkSprites[i].drawRollStatic(R.drawable.fire, info.posX, 320-info.posY, 70, 40, 8);
					}
				}
		}
	
	/**
	 * Turns the drawn points into one dynamic body made of 4-point polygons: a head on the first
	 * quad, one shape per quad, and a tail on the last. With a single quad, that quad gets both
	 * the head and the tail.
	 */
	public void createPlayerBody(
			LinkedHashMap<Integer, IGT2DPoint> premapPoints, Point premapCenter){
		bodyPoints = new LinkedHashMap<Integer, IGT2DPoint[]>();
		ArrayList<Point> selPoints = new ArrayList<Point>();
		ArrayList<Point> selGnPoints = new ArrayList<Point>();
		IGT2DPoint selected = new IGT2DPoint();
		float x1 = 0;
		float y1 = 0;
		scoreMultiplier = 5.0f;
		IGT2DPoint spare = new IGT2DPoint();
		
		if(!premapPoints.isEmpty()){
			// bodyPoints is keyed 0..n-1, which get(i) and get(size-1) below rely on.
			bodyPoints = frameTimer.generateQuads(premapPoints.values().toArray(new IGT2DPoint[premapPoints.size()]), scoreMultiplier);
			//Assign FMGI
			IGT2D_Body body = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC);
			PointF position = this.center;
			body.setFriction(1.0f);
			body.setRestitution(0.02f);
			body.setDensity(1.0f);
			body.setCenter(position.x,position.y - 6);
			
			IIGT2DPoint fixturePoints = new IIGT2DPoint(4);
			Entity sprite = new Entity();
			IGT2DPoint vertexData = new IGT2DPoint();
			PathData segmentData = new PathData();
			IGT2DPoint newVertex;
			if(!bodyPoints.isEmpty()){
			//Check to fix duplicate point error
			IGT2DPoint[] duplicates = new IGT2DPoint[4];
			duplicates[0]=(bodyPoints.get(bodyPoints.size()-1)[0]);
			duplicates[0] = new IGT2DPoint();
			duplicates[0].setFX(bodyPoints.get(bodyPoints.size()-1)[0].getFX());
			duplicates[0].setFY(bodyPoints.get(bodyPoints.size()-1)[0].getFY());
			duplicates[1] = new IGT2DPoint();
			duplicates[1].setFX(bodyPoints.get(bodyPoints.size()-1)[1].getFX());
			duplicates[1].setFY(bodyPoints.get(bodyPoints.size()-1)[1].getFY());
			duplicates[2] = new IGT2DPoint();
			duplicates[2].setFX(bodyPoints.get(bodyPoints.size()-1)[2].getFX());
			duplicates[2].setFY(bodyPoints.get(bodyPoints.size()-1)[2].getFY());
			duplicates[3] = new IGT2DPoint();
			duplicates[3].setFX(bodyPoints.get(bodyPoints.size()-1)[3].getFX());
			duplicates[3].setFY(bodyPoints.get(bodyPoints.size()-1)[3].getFY());
			// A final quad whose four corners are one point is dropped, so no zero-area polygon
			// reaches the body.
			if(duplicates[0].getFX()==duplicates[1].getFX() && duplicates[0].getFY()==duplicates[1].getFY()){
				if(duplicates[0].getFX()==duplicates[2].getFX() && duplicates[0].getFY()==duplicates[2].getFY()){
					if(duplicates[0].getFX()==duplicates[3].getFX() && duplicates[0].getFY()==duplicates[3].getFY()){
						// This removes the entry with Integer key size-1.
						bodyPoints.remove(bodyPoints.size()-1);
					}
				}
			}
			}
			
			for(int i=0;i<bodyPoints.size();i++){
				IGT2DPoint[] list = bodyPoints.get(i);
				IGT2DPoint[] realPoints = new IGT2DPoint[4];
				// Move the quad into body-local coordinates
				for(int j=0;j<list.length;j++){
					newVertex=list[j];
					// The shift happens in place, so the quads left in bodyPoints are changed too.
					newVertex.setFX(newVertex.getFX() - center.x);
					newVertex.setFY(newVertex.getFY() - center.y);
					list[j] = newVertex;
					
				}
				// The corners are reordered. realPoints[3] and [2] (list[0] and list[1]) form the
				// front edge used by the head, and realPoints[0] and [1] form the back edge used
				// by the tail.
				realPoints[0] = list[2];
				realPoints[1] = list[3];
				realPoints[2] = list[1];
				realPoints[3] = list[0];
				
				
				// The ±9999 starting values cap the coordinate range for the bounds. The bounds
				// restart for each quad, but the head's points are merged into the first quad's
				// bounds and the tail's into the last quad's.
				float lowWidth = 9999;
				float lowHeight = 9999;
				float highWidth = -9999;
				float highHeight = -9999;
				
				// Create head shape
				if(i==0){
					// Init head and mouth
					IGT2DPoint[] headPoints = new IGT2DPoint[4];
					
					IGT2DPoint midPoint = new IGT2DPoint();
					midPoint.setFX((realPoints[3].getFX() + realPoints[2].getFX())/2.0f);
					midPoint.setFY((realPoints[3].getFY() + realPoints[2].getFY())/2);
					
					// This is the direction from corner 0 toward corner 3. For a front edge from
					// (0,0) to (0,10) heading along +x, the ear lands at (5,5) and the mouth at
					// (3,0).
					float slope = (float)Math.atan2((realPoints[3].getFY()-realPoints[0].getFY()), realPoints[3].getFX()-realPoints[0].getFX());
					
					IGT2DPoint leftEar = new IGT2DPoint();
					double leftEarX = midPoint.getFX() + Math.cos(slope)*5.0f;
					double leftEarY = midPoint.getFY() + Math.sin(slope)*5.0f;
					leftEar.setFX((float)leftEarX);
					leftEar.setFY((float)leftEarY);
					
					IGT2DPoint mouthOutLeft = new IGT2DPoint();
					double mouthX = realPoints[3].getFX() + Math.cos(slope)*3.0f;
					double mouthY = realPoints[3].getFY() + Math.sin(slope)*3.0f;
					mouthOutLeft.setFX((float)mouthX);
					mouthOutLeft.setFY((float)mouthY);

					//Inner
					headPoints[0] = new IGT2DPoint();
					headPoints[0].setFX(realPoints[3].getFX());
					headPoints[0].setFY(realPoints[3].getFY());
					headPoints[1] = new IGT2DPoint();
					headPoints[1].setFX(realPoints[2].getFX());
					headPoints[1].setFY(realPoints[2].getFY());
					//Center and Outer
					headPoints[2] = leftEar;
					headPoints[3] = mouthOutLeft;
					
					
					for(int s=0;s<headPoints.length;s++){
						x1=headPoints[s].getFX();
						y1=headPoints[s].getFY();
						if(x1<=lowWidth){
							lowWidth=x1;
						}
						if(x1>=highWidth){
							highWidth=x1;
						}
						if(y1<=lowHeight){
							lowHeight=y1;
						}
						if(y1>=highHeight){
							highHeight=y1;
						}
						// fixturePoints has room for exactly 4 points and is reused for every
						// shape, so each shape must have exactly 4 corners.
						fixturePoints.setitem(s, headPoints[s]);
					}
					body.addShapeAsPolygon(headPoints.length, fixturePoints.cast());
					body.setBoundingShapeAsBox(highWidth - lowWidth, highHeight - lowHeight);
				}

				// Fill the body; the first quad keeps the bounds gathered from the head
				for(int j=0;j<realPoints.length;j++){
					x1=realPoints[j].getFX();
					y1=realPoints[j].getFY();
					if(x1<=lowWidth){
						lowWidth=x1;
					}
					if(x1>=highWidth){
						highWidth=x1;
					}
					if(y1<=lowHeight){
						lowHeight=y1;
					}
					if(y1>=highHeight){
						highHeight=y1;
					}
					fixturePoints.setitem(j, realPoints[j]);
				}
				body.addShapeAsPolygon(realPoints.length, fixturePoints.cast());
				body.setBoundingShapeAsBox(highWidth - lowWidth, highHeight - lowHeight);
				
				// Create tail shape
				if(i==bodyPoints.size()-1){
					// Init tail and loop end
					IGT2DPoint[] tailPoints = new IGT2DPoint[4];
					
					IGT2DPoint midPoint = new IGT2DPoint();
					midPoint.setFX((realPoints[0].getFX() + realPoints[1].getFX())/2.0f);
					midPoint.setFY((realPoints[0].getFY() + realPoints[1].getFY())/2);
					
					// The tail points away from the front, from corner 3 toward corner 0, pushing
					// 5 units out from the back-edge midpoint and 3 units out from corner 0.
					float slope = (float)Math.atan2((realPoints[0].getFY()-realPoints[3].getFY()), realPoints[0].getFX()-realPoints[3].getFX());
					
					IGT2DPoint bloopEnd = new IGT2DPoint();
					double loopX = midPoint.getFX() + Math.cos(slope)*5.0f;
					double loopY = midPoint.getFY() + Math.sin(slope)*5.0f;
					bloopEnd.setFX((float)loopX);
					bloopEnd.setFY((float)loopY);
					
					IGT2DPoint tailEnd = new IGT2DPoint();
					double tailX = realPoints[0].getFX() + Math.cos(slope)*3.0f;
					double tailY = realPoints[0].getFY() + Math.sin(slope)*3.0f;
					tailEnd.setFX((float)tailX);
					tailEnd.setFY((float)tailY);
					
					//Inner
					tailPoints[0] = new IGT2DPoint();
					tailPoints[0].setFX(realPoints[1].getFX());
					tailPoints[0].setFY(realPoints[1].getFY());
					tailPoints[1] = new IGT2DPoint();
					tailPoints[1].setFX(realPoints[0].getFX());
					tailPoints[1].setFY(realPoints[0].getFY());
					//Center and Outer
					tailPoints[2] = tailEnd;
					tailPoints[3] = bloopEnd;

					for(int s=0;s<tailPoints.length;s++){
						x1=tailPoints[s].getFX();
						y1=tailPoints[s].getFY();
						if(x1<=lowWidth){
							lowWidth=x1;
						}
						if(x1>=highWidth){
							highWidth=x1;
						}
						if(y1<=lowHeight){
							lowHeight=y1;
						}
						if(y1>=highHeight){
							highHeight=y1;
						}
						fixturePoints.setitem(s, tailPoints[s]);
					}
					body.addShapeAsPolygon(tailPoints.length, fixturePoints.cast());
					body.setBoundingShapeAsBox(highWidth - lowWidth, highHeight - lowHeight);
				}
			}

			IGT2D_GameInfo gameInfo;
			gameInfo = libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_DYNOBJ, body);

			IGT2D_FMGI_DynObj myDynObj = IGT2D_FMGI_DynObj.GetchildClass(gameInfo);
			gameInfo.addSound(101);
			gameInfo.addSound(102);
			gameInfo.addSound(103);
			gameInfo.addSound(104);
			gameInfo.addSound(105);
			sprite.frameIndex = 3;
			// The size is read after the loop, so it comes from the box set last, which covers the
			// final quad plus the tail.
			sprite.length = body.getBoundingShape().getBox().getBoxSize().getFWidth();
			sprite.height = body.getBoundingShape().getBox().getBoxSize().getFHeight();
			BodyRegistry.register(body.getId(), sprite);
			
			body.attachGameInfo(myDynObj);
			body.setAngle((float)Math.toDegrees(0));
		}
		
		// These buffers are cleared even when premapPoints was empty, so each call starts from a
		// fresh path.
		bodyPoints.clear();
		frameTimer.pathPoints.clear();
		chalkPath.points.clear();
	}
	
	/**
	 * Ground is a polyline, not a closed shape. The points are passed to the body unchanged and
	 * also copied into the entity's path for drawing. Its low friction of 0.01 lets bodies slide
	 * along it.
	 */
	public void createGroundLine(IGT2DPoint[] premapPoints, Point premapCenter){
		Entity ground;
		PathData path;
		//Assign FMGI
		IGT2D_Body body = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND);
		IGT2D_FMGI_DynObj myDynObj = IGT2D_FMGI_DynObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_GROUND, body));
		body.attachGameInfo(myDynObj);
				
				
		// World Data assign
		body.setFriction(0.01f);
		body.setCenter(premapCenter.x, premapCenter.y);
		
		IIGT2DPoint fixturePoints = new IIGT2DPoint(premapPoints.length);
		ground = new Entity();
		path = new PathData();
		for(int i=0;i<premapPoints.length;i++){
			fixturePoints.setitem(i, premapPoints[i]);
			
			path.segments.add(new RequestSender(premapPoints[i].getFX(), premapPoints[i].getFY())); 
		}
		ground.paths.add(path);
		ground.frameIndex = 3;
		ground.speedY = 0;
		BodyRegistry.register(body.getId(), ground);
		body.addShapeAsPolyline(premapPoints.length, fixturePoints.cast());
		
	}
	
	/**
	 * Returns the new body's id. Only the spikes and circle_40x40 file names get a shape and a
	 * frameIndex.
	 */
	public int createStaticObject(SpriteInfo spriteInfo, IGTWorld2D premapWorld){
		// Set the static object data
		Entity sprite;
		// Assign FMGI
		IGT2D_Body body = premapWorld.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC);
		IGT2D_FMGI_StaObj myStaObj = IGT2D_FMGI_StaObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_STAOBJ, body));
		body.attachGameInfo(myStaObj);
		myStaObj.setStaObjType(IGT2D_STAOBJ_TYPE.IGT2D_STAOBJ_TYPE_GENERIC);
		if(spriteInfo.fileName.equals("spikes.png")){
			body.addShapeAsBox(spriteInfo.width, spriteInfo.height);
		}
		else if(spriteInfo.fileName.equals("circle_40x40.png")){
			IIGT2DPoint fixturePoints = new IIGT2DPoint(4);
			IGT2DPoint[] cannonPoints = new IGT2DPoint[4];
			cannonPoints[0] = new IGT2DPoint();
			// This is a trapezoid 16 wide at y=-12 narrowing to 8 wide at y=11. The 16x24 box
			// below bounds it.
			cannonPoints[0].setFX(-8.0f);
			cannonPoints[0].setFY(-12.0f);
			cannonPoints[1] = new IGT2DPoint();
			cannonPoints[1].setFX(8.0f);
			cannonPoints[1].setFY(-12.0f);
			cannonPoints[2] = new IGT2DPoint();
			cannonPoints[2].setFX(4.0f);
			cannonPoints[2].setFY(11.0f);
			cannonPoints[3] = new IGT2DPoint();
			cannonPoints[3].setFX(-4.0f);
			cannonPoints[3].setFY(11.0f);
			
			fixturePoints.setitem(0, cannonPoints[0]);
			fixturePoints.setitem(1, cannonPoints[1]);
			fixturePoints.setitem(2, cannonPoints[2]);
			fixturePoints.setitem(3, cannonPoints[3]);
			
			body.setCenter(spriteInfo.posX,spriteInfo.posY);
			body.addShapeAsPolygon(4, fixturePoints.cast());
			body.setBoundingShapeAsBox(16.0f, 24.0f);
		}
		myStaObj.updateCenter(spriteInfo.posX, spriteInfo.posY);
		sprite = new Entity();
		if(spriteInfo.fileName.equals("spikes.png")){
			sprite.frameIndex = 1;
		}
		else if(spriteInfo.fileName.equals("circle_40x40.png")){
			sprite.frameIndex = 4;
		}
		sprite.length = body.getBoundingShape().getBox().getBoxSize().getFWidth();
		sprite.height = body.getBoundingShape().getBox().getBoxSize().getFHeight();
		BodyRegistry.register(body.getId(), sprite);
		return body.getId();
	}
	
	/**
	 * Game logic runs before physics, and the jump controller runs last, so it sees the state
	 * after this step.
	 */
	public void stepWorld(IGT2D_Body[] points, float delta){
		world.updateGame(delta);
		world.updatePhysics(delta);
		jumpController.update(points, delta);
		
	}
	
	/**
	 * Each value is taken as a percentage of fadeAlpha. For example, cameraX 30 with fadeAlpha 120
	 * gives 25. A fadeAlpha of 0 yields infinity or NaN.
	 */
	public void updatePercents(){
		redPercent = (float)((cameraX/fadeAlpha)*100);
		greenPercent = (float)((cameraY2/fadeAlpha)*100);
		bluePercent = (float)((accumulator/fadeAlpha)*100);
	}
	
	public void resetState(){
		hasWater = false;
		leftButton.setEnabled(false);
		continueButton.setEnabled(false);
	}
}
