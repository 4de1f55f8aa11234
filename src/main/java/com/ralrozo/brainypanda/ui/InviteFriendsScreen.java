/*
 * Shows a rotating panel listing Facebook friends, each row with a tick box, so the player can
 * pick some and send them a "Lives for you" request. initWidgets must run before any other call,
 * because it creates the scroller, the list rectangles, the fade tween and the buttons. onTouch
 * drags the list, starts bounce and fling scrolls through the shared Scroller, and toggles ticks
 * on release. draw animates the panel, reads the scroller each frame to place the rows, and
 * enables or disables buttons. The selected list and each FriendRecord.isSelected flag are kept in
 * step by toggleRowAt and reloadSelection.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.gl.shader.TextRenderer2;
import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsScreen implements Screen{
	
	private Context context;
	
	
	public boolean closing;
	/**
	 * Vertical step between rows in design units, used by draw, the hit test and both scroll
	 * limits.
	 */
	float rowHeight = GameRenderer.toGameWidth(42);
	public float alpha;
	/**
	 * Friends ticked for sending; every add or remove here also flips that friend's isSelected
	 * flag.
	 */
	public List<FriendRecord> selected = new ArrayList<FriendRecord>();
	/**
	 * bottomLimit is the lowest scrollY allowed and topLimit the highest; rowY is the running row
	 * centre while drawing.
	 */
	float bottomLimit,topLimit,rowY;
	boolean dragging=false;
	
	/**
	 * scrollY is the design y of the first row's centre; viewTop is only used to cull rows above
	 * the list.
	 */
	float scrollY= 100,viewTop = 100;
	
	/**
	 * touchX rests at -80 when no finger is down, which is outside both list rectangles.
	 */
	float lastTouchY,touchY,touchX=-80;
	Scroller scroller;
	RectF listRect,tapRect;
	GestureDetector gestureDetector;
	boolean listPressed;
	
	Tween slideAnim=new Tween();
	public Tween fadeAnim,scrollBounce=new Tween();
	
	Button2 sendButton,closeButton,inviteButton,checkAllButton;
	
	/**
	 * Start, target and speed fed to slideAnim each frame; panelPos holds the resulting rotation.
	 */
	float panelPos , panelTarget , panelSpeed , panelStart;
	
	/**
	 * Never cleared in this class, so the offline shutdown in draw runs at most once per instance.
	 */
	boolean offlineAlerted=false;
	
	
	public InviteFriendsScreen(Context context) {
		this.context = context;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// The detector is built on the first touch, so draw never needs it.
		if(gestureDetector == null){
			initGestures();
		}
		gestureDetector.onTouchEvent(event);

		touchX = SpriteRenderer.screenToDesignX(event.getX());
		touchY = SpriteRenderer.screenToDesignY(event.getY());
		// Recomputed on every event from the current friend count: if rowHeight were 42 with 6
		// friends, bottomLimit = 275 - 252 = 23.
		bottomLimit = (int)listRect.bottom-(rowHeight * FacebookController.getSelectedFriendNames().size());
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Buttons see the press before the list does, whether or not it lands on the list.
			dispatchTouch(event.getX(),event.getY(), 0);
			if(listRect.contains(touchX, touchY)){
				listPressed=true;
				lastTouchY = touchY;
				dragging=true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(listRect.contains(touchX, touchY) && dragging){
				// The list follows the finger by the distance moved since the last event; the int
				// cast drops the fraction.
				scrollY = (int)(scrollY + touchY - lastTouchY);
				lastTouchY = touchY;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Ticks toggle only on release. The raw screen coordinates are passed because
			// toggleRowAt converts its hit boxes to screen pixels.
			if(tapRect.contains(touchX, touchY)){
				toggleRowAt((int)event.getX(),(int)event.getY());
			}
			dragging=false;
			listPressed=false;
			dispatchTouch(event.getX(),event.getY(), 1);
			int bottom = (int)(listRect.bottom-(rowHeight * FacebookController.getSelectedFriendNames().size()));
			// Bounce back when the list was dragged past either end
			if(scrollY > listRect.top){
				// topLimit holds listRect.top set at the end of an earlier event.
				int dy = (int) (topLimit-scrollY);
				scroller.startScroll(0,(int)scrollY, 0, (int)dy, 500);
			}
			if(scrollY < bottomLimit){
				// When all rows fit inside the list, the list snaps back to the top; the return
				// skips the touchX reset and the topLimit update below.
				if(bottom > listRect.top) {
					scroller.startScroll(0,(int)scrollY, 0, (int)(listRect.top-scrollY), 500);
					return;
				}else{
					scroller.startScroll(0,(int)scrollY, 0, (int)(bottomLimit-scrollY), 500);
				}
			}
			touchX=-80;
			break;
		}
		topLimit = listRect.top;
	}

	@Override
	public void reset() {
		// Clears every friend's tick and rewinds the panel to run from 0 toward 90 at speed 5, the
		// same values the close, send and offline paths use.
		FacebookController.resetFriendFlags();
		panelStart = 0; panelTarget = 90; panelSpeed = 5;
		fadeAnim.reset();
		slideAnim.reset();
	}

	@Override
	public void draw() {
		// With no connection the panel is sent back as if closed and the close button is disabled.
		if(!Ad_Handler.hasInternetConn(context) && !offlineAlerted){
    		  FacebookController.resetFriendFlags();
  			  panelStart = 0; panelTarget = 90; panelSpeed = 5;
  			  fadeAnim.reset();
  			  slideAnim.reset();
  			  closeButton.setEnabled(false);
  			  offlineAlerted=true;
		}
		// Steps the rotation one tween tick toward panelTarget.
		panelPos = slideAnim.animate(10, panelStart,panelTarget,panelSpeed, 1);
		
		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0,	480, 320, 0.5f);
		SpriteRenderer.beginDrawing();
		// The panel is rotated by panelPos about the point (240, 480) before its two background
		// sprites are drawn.
		SceneRenderer.rotateAroundPoint(480*(0.5f),480,
				0, (panelPos), 0, 0, 1);
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title, 480*(0.5f),150,240,240,
				0.5f, 0.5f);
		
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title_achieve, 480*(0.5f),55,320*(5.0f/8),55,
				0.5f, 0.5f);
		SpriteRenderer.endDrawing();
		
		// Rows and buttons are drawn only when the rotation equals exactly 360, so this relies on
		// the tween landing exactly on its end value.
		if(panelPos == 360){
			if(closing){
				// While closing, scrollBounce sets the list position itself (from -3 to 100) until
				// the tween ends.
				scrollY = (int) scrollBounce.animate(10, -3, 100, 10,1);
				if(scrollBounce.isDone())closing=false;
			}
			alpha = fadeAnim.animate(10, 0, 1, 10,4);
			closeButton.drawStretched(alpha, 1);
			TextStyles.headlineFont40.drawText("Help your Friends", 240,45, 0.4f, -4, -1,0);
			// Clips row drawing to the list area until disableScissor below.
			SpriteRenderer.setClipRect(135, 75, 210, 175);
			// A running fling or bounce overrides the dragged position on every frame until the
			// scroller finishes.
			if(scroller.computeScrollOffset()){
				scrollY = (float)scroller.getCurrY();
			}
			rowY = scrollY;
			float friendCount = FacebookController.getSelectedFriendNames().size();
			// An empty list shows the invite prompt and button instead of rows.
			if(friendCount <=0){
				SpriteRenderer.enableBlend();
				TextStyles.blueFont25.drawText("Invite your friends to", 240,200, 0.4f, -5, -1,0);
				TextStyles.blueFont25.drawText("ask free lives", 240,210, 0.4f, -5, -1,0);
				SpriteRenderer.enableAlphaBlend();
				inviteButton.drawStretched(alpha, 1);
			}else{
				for(int i=0 ; i<friendCount ; i++){
					// Skip rows outside the visible list area
					if((rowY+rowHeight <viewTop-20)||rowY>listRect.bottom){
						// Culled rows still advance rowY so the visible rows below keep their
						// places.
						rowY+=rowHeight;
						continue;
					}
				
					// The list holds friend ids; the record is looked up by id for each visible
					// row.
					FriendRecord friend = FacebookController.getFriendById((String) FacebookController.getSelectedFriendNames().get(i));
					if(friend!=null){
						Bitmap friendPhoto = FacebookController.getFriendPhoto(friend.friendId);
						SpriteRenderer.drawSprite(R.drawable.scroll_bar, 240, rowY, 200,GameRenderer.toGameHeight(200, 40), 0.5f, 0.5f);
						// The friend's photo is used when loaded, otherwise a default picture from
						// the atlas.
						if(friendPhoto!=null)
							SpriteRenderer.drawBitmap(friendPhoto, 173,rowY, 32,GameRenderer.toGameWidth(32), 0.5f, 0.5f);
						else
							SpriteRenderer.drawAtlasSprite(1671693122, "default_fb.jpg", 173,rowY, 32,GameRenderer.toGameWidth(32), 0.5f, 0.5f);
									
						// A ticked row draws the tick sprite fully opaque, an unticked one at half
						// opacity.
						if (friend.isSelected)
							SpriteRenderer.drawSprite(R.drawable.plus_tick, 300, rowY-8, 15,GameRenderer.toGameWidth(15), 0.5f, 0, 1,1);
						else
							SpriteRenderer.drawSprite(R.drawable.plus_tick, 300, rowY-8, 15,GameRenderer.toGameWidth(15), 0, 0, .5f,1);
						float x = 195;
						// The first name must be non-empty printable ASCII to use the bitmap font
						boolean asciiName=false;
						// Only the first word is checked: "Alice Smith" checks "Alice" and gives
						// true. An empty first word, as from a leading space, leaves the flag
						// false because the loop body never runs.
						for(char c : friend.friendName.split(" ")[0].toCharArray() ){
							if(c<=32 || c>126){
								asciiName=false;
								break;
							}
							asciiName=true;
						}
						if(asciiName){
							TextStyles.poetsenFont25.drawText(friend.friendName, x,rowY-8, 0.5f, -4,-1,2);
						}else{
							// Names the bitmap font can't show are drawn through TextRenderer2
							// with the bold paint.
							TextRenderer2.drawText2(friend.friendName, x,rowY-8, 0.6f, 2, TextStyles.boldPoetsenPaint, 1);
						}
					}
					rowY+=rowHeight;
				
				}
			}
			SpriteRenderer.disableScissor();
			if(FacebookController.getSelectedFriendNames().size()> 0){
				sendButton.drawLabel("Send", sendButton.x,sendButton.y-3, 0, alpha, 0.5f, 1865, 0.5f);
				checkAllButton.drawLabel("Check all", checkAllButton.x,checkAllButton.y-3, 0, alpha, 0.5f, 1865, 0.5f);
				// Send is usable only when at least one friend is ticked, and Check all only while
				// some friend is still unticked.
				if(selected.size()>0)
					sendButton.setEnabled(true); 
				else
					sendButton.setEnabled(false); 
				
				if(selected.size() == FacebookController.getSelectedFriendNames().size())
					checkAllButton.setEnabled(false);
				else
					checkAllButton.setEnabled(true);
			}
	
		}
		// When the rotation is at 90, the scene's pending command is cleared.
		if(panelPos == 90){
			GameScene.clearCommand();
		}
		
	}
	/**
	 * Ticks every friend in the list. The first pass clears all flags, then the second adds each
	 * friend whose flag is still false. A repeated id is therefore added to selected only once.
	 */
	public void reloadSelection() {
		selected.clear();
		// Unselect all first
		for(int i=0 ; i<FacebookController.getSelectedFriendNames().size() ; i++){
			FacebookController.getFriendById((String) FacebookController.getSelectedFriendNames().get(i)).isSelected=false;
		}
		for(int i=0 ; i<FacebookController.getSelectedFriendNames().size() ; i++){
			FriendRecord fr = FacebookController.getFriendById((String) FacebookController.getSelectedFriendNames().get(i));
			if(!fr.isSelected){
				selected.add(fr);
				fr.isSelected=true;
				
			}
		}
	}

	/**
	 * The invite button receives touches only while the list is empty, matching when draw shows
	 * it.
	 */
	public void dispatchTouch(float x, float y, int touchType) {
			checkAllButton.onTouch(x, y, touchType);
			sendButton.onTouch(x, y, touchType);
			closeButton.onTouch(x, y, touchType);
			if(FacebookController.getSelectedFriendNames().size() <=0) inviteButton.onTouch(x, y, touchType);
	}
	
	/**
	 * Toggles the tick of every row whose tick hit box contains the screen point. Each box spans
	 * design x 265 to 315 and runs toGameHeight(25, 15) above and below rY + 5. With scrollY 105,
	 * row 0 centres its box on y 110 and row 1 on y 110 + rowHeight.
	 */
	public void toggleRowAt(int x, int y){
		Rect hitBox = new Rect();
		//Do the removal or addition part
		float rY = scrollY;
		float friendCount = FacebookController.getSelectedFriendNames().size();
		// rY moves down by one row per index, following the same layout draw uses.
		for(int i=0 ; i<friendCount ; i++,rY+=rowHeight){
		hitBox.left = SpriteRenderer.designToScreenXInt(145+120);;
		hitBox.top = SpriteRenderer.designToScreenYInt(rY+ 5 - GameRenderer.toGameHeight(25, 15));
		hitBox.right = SpriteRenderer.designToScreenXInt(145+170);
		hitBox.bottom = SpriteRenderer.designToScreenYInt(rY+ 5 +GameRenderer.toGameHeight(25, 15));
		if(hitBox.contains(x, y)){
			//do the removal or addition of a friend from the selection
			FriendRecord fr = FacebookController.getFriendById((String) FacebookController.getSelectedFriendNames().get(i));
				// Removing from selected and clearing the flag happen together, so the two stay in
				// step.
				if(fr.isSelected){
					selected.remove(fr);
					fr.isSelected=false;
				}else{
					selected.add(fr);
					fr.isSelected=true;
				}
			}
		}
		
	}

	/**
	 * Only onFling acts; every other callback returns false and leaves drags to onTouch.
	 */
	public void initGestures() {
		gestureDetector = new GestureDetector(context,new GestureDetector.OnGestureListener(){
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// The fling counts only if the press began on the list, and listPressed is cleared
				// so one press flings at most once.
				if(listPressed){
					listPressed=false;
					// No fling when all rows fit inside the list.
					if((int)(listRect.bottom-(rowHeight * FacebookController.getSelectedFriendNames().size())) > listRect.top)
						return false;
					if (!scroller.isFinished()) {
					      scroller.forceFinished(true);
					    }
					// Any running scroll is stopped first; the fling's y is then clamped between
					// bottomLimit and topLimit.
					scroller.fling(0, (int)scrollY, (int)velocityX,
							(int)velocityY, 0, 0, (int)(bottomLimit), (int)topLimit);
				}
			    return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
		});
	}

	/**
	 * Must run before reset, draw or onTouch, since they all use the objects created here.
	 */
	public void initWidgets() {
		scroller = new Scroller(context);
		listRect = new RectF(145, 105, 145+190, 105+170);
		// The tap area runs 30 units above the list rectangle and ends at the same bottom.
		tapRect = new RectF(145, 75, 145+190, 75+200);
		fadeAnim = new Tween();
		SpriteRenderer.loadResourceTexture(R.drawable.alert_vertical_bg, 480,320);
		SpriteRenderer.loadResourceTexture(R.drawable.black_tint, 480,320);
				
				
		sendButton = new Button2(R.drawable.btn_blank_brown);
		sendButton.setEnabled(false);
		sendButton.setBoundsWithPivot(190, 265, 70,GameRenderer.toGameHeight(70, 30), 0.5f,0.5f);
		sendButton.setListener(new ButtonListener() {
			
			@Override
			public void onClick(Button2 caller) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				if(selected.size()>0){
					// Requests go only to the ticked friends, using GameRenderer.lifeKey;
					// afterwards the selection and all flags are cleared.
					FacebookController.sendChallengeRequests(selected, GameRenderer.lifeKey,"Lives for you",1);
					selected.clear();
					FacebookController.resetFriendFlags();
					GameScene.clearCommand();
				}
				// The panel is sent back and the close button disabled even when nothing was sent.
				panelStart = 0; panelTarget = 90; panelSpeed = 5;
				fadeAnim.reset();
				slideAnim.reset();
				closeButton.setEnabled(false);
				fadeAnim.reset();
				GameScene.clearCommand();
			}
		});
		
		
		checkAllButton = new Button2(R.drawable.btn_blank_brown);
		checkAllButton.setEnabled(true);
		checkAllButton.setBoundsWithPivot(290, 265, 70,GameRenderer.toGameHeight(70, 30), 0.5f,0.5f);
		try {
			checkAllButton.setListener(new ButtonListener() {
				
				@Override
				public void onClick(Button2 caller) {
					SoundPlayer.playSound(SoundPlayer.btnClickSound);
					// Ticks every friend through reloadSelection.
					reloadSelection();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setEnabled(true);
		closeButton.setBoundsWithPivot(350, 65, 23, 23,0.5f,0.5f);
		closeButton.setListener(new ButtonListener() {
			
			@Override
			public void onClick(Button2 caller) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				// Unticks everyone, sends the panel back and reports the closed alert to
				// GameRenderer.
				FacebookController.resetFriendFlags();
				panelStart = 0; panelTarget = 90; panelSpeed = 5;
				fadeAnim.reset();
				slideAnim.reset();
				closeButton.setEnabled(false);
				GameRenderer.onAlertClosed();
				SoundPlayer.playSound(SoundPlayer.alertSound);
			}
		});
		
		inviteButton = new Button2(R.drawable.btn_fbinvite);
		inviteButton.setEnabled(true);
		inviteButton.setBoundsWithPivot(240, 160, 64,32,0.5f,0.5f);
		inviteButton.setListener(new ButtonListener() {
			
			@Override
			public void onClick(Button2 caller) {
				// Offline, message 462 is shown instead of opening the friend invite.
				if(!Ad_Handler.hasInternetConn(context)){
			    	  GameRenderer.showMessage(462);
			    }else{
			    	GameScene.inviteFriends();
			    }	
			}
		});
	}

}
