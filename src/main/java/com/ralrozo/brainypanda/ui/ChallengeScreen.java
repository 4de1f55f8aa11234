/*
 * Shows a modal panel that lists the player's friends from FacebookController in a clipped,
 * scrollable list, lets the player tick friends into selectedIds, and sends a challenge to them.
 * When a challenge was sent within the last 24 hours, a countdown and an invite button are drawn
 * instead of the list. initViews must run before draw or onTouch, because it creates the scroller,
 * the touch rectangles, fadeAnim and every button. Dragging moves scrollY directly, and releasing
 * or flinging starts the Scroller. draw copies the Scroller's offset back into scrollY each frame
 * and lays the rows out from it.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.shader.TextRenderer2;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChallengeScreen implements Screen
{

	/**
	 * Vertical offset produced by slideAnim; it drives the panel rotation, the list is drawn only
	 * while it equals 360 exactly, and reaching 90 switches screens.
	 */
	public float 		panelY;
	public Tween 		introAnim;
	public boolean 		introPending;
	public float 		startOffset;
	public float 		targetOffset;
	public Tween 		slideAnim;
	public float 		slideSpeed;

	private Context 	context;
	
	public Button2 		checkAllButton;
	public Button2 		sendButton;
	public Button2 		closeButton;
	
	public Tween 		fadeAnim;
	public float 		alpha;
	
	private Button2		fbInviteButton;
	
	float 				rowHeight	= GameRenderer.toGameWidth( 42 );
	float 				rowY;
	/**
	 * Design-space y of the first row; every row is placed at scrollY plus a multiple of
	 * rowHeight.
	 */
	float 				scrollY		= 100;
	/**
	 * Rows whose bottom edge lies above this y are skipped while drawing.
	 */
	float 				clipTop		= 100;
	/**
	 * Set by reset and cleared by draw when panelY reaches 90, so repeated reset calls while the
	 * panel is up do nothing.
	 */
	boolean 			initialized	= false;
	
	/**
	 * Area where a press starts a drag; tapRect is the area where a release toggles a friend.
	 */
	RectF 				listRect;
	RectF				tapRect;
	
	GestureDetector 	gestureDetector;
	Scroller 			scroller;

	/**
	 * Kept in step with each FriendRecord.isSelected flag by toggleFriendAt and selectAll.
	 */
	public List<String> selectedIds = new ArrayList<String>();

	public ChallengeScreen( Context context)
	{
		this.context		= context;
		introAnim			= new Tween();
		slideAnim			= new Tween();
	}
	
	@Override
	public void onTouch( MotionEvent event )
	{
		// The detector is built lazily on the first touch because it needs the Context.
		if ( gestureDetector == null )
			initGestures();
		
		gestureDetector.onTouchEvent( event );
		
		float x = SpriteRenderer.screenToDesignX(event.getX());
		float y = SpriteRenderer.screenToDesignY(event.getY());

		// Lowest scrollY at which the last row still reaches the list bottom; with listRect.bottom
		// 275, 10 friends and a rowHeight of 42 this is 275 - 420 = -145.
		minScroll = listRect.bottom - FacebookController.getAllFriendNames().size() * rowHeight;
		
		// Button touch codes are 0 for press and 1 for release.
		int down = 0;
		
		switch ( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				dispatchTouch( event.getX(), event.getY(), down );
				if ( listRect.contains( x, y ) )
				{
					dragging = true;
					lastTouchY = y;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if ( listRect.contains( x, y ) )
				{
					scrollY = (int) (scrollY + y - lastTouchY);
					lastTouchY = y;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// Raw screen pixels are passed because toggleFriendAt converts each row's bounds
				// to screen space.
				if ( tapRect.contains( x, y ) )
					toggleFriendAt( (int) event.getX(), (int) event.getY() );
					
				dragging = false;
				dispatchTouch( event.getX(), event.getY(), 1 );
				
				// A result above listRect.top means every row fits inside the box.
				int listHeight = (int) (listRect.bottom - FacebookController.getAllFriendNames().size() * rowHeight);
				
				// maxScroll holds listRect.top from the end of an earlier onTouch call, so a list
				// pulled down past the top snaps back over 500 ms.
				if ( scrollY > listRect.top )
				{
					scroller.startScroll( 0, (int) scrollY,
							0, (int) (maxScroll - scrollY ), 500 );
				}
				
				if ( scrollY < minScroll )
				{
					// A list shorter than the box snaps to the top instead of to minScroll, and
					// the early return skips the maxScroll update below.
					if ( listHeight > listRect.top )
					{
						scroller.startScroll( 0, (int) scrollY,
							0, (int) (listRect.top - scrollY), 500 );
						// maxScroll keeps its previous value here
						return;
					}
					scroller.startScroll( 0, (int) scrollY,
						0, (int) (minScroll - scrollY ), 500 );
				}
				break;
		}
		
		// Refreshes the upper bound used by the snap-back and by the fling limits.
		maxScroll = listRect.top;
	}
	
	@Override
	public void reset()
	{
		if (initialized)
			return;
		if ( selectedIds != null )
			selectedIds.clear();
		
		fadeAnim.reset();
		introAnim.reset();
		introPending 	= true;
		
		startOffset		= 0;
		targetOffset	= 90;
		slideSpeed		= 5;
		slideAnim.reset();
		initialized		= true;
	}

	@Override
	public void draw()
	{
		// Evaluated every frame, even after the panel has settled.
		panelY = slideAnim.update( 10, startOffset, targetOffset, slideSpeed, 1 );
		
		SpriteRenderer.drawSprite( R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
		
		SpriteRenderer.beginDrawing();
			// The background and title sprites are rotated by panelY around the point (480, 0) on
			// the z axis.
			SceneRenderer.rotateAroundPoint( 180, 480, 0, panelY, 0, 0, 1 );
			SpriteRenderer.drawSprite( R.drawable.alert_rect_title, 180, 150, 240, 240, 0.5f, 0.5f );//background
			SpriteRenderer.drawSprite( R.drawable.alert_rect_title_achieve, 180, 55, 210, 50, 0.5f, 0.5f );
		SpriteRenderer.endDrawing();
		
		if (panelY == 360)
		{
			if (introPending) {
				// Runs once per opening, animating the list in from -3 to 97, and introPending
				// stops it once the tween finishes.
				scrollY	=  (int) introAnim.update( 10, -3, 97, 10, 1 );
			
				if (introAnim.isFinished( ))
					introPending = false;
			}
			alpha = fadeAnim.update( 10, 0, 1, 10, 4 );
			
			closeButton.drawSquashed(alpha, 1);
			TextStyles.headlineFont40.drawText( "Challenge Friends", 180, 45, 0.4f, -4, -1, 0 );
			
			// Any running snap-back or fling overrides the scroll position before the rows are
			// laid out.
			if (scroller.computeScrollOffset( ) )
				scrollY = scroller.getCurrY( );

			rowY	= scrollY;
			
			// The list is shown only when FacebookController reports at least one selected friend
			// name; otherwise only the invite prompt appears.
			if (FacebookController.getSelectedFriendNames().size() > 0)
			{
				// 86400000 ms is 24 hours, so this branch covers the cooldown after the last
				// stored send time.
				if (System.currentTimeMillis() - GameProgress.getPrefs().getLong( "LAST_CHALLENGE_SEND_TIME", System.currentTimeMillis()-86400000L, true ) <= 86400000L)
				{
					alpha = fadeAnim.update( 10, 0, 1, 10, 4 );
					
					SpriteRenderer.enableBlend( );
					TextStyles.blueFont25.drawText("Next Challenge in", 180, 100, 0.4f, -5, -1, 0 );
					TextStyles.blueFont25.drawText("Invite your friends to", 180, 200, 0.4f, -5, -1, 0 );
					TextStyles.blueFont25.drawText("challenge",180, 210, 0.4f, -5, -1, 0 );
					
					// Time left until the cooldown ends; a send 23 hours ago leaves 3600000 ms,
					// which formats as "1h : 0m : 0s".
					long timeAfterSend = GameProgress.getPrefs().getLong( "LAST_CHALLENGE_SEND_TIME", System.currentTimeMillis(), true)+86400000L - System.currentTimeMillis();
					TextStyles.blueFont25.drawText( formatCountdown( timeAfterSend ),180, 115, 0.4f, -5, -1, 0 );
					
					SpriteRenderer.enableAlphaBlend( );
					
					fbInviteButton.setEnabled(true);
					fbInviteButton.drawStretched( alpha, 1 );
				}	
				else
				{
					float friendCount = FacebookController.getAllFriendNames().size();
					if (friendCount <= 0) {
						alpha = fadeAnim.update( 10, 0, 1, 10, 4 );
					
						SpriteRenderer.enableBlend( );
						TextStyles.blueFont25.drawText("Invite your friends to", 180, 200, 0.4f, -5, -1, 0 );
						TextStyles.blueFont25.drawText("challenge",180, 210, 0.4f, -5, -1, 0 );
						SpriteRenderer.enableAlphaBlend( );
						
						fbInviteButton.setEnabled(true);
						fbInviteButton.drawStretched(alpha, 1);
					}
					else
					{
						try
						{
							// The invite button is disabled so taps on the list cannot trigger it.
							fbInviteButton.setEnabled( false );
						
							// Everything drawn until disableScissor is clipped to this rectangle.
							SpriteRenderer.setClipRect( 70, 70, 210, 175 );
							for (int i = 0 ; i < friendCount; i++)
							{
								FriendRecord currentFriendRecord	= FacebookController.getFriendById( FacebookController.getAllFriendNames().get( i ) );
								if (currentFriendRecord != null)
								{
									// skip rows that are above the visible part
									if (rowY + rowHeight < clipTop)
									{
										rowY += rowHeight;
										continue;
									}
									
									Bitmap photo	= FacebookController.getFriendPhoto( currentFriendRecord.friendId );
									
									SpriteRenderer.drawSprite( R.drawable.scroll_bar, 180, rowY, 200, GameRenderer.toGameHeight( 200, 40 ), 0.5f, 0.5f );
									// A missing photo falls back to a default image from the
									// sprite atlas.
									if (photo != null)
										SpriteRenderer.drawBitmap(photo, 103, rowY, 32, GameRenderer.toGameWidth( 32 ), 0.5f, 0.5f);
									else
										SpriteRenderer.drawAtlasSprite( 1671693122,"default_fb.jpg", 103, rowY, 32, GameRenderer.toGameWidth( 32 ), 0.5f, 0.5f);
									 
									 
									 // A selected friend's tick is drawn with both trailing
									 // arguments at 1, and an unselected one with 0.5 in the first
									 // of them.
									 if (currentFriendRecord.isSelected)
									 {
										 SpriteRenderer.drawSprite( R.drawable.plus_tick, 240, rowY-8, 15, GameRenderer.toGameWidth( 15 ), 0.5f, 0, 1, 1 );
									 }
									 else
									 {
										 SpriteRenderer.drawSprite( R.drawable.plus_tick, 240, rowY-8, 15, GameRenderer.toGameWidth( 15 ), 0, 0, .5f, 1 );
									 }
									 
									 // Only the first space-separated word decides which font is
									 // used, but the full name is drawn.
									 String names[] = (currentFriendRecord.friendName.split( " " ));
									 String fName 	= names[0];
									 
									 
									 // an empty first name is not drawn with the ASCII font
									 boolean isASCII = fName.length() > 0;
									 char myList[] = fName.toCharArray();
									 for (int j=0; j<myList.length; j++)
										 if (myList[j] > 32 && myList[j] <= 126) continue;
										 else
										 {
											 isASCII = false;
											 break;
										 }
									 if (isASCII)
										 TextStyles.poetsenFont25.drawText( currentFriendRecord.friendName, 135, rowY-8, 0.5f, -4, -1, 2 );
									 else
										 TextRenderer2.drawText2(currentFriendRecord.friendName, 130, rowY-8, .6f, 2, TextStyles.boldPoetsenPaint, 1);

								}
								// rowY advances even for a null record, so row positions stay
								// aligned with the indices used in toggleFriendAt.
								rowY += rowHeight;
							}
								
							SpriteRenderer.disableScissor( );
								
							// ........ drawing buttons ...............
							if (FacebookController.getAllFriendNames().size() > 0) {
								checkAllButton.drawLabel("Check all", checkAllButton.x, checkAllButton.y-3, 0, alpha, .5f, 1865, .5f );
								sendButton.drawLabel("Send", sendButton.x, sendButton.y-3, 0, alpha, 0.5f, 1865, 1 );
											
								// Send is enabled only with a selection, and Check all is disabled
								// once every friend is selected.
								if (selectedIds.size() > 0) sendButton.setEnabled( true );
								else  sendButton.setEnabled( false );
									if (selectedIds.size() == FacebookController.getAllFriendNames().size())
										checkAllButton.setEnabled( false );
									else
										checkAllButton.setEnabled( true );
							}
						}
						catch (Exception e) {
							// Any exception while drawing the list is logged, and the rest of the
							// frame still draws.
							Log.e("APP_ChallengeScreen", e.toString());
						}
					}
				}
			}
			else
			{
				alpha = fadeAnim.update( 10, 0, 1, 10, 4 );
				
				SpriteRenderer.enableBlend( );
				TextStyles.blueFont25.drawText("Invite your friends to", 180, 200, 0.4f, -5, -1, 0 );
				TextStyles.blueFont25.drawText("challenge",180, 210, 0.4f, -5, -1, 0 );
				SpriteRenderer.enableAlphaBlend( );
				
				fbInviteButton.setEnabled( true );
				fbInviteButton.drawStretched( alpha, 1 );
			}
				
		}
		
		// At this offset the game moves to screen 117 and clears initialized so the next reset can
		// run.
		if (panelY == 90) {
			Config.currentScreen  = 117;
			initialized 		  = false;
			closeButton.setEnabled( true );
		}
	
	}
	
	/**
	 * Does nothing unless logged in; otherwise it rebuilds selectedIds from the full friend list
	 * and marks each record selected.
	 */
	public void selectAll()
	{
		if (!FacebookController.isLoggedIn( ))
			return;
		
		if ( selectedIds != null)
			selectedIds.clear();
		List<String> allFriends = FacebookController.getAllFriendNames();
		
		float counter			= FacebookController.getAllFriendNames().size();
		
		FriendRecord currentFriend;
		for (int i = 0; i < counter; ++i)
		{
			currentFriend = FacebookController.getFriendById(allFriends.get( i ));
			selectedIds.add( allFriends.get(i) );
			currentFriend.isSelected = true;
		}
	}

	/**
	 * check if touch fell on any button
	 */
	public void dispatchTouch( float x, float y, int event)
	{
		// Check all and Send receive touches only when there is at least one friend, matching when
		// they are drawn.
		fbInviteButton.onTouch( x, y, event );
		if ( FacebookController.getAllFriendNames().size() > 0)
		{
			checkAllButton.onTouch( x, y, event );
			sendButton.onTouch( x, y, event );
		}
		closeButton.onTouch(x, y, event);
	}

	/**
	 * Shared touch state for onTouch and the fling listener; lastTouchY is the design-space y of
	 * the previous drag event.
	 */
	float minScroll;
	float maxScroll;
	boolean dragging;
	float lastTouchY;
	/**
	 * Rebuilds each row's toggle box in screen pixels and compares it with the touch: x spans
	 * design 212..262, and y spans the row's y plus 5, plus or minus toGameHeight(25, 15). A row
	 * hit this way flips between selected and unselected in both selectedIds and its record.
	 */
	public void toggleFriendAt( int x, int y )
	{
		Rect toggleRect			= new Rect( );
		float currentFriendY	= scrollY;
		for (int i= 0; i < FacebookController.getAllFriendNames().size( ); i++)
		{
			float friendBoxY = currentFriendY + 5;
			toggleRect.left		= SpriteRenderer.designToScreenXInt( 212 );
			toggleRect.top		= SpriteRenderer.designToScreenYInt( friendBoxY - GameRenderer.toGameHeight( 25, 15 ) );
			toggleRect.right	= SpriteRenderer.designToScreenXInt( 262 );
			toggleRect.bottom	= SpriteRenderer.designToScreenYInt( friendBoxY + GameRenderer.toGameHeight( 25, 15 ) );
			if (toggleRect.contains( x, y ))
			{
				FriendRecord friendAtIndex = FacebookController.getFriendById( FacebookController.getAllFriendNames().get( i ) );
					// Hits whose y plus rowHeight is below clipTop are ignored and not toggled.
					if (y + rowHeight < clipTop) {
						continue;
					}
				if (friendAtIndex.isSelected)
				{
					selectedIds.remove( FacebookController.getAllFriendNames().get(i) );
					friendAtIndex.isSelected = false;
				}
				else
				{
					selectedIds.add( FacebookController.getAllFriendNames().get( i ) );
					friendAtIndex.isSelected = true;
				}
				
			}
			currentFriendY += rowHeight;
		}
		checkAllButton.drawStretched(alpha, 1);
		sendButton.drawStretched(alpha, 1);
	}
	
	/**
	 * Only onFling acts; every other callback returns false.
	 */
	public void initGestures()
	{
		gestureDetector	= new GestureDetector( context, new GestureDetector.OnGestureListener( )  {

			
			@Override
			public boolean onDown( MotionEvent e ) {
				return false;
			}
			
			@Override
			public boolean onFling( MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY )
			{
				// A fling counts only if the gesture began as a drag inside listRect, and it is
				// ignored when the list fits in the box.
				if ( dragging )
				{
					dragging = false;
					int listHeight = (int) (listRect.bottom - FacebookController.getAllFriendNames().size() * rowHeight);
					if ( listHeight > listRect.top )
						return false;
					
					// An unfinished snap-back is stopped so the fling starts from the current
					// scrollY, limited to minScroll..maxScroll.
					if ( !scroller.isFinished( ) )
						scroller.forceFinished( true );
						
					scroller.fling( 0, (int) scrollY, (int) velocityX, (int) velocityY, 0, 0, 
							(int) minScroll, (int) maxScroll );
				}
				return false;
			}
			
			@Override
			public void onLongPress( MotionEvent e ) {
			}
			
			@Override
			public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
				return false;
			}
			
			@Override
			public void onShowPress( MotionEvent e ) {
			}
			
			@Override
			public boolean onSingleTapUp( MotionEvent e ) {
				return false;
			}
		} );
	}
	
	public void initViews()
	{
		scroller		= new Scroller( context );
		// Both rectangles are in design coordinates and compared with converted touch points in
		// onTouch.
		listRect		= new RectF( 75, 105, 285, 275 );
		tapRect			= new RectF( 145, 75, 335, 275 );
		
		
		fadeAnim  = new Tween();
		closeButton = new Button2( R.drawable.btn_alert_close);
		closeButton.setEnabled( true );
		closeButton.setBoundsFitted( 290, 65, 23, 23 );
		closeButton.setListener(new ButtonListener( ) {
			@Override
			public void onClick( Button2 button ) {

				SoundPlayer.playSound( SoundPlayer.btnClickSound );
				
				// Restores the same opening state as reset, and keeps the close button disabled
				// until draw reaches panelY 90.
				selectedIds.clear();
				fadeAnim.reset();
				introAnim.reset();
				closeButton.setEnabled( false );
				introPending 	= true;
				
				startOffset		= 0;
				targetOffset	= 90;
				slideSpeed		= 5;
				slideAnim.reset();
				
				SoundPlayer.playSound( SoundPlayer.alertSound );
				
				GameRenderer.showInterstitialIfReady( );
			}
		});
		
		checkAllButton = new Button2( R.drawable.btn_blank_brown );
		checkAllButton.setEnabled( true );
		checkAllButton.setBoundsPivotQuiet( 225, 265, 70, GameRenderer.toGameHeight( 70, 30 ), .5f, 0.5f );
		checkAllButton.setListener(new ButtonListener( ) {
			@Override
			public void onClick( Button2 button ) {
				SoundPlayer.playSound( SoundPlayer.btnClickSound );
				
				selectAll();
			}
		});

		sendButton = new Button2( R.drawable.btn_blank_brown );
		sendButton.setEnabled( false );
		sendButton.setBoundsPivotQuiet( 135, 265, 70, GameRenderer.toGameHeight( 70, 30 ), .5f, 0.5f );
		sendButton.setListener(new ButtonListener( ) {
			@Override
			public void onClick( Button2 button ) {

				SoundPlayer.playSound( SoundPlayer.btnClickSound );
				
				if (selectedIds.size( ) > 0)
				{
					// Captured before selectedIds is cleared below, because the completion
					// callback runs later.
					final int sentCount	= selectedIds.size( );
					FacebookController.loadPlayerImages( selectedIds, PackMenuScreen.getCurrentPack(), LevelMapScreen.getSelectedLevel(), new FacebookController.ErrorListener( ){

						@Override
						public void onComplete( int requestId ) {
							// Adds to the running challenge total, and the stored send time starts
							// the 24-hour cooldown checked in draw.
							int newSendCount	= GameProgress.getPrefs().getInt( "CHALLANGE_SEND_COUNT", 0, false ) + sentCount;
							GameProgress.getPrefs().putInt( "CHALLANGE_SEND_COUNT", newSendCount, true );
							GameProgress.getPrefs().putLong( "LAST_CHALLENGE_SEND_TIME", System.currentTimeMillis( ), true );
							
				           	AchievementManager.getInstance( ).checkAll( );
					
						}
						
					});
				}
				selectedIds.clear();
				fadeAnim.reset();
				introAnim.reset();
				closeButton.setEnabled( false );
				introPending 	= true;
				
				startOffset		= 0;
				targetOffset	= 90;
				slideSpeed		= 5;
				slideAnim			.reset();
			}
		});

		SpriteRenderer.loadResourceTexture(R.drawable.btn_enabled, 150, 50 );
		SpriteRenderer.loadResourceTexture( R.drawable.btn_disabled, 150, 50 );
		
		fbInviteButton = new Button2( R.drawable.btn_fbinvite );
		fbInviteButton.setEnabled( true );
		fbInviteButton.setBoundsPivotQuiet( 180, 160, 60, GameRenderer.toGameHeight( 60, 30 ), .5f, 0.5f );
		fbInviteButton.setListener(new ButtonListener( ) {
			@Override
			public void onClick( Button2 button ) {
				// Without a connection, message 462 is shown instead of opening the invite flow.
				if (!Ad_Handler.hasInternetConn( context ))
					GameRenderer.showMessage( 462 );
				else
					GameScene.inviteFriends( );
			}
		});
	}
	
	/**
	 * Builds "hours h : minutes m : seconds s"; 3723000 ms gives 1 hour, 62 - 60 = 2 minutes and
	 * 3723 - 62*60 = 3 seconds.
	 */
	public String formatCountdown(long millis) {
		return TimeUnit.MILLISECONDS.toHours(millis)
			   + "h : "
			   + (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.MILLISECONDS.toHours(millis)*60)
			   + "m : "
			   + (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
			   + "s";
		}
}
