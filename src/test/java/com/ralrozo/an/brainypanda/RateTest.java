package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ralrozo.an.brainypanda.ui.Button2;
import com.ralrozo.an.brainypanda.world.AchievementManager;
import com.ralrozo.an.brainypanda.world.GameProgress;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.brainypanda.ui.GameScene;
import com.ralrozo.brainypanda.ui.RateItDialog;
import com.ralrozo.brainypanda.ui.SendEmailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rate prompt over the results of a won level (of the second pack: the prompt skips the first pack's first five). */
public class RateTest extends LevelHarness {
    @BeforeClass
    public static void remoteOffersInGameRating() {
        System.setProperty("brainypanda.remoteVersionPart2", "1");
    }

    @AfterClass
    public static void clearFlag() {
        System.clearProperty("brainypanda.remoteVersionPart2");
    }

    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status1", false, true);
    }

    /** Two stars open the feedback form, prefilled with the rating; Send hands the mail to a mail app. */
    @Test
    public void lowRatingOpensFeedbackMail() {
        winLevelToRatePrompt();
        tapStar(2);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(GameProgress.getPrefs().getBoolean("rate_it_clicked", false, false));

        SendEmailActivity mail = Robolectric.buildActivity(SendEmailActivity.class, form).setup().get();
        EditText subject = mail.findViewById(R.id.editTextSubject);
        assertEquals(activity.getString(R.string.app_name) + ": Rated 2 Stars", subject.getText().toString());
        ((EditText) mail.findViewById(R.id.editTextMessage)).setText("More levels, please");
        ((Button) mail.findViewById(R.id.buttonSend)).performClick();
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertEquals("More levels, please", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Five stars bring the in-game rating panel (remote flag part 2 = 1); Rate Now opens the store page. */
    @Test
    public void fiveStarsOpenStoreFromRatingPanel() {
        winLevelToRatePrompt();
        tapStar(5);
        frames(80);
        assertTrue(RateItDialog.inGameActive);
        tap(240, 200);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        frames(40);
        assertTrue(GameProgress.getPrefs().getBoolean("rate_it_playstore_clicked", false, false));
        assertFalse(RateItDialog.alertLaunched);
    }

    /**
     * Five stars with the in-game rating panel off (remote flag part 2 = 0, its default) open the
     * store page once and mark the prompt as done; the results then take Back as after any rating.
     */
    @Test
    public void fiveStarsOpenStoreWhenTheRatingPanelIsOff() {
        GameActivity.remoteVersionPart2 = 0;
        winLevelToRatePrompt();
        tapStar(5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        frames(40);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(GameProgress.getPrefs().getBoolean("rate_it_clicked", false, false));
        assertTrue(GameProgress.getPrefs().getBoolean("rate_it_playstore_clicked", false, false));
        assertFalse(RateItDialog.alertLaunched);
        assertFalse(RateItDialog.shouldShowRateIt());
        // the level's achievement notice, held back while the prompt was up, shows; then Back leaves
        assertTrue(AchievementManager.isShowing);
        for (int i = 0; i < 600 && AchievementManager.pending.size() > 0; i++) {
            frame();
        }
        activity.onBackPressed();
        frames(60);
        assertEquals(101, GameScene.getCurrentScreen());
        assertEquals(3, PackMenu.getMode());
    }

    /** Pack 2, level 1: its chalk piece, one stroke over the spikes, the panda sets off and takes the three items. */
    private void winLevelToRatePrompt() {
        openMap(1);
        openLevel(0);
        tap(430, 170);
        drawStroke(280, 360, 210);
        startPanda();
        runUntilResults(1500);
        for (int i = 0; i < 600 && (AchievementManager.isShowing || AchievementManager.pending.size() > 0); i++) {
            frame();
        }
        frames(30);
        assertTrue(RateItDialog.alertLaunched && RateItDialog.visible);
    }

    /** Taps star n (1 to 5); the prompt acts on it a second later. */
    private void tapStar(int n) {
        try {
            java.lang.reflect.Field dialog = PackMenu.scoreKeeper.getClass().getDeclaredField("rateItDialog");
            dialog.setAccessible(true);
            java.lang.reflect.Field stars = RateItDialog.class.getDeclaredField("starButtons");
            stars.setAccessible(true);
            tapButton(((Button2[]) stars.get(dialog.get(PackMenu.scoreKeeper)))[n - 1]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            frame();
        }
        frames(2);
    }
}
