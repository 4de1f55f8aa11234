/*
 * Modal rate prompt drawn over a dimmed screen. The panel slides in through openTween and shows
 * its text, and only after opening does it draw the close and rate buttons. Either button clears
 * shown so closeTween plays; once it ends, the RateItDialog flags are cleared and both tweens
 * rewound. createButtons must run before the first draw that finishes opening and before any
 * onTouch, because both buttons are null until then.
 */
package com.ralrozo.brainypanda.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.sprite.SpriteRenderer;

class RateDialog 
{
	Context context;
	Tween closeTween,openTween;
	static Tween fadeTween;
	private Button2 rateButton,closeButton;
	boolean shown;
	Sprite panel;
	private static boolean rateClicked;
	
	public RateDialog(final Context context)
	{
		this.context = context;
		fadeTween = new Tween();
		closeTween = new Tween();
		openTween = new Tween();
		shown = true;
		panel = new Sprite(R.drawable.user_info_alert,520,280,180,160,190,240);
	}
	
	

	public void draw()
	{
		//Render Alert Background
		SpriteRenderer.drawSprite(R.drawable.black_tint,0,0,480,320 , 0.5f);
		
		// A rate click is handled on the next draw: the preference is saved, RateItDialog is told,
		// and the flag is cleared so this happens once.
		if (rateClicked) {
			GameProgress.getPrefs().putBoolean("rate_it_playstore_clicked", true,true);

			RateItDialog.playStoreClicked = true;
			rateClicked = false;
		}
		
		float scale;
		if(shown)
		{
		scale = openTween.interpolate(10,0,1,10,1);
		}
		else {
			scale = closeTween.interpolate(10,1,3,10,0);
		}
		
		// Scale only moves the panel vertically: at 0.5 its centre sits at y 80, and at 1 it sits
		// at 160.
		panel.place(240, 160 * scale  , 190,140,0.5f,0.5f);
		float next[] = {panel.width, panel.height, panel.scaleW, panel.scaleH, 0.5f, 0.5f};
		SpriteRenderer.drawSpriteTransformed(panel.drawableId, true, next);
		
		SpriteRenderer.enableBlend();
		// text lines are placed relative to the panel's top and height
		TextStyles.buttonFont23.drawText(""+"Enjoying Brainy Panda?", 
				 240, next[1] + next[3]*0.20f,   
				0.45f, -3.0f, -1, 0);
		TextStyles.blueFont25.drawText( ""+
		   		"We appreciate your Reviews",
				240, next[1] + next[3]*0.35f,   
				0.40f, -5.0f, -1, 0);
		TextStyles.blueFont25.drawText( ""+
		   		"and Ratings. It will help us in",
				240, next[1] + next[3]*0.43f,   
				0.40f, -5.0f, -1, 0);
		TextStyles.blueFont25.drawText( ""+
		   		"improving this game",
				240, next[1] + next[3]*0.50f,   
				0.40f, -5.0f, -1, 0);
		SpriteRenderer.enableAlphaBlend();
		
		if(shown && openTween.isFinished())
		{
		// Buttons are repositioned every frame, which overrides the bounds set in createButtons.
		closeButton.setBoundsWithPivot(325,85, 22 , 22, 0.5f, 0.5f );
		closeButton.drawOutline();
		rateButton.setBoundsWithPivot(240,200, 52, 30, 0.5f, 0.5f);
		rateButton.drawLabel("Rate Now",  240,200, 0, 1.0f, 0.3f, 1866, 0.5f);
		}
		
		// Once the close animation ends, the global flags dismiss the dialog. shown stays false,
		// so showing it again needs shown set back to true.
		if(closeTween.isFinished() && !shown)
		{
			 
			RateItDialog.inGameActive =  false;
			RateItDialog.alertLaunched = false;
			
	    	closeTween.reset();
	    	openTween.reset();
	    	return;
		}
	}
	
	public void createButtons()
	{
		
		 //Button=== close the first info dialog
		closeButton = new Button2(R.drawable.btn_alert_close, 0);
		closeButton.setEnabled(true);
		closeButton.setBoundsWithPivot(286,230,32,32, 0.5f, 0.5f);
		closeButton.setListener(new ButtonListener()
			{
		        @Override
		        public void onClick(Button2 w) 
		        {
		        	SoundPlayer.playSound(SoundPlayer.btnClickSound);
	        		// Clearing shown starts the close tween on the next draw.
	        		shown = false;
		    		SoundPlayer.playSound(SoundPlayer.alertSound);
		        }
			});
		
		rateButton = new Button2(R.drawable.btn_blank_brown);
		rateButton.setEnabled(true);
		rateButton.setBoundsPivotQuiet(160,165,128,44, 0.5f, 0.5f);
		rateButton.setListener(new ButtonListener()
			{
		        @Override
		        public void onClick(Button2 w) 
		        {
		        	shown=false;
					rateClicked = true;
					// Opens this app's own store page through a market URI built from the package
					// name.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
					try {
						context.startActivity(myIntent);
					} catch (ActivityNotFoundException e) {
						// No app on the device can open the store page.
					}
		  
		        }
			});
	}

	/**
	 * Passes each touch to both buttons whether or not they are drawn, and always reports it as
	 * consumed.
	 */
	public boolean onTouch(float xValue, float yValue, int eventtype) {
		
		closeButton.onTouch((int)xValue, (int)yValue, eventtype);
		rateButton.onTouch((int)xValue, (int)yValue, eventtype);

		return true;
	}
	
}
