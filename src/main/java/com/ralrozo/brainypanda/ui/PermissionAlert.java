/*
 * Shows a modal prompt that slides a panel in over a darkened backdrop and, on Accept, asks
 * FacebookController for the "user_friends" permission. initialize builds the tweens and buttons
 * and must run before show, draw or any touch. show sets the static flags and restarts both tweens
 * so the next draws slide the panel in. Accept or Cancel restart the tweens with panelOpen false,
 * so draw slides the panel out and, once that finishes, clears the scene command and switches to
 * screen 100. The flags and tweens are static, so every instance shares them.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Scroller;

import app.gl.render.ShapeRenderer;
import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.TextStyles;

public class PermissionAlert implements Screen{

	private static Tween backdropAnim;
	private static Tween panelAnim;
	private static boolean panelOpen ;
	private static boolean friendsPermission ,publishPermission ;
	Button2 acceptButton , cancelButton , fbInviteButton;
	private Context context;
	
	public PermissionAlert(Context context){
		this.context = context;
	}
	
	/**
	 * Static so other code can open the prompt without holding an instance; it always selects the
	 * friends message.
	 */
	public static void show() {
		friendsPermission =true;
		panelOpen =true;
		panelAnim.restart();
		backdropAnim.restart();
	
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		// get touch action
		int action = event.getAction();

		// Only down and up are forwarded, so the buttons never see moves or cancels.
		switch (action) {

		case (MotionEvent.ACTION_UP):
			dispatchTouch(x, y, MotionEvent.ACTION_UP);
			break;

		case (MotionEvent.ACTION_DOWN):
			dispatchTouch(x, y, MotionEvent.ACTION_DOWN);
			break;
		}
	}

	@Override
	public void reset() {
		panelAnim.restart();
		backdropAnim.restart();
		panelOpen =false;	
	}

	@Override
	public void draw() {
		
		backdropAnim.animate( 10,0,  1, 10, 4);
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
		ShapeRenderer.draw(0, 0, Color.argb(150,0, 0, 0), 480, 0, Color.argb(150,0, 0, 0), 0, 320, Color.argb(150,0, 0, 0), 480, 320, Color.argb(150,0, 0, 0));
		
		float panelY =0;
		// The tween result is used as the panel's x: it moves between 555 and 240 while open, and
		// between 240 and -75 while closing.
		if(panelOpen){
			panelY=panelAnim.animate( 10,555, 240, 6, 1);
		}
		else{
			panelY=panelAnim.animate( 10,240, -75, 6, 0);
			// This switch runs on every draw in which the closing slide has finished and the panel
			// is still closed.
			if(panelAnim.isFinished()){
				GameScene.clearCommand();
				GameScene.setCurrentScreen(100);
			}
		}
		SpriteRenderer.drawSprite(R.drawable.alert_rect, panelY, 165, 220, 180, .5f, .5f);
		
		// The text and buttons appear only once the slide-in has finished; the publish message
		// takes priority over the friends message.
		if(panelAnim.isFinished() && panelOpen){
			if(publishPermission){
				TextRenderer2.drawText2("If you want to share posts and ", 240, 120, 0.2f, 0,TextStyles.orangeTitlePaint, 2);
				TextRenderer2.drawText2("compete with your friends,", 240, 150, 0.2f, 0,TextStyles.orangeTitlePaint, 2);
				TextRenderer2.drawText2("accept publish action permission", 240, 180, 0.2f, 0,TextStyles.orangeTitlePaint, 2);
			}
			else if(friendsPermission){
				TextRenderer2.drawText2("If you want to share posts and ", 240, 120, 0.35f, 0,TextStyles.greenPaint30, 2);
				TextRenderer2.drawText2("compete with your friends,", 240, 150, 0.35f, 0,TextStyles.greenPaint30, 2);
				TextRenderer2.drawText2("accept user friends permission", 240, 180, 0.35f, 0,TextStyles.greenPaint30, 2);
			}	
			acceptButton.drawLabel("Accept", acceptButton.x, acceptButton.y - 2, 0, 1, 0.5f, 1865, 1);
			cancelButton.drawLabel("Cancel", cancelButton.x, cancelButton.y - 2.5f, 0, 1, 0.5f, 1865, 1);

			
		}
	}

	public void dispatchTouch(float x, float y, int action) {

		// Each event goes to all three buttons in turn.
		acceptButton.onTouch(x, y, action);
		cancelButton.onTouch(x, y, action);
		fbInviteButton.onTouch(x, y, action);
	}

	public void initialize() {

		new Scroller(context);
		new RectF(105, 80, 375, 265);
		
		backdropAnim =new Tween();
		panelAnim =new Tween();
		
		panelOpen =true;
	
		SpriteRenderer.loadResourceTexture(R.drawable.scroll_bar, 160,60);
		SpriteRenderer.loadResourceTexture(R.drawable.alert_vertical_bg, 480, 320);
		SpriteRenderer.loadResourceTexture(R.drawable.plus_tick, 44, 22);
		
		fbInviteButton = new Button2(R.drawable.btn_fbinvite);
		fbInviteButton.setEnabled(true);
		fbInviteButton.setBoundsWithPivot(240, 200, 60, GameRenderer.toGameHeight(60, 30),0.5f,0.5f);
		fbInviteButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 abutton) {
	
			}
		});
		
		acceptButton = new Button2(R.drawable.btn_blank_brown);
		acceptButton.setEnabled(true);
		// Accept and Cancel share the 59x28 size and y 220 and are centred at x 280 and 200, 80
		// apart, side by side below the text.
		acceptButton.setBoundsWithPivot(280, 220, 59, 28,0.5f,0.5f);
		acceptButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 abutton) {
				// The request is sent only while the friends flag is set, and the flag is cleared
				// straight after. The callbacks are empty, so the panel closes whatever the
				// result.
				if(friendsPermission){
					FacebookController.requestPermission("user_friends",1,new FacebookController.FriendActionListener(){

						@Override
						public void onSuccess() {
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError() {
						}
						
					});
					friendsPermission =false;
				}
				panelAnim.restart();
				backdropAnim.restart();
				panelOpen =false;	
			}
		});
		
		cancelButton = new Button2(R.drawable.btn_blank_brown);
		cancelButton.setEnabled(true);
		cancelButton.setBoundsWithPivot(200, 220, 59, 28,0.5f,0.5f);
		cancelButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 abutton) {
				// Clearing both flags means nothing is requested until show sets the friends flag
				// again.
				publishPermission =false;
				friendsPermission =false;
				panelAnim.restart();
				backdropAnim.restart();
				panelOpen =false;
				
			}
		});
	}

}
