/*
 * Draws one challenge row from a friend and handles its two buttons: an accept button while
 * challenge.isEnabled is false, and a play button once it is true. Touches go through onTouchEvent
 * and handleTouch to whichever button the current state shows. draw is called every frame with the
 * row's vertical position; it lays out the row, resets both buttons' enabled state and carries out
 * any play request left by the play button. After a level is started, waitingForResult keeps the
 * play button disabled.
 */
package com.ralrozo.an.brainypanda.layout;

import android.graphics.Color;
import android.view.MotionEvent;

import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import app.social.facebook.SocialSettings;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameController;
import com.ralrozo.an.brainypanda.world.TextStyles;
import com.ralrozo.an.brainypanda.world.SoundPlayer;

public class ChallengeDialog {

		/**
		 * Shared with the accept listener, which sets its isReady flag.
		 */
		public SocialSettings challenge;
		public boolean accepted;
		Button2 acceptButton, playButton;
		/**
		 * Set by the play button's listener and consumed on the next draw call, so the level
		 * starts from the drawing path rather than inside the touch handler.
		 */
		boolean playRequested=false;
		public boolean waitingForResult=false;

		public ChallengeDialog(final SocialSettings settings){
			challenge = settings;

			acceptButton = new Button2(R.drawable.btn_accept_cha);
			acceptButton.setEnabled(false);
			acceptButton.setListener(new ButtonListener()
			{
				@Override
				public void onClick(Button2 target)
				{
					SoundPlayer.playSound(SoundPlayer.btnClickSound);
					//Hide this button
					challenge.isReady=true;
					acceptButton.setEnabled(false);
					FacebookController.addPlayerIdentity(settings.userId);
					accepted=true;
					// Message 132 goes to the UI handler only after the accept state and player
					// identity are stored.
					GameActivity.uiHandler.sendEmptyMessage(132);
				}
			});

			playButton = new Button2(R.drawable.btn_challange_play);
			playButton.setEnabled(false);
			playButton.setListener(new ButtonListener()
			{
				@Override
				public void onClick(Button2 target)
				{
					SoundPlayer.playSound(SoundPlayer.btnClickSound);
					//start the game loop
					playRequested = true;
					playButton.setEnabled(false);
				}
			});
		}

		public void handleTouch(float x,float y,int action){
			// Touches are ignored entirely until FacebookController reports a login.
			if (!FacebookController.isLoggedIn()) return;
			if (challenge.isEnabled){
				playButton.onTouch(x, y, action);
			}else{
				acceptButton.onTouch(x, y, action);
			}
		}

		public void draw(float y){

			// Position and size are converted once; entries 0 to 3 of the converted array then
			// serve as base x, y, width and height for every element placed inside the row.
			float[] coords=new float[]{240.0f, y,180,40,0.5f,0.5f};
			SpriteRenderer.convertSpriteCoords(coords);

			SpriteRenderer.drawSprite(R.drawable.scroll_bar,240.0f, y,180,GameRenderer.toGameHeight(180, 40), 0.5f, 0.5f);
			// Without a loaded friend photo, the default atlas picture is drawn at the same spot.
			if (FacebookController.getFriendPhoto(challenge.userEmail)!=null){
				SpriteRenderer.drawBitmap(FacebookController.getFriendPhoto(challenge.userEmail),173, y, 32,GameRenderer.toGameWidth(32),0.5f, 0.5f);
			}else{
				//Draw default picture from the texture atlas
				SpriteRenderer.drawAtlasSprite(1671693122, "default_fb.jpg", 173, y, 32,GameRenderer.toGameWidth(32),0.5f, 0.5f);
			}
			
			
			//Friend name
			float putx = coords[0] + coords[2]*0.25f;
			float puty = coords[1] + coords[3]*0.08f;
			// Only the first space-separated word of userToken is drawn.
			String[] userToken = challenge.userToken.split(" ");
			// check if we can have a caption in poetsen print
			boolean badPoetsChars = false;
			// Ends true only when the word is non-empty and every char lies in 33..126. "Ana"
			// gives true, "José" stops at é with false, and an empty word never enters the loop
			// and stays false.
			for (char ch : userToken[0].toCharArray()) {
				if (ch <= (char)32 || ch > (char)126) {
					badPoetsChars = false;
					break;
				}
				badPoetsChars = true;
			}
			// Words that passed use the bitmap font; all others go through TextRenderer2 with the
			// Paint-based style.
			if (badPoetsChars) 
				TextStyles.poetsenFont25.drawText(userToken[0],putx,puty,0.5f,-4f,Color.WHITE,2);
			else
				TextRenderer2.drawText2(userToken[0], putx, puty, 0.6f, 2, TextStyles.boldPoetsenPaint,1);
			
			// Enabled states are reset here every frame from challenge.isEnabled and
			// waitingForResult, so a click's own disabling lasts only until the next draw.
			if (challenge.isEnabled){
				acceptButton.setEnabled(false);
				if (!waitingForResult) playButton.setEnabled(true);
				else playButton.setEnabled(false); //we are waiting for friend result 
				SpriteRenderer.drawCenteredSpriteTransformed(R.drawable.coin_150, false,coords[0] + coords[2]*0.93f, coords[1] + coords[3]*0.23f, 15, 15, 0.5f, 0.5f);
				TextStyles.outlineFont30.drawText(""+challenge.dayCount, coords[0] + coords[2]*0.84f, coords[1] + coords[3]*0.08f, 0.3f, 0, Color.YELLOW, 0);
				if (challenge.timer.getTimeText()!=null){
					//Draw timer
					TextStyles.outlineFont30.drawText(challenge.timer.getTimeText(), coords[0] + coords[2]*0.45f, coords[1] + coords[3]*0.6f, 0.3f, 0, Color.YELLOW, 0);
				}
				playButton.setBoundsPivotQuiet(coords[0] + coords[2]*0.83f, coords[1] + coords[3]*0.7f, 56, GameRenderer.toGameHeight(56, 16),0.5f,0.5f);
				playButton.draw();
			}else{
				acceptButton.setEnabled(true);
				playButton.setEnabled(false);
				acceptButton.setBoundsPivotQuiet(coords[0] + coords[2]*0.83f, coords[1] + coords[3]*0.7f, 56, GameRenderer.toGameHeight(56, 16),0.5f,0.5f);
				acceptButton.draw();
				TextStyles.outlineFont30.drawText("Play and win", coords[0] + coords[2]*0.45f, coords[1] + coords[3]*0.6f, 0.3f, -5, Color.YELLOW, 0);
			}

			// Pack and level come from the challenge's loginCount and retryCount. They are stored
			// in the menu screens, then read back for startLevelFromPack, which also receives this
			// dialog.
			if (playRequested){
				PackMenuScreen.setCurrentPack(challenge.loginCount);
				LevelMapScreen.setSelectedLevel(challenge.retryCount);
				//play the level
				GameActivity.getSettings().startLevelFromPack(challenge.userName, challenge.dayCount, challenge.userId,PackMenuScreen.getCurrentPack(), LevelMapScreen.getSelectedLevel(), this);
				GameController.setScreenState(1);
				// Clearing the request and setting waitingForResult stops the level from being
				// started again on the next frame.
				playRequested=false;
				waitingForResult=true;
			}
			
		}
		
		/**
		 * Only down and up actions are passed on; move and cancel events are dropped.
		 */
		public void onTouchEvent(MotionEvent e){
			if(e.getAction()==MotionEvent.ACTION_DOWN){
			    	handleTouch(e.getX(),e.getY(),MotionEvent.ACTION_DOWN);
			}
		    if(e.getAction()==MotionEvent.ACTION_UP){
	    		handleTouch(e.getX(),e.getY(),MotionEvent.ACTION_UP);
		    }
		}
	}
