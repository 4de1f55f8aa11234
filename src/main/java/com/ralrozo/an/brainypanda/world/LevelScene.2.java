package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.an.libigtworld2d.IGT2DImgInfo;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2DShape;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import core.common.app.base.paint.Brush;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;
import app.gl.shader.TextRenderer2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LevelScene {
    public PointF dragPoint2;

    int buildWidth;
    int buildHeight;
    float buttonFontSize;
    public boolean isTimeUp = false;

    boolean bonusRoundEnabled = false;

    boolean challengeIn = true;
    long challengeStartTime;
    boolean rewardPending = true;
    String playerName = "Bob";
    int coinReward = 5;

    boolean adsLoaded;
    com.ralrozo.an.brainypanda.ui.Button2 leftButton;
    com.ralrozo.an.brainypanda.ui.Button2 continueButton;
    public static boolean hasWater;
    public static boolean adLoading;
    public float minX, maxX, minY, maxY;
    public static boolean handHintEnabled = false;
    public static long startTimeSeconds = 0;

    float dialogScale;
    public HashMap<Integer, LinkedHashMap> bodyGroups = new HashMap<Integer, LinkedHashMap>();
    LinkedHashMap<Integer, Point> bodyBounds = new LinkedHashMap<Integer, Point>();

    public boolean boosted = false;
    public ArrayList<PointF> pathPoints;
    com.ralrozo.brainypanda.ui.BoardData levelShape;
    ArrayList<PointF> chalkPoints = new ArrayList<PointF>();

    public static boolean gameActive;
    public float accumulator;
    public int lastBodyId;
    public static int lastBodyId2;
    Brush canvas;
    Brush grassBrush;
    Brush autumnBrush;
    Brush treeBrush;
    Brush greenBrush;
    Brush waterBrush;
    Brush lifeSprite;

    private Context context;
    Brush alphaBrush;

    boolean isDone = false;

    float loadProgress;
    int coinCount;
    int cellCols;
    int cellRows;
    int bodyIndex;

    int level;

    float gw, gh;

    public IGTWorld2D world;
    IGT2D_Body[] bodies;
    Tween enterAnim;
    Tween buttonHint;
    Tween speakerAnim;
    Tween bounceAnimA;
    Tween challengeInAnim, challengeOutAnim;
    Tween rewardSlideAnim, rewardFadeAnim;
    public static com.ralrozo.an.brainypanda.ui.Button2 audioController;
    PointF center = new PointF();
    ShaderManager shader = new ShaderManager();
    boolean isFailing;
    boolean canPlay = true;

    /**
     * Draws the exit or lose-a-life dialog each frame. While canPlay is true, enterAnim drives
     * dialogScale; once canPlay is false, buttonHint drives it. Every y coordinate below is
     * multiplied by dialogScale, so the whole dialog slides vertically with the animation.
     */
    void updateExitDialog() {

        if (canPlay)
            this.dialogScale = this.enterAnim.animate(10.0f, 0.0f, 1.0f, 5.0f, 1);
        else
            this.dialogScale = this.buttonHint.animate(10.0f, 1.0f, 3.0f, 5.0f, 0);

        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
        float dialogY = this.dialogScale * 155.0F;

        SpriteRenderer.enableBlend();
        // The branch order sets precedence: adLoading wins over isFailing, which wins over isDone.
        // bonusRoundEnabled suppresses both life-loss warnings and falls through to the plain exit
        // prompt.
        if (adLoading) {
            SpriteRenderer.drawCenteredSprite(R.drawable.alert_square, 240, dialogY, 140, 100);
            TextRenderer2.drawText2("Are you sure", 240.0F, dialogScale * 130.0F, 0.35f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("want to exit level", 240.0F, dialogScale * 144.0F, 0.35f, 0, TextStyles.greenPaint30, 2);

            //No Button
            leftButton.setBoundsPivotQuiet(210.0F, dialogScale * 193.0F, 50.0F, 22.0F, 0.5F, 0.5F);
            leftButton.drawLabel("No", leftButton.x, leftButton.y - 3.0F, 0, buttonFontSize, 0.5f, 1866,  0.5f);

            //Yes button
            continueButton.setBoundsPivotQuiet(270.0F, dialogScale * 193.0F, 50.0F, 22.0F, 0.5F, 0.5F);
            continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 3.5F, 0, buttonFontSize, 0.5f, 1866,  0.5f);

        } else if (isFailing && !bonusRoundEnabled) {
            SpriteRenderer.drawSprite(R.drawable.alert_square, 240.0F, dialogScale * 160.0F, 150.0F, 152.0F, 0.5F, 0.5F);
            TextRenderer2.drawText2("You'll Lose 1 life", 240.0F, dialogScale * 155.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("if you retry", 240.0F, dialogScale * 165.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            //Top Heart and -1
            SpriteRenderer.drawSprite(R.drawable.life_lose, 240, dialogScale * 130, 50, 50, 0.5F, 0.5F);
            TextStyles.headlineFont40.drawString("-1", 240,  dialogScale * 123, 0.4F, 0.0F, Color.rgb(255, 255, 255), 0);

            // The buttons appear only after the opening animation has reached full scale, so they
            // cannot be pressed while the dialog is still sliding in.
            if (this.dialogScale >= 1.0f) {
                //No Button
                leftButton.setBoundsPivotQuiet(205.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                leftButton.drawLabel("No", leftButton.x, leftButton.y - 2.0F, 0, buttonFontSize, 0.5f, 1865,  1.0f);

                //Yes button
                continueButton.setBoundsPivotQuiet(275.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 2.5F, 0, buttonFontSize, 0.5f, 1865,  1.0f);
            }
        } else if (isDone && !bonusRoundEnabled) {
            SpriteRenderer.drawSprite(R.drawable.alert_square, 240.0F, dialogScale * 160.0F, 150.0F, 152.0F, 0.5F, 0.5F);
            TextRenderer2.drawText2("You'll Lose 1 life", 240.0F, dialogScale * 155.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("if you quit", 240.0F, dialogScale * 165.0F, 0.3f, 0, TextStyles.greenPaint30, 2);
            //Top Heart and -1
            SpriteRenderer.drawSprite(R.drawable.life_lose, 240, dialogScale * 130, 50, 50, 0.5F, 0.5F);
            TextStyles.headlineFont40.drawString("-1", 240,  dialogScale * 123, 0.4F, 0.0F, Color.rgb(255, 255, 255), 0);

            if (this.dialogScale >= 1.0f) {
                //No Button
                leftButton.setBoundsPivotQuiet(205.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                leftButton.drawLabel("No", leftButton.x, leftButton.y - 2.0F, 0, buttonFontSize, 0.5f, 1865,  1.0f);

                //Yes button
                continueButton.setBoundsPivotQuiet(275.0F, dialogScale * 200.0F, 50.0F, 25.0F, 0.5F, 0.5F);
                continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 2.5F, 0, buttonFontSize, 0.5f, 1865,  1.0f);
            }
        } else {
            SpriteRenderer.drawCenteredSprite(R.drawable.alert_square, 240, dialogY, 140, 100);
            TextRenderer2.drawText2("Are you sure", 240.0F, dialogScale * 130.0F, 0.35f, 0, TextStyles.greenPaint30, 2);
            TextRenderer2.drawText2("want to exit level", 240.0F, dialogScale * 144.0F, 0.35f, 0, TextStyles.greenPaint30, 2);

            //No Button
            leftButton.setBoundsPivotQuiet(210.0F, dialogScale * 193.0F, 50.0F, 25.0F, 0.5F, 0.5F);

            leftButton.drawLabel("No", leftButton.x, leftButton.y - 3.0F, 0, buttonFontSize, 0.5f, 1866,  0.5f);


            //Yes button
            continueButton.setBoundsPivotQuiet(270.0F, dialogScale * 193.0F, 50.0F, 25.0F, 0.5F, 0.5F);

            continueButton.drawLabel("Yes", continueButton.x, continueButton.y - 3.5F, 0, buttonFontSize, 0.5f, 1866,  0.5f);
        }
        SpriteRenderer.enableAlphaBlend();

        // The closing animation has finished: back to the level
        if (this.buttonHint.isFinished() && !canPlay) {
            hasWater = false;
            canPlay = true;
            isFailing = false;
            gameActive = true;
            if (handHintEnabled)
                startTimeSeconds = System.currentTimeMillis() / 1000;
            this.enterAnim.reset();
            this.buttonHint.reset();
            LevelScene scene = GameState.gameState;
            audioController.setEnabled(true);

            if (isTimeUp) {
                isTimeUp = false;
            }

        }
    }

    public void drawPoints() {

        if (levelShape != null) {
            // Only the first levelShape.level paths are drawn. A map index other than 0 to 3 draws
            // nothing.
            for (int i = 0; i < levelShape.level; i++) {
                PointF[] points = levelShape.pathPoints.get(i);
                switch (LevelMapScreen.getMapIndex()) {
                    case 0:
                        SpriteRenderer.drawPolyline(points, lifeSprite, 3);
                        break;
                    case 1:
                        SpriteRenderer.drawPolyline(points, greenBrush, 4);
                        break;
                    case 2:
                        SpriteRenderer.drawPolyline(points, autumnBrush, 4);
                        break;
                    case 3:
                        SpriteRenderer.drawPolyline(points, grassBrush, 3);
                        break;
                }
            }
        }
    }

    public void drawSketch() {
        if (pathPoints != null) {
            SpriteRenderer.drawPolylineWithCaps(pathPoints.toArray(new PointF[pathPoints.size()]), canvas, 3, 5, 3);
        }
    }

    public void drawTail() {
        if (pathPoints != null) {
            PointF[] pts = new PointF[2];
            try {
                // An empty pathPoints makes get(-1) throw. The catch then skips the tail for that
                // frame.
                pts[0] = pathPoints.get(pathPoints.size() - 1);
                pts[1] = dragPoint2;
                SpriteRenderer.drawPolylineWithCaps(pts, alphaBrush, 3, 5, 3);
            } catch (Exception e) {
            }
        }
    }


    public void drawBodies() {
        // Physics y points up and the screen is 320 high, so every y is drawn as 320 - y and the
        // angle is negated to match the flip.
        for (int i = 0; i < this.bodies.length; i++) {

            IGT2D_Body b = this.bodies[i];
            if (b != null) {
                int id = b.getId();
                // These are written for every non-null body, including skipped ones. After the
                // loop they hold the id of the last non-null body in the array.
                lastBodyId = id;
                lastBodyId2 = id;

                // The panda body is always skipped here.
                if (id != com.ralrozo.an.brainypanda.model.PandaJumpController.pandaBodyId && (b.isVisible() || b.isActive())) {
                    IGT2D_GameInfo gi = b.getGameInfo();
                    if (gi != null) {
                        IGT2DImgInfo imgInfo = gi.getImageArray();
                        Entity e = ObjectRegistry.getObject(b.getId());
                        if (e != null)  //frameIndex 4 or 1 is not drawn
                        {
                            if (e.frameIndex == 4 || e.frameIndex == 1)
                                continue;
                        }

                        if (imgInfo != null) {

                            IGT2DShape s = b.getBoundingShape();
                            float w = s.getBox().getBoxSize().getFWidth();
                            float h1 = s.getBox().getBoxSize().getFHeight();

                            float xt = b.getCenter().getFX();
                            float yt = b.getCenter().getFY();


                            float angle = b.getAngle();
                            // Bodies with a stored size are drawn by id at that size
                            if (bodyBounds.containsKey(b.getId())) {
                                Point pt = bodyBounds.get(b.getId());

                                float actualWidth = pt.x;
                                float actualHeight = pt.y;

                                // Ray hits are checked only on 3-column boards, and only for
                                // bodies that have a stored size.
                                if (cellCols == 3)
                                    checkRayHit(b);
                                SpriteRenderer.beginDrawing();
                                SceneRenderer.rotateAroundPoint(b.getCenter().getFX(), 320.0F - b.getCenter().getFY(),
                                        0, -b.getAngle(), 0, 0, 1f);
                                SpriteRenderer.drawSpriteTinted(b.getId(), 0x408, b.getCenter().getFX(), 320.0F - (b.getCenter().getFY() + 6), (actualWidth + 20) / 2, (actualHeight + 20) / 2, 0.5f, 0.5f);
                                SpriteRenderer.endDrawing();
                            }

                            // This is the exact complement of the branch above, so each body is
                            // drawn at most once.
                            if (!bodyBounds.containsKey(b.getId())) {
                                SpriteRenderer.beginDrawing();
                                SceneRenderer.rotateAroundPoint(xt, 320.0F - yt, 0, -angle, 0, 0, 1);
                                SpriteRenderer.drawSprite(imgInfo.getImgId(), xt, 320.0F - yt, w, h1, 0, 0, 1, 1, 0.5f, 0.5f);
                                SpriteRenderer.endDrawing();
                            }
                        }
                    }
                }
            }
        }
    }


    public void drawChallengeComplete() {
        // The banner runs as a cycle. It slides in, then the coin reward animates for 1.5 s, then
        // it slides out, and all state is reset for the next showing.
        float scale;
        if (challengeIn)
            scale = challengeInAnim.animate(10, 0, 1, 10, 4);
        else
            scale = challengeOutAnim.animate(10, 1, -5, 10, 4);
        SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);

        float[] f = new float[6];
        f[0] = 240;
        f[1] = scale * 30;
        f[2] = 165;
        f[3] = 104;
        f[4] = .5f;
        f[5] = .5f;
        // convertSpriteCoords rewrites f in place. The banner and both text lines use the
        // converted f[1], not scale * 30.
        SpriteRenderer.convertSpriteCoords(f);
        SpriteRenderer.drawSprite(R.drawable.chain_bar, 240, f[1], 165, 104, .5f, 0.5f);
        // Only the first space-separated word of playerName is shown. It uses the bitmap font only
        // if every char is printable ASCII, from 33 to 126. An empty first word, such as from a
        // leading space, leaves isAscii false and goes to TextRenderer2.
        char[] input = playerName.split(" ")[0].toCharArray();
        boolean isAscii = false;
        for (int i = 0; i < input.length; i++) {
            if (input[i] > 32 && input[i] <= 126) {   //Printable ASCII from '!' to '~'
                isAscii = true;
            } else {
                isAscii = false;
                break;
            }
        }
        if (isAscii)
            TextStyles.smallFont20.drawString(playerName.split(" ")[0].trim() + "'s", f[0] + f[2] * 0.5f, f[1] + f[3] * 0.6f, 0.5f, -4f, Color.WHITE, 0);
        else
            TextRenderer2.drawText2(playerName.split(" ")[0].trim() + "'s", f[0] + f[2] * 0.5f, f[1] + f[3] * 0.6f, 0.5f, 0, TextStyles.poetsenPaint, 1);

        TextStyles.smallFont20.drawString("Challenge Completed", f[0] + f[2] * 0.5f, f[1] + f[3] * 0.72f, 0.5f, -4f, Color.WHITE, 0);
        // The reward timer starts only after the slide-in finishes, and rewardPending makes sure
        // this happens once per cycle.
        if (challengeInAnim.isFinished() && rewardPending) {
            challengeStartTime = System.currentTimeMillis();
            rewardPending = false;
        }
        float coinsY = 0;
        int alphaFade = 0;
        if (!rewardPending) {
            // The coins rise from y 280 to 200 while alpha fades from 255 to 0.
            coinsY = this.rewardSlideAnim.animate(10, 280, 200, 10, 30);
            alphaFade = (int) this.rewardFadeAnim.animate(10, 255, 0, 10, 30);
            TextStyles.boldTitleFont25.drawString("+ " + coinReward + " Coins", 240, coinsY, 0.8f, -4f, Color.argb(alphaFade, 255, 255, 255), 0);
        }
        // This check comes before the timer check. Once the reset sets rewardPending back to true,
        // the timer check cannot immediately trigger another slide-out.
        if (challengeOutAnim.isFinished() && !challengeIn) {
            challengeInAnim.reset();
            challengeOutAnim.reset();
            rewardSlideAnim.reset();
            rewardFadeAnim.reset();
            challengeIn = true;
            rewardPending = true;
            adsLoaded = false;
        }
        if (System.currentTimeMillis() - challengeStartTime > 1500 && !rewardPending) {
            challengeIn = false;
        }
    }

    public void resetButtons() {
        hasWater = true;
        leftButton.setEnabled(true);
        continueButton.setEnabled(true);
    }

    // Bounding box of the points in lb; center is set to its middle
    public void computeBounds(LinkedHashMap<Integer, IGT2DPoint> lb, int i) {
        // Nothing happens unless bodyGroups has key i. Points are read by keys 0 to size-1, and
        // missing keys give null and are skipped. The sentinels assume coordinates between 0 and
        // 10000. For x values 100 and 300, center.x is 200. An empty lb leaves the sentinels in
        // place, so center becomes (5000, 5000).
        IGT2DPoint bodyCenter = new IGT2DPoint();
        if (this.bodyGroups.containsKey(i)) {

            maxX = 0;
            maxY = 0;
            minX = 10000;
            minY = 10000;
            for (int a = 0; a < lb.size(); a++) {
                bodyCenter = lb.get(a);
                if (bodyCenter != null)
                    if (bodyCenter.getFX() > maxX) {
                        maxX = bodyCenter.getFX();
                    }
                if (bodyCenter != null)
                    if (bodyCenter.getFX() < minX) {
                        minX = bodyCenter.getFX();
                    }
                if (bodyCenter != null && bodyCenter.getFY() > maxY) {
                    maxY = bodyCenter.getFY();
                }
                if (bodyCenter != null && bodyCenter.getFY() < minY) {
                    minY = bodyCenter.getFY();
                }
            }

            center.x = minX + ((maxX - minX) / 2);
            center.y = minY + ((maxY - minY) / 2);
        }
    }
}
