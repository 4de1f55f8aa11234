/*
 * Shows the player's received requests from FacebookController as a scrollable, clipped list and
 * lets the player tick rows, accept them, tick all of them, or close the panel. Ticked rows are
 * kept both as membership in askRequests or giftMessages and as the ContactRecord isInvited flag,
 * and toggleSelection, collectRequests and AcceptListener keep the two in step. scrollY is shared
 * by drag handling in onTouch, the Scroller (fling and snap-back) and the entry tween in draw, and
 * each frame draw lays out rows from it. init must run before draw, onTouch or reset, because it
 * creates the scroller, list areas, scrollAnim and buttons. Button touches go through
 * dispatchTouch, which only forwards to buttons relevant to the current selection.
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

import app.social.facebook.ContactRecord;
import app.social.facebook.FacebookController;
import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import java.util.ArrayList;
import java.util.List;

/**
 * Inbox panel listing the friend-list players from FacebookController. askRequests and
 * giftMessages hold the rows the player has ticked, split by requestType (2 = asked for lives, 1
 * = sent lives).
 */
public class InboxScreen implements Screen {
    Button2 inviteButton;
    Button2 checkAllButton;
    Button2 acceptButton;
    Button2 closeButton;
    /**
     * Target position and speed for the panel's hide motion, written only by CloseListener.
     */
    float panelTargetX;
    float panelTargetY;
    float panelSpeed;
    GestureDetector gestureDetector;
    /**
     * Upper scroll bound, reassigned to listArea.top at the end of onTouch, so it reflects the
     * list area as of the previous touch event.
     */
    float maxScrollY;
    /**
     * Lower scroll bound, recomputed on every touch from listArea.bottom minus the full list
     * height.
     */
    float minScrollY;
    Tween hideAnim;
    /**
     * Set on ACTION_DOWN inside listArea and cleared by the first fling or by ACTION_UP, so a
     * gesture produces at most one fling.
     */
    boolean canFling;
    public Tween scrollAnim;
    /**
     * Design-space y of the first row's centre; each later row is rowHeight lower.
     */
    float scrollY;
    float rowHeight;
    float lastTouchY;
    /**
     * Region where a release is tested for a tick toggle; it reaches higher than listArea (75
     * against 105) while keeping the same bottom.
     */
    RectF itemTapArea;
    RectF listArea;
    Scroller scroller;
    private Context context;
    /**
     * Rows whose bottom edge is more than 20 above this value are skipped when drawing.
     */
    float visibleBottom;
    public boolean entering;
    public Tween entryAnim;
    /**
     * Button opacity for the current frame, taken from scrollAnim in draw.
     */
    float buttonAlpha;
    public List<ContactRecord> askRequests;
    public List<ContactRecord> giftMessages;

    /**
     * Sends everything ticked: asked-for rows go out as life requests, gift rows as notifications,
     * then both lists are emptied so a second tap sends nothing again.
     */
    class AcceptListener implements ButtonListener {
        AcceptListener() {
        }

        @Override
        public void onClick(Button2 button) {
            SoundPlayer.playSound(SoundPlayer.btnClickSound);
            GameRenderer.AdManager.refresh();
            // Each list is handled only when non-empty, so resetFriendFlags runs once per
            // non-empty list, up to twice per tap.
            if (InboxScreen.this.askRequests.size() > 0) {
                FacebookController.sendInviteRequests(InboxScreen.this.askRequests, GameRenderer.lifeKey, "Life for you", 2);
                if (InboxScreen.this.askRequests != null) {
                    InboxScreen.this.askRequests.clear();
                }
                FacebookController.resetFriendFlags();
            }
            if (InboxScreen.this.giftMessages.size() > 0) {
                FacebookController.notifyPlayers(InboxScreen.this.giftMessages);
                if (InboxScreen.this.giftMessages != null) {
                    InboxScreen.this.giftMessages.clear();
                }
                FacebookController.resetFriendFlags();
            }
            GameActivity.uiHandler.sendEmptyMessage(132);
            // These MainScreen fields and the two resets run on every accept, even when both lists
            // were empty.
            MainScreen.maxAngle = 360.0f;
            MainScreen.targetAngle = 270.0f;
            MainScreen.speed = 5.0f;
            InboxScreen.this.scrollAnim.reset();
            MainScreen.spinner.reset();
        }
    }

    class CheckAllListener implements ButtonListener {
        CheckAllListener() {
        }

        @Override
        public void onClick(Button2 button) {
            SoundPlayer.playSound(SoundPlayer.btnClickSound);
            InboxScreen.this.collectRequests();
        }
    }

    /**
     * Starts the hide sequence by resetting the friend flags, setting the panel target and
     * restarting both tweens, and plays the click sound followed by the alert sound.
     */
    class CloseListener implements ButtonListener {
        CloseListener() {
        }

        @Override
        public void onClick(Button2 button) {
            SoundPlayer.playSound(SoundPlayer.btnClickSound);
            FacebookController.resetFriendFlags();
            InboxScreen.this.panelTargetX = 360.0f;
            InboxScreen.this.panelTargetY = 270.0f;
            InboxScreen.this.panelSpeed = 5.0f;
            InboxScreen.this.scrollAnim.reset();
            InboxScreen.this.hideAnim.reset();
            InboxScreen.this.closeButton.setEnabled(false);
            SoundPlayer.playSound(SoundPlayer.alertSound);
        }
    }

    class InviteListener implements ButtonListener {
        InviteListener() {
        }

        @Override
        public void onClick(Button2 button) {
            // The connectivity check comes first, so no invite flow starts while offline; a
            // message is shown instead.
            if (Ad_Handler.hasInternetConn(InboxScreen.this.context)) {
                GameScene.inviteFriends();
            } else {
                GameRenderer.showMessage(462);
            }
        }
    }

    /**
     * Only onFling does anything; every other callback is a no-op returning false.
     */
    class FlingListener implements GestureDetector.OnGestureListener {
        FlingListener() {
        }

        public boolean onDown(MotionEvent arg0) {
            return false;
        }

        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            // onFling fires from gestureDetector.onTouchEvent during ACTION_UP, which onTouch
            // calls before its own switch clears canFling, so the flag is still set here.
            if (InboxScreen.this.canFling) {
                InboxScreen.this.canFling = false;
                // Only fling when the list is taller than the visible area
                if ((((int) (InboxScreen.this.listArea.bottom - (((float) FacebookController.getReceivedRequests().size()) * InboxScreen.this.rowHeight))) <= InboxScreen.this.listArea.top ? 1 : null) != null) {
                    // Any scroll still in progress is stopped first, so the new fling starts from
                    // the current scrollY.
                    if (!InboxScreen.this.scroller.isFinished()) {
                        InboxScreen.this.scroller.forceFinished(true);
                    }
                    // The fling is vertical only, with x pinned to 0 and y limited to the range
                    // minScrollY to maxScrollY.
                    InboxScreen.this.scroller.fling(0, (int) InboxScreen.this.scrollY, (int) arg2, (int) arg3, 0, 0, (int) InboxScreen.this.minScrollY, (int) InboxScreen.this.maxScrollY);
                }
            }
            return false;
        }

        public void onLongPress(MotionEvent arg0) {
        }

        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            return false;
        }

        public void onShowPress(MotionEvent arg0) {
        }

        public boolean onSingleTapUp(MotionEvent arg0) {
            return false;
        }
    }

    /**
     * Only the selection lists, tweens, row height and starting scroll values are set here;
     * everything else waits for init.
     */
    public InboxScreen(Context context) {
        this.askRequests = new ArrayList();
        this.giftMessages = new ArrayList();
        this.entryAnim = new Tween();
        this.rowHeight = GameRenderer.toGameWidth(42.0f);
        this.scrollY = 100.0f;
        this.visibleBottom = 100.0f;
        this.hideAnim = new Tween();
        this.context = context;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // The detector is created on the first touch rather than in init.
        if (this.gestureDetector == null) {
            createGestureDetector();
        }
        this.gestureDetector.onTouchEvent(event);
        float gdpx = SpriteRenderer.screenToDesignX(event.getX());
        float gdpy = SpriteRenderer.screenToDesignY(event.getY());
        // Example: listArea.bottom 275 and four rows of 42 give minScrollY = 275 - 168 = 107.
        this.minScrollY = ((float) ((int) this.listArea.bottom)) - (((float) FacebookController.getReceivedRequests().size()) * this.rowHeight);
        switch (event.getAction()) {
            // 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE.
            case 0:
                // Every down is forwarded to the buttons; dragging is armed only when it lands
                // inside the list area.
                dispatchTouch(event.getX(), event.getY(), 0);
                if (this.listArea.contains(gdpx, gdpy)) {
                    this.canFling = true;
                    this.lastTouchY = gdpy;
                    break;
                }
                break;
            case 1:
                // The tick toggle is hit-tested in screen pixels, so raw event coordinates are
                // passed rather than gdpx and gdpy.
                if (this.itemTapArea.contains(gdpx, gdpy)) {
                    toggleSelection((int) event.getX(), (int) event.getY());
                }
                this.canFling = false;
                dispatchTouch(event.getX(), event.getY(), 1);
                // True when every row fits above listArea.bottom, using the same test as
                // FlingListener but inverted.
                boolean listFits = ((int) (this.listArea.bottom - (((float) FacebookController.getReceivedRequests().size()) * this.rowHeight))) > this.listArea.top;
                // Pulled past the top: ease back to maxScrollY over 500 ms. If scrollY is already
                // out of bounds here, this startScroll replaces the fling just started.
                if (this.scrollY > this.listArea.top) {
                    this.scroller.startScroll(0, (int) this.scrollY, 0, (int) (this.maxScrollY - this.scrollY), 500);
                }
                // Pushed past the bottom: a list that fits snaps back to the top edge, and a
                // longer list snaps to minScrollY. The early return skips the final maxScrollY
                // assignment, which earlier events have already set.
                if (this.scrollY < this.minScrollY) {
                    if (listFits) {
                        this.scroller.startScroll(0, (int) this.scrollY, 0, (int) (this.listArea.top - this.scrollY), 500);
                        return;
                    }
                    this.scroller.startScroll(0, (int) this.scrollY, 0, (int) (this.minScrollY - this.scrollY), 500);
                }
                break;
            case 2:
                if (this.listArea.contains(gdpx, gdpy)) {
                    // Dragging moves the list by the finger's design-space change since the last
                    // event, truncated to a whole unit.
                    this.scrollY = (int) ((this.scrollY + gdpy) - this.lastTouchY);
                    this.lastTouchY = gdpy;
                    break;
                }
                break;
        }
        this.maxScrollY = this.listArea.top;
    }

    @Override
    public void reset() {
        // scrollAnim is created in init, so init must run before reset.
        FacebookController.resetFriendFlags();
        this.scrollAnim.reset();
        this.hideAnim.reset();
    }

    @Override
    public void draw() {
        // Recomputed each frame so the buttons fade in as scrollAnim advances.
        this.buttonAlpha = this.scrollAnim.animate(10.0f, 0.0f, 1.0f, 10.0f, 4);
        // While entering, the entry tween drives scrollY until it finishes; a running Scroller
        // still overrides it just below, because it is applied afterwards.
        if (this.entering) {
            this.scrollY = (float) ((int) this.entryAnim.animate(10.0f, -3.0f, GameRenderer.toGameWidth(75.0f), 10.0f, 1));
            if (this.entryAnim.isFinished()) {
                this.entering = false;
            }
        }
        if (this.scroller.computeScrollOffset()) {
            this.scrollY = (float) this.scroller.getCurrY();
        }
        float yy = this.scrollY;
        float count = (float) FacebookController.getReceivedRequests().size();
        SpriteRenderer.setClipRect(135.0f, 70.0f, 210.0f, 180.0f);
        // With no requests, an empty-state message and the invite button are shown instead of
        // rows.
        if (count <= 0.0f) {
            SpriteRenderer.enableBlend();
            TextStyles.blueFont25.drawText("No New Messages", 240.0f, 100.0f, 0.4f, -5.0f, -1, 0);
            TextStyles.blueFont25.drawText("Invite your friends to", 240.0f, 200.0f, 0.4f, -5.0f, -1, 0);
            TextStyles.blueFont25.drawText("ask free lives", 240.0f, 210.0f, 0.4f, -5.0f, -1, 0);
            SpriteRenderer.enableAlphaBlend();
            this.inviteButton.drawStretched(this.buttonAlpha, 1.0f);
            // More than a day since the last invite
            if (System.currentTimeMillis() - GameProgress.getPrefs().getLong("LAST_INVITE_TIME", System.currentTimeMillis(), true) > 86400000 && this.scrollAnim.isFinished()) {
                float[] ul = new float[]{this.inviteButton.x, this.inviteButton.y, 80.0f, 40.0f, 0.5f, 0.5f};
                SpriteRenderer.convertSpriteCoords(ul);
                float[] dUl = new float[]{ul[0] + (ul[2] * 0.9f), ul[1] + (ul[3] * 0.1f), 20.0f, 20.0f, 0.5f, 0.5f};
                SpriteRenderer.convertSpriteCoords(dUl);
                float ulX = dUl[0];
                float w = dUl[2];
                float ulY = dUl[1];
                float h = dUl[3];
            }
        }
        // Any exception in row or button drawing is logged, and the rest of the frame's drawing is
        // skipped, including disableScissor.
        try {
            for (int i = 0; i < FacebookController.getReceivedRequests().size(); i++) {
                // Rows outside the visible band are not drawn, but yy still advances so the rows
                // after them keep their positions.
                if (yy + this.rowHeight < this.visibleBottom - 20.0f || yy > this.listArea.bottom) {
                    yy += this.rowHeight;
                } else {
                    ContactRecord cr = (ContactRecord) FacebookController.getReceivedRequests().get(i);
                    if (cr != null) {
                        // A missing friend photo falls back to a default atlas image.
                        Bitmap photo = FacebookController.getFriendPhoto(cr.senderId);
                        SpriteRenderer.drawSprite(R.drawable.scroll_bar, 240.0f, yy, 180.0f, GameRenderer.toGameHeight(180.0f, 40.0f), 0.5f, 0.5f);
                        if (photo != null) {
                            SpriteRenderer.drawBitmap(photo, 173.0f, yy, 32.0f, GameRenderer.toGameWidth(32.0f), 0.5f, 0.5f);
                        } else {
                            SpriteRenderer.drawAtlasSprite(1671693122, "default_fb.jpg", 173.0f, yy, 32.0f, GameRenderer.toGameWidth(32.0f), 0.5f, 0.5f);
                        }
                        // The row's sprite box is converted to its drawn coordinates so the name
                        // and message text can be placed at fractions of its width and height.
                        float[] bounds = new float[]{240.0f, yy, 180.0f, GameRenderer.toGameHeight(180.0f, 40.0f), 0.5f, 0.5f};
                        SpriteRenderer.convertSpriteCoords(bounds);
                        // Both calls differ only in their last four arguments, so ticked and
                        // unticked rows show different parts of plus_tick.
                        if (cr.isInvited) {
                            SpriteRenderer.drawSprite(R.drawable.plus_tick, 300.0f, yy - 6.0f, 15.0f, GameRenderer.toGameWidth(15.0f), 0.5f, 0.0f, 1.0f, 1.0f);
                        } else {
                            SpriteRenderer.drawSprite(R.drawable.plus_tick, 300.0f, yy - 6.0f, 15.0f, GameRenderer.toGameWidth(15.0f), 0.0f, 0.0f, 0.5f, 1.0f);
                        }
                        // Only the first word of senderName is shown.
                        String[] splitText = cr.senderName.split(" ");
                        // A non-empty first word of printable ASCII only uses the bitmap font
                        boolean isEnglish = false;
                        char[] chars = splitText[0].toCharArray();
                        int j = 0;
                        while (j < chars.length) {
                            if (chars[j] <= ' ' || chars[j] > '~') {
                                isEnglish = false;
                                break;
                            }
                            j++;
                            isEnglish = true;
                        }
                        SpriteRenderer.enableBlend();
                        if (isEnglish) {
                            TextStyles.poetsenFont25.drawText(splitText[0], bounds[0] + (bounds[2] * 0.25f), bounds[1] + (bounds[3] * 0.2f), 0.5f, -4.0f, -1, 2);
                        } else {
                            TextRenderer2.drawText2(splitText[0], bounds[0] + (bounds[2] * 0.25f), bounds[1] + (bounds[3] * 0.2f), 0.5f, 2, TextStyles.poetsenPaint, 1);
                        }
                        // requestType 1 is shown as a gift and 2 as an ask; any other value shows
                        // the name only.
                        if (cr.requestType == 1) {
                            TextStyles.poetsenFont25.drawText("sent you 2 lives", bounds[0] + (bounds[2] * 0.3f), bounds[1] + (bounds[3] * 0.6f), 0.4f, -4.0f, -256, 2);
                        } else if (cr.requestType == 2) {
                            TextStyles.poetsenFont25.drawText("asked you 2 lives", bounds[0] + (bounds[2] * 0.3f), bounds[1] + (bounds[3] * 0.6f), 0.4f, -4.0f, -256, 2);
                        }
                        SpriteRenderer.enableAlphaBlend();
                    }
                    yy += this.rowHeight;
                }
            }
            SpriteRenderer.disableScissor();
            if (FacebookController.getReceivedRequests().size() > 0) {
                this.acceptButton.drawLabel("Accept", this.acceptButton.x, this.acceptButton.y - 3.0f, 0, this.buttonAlpha, 0.5f, 1865, 1.0f);
                this.checkAllButton.drawLabel("Check all", this.checkAllButton.x, this.checkAllButton.y - 3.0f, 0, this.buttonAlpha, 0.5f, 1865, 1.0f);
                // Check all is disabled once every row is ticked, which assumes each ticked row
                // sits in exactly one of the two lists.
                if (FacebookController.getReceivedRequests().size() == this.giftMessages.size() + this.askRequests.size()) {
                    this.checkAllButton.setEnabled(false);
                } else {
                    this.checkAllButton.setEnabled(true);
                }
                // Accept is enabled only while at least one row is ticked.
                if (this.giftMessages.size() > 0 || this.askRequests.size() > 0) {
                    this.acceptButton.setEnabled(true);
                } else {
                    this.acceptButton.setEnabled(false);
                }
            }
        } catch (Exception e) {
            Log.e("INBOX_SCREEN", e.toString());
        }
    }

    /**
     * Rebuilds both selections from scratch, ticking every received request of type 2 or 1 by its
     * type; rows of any other type are neither added nor flagged.
     */
    public void collectRequests() {
        try {
            this.askRequests.clear();
            this.giftMessages.clear();
            for (int i = 0; i < FacebookController.getReceivedRequests().size(); i++) {
                if (FacebookController.getReceivedRequests().size() > 0) {
                    // The contains check keeps a record that appears twice in the received list
                    // from being added twice.
                    if (((ContactRecord) FacebookController.getReceivedRequests().get(i)).requestType == 2 && !this.askRequests.contains(FacebookController.getReceivedRequests().get(i))) {
                        this.askRequests.add((ContactRecord) FacebookController.getReceivedRequests().get(i));
                        ((ContactRecord) FacebookController.getReceivedRequests().get(i)).isInvited = true;
                    }
                    if (((ContactRecord) FacebookController.getReceivedRequests().get(i)).requestType == 1 && !this.giftMessages.contains(FacebookController.getReceivedRequests().get(i))) {
                        this.giftMessages.add((ContactRecord) FacebookController.getReceivedRequests().get(i));
                        ((ContactRecord) FacebookController.getReceivedRequests().get(i)).isInvited = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("GAME_InboxScreen", e.toString());
        }
    }

    /**
     * Each button gets touches only when it is relevant: Accept with a selection, Check all while
     * something is unticked, Invite while the list is empty, Close always. These checks use the
     * list sizes directly rather than the buttons' enabled flags.
     */
    public void dispatchTouch(float x, float y, int action) {
        if (this.askRequests.size() > 0 || this.giftMessages.size() > 0) {
            this.acceptButton.onTouch(x, y, action);
        }
        if (this.askRequests.size() + this.giftMessages.size() < FacebookController.getReceivedRequests().size()) {
            this.checkAllButton.onTouch(x, y, action);
        }
        this.closeButton.onTouch(x, y, action);
        if (FacebookController.getReceivedRequests().size() <= 0) {
            this.inviteButton.onTouch(x, y, action);
        }
    }

    /**
     * Toggles the tick of whichever row's tick box contains the given screen point, moving the
     * record in or out of the list for its requestType and keeping isInvited in step. Nothing
     * happens when not logged in.
     */
    public void toggleSelection(int px, int py) {
        if (FacebookController.isLoggedIn()) {
            Rect bounds = new Rect();
            float yy = this.scrollY;
            for (int i = 0; i < FacebookController.getReceivedRequests().size(); i++) {
                // Each tick box spans design x 275 to 325 and extends bH above and below a point 5
                // units under the row centre, then is converted to screen pixels to match px and
                // py.
                float sY = yy + 5.0f;
                float bH = GameRenderer.toGameHeight(25.0f, 15.0f);
                bounds.left = SpriteRenderer.designToScreenXInt(275.0f);
                bounds.top = SpriteRenderer.designToScreenYInt(sY - bH);
                bounds.right = SpriteRenderer.designToScreenXInt(325.0f);
                bounds.bottom = SpriteRenderer.designToScreenYInt(sY + bH);
                // The loop does not stop at the first hit, so every row whose box contains the
                // point is toggled.
                if (bounds.contains(px, py)) {
                    ContactRecord sr = (ContactRecord) FacebookController.getReceivedRequests().get(i);
                    // A record whose type is neither 1 nor 2 is never added or removed, so its
                    // flag stays as it is.
                    if (sr.isInvited) {
                        if (sr.requestType == 2 && this.askRequests.contains(sr)) {
                            this.askRequests.remove(sr);
                            sr.isInvited = false;
                        }
                        if (((ContactRecord) FacebookController.getReceivedRequests().get(i)).requestType == 1 && this.giftMessages.contains(sr)) {
                            this.giftMessages.remove(sr);
                            sr.isInvited = false;
                        }
                    } else {
                        if (sr.requestType == 2 && !this.askRequests.contains(sr)) {
                            this.askRequests.add(sr);
                            sr.isInvited = true;
                        }
                        if (sr.requestType == 1 && !this.giftMessages.contains(sr)) {
                            this.giftMessages.add(sr);
                            sr.isInvited = true;
                        }
                    }
                }
                yy += this.rowHeight;
            }
        }
    }

    public void createGestureDetector() {
        this.gestureDetector = new GestureDetector(this.context, new FlingListener());
    }

    /**
     * Creates the scroller, the list and tap areas, the textures, scrollAnim and all four buttons
     * with their listeners; draw, onTouch and reset need it to have run.
     */
    public void init() {
        this.scroller = new Scroller(this.context);
        // Rows scroll within design x 135 to 345 and y 105 to 275; the bounds in onTouch and
        // FlingListener come from this rectangle.
        this.listArea = new RectF(135.0f, 105.0f, 345.0f, 275.0f);
        this.itemTapArea = new RectF(145.0f, 75.0f, 335.0f, 275.0f);
        System.out.println(" get RAT 75 " + GameRenderer.toGameWidth(75.0f) + " 250 " + GameRenderer.toGameWidth(250.0f));
        this.scrollAnim = new Tween();
        SpriteRenderer.loadResourceTexture(R.drawable.scroll_bar, 160.0f, 60.0f);
        SpriteRenderer.loadResourceTexture(R.drawable.plus_tick, 44.0f, 22.0f);
        this.acceptButton = new Button2(R.drawable.btn_blank_brown);
        this.acceptButton.setEnabled(true);
        this.acceptButton.setBoundsPivotQuiet(190.0f, 260.0f, 70.0f, 30.0f, 0.5f, 0.5f);
        this.acceptButton.setListener(new AcceptListener());
        this.checkAllButton = new Button2(R.drawable.btn_blank_brown);
        this.checkAllButton.setEnabled(true);
        this.checkAllButton.setBoundsPivotQuiet(290.0f, 260.0f, 70.0f, 30.0f, 0.5f, 0.5f);
        this.checkAllButton.setListener(new CheckAllListener());
        this.closeButton = new Button2(R.drawable.btn_alert_close);
        this.closeButton.setEnabled(true);
        this.closeButton.setBoundsFitted(338.0f, 54.0f, 23.0f, 23.0f);
        this.closeButton.setListener(new CloseListener());
        this.inviteButton = new Button2(R.drawable.btn_fbinvite);
        this.inviteButton.setEnabled(true);
        this.inviteButton.setBoundsPivotQuiet(240.0f, 160.0f, 60.0f, GameRenderer.toGameHeight(60.0f, 30.0f), 0.5f, 0.5f);
        this.inviteButton.setListener(new InviteListener());
    }
}
