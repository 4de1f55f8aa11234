/*
 * Shows a panel listing the friends from FacebookController.getSelectedFriendNames(), where the
 * player ticks friends and sends them a life request through FacebookController.sendGameRequests.
 * initButtons must run first, since it creates the scroller, the list rectangles, the open tween
 * and every button that reset, draw and onTouch use. Each frame, draw rotates the panel by
 * slideValue and draws the scrolling rows only while slideValue is 0. When slideValue reaches 270,
 * draw ends the screen. onTouch drags and bounces the list, and also feeds the gesture detector
 * (whose fling moves the shared Scroller) and the buttons. Selection is kept twice, as each
 * FriendRecord.isSelected flag and in selectedFriends, and toggleFriendAt, selectAllFriends and
 * send update both.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;

import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.gl.shader.TextRenderer2;
import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;

import java.util.ArrayList;
import java.util.List;

public class AskLifeScreen implements Screen {
	/**
	 * Rows lying wholly above visibleTop - 20 are skipped when drawing.
	 */
	float visibleTop = 100;
	/**
	 * Upper scroll limit, reassigned to listRect.top at the end of each handled touch event; fling
	 * and bounce scroll back to it.
	 */
	private float topScrollY;

	/**
	 * Lower scroll limit, recomputed on every touch as the list bottom minus the height of all
	 * rows.
	 */
	private float bottomScrollY;
	/**
	 * Set on a press inside the list and cleared on release or on the first fling, so a press can
	 * fling at most once.
	 */
	private boolean canFling;
	private GestureDetector gestureDetector;
	/**
	 * While true, draw eases scrollY in through scrollAnim; cleared when that tween finishes.
	 */
	private boolean needsInit = true;
	public float slideValue;
	/**
	 * Horizontal shift of the whole panel, 60 when opened over the shop invite and 0 otherwise;
	 * slideOffsetInt keeps the same value for hit tests.
	 */
	private float slideOffset;
	public Tween slideAnim;
	public float animStart;
	public float animTarget;
	public float animStep;
	private Tween scrollAnim;

	private Scroller scroller;
	private float lastTouchY;
	private RectF listRect;
	private float scrollY = 100;

	public  List<FriendRecord> selectedFriends;
	private Button2 checkAllButton;
	public Button2 sendButton;
	public Button2 closeButton;
	/**
	 * Guards reset so it runs once per showing; cleared when the slide-out reaches 270.
	 */
	boolean isShowing = false;
	public float fadeAlpha;
	private Context context;
	private Tween openAnimator;
	private Button2 fbInviteButton;
	RectF toggleRect;
	private float rowHeight = GameRenderer.toGameWidth(42);
	private int slideOffsetInt = 0;
	/**
	 * Makes the next draw pick slideOffset and move listRect sideways; startClose sets it again
	 * for the next opening.
	 */
	private boolean needsReset = true;

	public AskLifeScreen(Context context) {
		this.context = context;
		selectedFriends = new ArrayList<FriendRecord>();
		scrollAnim = new Tween();
		slideAnim = new Tween();
	}

	@Override
	public void onTouch(MotionEvent event) {
		// The detector is created on first touch because it needs the context and the listener
		// below.
		if (gestureDetector == null)
			createGestureDetector();
		gestureDetector.onTouchEvent(event);
		float x2 = SpriteRenderer.screenToDesignX(event.getX());
		float y2 = SpriteRenderer.screenToDesignY(event.getY());
		// Example: with listRect.bottom 275, 5 friends and a rowHeight of 42, the list can scroll
		// up to 275 - 210 = 65.
		bottomScrollY = (int) listRect.bottom
				- FacebookController.getSelectedFriendNames().size() * rowHeight;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Buttons receive raw screen coordinates with code 0 for press, and code 1 on release
			// below.
			this.dispatchTouch(event.getX(), event.getY(), 0);
			if (listRect.contains(x2, y2)) {
				canFling = true;
				lastTouchY = y2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (listRect.contains(x2, y2)) {
				// Dragging adds the finger's vertical travel since the last event, so the list
				// follows the finger one to one.
				scrollY = (int) (scrollY + y2 - lastTouchY);
				lastTouchY = y2;
			}
			break;
		case MotionEvent.ACTION_UP:

			// toggleFriendAt takes screen coordinates and converts its own hit boxes, so the raw
			// event position is passed.
			if (toggleRect.contains(x2, y2))
				toggleFriendAt((int) event.getX(), (int) event.getY());
			canFling = false;
			this.dispatchTouch(event.getX(), event.getY(), 1);
			int bottomDelta = (int) (listRect.bottom - FacebookController
					.getSelectedFriendNames().size() * rowHeight);
			int deltaY;

			// bounce back when the list was dragged past its top or bottom edge
			if (scrollY > listRect.top) {
				deltaY = (int) (topScrollY - scrollY);
				scroller.startScroll(0, (int) scrollY, 0, deltaY, 500);
			}

			// A list shorter than the viewport (bottomDelta above the top) always snaps back to
			// the top. Example: 2 rows of 42 give 275 - 84 = 191 > 105.
			if (scrollY < bottomScrollY) {
				if (bottomDelta > listRect.top) {
					deltaY = (int) (listRect.top - scrollY);
					scroller.startScroll(0, (int) scrollY, 0, deltaY, 500);
					return;
				}

				else {
					deltaY = (int) (bottomScrollY - scrollY);
					scroller.startScroll(0, (int) scrollY, 0, deltaY, 500);
				}
			}

			break;
		}

		topScrollY = listRect.top;

	}

	@Override
	public void reset() {
		// reset does nothing until the previous showing has fully closed.
		if (isShowing)
			return;
		FacebookController.resetFriendFlags();
		openAnimator.reset();
		needsInit = true;
		scrollAnim.reset();
		animStart = 360;
		animTarget = 270;
		animStep = 5;
		slideAnim.reset();
		isShowing = true;

	}

	@Override
	public void draw() {
		 
		// Runs once per opening: the panel and the list's touch area move 60 to the right when
		// shown from the shop invite.
		if(ShopScreen.inviteOpen&&needsReset){
		slideOffset = 60;
		listRect.left = 75 + 60;
		listRect.right = 285 + 60;
	    slideOffsetInt = 60;
	    needsReset = false;
		}else if(needsReset){
			slideOffset = 0;
			listRect.left = 75;;
			listRect.right = 285;
			slideOffsetInt = 0;
			needsReset = false;
		}
			
	
		slideValue = slideAnim.animate(10, animStart, animTarget, animStep,
				1);

		SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

		SpriteRenderer.beginDrawing();
		// The panel rotates about a pivot on the screen's right edge by slideValue degrees; only
		// at 0 are contents and buttons drawn.
		SceneRenderer.rotateAroundPoint(180 + slideOffset, 480, 0, slideValue,
				0, 0, 1);
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title, 180
				+ slideOffset, 150, 240, 240, 0.5f, 0.5f);
		SpriteRenderer.drawSprite(R.drawable.alert_rect_title_achieve, 180
				+ slideOffset, 55, 200, 55, 0.5f, 0.5f);
		SpriteRenderer.endDrawing();
		if (slideValue == 0) {
			if (needsInit) {
				scrollY = (int) scrollAnim.animate(10, -3, 100, 10, 1);
				if (scrollAnim.isFinished())
					needsInit = false;
			}

			fadeAlpha = openAnimator.animate(10, 0f, 1.0f, 10,
					4);

			closeButton.setBoundsPivotQuiet(290 + slideOffset, 65, 23, 23, 0.5f,
					0.5f);
			closeButton.drawQuad(fadeAlpha);
			TextStyles.headlineFont40.drawText("Ask Your Friends", 180 + slideOffset, 45,
					0.4f, -4, Color.WHITE, 0);

			// Clips the rows to the list area so rows scrolled past the edges are cut off.
			SpriteRenderer.setClipRect(85 + slideOffset, 75, 210, 175);
			// While a fling or bounce is running, the Scroller's position replaces scrollY from
			// dragging.
			if (scroller.computeScrollOffset()) {

				scrollY = scroller.getCurrY();
			}
			// Rows are laid out from scrollY downward, one rowHeight apart; toggleFriendAt uses
			// the same layout for hit tests.
			float curY = scrollY;
			final int friendCount = FacebookController.getSelectedFriendNames()
					.size();

			if (friendCount <= 0) {
				SpriteRenderer.enableBlend();
				TextStyles.blueFont25.drawText("You have no friends", 180 + slideOffset,
						100, 0.4f, -5, Color.WHITE,
						0);
				TextStyles.blueFont25.drawText("Invite your friends to", 180 + slideOffset,
						200, 0.4f, -5, Color.WHITE,
						0);
				TextStyles.blueFont25.drawText("Ask free lives", 180 + slideOffset, 210,
						0.4f, -5, Color.WHITE,
						0);
				SpriteRenderer.enableAlphaBlend();
				fbInviteButton.setBoundsPivotQuiet(180 + slideOffset, 160, 64, 32,
						0.5f, 0.5f);

				fbInviteButton.drawStretched(fadeAlpha,1f);
			} else {

				try {
					for (int i = 0; i < friendCount; i++, curY += rowHeight) {
						if (curY + rowHeight < visibleTop - 20)
							continue;
						// Rows below the list bottom are skipped but the loop keeps counting, so
						// curY stays in step with the index.
						if (curY > listRect.bottom)
							continue;
						FriendRecord temp = FacebookController.getFriendById(FacebookController
								.getSelectedFriendNames().get(i));
						if (temp == null)
							continue;

						Bitmap friendBmp = FacebookController
								.getFriendPhoto(temp.friendId);
						SpriteRenderer.drawSprite(R.drawable.scroll_bar, 180
								+ slideOffset, curY, 200,
								GameRenderer.toGameHeight(200, 40), 0.5f, 0.5f);
						if (friendBmp != null)
							SpriteRenderer.drawBitmap(friendBmp, 113
									+ slideOffset, curY, 32,
									GameRenderer.toGameWidth(32), 0.5f, 0.5f);
						else
							SpriteRenderer.drawAtlasSprite(
									1671693122,
									"default_fb.jpg",
									113 + slideOffset, curY, 32,
									GameRenderer.toGameWidth(32), 0.5f, 0.5f);
						// The same tick sprite is drawn for both states, with the trailing draw
						// parameters switching between them.
						if (temp.isSelected)
							SpriteRenderer.drawSprite(R.drawable.plus_tick,
									235 + slideOffset, curY - 8, 15,
									GameRenderer.toGameWidth(15), 0.5f, 0f, 1f, 1);
						else

							SpriteRenderer.drawSprite(R.drawable.plus_tick,
									235 + slideOffset, curY - 8, 15,
									GameRenderer.toGameWidth(15), 0f, 0f, 0.5f,
									1);

						// names whose first word is non-empty printable ASCII use the bitmap font
						char[] temp1 = temp.friendName.split(" ")[0]
								.toCharArray();
						// An empty first word uses the fallback renderer. Example: "José Ruiz" has
						// é outside '!'..'~', so TextRenderer2 draws it.
						boolean isEnglish = temp1.length > 0;
						for (char t : temp1) {
							if (t > ' ' && t <= '~')
								continue;
							isEnglish = false;
							break;
						}
						
						if (isEnglish)
							TextStyles.poetsenFont25.drawText(temp.friendName, 135+slideOffset,
									curY - 8, 0.5f, -4, Color.WHITE, 2);

						else
							TextRenderer2.drawText2(temp.friendName, 135+slideOffset,
									curY - 8, 0.6f, 2,TextStyles.boldPoetsenPaint,1);

					}
				} catch (Exception e) {
					// An error in any row ends the loop for this frame, so later rows are not
					// drawn until the next frame.
					Log.e("IGT_AskLifeScreen", e.toString());
				}
			}
			SpriteRenderer.disableScissor();
			checkAllButton.setBoundsPivotQuiet(225 + slideOffset, 265, 70,
					GameRenderer.toGameHeight(70, 30), 0.5f, 0.5f);

			sendButton.setBoundsPivotQuiet(135 + slideOffset, 265, 70,
					GameRenderer.toGameHeight(70, 30), 0.5f, 0.5f);
			// Check all and Send are drawn only when there are friends to list.
			if (FacebookController.getSelectedFriendNames().size() > 0) {
				checkAllButton.drawLabel("Check all", checkAllButton.x,
						checkAllButton.y - 3, 0, fadeAlpha, 0.5f,
						1865, 0.5f);
				sendButton.drawLabel("Send", sendButton.x, sendButton.y - 3, 0,
						fadeAlpha, 0.5f,
						1865, 0.5f);
				if (selectedFriends.size() > 0)
					sendButton.setEnabled(true);
				else
					sendButton.setEnabled(false);

				// Check all is disabled once every listed friend is in selectedFriends, going by
				// count alone.
				if (selectedFriends.size() == FacebookController
						.getSelectedFriendNames().size())
					checkAllButton.setEnabled(false);
				else
					checkAllButton.setEnabled(true);
			}
		}

		// The slide-out has finished: the screen hands control back to the shop invite or to
		// screen 117.
		if (slideValue == 270) {
			if (ShopScreen.inviteOpen)
				ShopScreen.inviteOpen = false;

			else
				Config.currentScreen = 117;

			// The shop panel is closed only when the player now has lives.
			if (GameRenderer.playerData.getLives() > 0) {
				if (GameScene.shopScreen.panelOpen) {
					GameScene.shopScreen.panelOpen = false;

				}

			}

			isShowing = false;
			// The close button, disabled by startClose and send, becomes usable again only after the
			// slide-out ends.
			closeButton.setEnabled(true);
		}
	}

	public void update() {

	}

	/**
	 * Clearing first keeps selectedFriends free of duplicates when friends were already ticked one
	 * by one.
	 */
	public void selectAllFriends() {
		if (selectedFriends != null) {

			selectedFriends.clear();
			FriendRecord temp;
			final int friendCount = FacebookController.getSelectedFriendNames()
					.size();
			for (int i = 0; i < friendCount; i++) {
				temp = FacebookController.getFriendById(FacebookController
						.getSelectedFriendNames().get(i));
				selectedFriends.add(temp);
				temp.isSelected = true;
			}

		}

	}

	/**
	 * fbInviteButton gets touches only when the list is empty, which is also the only time draw
	 * shows it.
	 */
	public void dispatchTouch(float x, float y, int eventCode) {
		checkAllButton.onTouch(x, y, eventCode);
		sendButton.onTouch(x, y, eventCode);
		closeButton.onTouch(x, y, eventCode);
		if (FacebookController.getSelectedFriendNames().size() <= 0)
			fbInviteButton.onTouch(x, y, eventCode);

	}

	/**
	 * Each row's tick box is 50 design units wide, centred at x 240 + slideOffsetInt and y curY +
	 * 5, then converted to screen pixels for comparison. Every row is tested, so overlapping boxes
	 * could toggle more than one friend.
	 */
	public void toggleFriendAt(int x, int y) {
		Rect bounds = new Rect();
		float curY = scrollY;

		for (int i = 0; i < FacebookController.getSelectedFriendNames().size(); i++, curY += rowHeight) {

			float xR = slideOffsetInt+ 240;
			float yR = 5 + curY;
			float heightR = GameRenderer.toGameHeight(25, 15);

			bounds.left = SpriteRenderer.designToScreenXInt(xR - 25);
			bounds.top = SpriteRenderer.designToScreenYInt(yR - heightR);
			bounds.right = SpriteRenderer.designToScreenXInt(xR + 25);
			bounds.bottom = SpriteRenderer.designToScreenYInt(yR + heightR);

			if (bounds.contains(x, y)) {
				FriendRecord ref = FacebookController.getFriendById(FacebookController
						.getSelectedFriendNames().get(i));

				// Flag and list are changed together so draw's tick and the Send and Check all
				// states stay consistent.
				if (ref.isSelected) {
					selectedFriends.remove(ref);
					ref.isSelected = false;
				}

				else {
					selectedFriends.add(ref);
					ref.isSelected = true;
				}
			}
		}

	}

	/**
	 * Starts the slide-out toward 270 and clears all selection flags. needsInit and needsReset
	 * make the next opening scroll in and pick its offset again.
	 */
	public void startClose() {

		FacebookController.resetFriendFlags();
		openAnimator.reset();
		closeButton.setEnabled(false);
		needsInit = true;
		scrollAnim.reset();
		GameRenderer.showInterstitialIfReady();
		animStart = 360;
		animTarget = 270;
		animStep = 5;
		slideAnim.reset();
		needsReset = true;

	}

	public void createGestureDetector() {
		gestureDetector = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Only one fling per press, and none for a list short enough to fit
						// without scrolling.
						if (canFling) {
							canFling = false;

							int bottomDelta = (int) (listRect.bottom - FacebookController
									.getSelectedFriendNames().size() * rowHeight);

							if (bottomDelta > listRect.top
									)
								return false;

							// Stops any running bounce so the fling starts from the current
							// scrollY.
							if (!scroller.isFinished())
								scroller.forceFinished(true);

							// The fling is bounded between bottomScrollY and topScrollY, so it
							// can't carry the list past either edge.
							scroller.fling(0, (int) scrollY, (int) velocityX,
									(int) (velocityY), 0, 0,
									(int) bottomScrollY, (int) topScrollY);
						}

						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});

	}

	public void initButtons() {
		scroller = new Scroller(context);
		// Design-space rectangles: listRect is the drag and fling area, toggleRect the release
		// area that is passed to toggleFriendAt.
		listRect = new RectF(75, 105, 285, 275);
		toggleRect = new RectF(145, 75, 335, 275);
		openAnimator = new Tween();
		closeButton = new Button2(R.drawable.btn_alert_close);
		closeButton.setEnabled(true);
		// Initial bounds only; draw sets each button's bounds again every frame with slideOffset
		// added.
		closeButton.setBoundsPivotQuiet(278, 54, 23, 23, 0.5f, 0.5f);
		closeButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				startClose();
				SoundPlayer.playSound(SoundPlayer.alertSound);

			}
		});

		checkAllButton = new Button2(R.drawable.btn_blank_brown);
		checkAllButton.setEnabled(true);
		checkAllButton.setBoundsPivotQuiet(225, 265, 70,
				GameRenderer.toGameHeight(70, 30), 0.5f, 0.5f);

		try {
			checkAllButton.setListener(new ButtonListener() {

				@Override
				public void onClick(Button2 button) {
					SoundPlayer.playSound(SoundPlayer.btnClickSound);
					selectAllFriends();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendButton = new Button2(R.drawable.btn_blank_brown);
		// Send starts disabled; draw enables it once selectedFriends holds at least one friend.
		sendButton.setEnabled(false);
		sendButton.setBoundsPivotQuiet(135, 265, 70,
				GameRenderer.toGameHeight(70, 30), 0.5f, 0.5f);

		sendButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {

				SoundPlayer.playSound(SoundPlayer.btnClickSound);
				// After sending, flags and selection are cleared, and the panel starts the same
				// slide-out as startClose but without the interstitial.
				if (selectedFriends.size() > 0)
					FacebookController.sendGameRequests(selectedFriends,
							GameRenderer.lifeKey, "Ask Life ",
							1);
				FacebookController.resetFriendFlags();
				selectedFriends.clear();
				openAnimator.reset();
				closeButton.setEnabled(false);
				needsInit = true;
				scrollAnim.reset();
				animStart = 360;
				animTarget = 270;
				animStep = 5;
				slideAnim.reset();
			
				if (ShopScreen.inviteOpen)
					ShopScreen.inviteOpen = false;

				else
					Config.currentScreen = 117;

			}
		});

		fbInviteButton = new Button2(R.drawable.btn_fbinvite);
		fbInviteButton.setEnabled(true);
		fbInviteButton.setBoundsPivotQuiet(240, 160, 64, 32, 0.5f, 0.5f);

		fbInviteButton.setListener(new ButtonListener() {

			@Override
			public void onClick(Button2 button) {
				// Without a connection a message is shown instead of opening the invite flow.
				if (!Ad_Handler.hasInternetConn(context))
					GameRenderer.showMessage(462);
				else
					GameScene.inviteFriends();

			}
		});

	}
}
