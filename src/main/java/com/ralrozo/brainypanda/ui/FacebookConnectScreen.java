/*
 * Shows a card asking the player to connect to Facebook. The card slides in, then fades in text, a
 * close button and a connect button. The close button, the connect button and reset all set
 * showingConnect to false, which makes draw play the slide-out animation. When the slide-out ends,
 * draw rearms both tweens and switches to screen 100. initButtons must be called before draw or
 * onTouch, because it creates both buttons.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.view.MotionEvent;

import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;

public class FacebookConnectScreen implements Screen
{
	public Tween 			slideInAnim;
			Tween			slideOutAnim;
			Tween			fadeAnim;
	Button2 				fbConnectButton;
	Button2 				closeButton;
	Sprite 					card;
	
	/**
	 * True selects the slide-in tween and enables the buttons; false plays the slide-out.
	 */
	boolean 				showingConnect = true;
	
	public FacebookConnectScreen(Context context )
	{
		slideInAnim = new Tween();
		slideOutAnim = new Tween();
		fadeAnim = new Tween();

		SpriteRenderer.drawSprite( R.drawable.user_info_alert, 240, 160, 160, 100, 0.5f, 0.5f );//background
		card = new Sprite(R.drawable.user_info_alert, 520, 280, 240, 160, 180, 113);
	}
	
	@Override
	public void onTouch( MotionEvent event )
	{
		switch ( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				dispatchTouch( event.getX(), event.getY(), 0 );
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				dispatchTouch( event.getX(), event.getY(), 1 );
				break;
		}
	}
	
	@Override
	public void reset()
	{
		GameScene.musicEnabled = false;
		fadeAnim.reset();
		showingConnect = false;
	}

	public void dispatchTouch( float x, float y,  int event)
	{
		// Touches are ignored until the slide-in finishes, and throughout the slide-out.
		if (!(slideInAnim.isFinished( ) && showingConnect))
			return;
		closeButton.onTouch(x, y, event);
		fbConnectButton.onTouch(x, y, event);
	}

	@Override
	public void draw()
	{
		SpriteRenderer.drawSprite( R.drawable.black_tint, 0, 0, 480, 320, 0.5f );
		
		// The card's vertical factor comes from whichever tween matches showingConnect, and the
		// card is placed at 160 times that factor.
		float delta = showingConnect ?
				slideInAnim.update(10, 0, 1, 3, 1):
				slideOutAnim.update(10, 1, 3, 8, 0);
		card.place(240, 160*delta, 180,113,.5f,.5f);
		// the texts and buttons below are placed from the same bounds array handed to the renderer
		float[] bounds = { card.width, card.height, card.scaleW, card.scaleH, 0.5f, 0.5f };
		SpriteRenderer.drawSpriteTransformed( card.drawableId, true, bounds );
		
		SpriteRenderer.enableBlend( );
		// Text and button positions are fractions of bounds[2] and bounds[3] read after
		// drawSpriteTransformed has received the array: text at 20% and 35% down, the close button
		// at 96% across and 1% down, and the connect button at 50% across and 70% down.
		TextStyles.blueFont25.drawText("" + "Connect  facebook  to", bounds[0]+0.5f*bounds[2], bounds[1]+0.2f*bounds[3], 0.45f, -4.5f, -1, 0);
		TextStyles.blueFont25.drawText("" + "play  with  friends", bounds[0]+0.5f*bounds[2], bounds[1]+0.35f*bounds[3], 0.45f, -4.5f, -1, 0);
		SpriteRenderer.enableAlphaBlend( );
		
		if ((slideInAnim.isFinished( )) && showingConnect)
		{
			float alpha = fadeAnim.update( 10 , 0, 1, 10f, 4);
            
			// The buttons are moved every frame so they follow the card while it is on screen.
			closeButton.setBoundsPivotQuiet( bounds[0]+0.96f*bounds[2],bounds[1]+0.01f*bounds[3],closeButton.width,closeButton.height,0.5f,0.5f );
			closeButton.drawSquashed(alpha, 1);
	
			fbConnectButton.setBoundsPivotQuiet( bounds[0]+0.5f*bounds[2],bounds[1]+0.7f*bounds[3],fbConnectButton.width, fbConnectButton.height,0.5f,0.5f );
			fbConnectButton.drawStretched( alpha, 1 );		
		}
		
		if ((slideOutAnim.isFinished( )) && !showingConnect)
		{
			// Resetting showingConnect and both tweens lets the next showing slide in again from
			// the start.
			showingConnect = true;
			GameScene.clearCommand( );
			GameScene.setCurrentScreen( 100 );
			
			slideInAnim.reset();
			slideOutAnim.reset();
		}
	}
	
	public void initButtons()
	{
		closeButton = new Button2( R.drawable.btn_alert_close, 0 );
		closeButton.setBoundsWithPivot( 314, 112, 22, 22, 0.5f, .5f );
		closeButton.setEnabled( true );
		closeButton.setListener(new ButtonListener( ) {
			@Override
			public void onClick( Button2 button )
			{
				GameScene.musicEnabled = false;
				fadeAnim.reset();
				
				showingConnect = false;
			}
		});
		
		fbConnectButton = new Button2( R.drawable.btn_fbconnect);
		fbConnectButton.setEnabled( true );
		fbConnectButton.setBoundsWithPivot( 240, 180, 60, 30, .5f, 0.5f );
		fbConnectButton.setListener(new ButtonListener( ) {
			@Override
			public void onClick( Button2 button ) {

				SoundPlayer.playSound( SoundPlayer.btnClickSound );

				// All three login callbacks are empty, and the card starts sliding out right after
				// this call whatever the login result.
				FacebookController.login( new FacebookController.LoginListener( ){

					@Override
					public void onCancel( )
					{
					}

					@Override
					public void onError( )
					{
					}

					@Override
					public void onSuccess( )
					{
					}
					
				} );
				
				
				fadeAnim.reset();
				showingConnect = false;

			}
		});
	
	}
}
