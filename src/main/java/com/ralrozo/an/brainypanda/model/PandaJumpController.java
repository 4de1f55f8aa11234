/*
 * Steers a physics-backed panda body, picks its jumps and draws it. Each update reads the body's
 * center from the 2D world, looks for moving bodies striking it from above, and marks platforms
 * reached. It then runs one routine chosen by mode: halt on contact, launch upward, or the travel
 * logic that times stalls and tries preset, aimed and fallback jumps. Jump choices come from ray
 * fans around the center (rayCastCircle, rayCastArc) and a stepped trajectory (projectPoint),
 * tested against the registered platform slots. render draws the frame chosen by the static
 * animState and three LevelScene flags. init must run first: it creates the body, the sprites and
 * the scratch buffers the other methods reuse.
 */
package com.ralrozo.an.brainypanda.model;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.effect.PandaSprite;
import com.ralrozo.an.brainypanda.world.Badge;
import com.ralrozo.an.brainypanda.world.Entity;
import com.ralrozo.an.brainypanda.world.LevelScene;
import com.ralrozo.an.brainypanda.world.ObjectRegistry;
import com.ralrozo.an.brainypanda.world.ScoredItem;
import com.ralrozo.an.brainypanda.world.SoundPlayer;
import com.ralrozo.an.brainypanda.world.WorldCache;
import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2DShape;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGameInfo;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import com.ralrozo.an.libigtworld2d.IIGT2DPoint;
import com.ralrozo.an.libigtworld2d.libigtworld2d;

import app.gl.sprite.SceneRenderer;
import app.gl.sprite.SpriteRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PandaJumpController {

    /**
     * Values of animState read by render's switch. The values 0 and 2 are used as bare literals: 0
     * draws the hiStage gestures and 2 is the jump-charge state set by tryJumpToHit.
     */
    private static final int ANIM_IDLE = 1;
    private static final int ANIM_WALK = 3;
    private static final int ANIM_HEAD_BONK = 6;
    private static final int ANIM_JUMP_ROLL = 12;
    private static final int ANIM_BUTTON_TAP = 15;
    private static final int ANIM_CRAWL = 16;
    private static final int ANIM_CRAWL_AFTER_JUMP = 17;
    private static final int ANIM_ROLL = 18;
    private static final int ANIM_TIMED_OUT = 19;
    private static final int ANIM_LANDING = 20;
    private static final int ANIM_JUMP_POSE = 21;
    private static final int ANIM_PRE_CRAWL = 22;
    private static final int ANIM_ALMOST_TIMED_OUT = 23;
    /**
     * Subtracted from the center x to place most 48x49 panda frames in render. The same amount
     * appears as a literal in intersectsBounds and in the head-bonk drawing.
     */
    private static final float BODY_X_OFFSET = 4.0429688f;
    /**
     * Launch speed for the aimed jump in tryJumpToHit and for the trial arcs in findJumpAngle.
     * Both must use the same value, or the arc that findJumpAngle checks is not the one the body
     * flies.
     */
    private static final float MOVE_SPEED = 80f;

    /**
     * Static and pre-decremented by every canJump call, which fails while the result is still
     * positive. After it is set to 5 the next four calls see 4, 3, 2 and 1 and return false; the
     * fifth sees 0 and goes on.
     */
    static int jumpCooldown = -1;
    /**
     * Static state shared with other classes: the update paths write it and render switches on it
     * each frame.
     */
    public static int animState;
    /**
     * Id of this panda's body, set in init. Both ray fans drop any hit on this id, so the panda's
     * own circle never counts as an obstacle.
     */
    public static int pandaBodyId;
    /**
     * Parity picks the frames in render's jump-roll state: even draws the rolling cycle, odd draws
     * altSprite's pickup frames. tryJumpToHit sets it to 3 when a staged jump is released.
     */
    public static int animFlip;
    public static PandaSprite altSprite;
    /**
     * Gate for a staged jump: tryJumpToHit applies the prepared velocity only once this is true.
     * Several render states clear it again.
     */
    public static boolean jumpReleased;
    /**
     * When true, updateFlight pushes the body to the right with a small upward component while it
     * walks or crawls.
     */
    public static boolean windEnabled;
    /**
     * Set by checkPlatforms when the platform with index 1, 2 or 3 is reached. While any of them
     * is set, updateFlight shows the jump roll instead of walking.
     */
    public static boolean itemOneTaken = false;
    public static boolean itemTwoTaken = false;
    public static boolean itemThreeTaken = false;
    /**
     * Chooses which gesture frames render's state 0 draws; values 0 through 5 draw something,
     * others draw nothing.
     */
    public static int hiStage = 0;
    /**
     * Set by travel when no downward ray finds ground, and cleared once ground is found. While set
     * it keeps the stall timer of travel active even during a crawl jump.
     */
    public static boolean crawlCut = false;
    public static boolean crawlCounter = false;
    /**
     * Scratch vectors created in init and reused every frame. The value and score fields carry x
     * and y throughout this class.
     */
    ScoredItem tempA;
    ScoredItem tempB;
    /**
     * Paired buffers used by findJumpAngle and checkAbove. rayResults holds 360 entries, enough
     * for a full one-degree fan over the right half.
     */
    int[] rayCounts;
    BodyState[] rayResults;
    ScoredItem projected;
    ScoredItem scaledVel;
    boolean[] distFlag;
    ScoredItem stepVector;
    public boolean ready;
    IGT2D_Body[] bodies;
    /**
     * True after the fallback hop in travel. It keeps the stall-driven kick and the high jump from
     * firing, and switches the timeouts to the in-air ladder.
     */
    boolean inAir;
    PandaSprite rollSprite;
    PandaSprite walkSprite;
    PandaSprite walkAltSprite;
    PandaSprite crawlSprite;
    PandaSprite jumpSprite;
    PandaSprite blastSprite;
    PandaSprite gestureSprite;
    PandaSprite turnSprite;
    public PandaSprite soulSprite;
    public int layerIndex;
    boolean hasRecordedHit;
    public boolean keyCaught;
    /**
     * Set after an upward launch. The next canJump passes only when the nearest ray hit is closer
     * than 13, and that pass clears the flag.
     */
    boolean pendingDrop;
    boolean jumpReady;
    boolean mirrored;
    public int mode;
    IGTWorld2D world;
    public IGT2D_Body body;
    /**
     * Seven jump presets built in init. Each map holds "JUMPVELOCITY", whose rgb entries 1 and 2
     * give vx and vy, and "JUMPANGLE", whose id gives degrees. The travel loops start at index 1,
     * so entry 0 is never tried.
     */
    ArrayList<HashMap<String, ColorSet>> table;
    /**
     * Time in milliseconds when travel last saw the body advance in x; all stall and air timeouts
     * are measured from it.
     */
    public long lastMoveTime;
    /**
     * Platforms keyed by their index. canJump, tryJumpToHit and checkJumpAngle consider only keys
     * below 100, while checkPlatforms checks every active slot.
     */
    HashMap<Integer, Slot> slots;
    /**
     * Rightmost x recorded by travel; the body counts as moving only while its x exceeds this
     * value.
     */
    float lastStillX;
    Random random;
    float lastX;
    IGT2DShape bodyShape;
    RectF tempRect;
    /**
     * Preset angle in degrees under test in travel's preset loops; it holds its last value when
     * lockedJump is set.
     */
    int jumpAngle;
    ScoredItem centerCopy;
    /**
     * Result of the straight-up check in tryJumpToHit. It is recomputed only while no jump is
     * staged, so a staged jump keeps the earlier verdict.
     */
    boolean canJumpUp2;
    ScoredItem targetPoint;
    ScoredItem jumpVel;
    boolean targetFound;
    ScoredItem jumpVelHalf;
    public boolean animStarted;
    ScoredItem velocity;
    ScoredItem aimAccel;
    ScoredItem zeroAccel;
    Badge lastBadge;
    /**
     * Results of rayCastCircle and rayCastArc for canJump, checkHits and travel. Its 72 entries
     * cover the 37 rays a five-degree right-half fan records.
     */
    BodyState[] rayHits;
    int[] rayHitCount;
    RectF bounds;
    /**
     * 360 points on a circle of radius 17, one per degree, filled by initCircleOffsets.
     */
    ScoredItem[] circleOffsets = new ScoredItem[360];
    Marker[] animations = new Marker[360];
    boolean jumpBlocked = false;
    public boolean landed = false;
    public ScoredItem center = new ScoredItem();
    /**
     * Output of world.rayCast, cleared to (0,0) before each cast. The ray fans count a hit only
     * when both coordinates are non-zero, so a hit with either coordinate exactly 0 reads as a
     * miss.
     */
    IGT2DPoint rayEnd = new IGT2DPoint();
    public IGT2DPoint rayHitPoint = new IGT2DPoint();
    /**
     * Two-point segment reused by both ray fans. init creates both points, and it must do so
     * before any cast.
     */
    IGT2DPoint[] lineEnds = new IGT2DPoint[2];
    IGT2DPoint[] rayPoints = new IGT2DPoint[2];
    IGT2D_Body lastHitBody = null;
    public boolean fpsSent = true;
    boolean canSpawnJump = true;
    /**
     * When true, an inactive body fails the level only after the recovery delay measured from
     * lastRecoveryTime, which is in whole seconds.
     */
    public boolean waitingRecovery = false;
    public long lastRecoveryTime = 0L;
    boolean lockedJump = false;
    /**
     * Set while tryJumpToHit has a jump staged and is waiting for jumpReleased. It freezes the
     * target, the angle and the upward check, and travel skips its ground scan meanwhile.
     */
    boolean jumpInProgress = false;
    /**
     * Set by travel after a stall of 500 to 700 ms (scaled). It asks for a jump at half the way
     * between the smoothed motion angle and 90 degrees.
     */
    boolean tryHighJump = false;
    /**
     * Set by travel after a stall longer than 1000 ms (scaled). It fires a backward kick, then
     * tries the presets.
     */
    boolean triggerJump = false;
    public boolean travelFinished = false;
    /**
     * Set by travel when an upward ray finds a surface; tryJumpToHit will not stage a jump while
     * it is true.
     */
    boolean tapDetected = false;
    boolean warned = false;
    /**
     * Degrees from findJumpAngle, kept across frames while a jump is staged; 0 means no arc was
     * found.
     */
    float jumpDirAngle = 0.0F;
    int crawlFrames = 0;
    int noHitFrames = 0;
    /**
     * Badges keyed by body id. hasHitPoint ends its sweep without a hit when a ray meets a body
     * whose badge label is "circle_40x40.png".
     */
    public HashMap<Integer, Badge> bodyInfo;
    public int frameIndex;
    boolean firstJump;
    /**
     * Despite the names, render stores the panda's own flipped position here each frame (current)
     * and the previous frame's (last), so their difference is the body's motion.
     */
    PointF lastTouch;
    PointF currentTouch;
    double touchDistance;
    /**
     * Exponential average of the motion direction in radians: each accepted sample adds 10% and
     * keeps 90%. From 0, a sample of -0.5 gives -0.05.
     */
    public double smoothedAngle;
    double angleDegrees;
    /**
     * Vertical shift of the soul frames in the head-bonk state. It drops by 0.2 each frame while
     * they show and returns to 0 while the blast plays.
     */
    float soulOffset;
    public boolean buttonPressed;

    /**
     * Sets up touch tracking and counters only. Sprites, the body, the slots and every scratch
     * buffer stay null until init runs.
     */
    public PandaJumpController() {
        new WorldCache();
        bodyInfo = new HashMap<>();
        frameIndex = 0;
        firstJump = true;
        lastTouch = new PointF();
        currentTouch = new PointF();
        touchDistance = 0.0;
        smoothedAngle = 0.0;
        ScoredItem point = center;
        float x = point.value;
        float y = point.score;
        angleDegrees = 0.0;
        soulOffset = 0.0F;
        buttonPressed = false;
    }

    public void update(IGT2D_Body[] bodyArr, float delta) {
        // With no body yet, which is the case before init, the frame does nothing.
        IGT2D_Body body = this.body;
        if (body != null) {
            // An inactive body means the panda is out, for example after checkHits disables it.
            // Without a pending recovery the level fails at once. With one, it fails once more
            // than 2.6 whole seconds have passed: from lastRecoveryTime 100, the check fails at
            // 102 (difference 2) and succeeds at 103.
            if (!body.isActive()) {
                if (waitingRecovery) {
                    if (System.currentTimeMillis() / 1000L - lastRecoveryTime > 2.6F) {
                        LevelScene.levelFailed = true;
                        waitingRecovery = false;
                    }
                } else {
                    LevelScene.levelFailed = true;
                }
                System.out.println(" WHERE IN NOACTIVE");
                return;
            }
            System.out.println(" WHERE IN ACTIVE");
            // checkHits reads this array up to world.getNumBodies() entries, so the caller must
            // pass at least that many.
            bodies = bodyArr;
            // The center is refreshed before any check, because every later method reads center
            // and not the body.
            center.value = this.body.getCenter().getFX();
            center.score = this.body.getCenter().getFY();
            // Order matters: hits are checked first, then platforms. checkPlatforms may switch
            // mode to 3, so travel runs in the same frame.
            checkHits();
            checkPlatforms();
            switch (this.mode) {
                case 0:
                case 1:
                    checkAbove(delta);
                    break;
                case 2:
                    shootUp(delta);
                    break;
                case 3:
                    travel(delta);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Plain Euclidean distance: (0,0) to (3,4) gives 5.
     */
    public float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));
    }

    // Kills the panda when a moving body falls onto it from above.
    public void checkHits() {
        // For each body that is neither ground, static nor the panda, a fan of radius 19 is cast
        // over 40 to 135 degrees. The panda dies when one of those rays hits that same body while
        // the body falls or rises faster than 10 and also moves sideways.
        IGT2D_Body[] bodyArr = bodies;
        int numBodies = this.world.getNumBodies();
        System.out.println(" IN FUR ");
        System.out.println("FUR X " + center.value + "y " + center.score);
        for (int i = 0; i < numBodies; i++) {
            IGT2D_Body other = bodyArr[i];
            if (other != null) {
                IGT2DPoint linearVelocity = other.getLinearVelocity();
                if (other.getType() != IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND
                        && other.getType() != IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC && other.getId() != body.getId()) {
                    ScoredItem point;
                    // The arc starts from a fresh copy of center, and its results replace rayHits
                    // and rayHitCount for this body.
                    rayCastArc(new ScoredItem((point = center).value, point.score), 19, 5.0F, this.rayHits, rayHitCount, true);
                    for (int j = 0; j < rayHitCount[0]; j++) {
                        // Each stored hit carries a single angle, so at most one step of this scan
                        // matches it. A hit at exactly (0,0) coordinates, or a body with zero
                        // horizontal velocity, never triggers.
                        int angle = 40;
                        while (angle < 140) {
                            BodyState[] hits = this.rayHits;
                            if (hits[j].radius != angle || hits[j].position.getFY() == 0.0F || this.rayHits[j].position.getFX() == 0.0F
                                    || !(Math.abs(linearVelocity.getFY()) > 10.0F)
                                    || !(Math.abs(linearVelocity.getFX()) > 0.0F)
                                    || other.getId() != this.rayHits[j].body.getId()) {
                                angle += 5;
                                continue;
                            }
                            // hasRecordedHit stays true until init resets it, so the bonk sound
                            // plays once even if several bodies or rays match.
                            if (!hasRecordedHit) {
                                SoundPlayer.playSound(SoundPlayer.pandaHeadHitSound);
                                hasRecordedHit = true;
                            }
                            animState = ANIM_HEAD_BONK;
                            // Deactivating the body makes the next update take the inactive branch
                            // and fail the level. Hiding it and setting the head-bonk state starts
                            // the blast frames in render.
                            body.setActive(false);
                            body.setVisible(false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether a straight-up jump is possible from here. It checks the cooldown, near
     * obstacles, recent hits, ground under the body and the post-launch drop, then walks the
     * projected path and marks nearSlot when that path passes close to an active platform. The
     * angle argument is not read; the climb always uses 90 degrees.
     */
    public boolean canJump(float angle, ScoredItem mark, boolean[] nearSlot) {
        if (--jumpCooldown > 0) {
            return false;
        }
        ScoredItem start = center;
        int radius = (int) 15.0F;
        // A fan of radius 15 on the right half; any surface closer than 11.84 refuses the jump
        // outright.
        boolean blocked = rayCastCircle(start, radius, 5.0F, this.rayHits, rayHitCount, true);
        if (blocked) {
            return false;
        }
        // Tracks the nearest recorded hit distance, with zero distances (no hit) skipped, for the
        // pendingDrop test below.
        float minDist = 1000.0F;
        boolean supported = true;
        int i = 0;
        int recentHit;
        while (true) {
            if (i >= rayHitCount[0]) {
                recentHit = 0;
                break;
            }
            BodyState[] hits = this.rayHits;
            if (hits[i].speed != 0.0F && hits[i].speed < minDist) {
                minDist = hits[i].speed;
            }
            if (hits[i].body != null) {
                Entity entity = ObjectRegistry.getObject(hits[i].body.getId());
                // A registered entity behind a hit ends the scan and refuses the jump when
                // currentTimeMillis times 1000, minus that entity's speedY, is below 5.
                if (entity != null && System.currentTimeMillis() * 1000L - entity.speedY < 5.0F) {
                    recentHit = 1;
                    break;
                }
            }
            if (supported) {
                // Ground needs hits on the downward rays. rayCastCircle records only angles up to
                // 90 or from 270, so of 260 to 280 only 270, 275 and 280 can match, and any of
                // them without a hit clears supported.
                for (int down = 260; down <= 280; down += 5) {
                    BodyState[] hits1 = this.rayHits;
                    if (hits1[i].radius == down && hits1[i].position.getFX() == 0.0F && this.rayHits[i].position.getFY() == 0.0F) {
                        supported = false;
                    }
                }
            }
            i++;
        }
        if (recentHit != 0) {
            return false;
        }
        if (pendingDrop) {
            if (!(minDist < 13.0F)) {
                return false;
            }
            pendingDrop = false;
        }
        if (!supported) {
            return supported;
        }
        if (supported) {
            ScoredItem from = center;
            ScoredItem dir = tempA;
            double upAngle = 90;
            // Vertical launch vector: cos 90 degrees in double precision is about 6e-17, so x is
            // practically 0 and y is mark.score. tryJumpToHit passes 80, shootUp 61 to 99.
            dir.value = (float) Math.cos(Math.toRadians(upAngle)) * mark.value;
            tempA.score = (float) Math.sin(Math.toRadians(upAngle)) * mark.score;
            ScoredItem step = stepVector;
            ScoredItem dir1 = tempA;
            step.value = dir1.value * 0.016666668F;
            step.score = dir1.score * 0.016666668F;
            // Samples the arc at frames 2, 4 and so on up to 18, and stops at the first point
            // where a fan of radius 15 finds something within 11.84. With a vertical speed of 80,
            // frame 10 is 13.33 minus 1.53, about 11.8 above the start.
            for (int n = 2; n < 20.0F; n += 2) {
                ScoredItem point = projectPoint(from, tempA, n);
                blocked = rayCastCircle(point, radius, 5.0F, this.rayHits, rayHitCount, false);
                if (blocked) {
                    break;
                }
                // Sets nearSlot when a sampled point comes within 12 of an active target platform.
                // The break leaves only the slot loop, so sampling goes on.
                for (Integer key : slots.keySet()) {
                    if (key.intValue() >= 100) {
                        continue;
                    }
                    Slot slot = slots.get(key);
                    if (!slot.isActive) {
                        continue;
                    }
                    float x = slot.x;
                    float y = slot.y;
                    if (distance(point.value, point.score, x, y) <= 12.0F) {
                        nearSlot[0] = true;
                        break;
                    }
                }
            }
        }
        // The verdict comes from the last fan cast along the arc; each cast also overwrites
        // rayHits.
        return !blocked;
    }

    /**
     * Handles a touch on the panda. The hit box is set relative to the center: x from cx-25 to
     * cx+20 and y from cy-10 to cy+35. Only y is rescaled; x is compared as given.
     */
    public void tapOnButton(float x, float y, boolean pressed) {
        if (LevelScene.gameActive && body.isVisible()) {
            RectF rect = this.bounds;
            ScoredItem point = center;
            float cx = point.value;
            rect.left = cx - 25.0F;
            float cy = point.score;
            rect.top = cy - 10.0F;
            rect.right = cx + 20.0F;
            rect.bottom = cy + 35.0F;
            // With draw scale s, scaledY is y/s and touchY is 320/s minus (y/s - 2s). For s = 2
            // and y = 100, scaledY is 50 and touchY is 160 - 46 = 114.
            float scaledY = 320.0F / GameActivity.getSettings().world.getDrawScaleY() * y / 320.0F;
            float touchY = 320.0F / GameActivity.getSettings().world.getDrawScaleY()
                    - (scaledY - GameActivity.getSettings().world.getDrawScaleY() * 2.0F);
            // A hit with pressed set disables the in-app button and the ball sprite, and switches
            // render to the turn frames.
            if (this.bounds.contains(x, touchY) && pressed) {
                LevelScene.inappButton.setEnabled(false);
                GameActivity.getSettings().ballSprite.setEnabled(false);
                buttonPressed = true;
                animState = ANIM_BUTTON_TAP;
            }
        }
    }

    /**
     * Aims a jump at a nearby platform above the panda. It first looks for an arc with
     * findJumpAngle and falls back to a straight-up climb that passes near a platform. It returns
     * true whenever a jump is staged or released, so travel stops for that frame.
     */
    public boolean tryJumpToHit(float delta) {
        if (!jumpInProgress) {
            // The target is picked only while no jump is staged. targetPoint is overwritten for
            // every active slot examined, and the loop stops at the first one closer than 100 and
            // higher than the center, in the map's iteration order. targetFound stays true across
            // calls until a release clears it.
            for (Integer key : slots.keySet()) {
                if (key.intValue() < 100) {
                    Slot slot = slots.get(key);
                    if (slot.isActive) {
                        float x = slot.x;
                        float y = slot.y;
                        ScoredItem target = this.targetPoint;
                        target.value = x;
                        target.score = y;
                        ScoredItem point = center;
                        if (distance(point.value, point.score, x, y) < 100 && center.score < this.targetPoint.score) {
                            targetFound = true;
                            int index = slot.index;
                            break;
                        }
                    }
                }
            }
        }
        // No jump is staged while tapDetected shows a surface above the panda.
        if (targetFound && !tapDetected) {
            animState = 2;
            if (!jumpInProgress) {
                // The angle is searched only on the first staging frame and then reused from
                // jumpDirAngle.
                this.jumpDirAngle = findJumpAngle(this.targetPoint);
            }
            float jumpDirAngle = this.jumpDirAngle;
            if (jumpDirAngle != 0.0F) {
                // Velocity at the found angle with MOVE_SPEED: at 70 degrees that is about (27.4,
                // 75.2).
                this.velocity.value = (float) Math.cos(Math.toRadians(jumpDirAngle)) * MOVE_SPEED;
                this.velocity.score = (float) Math.sin(Math.toRadians(this.jumpDirAngle)) * MOVE_SPEED;
                // The first staging frame starts the sprite timer and marks the jump in progress;
                // later frames wait here until jumpReleased arrives.
                if (canSpawnJump) {
                    PandaSprite.timerPending = true;
                    canSpawnJump = false;
                    jumpInProgress = true;
                }
                // On release the velocity is applied and every staging flag and the stored angle
                // are reset, so the next call searches afresh.
                if (jumpReleased) {
                    setVelocity(this.velocity);
                    animFlip = 3;
                    canSpawnJump = true;
                    firstJump = true;
                    jumpInProgress = false;
                    this.jumpDirAngle = 0.0F;
                    targetFound = false;
                }
                return true;
            }
            // Fallback when no arc was found: a straight climb at speed 80. It is taken only if
            // canJump approves it and the climb passes within 12 of a platform (distFlag).
            ScoredItem aim = this.aimAccel;
            aim.value = 0.0F;
            aim.score = 80;
            if (!jumpInProgress) {
                distFlag[0] = false;
                canJumpUp2 = canJump(90.0F, aim, distFlag);
            }
            if (canJumpUp2 && distFlag[0]) {
                // Like shootUp, a launch arms pendingDrop and a five-call cooldown before the next
                // climb can be approved.
                pendingDrop = true;
                jumpCooldown = 5;
                ScoredItem velocity = this.velocity;
                double upAngle = 90.0F;
                velocity.value = (float) Math.cos(Math.toRadians(upAngle)) * this.aimAccel.value;
                this.velocity.score = (float) Math.sin(Math.toRadians(upAngle)) * this.aimAccel.score;
                if (canSpawnJump) {
                    PandaSprite.timerPending = true;
                    canSpawnJump = false;
                    jumpInProgress = true;
                }
                if (jumpReleased) {
                    setVelocity(this.velocity);
                    animFlip = 3;
                    canSpawnJump = true;
                    firstJump = true;
                    distFlag[0] = false;
                    jumpInProgress = false;
                    targetFound = false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a 24x24 box around the panda in the flipped space (y becomes 320 - y), shifted left
     * by the body x offset, and tests it against rectF. For center (100, 200) the box is left
     * 83.96, right 107.96, top 108, bottom 132.
     */
    public boolean intersectsBounds(RectF rectF) {
        RectF rect = this.bounds;
        ScoredItem point = center;
        float x = point.value;
        rect.left = x - 12.0F - 4.0429688F;
        float y = point.score;
        rect.top = 320.0F - y - 12.0F;
        rect.right = x - 12.0F - 4.0429688F + 24.0F;
        rect.bottom = 320.0F - y - 12.0F + 24.0F;
        // RectF.intersect shrinks bounds to the overlap when it returns true. bounds is rebuilt on
        // every call and by tapOnButton, so nothing relies on its old value.
        if (rect.intersect(rectF)) {
            return true;
        }
        return false;
    }

    /**
     * Tests the panda against each active platform. The first platform reached marks the panda
     * landed, sets the item flag and sound for indices 1 to 3, and deactivates that slot so it
     * counts once.
     */
    public void checkPlatforms() {
        for (Integer key : slots.keySet()) {
            Slot slot = slots.get(key);
            if (!slot.isActive) {
                continue;
            }
            float x = slot.x;
            // Slot y is flipped with 320 - y so the box lives in the same space as
            // intersectsBounds' panda box.
            float y = 320.0F - slot.y;
            ScoredItem point = center;
            distance(x, y, point.value, point.score);
            // Platform boxes span x+5 to x+20. Index 2 reaches 15 higher: a slot at (50, 100)
            // flips to y 220 and gets the box 55..70 by 205..240, where others would get top 220.
            if (slot.index == 2) {
                RectF rect = this.tempRect;
                rect.left = 5.0F + x;
                rect.top = y - 15.0F;
                rect.right = x + 20.0F;
                rect.bottom = y + 20.0F;
            } else {
                RectF rect = this.tempRect;
                rect.left = 5.0F + x;
                rect.top = y;
                rect.right = x + 20.0F;
                rect.bottom = y + 20.0F;
            }
            if (!intersectsBounds(this.tempRect)) {
                // Until the first landing, any active platform whose x lies left of the panda's
                // center switches to travel mode.
                if (!landed && x < center.value) {
                    mode = 3;
                }
                continue;
            }
            landed = true;
            int index = slot.index;
            if (index == 1) {
                itemOneTaken = true;
                SoundPlayer.playSound(SoundPlayer.tarReachSound);
            } else if (index == 2) {
                itemTwoTaken = true;
                SoundPlayer.playSound(SoundPlayer.tarReachSound2);
            } else if (index == 3) {
                itemThreeTaken = true;
                SoundPlayer.playSound(SoundPlayer.tarReachSound3);
            }
            slot.isActive = false;
            // At most one platform is taken per frame; any other overlapping slot is handled on a
            // later update.
            break;
        }
    }

    /**
     * Tests one preset jump: the angle is raised by 5 degrees, the launch is projected one frame
     * ahead, and the result is true only when that point lies at y 0 or above and a coarse fan
     * finds nothing within 11.84.
     */
    public boolean checkJumpAngle(float angle, ScoredItem mark, int steps) {
        ScoredItem from = center;
        ScoredItem velocity = this.velocity;
        double rad = angle + 5.0F;
        // This writes the shared velocity field, so it replaces anything the caller stored there.
        // For preset 35 with (140, 240), the angle is 40 and the velocity about (107.2, 154.3);
        // one frame later the point sits about 1.79 right and 2.54 up.
        velocity.value = (float) Math.cos(Math.toRadians(rad)) * mark.value;
        this.velocity.score = (float) Math.sin(Math.toRadians(rad)) * mark.score;
        ScoredItem direction = this.velocity;
        boolean clear = true;
        ScoredItem point = projectPoint(from, direction, 1);
        if (!(point.score < 0.0F)) {
            for (Integer key : slots.keySet()) {
                if (key.intValue() >= 100) {
                    continue;
                }
                Slot slot = slots.get(key);
                if (!slot.isActive) {
                    continue;
                }
                float x = slot.x;
                float y = slot.y;
                if (distance(point.value, point.score, x, y) <= 24.0F) {
                    break;
                }
                float dx = x - point.value;
                int side = dx < -24.0F ? -1 : dx == -24.0F ? 0 : 1;
            }
            // Fan of radius 15 stepping 15 degrees, which records 7 rays on the right half (0 to
            // 90 and 270 to 345).
            if (!rayCastCircle(point, (int) 15.0F, 15, rayHits, rayHitCount, false)) {
                return clear;
            }
        }
        return false;
    }

    // Searches 70..90 degrees for a jump whose arc reaches the target unobstructed.
    float findJumpAngle(ScoredItem target) {
        // Trial arcs use angles 70, 75, 80, 85 and 90 in that order, so the flattest clear arc
        // wins and 0 is returned when none works.
        for (int angle = 70; angle <= 90; angle += 5) {
            ScoredItem dir = tempA;
            double rad = angle;
            float cos = (float) Math.cos(Math.toRadians(rad));
            // tryJumpToHit fires at the returned angle with the same speed.
            float speed = MOVE_SPEED;
            dir.value = cos * speed;
            tempA.score = (float) Math.sin(Math.toRadians(rad)) * speed;
            // tempB begins at (0,0) only for the first stop test; after that it points at
            // projectPoint's shared result and holds the latest projected point.
            ScoredItem start = tempB;
            start.value = 0.0F;
            start.score = 0.0F;
            int found = 0;
            int step = 0;
            search: while (true) {
                ScoredItem current = tempB;
                // The walk ends once the projected x reaches the target's x. At 90 degrees x
                // hardly moves, so it also ends when the point is below the target. Against the
                // initial (0,0) that happens at once for any target with positive y.
                if (!(current.value < target.value) || angle == 90 && current.score < target.score) {
                    break;
                }
                // Samples the arc every 5 frames. At 70 degrees x advances about 0.456 per frame,
                // so a target 30 to the right takes about 66 frames, or 14 samples.
                ScoredItem point = projectPoint(center, tempA, step);
                tempB = point;
                if (distance(target.value, target.score, point.value, point.score) < 12.0F) {
                    // A point within 12 of the target triggers a re-walk of the path from frame 0
                    // in steps of 5 with a fan of radius 13. Any close obstacle abandons this
                    // angle and moves on to the next one.
                    for (int testStep = 0; testStep <= step; testStep += 5) {
                        if (rayCastCircle(tempB = projectPoint(center, tempA, testStep), 13, 5.0F, rayResults, rayCounts, false)) {
                            break search;
                        }
                    }
                    found = 1;
                    break;
                }
                step += 5;
            }
            if (found != 0) {
                return angle;
            }
        }
        return 0.0F;
    }

    /**
     * Draws the panda for the current animState. The panda's flipped position goes into
     * currentTouch first and into lastTouch last, so several states can read the motion since the
     * previous frame.
     */
    public void render() {
        PandaSprite soul = soulSprite;
        // Once soulSprite's frame equals 8, nothing is drawn and the previous-position copy at the
        // end is skipped as well.
        if (soul.frame != 8.0F && body != null) {
            PointF touch = currentTouch;
            ScoredItem point = center;
            float centerX = point.value;
            touch.x = centerX;
            float centerY = point.score;
            touch.y = 320.0F - centerY;
            switch (animState) {
                case 0: {
                    smoothedAngle = 0.0;
                    int stage = hiStage;
                    // Each hiStage from 0 to 5 draws one gesture with the wider 51.77x59 frame and
                    // its own x offset.
                    if (stage == 0 || stage == 1) {
                        gestureSprite.drawStagedSway(R.drawable.panda_hi_punch, centerX - 4.6289062F, 320.0F - centerY + 12.0F,
                                51.773438F, 59.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                    }
                    if (hiStage == 2) {
                        gestureSprite.drawSway(R.drawable.panda_ball, centerX - 4.6289062F, 320.0F - centerY + 12.0F,
                                51.773438F, 59.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                    }
                    if (hiStage == 3) {
                        gestureSprite.drawSway(R.drawable.panda_withstick, centerX - 4.6289062F, 320.0F - centerY + 12.0F,
                                51.773438F, 59.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                    }
                    if (hiStage == 4) {
                        gestureSprite.drawFullSway(R.drawable.panda_thinking, centerX - 4.6289062F, 320.0F - centerY + 12.0F,
                                51.773438F, 59.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                    }
                    if (hiStage == 5) {
                        gestureSprite.drawUpperSway(R.drawable.panda_dreaming, centerX - 4.6289062F, 320.0F - centerY + 12.0F,
                                51.773438F, 59.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                    }
                    break;
                }
                case ANIM_IDLE: {
                    animStarted = true;
                    crawlSprite.frame = 0.0F;
                    jumpReleased = false;
                    // lastTouch.x minus centerX equals the x change, since currentTouch.x was just
                    // set to centerX. Only motion angles between -1.4 and 0 radians feed the
                    // average; others leave it unchanged.
                    if ((touchDistance = Math.sqrt(Math.pow(lastTouch.x - centerX, 2.0) + Math.pow(lastTouch.y - currentTouch.y, 2.0))) > 0.0) {
                        double angleRadians = Math.atan2(currentTouch.y - lastTouch.y, currentTouch.x - lastTouch.x);
                        if (angleRadians < 0.0 && angleRadians > -1.4) {
                            smoothedAngle = smoothedAngle * 0.9 + angleRadians * 0.1;
                        }
                    }
                    rollSprite.finished = true;
                    touchDistance = Math.sqrt(Math.pow(lastTouch.x - currentTouch.x, 2.0) + Math.pow(lastTouch.y - currentTouch.y, 2.0));
                    // In this state a frame is drawn only when both isSoundEnabled and
                    // appleCollected are set.
                    if (LevelScene.isSoundEnabled && LevelScene.appleCollected) {
                        walkSprite.drawTiredWalk(R.drawable.panda_walk, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.45F, 0.85F, 24.0F);
                    }
                    break;
                }
                case 2: {
                    // The catch-jump sound plays once per entry into this state, because the other
                    // states set animStarted back to true.
                    if (animStarted) {
                        SoundPlayer.playSound(SoundPlayer.catchJumpSound);
                        animStarted = false;
                    }
                    // Outfit selection shared by the jump, walk, crawl and jump-start states: the
                    // chains draw exactly one frame for any mix of the three flags. The cap shows
                    // whenever capCollected is false and the scarf whenever isSoundEnabled is
                    // false; appleCollected never changes the result, and all three set gives the
                    // plain frame.
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        jumpSprite.drawJumpCharge(R.drawable.panda_cap_scarf_jump, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                    } else if (!LevelScene.capCollected && !LevelScene.isSoundEnabled || !LevelScene.capCollected && !LevelScene.appleCollected
                            || !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                            jumpSprite.drawJumpCharge(R.drawable.panda_cap_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.capCollected && !LevelScene.appleCollected) {
                            jumpSprite.drawJumpCharge(R.drawable.panda_cap_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                            jumpSprite.drawJumpCharge(R.drawable.panda_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                        }
                    } else {
                        if (!LevelScene.capCollected) {
                            jumpSprite.drawJumpCharge(R.drawable.panda_cap_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled) {
                            jumpSprite.drawJumpCharge(R.drawable.panda_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.appleCollected) {
                            jumpSprite.drawJumpCharge(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                        }
                    }
                    if (LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected) {
                        jumpSprite.drawJumpCharge(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.3F, 0.85F, 12.0F);
                    }
                    break;
                }
                case ANIM_WALK: {
                    // Resets the crawl sprite so a later crawl starts from frame 0 and not
                    // mid-jump.
                    animStarted = true;
                    PandaSprite crawl = crawlSprite;
                    crawl.frame = 0.0F;
                    crawl.jumping = false;
                    crawl.jumpStarted = false;
                    if ((touchDistance = Math.sqrt(Math.pow(lastTouch.x - centerX, 2.0) + Math.pow(lastTouch.y - currentTouch.y, 2.0))) > 0.0) {
                        double angleRadians = Math.atan2(currentTouch.y - lastTouch.y, currentTouch.x - lastTouch.x);
                        if (angleRadians < 0.0 && angleRadians > -1.4) {
                            smoothedAngle = smoothedAngle * 0.9 + angleRadians * 0.1;
                        }
                    }
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        walkAltSprite.drawTiredWalk(R.drawable.panda_cap_scarf_walk, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                    } else if (!LevelScene.capCollected && !LevelScene.isSoundEnabled || !LevelScene.capCollected && !LevelScene.appleCollected
                            || !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                            walkAltSprite.drawTiredWalk(R.drawable.panda_cap_scarf_walk, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                        if (!LevelScene.capCollected && !LevelScene.appleCollected) {
                            walkAltSprite.drawTiredWalk(R.drawable.panda_cap_walk, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                        if (!LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                            walkAltSprite.drawTiredWalk(R.drawable.panda_scarf_walk, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                    } else {
                        if (!LevelScene.capCollected) {
                            walkAltSprite.drawTiredWalk(R.drawable.panda_cap_walk, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                        if (!LevelScene.isSoundEnabled) {
                            walkAltSprite.drawTiredWalk(R.drawable.panda_scarf_walk, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                        if (!LevelScene.appleCollected) {
                            walkAltSprite.drawTiredWalk(R.drawable.panda_walk, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                    }
                    break;
                }
                case ANIM_HEAD_BONK: {
                    PandaSprite blast = blastSprite;
                    // Head-bonk sequence: the blast plays until its frame reaches 8, then the soul
                    // frames draw with soulOffset shrinking by 0.2 per frame.
                    if (blast.frame == 8.0F) {
                        soul.drawSequenceOnce(R.drawable.penguin_soul, centerX + 4.0429688F,
                                soulOffset + (320.0F - centerY - 12.0F), 48.257812F, 49.0F, 4.0F, 8);
                        soulOffset -= 0.2F;
                    } else {
                        blast.drawSequenceOnce(R.drawable.penguin_blast, centerX + 4.0429688F,
                                320.0F - centerY - 12.0F, 48.257812F, 49.0F, 16.0F, 8);
                        soulOffset = 0.0F;
                    }
                    break;
                }
                case ANIM_JUMP_ROLL: {
                    animStarted = true;
                    jumpReleased = false;
                    PandaSprite walk = walkSprite;
                    // Marks walk, crawl and alternate-walk sprites as jumping so their next cycles
                    // start in the jump phase.
                    walk.jumping = true;
                    PandaSprite crawl = crawlSprite;
                    crawl.jumping = true;
                    walk.jumpStarted = true;
                    crawl.jumpStarted = true;
                    PandaSprite walkAlt = walkAltSprite;
                    walkAlt.jumpStarted = true;
                    walkAlt.jumping = true;
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        // Even animFlip draws the rolling cycle, odd draws the pickup frames; the
                        // outfit choice follows the same three-flag rule as the charge state.
                        if (animFlip % 2 == 0) {
                            rollSprite.drawCycle(R.drawable.panda_cap_scarf_jumproll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                        } else {
                            altSprite.drawItemPickup(R.drawable.panda_cap_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                        }
                    } else if (!LevelScene.capCollected && !LevelScene.isSoundEnabled || !LevelScene.capCollected && !LevelScene.appleCollected
                            || !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                            if (animFlip % 2 == 0) {
                                rollSprite.drawCycle(R.drawable.panda_cap_scarf_jumproll, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                            } else {
                                altSprite.drawItemPickup(R.drawable.panda_cap_scarf_jump, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                            }
                        }
                        if (!LevelScene.capCollected && !LevelScene.appleCollected) {
                            if (animFlip % 2 == 0) {
                                rollSprite.drawCycle(R.drawable.panda_cap_jumproll, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                            } else {
                                altSprite.drawItemPickup(R.drawable.panda_cap_jump, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                            }
                        }
                        if (!LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                            if (animFlip % 2 == 0) {
                                rollSprite.drawCycle(R.drawable.panda_scarf_jumproll, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                            } else {
                                altSprite.drawItemPickup(R.drawable.panda_scarf_jump, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                            }
                        }
                    } else {
                        if (!LevelScene.capCollected) {
                            if (animFlip % 2 == 0) {
                                rollSprite.drawCycle(R.drawable.panda_cap_jumproll, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                            } else {
                                altSprite.drawItemPickup(R.drawable.panda_cap_jump, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                            }
                        }
                        if (!LevelScene.isSoundEnabled) {
                            if (animFlip % 2 == 0) {
                                rollSprite.drawCycle(R.drawable.panda_scarf_jumproll, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                            } else {
                                altSprite.drawItemPickup(R.drawable.panda_scarf_jump, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                            }
                        }
                        if (!LevelScene.appleCollected) {
                            if (animFlip % 2 == 0) {
                                rollSprite.drawCycle(R.drawable.panda_jumproll, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                            } else {
                                altSprite.drawItemPickup(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                                        320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 16.0F);
                            }
                        }
                    }
                    if (LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected) {
                        if (animFlip % 2 == 0) {
                            rollSprite.drawCycle(R.drawable.panda_jumproll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F);
                        } else {
                            // This pickup call passes 0.45 where the other pickup calls pass 0.35.
                            altSprite.drawItemPickup(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.45F, 0.85F, 16.0F);
                        }
                    }
                    break;
                }
                case ANIM_BUTTON_TAP: {
                    turnSprite.drawRising(R.drawable.penguin_turn, centerX - 4.6289062F, 320.0F - centerY + 12.0F,
                            51.773438F, 59.0F, 1.0F, 0.35F, 0.85F, 8.0F);
                    break;
                }
                // The motion smoothing here matches the idle state's, with the same -1.4 radian
                // window.
                case ANIM_CRAWL: {
                    crawlSprite.frame = 0.0F;
                    animStarted = true;
                    jumpReleased = false;
                    if ((touchDistance = Math.sqrt(Math.pow(lastTouch.x - centerX, 2.0) + Math.pow(lastTouch.y - currentTouch.y, 2.0))) > 0.0) {
                        double angleRadians = Math.atan2(currentTouch.y - lastTouch.y, currentTouch.x - lastTouch.x);
                        if (angleRadians < 0.0 && angleRadians > -1.4) {
                            smoothedAngle = smoothedAngle * 0.9 + angleRadians * 0.1;
                        }
                    }
                    rollSprite.finished = true;
                    touchDistance = Math.sqrt(Math.pow(lastTouch.x - currentTouch.x, 2.0) + Math.pow(lastTouch.y - currentTouch.y, 2.0));
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        walkSprite.drawWalk(R.drawable.panda_cap_scarf_walkroll, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                    } else if (!LevelScene.capCollected && !LevelScene.isSoundEnabled || !LevelScene.capCollected && !LevelScene.appleCollected
                            || !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                            walkSprite.drawWalk(R.drawable.panda_cap_scarf_walkroll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.capCollected && !LevelScene.appleCollected) {
                            walkSprite.drawWalk(R.drawable.panda_cap_walkroll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                            walkSprite.drawWalk(R.drawable.panda_scarf_walkroll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                        }
                    } else {
                        if (!LevelScene.capCollected) {
                            walkSprite.drawWalk(R.drawable.panda_cap_walkroll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled) {
                            walkSprite.drawWalk(R.drawable.panda_scarf_walkroll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.appleCollected) {
                            walkSprite.drawWalk(R.drawable.panda_walkroll, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                        }
                    }
                    if (LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected) {
                        walkSprite.drawWalk(R.drawable.panda_walkroll, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                    }
                    break;
                }
                case ANIM_CRAWL_AFTER_JUMP: {
                    animStarted = true;
                    jumpReleased = false;
                    rollSprite.finished = true;
                    // This state accepts angles down to -1.55 radians and also updates
                    // angleDegrees, which travel turns into the high-jump angle.
                    if ((touchDistance = Math.sqrt(Math.pow(lastTouch.x - centerX, 2.0) + Math.pow(lastTouch.y - currentTouch.y, 2.0))) > 0.0) {
                        double angleRadians = Math.atan2(currentTouch.y - lastTouch.y, currentTouch.x - lastTouch.x);
                        if (angleRadians < 0.0 && angleRadians > -1.55) {
                            smoothedAngle = smoothedAngle * 0.9 + angleRadians * 0.1;
                        }
                        angleDegrees = Math.toDegrees(smoothedAngle);
                    }
                    // lastTouch is advanced here, before drawing, so the copy at the end of render
                    // has nothing left to change in this state.
                    lastTouch.x = currentTouch.x;
                    lastTouch.y = currentTouch.y;
                    // The rotations below stay inside this begin/end pair, so they apply only to
                    // the crawl frame drawn here.
                    SpriteRenderer.beginDrawing();
                    double angle;
                    // In the air with a shallow downward motion (between -0.5 and 0 radians) the
                    // frame turns by -1.5 radians, about -85.9 degrees. Otherwise it follows the
                    // smoothed motion angle, once the crawl frame passes 2 and the sprite is not
                    // jumping.
                    if (inAir && (angle = smoothedAngle) < 0.0 && angle > -0.5) {
                        SceneRenderer.rotateAroundPoint(centerX, 320.0F - centerY, 0.0F,
                                (float) Math.toDegrees(-1.5), 0.0F, 0.0F, 1.0F);
                    } else {
                        PandaSprite crawl = crawlSprite;
                        if (crawl.frame > 2.0F && !crawl.jumping) {
                            SceneRenderer.rotateAroundPoint(centerX, 320.0F - centerY, 0.0F,
                                    (float) Math.toDegrees(smoothedAngle), 0.0F, 0.0F, 1.0F);
                        }
                    }
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        crawlSprite.drawCrawl(R.drawable.panda_cap_scarf_crawl, centerX - 4.921875F,
                                320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                    } else if (!LevelScene.capCollected && !LevelScene.isSoundEnabled || !LevelScene.capCollected && !LevelScene.appleCollected
                            || !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                            crawlSprite.drawCrawl(R.drawable.panda_cap_scarf_crawl, centerX - 4.921875F,
                                    320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                        }
                        if (!LevelScene.capCollected && !LevelScene.appleCollected) {
                            crawlSprite.drawCrawl(R.drawable.panda_cap_crawl, centerX - 4.921875F,
                                    320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                            crawlSprite.drawCrawl(R.drawable.panda_scarf_crawl, centerX - 4.921875F,
                                    320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                        }
                    } else {
                        if (!LevelScene.capCollected) {
                            crawlSprite.drawCrawl(R.drawable.panda_cap_crawl, centerX - 4.921875F,
                                    320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled) {
                            crawlSprite.drawCrawl(R.drawable.panda_scarf_crawl, centerX - 4.921875F,
                                    320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                        }
                        if (!LevelScene.appleCollected) {
                            crawlSprite.drawCrawl(R.drawable.panda_crawl, centerX - 4.921875F,
                                    320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                        }
                    }
                    if (LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected) {
                        crawlSprite.drawCrawl(R.drawable.panda_crawl, centerX - 4.921875F,
                                320.0F - centerY + 12.0F, 53.53125F, 54.0F, 1.0F, 0.4F, 0.65F, 12.0F);
                    }
                    SpriteRenderer.endDrawing();
                    break;
                }
                case ANIM_ROLL: {
                    jumpReleased = false;
                    rollSprite.finished = true;
                    walkSprite.drawWalk(R.drawable.panda_walkroll, centerX - BODY_X_OFFSET,
                            320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                    break;
                }
                // The timed-out state draws nothing; it only resets the release and roll flags.
                case ANIM_TIMED_OUT: {
                    jumpReleased = false;
                    rollSprite.finished = true;
                    break;
                }
                case ANIM_LANDING: {
                    jumpReleased = false;
                    rollSprite.finished = true;
                    walkSprite.drawWalk(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                            320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.35F, 0.85F, 12.0F);
                    break;
                }
                case ANIM_JUMP_POSE: {
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        jumpSprite.drawJumpStart(R.drawable.panda_cap_scarf_jump, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                    } else if (!LevelScene.capCollected && !LevelScene.isSoundEnabled || !LevelScene.capCollected && !LevelScene.appleCollected
                            || !LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                        if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                            jumpSprite.drawJumpStart(R.drawable.panda_cap_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.capCollected && !LevelScene.appleCollected) {
                            jumpSprite.drawJumpStart(R.drawable.panda_cap_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled && !LevelScene.appleCollected) {
                            jumpSprite.drawJumpStart(R.drawable.panda_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                        }
                    } else {
                        if (!LevelScene.capCollected) {
                            jumpSprite.drawJumpStart(R.drawable.panda_cap_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.isSoundEnabled) {
                            jumpSprite.drawJumpStart(R.drawable.panda_scarf_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                        }
                        if (!LevelScene.appleCollected) {
                            jumpSprite.drawJumpStart(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                                    320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                        }
                    }
                    if (LevelScene.capCollected && LevelScene.isSoundEnabled && LevelScene.appleCollected) {
                        jumpSprite.drawJumpStart(R.drawable.panda_jump, centerX - BODY_X_OFFSET,
                                320.0F - centerY + 12.0F, 48.257812F, 49.0F, 1.0F, 0.25F, 0.85F, 12.0F);
                    }
                    break;
                }
                case ANIM_PRE_CRAWL: {
                    // Only two flags decide here; with capCollected true and isSoundEnabled false nothing
                    // is drawn in this state.
                    if (LevelScene.capCollected && LevelScene.isSoundEnabled) {
                        gestureSprite.drawPingPong(R.drawable.panda_worry, centerX - 4.3359375F,
                                320.0F - centerY + 12.0F, 50.015625F, 54.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                        break;
                    }
                    if (!LevelScene.capCollected && !LevelScene.isSoundEnabled) {
                        gestureSprite.drawPingPong(R.drawable.panda_worry_cap_scarf, centerX - 4.3359375F,
                                320.0F - centerY + 12.0F, 50.015625F, 54.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                        break;
                    }
                    if (!LevelScene.capCollected) {
                        gestureSprite.drawPingPong(R.drawable.panda_worry_cap, centerX - 4.3359375F,
                                320.0F - centerY + 12.0F, 50.015625F, 54.0F, 1.0F, 0.35F, 0.85F, 4.0F);
                    }
                    break;
                }
                // Uses drawToLastFrame, so the shock frames stop on their final image and do not
                // loop.
                case ANIM_ALMOST_TIMED_OUT: {
                    walkSprite.drawToLastFrame(R.drawable.panda_shock, centerX - BODY_X_OFFSET,
                            320.0F - centerY + 12.0F, 48.257812F, 49.0F, 0.35F, 0.85F, 12.0F);
                    break;
                }
                default:
                    break;
            }
            // Saves this frame's position for the next frame's motion angle.
            PointF last = lastTouch;
            PointF current = currentTouch;
            last.x = current.x;
            last.y = current.y;
        }
    }

    /**
     * Sweeps rays of the given length around the point, starting at 0 degrees. It returns true at
     * the first hit on a body without a "circle_40x40.png" badge; a hit on such a badge ends the
     * sweep with false. step must be at least 1, because the angle is truncated to an int and a
     * smaller step never advances.
     */
    public boolean hasHitPoint(ScoredItem point, float radius, float step) {
        boolean hit = false;
        int angle = 0;
        while (angle < 360) {
            // Clearing the shared hit point keeps a previous cast's coordinates from surviving a
            // miss.
            rayHitPoint.setFX(0.0F);
            rayHitPoint.setFY(0.0F);
            IGT2DPoint castStart = new IGT2DPoint();
            castStart.setFX(point.value);
            castStart.setFY(point.score);
            ScoredItem endMark = new ScoredItem();
            double rad = Math.toRadians(angle);
            double cos = Math.cos(rad);
            double length = radius;
            endMark.value = (float) (cos * length) + point.value;
            endMark.score = (float) (Math.sin(rad) * length) + point.score;
            IGT2DPoint castEnd = new IGT2DPoint();
            castEnd.setFX(endMark.value);
            castEnd.setFY(endMark.score);
            IIGT2DPoint line = new IIGT2DPoint(2);
            line.setitem(0, castStart);
            line.setitem(1, castEnd);
            // Each sweep step builds a fresh segment from the point to the circle edge; for angle
            // 90 and length 10 the end is (x, y+10).
            IGT2D_Body hitBody = this.world.rayCast(line.cast(), rayHitPoint);
            if (!bodyInfo.isEmpty() && hitBody != null && bodyInfo.containsKey(hitBody.getId())
                    && (lastBadge = bodyInfo.get(hitBody.getId())).label.equals("circle_40x40.png")) {
                break;
            }
            if (hitBody == null) {
                angle = (int) (angle + step);
                continue;
            }
            System.out.println(" hitpoints body id" + hitBody.getId() + "type " + hitBody.getType());
            System.out.println(" hitpoints body cgpoint " + point.value + "y " + point.score);
            System.out.println(" hitpoints body igpoint " + (Math.cos(rad) * length + point.value) + "y "
                    + (Math.sin(rad) * length + point.score));
            System.out.println(" hitpoints body igpoint " + castEnd.getFX() + "y " + castEnd.getFY());
            System.out.println(" hitpoints body iiiiiigpoint " + line.getitem(1).getFX() + "y "
                    + line.getitem(1).getFY());
            System.out.println(" hitpoints body" + rayHitPoint.getFX() + "y " + rayHitPoint.getFY());
            hitBody.getType();
            hit = true;
            break;
        }
        System.out.println("hitpoints overlap " + hit);
        return hit;
    }

    /**
     * Reflects an angle about the vertical when mirrored is set: (540 - a) mod 360, so 35 becomes
     * 145, 0 becomes 180 and 90 stays 90.
     */
    public float mirrorAngle(float angle) {
        if (!mirrored) {
            return angle;
        }
        return (180.0F + angle - angle * 2.0F + 360.0F) % 360.0F;
    }

    void initCircleOffsets() {
        // One point per whole degree on a circle of radius 17: index 0 is (17, 0) and index 90 is
        // about (0, 17).
        for (int i = 0; i < 360; i++) {
            double rad;
            circleOffsets[i] = new ScoredItem((float) Math.cos(Math.toRadians(rad = i)) * 17.0F,
                    (float) Math.sin(Math.toRadians(rad)) * 17.0F);
        }
    }

    public ScoredItem getCenter() {
        // Returns the shared centerCopy, refilled from the body on each call, so a caller that
        // keeps it sees later calls' values.
        centerCopy.value = body.getCenter().getFX();
        centerCopy.score = body.getCenter().getFY();
        return centerCopy;
    }

    // Casts rays around the point (right half only); returns true when a hit is closer than the body radius.
    public boolean rayCastCircle(ScoredItem from, int radius, float step, BodyState[] results, int[] count, boolean flag) {
        // Only rays at angles up to 90 or from 270 are cast; a step of 5 gives 37 rays (0 to 90
        // and 270 to 355). results must hold that many, and a step of 1 would record 181. A step
        // below 1 never advances the angle.
        boolean tooClose = false;
        count[0] = 0;
        for (int angle = 0; angle < 360; angle = (int) (angle + step)) {
            IGT2DPoint hitPoint = rayEnd;
            float dist = 0.0F;
            hitPoint.setFX(0.0F);
            rayEnd.setFY(0.0F);
            if (angle <= 90 || angle >= 270) {
                lineEnds[0].setFX(from.value);
                lineEnds[0].setFY(from.score);
                IGT2DPoint end = lineEnds[1];
                double rad = angle;
                double cos = Math.cos(Math.toRadians(rad));
                double length = radius;
                end.setFX((float) (cos * length + from.value));
                lineEnds[1].setFY((float) (Math.sin(Math.toRadians(rad)) * length) + from.score);
                IIGT2DPoint line = new IIGT2DPoint(lineEnds.length);
                line.setitem(0, lineEnds[0]);
                line.setitem(1, lineEnds[1]);
                IGT2D_Body hitBody = this.world.rayCast(line.cast(), rayEnd);
                // Hits on the panda's own body are wiped so they count as misses.
                if (hitBody != null && hitBody.getId() == pandaBodyId) {
                    System.out.println(" hitpoints body onmethod " + hitBody.getId() + " hitpoints " + rayEnd.getFX() + "y "
                            + rayEnd.getFY());
                    rayEnd.setFX(0.0F);
                    rayEnd.setFY(0.0F);
                    hitBody = null;
                }
                if (rayEnd.getFX() != 0.0F && rayEnd.getFY() != 0.0F) {
                    dist = distance(from.value, from.score, rayEnd.getFX(), rayEnd.getFY());
                    // A surface closer than 11.84 ends the cast at once with true. results then
                    // holds only the rays before it, and count[0] says how many.
                    if (dist < 11.84F) {
                        return true;
                    }
                }
                // Each record keeps the ray angle in radius, the hit body or null, the hit point
                // or (0,0), and the distance in speed, which is 0 for a miss.
                results[count[0]] = new BodyState();
                results[count[0]].radius = angle;
                results[count[0]].body = hitBody;
                results[count[0]].position = new IGT2DPoint();
                results[count[0]].position.setFX(rayEnd.getFX());
                results[count[0]].position.setFY(rayEnd.getFY());
                results[count[0]].speed = dist;
                count[0]++;
            }
        }
        // Reached only when no hit came within 11.84, so the method then returns false.
        return tooClose;
    }

    // Casts rays over the upper arc (40..140 degrees) around the point.
    public void rayCastArc(ScoredItem from, int radius, float step, BodyState[] results, int[] count, boolean flag) {
        // Casts 20 rays at 40, 45 and so on up to 135 degrees. Unlike rayCastCircle it reports
        // nothing on a close hit: it just stops, leaving the rays recorded so far and the count at
        // that point.
        count[0] = 0;
        for (int angle = 40; angle < 140; angle = (int) (angle + step)) {
            IGT2DPoint hitPoint = rayEnd;
            float dist = 0.0F;
            hitPoint.setFX(0.0F);
            rayEnd.setFY(0.0F);
            if (angle <= 140 || angle >= 350) {
                lineEnds[0].setFX(from.value);
                lineEnds[0].setFY(from.score);
                IGT2DPoint end = lineEnds[1];
                double rad = angle;
                double cos = Math.cos(Math.toRadians(rad));
                double length = radius;
                end.setFX((float) (cos * length + from.value));
                lineEnds[1].setFY((float) (Math.sin(Math.toRadians(rad)) * length) + from.score);
                IIGT2DPoint line = new IIGT2DPoint(lineEnds.length);
                line.setitem(0, lineEnds[0]);
                line.setitem(1, lineEnds[1]);
                IGT2D_Body hitBody = this.world.rayCast(line.cast(), rayEnd);
                if (hitBody != null && hitBody.getId() == pandaBodyId) {
                    System.out.println(" hitpoints body onmethod " + hitBody.getId() + " hitpoints " + rayEnd.getFX() + "y "
                            + rayEnd.getFY());
                    rayEnd.setFX(0.0F);
                    rayEnd.setFY(0.0F);
                    hitBody = null;
                }
                if (rayEnd.getFX() != 0.0F && rayEnd.getFY() != 0.0F) {
                    dist = distance(from.value, from.score, rayEnd.getFX(), rayEnd.getFY());
                    if (dist < 11.84F) {
                        return;
                    }
                }
                results[count[0]] = new BodyState();
                results[count[0]].radius = angle;
                results[count[0]].body = hitBody;
                results[count[0]].position = new IGT2DPoint();
                results[count[0]].position.setFX(rayEnd.getFX());
                results[count[0]].position.setFY(rayEnd.getFY());
                results[count[0]].speed = dist;
                count[0]++;
            }
        }
    }

    public boolean isPlatformActive(int key) {
        // The key must have been registered with addPlatform; get returns null for an unknown key.
        return slots.get(key).isActive;
    }

    // Position after the given number of 1/60 s steps along the velocity, with gravity applied.
    public ScoredItem projectPoint(ScoredItem start, ScoredItem direction, int step) {
        // Each step moves one sixtieth of the velocity, and y also loses (n*n + n)/72. For
        // velocity (0, 80) and 6 steps: x stays, y rises 8 - 42/72, about 7.42. The result is the
        // shared projected object, so a caller must read it before the next call.
        ScoredItem scaled = scaledVel;
        float stepX = scaled.value = direction.value * 0.016666668F;
        float stepY = scaled.score = direction.score * 0.016666668F;
        ScoredItem result = projected;
        float x = start.value;
        float steps = step;
        result.value = x + stepX * steps;
        result.score = start.score + steps * stepY + (step * step + step) * 0.5F * -0.027777782F;
        return result;
    }

    /**
     * Prepares the panda for a level: creates the sprites, resets the flags, builds the physics
     * body at pos, fills the jump presets and allocates every buffer. Ray casts, update and render
     * all depend on this having run.
     */
    public void init(IGTWorld2D world, ScoredItem pos) {
        rollSprite = new PandaSprite(true);
        altSprite = new PandaSprite(true);
        animStarted = false;
        walkAltSprite = new PandaSprite(true);
        walkSprite = new PandaSprite(true);
        jumpSprite = new PandaSprite(true);
        blastSprite = new PandaSprite(true);
        soulSprite = new PandaSprite(true);
        gestureSprite = new PandaSprite(true);
        turnSprite = new PandaSprite(true);
        crawlSprite = new PandaSprite(true);
        new Random(50L);
        waitingRecovery = false;
        warned = false;
        layerIndex = 111;
        targetFound = false;
        random = new Random();
        tempRect = new RectF();
        new RectF();
        initCircleOffsets();
        inAir = false;
        animState = 0;
        System.currentTimeMillis();
        setMode(0);
        this.landed = false;
        hasRecordedHit = false;
        slots = new HashMap<>();
        new HashMap<>();
        mirrored = false;
        System.currentTimeMillis();
        pendingDrop = false;
        jumpReady = false;
        jumpBlocked = false;
        body = null;
        this.world = null;
        this.world = world;
        // The body is dynamic, and its id becomes the static pandaBodyId that the ray fans ignore.
        pandaBodyId = (body = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC)).getId();
        IGT2D_FMGameInfo gameInfo = libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_DYNOBJ, body);
        body.attachGameInfo(gameInfo);
        // A circle shape of radius 12 is attached; the radius matches the 24-wide boxes in
        // intersectsBounds and sits just above the 11.84 closeness test.
        body.addShapeAsCircle(100.0F, 100.0F, 12.0F);
        body.setCenter(pos.value, pos.score);
        body.setFriction(0.2F);
        body.setDensity(1e-06F);
        (bodyShape = body.getBoundingShape()).getBox().getBoxSize().getFWidth();
        bodyShape.getBox().getBoxSize().getFHeight();
        System.currentTimeMillis();
        body.getCenter().getFX();
        body.getCenter().getFY();
        table = new ArrayList<>();
        ColorSet info = new ColorSet();
        ColorSet info2 = new ColorSet();
        HashMap<String, ColorSet> item0 = new HashMap<>();
        // Entry 0 holds {95,100,100} at 90 degrees and is never read, since the travel loops start
        // at index 1. Entries 1 to 6 all hold {95,140,240}, so every tried preset launches with
        // (140, 240), in the angle order 0, 10, 70, 55, 20, 35.
        info.rgb = new int[]{95, 100, 100};
        item0.put("JUMPVELOCITY", info);
        info2.id = 90;
        item0.put("JUMPANGLE", info2);
        table.add(item0);
        HashMap<String, ColorSet> item1 = new HashMap<>();
        ColorSet info3 = new ColorSet();
        info3.rgb = new int[]{95, 140, 240};
        item1.put("JUMPVELOCITY", info3);
        ColorSet info4 = new ColorSet();
        info4.id = 0;
        item1.put("JUMPANGLE", info4);
        table.add(item1);
        HashMap<String, ColorSet> item2 = new HashMap<>();
        ColorSet info5 = new ColorSet();
        info5.rgb = new int[]{95, 140, 240};
        item2.put("JUMPVELOCITY", info5);
        ColorSet info6 = new ColorSet();
        info6.id = 10;
        item2.put("JUMPANGLE", info6);
        table.add(item2);
        HashMap<String, ColorSet> item3 = new HashMap<>();
        ColorSet info7 = new ColorSet();
        info7.rgb = new int[]{95, 140, 240};
        item3.put("JUMPVELOCITY", info7);
        ColorSet info8 = new ColorSet();
        info8.id = 70;
        item3.put("JUMPANGLE", info8);
        table.add(item3);
        HashMap<String, ColorSet> item4 = new HashMap<>();
        ColorSet info9 = new ColorSet();
        info9.rgb = new int[]{95, 140, 240};
        item4.put("JUMPVELOCITY", info9);
        ColorSet info10 = new ColorSet();
        info10.id = 55;
        item4.put("JUMPANGLE", info10);
        table.add(item4);
        HashMap<String, ColorSet> item5 = new HashMap<>();
        ColorSet info11 = new ColorSet();
        info11.rgb = new int[]{95, 140, 240};
        item5.put("JUMPVELOCITY", info11);
        ColorSet info12 = new ColorSet();
        info12.id = 20;
        item5.put("JUMPANGLE", info12);
        table.add(item5);
        HashMap<String, ColorSet> item6 = new HashMap<>();
        ColorSet info13 = new ColorSet();
        info13.rgb = new int[]{95, 140, 240};
        item6.put("JUMPVELOCITY", info13);
        ColorSet info14 = new ColorSet();
        info14.id = 35;
        item6.put("JUMPANGLE", info14);
        table.add(item6);
        for (int i = 0; i < 360; i++) {
            animations[i] = new Marker();
        }
        lineEnds[0] = new IGT2DPoint();
        lineEnds[1] = new IGT2DPoint();
        // These buffers must exist before any cast: rayHits for the five-degree right-half fans,
        // rayResults for wider counts.
        rayHits = new BodyState[72];
        rayHitCount = new int[1];
        bounds = new RectF();
        new RectF();
        tempA = new ScoredItem();
        tempB = new ScoredItem();
        rayCounts = new int[1];
        rayResults = new BodyState[360];
        scaledVel = new ScoredItem();
        projected = new ScoredItem();
        zeroAccel = new ScoredItem(0.0F, 0.0F);
        aimAccel = new ScoredItem();
        distFlag = new boolean[1];
        jumpVel = new ScoredItem();
        jumpVelHalf = new ScoredItem();
        velocity = new ScoredItem();
        targetPoint = new ScoredItem();
        stepVector = new ScoredItem();
        centerCopy = new ScoredItem();
    }

    /**
     * Upward launch for mode 2, attempted every frame. Because canJump counts down jumpCooldown, a
     * launch is followed by four refused frames.
     */
    public void shootUp(float delta) {
        System.currentTimeMillis();
        // nextInt can be negative, so the remainder runs from -19 to 19 and speed from 61 to 99.
        int speed = random.nextInt() % 20 + 80;
        boolean[] flags = distFlag;
        flags[0] = false;
        ScoredItem aim = this.aimAccel;
        aim.value = 0.0F;
        aim.score = speed;
        if (canJump(90, aim, flags)) {
            // After the launch, pendingDrop demands a nearby surface before the next climb is
            // approved.
            pendingDrop = true;
            jumpCooldown = 5;
            ScoredItem aim1 = this.aimAccel;
            double rad = 90;
            double cos = Math.cos(Math.toRadians(rad));
            ScoredItem aim2 = this.aimAccel;
            // Same vertical vector as in canJump: x becomes about 0 and y becomes the random
            // speed.
            aim1.value = (float) (cos * aim2.value);
            double sin = Math.sin(Math.toRadians(rad));
            ScoredItem aim3 = this.aimAccel;
            aim2.score = (float) (sin * aim3.score);
            setVelocity(aim3);
        }
    }

    /**
     * Clears the travel stall tracking and the landed flag; lastMoveTime is not touched, so the
     * timers still run from its old value.
     */
    public void reset() {
        lastStillX = 0.0F;
        triggerJump = false;
        crawlFrames = 0;
        noHitFrames = 0;
        landed = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Writes the body's linear velocity directly and always reports true.
     */
    public boolean setVelocity(ScoredItem accel) {
        body.setLinearVelocity(accel.value, accel.score);
        return true;
    }

    /**
     * A second slot with the same index replaces the first. Indices of 100 and up are skipped as
     * jump targets, but checkPlatforms still takes them.
     */
    public void addPlatform(int index, ScoredItem position, boolean isActive) {
        Slot slot = new Slot();
        slot.isActive = isActive;
        slot.index = index;
        slot.x = position.value;
        slot.y = position.score;
        slots.put(index, slot);
    }

    /**
     * Main walking logic for mode 3. It times stalls in x, checks ground with a ray fan, and then
     * tries in order: a kick, a high jump, an aimed jump and the presets, else a small hop.
     * Timeouts scale with frameDelta when it exceeds 1: a delta of 2 doubles every threshold.
     */
    void travel(float frameDelta) {
        float scale = 1.0F;
        if (frameDelta > 1.0F) {
            scale = frameDelta;
        }
        System.out.println(" FRAME  FROM GL " + GameRenderer.frameDelta);
        System.out.println(" FRAME  IN TRAVEL " + frameDelta + " insecs " + scale);
        float x = lastX = center.value;
        boolean triggerJump = this.triggerJump;
        float minDist = 1000.0F;
        if (!triggerJump) {
            // The body counts as stalled when x has not passed lastStillX, unless the crawl sprite
            // is mid-jump on the ground without a cut. At scale 1: 600 ms asks for a high jump,
            // 1200 ms arms the kick, and beyond 5000 ms the level fails.
            if (!(x > lastStillX) && (!crawlSprite.jumping || inAir || crawlCut)) {
                if (System.currentTimeMillis() - lastMoveTime > scale * 5000.0F) {
                    travelFinished = true;
                    LevelScene.levelFailed = true;
                } else if (System.currentTimeMillis() - lastMoveTime > scale * 1000.0F) {
                    this.triggerJump = true;
                } else if (System.currentTimeMillis() - lastMoveTime > 500.0F * scale
                        && System.currentTimeMillis() - lastMoveTime < 700.0F * scale) {
                    tryHighJump = true;
                }
            } else {
                // Forward progress restarts the stall clock and moves the reference x.
                lastMoveTime = System.currentTimeMillis();
                lastStillX = lastX;
                tryHighJump = false;
            }
        }
        // In the air the ladder is longer: after 2500 ms a warning sound plays once, after 3500 ms
        // the level fails and after 5000 ms travel is marked finished. On the ground 5000 ms does
        // both.
        if (inAir) {
            if (System.currentTimeMillis() - lastMoveTime > 5000.0F * scale) {
                travelFinished = true;
            } else if (System.currentTimeMillis() - lastMoveTime > 3500.0F * scale) {
                LevelScene.levelFailed = true;
            } else if (System.currentTimeMillis() - lastMoveTime > scale * 2500.0F && !warned) {
                SoundPlayer.playSound(SoundPlayer.pandaBlinkSound);
                warned = true;
            }
        } else if (System.currentTimeMillis() - lastMoveTime > scale * 5000.0F) {
            travelFinished = true;
            LevelScene.levelFailed = true;
        }
        System.out.println(" BANDA 90  IN TOUCH BEFORE  true 0000 ENABle jump " + lockedJump + " KEY catch " + keyCaught);
        if (!lockedJump && !jumpInProgress) {
            // The ground scan runs only when no jump is locked or staged. A surface closer than
            // 11.84 ends the frame here.
            if (rayCastCircle(center, (int) 15.0F, 5.0F, this.rayHits, this.rayHitCount, false)) {
                return;
            }
            int grounded = 0;
            for (int i = 0; i < this.rayHitCount[0]; i++) {
                BodyState[] hits = this.rayHits;
                if (hits[i].speed != 0.0F && hits[i].speed < minDist) {
                    minDist = hits[i].speed;
                }
                if (grounded == 0) {
                    // Ground needs a recorded hit on a downward ray from 270 to 320 degrees; 260
                    // and 265 are never recorded by this fan.
                    int angle = 260;
                    while (angle <= 320) {
                        BodyState[] hits1 = this.rayHits;
                        if (hits1[i].radius != angle || hits1[i].position.getFX() == 0.0F || this.rayHits[i].position.getFY() == 0.0F) {
                            angle += 5;
                            continue;
                        }
                        Entity entity = ObjectRegistry.getObject(this.rayHits[i].body.getId());
                        if (entity != null) {
                            int frameIndex = entity.frameIndex;
                        }
                        grounded = 1;
                        break;
                    }
                    // Rays from 50 to 90 degrees (the upper part of 50..130 that the fan records)
                    // set tapDetected from whether they hit. The last one checked before ground is
                    // found decides.
                    for (int up = 50; up <= 130; up += 5) {
                        BodyState[] hits1 = this.rayHits;
                        if (hits1[i].radius == up) {
                            if (hits1[i].position.getFX() != 0.0F && this.rayHits[i].position.getFY() != 0.0F) {
                                tapDetected = true;
                                break;
                            }
                            tapDetected = false;
                        }
                    }
                }
            }
            // With no ground the panda is airborne: high-jump requests are dropped, the first jump
            // shows the roll, and nothing else runs this frame.
            if (grounded == 0) {
                crawlCut = true;
                tryHighJump = false;
                if (firstJump) {
                    animState = ANIM_JUMP_ROLL;
                    crawlCut = true;
                }
                return;
            }
            crawlCut = false;
        }
        if (!LevelScene.levelFailed && !LevelScene.endingDelayed) {
            // The kick runs only while fewer than 2000 ms have passed since the last move; since
            // the stall needed over 1000 ms, that leaves a window of about one second. At 240
            // degrees with 40, the velocity is (-20, -34.6), back and down.
            if (this.triggerJump && !inAir) {
                if (System.currentTimeMillis() - lastMoveTime < 2000L) {
                    this.velocity.value = (float) Math.cos(Math.toRadians(240.0)) * 40.0F;
                    this.velocity.score = (float) (Math.sin(Math.toRadians(240.0)) * 40.0);
                    ScoredItem velocity;
                    setVelocity(new ScoredItem((velocity = this.velocity).value, velocity.score));
                    animState = ANIM_CRAWL_AFTER_JUMP;
                    if (!keyCaught) {
                        // Presets are tried in table order. For angles 20, 35, 55 and 70, success
                        // stores true in jumpBlocked; for 0 and 10 it stores true in jumpReady and
                        // clears jumpBlocked. The first success ends the search, and after a kick
                        // the frame always ends here.
                        for (int i = 1; i < table.size(); i++) {
                            HashMap<String, ColorSet> entry = table.get(i);
                            if (!lockedJump) {
                                this.jumpAngle = (int) mirrorAngle(entry.get("JUMPANGLE").id);
                            }
                            int[] rgb = entry.get("JUMPVELOCITY").rgb;
                            float vx = rgb[1];
                            float vy = rgb[2];
                            ScoredItem jumpVel = this.jumpVel;
                            jumpVel.value = vx;
                            jumpVel.score = vy;
                            ScoredItem half = this.jumpVelHalf;
                            half.value = vx / 2.0F;
                            half.score = vy;
                            int jumpAngle = this.jumpAngle;
                            if (jumpAngle != 20 && jumpAngle != 35 && jumpAngle != 55 && jumpAngle != 70) {
                                if ((jumpAngle != 20 || jumpAngle != 35 || jumpAngle != 55 || jumpAngle != 70) && !lockedJump
                                        && (jumpReady = checkJumpAngle(jumpAngle, jumpVel, 1))) {
                                    this.jumpBlocked = false;
                                    inAir = false;
                                    this.jumpAngle = 0;
                                    return;
                                }
                            } else if (this.jumpBlocked = checkJumpAngle(jumpAngle, jumpVel, 2)) {
                                jumpReady = true;
                                inAir = false;
                                return;
                            }
                        }
                    }
                    return;
                }
                // Past the 2000 ms window the kick is dropped, and the stall logic can arm it
                // again.
                this.triggerJump = false;
            }
            if (tryHighJump && !inAir) {
                crawlSprite.frame = 0.0F;
                // High-jump angle is halfway between the flipped smoothed motion angle and 90
                // degrees. For angleDegrees -30 that is 60, giving about (37.5, 65.0) at speed 75.
                float angle = (float) ((-angleDegrees + 90.0) / 2.0);
                ScoredItem velocity = this.velocity;
                double rad = angle;
                velocity.value = (float) Math.cos(Math.toRadians(rad)) * 75.0F;
                this.velocity.score = (float) (Math.sin(Math.toRadians(rad)) * 75.0);
                ScoredItem velocity1;
                setVelocity(new ScoredItem((velocity1 = this.velocity).value, velocity1.score));
                if (!keyCaught) {
                    for (int i = 1; i < table.size(); i++) {
                        HashMap<String, ColorSet> entry = table.get(i);
                        if (!lockedJump) {
                            this.jumpAngle = (int) mirrorAngle(entry.get("JUMPANGLE").id);
                        }
                        int[] rgb = entry.get("JUMPVELOCITY").rgb;
                        float vx = rgb[1];
                        float vy = rgb[2];
                        ScoredItem jumpVel = this.jumpVel;
                        jumpVel.value = vx;
                        jumpVel.score = vy;
                        ScoredItem half = this.jumpVelHalf;
                        half.value = vx / 2.0F;
                        half.score = vy;
                        int jumpAngle = this.jumpAngle;
                        if (jumpAngle != 20 && jumpAngle != 35 && jumpAngle != 55 && jumpAngle != 70) {
                            if ((jumpAngle != 20 || jumpAngle != 35 || jumpAngle != 55 || jumpAngle != 70) && !lockedJump
                                    && (jumpReady = checkJumpAngle(jumpAngle, jumpVel, 1))) {
                                this.jumpBlocked = false;
                                inAir = false;
                                this.jumpAngle = 0;
                                break;
                            }
                        } else if (this.jumpBlocked = checkJumpAngle(jumpAngle, jumpVel, 2)) {
                            jumpReady = true;
                            inAir = false;
                            break;
                        }
                    }
                }
            }
            // An aimed or staged jump takes priority and ends the frame before the presets run
            // again.
            if (!lockedJump && tryJumpToHit(frameDelta)) {
                return;
            }
            if (!keyCaught) {
                for (int i = 1; i < table.size(); i++) {
                    HashMap<String, ColorSet> entry = table.get(i);
                    if (!lockedJump) {
                        this.jumpAngle = (int) mirrorAngle(entry.get("JUMPANGLE").id);
                    }
                    int[] rgb = entry.get("JUMPVELOCITY").rgb;
                    float vx = rgb[1];
                    float vy = rgb[2];
                    ScoredItem jumpVel = this.jumpVel;
                    jumpVel.value = vx;
                    jumpVel.score = vy;
                    ScoredItem half = this.jumpVelHalf;
                    half.value = vx / 2.0F;
                    half.score = vy;
                    int jumpAngle = this.jumpAngle;
                    if (jumpAngle != 20 && jumpAngle != 35 && (jumpAngle != 55 && jumpAngle != 70)) {
                        if ((jumpAngle != 20 || jumpAngle != 35 || jumpAngle != 55 || jumpAngle != 70) && !lockedJump
                                && (jumpReady = checkJumpAngle(jumpAngle, jumpVel, 1))) {
                            this.jumpBlocked = false;
                            inAir = false;
                            this.jumpAngle = 0;
                            break;
                        }
                    } else if (this.jumpBlocked = checkJumpAngle(jumpAngle, jumpVel, 2)) {
                        jumpReady = true;
                        inAir = false;
                        break;
                    }
                }
            }
            // A usable preset leads to updateFlight for the walking and crawling animation.
            // Otherwise the panda hops straight up at 25 in the jump-start pose and is treated as
            // airborne.
            if (jumpReady && !lockedJump && !jumpInProgress) {
                firstJump = false;
                updateFlight();
            } else {
                animState = ANIM_JUMP_POSE;
                this.velocity.value = (float) Math.cos(Math.toRadians(90.0)) * 0.0F;
                this.velocity.score = (float) (Math.sin(Math.toRadians(90.0)) * 25.0);
                ScoredItem velocity;
                setVelocity(new ScoredItem((velocity = this.velocity).value, velocity.score));
                inAir = true;
            }
            return;
        }
        // Once the level has failed or its ending is delayed, the panda stops and shows the worry
        // frames.
        animState = ANIM_PRE_CRAWL;
        setVelocity(new ScoredItem(0.0F, 0.0F));
    }

    /**
     * Picks the animation and wind push after a preset succeeds; it always returns false. Nothing
     * changes during a high jump, and the roll shows once any item has been taken.
     */
    public boolean updateFlight() {
        if (!tryHighJump) {
            if (!itemOneTaken && !itemTwoTaken && !itemThreeTaken) {
                // A success on a 20 to 70 degree preset leaves jumpBlocked set, which starts a
                // crawl with both counters at 50.
                if (jumpBlocked) {
                    animState = ANIM_CRAWL_AFTER_JUMP;
                    System.out.println(" CRAWL  IN update");
                    this.noHitFrames = 50;
                    crawlFrames = 50;
                    if (windEnabled) {
                        setVelocity(new ScoredItem(33.75F, 2.0F));
                    }
                } else {
                    // Probes 5 units to the right of the center for a body directly ahead.
                    rayPoints[0] = new IGT2DPoint();
                    rayPoints[1] = new IGT2DPoint();
                    rayPoints[0].setFX(center.value);
                    rayPoints[0].setFY(center.score);
                    rayPoints[1].setFX(center.value + 5.0F);
                    rayPoints[1].setFY(center.score);
                    rayEnd.setFX(0.0F);
                    rayEnd.setFY(0.0F);
                    IIGT2DPoint line = new IIGT2DPoint(rayPoints.length);
                    line.setitem(0, rayPoints[0]);
                    line.setitem(1, rayPoints[1]);
                    IGT2D_Body hitBody = world.rayCast(line.cast(), rayEnd);
                    lastHitBody = hitBody;
                    if (hitBody == null) {
                        int noHitFrames = this.noHitFrames;
                        // Counting from 0, the walk lasts until noHitFrames exceeds 120.
                        // crawlFrames restarts at 0 once the count passes 118, and the crawl then
                        // runs until crawlFrames exceeds 150, when noHitFrames returns to 0 and
                        // walking resumes.
                        if (noHitFrames > 120) {
                            if (windEnabled) {
                                setVelocity(new ScoredItem(45.0F, 2.0F));
                            }
                            animState = ANIM_CRAWL;
                            if (++crawlFrames > 150) {
                                this.noHitFrames = 0;
                            }
                        } else {
                            if (landed) {
                                animState = ANIM_WALK;
                            } else {
                                animState = ANIM_IDLE;
                            }
                            if ((this.noHitFrames = noHitFrames + 1) > 118) {
                                crawlFrames = 0;
                            }
                            if (windEnabled) {
                                setVelocity(new ScoredItem(33.75F, 2.0F));
                            }
                        }
                    } else if (hitBody != null) {
                        // Something ahead resets the walk counter, and no wind is applied.
                        this.noHitFrames = 0;
                        if (landed) {
                            animState = ANIM_WALK;
                        } else {
                            animState = ANIM_IDLE;
                        }
                    }
                }
            } else {
                System.out.println(" BANDA 90  IN FLYCALL 2222 ");
                animState = ANIM_JUMP_ROLL;
            }
        }
        // The average FPS is logged on the first call only, because fpsSent stays false
        // afterwards.
        if (fpsSent) {
            fpsSent = false;
            System.out.println("SEND FPS");
            GameActivity.logFpsGameAverage(GameRenderer.getFps());
        }
        return false;
    }

    // Stops the panda when something is touching it.
    public boolean checkAbove(float frameDelta) {
        // Fan of radius 14 on the right half. A surface closer than 11.84 returns false at once,
        // without stopping the body.
        if (rayCastCircle(center, 14, 5.0F, rayResults, rayCounts, true)) {
            return false;
        }
        int i = 0;
        int blocked;
        while (true) {
            if (i >= rayCounts[0]) {
                blocked = 0;
                break;
            }
            // Any recorded hit between 11.84 and 14 away stops the body: one at 13 halts it, while
            // one at 11 returns through the early exit above.
            if (rayResults[i].position.getFX() != 0.0F && rayResults[i].position.getFY() != 0.0F && rayResults[i].speed > 0.0F) {
                blocked = 1;
                break;
            }
            i++;
        }
        if (blocked != 0) {
            setVelocity(zeroAccel);
            return true;
        }
        return false;
    }
}
