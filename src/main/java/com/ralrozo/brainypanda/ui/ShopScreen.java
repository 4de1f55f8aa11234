/*
 * Draws the in-game store overlays and handles their input: a chalk shop, a coins pack panel, a
 * lives panel and a no-more-lives panel. Each frame, draw() picks one of them from the shared
 * static state, and onTouch passes touches through dispatchTouch by the same state. loadResources
 * must run first, because it builds the panel sprites, the share view and, through createButtons,
 * the buttons this class declares. Each panel slides in on one Tween and out on another, selected
 * by its open flag; close buttons or reset() clear that flag, and the draw method re-arms the
 * tweens and buttons once the slide-out ends. Buys take coins at once, start a
 * BezierTileAnimation, and grant the item through applyChalkPurchase or applyLifePurchase when the
 * flight lands. Static flags link it to LevelMapScreen, LevelScene and the hint dialog.
 */
package com.ralrozo.brainypanda.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.Toast;

import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;
import app.social.facebook.FriendRecord;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.ui.ButtonListener;
import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.Config;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.HitBox;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.TextStyles;

import java.util.List;

/**
 * Implements Screen through draw, onTouch and reset. Panel flags, tweens and sprites belong to the
 * instance, while state, the three plus buttons and the invite, ad and input-lock flags are
 * static, so every caller sees one shared value.
 */
public class ShopScreen implements Screen
{
    /**
     * True while the no-lives board is shown or sliding in. closeNoLivesButton, okButton and reset
     * set it false to start the slide-out, and drawNoLivesAlert sets it back to true once the
     * board is past y 400.
     */
    public boolean panelOpen = true;
    /**
     * Panel backgrounds created in loadResources. Each draw method calls place on its sprite every
     * frame before reading width, height, scaleW and scaleH, so those fields hold this frame's
     * bounds.
     */
    public Sprite livesAlert;
    public Sprite coinsAlert;
    public Sprite shopAlert;
    /**
     * Board for the no-lives panel, positioned by drawNoLivesAlert with an extra alertOffset on x.
     */
    public Sprite gameOverAlert;
    /**
     * Current purchase flight, replaced on each buy. applyChalkPurchase and applyLifePurchase
     * watch its finished flag, so each reward is granted on the frame the flight lands.
     */
    BezierTileAnimation flyAnimation;
    /**
     * True while a chalk or life flight is running. onTouch and reset ignore input while it is
     * set, and the draw methods copy the flight's update result into it each frame, so it drops
     * when the animation reports done.
     */
    boolean flyingItemActive;
    /**
     * Panel selector read by draw and dispatchTouch. They match 118, 108, 109, 110 and 1091; any
     * other value draws nothing and lets only okButton see touches.
     */
    private static int state;
    private boolean lifeAlertOpen;
    /**
     * A close sets one of these false so its draw method plays the slide-out tween. When that
     * ends, the draw method sets it back to true and rewinds the tweens, so the next opening
     * starts with the slide-in.
     */
    public boolean livesPanelOpen;
    public boolean coinsPanelOpen;
    public boolean chalkPanelOpen;
    /**
     * Set by openCoinsAlert when the coins panel is layered over the current panel, and cleared by
     * the coins slide-out. While it is set, the other panels send touches, close buttons and reset
     * to the coins panel first.
     */
    private boolean shopOpen;
    /**
     * While set, shareAlertView is drawn over the lives and no-lives panels and takes their
     * touches. getFreeLivesButton sets it.
     */
    static boolean videoAdOpen;
    private ShareAlertView shareAlertView;
    /**
     * Phase in [0, 1) shared by the pulsing heart and the pulsing video button in
     * drawNoLivesAlert.
     */
    private float animPhase;
    /**
     * While set, onTouch hands the whole event to inviteScreen, and drawNoLivesAlert draws that
     * screen over the board. askLivesButton sets it.
     */
    public static boolean inviteOpen;
    /**
     * Set by getFreeLivesButton. It hides the lives close button and makes okButton and
     * closeLivesAlertButton clear lifeAlertOpen instead of closing a panel.
     */
    public static boolean lifeAdOpen;
    /**
     * Blocks onTouch and reset the same way a flight does. drawCoinsAlert clears it, except on
     * screen 101, where it follows flyAnimation.updatePulse until that returns false.
     */
    public static boolean inputLocked;
    /**
     * Extra x shift of the no-lives board. It becomes 60 the first time
     * LevelMapScreen.overlayActive is seen set and is not reset here.
     */
    private float alertOffset;
    Context context = null;



    // Buttons for shop
    public Button2 okButton;
    /**
     * Closes the chalk shop, or only the coins panel when that is layered on top. drawShopAlert
     * places it at the panel's top-right corner every frame.
     */
    public Button2 closeShopButton;
    /**
     * Video button on the no-lives board. It disables itself when a video starts; drawNoLivesAlert
     * enables or disables it every frame.
     */
    private Button2 watchVideoButton;
    /**
     * Start a store purchase of the 1000, 5000 or 25000 coin pack. Their labels show the billing
     * price for the same product ids they buy.
     */
    private Button2 buyCoins1000Button;
    private Button2 buyCoins5000Button;
    private Button2 buyCoins25000Button;


    /**
     * Lives-panel buys for 500, 750 or 1000 coins. pendingLives records the pack size, 5, 20 or
     * 100, and applyLifePurchase adds pendingLives / 5 lives: 1, 4 or 20.
     */
    private Button2 buyLife5Button;
    private Button2 buyLife20Button;
    private Button2 buyLife100Button;
    /**
     * Chalk buys costing 50, 100, 200, 300 and 500 coins for sizes 1 to 5, matching the labels
     * drawShopAlert prints under each chalk.
     */
    private Button2 buyChalk1Button;
    private Button2 buyChalk2Button;
    private Button2 buyChalk3Button;
    private Button2 buyChalk4Button;
    private Button2 buyChalk5Button;

    /**
     * Same prices and packs as the lives-panel buttons, shown on the no-lives board. Their
     * listeners act only while lives are below 1.
     */
    private Button2 freeLife5Button;
    private Button2 freeLife20Button;
    private Button2 freeLife100Button;
    /**
     * Video reward button on the lives panel. drawLivesAlert enables and shows it only while lives
     * are below 9.
     */
    private Button2 watchVideoLivesButton;

    /**
     * Static and public. Each click opens the coins panel and disables the button, or all three
     * for the middle and bottom ones.
     */
    public static Button2 plusButtonTop;
    public static Button2 plusButtonMiddle;
    public static Button2 plusButtonBottom;

    /**
     * Pack size of the last life buy, held until applyLifePurchase reads it when the flight lands.
     */
    int pendingLives;
    int pendingCoins;
    private Button2 inviteButton;
    /**
     * Login button drawn in the same slot as askLivesButton on the no-lives board.
     * drawNoLivesAlert picks between them from FacebookController.isLoggedIn each frame.
     */
    private Button2 facebookButton;
    private Button2 askLivesButton;
    /**
     * Opens shareAlertView. It is drawn on both the lives panel and the no-lives board, with a
     * different position on each.
     */
    private Button2 getFreeLivesButton;

    /**
     * Tweens come in threes per panel: an opening tween, a closing tween and a button scale tween.
     * The pairs are noLivesAlertAnim, gameOverAnim and noLivesAnim for the no-lives board;
     * coinsAlertAnim, coinsAnim and coinsButtonAnim for coins; livesAlertAnim, shopLivesAnim and
     * livesButtonAnim for lives; and chalkAlertAnim, shopChalkAnim and shopButtonAnim for the
     * chalk shop.
     */
    private Tween noLivesAnim;
    private Tween coinsAlertAnim;
    private Tween livesAlertAnim;
    private Tween chalkAlertAnim;

    private Tween shopLivesAnim;
    private Tween shopChalkAnim;
    private Tween coinsAnim;
    private Tween shopButtonAnim;
    private Tween livesButtonAnim;
    private Tween coinsButtonAnim;
    private Tween gameOverAnim;

    /**
     * Opening tween of the no-lives board. drawNoLivesAlert runs it while panelOpen is set and
     * rewinds it after the slide-out.
     */
    public Tween noLivesAlertAnim;

    // invite friends alert
    AskLifeScreen inviteScreen;
    /**
     * Size 1 to 5 of the chalk in flight. The chalk listeners set it, and applyChalkPurchase reads
     * it to choose the HitBox label.
     */
    int chalkSize;
    /**
     * closeCoinsAlertButton and closeLivesAlertButton disable themselves and their panel's buy
     * buttons when clicked. The matching draw method enables them again after the slide-out.
     */
    public Button2 closeCoinsAlertButton;
    public Button2 closeLivesAlertButton;
    /**
     * Starts the no-lives board's slide-out by clearing panelOpen.
     */
    public Button2 closeNoLivesButton;
    public Button2 closeGameOverButton;
    /**
     * Animates the coin icon beside the chalk shop's coin bar. drawShopAlert restarts it after
     * 5000 ms.
     */
    PandaSprite spriteAnimator;


    /**
     * Creates only the tweens, the invite screen and the coin animator. Buttons, panel sprites and
     * shareAlertView stay null until loadResources runs, so draw and touch must wait for it.
     */
    public ShopScreen(Context context)
    {
        this.context = context;
        noLivesAnim = new Tween();
        coinsAlertAnim = new Tween();
        livesAlertAnim = new Tween();
        chalkAlertAnim= new Tween();
        shopLivesAnim = new Tween();
        shopChalkAnim = new Tween();
        coinsAnim = new Tween();
        shopButtonAnim = new Tween();
        livesButtonAnim = new Tween();
        coinsButtonAnim = new Tween();
        gameOverAnim= new Tween();

        noLivesAlertAnim = new Tween();
        new Tween();
        new Tween();
        new Tween();


        inviteScreen = new AskLifeScreen(context);
        spriteAnimator = new PandaSprite(true);
    }

    /**
     * state is static, so every instance and caller reads and writes one shared value.
     */
    public static int getState()
    {
        return state;
    }

    public static void setState(int newState)
    {
        state = newState;
    }

    /**
     * Returns the saved chalk purchase total, or 0 when none is stored. applyChalkPurchase is the
     * code here that raises it, by one per landed chalk.
     */
    public static int getTotalChalkPurchases() {
       int totalChalkPurchases = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
        return totalChalkPurchases;
    }

    //----------------------------------------------
  private void drawShopAlert() {
      // slide the panel in or out
      float t;

      // Chalk shop for state 110. The opening tween runs while chalkPanelOpen is set, and the
      // closing tween runs after a close. Either result t is multiplied by 160 to give the panel's
      // y.
      if (chalkPanelOpen) {
          t = chalkAlertAnim.animate(10, -3, 1, 5, 1);
      } else
      {
          t = shopChalkAnim.animate(10, 1, 3, 5, 0);
      }

      // Only y moves with the tween; x stays at 240 and the size stays at 300 by 180.
      shopAlert.place(240, 160 * t, 300, 180, 0.5f, 0.5f);

      // alertRect copies the placed bounds, and convertSpriteCoords rewrites the array in place.
      // Later items sit at alertRect[0] + alertRect[2] * f, which is a fraction f across the
      // converted width, and the same pattern is used for y.
      float[] alertRect = new float[]{shopAlert.width, shopAlert.height, shopAlert.scaleW, shopAlert.scaleH, 0.5f, 0.5f};
      SpriteRenderer.convertSpriteCoords(alertRect);

      SpriteRenderer.drawSpriteTransformed(shopAlert.drawableId, true, shopAlert.width, shopAlert.height, shopAlert.scaleW, shopAlert.scaleH, 0.5f, 0.5f);

      // Each row holds the drawable, its x and y on the panel, its width, and the value
      // toGameHeight turns into its height. The x values also place each chalk's price button,
      // label and coin icon.
      int[][] chalkArea = {{R.drawable.chalk_size_1_shop, 107, 230,25,33}, {R.drawable.chalk_size_2_shop, 229, 230,27,37}
              , {R.drawable.chalk_size_3_shop, 351, 230,29,41}, {R.drawable.chalk_size_4_shop, 473, 230,33,52}, {R.drawable.chalk_size_5_shop, 596, 230,42,72}};

      for (int i = 0; i < 5; i++) {
          SpriteRenderer.drawSpriteTransformed(chalkArea[i][0], true,
                  shopAlert.xAt(chalkArea[i][1])
                  , shopAlert.yAt(chalkArea[i][2])
                  , chalkArea[i][3], GameRenderer.toGameHeight(chalkArea[i][3],chalkArea[i][4]), 0.5f, 0.5f);

      }

      // The buttons are placed and drawn only after the slide-in finishes and while the shop stays
      // open. They do not appear mid-slide or during the slide-out.
      if (chalkAlertAnim.isFinished() && chalkPanelOpen) {

          // buttonScale comes from a third tween, so the labels scale in after the panel settles.
          float buttonScale = shopButtonAnim.animate(10, 0, 1, 10, 4);

          // Each price button sits at panel y 390 under its chalk. The label is 10 to the right
          // and the coin icon 25 to the left of the same x, and the label price must match what
          // that chalk's listener charges.
          buyChalk1Button.setBoundsPivotQuiet(shopAlert.xAt(chalkArea[0][1]), shopAlert.yAt(390), 40,
                  GameRenderer.toGameHeight(40, 25), 0.5f, 0.5f);
          buyChalk1Button.drawLabel(" 50", shopAlert.xAt(chalkArea[0][1] + 10), shopAlert.yAt(385)
                  , 0, buttonScale, 0.45f, 1865, 0.5f);
          SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", shopAlert.xAt(chalkArea[0][1] - 25)
                  , shopAlert.yAt(390)
                  , 15f
                  , GameRenderer.toGameWidth(15), 0.5f, 0.5f);

          buyChalk2Button.setBoundsPivotQuiet(shopAlert.xAt(chalkArea[1][1]), shopAlert.yAt(390), 40,
                  GameRenderer.toGameHeight(40, 25), 0.5f, 0.5f);
          buyChalk2Button.drawLabel(" 100", shopAlert.xAt(chalkArea[1][1] + 10), shopAlert.yAt(385)
                  , 0, buttonScale, 0.45f, 1865, 0.5f);
          SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", shopAlert.xAt(chalkArea[1][1] - 25)
                  , shopAlert.yAt(390)
                  , 15f
                  , GameRenderer.toGameWidth(15), 0.5f, 0.5f);

          buyChalk3Button.setBoundsPivotQuiet(shopAlert.xAt(chalkArea[2][1]), shopAlert.yAt(390), 40,
                  GameRenderer.toGameHeight(40, 25), 0.5f, 0.5f);
          buyChalk3Button.drawLabel(" 200", shopAlert.xAt(chalkArea[2][1] + 10), shopAlert.yAt(385)
                  , 0, buttonScale, 0.45f, 1865, 0.5f);
          SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", shopAlert.xAt(chalkArea[2][1] - 25)
                  , shopAlert.yAt(390)
                  , 15f
                  , GameRenderer.toGameWidth(15), 0.5f, 0.5f);

          buyChalk4Button.setBoundsPivotQuiet(shopAlert.xAt(chalkArea[3][1]), shopAlert.yAt(390), 40,
                  GameRenderer.toGameHeight(40, 25), 0.5f, 0.5f);
          buyChalk4Button.drawLabel(" 300", shopAlert.xAt(chalkArea[3][1] + 10), shopAlert.yAt(385)
                  , 0, buttonScale, 0.45f, 1865, 0.5f);
          SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", shopAlert.xAt(chalkArea[3][1] - 25)
                  , shopAlert.yAt(390)
                  , 15f
                  , GameRenderer.toGameWidth(15), 0.5f, 0.5f);

          // The largest chalk costs 500, the same amount buyChalk5Button's listener checks and
          // takes.
          buyChalk5Button.setBoundsPivotQuiet(shopAlert.xAt(chalkArea[4][1]), shopAlert.yAt(390), 40,
                  GameRenderer.toGameHeight(40, 25), 0.5f, 0.5f);
          buyChalk5Button.drawLabel(" 500", shopAlert.xAt(chalkArea[4][1] + 10), shopAlert.yAt(385)
                  , 0, buttonScale, 0.45f, 1865, 0.5f);
          SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", shopAlert.xAt(chalkArea[4][1] - 25)
                  , shopAlert.yAt(390)
                  , 15f
                  , GameRenderer.toGameWidth(15), 0.5f, 0.5f);

          //title
          SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png", alertRect[0] + alertRect[2] * 0.5f
                  , alertRect[1] + alertRect[3] * 0.051f, 80,
                  GameRenderer.toGameHeight(80, 50),
                  0.5f, 0.5f);

          // The "Shop" heading is drawn over the title art, near the top edge at 1% down the
          // converted height.
          float gameAlertXPos5 = alertRect[0] + alertRect[2] * 0.5f;
          float gameAlertYPos5 = alertRect[1] + alertRect[3] * 0.01f;
          TextStyles.headlineFont40.drawText("Shop", gameAlertXPos5, gameAlertYPos5, 0.4f, -4, Color.WHITE, 0);
          // The close button is placed 97% across and 9.8% down the panel, which puts it at the
          // top-right corner.
          float gameAlertXPos = alertRect[0] + alertRect[2] * 0.97f;
          float gameAlertYPos = alertRect[1] + alertRect[3] * 0.098f;
          closeShopButton.setBoundsPivotQuiet(gameAlertXPos, gameAlertYPos, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
          closeShopButton.drawStretched(buttonScale, 1);

          // The chalk flight advances with updateSlow. applyChalkPurchase is called every frame
          // but acts only once the flight's finished flag is set, so the chalk is granted on the
          // landing frame.
          if (flyingItemActive) {
              flyingItemActive = flyAnimation.updateSlow();
              applyChalkPurchase();
          }
      }

      // With shopOpen set, the coins panel is drawn over the shop, and
      // LevelMapScreen.overlayActive is set for as long as it shows.
      if(shopOpen){

          LevelMapScreen.overlayActive=true;
          drawCoinsAlert();
      }

      //Panda coins
      String uCoins = "" + GameRenderer.playerData.getCoins();
      // The coin bar is drawn on every frame of this state, whether the shop is opening, open or
      // closing.
      int coinLength=uCoins.length();
      float[] rect0 = new float[]{55,20
              , 100, GameRenderer.toGameHeight(100,35), 0.5f, 0.5f};
      SpriteRenderer.drawSpriteTransformed(R.drawable.bar, true, rect0);
      // Plays coin150_sprite frames beside the bar. Once more than 5000 ms have passed since
      // frameTime, the check below rewinds it and stamps the time again, so the spin repeats.
      spriteAnimator.drawRowLoop(R.drawable.coin150_sprite, 15, 18, 30,GameRenderer.toGameWidth(30),
              0.5f, 0.5f, 8f);
      if((System.currentTimeMillis()-spriteAnimator.frameTime)>5000){
          spriteAnimator.reset();
          spriteAnimator.frameTime = System.currentTimeMillis();
      }

      float[] panel2 = rect0;
      float x=panel2[0] + panel2[2] * 0.58f;
      float y=panel2[1] + panel2[3] * 0.29f;
      // The count shrinks from font scale 0.4 to 0.3 once it has more than four digits. For
      // example, 9999 coins draws at 0.4 and 12345 draws at 0.3.
      if(coinLength<=4){
          TextStyles.subtitleFont30.drawText(uCoins, x-10, y, 0.4f, -3, Color.WHITE, 0);
      }else if(coinLength>4&&coinLength<=6){
          TextStyles.subtitleFont30.drawText(uCoins, x-10, y, 0.3f, -3, Color.WHITE, 0);
      }else if(coinLength>6){
          TextStyles.subtitleFont30.drawText(uCoins, x-10, y, 0.3f, -3, Color.WHITE, 0);
      }


      // The plus button stays hidden while the coins panel covers the shop.
      if(!shopOpen) {
          plusButtonTop.drawStretched(1, 1);
      }
        if (shopChalkAnim.isFinished() && !chalkPanelOpen) {// panel has slid out: prepare for next opening

          // Rewinding all three tweens makes the next opening start from the beginning. Enabling
          // the chalk buttons undoes what closeShopButton disabled.
          chalkAlertAnim.reset();
          shopChalkAnim.reset();
          shopButtonAnim.reset();
          buyChalk1Button.setEnabled(true);
          buyChalk2Button.setEnabled(true);
          buyChalk3Button.setEnabled(true);
          buyChalk4Button.setEnabled(true);
          buyChalk5Button.setEnabled(true);

          // Setting the flag back to true stops this branch after one frame.
          chalkPanelOpen = true;
          LevelMapScreen.overlayActive=false;

          // After the shop closes, the level resumes: bodyDropped is cleared, LevelScene audio is
          // enabled and the PackMenu game state resumes.
          LevelScene.bodyDropped=false;
          LevelScene.audioController.setEnabled(true);
          PackMenu.getGameState().resumeGame();
      }
    }

    //-------------------------------------
    // Lives alert touches

    private void dispatchTouchLivesAlert(float eventX, float eventY, int action) {
        // Touch routing for the lives panel. With the share view up, only its close button sees
        // the touch, and not even that while its no-internet message shows. Otherwise the three
        // buy buttons, the free-lives button, the close button and the video button each get the
        // touch.
        if (videoAdOpen) {
            if (!shareAlertView.noInternetShown) {
                shareAlertView.closeButton.onTouch(eventX, eventY, action);
            }
        } else {
            buyLife5Button.onTouch(eventX, eventY, action);
            buyLife20Button.onTouch(eventX, eventY, action);
            buyLife100Button.onTouch(eventX, eventY, action);
            getFreeLivesButton.onTouch(eventX, eventY, action);
            closeLivesAlertButton.onTouch(eventX, eventY, action);
            watchVideoLivesButton.onTouch(eventX, eventY, action);
        }
    }

    //---------------------------------------------
    private void dispatchTouchShopAlert(float eventX, float eventY, int action) {
        // Each of the five chalk buttons, the three plus buttons and the shop close button is
        // handed the same touch in turn.
        buyChalk1Button.onTouch(eventX, eventY, action);
        buyChalk2Button.onTouch(eventX, eventY, action);
        buyChalk3Button.onTouch(eventX, eventY, action);
        buyChalk4Button.onTouch(eventX, eventY, action);
        buyChalk5Button.onTouch(eventX, eventY, action);

        plusButtonTop.onTouch(eventX, eventY, action);
        plusButtonMiddle.onTouch(eventX, eventY, action);
        plusButtonBottom.onTouch(eventX, eventY, action);
        closeShopButton.onTouch(eventX, eventY, action);

    }


    private void dispatchTouchCoinsAlert(float eventX, float eventY, int action) {
        buyCoins1000Button.onTouch(eventX, eventY, action);
        buyCoins5000Button.onTouch(eventX, eventY, action);
        buyCoins25000Button.onTouch(eventX, eventY, action);
        closeCoinsAlertButton.onTouch(eventX, eventY, action);
    }

    /**
     * Same as dispatchTouchCoinsAlert except that the close button is left out. dispatchTouch uses
     * it for state 1091.
     */
    private void dispatchTouchCoinPurchase(float eventX, float eventY, int action) {
        buyCoins1000Button.onTouch(eventX, eventY, action);
        buyCoins5000Button.onTouch(eventX, eventY, action);

        buyCoins25000Button.onTouch(eventX, eventY, action);
    }

    /**
     * Draws the coins panel for states 109 and 1091, and over other panels while shopOpen is set.
     * It dims the view, slides the panel, shows the three packs, and once open adds the buy
     * buttons with store prices. After the slide-out it re-arms itself and enables the buttons
     * that opened it again.
     */
    private void drawCoinsAlert() {
        // Covers the full 480 by 320 area with the tint behind the panel.
        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

        float t;

        if (coinsPanelOpen) {
            t = coinsAlertAnim.animate(10, -3, 1, 5, 1);
        } else {
            t = coinsAnim.animate(10, 1, 3, 5, 0);
        }

        // The panel moves only on y, as 160 * t, and is 250 by 180.
        coinsAlert.place(240, 160 * t, 250, 180, 0.5f, 0.5f);

        float[] alertRect = new float[]{coinsAlert.width, coinsAlert.height, coinsAlert.scaleW, coinsAlert.scaleH, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(alertRect);

        SpriteRenderer.drawSpriteTransformed(coinsAlert.drawableId, true, coinsAlert.width, coinsAlert.height, coinsAlert.scaleW, coinsAlert.scaleH, 0.5f, 0.5f);

        SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png", alertRect[0] + alertRect[2] * 0.5f, alertRect[1] + alertRect[3] * 0.061f, 80, GameRenderer.toGameHeight(80, 40), 0.5f, 0.5f);

        // text
        float xPos = alertRect[0] + alertRect[2] * 0.5f;
        float yPos = alertRect[1] + alertRect[3] * 0.17f;

        // The no-ads note shows until the saved ANY_PURCHASE_MADE flag is true. This class reads
        // that flag but never writes it.
        boolean purchaseMade=GameProgress.getPrefs().getBoolean("ANY_PURCHASE_MADE", false, true);
      if(!purchaseMade){
          TextStyles.blueFont25.drawText("Any purchase will remove ads", xPos, yPos, 0.4f, -5, Color.WHITE, 0);
      }

        // Each row holds the drawable, its x and y on the panel, and the coin amount printed under
        // the icon. The x values also place the buy buttons at panel y 420.
        int[][] coinsArea = {{R.drawable.coin_1000, 150, 230, 1000}, {R.drawable.coin_5000, 355, 230, 5000}, {R.drawable.coin_25000, 560, 230, 25000}};

        for (int i = 0; i < 3; i++) {
            float[] rect = new float[]{coinsAlert.xAt(coinsArea[i][1]), coinsAlert.yAt(coinsArea[i][2]), 75, 75, 0.5f, 0.5f};
            SpriteRenderer.drawSpriteTransformed(coinsArea[i][0], true, rect);

            float posX = rect[0] + rect[2] * 0.5f;
            float posY = rect[1] + rect[3] * 0.9f;

            // The amount bar is offset 1 right and 6 down from a point half across and 90% down
            // the icon, with a coin icon 17 to its left.
            float[] barRect = new float[]{posX + 1, posY + 6, 45, GameRenderer.toGameHeight(45, 20), 0.5f, 0.5f};
            SpriteRenderer.drawSprite(R.drawable.bar, barRect);
            SpriteRenderer.drawAtlasSprite(1671693122,"coin_80.png",  posX-17, posY + 6
                    , 17f,
                    GameRenderer.toGameWidth(17), 0.5f, 0.5f);
            TextStyles.subtitleFont30.drawTextInBox("" + coinsArea[i][3], posX + 5.5f, posY + 5, 100, 50, 0.25f, -3, Color.rgb(189, 246, 47), 0);
        }


        // The buy buttons, prices, heading and close button are drawn only after the slide-in
        // finishes and while the panel is open.
        if (coinsAlertAnim.isFinished() && coinsPanelOpen) {
            float buttonScale = coinsButtonAnim.animate(10, 0, 1, 10, 4);
            // Price text scales with the buttons. For example, buttonScale 0.5 gives text scale
            // 0.2.
            float textScale = 0.4f * buttonScale;

            buyCoins1000Button.setBoundsPivotQuiet(coinsAlert.xAt(coinsArea[0][1]), coinsAlert.yAt(420), 45, GameRenderer.toGameHeight(45, 23), 0.5f, 0.5f);
            buyCoins1000Button.drawStretched(buttonScale, 1);

            // price

            {
                float[] rect = new float[]{coinsAlert.xAt(coinsArea[0][1]), coinsAlert.yAt(420), 50, GameRenderer.toGameHeight(50, 23), 0.5f, 0.5f};

                SpriteRenderer.convertSpriteCoords(rect);
                float posX = rect[0] + rect[2] * 0.5f;
                float posY = rect[1] + rect[3] * 0.35f;

                // The product ids here must match the ones the buy listeners pass to
                // billing.purchase: igtbp.1000coins, igtbp.5000coins and igtbp.25000coins.
                String text = GameActivity.billing.getPrice("igtbp.1000coins", "$ 0.99");
                TextRenderer2.drawText2(text, posX, posY, textScale, 0, TextStyles.smallShadowPaint, 2);
            }

            buyCoins5000Button.setBoundsPivotQuiet(coinsAlert.xAt(coinsArea[1][1]), coinsAlert.yAt(420), 45, GameRenderer.toGameHeight(45, 23), 0.5f, 0.5f);
            buyCoins5000Button.drawStretched(buttonScale, 1);

            // price
            {
                float[] rect = new float[]{coinsAlert.xAt(coinsArea[1][1]), coinsAlert.yAt(420), 50, GameRenderer.toGameHeight(50, 23), 0.5f, 0.5f};

                SpriteRenderer.convertSpriteCoords(rect);
                float posX = rect[0] + rect[2] * 0.5f;
                float posY = rect[1] + rect[3] * 0.35f;

                String text = GameActivity.billing.getPrice("igtbp.5000coins", "$ 3.99");
                TextRenderer2.drawText2(text, posX, posY, textScale, 0, TextStyles.smallShadowPaint, 2);

            }

            buyCoins25000Button.setBoundsPivotQuiet(coinsAlert.xAt(coinsArea[2][1]), coinsAlert.yAt(420), 45, GameRenderer.toGameHeight(45, 23), 0.5f, 0.5f);
            buyCoins25000Button.drawStretched(buttonScale, 1);

            // price
            {
                float[] rect = new float[]{coinsAlert.xAt(coinsArea[2][1]), coinsAlert.yAt(420), 50, GameRenderer.toGameHeight(50, 23), 0.5f, 0.5f};

                SpriteRenderer.convertSpriteCoords(rect);
                float posX = rect[0] + rect[2] * 0.5f;
                float posY = rect[1] + rect[3] * 0.35f;

                String text = GameActivity.billing.getPrice("igtbp.25000coins", "$ 14.99");
                TextRenderer2.drawText2(text, posX, posY, textScale, 0, TextStyles.smallShadowPaint, 2);
            }
            // ---------------------------------------------------------
            float xPos1 = alertRect[0] + alertRect[2] * 0.5f;
            float yPos1 = alertRect[1] + alertRect[3] * 0.01f;
            TextStyles.headlineFont40.drawText("Coins", xPos1, yPos1, 0.4f, -4, Color.WHITE, 0);

            // ---------------------------------------------------------

            float gameAlertXPos = alertRect[0] + alertRect[2] * 0.98f;
            float gameAlertYPos = alertRect[1] + alertRect[3] * 0.099f;
            // The close button sits 98% across and 9.9% down, at the panel's top-right, and is 20
            // wide.
            closeCoinsAlertButton.setBoundsPivotQuiet(gameAlertXPos, gameAlertYPos, 20, GameRenderer.toGameWidth(20), 0.5f, 0.5f);
            closeCoinsAlertButton.drawStretched(buttonScale, 1);

            // If input is locked, it stays locked only while GameScene reports screen 101 and the
            // flight's updatePulse still returns true. On any other screen the lock is released at
            // once.
            if (inputLocked)
            {
                if (GameScene.getCurrentScreen() == 101) {
                    inputLocked = flyAnimation.updatePulse();
                } else {
                    inputLocked = false;
                }
            }

        }


        // When the slide-out tween ends, the panel returns to its idle state in a single frame:
        // coinsPanelOpen goes back to true, the tweens rewind, and the buy buttons plus
        // LevelMapScreen's three coin add buttons are enabled again.
        if (coinsAnim.isFinished() && !coinsPanelOpen) {

            coinsPanelOpen = true;
            coinsAlertAnim.reset();
            coinsAnim.reset();
            coinsButtonAnim.reset();
            buyCoins1000Button.setEnabled(true);
            buyCoins5000Button.setEnabled(true);
            buyCoins25000Button.setEnabled(true);
            GameActivity.getMenuPanel().levelMapScreen.coinAddButton.setEnabled(true);
            GameActivity.getMenuPanel().levelMapScreen.coinAddButtonWide.setEnabled(true);
            GameActivity.getMenuPanel().levelMapScreen.coinAddButtonSmall.setEnabled(true);
            shopButtonAnim.reset();
            // A layered panel only drops shopOpen, so the panel under it keeps drawing. A
            // standalone panel also clears LevelMapScreen.overlayActive.
            if (shopOpen){
                shopOpen = false;
            } else {
                LevelMapScreen.overlayActive = false;
            }
            // In hint mode, the hint dialog's three buttons come back. bodyDropped is cleared
            // first, so the plus-button branch below is then skipped.
            if (LevelScene.hintMode) {
                if (LevelScene.bodyDropped) LevelScene.bodyDropped = false;
                HintAlertDialog.addCoinsButton.setEnabled(true);
                HintAlertDialog.addHintButton.setEnabled(true);
                HintAlertDialog.addHintsButton.setEnabled(true);
            }
            // Outside hint mode with bodyDropped set, the plus buttons that disabled themselves on
            // click are enabled again.
            if (LevelScene.bodyDropped) {
                plusButtonTop.setEnabled(true);
                plusButtonBottom.setEnabled(true);
                plusButtonMiddle.setEnabled(true);
            }
        }


    }

    /**
     * Draws the lives panel for state 108. It slides the board and shows three life packs, then
     * once open adds the close, video, free-lives and coin-price buttons and advances any life
     * flight. The coins panel and the share view are layered on top when their flags are set, and
     * the panel re-arms itself after the slide-out.
     */
    private void drawLivesAlert()
    {

        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

        float gameAlert_y = 0;
        float t;

        if (livesPanelOpen) {
            t = livesAlertAnim.animate(10, -3, 1, 5, 1);
        } else {
            t = shopLivesAnim.animate(10, 1, 3, 5, 0);
        }

        // With t = 1, the panel centre sits at y 160.
        gameAlert_y = t * 160;
        livesAlert.place( 240,gameAlert_y, 250, 174f, 0.5f, 0.5f);

        float[] alertRect = new float[]{livesAlert.width, livesAlert.height, livesAlert.scaleW, livesAlert.scaleH, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(alertRect);

        SpriteRenderer.drawSpriteTransformed(livesAlert.drawableId, true, livesAlert.width, livesAlert.height, livesAlert.scaleW, livesAlert.scaleH, 0.5f, 0.5f);

        // title
        float titleX = alertRect[0] + alertRect[2] * 0.5f;
        float titleY = alertRect[1] + alertRect[3] * 0.058f;
        // titleRect is converted only to place the "Lives" text. The title art itself is drawn at
        // the raw titleX and titleY.
        float[] titleRect = new float[]{titleX, titleY, 80, 40, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(titleRect);
        SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png", titleX, titleY, 80,
                GameRenderer.toGameHeight(80, 40), 0.5f, 0.5f);

        float xPos = titleRect[0] + titleRect[2] * 0.5f;
        float yPos = titleRect[1] + titleRect[3] * 0.28f;
        TextStyles.headlineFont40.drawText("Lives", xPos, yPos, 0.4f, -4, Color.WHITE, 0);

        // Each row holds the drawable, its x and y on the panel, and the pack size. The size
        // column is not read here, and the x values also set the buy buttons' x.
        int[][] livesArea = {{R.drawable.lives_20, 150, 205, 5}, {R.drawable.lives_50, 350, 205, 20}, {R.drawable.lives_100, 550, 205, 100}};

        for (int i = 0; i < 3; i++) {
            float[] rect = new float[]{livesAlert.xAt(livesArea[i][1]), livesAlert.yAt(livesArea[i][2]), 77.5f, 78.125f, 0.5f, 0.5f};
            SpriteRenderer.drawSpriteTransformed(livesArea[i][0], true, rect);

            float posX = rect[0];
            float width = rect[2];
            float posY = rect[1];
            float height = rect[3];
        }

        // Buttons appear only once the slide-in finishes and the panel is still open.
        if (livesAlertAnim.isFinished() && livesPanelOpen)
        {
            float buttonScale = livesButtonAnim.animate(10, 0, 1, 10, 4);

            float gameAlertXPos = alertRect[0] + alertRect[2] * 0.98f;
            float gameAlertYPos = alertRect[1] + alertRect[3] * 0.099f;
            closeLivesAlertButton.setBoundsPivotQuiet(gameAlertXPos, gameAlertYPos, 20, GameRenderer.toGameWidth(20), 0.5f, 0.5f);
            // Bounds are set every frame, but the close button is not drawn while lifeAdOpen is
            // set.
            if(!lifeAdOpen) {
                closeLivesAlertButton.drawStretched(buttonScale, 1);
            }

            // Below 9 lives, the video and free-lives buttons both show, at 30% and 70% across the
            // panel's bottom edge. At 9 or more, the video button is disabled and free lives moves
            // to the centre.
            if (GameRenderer.playerData.getLives() < 9) {
                getFreeLivesButton.setEnabled(true);
                watchVideoLivesButton.setEnabled(true);
                float gameAlertXPos4 = alertRect[0] + alertRect[2] * 0.3f;
                float gameAlertYPos4 = alertRect[1] + alertRect[3] * 1f;
                watchVideoLivesButton.setBoundsPivotQuiet(gameAlertXPos4, gameAlertYPos4, 61.875f, GameRenderer.toGameHeight(61.875f, 30), 0.5f, 0.5f);
                watchVideoLivesButton.drawStretched(buttonScale, 1);

                float gameAlertXPos3= alertRect[0] + alertRect[2] * 0.7f;
                float gameAlertYPos3 = alertRect[1] + alertRect[3] * 1f;
                getFreeLivesButton.setBoundsPivotQuiet(gameAlertXPos3, gameAlertYPos3, 61.875f, GameRenderer.toGameHeight(61.875f, 30), 0.5f, 0.5f);
                getFreeLivesButton.drawStretched(buttonScale, 1);
            } else {
                watchVideoLivesButton.setEnabled(false);
                float gameAlertXPos4 = alertRect[0]  + alertRect[2] * 0.5f;
                float gameAlertYPos4 = alertRect[1] + alertRect[3] * 1f;
                getFreeLivesButton.setBoundsPivotQuiet(gameAlertXPos4, gameAlertYPos4, 61.875f, GameRenderer.toGameHeight(61.875f, 30), 0.5f, 0.5f);
                getFreeLivesButton.drawStretched(buttonScale, 1);
            }
            // Buy buttons sit at panel y 380 under each pack. Their labels, 500, 750 and 1000,
            // match the coins the listeners check and take.
            buyLife5Button.setBoundsPivotQuiet(livesAlert.xAt(livesArea[0][1]), livesAlert.yAt(380), 55, GameRenderer.toGameHeight(55, 32.5f), 0.5f, 0.5f);
            buyLife5Button.drawLabel(" 500", livesAlert.xAt(livesArea[0][1] + 20), livesAlert.yAt(377), 0, buttonScale, 0.4f, 1865, 0.5f);
            // Coin icons grow with the buttons. For example, buttonScale 0.5 gives 9 from the base
            // 18.
            float coinSize = buttonScale * 18f;
            SpriteRenderer.drawAtlasSprite(1671693122,"coin_80.png",  livesAlert.xAt(livesArea[0][1] - 40), livesAlert.yAt(380)
                    , coinSize,
                    GameRenderer.toGameWidth(18) * buttonScale, 0.5f, 0.5f);
            buyLife20Button.setBoundsPivotQuiet(livesAlert.xAt(livesArea[1][1]), livesAlert.yAt(380), 55, GameRenderer.toGameHeight(55, 32.5f), 0.5f, 0.5f);
            buyLife20Button.drawLabel(" 750", livesAlert.xAt(livesArea[1][1] + 20), livesAlert.yAt(377), 0, buttonScale, 0.4f, 1865, 0.5f);
            SpriteRenderer.drawAtlasSprite(1671693122,"coin_80.png",  livesAlert.xAt(livesArea[1][1] - 40), livesAlert.yAt(380)
                    , coinSize,
                    GameRenderer.toGameWidth(18) * buttonScale, 0.5f, 0.5f);
            buyLife100Button.setBoundsPivotQuiet(livesAlert.xAt(livesArea[2][1]), livesAlert.yAt(380), 55, GameRenderer.toGameHeight(55, 32.5f), 0.5f, 0.5f);
            buyLife100Button.drawLabel(" 1000", livesAlert.xAt(livesArea[2][1] + 20), livesAlert.yAt(377), 0, buttonScale, 0.4f, 1865, 0.5f);
            SpriteRenderer.drawAtlasSprite(1671693122,"coin_80.png",  livesAlert.xAt(livesArea[2][1] - 40), livesAlert.yAt(380)
                    , coinSize,
                    GameRenderer.toGameWidth(18) * buttonScale, 0.5f, 0.5f);


            // Life flights here advance with updatePulse. applyLifePurchase acts only on the frame
            // the flight reports finished, so lives are added once.
            if (flyingItemActive) {
                flyingItemActive = flyAnimation.updatePulse();
                applyLifePurchase();
            }
        }



        // When the coins panel is layered on top, the view is dimmed again here and once more
        // inside drawCoinsAlert.
        if(shopOpen){

            SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
            drawCoinsAlert();
        }
        // The share view is drawn last, above the lives and coins panels.
        if(videoAdOpen)
        {
            shareAlertView.draw();

        }

        // The closing tween's output is multiplied by 160, so this reset waits until the panel is
        // past y 400, i.e. t above 2.5. Resetting the tweens and buy buttons here makes the next
        // opening slide in from the start. As for the no-lives panel, the results get their
        // screen back.
        if (gameAlert_y > 400 && !livesPanelOpen) {
            Config.currentScreen = 117;
            livesPanelOpen = true;
            livesAlertAnim.reset();
            shopLivesAnim.reset();
            livesButtonAnim.reset();

            buyLife5Button.setEnabled(true);
            buyLife20Button.setEnabled(true);
            buyLife100Button.setEnabled(true);
            // This covers the buttons closeLivesAlertButton disabled, plus the level map's three
            // life add buttons.
            closeLivesAlertButton.setEnabled(true);
            GameActivity.getMenuPanel().levelMapScreen.lifeAddButton.setEnabled(true);
            GameActivity.getMenuPanel().levelMapScreen.lifeAddButtonWide.setEnabled(true);
            GameActivity.getMenuPanel().levelMapScreen.lifeAddButtonSmall.setEnabled(true);
            if (LevelMapScreen.overlayActive) LevelMapScreen.overlayActive = false;
        }
        
    }

    /**
     * Rewinds the coins tweens and marks the coins panel open and layered. The current state's
     * draw method then draws it over its own panel. The coin-priced buy listeners call this when
     * the balance is too low.
     */
    public void openCoinsAlert() {
        coinsButtonAnim.reset();
        coinsAlertAnim.reset();
        coinsAnim.reset();
        coinsPanelOpen = true;
        closeCoinsAlertButton.setEnabled(true);
        shopOpen=true;
    }


    /**
     * Builds each button with starting bounds and a click listener. The draw methods reposition
     * most visible buttons every frame, so these bounds matter only until the first draw.
     * loadResources calls this, and the listeners change this instance's flags, which draw and
     * dispatchTouch read on the next frame.
     */
    public void createButtons() {
        //Button for live panel
        buyLife5Button = new Button2(R.drawable.btn_blank_brown_coin);



        buyLife5Button.setEnabled(true);
        buyLife5Button.setMirrored(true);
        // Starting bounds only; drawLivesAlert moves the button under its pack on each open frame.
        buyLife5Button.setBoundsPivotQuiet(149, 218, 50, 30, 0.5f, 0.5f);
        buyLife5Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // The purchase sound plays before the coin check, so it also plays when the
                // balance is too low.
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                // Coins are checked and taken at once, but the lives are added only when the
                // flight lands, with pendingLives holding the pack size until then. For example,
                // 500 coins buys pack 5, and applyLifePurchase later adds 5 / 5 = 1 life.
                if (GameRenderer.playerData.getCoins() >= 500) {


                    pendingLives = 5;
                    ShopScreen.this.startLifeFlight(5);

                    GameRenderer.playerData.addCoins(-500);
                    // The saved total grows by the pack size (5 here), not by the lives actually
                    // added. Commit saves it before AchievementManager.checkAll runs.
                    int value=GameProgress.getPrefs().getInt("Total Purchase Life Count",0,false);
                    value+=5;
                    GameProgress.getPrefs().putInt("Total Purchase Life Count", value,false);
                    GameProgress.getPrefs().commit();

                    AchievementManager.getInstance().checkAll();
                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });

        buyLife20Button = new Button2(R.drawable.btn_blank_brown_coin);

        buyLife20Button.setEnabled(true);
        buyLife20Button.setMirrored(true);
        buyLife20Button.setBoundsPivotQuiet(239, 218, 50, 30, 0.5f, 0.5f);
        buyLife20Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                if (GameRenderer.playerData.getCoins() >= 750) {


                    pendingLives = 20;
                    ShopScreen.this.startLifeFlight(20);

                    GameRenderer.playerData.addCoins(-750);
                    int value=GameProgress.getPrefs().getInt("Total Purchase Life Count",0,false);
                    value+=20;
                    GameProgress.getPrefs().putInt("Total Purchase Life Count", value,false);
                    GameProgress.getPrefs().commit();
                    AchievementManager.getInstance().checkAll();
                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });

        buyLife100Button = new Button2(R.drawable.btn_blank_brown_coin);

        buyLife100Button.setEnabled(true);
        buyLife100Button.setMirrored(true);
        buyLife100Button.setBoundsPivotQuiet(329, 218, 50, 30, 0.5f, 0.5f);
        buyLife100Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                // 1000 coins buys pack 100, which applyLifePurchase turns into 100 / 5 = 20 lives.
                if (GameRenderer.playerData.getCoins() >= 1000) {




                    pendingLives = 100;
                    ShopScreen.this.startLifeFlight(100);

                    GameRenderer.playerData.addCoins(-1000);
                    int value=GameProgress.getPrefs().getInt("Total Purchase Life Count",0,false);
                    value+=100;
                    GameProgress.getPrefs().putInt("Total Purchase Life Count", value,false);
                    GameProgress.getPrefs().commit();
                    AchievementManager.getInstance().checkAll();
                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });

        //use free life buttons

        freeLife5Button = new Button2(R.drawable.btn_blank_brown_coin);

        freeLife5Button.setEnabled(true);
        freeLife5Button.setBoundsPivotQuiet(127, 206, 40, 24, 0.5f, 0.5f);
        freeLife5Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // These buttons act only at zero or fewer lives. With lives left, a tap does
                // nothing, not even play a sound.
                if (GameRenderer.playerData.getLives() < 1) {
                    SoundPlayer.playSound(SoundPlayer.purchaseSound);

                    if (GameRenderer.playerData.getCoins() >= 500) {


                        pendingLives = 5;
                        // startSmallLifeFlight uses its own set of flight paths, one per pack.
                        ShopScreen.this.startSmallLifeFlight(5);

                        GameRenderer.playerData.addCoins(-500);
                        int value = GameProgress.getPrefs().getInt("Total Purchase Life Count", 0, false);
                        value+=5;
                        GameProgress.getPrefs().putInt("Total Purchase Life Count", value, false);
                        GameProgress.getPrefs().commit();

                        AchievementManager.getInstance().checkAll();
                    } else {
                        ShopScreen.this.openCoinsAlert();
                    }
                }
            }
        });

        freeLife20Button = new Button2(R.drawable.btn_blank_brown_coin);

        freeLife20Button.setEnabled(true);
        freeLife20Button.setBoundsPivotQuiet(179, 206, 40, 24, 0.5f, 0.5f);
        freeLife20Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                if (GameRenderer.playerData.getLives() < 1) {
                    SoundPlayer.playSound(SoundPlayer.purchaseSound);

                    if (GameRenderer.playerData.getCoins() >= 750) {


                        pendingLives = 20;
                        ShopScreen.this.startSmallLifeFlight(20);

                        GameRenderer.playerData.addCoins(-750);
                        int value = GameProgress.getPrefs().getInt("Total Purchase Life Count", 0, false);
                        value+=20;
                        GameProgress.getPrefs().putInt("Total Purchase Life Count", value, false);
                        GameProgress.getPrefs().commit();
                        AchievementManager.getInstance().checkAll();
                    } else {
                        ShopScreen.this.openCoinsAlert();
                    }
                }
            }
        });

        freeLife100Button = new Button2(R.drawable.btn_blank_brown_coin);

        freeLife100Button.setEnabled(true);
        freeLife100Button.setBoundsPivotQuiet(230, 206, 40, 24, 0.5f, 0.5f);
        freeLife100Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                if (GameRenderer.playerData.getLives() < 1) {
                    SoundPlayer.playSound(SoundPlayer.purchaseSound);

                    if (GameRenderer.playerData.getCoins() >= 1000) {


                        pendingLives = 100;
                        ShopScreen.this.startSmallLifeFlight(100);

                        GameRenderer.playerData.addCoins(-1000);
                        int value = GameProgress.getPrefs().getInt("Total Purchase Life Count", 0, false);
                        value+=100;
                        GameProgress.getPrefs().putInt("Total Purchase Life Count", value, false);
                        GameProgress.getPrefs().commit();
                        AchievementManager.getInstance().checkAll();
                    } else {
                        ShopScreen.this.openCoinsAlert();
                    }
                }
            }
        });


        //Button for Invite alert

        facebookButton = new Button2(R.drawable.btn_fconnect);
        facebookButton.setEnabled(true);
        facebookButton.setBoundsWithPivot(139, 260, 70, 30, 0.5f, 0.5f);
        facebookButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // The login callbacks are empty. drawNoLivesAlert shows askLivesButton in this
                // button's place once FacebookController reports a login.
                FacebookController.login(new FacebookController.LoginListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        askLivesButton = new Button2(R.drawable.btn_fasklives);
        askLivesButton.setEnabled(true);
        askLivesButton.setBoundsWithPivot(139, 260, 70, 30, 0.5f, 0.5f);
        askLivesButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);

                // The invite screen's slide is rewound and given start 90, target 0 and step 8
                // before inviteOpen is set.
                inviteScreen.slideAnim.reset();
                inviteScreen.animStart = 90;
                inviteScreen.animTarget = 0;
                inviteScreen.animStep = 8;

                // clear any previous friend selection
                List<String> messageIDs = FacebookController.getSelectedFriendNames();
                for (int i = 0, l = messageIDs.size(); i < l; i++) {
                    String mID = messageIDs.get(i);
                    FriendRecord f = FacebookController.getFriendById(mID);
                    if (f.isSelected) {
                        f.isSelected = false;
                    }
                }

                // The invite screen's own selection list is cleared as well, so it opens with no
                // friends chosen.
                inviteScreen.selectedFriends.clear();
                inviteScreen.closeButton.setEnabled(true);


                // From now on, onTouch sends every touch to inviteScreen, and drawNoLivesAlert
                // draws it over the board.
                inviteOpen = true;

            }
        });
        getFreeLivesButton = new Button2(R.drawable.btn_getfreelives);
        getFreeLivesButton.setEnabled(true);
        getFreeLivesButton.setBoundsWithPivot(219, 260, 70, 30, 0.5f, 0.5f);
        getFreeLivesButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // lifeAdOpen changes the close paths, and videoAdOpen brings up shareAlertView.
                // The view's panelOpen and isActive are set first, before it is drawn.
                lifeAdOpen=true;
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                shareAlertView.panelOpen = true;
                shareAlertView.isActive=false;
                videoAdOpen=true;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });
        //--------------------
        // watch video for lives

        watchVideoLivesButton = new Button2(R.drawable.watch_video);
        watchVideoLivesButton.setEnabled(true);
        watchVideoLivesButton.setBoundsPivotQuiet(219,
                260, 70, GameRenderer.toGameHeight(70, 30), 0.5f, 0.5f);
        watchVideoLivesButton.setListener(new ButtonListener() {
        @Override
        public void onClick(Button2 button) {
            SoundPlayer.playSound(SoundPlayer.btnClickSound);

            // Checks run in order: connection, then a cached video (a missing one also starts
            // caching), then the ad manager's status. Only when all pass is lifeRewardPending set,
            // rewardPending cleared and the video shown. The alert sound plays on every path.
            if (!Ad_Handler.hasInternetConn(context)) {

                GameRenderer.showMessage(462);
            }

            else if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
                GameRenderer.showMessage(463);
            }

            else if (!IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus()) {
                GameRenderer.showMessage((138));
            }

            else {
                GameRenderer.lifeRewardPending=true;
                GameRenderer.rewardPending=false;
                IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
            }
            SoundPlayer.playSound(SoundPlayer.alertSound);
        }
    });
        //--------------

        buyCoins1000Button = new Button2(R.drawable.btn_blank_brown);

        buyCoins1000Button.setEnabled(true);
        buyCoins1000Button.setBoundsPivotQuiet(100, 235, 62.5f, 31.25f, 0.5f, 0.5f);
        buyCoins1000Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // startCoinFlight chooses the path from the pack size, and billing.purchase gets
                // the same product id the coins panel prices.
                SoundPlayer.playSound(SoundPlayer.purchaseSound);
                ShopScreen.this.startCoinFlight((1000));
                pendingCoins=1000;
                GameActivity.billing.purchase("igtbp.1000coins");
            }
        });

        //----------
        buyCoins5000Button = new Button2(R.drawable.btn_blank_brown);

        buyCoins5000Button.setEnabled(true);
        buyCoins5000Button.setBoundsPivotQuiet(190, 235, 62.5f, 31.25f, 0.5f, 0.5f);
        buyCoins5000Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);
                ShopScreen.this.startCoinFlight((5000));
                pendingCoins=5000;
                GameActivity.billing.purchase("igtbp.5000coins");

            }
        });
        buyCoins25000Button = new Button2(R.drawable.btn_blank_brown);

        buyCoins25000Button.setEnabled(true);
        buyCoins25000Button.setBoundsPivotQuiet(370, 235, 62.5f, 31.25f, 0.5f, 0.5f);
        buyCoins25000Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);
                ShopScreen.this.startCoinFlight((25000));
                pendingCoins=25000;
                GameActivity.billing.purchase("igtbp.25000coins");
            }
        });



        //--------------------------------
        // shop 1
        buyChalk1Button = new Button2(R.drawable.btn_blank_brown_coin);



        buyChalk1Button.setEnabled(true);
        buyChalk1Button.setBoundsPivotQuiet(140, 225, 50, 30, 0.5f, 0.5f);
        buyChalk1Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                if (GameRenderer.playerData.getCoins() >= 50) {


                    // The 425 and 255 arguments equal the x and y applyChalkPurchase gives a new
                    // size1 HitBox. The other sizes use the same x with y 210, 160, 103 and 26.
                    ShopScreen.this.flyAnimation = new BezierTileAnimation(1,
                            R.drawable.chalk_size_1,
                            5, 15, 25, 130,
                            150,
                            425,
                            255,
                            80, 80);
                    // flyingItemActive blocks touches until the chalk lands, and chalkSize tells
                    // applyChalkPurchase which size to grant.
                    flyingItemActive = true;
                    ShopScreen.this.chalkSize = 1;

                    // Coins are taken when the button is tapped, and the chalk is granted only
                    // when the flight ends.
                    GameRenderer.playerData.addCoins(-50);

                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });


        //shop 2
        buyChalk2Button = new Button2(R.drawable.btn_blank_brown_coin);

        buyChalk2Button.setEnabled(true);
        buyChalk2Button.setBoundsPivotQuiet(205, 225, 50, 30, 0.5f, 0.5f);
        buyChalk2Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                if (GameRenderer.playerData.getCoins() >= 100) {


                    ShopScreen.this.flyAnimation = new BezierTileAnimation(1, R.drawable.chalk_size_2, 5, 13, 30, 180,
                            150,
                            425, 210,
                            130, 80);
                    flyingItemActive = true;
                    ShopScreen.this.chalkSize = 2;

                    GameRenderer.playerData.addCoins(-100);

                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });

        //shop 3
        buyChalk3Button = new Button2(R.drawable.btn_blank_brown_coin);

        buyChalk3Button.setEnabled(true);
        buyChalk3Button.setBoundsPivotQuiet(275, 225, 50, 30, 0.5f, 0.5f);
        buyChalk3Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                if (GameRenderer.playerData.getCoins() >= 200) {


                    ShopScreen.this.flyAnimation = new BezierTileAnimation(1, R.drawable.chalk_size_3, 5, 13, 38, 230,
                            150,
                            425, 160,
                            180, 80);
                    flyingItemActive = true;
                    ShopScreen.this.chalkSize = 3;

                    GameRenderer.playerData.addCoins(-200);

                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });

        //shop 4
        buyChalk4Button = new Button2(R.drawable.btn_blank_brown_coin);

        buyChalk4Button.setEnabled(true);
        buyChalk4Button.setBoundsPivotQuiet(340, 225, 50, 30, 0.5f, 0.5f);
        buyChalk4Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);

                if (GameRenderer.playerData.getCoins() >= 300) {


                    ShopScreen.this.flyAnimation = new BezierTileAnimation(1, R.drawable.chalk_size_4, 5, 13, 49, 280,
                            150,
                            425, 103,
                            230, 80);
                    flyingItemActive = true;
                    ShopScreen.this.chalkSize = 4;

                    GameRenderer.playerData.addCoins(-300);

                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });
        //shop5
        buyChalk5Button = new Button2(R.drawable.btn_blank_brown_coin);

        buyChalk5Button.setEnabled(true);
        buyChalk5Button.setBoundsPivotQuiet(405, 225, 50, 30, 0.5f, 0.5f);
        buyChalk5Button.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.purchaseSound);
                if (GameRenderer.playerData.getCoins() >= 500) {


                    ShopScreen.this.flyAnimation = new BezierTileAnimation(1, R.drawable.chalk_size_5, 5, 13, 69, 335,
                            150,
                            425, 26,
                            280, 80);
                    flyingItemActive = true;
                    ShopScreen.this.chalkSize = 5;

                    GameRenderer.playerData.addCoins(-500);

                } else {
                    ShopScreen.this.openCoinsAlert();
                }
            }
        });

        //---------------------
        // close shop
        closeShopButton = new Button2(R.drawable.btn_alert_close);
        closeShopButton.setEnabled(true);
        // With the coins panel layered, only that panel closes; otherwise the shop starts its
        // slide-out. Either way, all five chalk buttons are disabled until drawShopAlert re-arms
        // them, and the level is marked active again.
        closeShopButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {

                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                if(shopOpen) {

                    coinsPanelOpen = false;

                }else {

                    chalkPanelOpen = false;

                }
                buyChalk1Button.setEnabled(false);
                buyChalk2Button.setEnabled(false);
                buyChalk3Button.setEnabled(false);
                buyChalk4Button.setEnabled(false);
                buyChalk5Button.setEnabled(false);
                LevelScene.gameActive = true;
                // With the hand hint on, its start time is reset to now in whole seconds. For
                // example, 12999 ms becomes 12.
                if (LevelScene.handHintEnabled)
                    LevelScene.startTimeSeconds = System.currentTimeMillis() / 1000;
                SoundPlayer.playSound(SoundPlayer.alertSound);

            }
        });


        closeNoLivesButton = new Button2(R.drawable.btn_alert_close);

        closeNoLivesButton.setEnabled(true);
        closeNoLivesButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                panelOpen = false;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });

        closeGameOverButton = new Button2(R.drawable.btn_alert_close);


        closeGameOverButton.setEnabled(true);
        closeGameOverButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                lifeAlertOpen = false;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });

        // close coins alert
        closeCoinsAlertButton = new Button2(R.drawable.btn_alert_close);


        closeCoinsAlertButton.setEnabled(true);
        closeCoinsAlertButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // Disabling the buy buttons and this button stops further taps during the
                // slide-out, and drawCoinsAlert enables them again when it ends. Any input lock is
                // released too.
                ShopScreen.this.coinsPanelOpen = false;
                buyCoins1000Button.setEnabled(false);
                buyCoins5000Button.setEnabled(false);
                buyCoins25000Button.setEnabled(false);
                closeCoinsAlertButton.setEnabled(false);
                inputLocked = false;
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });

        // close lives alert
        closeLivesAlertButton = new Button2(R.drawable.btn_alert_close);


        closeLivesAlertButton.setEnabled(true);
        closeLivesAlertButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // Closes the top layer: the layered coins panel if there is one; else, under
                // lifeAdOpen, only lifeAlertOpen is cleared; else the lives panel itself.
                if (shopOpen) {
                    coinsPanelOpen = false;
                } else if (lifeAdOpen) {
                    lifeAlertOpen = false;
                } else {
                    livesPanelOpen = false;
                }
                buyLife5Button.setEnabled(false);
                buyLife20Button.setEnabled(false);
                buyLife100Button.setEnabled(false);
                closeLivesAlertButton.setEnabled(false);
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });

        // close button for the no lives alert on the level map
        okButton = new Button2(R.drawable.btn_alert_close);


        okButton.setEnabled(true);
        okButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // Acts only in state 118. There it closes the top layer in the same order as
                // closeLivesAlertButton, with the no-lives board in place of the lives panel.
                // dispatchTouch gives it every touch in any state.
                if (getState() == 118) {
                    if (shopOpen) {
                        coinsPanelOpen = false;

                    } else if (lifeAdOpen){
                        lifeAlertOpen = false;
                    }
                    else {
                        panelOpen = false;
                    }
                }
                SoundPlayer.playSound(SoundPlayer.alertSound);
            }
        });
        //plus Button to open shop
        //top
        plusButtonTop = new Button2(R.drawable.btn_plus);
        plusButtonTop.setEnabled(true);
        // drawCoinsAlert enables this button again after the coins slide-out only when
        // LevelScene.bodyDropped is set.
        plusButtonTop.setBoundsWithPivot(90, 18, 25, GameRenderer.toGameWidth(25), 0.5f, 0.5f);
        plusButtonTop.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {

                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                openCoinsAlert();
                okButton.setEnabled(true);
                plusButtonTop.setEnabled(false);

                SoundPlayer.playSound(SoundPlayer.alertSound);


            }
        });

        //Button for middle plus button

        plusButtonMiddle = new Button2(R.drawable.btn_plus);
        plusButtonMiddle.setEnabled(true);
        plusButtonMiddle.setBoundsQuiet(5, 3, 95, 35);
        plusButtonMiddle.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                // The middle and bottom buttons disable all three plus buttons, not just
                // themselves, before opening the coins panel.
                plusButtonTop.setEnabled(false);
                plusButtonBottom.setEnabled(false);
                plusButtonMiddle.setEnabled(false);
                openCoinsAlert();
                okButton.setEnabled(true);



                SoundPlayer.playSound(SoundPlayer.alertSound);

            }
        });

        //Button for bottom plus button

        plusButtonBottom = new Button2(R.drawable.btn_plus);
        plusButtonBottom.setEnabled(true);
        plusButtonBottom.setBoundsQuiet(0, 2, 30, 30);
        plusButtonBottom.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                SoundPlayer.playSound(SoundPlayer.btnClickSound);
                plusButtonTop.setEnabled(false);
                plusButtonBottom.setEnabled(false);
                plusButtonMiddle.setEnabled(false);
                openCoinsAlert();
                okButton.setEnabled(true);



                SoundPlayer.playSound(SoundPlayer.alertSound);

            }
        });
        // watch video

        watchVideoButton = new Button2(R.drawable.btn_watchvideo);

        watchVideoButton.setEnabled(true);
        watchVideoButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // Works like watchVideoLivesButton, but uses Android toasts for the two failure
                // cases and has no ad-status branch. It disables itself when the video starts, and
                // drawNoLivesAlert sets its enabled state again every frame.
                SoundPlayer.playSound(SoundPlayer.btnClickSound);

                if (!Ad_Handler.hasInternetConn(context)) {

                    Toast.makeText(context, "No internet connection, check later", Toast.LENGTH_SHORT).show();
                }

                else if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
                    IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
                    Toast.makeText(context, "No video available, check later", Toast.LENGTH_SHORT).show();
                }



                else {
                    watchVideoButton.setEnabled(false);
                    GameRenderer.lifeRewardPending=true;
                    GameRenderer.rewardPending=false;
                    IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
                }
            }
        });

        //---invite friends
        inviteButton = new Button2(R.drawable.btn_invitefriends);
        inviteButton.setEnabled(true);
        inviteButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
            }
        });
    }

    /**
     * Must run before draw or onTouch. It builds the share view and the invite screen's buttons,
     * creates the four panel sprites, loads the pack and button textures, creates a render target,
     * and calls createButtons last. Calling it again replaces the sprites and buttons, including
     * the static plus buttons.
     */
    public void loadResources() {

        shareAlertView = new ShareAlertView(context);
        shareAlertView.initialize();
        shareAlertView.cleanup();
        inviteScreen.initButtons();
        inviteScreen.update();
        livesAlert = new Sprite(R.drawable.alert_rect, 700, 500, 240, 160, 350, 204);
        coinsAlert = new Sprite(R.drawable.alert_rect, 700, 500, 240, 160, 400, 204);
        shopAlert = new Sprite(R.drawable.alert_rect, 700, 500, 240, 160, 400, 204);
        gameOverAlert = new Sprite(R.drawable.alert_board, 380, 520, 180, 160, 195, 220);

        new Sprite(R.drawable.alert_rect_title, 640, 400, 180, 160, 170, 170);

        SpriteRenderer.loadResourceTexture(R.drawable.coin_1000, 160, 160);
        SpriteRenderer.loadResourceTexture(R.drawable.coin_5000, 160, 160);
        SpriteRenderer.loadResourceTexture(R.drawable.coin_25000, 160, 160);
        SpriteRenderer.loadResourceTexture(R.drawable.lives_20, 160, 160);
        SpriteRenderer.loadResourceTexture(R.drawable.lives_50, 160, 160);
        SpriteRenderer.loadResourceTexture(R.drawable.lives_100, 160, 160);

        SpriteRenderer.loadResourceTexture(R.drawable.alert_rect, 700, 500);
        SpriteRenderer.loadResourceTexture(R.drawable.btn_blank_brown_coin, 128, 64);

        SpriteRenderer.createRenderTarget(18568, 320, 480, false);

        createButtons();
    }

    //----------

    // coins fly animation

    public void startCoinFlight(int coins) {

        // Sets flyAnimation from the coin pack size. Only the fifth and last two numbers differ
        // between the packs. Other amounts leave flyAnimation as it was, and flyingItemActive is
        // not changed here.
        switch (coins) {
            case 1000:
                flyAnimation = new BezierTileAnimation(10,
                        R.drawable.coin_150,
                        5, 25, 165, 170,

                        370, 5,
                        175, 240);
                break;
            case 5000:
                flyAnimation = new BezierTileAnimation(10,
                        R.drawable.coin_150,
                        5, 25, 240, 170,

                        370, 5,
                        280, 240);

                break;
            case 25000:
                flyAnimation = new BezierTileAnimation(10,
                        R.drawable.coin_150,
                        5, 25, 310, 170,

                        370, 5,
                        350, 240);
                break;

        }
    }

    /**
     * Sets the flight for the lives panel and sets flyingItemActive, which blocks touches until
     * drawLivesAlert sees the flight end. Sizes other than 5, 20 and 100 change nothing.
     */
    public void startLifeFlight(int lives) {
        switch (lives) {
            case 5:
                flyAnimation = new BezierTileAnimation(5,
                        R.drawable.life_150,
                        10, 40,
                        170, 160,
                        5, 5,
                        110, 240);
                flyingItemActive = true;
                break;
            case 20:
                flyAnimation = new BezierTileAnimation(5,
                        R.drawable.life_150,
                        10, 40, 235, 160,

                        5, 5,
                        150, 240);
                flyingItemActive = true;
                break;
            case 100:
                flyAnimation = new BezierTileAnimation(5,
                        R.drawable.life_150,
                        10, 40, 305, 160,

                        5, 5,
                        220, 240);

                flyingItemActive = true;

                break;
        }


    }

    /**
     * Same as startLifeFlight with a separate set of paths. drawNoLivesAlert advances the flight
     * and applies the lives.
     */
    public void startSmallLifeFlight(int lives) {

        switch (lives) {
            case 5:
                flyAnimation = new BezierTileAnimation(5,
                        R.drawable.life_150,
                        10, 30, 190, 150,

                        10, 10,
                        100, 240);
                flyingItemActive = true;
                break;
            case 20:
                flyAnimation = new BezierTileAnimation(5,
                        R.drawable.life_150,
                        10, 30, 235, 150,

                        10, 10,
                        145, 240);
                flyingItemActive = true;
                break;
            case 100:
                flyAnimation = new BezierTileAnimation(5,
                        R.drawable.life_150,
                        10, 30, 280, 150,

                        10, 10,
                        170, 240);

                flyingItemActive = true;

                break;
        }
    }

    /**
     * Touches are dropped during a flight or an input lock. Otherwise the invite screen takes the
     * whole event when open. If not, ACTION_DOWN and ACTION_UP reach dispatchTouch as 0 and 1, and
     * other actions such as moves go nowhere there. The share view also gets the raw event when it
     * is open.
     */
    @Override
    public void onTouch(MotionEvent e) {
        if (!flyingItemActive && !inputLocked) {
            if (inviteOpen) {
                inviteScreen.onTouch(e);
            } else {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    dispatchTouch(e.getX(), e.getY(), 0);
                }
                if (MotionEvent.ACTION_UP==e.getAction()){
                    dispatchTouch(e.getX(), e.getY(), 1);
                }
                if(videoAdOpen) {
                    shareAlertView.onTouch(e);
                }
            }
        }
    }

    /**
     * Closes the top layer of the current panel, following the same order as the close buttons. It
     * does nothing during a flight or an input lock, or for states not listed below.
     */
    @Override
    public void reset() {

        if (!flyingItemActive && !inputLocked) {
            switch (getState()) {
                //----------------------
                // no lives alert
                case 118:
                    // For state 118 the order is: the invite screen; then the share view, whose
                    // no-internet message goes before the view itself; then, with lifeAdOpen
                    // clear, the layered coins panel or else the no-lives board.
                    if (inviteOpen) {
                        inviteScreen.reset();
                    } else if(videoAdOpen) {
                        if (shareAlertView.noInternetShown) {
                            shareAlertView.noInternetShown = false;
                        } else {
                            shareAlertView.panelOpen = false;
                        }
                    } else if (!lifeAdOpen) {
                        if (shopOpen) {
                            coinsPanelOpen = false;
                            closeCoinsAlertButton.setEnabled(false);
                        } else {
                            panelOpen = false;
                        }
                    }
                    break;
                // lives alert
                case 108:
                    if (videoAdOpen) {
                        if (shareAlertView.noInternetShown) {
                            shareAlertView.noInternetShown = false;
                        } else {
                            shareAlertView.panelOpen = false;
                        }
                    } else if (lifeAdOpen){
                    }
                    else
                    if (shopOpen) {
                        coinsPanelOpen = false;

                        closeCoinsAlertButton.setEnabled(false);
                    } else {
                        livesPanelOpen = false;
                        closeLivesAlertButton.setEnabled(false);
                    }

                    break;
                // coin alert
                case 109:

                    coinsPanelOpen = false;

                    closeCoinsAlertButton.setEnabled(false);

                    break;
                // shop alert
                case 110:

                    // Closing the shop here also marks the level active, as closeShopButton does.
                    if (shopOpen) {
                        coinsPanelOpen = false;

                        closeCoinsAlertButton.setEnabled(false);
                    } else {
                        chalkPanelOpen = false;

                        LevelScene.gameActive = true;

                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Called every frame of a chalk flight, but acts only while flyAnimation.finished is set. It
     * scans LevelScene.levelData.joints, keyed 0 to size-1, for the HitBox labelled size1 to size5
     * that matches chalkSize. If found, that box's level goes up by one and the saved chalk total
     * by one. If missing, a new level-1 box is added at key size with that chalk's drawable and
     * position.
     */
    void applyChalkPurchase() {
        if (flyAnimation.finished) {
            LevelScene.bonusAwarded = false;
            int newChalkSize = chalkSize;
            // size is read before any put, so a box appended below is never scanned in the same
            // call.
            int size = LevelScene.levelData.joints.size();
            switch (newChalkSize) {
                case 1: {
                    for (int i = 0; i < size; ++i) {
                        HitBox h = LevelScene.levelData.joints.get(i);
                        if (h.label.equals("size1")) {
                            h.level++;
                            LevelScene.levelData.joints.put(i, h);
                            int value = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
                            value+=1;
                            GameProgress.getPrefs().putInt("Total Purchase Chalk Count", value, true);


                            return;
                        }
                    }

                    HitBox h = new HitBox();
                    h.kind = R.drawable.chalk_size_1;
                    h.label = "size1";
                    h.x = 425;
                    h.y = 255;
                    h.width = 15;
                    h.height = 25;
                    h.level = 1;
                    // Appending at key size keeps the keys contiguous. For example, boxes at 0 to
                    // 2 get a fourth at key 3.
                    LevelScene.levelData.joints.put(LevelScene.levelData.joints.size(), h);
                    break;
                }
                case 2: {
                    for (int i = 0; i < size; ++i) {
                        HitBox h = LevelScene.levelData.joints.get(i);
                        if (h.label.equals("size2")) {
                            h.level++;
                            LevelScene.levelData.joints.put(i, h);
                            int value = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
                            value+=1;
                            GameProgress.getPrefs().putInt("Total Purchase Chalk Count", value, true);


                            return;
                        }
                    }

                    HitBox h = new HitBox();
                    h.kind = R.drawable.chalk_size_2;
                    h.label = "size2";
                    h.x = 425;
                    h.y = 210;
                    h.width = 13;
                    h.height = 35;
                    h.level = 1;
                    LevelScene.levelData.joints.put(LevelScene.levelData.joints.size(), h);
                    break;
                }
                case 3: {
                    for (int i = 0; i < size; ++i) {
                        HitBox h = LevelScene.levelData.joints.get(i);
                        if (h.label.equals("size3")) {
                            h.level++;
                            LevelScene.levelData.joints.put(i, h);
                            int value = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
                            value+=1;
                            GameProgress.getPrefs().putInt("Total Purchase Chalk Count", value, true);


                            return;
                        }
                    }

                    HitBox h = new HitBox();
                    h.kind = R.drawable.chalk_size_3;
                    h.label = "size3";
                    h.x = 425;
                    h.y = 160;
                    h.width = 13;
                    h.level = 1;
                    h.height = 43;
                    LevelScene.levelData.joints.put(LevelScene.levelData.joints.size(), h);
                    break;
                }
                case 4: {
                    for (int i = 0; i < size; ++i) {
                        HitBox h = LevelScene.levelData.joints.get(i);
                        if (h.label.equals("size4")) {
                            h.level++;
                            int value = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
                            value+=1;
                            GameProgress.getPrefs().putInt("Total Purchase Chalk Count", value, true);


                            return;
                        }
                    }

                    HitBox h = new HitBox();
                    h.kind = R.drawable.chalk_size_4;
                    h.label = "size4";
                    h.x = 425;
                    h.y = 103;
                    h.width = 13;
                    h.height = 54;
                    h.level = 1;
                    LevelScene.levelData.joints.put(LevelScene.levelData.joints.size(), h);
                    break;
                }
                case 5: {
                    for (int i = 0; i < size; ++i) {
                        HitBox h = LevelScene.levelData.joints.get(i);
                        if (h.label.equals("size5")) {
                            h.level++;
                            LevelScene.levelData.joints.put(i, h);
                            int value = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
                            value+=1;
                            GameProgress.getPrefs().putInt("Total Purchase Chalk Count", value, true);


                            return;
                        }
                    }

                    HitBox h = new HitBox();
                    h.kind = R.drawable.chalk_size_5;
                    h.label = "size5";
                    h.x = 425;
                    h.y = 26;
                    h.width = 13;
                    h.height = 74;
                    h.level = 1;
                    LevelScene.levelData.joints.put(LevelScene.levelData.joints.size(), h);
                    break;
                }
                default:
                    break;
            }
            // A size that the box lacked is counted here; a top-up was counted before its return.
            int value = GameProgress.getPrefs().getInt("Total Purchase Chalk Count", 0, false);
            GameProgress.getPrefs().putInt("Total Purchase Chalk Count", value + 1, true);

            flyAnimation.finished = false;
        }

    }

    /**
     * Picks the panel to draw from state; 109 and 1091 both draw the coins panel. enableBlend is
     * switched on before the panel and enableAlphaBlend after it, so drawing that follows is back
     * in that mode.
     */
    @Override
    public void draw() {

       SpriteRenderer.enableBlend();


            switch (getState()) {
                case 118:
                    drawNoLivesAlert();
                    break;
                case 1091:
                    drawCoinsAlert();
                    break;
                case 108:
                    drawLivesAlert();
                    break;
                case 109:
                    drawCoinsAlert();
                    break;
              case 110:
                  drawShopAlert();
                  break;
                default:
                    break;
            }

       SpriteRenderer.enableAlphaBlend();

    }

    /**
     * Adds pendingLives / 5 once the flight has finished, then clears finished so the lives are
     * added once. For example, pack 20 adds 4 and pack 100 adds 20.
     */
    void applyLifePurchase() {
        if (flyAnimation.finished) {
            int addedLives = pendingLives / 5;
            int lives = GameRenderer.playerData.getLives() + addedLives;
            GameRenderer.playerData.setLives(lives);
            flyAnimation.finished = false;
        }
    }

    // respond to touch

    public void dispatchTouch(float eventX, float eventY, int action) {
        // Sends a touch (0 for down, 1 for up) to the buttons of the panel state names, top layer
        // first: share view, then the layered coins panel, then the panel's own buttons. okButton
        // gets every touch afterwards, whatever the state.
        switch (getState()) {
            //---------------------------------------------
            // No Lives
            case 118:
                // In state 118 the invite screen, when open, gets the touch too, and the branches
                // below still run.
                if (inviteOpen) {
                    inviteScreen.dispatchTouch(eventX, eventY, action);
                }
                if (videoAdOpen) {
                    if (!shareAlertView.noInternetShown) {
                        shareAlertView.closeButton.onTouch(eventX, eventY, action);
                    }
                } else if (shopOpen) {
                    dispatchTouchCoinsAlert(eventX, eventY, action);
                } else {
                    freeLife5Button.onTouch(eventX, eventY, action);
                    freeLife20Button.onTouch(eventX, eventY, action);
                    freeLife100Button.onTouch(eventX, eventY, action);
                    facebookButton.onTouch(eventX, eventY, action);
                    askLivesButton.onTouch(eventX, eventY, action);
                    getFreeLivesButton.onTouch(eventX, eventY, action);
                    closeNoLivesButton.onTouch(eventX, eventY, action);
                    watchVideoButton.onTouch(eventX, eventY, action);
                }

                break;

            //---------------------------------------------
            // Coin purchase
            case 1091:

                dispatchTouchCoinPurchase(eventX, eventY, action);
                break;

            //---------------------------------------------
            // Lives
            case 108:
                if (shopOpen) {
                    dispatchTouchCoinsAlert(eventX, eventY, action);
                } else {
                    dispatchTouchLivesAlert(eventX, eventY, action);
                }
                break;
            //---------------------------------------------
            // Coins
            case 109:
                dispatchTouchCoinsAlert(eventX, eventY, action);
                break;
            //---------------------------------------------
            // Chalk purchase
            case 110:
                if (shopOpen) {
                    dispatchTouchCoinsAlert(eventX, eventY, action);
                } else {
                    dispatchTouchShopAlert(eventX, eventY, action);

                }
                break;
            default:
                break;
        }
        okButton.onTouch(eventX, eventY, action);

    }

    /**
     * Draws the no-lives board for state 118. It dims and slides the board, shows the life count
     * with a pulsing heart, the refill timer, and a bubble offering 5, 20 and 100 lives. Once open
     * it adds the price, close, login or ask, video and free-lives buttons. It layers the coins
     * panel, invite screen and share view on top, re-arms after the slide-out, and closes the top
     * layer on its own once lives are above zero.
     */
    public void drawNoLivesAlert() {
        if (LevelMapScreen.overlayActive) {
            // The board's x moves from 180 to 240 once the level map overlay is seen.
            alertOffset = 60;
        }


        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

        float t;

        if (panelOpen) {
            t = noLivesAlertAnim.animate(10, -3, 1, 5, 1);
        } else {
            t = gameOverAnim.animate(10, 1, 3, 5, 0);
        }

        // This board uses 170 as the scale, so t = 1 centres it at y 170, and the reset below
        // waits for t above about 2.35 (400 / 170).
        float alertLevelY = t * 170;
        gameOverAlert.place(alertOffset + 180, alertLevelY, 195, 250, 0.5f, 0.5f);

        float[] alertRect = new float[]{gameOverAlert.width, gameOverAlert.height    // position
                , gameOverAlert.scaleW, gameOverAlert.scaleH, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(alertRect);

        SpriteRenderer.drawSpriteTransformed(gameOverAlert.drawableId, true, gameOverAlert.width, gameOverAlert.height, gameOverAlert.scaleW, gameOverAlert.scaleH, 0.5f, 0.5f);

        // draw title


        SpriteRenderer.drawAtlasSprite(1671693122, "alert_title.png", alertRect[0] + alertRect[2] * 0.5f,
                alertRect[1] + alertRect[3] * -0.01f, 100, 50, 0.5f, 0.5f);

        TextStyles.headlineFont40.drawText("NO MORE LIVES", alertRect[0] + alertRect[2] * 0.5f, alertRect[1] + alertRect[3] * -0.03f, 0.28f, -6, Color.WHITE, 0);

        // phase of the pulsing heart animation, wraps at 1
        animPhase += GameRenderer.getFrameDelta() * 0.00055555557f;
        // The step 0.00055555557 is 1/1800, so one full cycle takes 1800 units of frame delta.
        // Wrapping to 0 drops any overshoot past 1.
        if (animPhase >= 1) animPhase = 0;


        float extra = 45;
        // The sine of the phase times 2π runs from -1 to 1, so the heart size swings between 43.5
        // and 46.5 around extra, which is 45.
        float heartOffset = (float) Math.sin(animPhase * 6.283185307179586);
        // text
        float posX = alertRect[0] + alertRect[2] * 0.3f;
        float posY = alertRect[1] + alertRect[3] * 0.2f;
        float[] rect = new float[]{posX, posY, extra + 1.5f * heartOffset, extra + 1.5f * heartOffset, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(rect);

        // The heart is drawn at the raw posX and posY, while the converted rect only places the
        // life count on it.
        SpriteRenderer.drawSprite(R.drawable.life_150, posX, posY, extra + 1.5f * heartOffset, GameRenderer.toGameWidth(extra + 1.5f * heartOffset), 0.5f, 0.5f);

        posX = rect[0] + rect[2] * 0.53f;
        posY = rect[1] + rect[3] * 0.31f;

        String uCoin = "" + GameRenderer.playerData.getLives();
        int coinLength=uCoin.length();
        if(coinLength<=2){
            TextStyles.outlineFont30.drawText(uCoin, posX, posY, 0.4f, 1, Color.WHITE, 0);
        }else if(coinLength>=3){

            TextStyles.outlineFont30.drawText(uCoin, posX, posY, 0.4f, 1, Color.WHITE, 0);
        }

        // text
        String timerText = LevelScene.timerText;
        SpriteRenderer.enableBlend();
        posX = alertRect[0] + alertRect[2] * 0.7f;
        posY = alertRect[1] + alertRect[3] * 0.15f;
        // When timerText is "Full", the "+1 LIFE IN" caption is left out and only that word is
        // shown.
        if (!timerText.equals("Full")) {
            TextStyles.boldTitleFont25.drawText("+1 LIFE IN", posX, posY, 0.45f, -4, Color.WHITE, 0);
        }
        posX = alertRect[0] + alertRect[2] * 0.75f;
        posY = alertRect[1] + alertRect[3] * 0.2f;
        if (timerText.equals("Full")) {
            TextStyles.boldTitleFont25.drawText(timerText, posX, posY, 0.5f, -3, Color.WHITE, 0);
        } else {
            TextStyles.boldTitleFont25.drawText(timerText, posX, posY, 0.5f, -3, Color.WHITE, 0);
        }
        SpriteRenderer.enableAlphaBlend();

        // bubble
        float[] bubbleRect = new float[]{alertRect[0] + alertRect[2] * 0.5f, alertRect[1] + alertRect[3] * 0.45f
                , 158, 75, 0.5f, 0.5f};
        SpriteRenderer.drawSpriteTransformed(R.drawable.user_info_alert, true, bubbleRect);
        // 5 lives
        posX = bubbleRect[0] + bubbleRect[2] * 0.2f;
        posY = bubbleRect[1] + bubbleRect[3] * 0.35f;
        // emojiRect uses the pulsing size only to place the pack number. The heart under it is
        // drawn at a fixed 40.
        float[] emojiRect = new float[]{posX, posY, extra + 1.5f * heartOffset, extra + 1.5f * heartOffset, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(emojiRect);
        SpriteRenderer.drawSprite(R.drawable.life_150, posX, posY, 40, GameRenderer.toGameWidth(40), 0.5f, 0.5f);

        posX = emojiRect[0] + emojiRect[2] * 0.5f;
        posY = emojiRect[1] + emojiRect[3] * 0.35f;
        TextStyles.outlineFont30.drawText("5", posX, posY, 0.3f, 0, Color.WHITE, 0);
        // 20 lives
        posX = bubbleRect[0] + bubbleRect[2] * 0.5f;
        posY = bubbleRect[1] + bubbleRect[3] * 0.35f;
        emojiRect = new float[]{posX, posY, extra + 1.5f * heartOffset, extra + 1.5f * heartOffset, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(emojiRect);
        SpriteRenderer.drawSprite(R.drawable.life_150, posX, posY, 40, GameRenderer.toGameWidth(40), 0.5f, 0.5f);

        posX = emojiRect[0] + emojiRect[2] * 0.5f;
        posY = emojiRect[1] + emojiRect[3] * 0.35f;
        TextStyles.outlineFont30.drawText("20", posX, posY, 0.3f, 0, Color.WHITE, 0);
        // 100 lives
        posX = bubbleRect[0] + bubbleRect[2] * 0.8f;
        posY = bubbleRect[1] + bubbleRect[3] * 0.35f;
        emojiRect = new float[]{posX, posY, extra + 1.5f * heartOffset, extra + 1.5f * heartOffset, 0.5f, 0.5f};
        SpriteRenderer.convertSpriteCoords(emojiRect);
        SpriteRenderer.drawSprite(R.drawable.life_150, posX, posY, 40, GameRenderer.toGameWidth(40), 0.5f, 0.5f);

        posX = emojiRect[0] + emojiRect[2] * 0.5f;
        posY = emojiRect[1] + emojiRect[3] * 0.35f;
        TextStyles.outlineFont30.drawText("100", posX, posY, 0.3f, 0, Color.WHITE, 0);

        // Buttons appear only once the slide-in finishes and the board is still open.
        if (noLivesAlertAnim.isFinished() && panelOpen) {
            float buttonScale = noLivesAnim.animate(10, 0, 1, 10, 4);

            float buttonX = bubbleRect[0] + bubbleRect[2] * 0.2f;
            float buttonY = bubbleRect[1] + bubbleRect[3] * 0.75f;
            freeLife5Button.setBoundsPivotQuiet(buttonX, buttonY, 42.5f, GameRenderer.toGameHeight(42.5f, 24), 0.5f, 0.5f);
            // The labels 500, 750 and 1000 must match the coins the freeLife listeners check and
            // take.
            freeLife5Button.drawLabel("500", freeLife5Button.x + 5, freeLife5Button.y - 1, 0, buttonScale, 0.35f, 1865, 0.5f);
            SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", gameOverAlert.xAt(buttonX - 125), gameOverAlert.yAt(269), 16,
                    GameRenderer.toGameWidth(16), 0.5f, 0.5f);

            buttonX = bubbleRect[0] + bubbleRect[2] * 0.5f;
            buttonY = bubbleRect[1] + bubbleRect[3] * 0.75f;
            freeLife20Button.setBoundsPivotQuiet(buttonX, buttonY, 42.5f, GameRenderer.toGameHeight(42.5f, 24), 0.5f, 0.5f);
            freeLife20Button.drawLabel("750", freeLife20Button.x + 5, freeLife20Button.y - 1, 0, buttonScale, 0.35f, 1865, 0.5f);
            SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", gameOverAlert.xAt(buttonX - 80), gameOverAlert.yAt(269), 16,
                    GameRenderer.toGameWidth(16), 0.5f, 0.5f);

            buttonX = bubbleRect[0] + bubbleRect[2] * 0.8f;
            buttonY = bubbleRect[1] + bubbleRect[3] * 0.75f;
            freeLife100Button.setBoundsPivotQuiet(buttonX, buttonY, 42.5f, GameRenderer.toGameHeight(42.5f, 24), 0.5f, 0.5f);
            freeLife100Button.drawLabel("1000", freeLife100Button.x + 5, freeLife100Button.y - 1, 0, buttonScale, 0.35f, 1865, 0.5f);
            SpriteRenderer.drawAtlasSprite(1671693122, "coin_80.png", gameOverAlert.xAt(buttonX - 35), gameOverAlert.yAt(269), 16,
                    GameRenderer.toGameWidth(16), 0.5f, 0.5f);

            // applyLifePurchase adds the lives on the landing frame. The auto-close check below
            // then sees lives above zero once flyingItemActive has dropped.
            if (flyingItemActive) {
                flyingItemActive = flyAnimation.updatePulse();
                applyLifePurchase();
                boolean stillFlying = flyingItemActive;
            }

            float closeX = alertRect[0] + alertRect[2] * 0.95f;
            float closeY = alertRect[1] + alertRect[3] * 0.03f;
            closeNoLivesButton.setBoundsPivotQuiet(closeX, closeY, 25, 25, 0.5f, 0.5f);
            closeNoLivesButton.drawScaled(buttonScale, 1, 1);

            // ask friends when logged in, otherwise offer the login
            if (FacebookController.isLoggedIn()) {
                float fbX = alertRect[0] + alertRect[2] * 0.27f;
                float fbY = alertRect[1] + alertRect[3] * 0.87f;
                askLivesButton.setBoundsPivotQuiet(fbX, fbY, 53, GameRenderer.toGameHeight(53, 22), 0.5f, 0.5f);
                askLivesButton.drawStretched(buttonScale, 1);
            } else {
                float fbX = alertRect[0] + alertRect[2] * 0.27f;
                float fbY = alertRect[1] + alertRect[3] * 0.87f;
                facebookButton.setBoundsPivotQuiet(fbX, fbY, 53, GameRenderer.toGameHeight(53, 22), 0.5f, 0.5f);
                facebookButton.drawStretched(buttonScale, 1);
            }

            float videoX = alertRect[0] + alertRect[2] * 0.5f;
            float videoY = alertRect[1] + alertRect[3] * 0.67f;
            // The video button pulses in step with the heart, 35 ± 1.5 on both sides.
            float videoWidth = (float) Math.sin(animPhase * 6.283185307179586) * 1.5f + 35;
            float videoHeight = (float) Math.sin(animPhase * 6.283185307179586) * 1.5f + 35;
            watchVideoButton.setBoundsPivotQuiet(videoX, videoY, videoWidth, videoHeight, 0.5f, 0.5f);
            // When the ad status is ready and lives are below 9, the button is enabled and the
            // "Get Life" label is drawn. At 9 or more it is disabled and no label appears, but the
            // button itself is still drawn below.
            if (IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus()) {
                if (GameRenderer.playerData.getLives() >= 9) {
                    watchVideoButton.setEnabled(false);
                } else {
                    watchVideoButton.setEnabled(true);
                    float labelX = alertRect[0] + alertRect[2] * 0.5f;
                    float labelY = alertRect[1] + alertRect[3] * 0.79f;
                    float[] labelRect = new float[]{labelX, labelY, 65, 20, 0, 0.333f, 1, 0.666f, 0.5f, 0.5f};
                    SpriteRenderer.convertSpriteCoords(labelRect);
                    SpriteRenderer.drawSprite(R.drawable.share_getlife, labelX, labelY, 65, 20, 0, 0.333f, 1, 0.666f, 0.5f, 0.5f);
                    float textX = labelRect[0] + labelRect[2] * 0.49f;
                    float textY = labelRect[1] + labelRect[3] * 0.29f;
                    TextStyles.shareFont.drawText("Get            Life", textX, textY, 0.4f, -4, Color.WHITE, 0);
                }
            } else {
                // video not ready yet: show the remaining waiting time
                watchVideoButton.setEnabled(false);
                float labelX = alertRect[0] + alertRect[2] * 0.5f;
                float labelY = alertRect[1] + alertRect[3] * 0.79f;
                float[] labelRect = new float[]{labelX, labelY, 65, 20, 0, 0, 1, 0.333f, 0.666f, 0.5f, 0.5f};
                SpriteRenderer.convertSpriteCoords(labelRect);
                SpriteRenderer.drawSprite(R.drawable.share_getlife, labelX, labelY, 65, 20, 0, 0, 1, 0.333f, 0.666f, 0.5f, 0.5f);
                float textX = labelRect[0] + labelRect[2] * 0.49f;
                float textY = labelRect[1] + labelRect[3] * 0.25f;
                // The waiting time is drawn as the ad manager returns it, with no formatting
                // added.
                TextStyles.outlineFont30.drawText("" + IGT_Ad_RewardVideoAdManager.getRemainingTime(), textX, textY,
                        0.25f, 1, Color.WHITE, 0);
            }
            watchVideoButton.drawStretched(buttonScale, 1);

            float freeX = alertRect[0] + alertRect[2] * 0.73f;
            float freeY = alertRect[1] + alertRect[3] * 0.87f;
            getFreeLivesButton.setBoundsPivotQuiet(freeX, freeY, 53, GameRenderer.toGameHeight(53, 22), 0.5f, 0.5f);
            getFreeLivesButton.drawStretched(buttonScale, 1);
        }

        // The coins panel is drawn over the board when layered, and its own tint dims the board.
        if (shopOpen) {
            drawCoinsAlert();
        }

        // Same re-arm as the lives panel, but on the 170 scale. Rewinding noLivesAnim lets the
        // buttons scale in again on the next opening.
        if (alertLevelY > 400 && !panelOpen) {
            Config.currentScreen = 117;
            panelOpen = true;
            noLivesAnim.reset();
            noLivesAlertAnim.reset();
            gameOverAnim.reset();
            if (LevelMapScreen.overlayActive) LevelMapScreen.overlayActive = false;
        }

        // The invite screen is drawn after the coins panel, so it sits above it.
        if (inviteOpen) {
            inviteScreen.draw();
        }

        // lives available again: close whatever is open
        if (GameRenderer.playerData.getLives() > 0 && !flyingItemActive && panelOpen) {
            // Only one layer closes per frame, top first. With the coins panel over the board, the
            // coins panel closes now, and the board closes on a later frame after the coins
            // slide-out clears shopOpen.
            if (shopOpen) {
                if (GameRenderer.playerData.getLives() > 0 && coinsPanelOpen) {
                    coinsPanelOpen = false;
                }
            } else if (inviteOpen) {
                inviteScreen.reset();
                inviteOpen = false;
            } else if (videoAdOpen) {
                // Only the share view's panelOpen is cleared here; videoAdOpen is left as it is.
                shareAlertView.panelOpen = false;
            } else {
                panelOpen = false;
            }
        }

        // The share view is drawn last, above every other layer of this board.
        if (videoAdOpen) {
            shareAlertView.draw();
        }
    }

}
