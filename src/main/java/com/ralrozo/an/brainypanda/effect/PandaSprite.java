/*
 * Draws the panda's sprite-sheet animations, one call per rendered frame. Each method picks a
 * sheet cell from a float counter, draws it through SpriteRenderer, then moves the counter by the
 * difference GameRenderer.frameTime minus GameRenderer.startTime, scaled by a speed. Most counters
 * are instance fields, but swayPhase, wearProgress, eatProgress and timerPending are static, so
 * every instance shares them. Many methods step only while none of the settings' hasOverlay,
 * hasWater, hintMode or bodyDropped flags is set, while the plain loops step regardless.
 * drawJumpStart or drawJumpCharge set jumping and jumpStarted, and the next drawWalk, drawCrawl or
 * drawTiredWalk call then plays the jump from frame 12.
 */
package com.ralrozo.an.brainypanda.effect;

import app.gl.sprite.SpriteRenderer;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.brainypanda.ui.Tween;

/**
 * Most sheets are read as 8 columns by 2 rows: u runs from fr to fr + 0.125, and v runs 0 to 0.5
 * for counters below 8 and 0.5 to 1 from 8 up. Top-row columns come from Math.round(counter -
 * 0.5f), which floors (4.7 gives 4). Bottom-row columns come from Math.round(counter - 8), which
 * rounds to nearest (8.7 gives 1).
 */
public class PandaSprite {

	/**
	 * Main counter for the walk, crawl, jump, loop and sequence methods. An instance that switches
	 * between them carries the value over, and reset() puts it back to 0.
	 */
	public float frame = 0;
	public float bobOffset = 0;
	public boolean done = false;
	public int loopCount = 0;
	/**
	 * Direction flag for drawSway, drawStagedSway, drawUpperSway, drawFullSway, drawBobbing,
	 * drawBobbingFree and drawPingPong. All of them share it within one instance, so mixing two of
	 * them on one instance mixes their directions.
	 */
	boolean reversing = false;
	float bobPhase = 0;
	/**
	 * Set by drawJumpStart, drawJumpCharge and drawItemPickup. While it is true, drawWalk,
	 * drawCrawl and drawTiredWalk play the jump segment instead of walking, and they clear it when
	 * the jump counter reaches 15.
	 */
	public boolean jumping;
	public long frameTime;
	public boolean animating;
	/**
	 * drawJumpStart's counter. It is only ever put back to 7, so that method keeps showing top-row
	 * column 7 (Math.round(6.5f) is 7).
	 */
	float landFrame=7;
	/**
	 * drawCycle's counter, kept between 4 and 14: values from 4 to 8 select top-row columns 4 to
	 * 7, and values from 8 to 14 select the bottom row.
	 */
	public float cycleFrame=4;
	/**
	 * Set by drawJumpStart and drawJumpCharge. The next jumping call of a walk method moves frame
	 * to 12 and clears this flag, so each jump begins at bottom-row column 4 (Math.round(12 - 8)
	 * is 4).
	 */
	public boolean jumpStarted;
	/**
	 * Column that drawItemPickup shows when no item flag is set: Math.round(7 - 0.5f) is 7, the
	 * last top-row column.
	 */
	public float idleFrame=7;

	/**
	 * Height of the apple drawn above the panda while eating. It rises from 40 by speed1 + 1 per
	 * call until it reaches 70, then falls, and it is put back to 40 when eating ends.
	 */
	float appleY=40;
	/**
	 * Wall-clock time from System.currentTimeMillis and the milliseconds since then, used by
	 * drawJumpCharge's 3000 check. It is independent of GameRenderer's fields and of the pause
	 * flags.
	 */
	long startTime;
	long elapsedTime;
	/**
	 * Static, so the sway methods of every instance read and move the same phase; only the
	 * reversing flag belongs to each instance.
	 */
	static public float swayPhase;
	/**
	 * Static progress of drawItemPickup's cap and scarf animation. It runs from 5 up past 13 and
	 * then goes back to 5.
	 */
	public static float wearProgress=5;
	/**
	 * When true, the next drawJumpCharge call made while frame is in the top row restarts the
	 * wall-clock timer and clears this flag.
	 */
	public static boolean timerPending;

	/**
	 * Static progress of the apple-eating animation. It runs from 1 up past 13 and then goes back
	 * to 1.
	 */
	public static float eatProgress=1;
	public boolean finished;
	/**
	 * Becomes true once appleY reaches 70 and stays true until the eating animation ends.
	 */
	boolean appleFalling=false;

	public PandaSprite(boolean animate) {

		new Tween();
		 frame=0;

	}

	/**
	 * Loops cycleFrame over top-row columns 4 to 7 and then the bottom row. The step is the time
	 * difference divided by 400 and multiplied by 3: a difference of 16 gives 0.12 per call, about
	 * 8 calls per column. The speed argument plays no part.
	 */
	public void drawCycle(int spriteId, float x, float y, float width,
			float height, float alpha, float centerx, float centery) {
		 long now = GameRenderer.frameTime;

		float dy = (float) (now - GameRenderer.startTime);
		float speed = dy / 400f * 3;


		if (cycleFrame >= 4 && cycleFrame<8) {


			// The floor here makes cycleFrame values from 4.0 to 4.99 show column 4, u 0.5 to
			// 0.625.
			float fr = Math.round(cycleFrame - 0.5f) / 8f;
			SpriteRenderer.drawSprite(spriteId, x, y , width,height , fr, 0f, fr + 0.125f, 0.5f,
					alpha,  centerx, centery);
			
		} else if (cycleFrame < 15) {
			
			// Rounds to nearest: 8.4 shows column 0 and 8.6 shows column 1.
			float fr = Math.round(cycleFrame - 8) / 8f;
			SpriteRenderer.drawSprite(spriteId, x, y , width, height, fr, 0.5f, fr
					+ 0.125f, 1f, alpha,  centerx, centery);
				
			
		}
		// frames only advance while no overlay, water, hint or drop state is active
if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
		cycleFrame += speed ;// increment frame

		// Wraps back to 4, not 0, so top-row columns 0 to 3 are not part of this loop. Each wrap
		// also sets PandaJumpController.animFlip to 3.
		if (cycleFrame >= 14f) {

			cycleFrame = 4f;
			PandaJumpController.animFlip=3;

		}

	}

	/**
	 * Clears only frame. cycleFrame, swayPhase, bobOffset, bobPhase, reversing, loopCount, done
	 * and the jump flags keep their values.
	 */
	public void reset() {
		frame = 0;

	}

	/**
	 * Plays the same jump segment as drawWalk, but with the centre shifted by -0.05 and +0.2. When
	 * not jumping, the walk makes a first pass from 0, then loops from 5 to 15 and plays the tired
	 * sound near frame 10.
	 */
	public void drawTiredWalk(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		if (jumping ) {

			// A jump begun by drawJumpStart or drawJumpCharge starts here at frame 12, whatever
			// the walk counter was.
			if ( jumpStarted) {
				frame = 12;
				jumpStarted=false;

			}

			 long now = GameRenderer.frameTime;

			float dy = (float) (now - GameRenderer.startTime);

			if (frame >=12) {

				float fr = Math.round(frame - 8) / 8f;
				
				// Draws exactly one jump sheet, chosen by the three LevelScene flags. All three
				// false gives panda_cap_scarf_jump. Exactly two false gives the sheet for that
				// pair. One false gives the sheet for that flag alone. None false falls through to
				// the check after this chain, which draws panda_jump.
				if(!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected){
					SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_jump, x, y , width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
				}else if((!LevelScene.capCollected && !LevelScene.isSoundEnabled) || (!LevelScene.capCollected && !LevelScene.appleCollected) || (!LevelScene.isSoundEnabled && !LevelScene.appleCollected)){
					if(!LevelScene.capCollected && !LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
					}
					if(!LevelScene.capCollected && !LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
					}
					if(!LevelScene.isSoundEnabled && !LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
					}
				}else{
					if(!LevelScene.capCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
					}
					if(!LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
					}
					if(!LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
					}
				}
				if(LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected ){
					SpriteRenderer.drawSprite(R.drawable.panda_jump, x, y , width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx-0.05f, centery+0.2f);
				
				}

			}

			// Jump speed ignores the speed argument: a difference of 16 gives 16 / 400 * 4 = 0.16
			// per call, so the 12 to 15 segment takes about 19 calls.
			float jumpSpeed = (dy / 400) * 4;
			if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

			frame = frame+jumpSpeed;

			// Ending the jump sets frame to 0 and clears jumping, so the next call walks from the
			// slow first columns.
			if (frame >= 15) {
				

				frame = 0;
				jumping=false;
			}

		}else{
			 long now = GameRenderer.frameTime;

				float dy = (float) (now - GameRenderer.startTime);
			
				
				// Plays tiredSound once per call while frame lies between 10 and 10.5, provided no
				// pause flag is set. The frame step decides how many calls land in that window.
				if (frame >  10&& frame < 10.5) {
					
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
					SoundPlayer.playSound(SoundPlayer.tiredSound);
				}
				if (frame >=0) {
				// First pass only. Below frame 2 the step is the time difference / 1500 * speed,
				// two thirds of the later rate. The sprite is drawn 1 narrower and 4 shorter, with
				// centery + 0.2.
				if (frame < 2) {
					float fr = Math.round(frame - 0.5f) / 8f;

					float step = (dy / 1500) * speed;
					// Inside this branch frame is below 2, so windEnabled is set false here. It
					// turns true from frame 2 on.
					if(frame>2){
						PandaJumpController.windEnabled=true;
						
					}else{
						PandaJumpController.windEnabled=false;
					}
					SpriteRenderer.drawSprite(spriteId, x, y, width-1, height-4, fr, 0f,
							fr + 0.125f, 0.5f, alpha, centerx, centery+0.2f);
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

					frame = frame + step;

					 
				} else if (frame >= 2&& frame < 8) {

					float fr = Math.round(frame - 0.5f) / 8f;

					float step = (dy / 1000) * speed;
					PandaJumpController.windEnabled=true;
					
					SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
							fr + 0.125f, 0.5f, alpha, centerx, centery);
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

					frame = frame + step;

				} else if (frame >= 8&& frame < 16) {
					float fr = Math.round(frame - 8) / 8f;
					float step = (dy / 1000) * speed;
					PandaJumpController.windEnabled=true;
					SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx, centery);
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

					frame = frame + step;

				}
				}
				// Wrapping to 5, not 0, means the slow start and columns 2 to 4 play again only
				// after a jump or reset() has put frame back to 0.
				if (frame >= 15) {

					frame = 5;
				}
				
		


		}

	}

	
	/**
	 * Plays the pick-up animation for the first set item flag, checked in the order one, two,
	 * three, so one animation plays per call. With no flag set it draws the idle column. Each call
	 * sets jumping to true.
	 */
	public void drawItemPickup(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			jumping=true;

			float fr = Math.round(idleFrame - 0.5f) / 8f;
			float speed1 = 0;
			
			if (!PandaJumpController.itemOneTaken && !PandaJumpController.itemTwoTaken && !PandaJumpController.itemThreeTaken )
			{
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0.0f,
						fr + 0.125f, 0.5f, alpha, centerx, centery);
			}else{
				
				if(PandaJumpController.itemOneTaken){
				// speed1 is the time difference / 1000 * 8, so a difference of 16 moves the
				// progress by 0.128 per call.
				speed1 = (dy / 1000) * 8;
				
				// wearProgress starts at 5, so the cap animation begins at top-row column 5. From
				// 8 on, the bottom row uses Math.round(wearProgress - 8.5f), which floors: 9.7
				// gives column 1.
				if (wearProgress>=5&&wearProgress < 8) {
					float fr0 = Math.round(wearProgress - 0.5f) / 8f;
					
					SpriteRenderer.drawSprite(R.drawable.panda_cap_wearing, x, y, width, height, fr0, 0f,
							fr0 + 0.125f, 0.5f, alpha, centerx, centery);
				
				} else if (wearProgress < 14) {
					float fr0 = Math.round(wearProgress - 8.5f) / 8f;
									
				
					SpriteRenderer.drawSprite(R.drawable.panda_cap_wearing, x, y, width, height, fr0, 0.5f,
							fr0 + 0.125f, 1f, alpha, centerx, centery);

				}
				
}else if(PandaJumpController.itemTwoTaken){
	
				speed1 = (dy / 1000) * 8;
			
				if (wearProgress>=5&&wearProgress < 8) {
					float fr0 = Math.round(wearProgress - 0.5f) / 8f;
					
					if(!LevelScene.capCollected){
					SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_wearing, x, y, width, height, fr0, 0f,
							fr0 + 0.125f, 0.5f, alpha, centerx, centery);
					}else{
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_wearing, x, y, width, height, fr0, 0f,
								fr0 + 0.125f, 0.5f, alpha, centerx, centery);
					}
				} else if (wearProgress < 14) {
					float fr0 = Math.round(wearProgress - 8.5f) / 8f;
									
					if(!LevelScene.capCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_wearing, x, y, width, height, fr0, 0.5f,
								fr0 + 0.125f, 1f, alpha, centerx, centery);
						}else{
							SpriteRenderer.drawSprite(R.drawable.panda_scarf_wearing, x, y, width, height, fr0, 0.5f,
									fr0 + 0.125f, 1f, alpha, centerx, centery);
						}

				}
				
				
				}	else if(PandaJumpController.itemThreeTaken){
					
					speed1 = (dy / 1000) * 8;
					// The apple is drawn only while eatProgress is between 3 and 10. It is 15 by
					// 15 units, at x + 13 and appleY above y.
					if(eatProgress<10&&eatProgress>3){
						if((appleY<70)&&!appleFalling){
						appleY+=speed1+1;
						}else{
							appleFalling=true;
							appleY-=speed1+1;
						}
						SpriteRenderer.drawSprite(R.drawable.apple_single, x+13, y-appleY, 15, 15);
						}
					// Sheet choice: capCollected and isSoundEnabled both false gives
					// panda_cap_scarf_eating, both true gives panda_eating, only capCollected
					// false gives panda_cap_eating, and only isSoundEnabled false gives
					// panda_scarf_eating.
					if(eatProgress>=1&&eatProgress < 8){
						float fr0 = Math.round(eatProgress - 0.5f) / 8f;
					
						if(!LevelScene.capCollected && !LevelScene.isSoundEnabled){
							
					SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_eating, x, y, width, height, fr0, 0f,
							fr0 + 0.125f, 0.5f, alpha, centerx, centery);
						}else if(LevelScene.capCollected && LevelScene.isSoundEnabled){
SpriteRenderer.drawSprite(R.drawable.panda_eating, x, y, width, height, fr0, 0f,
		fr0 + 0.125f, 0.5f, alpha, centerx, centery);

						}else if(!LevelScene.capCollected){
							SpriteRenderer.drawSprite(R.drawable.panda_cap_eating, x, y, width, height, fr0, 0f,
									fr0 + 0.125f, 0.5f, alpha, centerx, centery);
							
						}else{
							SpriteRenderer.drawSprite(R.drawable.panda_scarf_eating, x, y, width, height, fr0, 0f,
									fr0 + 0.125f, 0.5f, alpha, centerx, centery);
						}
				} else if (eatProgress < 14) {
					float fr0 = Math.round(eatProgress - 8.5f) / 8f;
									
					if(!LevelScene.capCollected && !LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_eating, x, y, width, height, fr0, 0.5f,
								fr0 + 0.125f, 1f, alpha, centerx, centery);
						}else if(LevelScene.capCollected && LevelScene.isSoundEnabled){
							SpriteRenderer.drawSprite(R.drawable.panda_eating, x, y, width, height, fr0, 0.5f,
									fr0 + 0.125f, 1f, alpha, centerx, centery);

									}else if(!LevelScene.capCollected){
							SpriteRenderer.drawSprite(R.drawable.panda_cap_eating, x, y, width, height, fr0, 0.5f,
									fr0 + 0.125f, 1f, alpha, centerx, centery);
						}else{
							SpriteRenderer.drawSprite(R.drawable.panda_scarf_eating, x, y, width, height, fr0, 0.5f,
									fr0 + 0.125f, 1f, alpha, centerx, centery);
	
					}
					
				}

					
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

					eatProgress=eatProgress+speed1;

				}
			
		// This step sits outside the item branches, but wearProgress advances only for the cap or scarf.
		// speed1 is dy / 1000 * 8.
		if((PandaJumpController.itemOneTaken || PandaJumpController.itemTwoTaken) && !GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

		wearProgress=wearProgress+speed1;

		// Clears both wear flags together, so the cap and the scarf share one run of the static
		// wearProgress.
		if (wearProgress >13) {
			
			PandaJumpController.itemOneTaken=false;
			PandaJumpController.itemTwoTaken=false;
			wearProgress=5;

		}
		
		
		// The end of eating puts the apple back at 40 and into its rising phase, ready for the
		// next pick-up.
		if (eatProgress >13) {
			eatProgress=1;
			appleY=40;
			appleFalling=false;
			PandaJumpController.itemThreeTaken=false;

		}
			}
		
	}
	
	
	/**
	 * Loops both rows, 0 to 15, stepping by the time difference / 1000 * speed (16 and speed 10
	 * give 0.16), with no pause check. It wraps to 0 at 15.
	 */
	public void drawLoop(int spriteId, float x, float y, float width, float height,
			float alpha,  float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame - 0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y , width, height , fr, 0f,
						fr + 0.125f, 0.5f, alpha);
			} else if (frame >= 8 && frame < 16) {
				float fr = Math.round(frame - 8) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
						fr + 0.125f, 1f, alpha);
			}

			frame += dx;
			if (frame >= 15) {

				frame = 0;
			}
		
	}

	/**
	 * Lifts the sprite during top-row frames above 3 and lowers it through the bottom row, each by
	 * the time difference / 1000 * 12 per call, and draws at y - jumpOffset.
	 */
	public void drawRising(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float  speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame - 0.5f) / 8f;

				if(frame>3){
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				jumpOffset+=dy/1000f*12;
				}
				
				SpriteRenderer.drawSprite(spriteId, x, y - jumpOffset, width, height, fr, 0f,
						fr + 0.125f, 0.5f, alpha, centerx, centery);
			} else if (frame >= 8 && frame < 16) {
				float fr = Math.round(frame - 8) / 8f;
				
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				jumpOffset-=dy/1000f*12;
				

				SpriteRenderer.drawSprite(spriteId, x, y - jumpOffset, width, height, fr, .5f,
						fr + 0.125f, 1f, alpha, centerx, centery);
			}
if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
			frame += dx;
			// At the end of each loop, jumpOffset goes back to 0, so no leftover height from rise
			// and fall carries into the next loop; PandaJumpController.crawlCounter is also set.
			if (frame >= 15) {
				jumpOffset=0;
				PandaJumpController.crawlCounter=true;

				frame = 0;
			}
		
	}
	
	/**
	 * Swings the shared swayPhase from 0 up to 13 and back. Each return below 0 adds 1 to
	 * PandaJumpController.hiStage. With the clamp at 13, the bottom row shows columns up to 5.
	 */
	public void drawSway(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float  speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (swayPhase >= 0 && swayPhase < 8) {
				float fr = Math.round(swayPhase - 0.5f) / 8f;

				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
						fr + 0.125f, 0.5f, alpha, centerx, centery);
			} else if (swayPhase >= 8 && swayPhase < 14) {
				float fr = Math.round(swayPhase - 8) / 8f;
				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
						fr + 0.125f, 1f, alpha, centerx, centery);
			}
			if(reversing){
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				swayPhase-=dx;
				if(swayPhase <0){
				PandaJumpController.hiStage+=1;
				swayPhase=0;
				reversing=false;
				}
			}else{
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

				swayPhase+=dx;
				if(swayPhase > 13){
					swayPhase=13;
					reversing=true;
				}
			}

			
		
	}
	
	
	/**
	 * While hiStage is 0, it swings over the top row (0 to 7 and back), then jumps to 8 and bumps
	 * hiStage. After that it runs up to 15, back down to 8, then snaps to 0, bumping hiStage again
	 * on each snap.
	 */
	public void drawStagedSway(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float  speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (swayPhase >= 0 && swayPhase < 8) {
				float fr = Math.round(swayPhase - 0.5f) / 8f;

				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
						fr + 0.125f, 0.5f, alpha, centerx, centery);
			} else if (swayPhase >= 8 && swayPhase < 16) {
				float fr = Math.round(swayPhase - 8) / 8f;
				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
						fr + 0.125f, 1f, alpha, centerx, centery);
			}
			if(PandaJumpController.hiStage==0){
			if(reversing){
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				swayPhase-=dx;
				if(swayPhase <0){
				PandaJumpController.hiStage+=1;
				swayPhase=8;
				reversing=false;
				}
			}else{
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

				swayPhase+=dx;
				if(swayPhase > 7){
					swayPhase=7;
					reversing=true;
				}
			}
			}else{
				if(reversing){
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
					swayPhase-=dx;
					if(swayPhase <8){
					PandaJumpController.hiStage+=1;
					swayPhase=0;
					reversing=false;
					}
				}else{
					if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

					swayPhase+=dx;
					if(swayPhase > 15){
						swayPhase=15;
						reversing=true;
					}
				}
				
			}
			
		
	}
	
	


	/**
	 * Runs up to 15 and then bounces between 7 and 15, never returning to the first top-row
	 * columns. hiStage is not changed.
	 */
	public void drawUpperSway(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (swayPhase >= 0 && swayPhase < 8) {
				float fr = Math.round( swayPhase - 0.5f) / 8f;

				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
						fr + 0.125f, 0.5f, alpha, centerx, centery);
			} else if (swayPhase >= 8 && swayPhase < 16) {
				float fr = Math.round(swayPhase - 8) / 8f;
				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
						fr + 0.125f, 1f, alpha, centerx, centery);
			}
			if(reversing){
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				swayPhase-=dx;
				if(swayPhase <7){
			
					swayPhase=7;
				reversing=false;
				}
			}else{
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

				swayPhase+=dx;
				if(swayPhase > 15){
					swayPhase=15;
					reversing=true;
				}
			}

			
		
	}
	
	
	/**
	 * Loops both rows from 0 to 15 like drawLoop, but hands angle and centery to drawSprite as its
	 * two trailing arguments.
	 */
	public void drawLoopCentered(int spriteId, float x, float y, float width, float height,
			float alpha, float speed, float angle, float centery) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame - 0.5f) / 8f;

				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
						fr + 0.125f, 0.5f, angle, centery);
			} else if (frame >= 8 && frame < 16) {
				float fr = Math.round(frame - 8) / 8f;
				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
						fr + 0.125f, 1f, angle, centery);
			}
			 frame += dx;
				if (frame >= 15) {

					frame = 0;
				}
			
	}
	
	/**
	 * Swings the shared swayPhase over the full range, 0 to 15 and back, adding 1 to
	 * PandaJumpController.hiStage on each return below 0.
	 */
	public void drawFullSway(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (swayPhase >= 0 && swayPhase < 8) {
				float fr = Math.round(swayPhase - 0.5f) / 8f;

				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
						fr + 0.125f, 0.5f, alpha, centerx, centery);
			} else if (swayPhase >= 8 && swayPhase < 16) {
				float fr = Math.round(swayPhase - 8) / 8f;
				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
						fr + 0.125f, 1f, alpha, centerx, centery);
			}
			if(reversing){
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				swayPhase-=dx;
				if(swayPhase <0){
				PandaJumpController.hiStage+=1;
				swayPhase=0;
				reversing=false;
				}
			}else{
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

				swayPhase+=dx;
				if(swayPhase > 15){
					swayPhase=15;
					reversing=true;
				}
			}

			
		
	}
	

	/**
	 * Reads a sheet of 4 columns in one row: u steps by 0.25 and v spans 0 to 1. It wraps to 0
	 * once frame passes 3, with no pause check.
	 */
	public void drawFourFrameLoop(int spriteId, float x, float y, float width, float height,
			float alpha, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (frame >= 0 && frame < 4) {
				float fr = Math.round(frame - 0.5f) / 4f;
				
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f,
						fr + 0.25f, 1f, alpha);
			} 
			frame += dx;
			if (frame > 3) {

				frame = 0;
			}
		}
	/**
	 * Plays 4 columns of the named entry in the fixed atlas given to drawAtlasSprite. Since frame
	 * is clamped at 3, it then holds on the last column until frame is reset.
	 */
	public void drawAtlasOnce(String spriteId, float x, float y, float width, float height,
			float alpha, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;

			if (frame >= 0 && frame < 4) {
				float fr = Math.round(frame - 0.5f) / 4f;
				
				SpriteRenderer.drawAtlasSprite(1671693122, spriteId, x, y, width, height, fr, 0f,
						fr + 0.25f, 1f);
			} 
			frame += dx;
			if (frame > 3) {

				frame = 3;
			}
		}
	
	 /**
	  * Upward offset that drawRising subtracts from y. Only drawRising reads or changes it.
	  */
	 float jumpOffset=0f;

	/**
	 * Loops a one-row sheet of 8 columns and zeroes bobOffset on each call. Math.round(frame +
	 * 0.5f) sits one column ahead of the floor: frame 0.2 gives column 1 and 6.9 gives column 7.
	 * Wraps at 7.
	 */
	public void drawRowLoop(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			bobOffset=0;

	float dx = speed / 1000f * dy;


			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame +0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx);
			}

			frame += dx;
			
			if (frame >= 7) {

				frame = 0;
			}

	}

	/**
	 * The same loop as drawRowLoop, but it passes 0.5, 0.5 as the trailing drawSprite arguments
	 * and leaves bobOffset alone.
	 */
	public void drawRowLoopCentered(int spriteId, float x, float y, float width, float height,
			 float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

	float dx = speed / 1000f * dy;


			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame +0.5f) / 8f;
			
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, 0.5f, 0.5f);
			}

			frame += dx;

			if (frame >=7) {

				frame = 0;
			}


	}

	/**
	 * The same loop as drawRowLoop. loopCount rises by 1 at each wrap and is never lowered in this
	 * class.
	 */
	public void drawCountedLoop(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			bobOffset=0;

	float dx = speed / 1000f * dy;


			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame +0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx);
			}

			frame += dx;
			
			if (frame >=7) {

				frame = 0f;
				++loopCount;
			}

	}

	/**
	 * The same loop as drawRowLoop. done is set at the first wrap, but the loop keeps running on
	 * later calls.
	 */
	public void drawLoopOnce(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			bobOffset=0;

	float dx = speed / 1000f * dy;


			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame +0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx);
			}

			frame += dx;
			
			if (frame >=7) {

				frame = 0f;
				done = true;
			}

	}
	/**
	 * Plays top-row columns with floor rounding and clamps frame at 7, so the last column stays on
	 * screen until frame is reset.
	 */
	public void drawToLastFrame(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			

	float dx = dy / 1000f * speed;


			if (frame >= 0 && frame < 8) {
				float fr = Math.round(frame - 0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx);
			}

			frame += dx;
			
			if (frame > 7f) {

				frame = 7f;
			}

	}

	/**
	 * Uses bobOffset as the frame counter of a one-row sheet. After the first rise it bounces:
	 * above 6 it snaps to 5 and reverses, below 3 it snaps to 4 and goes forward, so columns 3 to
	 * 6 repeat.
	 */
	public void drawBobbing(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);


		float dx = dy / 1000f * speed;


			if (bobOffset >= 0 && bobOffset < 8) {
				float fr = Math.round(bobOffset - 0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx);
			}

			
		
			if(reversing){
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

				bobOffset -= dx;
				if(bobOffset<3){

					bobOffset=4;
					reversing=false;
				}
			}else{
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

				bobOffset+=dx;
				
				if(bobOffset>6){

					bobOffset=5;
					reversing=true;
				}
				
			}

		}
	
	
	
	/**
	 * The same bounce as drawBobbing, between 4 and 7: it snaps to 6 going up and to 4 going down.
	 * There is no pause check, so it keeps moving under the overlay, water, hint or drop flags.
	 */
	public void drawBobbingFree(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);


		float dx = dy / 1000f * speed;


			if (bobOffset >= 0 && bobOffset < 8) {
				float fr = Math.round(bobOffset - 0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx, centery);
			}

			
		
			if(reversing){

				bobOffset -= dx;
				if(bobOffset<4){

					bobOffset=4;
					reversing=false;
				}
			}else{

				bobOffset+=dx;
				
				if(bobOffset>7){

					bobOffset=6;
					reversing=true;
				}
				
			}

		}
	
	/**
	 * Zeroes bobOffset and draws while frame is 1 to 5, showing columns 2 to 5 (Math.round(1.5f)
	 * is 2). Between 5 and 6 nothing is drawn, then frame wraps to 1.
	 */
	public void drawShortLoop(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			bobOffset=0;

	float dx = speed / 1000f * dy;


			if (frame >= 1 && frame < 5) {
				float fr = Math.round(frame +0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx);
			}

			frame += dx;
			
			if (frame >=6f) {

				frame = 1;
			}

	}
	

	/**
	 * Bounces its own bobPhase from 0 to 7 and back over one row, with no pause check, sharing the
	 * instance's reversing flag with the other ping-pong methods.
	 */
	public void drawPingPong(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;


			if (bobPhase >= 0 && bobPhase < 8) {
				float fr = Math.round(bobPhase - 0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 1f, alpha, centerx, centery);
			}

		
			if(reversing){

				bobPhase -= dx;
				if(bobPhase<0){

					bobPhase=0;
					reversing=false;
				}
			}else{

				bobPhase+=dx;
				
				if(bobPhase>7){

					bobPhase=7;
					reversing=true;
				}
				
			}

		}

	/**
	 * Plays a one-row sheet of fSize columns once. With fSize 6, frame 0 to 5 shows columns 1 to
	 * 5. At 5, animating is cleared and frame is set to 6, which fails the draw check, so later
	 * calls draw nothing.
	 */
	public void drawSequenceOnce(int spriteId, float x, float y, float width, float height,
		 float speed, int fSize) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;


			if (frame >= 0 && frame < fSize) {
				float fr = Math.round(frame + 0.5f) / (float)fSize;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 1f/ (float)fSize, 1f, 0.5f, 0.1f);
			
			}
			
			frame += dx;

			if (frame >= fSize-1) {
				
				animating=false;
				frame=fSize;

			}
		

		}
	
	/**
	 * Loops a one-row sheet of fSize columns, wrapping to 0 at fSize - 1. When the shown column is
	 * 3 or 5, it adds a hand_glow sprite of 20 or 25 units at x - 10.
	 */
	public void drawWithHandGlow(int spriteId, float x, float y, float width, float height,
			 float speed, int fSize) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);

			float dx = dy / 1000 * speed;


			if (frame >= 0 && frame < fSize) {
				float fr = Math.round(frame + 0.5f) / (float)fSize;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 1f/ (float)fSize, 1f, 0.5f, 0.5f);

				// The glow is drawn between enableBlend and enableAlphaBlend. Sprites drawn after
				// this method get the state that enableAlphaBlend sets.
				SpriteRenderer.enableBlend();
				
				if(Math.round(frame+0.5f)==3){
					SpriteRenderer.drawSprite(R.drawable.hand_glow, x-10, y, 20, 20, 0.5f, 0.5f);
					
				}else if(Math.round(frame+0.5f)==5){
					
					SpriteRenderer.drawSprite(R.drawable.hand_glow,x-10,y, 25, 25, 0.5f, 0.5f);
				}
				SpriteRenderer.enableAlphaBlend();
			}
			
			frame += dx;

			if (frame >=fSize-1) {

				frame=0;

			}
}
	

	/**
	 * Shows top-row column 7 and arms the jump: it sets jumping, jumpStarted and
	 * PandaJumpController.jumpReleased, so the next walk-method call starts the jump at frame 12.
	 */
	public void drawJumpStart(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			jumping=true;


			if (landFrame >= 7 && landFrame < 8) {
				float fr = Math.round(landFrame - 0.5f) / 8f;

				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 0.5f, alpha, centerx, centery);
			}
if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
			landFrame+=0f;
			
			if (landFrame >= 8) {
				
				landFrame=7;
				
			}
		
			System.out.println(" BANDA 90  FRAME  1 ENjump "+PandaJumpController.jumpReleased);
			PandaJumpController.jumpReleased=true;
			jumpStarted=true;

	}
	

	/**
	 * Plays the charge pose over the top row and releases the jump through
	 * PandaJumpController.jumpReleased. jumping and jumpStarted are set on each call, so the walk
	 * method called afterwards jumps from frame 12.
	 */
	public void drawJumpCharge(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		 long now = GameRenderer.frameTime;
			float dy = (float) (now - GameRenderer.startTime);
			jumping=true;
			float dx=0;
			float fr=0;
			
			if (frame>= 0&& frame < 8) {
				 fr = Math.round(frame - 0.5f) / 8f;
			// timerPending has to be set before a charge. Otherwise startTime keeps its earlier
			// value, and the 3000 check measures from there.
			if(timerPending){
				startTime=System.currentTimeMillis();
				elapsedTime=(0);
				timerPending=false;
			}
				if(frame<7){
				
				 // Charge rate is the time difference / 200 * 4: a difference of 16 gives 0.32 per
				 // call. The 3000 ms wall-clock check keeps counting while the pause flags hold
				 // frame still.
				 dx = (dy / 200) * 4;
				elapsedTime=System.currentTimeMillis()-startTime;
						if(elapsedTime>3000){
							PandaJumpController.jumpReleased=true;
						}
						
					}else{
						// Reaching column 7 releases the jump at once, without waiting for the
						// timer.
						PandaJumpController.jumpReleased=true;
					
					}
			}

			if (frame>= 0&& frame < 8) {
				SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, 0f, fr
						+ 0.125f, 0.5f, alpha, centerx, centery);
				
			}
if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
		frame+=dx;
			
			
			// Past 8, frame goes back to 6, so the pose holds on columns 6 and 7 until a walk
			// method takes over with the jump.
			if (frame >=8) {
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				frame=6;
				
			}
			jumpStarted=true;
	}
	

	/**
	 * Plays the same jump segment as drawTiredWalk, without the centre shift. Otherwise it walks
	 * both rows at the time difference / 1000 * speed, setting windEnabled true on every walking
	 * call, and wraps at 15 to 5.
	 */
	public void drawWalk(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		if (jumping ) {

			if ( jumpStarted) {
				frame = 12;
				jumpStarted=false;

			}

			 long now = GameRenderer.frameTime;

			float dy = (float) (now - GameRenderer.startTime);

			if (frame >=12) {

				float fr = Math.round(frame - 8) / 8f;
				
				if(!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected){
					SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_jump, x, y , width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx, centery);
				}else if((!LevelScene.capCollected && !LevelScene.isSoundEnabled) || (!LevelScene.capCollected && !LevelScene.appleCollected) || (!LevelScene.isSoundEnabled && !LevelScene.appleCollected)){
					if(!LevelScene.capCollected && !LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.capCollected && !LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.isSoundEnabled && !LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
				}else{
					if(!LevelScene.capCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
				}
				if(LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected ){
					SpriteRenderer.drawSprite(R.drawable.panda_jump, x, y , width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx, centery);
				
				}

			}

			float jumpSpeed = (dy / 400) * 4;
			if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
			frame = frame+jumpSpeed;

			if (frame >= 15) {
				

				frame = 0;
				jumping=false;
			}

		}else{
			 long now = GameRenderer.frameTime;
				
				 float dy = (float) (now - GameRenderer.startTime);
				 
				 float dx = dy / 1000 * speed;
				 PandaJumpController.windEnabled=true;

				if (frame >=0 && frame < 8) {
					
					float fr = Math.round(frame - 0.5f) / 8f;
								SpriteRenderer.drawSprite(spriteId, x, y , width, height, fr, 0f,
										fr + 0.125f, 0.5f,
										alpha,  centerx, centery);
						
					}else if (frame >= 8&& frame< 16) {
						float fr = Math.round(frame - 8) / 8f;
						SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
								fr + 0.125f, 1f, alpha, centerx, centery);
						
						
						
						}
				
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
				frame=frame+dx;
				// Wrapping to 5 keeps later loops off columns 0 to 4 until a jump sets frame back
				// to 0.
				if (frame >= 15) {

					frame = 5;
				}
		
		
	}

	}


	/**
	 * Like drawWalk, but the walk wraps to 0 and plays walkSound as frame crosses 3 and 11, unless
	 * a pause flag or PandaJumpController.crawlCut is set.
	 */
	public void drawCrawl(int spriteId, float x, float y, float width, float height,
			float alpha, float centerx, float centery, float speed) {

		if (jumping ) {

			if ( jumpStarted) {
				frame = 12;
				jumpStarted=false;

			}

			 long now = GameRenderer.frameTime;

			float dy = (float) (now - GameRenderer.startTime);

			if (frame >=12) {
				float fr = Math.round(frame - 8) / 8f;

				if(!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected){
					SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_jump, x, y , width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx, centery);
				}else if((!LevelScene.capCollected && !LevelScene.isSoundEnabled) || (!LevelScene.capCollected && !LevelScene.appleCollected) || (!LevelScene.isSoundEnabled && !LevelScene.appleCollected)){
					if(!LevelScene.capCollected && !LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.capCollected && !LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.isSoundEnabled && !LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
				}else{
					if(!LevelScene.capCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_cap_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.isSoundEnabled){
						SpriteRenderer.drawSprite(R.drawable.panda_scarf_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
					if(!LevelScene.appleCollected){
						SpriteRenderer.drawSprite(R.drawable.panda_jump, x, y , width, height, fr, 0.5f, fr
								+ 0.125f, 1f, alpha, centerx, centery);
					}
				}
				if(LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected ){
					SpriteRenderer.drawSprite(R.drawable.panda_jump, x, y , width, height, fr, 0.5f, fr
							+ 0.125f, 1f, alpha, centerx, centery);
				
				}

			}

			float jumpSpeed = (dy / 400) * 4;
			if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
			frame = frame+jumpSpeed;

			if (frame >= 15) {
				

				frame = 0;
				jumping=false;
			}

		}else{
			 long now = GameRenderer.frameTime;

				float dy = (float) (now - GameRenderer.startTime);
				 float dx = dy / 1000 * speed;

				PandaJumpController.windEnabled=true;
				
					if (frame >=0 && frame < 8) {
						
						float fr = Math.round(frame - 0.5f) / 8f;
					
						// The sound plays once per call while frame lies in this half-unit window.
						// With a step of 0.5 or more, a pass can skip the window and stay silent.
						if(frame >3&&frame<3.5){
							if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
							if(!PandaJumpController.crawlCut){
							SoundPlayer.playSound(SoundPlayer.walkSound);
							}
						}
								SpriteRenderer.drawSprite(spriteId, x, y , width, height, fr, 0f,
										fr + 0.125f, 0.5f,
										alpha,  centerx, centery);
						
					}else if (frame >= 8&& frame< 16) {
						float fr = Math.round(frame - 8) / 8f;
						if(frame >11&&frame<11.5){
							if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)
							if(!PandaJumpController.crawlCut){
							SoundPlayer.playSound(SoundPlayer.walkSound);
							}
						}
						SpriteRenderer.drawSprite(spriteId, x, y, width, height, fr, .5f,
								fr + 0.125f, 1f, alpha, centerx, centery);
						
						
						
						}
				
				if(!GameActivity.getSettings().hasOverlay && !GameActivity.getSettings().hasWater && !GameActivity.getSettings().hintMode && !GameActivity.getSettings().bodyDropped)

					frame=frame+dx;
				if (frame >= 15) {

					frame = 0;
				}
		
		
	}

	}

}
