/*
 * Tracks 25 achievements (ids 0 to 24), each measured by a private check method against saved
 * counters, pack progress or social totals. checkAll runs every check, and for each one that is
 * met and not yet recorded, unlock saves the completion flag, adds the entry's rank as coins and
 * queues a PendingNotice in the static pending list. Each check also writes the entry's target
 * into offsetY and the progress, capped at the target, into offsetX. drawPopup, called repeatedly
 * while drawing, works through pending one notice at a time, using static tweens, flags and a
 * timestamp to slide each notice in, hold it and slide it out.
 */
package com.ralrozo.an.brainypanda.world;

import android.graphics.Color;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.GameRenderer;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.brainypanda.ui.AchievementRegistry;
import com.ralrozo.brainypanda.ui.ChallengeEntry;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import com.ralrozo.brainypanda.ui.PackMenuScreen;
import com.ralrozo.brainypanda.ui.ShareAlertView;
import com.ralrozo.brainypanda.ui.ShopScreen;
import com.ralrozo.brainypanda.ui.Tween;

import app.gl.sprite.SpriteRenderer;
import app.social.facebook.FacebookController;

import java.util.ArrayList;

public class AchievementManager
{
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static AchievementManager instance = null;
	
	/**
	 * Reset at the start of every checkAll and set by any unlock in that pass, so it reports only
	 * the latest pass.
	 */
	boolean unlockedAny = false;

	/**
	 * Filled by unlock and read by drawPopup; entries stay until the last one has slid out, and
	 * then the whole list is cleared.
	 */
	public static ArrayList<PendingNotice> pending = new ArrayList<PendingNotice>(); 
	
	/**
	 * Non-static inner class, so each instance needs an enclosing AchievementManager; unlock, an
	 * instance method, supplies it.
	 */
	public class PendingNotice
	{
		public int coins;
		public String title;
	}
	
	/**
	 * Position in pending of the notice being drawn; drawPopup advances it after each slide-out
	 * and sets it back to 0 when it clears the list.
	 */
	static int currentIndex = 0;
    /**
     * popupTween gives the slide-in value and slideTween the slide-out value; both are reset when
     * a notice finishes.
     */
    static Tween popupTween = new Tween ();
    static Tween slideTween = new Tween();
    
	/**
	 * Give the y position and alpha of the coin award text, which is only drawn once the popup has
	 * arrived.
	 */
	static Tween coinTween = new Tween();
	static Tween fadeTween = new Tween();
	
	/**
	 * Chooses which tween drives the popup: true while sliding in, false once the popup has been
	 * shown for 1500 ms, and true again for the next notice.
	 */
	static boolean slidingIn = true;
	/**
	 * Stays true until popupTween finishes; clearing it starts the display timer exactly once per
	 * notice and lets the coin text draw.
	 */
	static boolean coinsPending = true;
	/**
	 * Arrival time of the current popup in milliseconds; only compared while coinsPending is
	 * false.
	 */
	static long lastShownTime;
	
	/**
	 * True while drawPopup has a notice at currentIndex to draw; set false when a notice finishes
	 * or when the index is past the list.
	 */
	public static boolean isShowing=false;
	public static AchievementManager getInstance()
	{
		if(instance == null)
		{
			instance = new AchievementManager();
		}
		return instance;
	}
	
	/**
	 * Reads the saved completion flag for id, which defaults to false when nothing has been saved.
	 */
	private boolean isCompleted(int id)
	{	
		return GameProgress.getPrefs().getBoolean("achievement_completed"+id, false, false);
	}

	/**
	 * Does nothing unless the Facebook session is logged in; otherwise passes the base address and
	 * the id as a string to setShareContent.
	 */
	public static void shareAchievement(int id)
	{
		if(FacebookController.isLoggedIn())
		{
			FacebookController.setShareContent("https://www.studio.example/fb/games/comm/brainypanda/feedstory/achievement.php?string=", id+"", false);
		}
	}
	
	/**
	 * Marks entry id as done and rewards it, in this order: the entry is enabled and saved, coins
	 * equal to its rank are added, prefs are committed, and only then is a notice with the same
	 * title and rank queued for drawPopup. offsetX and offsetY must already hold the values set by
	 * the entry's check method, because they go into the details string.
	 */
	private void unlock(int id)
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(id);
		
		entry.enabled = true;
		
		//Record that it has been completed
		GameProgress.getPrefs().putBoolean("achievement_completed"+id, entry.enabled, false);
		// Saves target and progress joined by a tilde; for example, offsetY 5 and offsetX 5 give
		// 5~5. Each unlock overwrites the previous value.
		GameProgress.getPrefs().putString("achievement_details", entry.offsetY+"~"+entry.offsetX, false);
		GameRenderer.playerData.addCoins(entry.rank);
		
		GameProgress.getPrefs().commit();
		
		PendingNotice ntc = new PendingNotice();
		ntc.title = entry.title;
		ntc.coins = entry.rank;
		
		pending.add(ntc);
	}

	/**
	 * Counts completed layers across packs whose enabled flag is false and whose layers array
	 * exists, and needs 5. Example: two such packs with 3 and 4 completed layers give counter 7,
	 * offsetX is capped to 5, and the method returns true. checkPackFinisher, checkSolidSurfer and
	 * checkBrainyFinisher use the same loop with targets 15, 30 and 60.
	 */
	private boolean checkGoodLearner()
	{
		int counter = 0;
		for (int i = 0; i < PackMenu.packs.length; i++)
		{
			if(!PackMenu.packs[i].enabled && PackMenu.packs[i].layers != null)
			for(int j=0; j<PackMenu.packs[i].layers.length; j++)
			{
				if(PackMenu.packs[i].layers[j].completed)
				counter++;
			}
		}
		
		ChallengeEntry entry = AchievementRegistry.achievements.get(0);
		
		// Every check follows this pattern: offsetY is the target and offsetX is the progress
		// capped at the target, so offsetX never exceeds offsetY. The return value compares the
		// uncapped count.
		entry.offsetY = 5;
		entry.offsetX = counter;
		
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return counter>=5;
	}
	
	/**
	 * Achievements 9, 10 and 6 all read the same PLAY_WITHOUT_HINT counter, with targets 20, 40
	 * and 10, so a counter of 40 unlocks all three in one checkAll pass if none were done before.
	 */
	private boolean checkNoHint20()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(9);
		entry.offsetY = 20;
		entry.offsetX = GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true)>=20;
	}
	private boolean checkNoHint40()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(10);
		entry.offsetY = 40;
		entry.offsetX = GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true)>=40;
	}
	
	private boolean checkFiveInOne()
	{
		String saved = LevelScene.getLevelCountWithoutFail();
		// An empty saved string yields zero ids; without this check, "".split("~") would return
		// one empty element and count as 1. For example, a~b~c gives 3.
		String ids[] = saved.isEmpty() ? new String[0] : saved.split("~");

		ChallengeEntry entry = AchievementRegistry.achievements.get(11);
		entry.offsetY = 5;
		entry.offsetX = ids.length;
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return ids.length>=5;
	}
	
	/**
	 * Reads the same tilde-separated list as checkFiveInOne, with a target of 10.
	 */
	private boolean checkTenInOne()
	{
		String saved = LevelScene.getLevelCountWithoutFail();
		String ids[] = saved.isEmpty() ? new String[0] : saved.split("~");
		
		ChallengeEntry entry = AchievementRegistry.achievements.get(12);
		entry.offsetY = 10;
		entry.offsetX = ids.length;
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return ids.length>=10;
	}
	
	/**
	 * Achievements 13, 16 and 22 share the Total Stars count, with targets 25, 50 and 100; 19, 20,
	 * 21 and 24 share Total 3 Stars, with targets 10, 25, 50 and 60.
	 */
	private boolean check25Stars()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(13);
		
		entry.offsetY = 25;
		entry.offsetX = GameProgress.getPrefs().getInt("Total Stars", 0, false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		
		return GameProgress.getPrefs().getInt("Total Stars", 0, false)>=25;
	}
	/**
	 * Achievements 14 and 18 both read the chalk purchase total, needing 1 and 20.
	 */
	private boolean checkFirstChalk()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(14);
		entry.offsetY = 1;
		entry.offsetX = ShopScreen.getTotalChalkPurchases();
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		
		return ShopScreen.getTotalChalkPurchases()>=1;
	}
	/**
	 * Needs the saved life count from shares to reach 20.
	 */
	private boolean checkLivesByShares()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(15);
		entry.offsetY = 20;
		entry.offsetX = ShareAlertView.getSavedLifeCount();
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		
		return ShareAlertView.getSavedLifeCount()>=20;
	}
	
	private boolean check50Stars()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(16);
		entry.offsetY = 50;
		entry.offsetX = GameProgress.getPrefs().getInt("Total Stars", 0, false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		
		return GameProgress.getPrefs().getInt("Total Stars", 0, false)>=50;
	}

	/**
	 * Needs the saved challenge send count to reach 5.
	 */
	private boolean checkChallengeFriends()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(17);
		entry.offsetY = 5;
		entry.offsetX = GameProgress.getPrefs().getInt("CHALLANGE_SEND_COUNT", 0, false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		
		return GameProgress.getPrefs().getInt("CHALLANGE_SEND_COUNT", 0, false)>=5;
	}

	private boolean check20Chalks()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(18);
		entry.offsetY = 20;
		entry.offsetX = ShopScreen.getTotalChalkPurchases();
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		
		return ShopScreen.getTotalChalkPurchases()>=20;
	}

	private boolean checkPackFinisher()
	{
		int counter = 0;
		for (int i = 0; i < PackMenu.packs.length; i++)
		{
			if(!PackMenu.packs[i].enabled && PackMenu.packs[i].layers != null)
			for(int j=0; j<PackMenu.packs[i].layers.length; j++)
			{
				if(PackMenu.packs[i].layers[j].completed)
				counter++;
			}
		}
		
		ChallengeEntry entry = AchievementRegistry.achievements.get(1);
		entry.offsetY = 15;
		entry.offsetX = counter;
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return counter>=15;
	}

	private boolean checkTenThreeStars()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(19);
		entry.offsetY = 10;
		entry.offsetX = GameProgress.getPrefs().getInt("Total 3 Stars",0,false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return GameProgress.getPrefs().getInt("Total 3 Stars",0,false)>=10;
	}
	private boolean check25ThreeStars()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(20);
		entry.offsetY = 25;
		entry.offsetX = GameProgress.getPrefs().getInt("Total 3 Stars",0,false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return GameProgress.getPrefs().getInt("Total 3 Stars",0,false)>=25;
	}
	private boolean check50ThreeStars()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(21);
		entry.offsetY = 50;
		entry.offsetX = GameProgress.getPrefs().getInt("Total 3 Stars",0,false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return GameProgress.getPrefs().getInt("Total 3 Stars",0,false)>=50;
	}

	private boolean check100Stars()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(22);
		entry.offsetY = 100;
		entry.offsetX = GameProgress.getPrefs().getInt("Total Stars",0,false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return GameProgress.getPrefs().getInt("Total Stars",0,false)>=100;
	}

	private boolean checkBrainyFinisher()
	{
		int counter = 0;
		for (int i = 0; i < PackMenu.packs.length; i++)
		{
			if(!PackMenu.packs[i].enabled && PackMenu.packs[i].layers != null)
			for(int j=0; j<PackMenu.packs[i].layers.length; j++)
			{
				if(PackMenu.packs[i].layers[j].completed)
					counter++;
			}
		}

		ChallengeEntry entry = AchievementRegistry.achievements.get(23);
		entry.offsetY = 60;
		entry.offsetX = counter;
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return counter>=60;
	}
	
	private boolean checkBrainyLegend()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(24);
		entry.offsetY = 60;
		entry.offsetX = GameProgress.getPrefs().getInt("Total 3 Stars",0,false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return GameProgress.getPrefs().getInt("Total 3 Stars",0,false)>=60;
	}
	
	private boolean checkSolidSurfer()
	{
		int counter = 0;
		for (int i = 0; i < PackMenu.packs.length; i++)
		{
			if(!PackMenu.packs[i].enabled && PackMenu.packs[i].layers != null)
			for(int j=0; j<PackMenu.packs[i].layers.length; j++)
			{
				if(PackMenu.packs[i].layers[j].completed)
				counter++;
			}
		}
		
		ChallengeEntry entry = AchievementRegistry.achievements.get(2);
		entry.offsetY = 30;
		entry.offsetX = counter;
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return counter>=30;
	}

	/**
	 * Counts packs with enabled false among all but the last pack, and needs every one of them.
	 * Example: with 6 packs the target is 5, so 5 such packs at indexes 0 to 4 return true, and
	 * the last pack is never read. With a single pack the target is 0 and the method returns true
	 * at once. The counter cannot exceed the target, so equality is enough.
	 */
	private boolean checkUnblockWizard()
	{
		int counter = 0;
		for (int i = 0; i < PackMenu.packs.length-1; i++)
		{
			if(!PackMenu.packs[i].enabled)
				counter++;
		}
		
		ChallengeEntry entry = AchievementRegistry.achievements.get(3);
		entry.offsetY = PackMenu.packs.length-1;
		entry.offsetX = counter;
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return counter==PackMenu.packs.length-1;
	}
	/**
	 * Needs 10 levels finished within a day, as counted by LevelScene.
	 */
	private boolean checkTenInADay()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(4);
		entry.offsetY = 10;
		entry.offsetX = LevelScene.getFinishedLevelsWithinDayCount();
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return LevelScene.getFinishedLevelsWithinDayCount()>=10;
	}
	
	/**
	 * Judges only the currently selected level: the key joins the current pack and the selected
	 * level, and 3 saved stars on that one level unlock it. Example: pack 2, level 7 reads
	 * pack_2_level_completed_status7STAR.
	 */
	private boolean checkGoodStart()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(5);
		entry.offsetY = 3;
		entry.offsetX = GameProgress.getPrefs().getInt("pack_"+PackMenuScreen.getCurrentPack()+"_level_completed_status"+LevelMapScreen.getSelectedLevel()+"STAR",0,false);
		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;
		
		return GameProgress.getPrefs().getInt("pack_"+PackMenuScreen.getCurrentPack()+"_level_completed_status"+LevelMapScreen.getSelectedLevel()+"STAR",0,false)>=3;
	}
	
	private boolean checkSelfLearner()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(6);
		entry.offsetY = 10;
		entry.offsetX = GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true);

		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return GameProgress.getPrefs().getInt("PLAY_WITHOUT_HINT", 0, true)>=10;
	}
	
	/**
	 * Needs 10 challenges in the Facebook totals; check200Coins below needs 200 challenge coins
	 * won.
	 */
	private boolean checkGoodCompetitor()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(7);
		entry.offsetY = 10;
		entry.offsetX = FacebookController.getTotalChallengeCount();

		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return FacebookController.getTotalChallengeCount()>=10;
	}
	
	private boolean check200Coins()
	{
		ChallengeEntry entry = AchievementRegistry.achievements.get(8);
		entry.offsetY = 200;
		entry.offsetX = FacebookController.getChallengeCoinsWon();

		if(entry.offsetX > entry.offsetY)
			entry.offsetX = entry.offsetY;

		return FacebookController.getChallengeCoinsWon()>=200;
	}
	
	/**
	 * Each check sits on the left of &&, so progress fields are refreshed for every achievement
	 * even when it is already completed, and isCompleted then stops a repeat unlock. Several
	 * achievements can unlock in one pass, and each one queues its own notice, shares and shows
	 * its label. Returns whether any unlocked in this pass.
	 */
	public boolean checkAll()
	{
		unlockedAny = false;
		
		//Good learner
		if(checkGoodLearner() && !isCompleted(0))
		{
			unlockedAny = true;
			unlock(0);
			shareAchievement(0);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_good_learner), false, 100);
			
			System.out.println(" Changes");
		}
		//Pack finisher
		if(checkPackFinisher()&& !isCompleted(1))
		{
			unlockedAny = true;
			unlock(1);
			shareAchievement(1);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_pack_finisher), false, 100);
		}
		//Solid surfer
		if(checkSolidSurfer()&& !isCompleted(2))
		{
			unlockedAny = true;
			unlock(2);
			shareAchievement(2);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_solid_surfer), false, 100);
		}
		//UnBlockwizard
		if(checkUnblockWizard()&& !isCompleted(3))
		{
			unlockedAny = true;
			unlock(3);
			shareAchievement(3);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_unblock_wizard), false, 100);
		}
		//Ten in day
		if(checkTenInADay()&& !isCompleted(4))
		{
			unlockedAny = true;
			unlock(4);
			shareAchievement(4);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_ten_in_a_day), false, 100);
		}
		//Good start
		if(checkGoodStart()&& !isCompleted(5))
		{
			unlockedAny = true;
			unlock(5);
			shareAchievement(5);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_good_start), false, 100);
		}
		//Self Learner
		if(checkSelfLearner()&& !isCompleted(6))
		{
			unlockedAny = true;
			unlock(6);
			shareAchievement(6);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_self_learner), false, 100);
		}
		//Good Competitor
		if(checkGoodCompetitor()&& !isCompleted(7))
		{
			unlockedAny = true;
			unlock(7);
			shareAchievement(7);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_good_competitor), false, 100);
		}
		//200 coins
		if(check200Coins()&& !isCompleted(8))
		{
			unlockedAny = true;
			unlock(8);
			shareAchievement(8);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_200_coins_challenge), false, 100);
		}
		//no hint 20
		if(checkNoHint20()&& !isCompleted(9))
		{
			unlockedAny = true;
			unlock(9);
			shareAchievement(9);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_super_self_learner), false, 100);
		}
		//no hint 40
		if(checkNoHint40()&& !isCompleted(10))
		{
			unlockedAny = true;
			unlock(10);
			shareAchievement(10);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_master_self_learner), false, 100);
		}
		//Five in one
		if(checkFiveInOne()&& !isCompleted(11))
		{
			unlockedAny = true;
			unlock(11);
			shareAchievement(11);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_five_in_one), false, 100);
		}
		//Ten in one
		if(checkTenInOne()&& !isCompleted(12))
		{
			unlockedAny = true;
			unlock(12);
			shareAchievement(12);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_ten_in_one), false, 100);
		}
		//25 stars
		if(check25Stars()&& !isCompleted(13))
		{
			unlockedAny = true;
			unlock(13);
			shareAchievement(13);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_25_stars), false, 100);
		}
		//First purchase
		if(checkFirstChalk()&& !isCompleted(14))
		{
			unlockedAny = true;
			unlock(14);
			shareAchievement(14);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_chalk_in_game), false, 100);
		}
		//live by shares
		if(checkLivesByShares()&& !isCompleted(15))
		{
			unlockedAny = true;
			unlock(15);
			shareAchievement(15);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_lives_by_shares), false, 100);
		}
		//50 stars
		if(check50Stars()&& !isCompleted(16))
		{
			unlockedAny = true;
			unlock(16);
			shareAchievement(16);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_50_stars), false, 100);
		}
		//Challenge 5 friends
		if(checkChallengeFriends()&& !isCompleted(17))
		{
			unlockedAny = true;
			unlock(17);
			shareAchievement(17);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_challenge__5_friends), false, 100);
		}
		//20 chalks
		if(check20Chalks()&& !isCompleted(18))
		{
			unlockedAny = true;
			unlock(18);
			shareAchievement(18);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_20_chalks), false, 100);
		}
		//Ten 3 stars
		if(checkTenThreeStars()&& !isCompleted(19))
		{
			unlockedAny = true;
			unlock(19);
			shareAchievement(19);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_ten_3_stars), false, 100);
		}
		//25 3 stars
		if(check25ThreeStars()&& !isCompleted(20))
		{
			unlockedAny = true;
			unlock(20);
			shareAchievement(20);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_twenty_five_3_stars), false, 100);
		}
		//50 3 stars
		if(check50ThreeStars()&& !isCompleted(21))
		{
			unlockedAny = true;
			unlock(21);
			shareAchievement(21);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_fifty_3_stars), false, 100);
		}
		//100 stars
		if(check100Stars()&& !isCompleted(22))
		{
			unlockedAny = true;
			unlock(22);
			shareAchievement(22);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_100_stars), false, 100);
		}
		//Brainy finisher
		if(checkBrainyFinisher()&& !isCompleted(23))
		{
			unlockedAny = true;
			unlock(23);
			shareAchievement(23);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_brainy_finisher), false, 100);
		}
		//Brainy legend
		if(checkBrainyLegend()&& !isCompleted(24))
		{
			unlockedAny = true;
			unlock(24);
			shareAchievement(24);
			GameActivity.labels.showNotice(SpriteRenderer.appContext.getString(R.string.achievement_brainy_legend), false, 100);
		}
		
		return unlockedAny;
	}
	
	public void submitLeaderboard()
	{
		// Submits the saved Total Stars count, default 0, to the leaderboard whose id comes from a
		// string resource.
		GameActivity.labels.submitScore(SpriteRenderer.appContext.getString(R.string.leaderboard_total_stars), GameProgress.getPrefs().getInt("Total Stars", 0, false));
	}
	
	/**
	 * Draws the notice at currentIndex and advances the popup state. It must be called repeatedly,
	 * because the tweens and the 1500 ms hold only progress across calls. Phases: slide in on
	 * popupTween, record the arrival time and show the coin text, slide out on slideTween after
	 * 1500 ms, then move to the next notice or clear the list.
	 */
	public static void drawPopup()
	{
		if(AchievementManager.pending.size()<=0)
			return;
		
		PendingNotice ntc=null;
		
		//Pick the pending notice to display, if any
		if(AchievementManager.currentIndex < AchievementManager.pending.size())
		{
			isShowing = true;
			ntc = AchievementManager.pending.get(AchievementManager.currentIndex);
		}
		else
		{
			isShowing = false;
		}
		
		if(ntc!=null)
		{
			
            float startY = 10;
            float cellWidth = 10;
            float mainValue;
    		
    		// mainValue scales the y coordinates below, so the bar, title and caption move
    		// together as it changes.
    		if(AchievementManager.slidingIn)
    		{
    			mainValue = popupTween.getValue(startY, 0, 1, cellWidth, 4);
    		}
    		else
    		{
    			mainValue = slideTween.getValue(startY, 1, -5, cellWidth, 4);
    			
    		}
			// Dims the whole 480 by 320 area at half alpha behind the popup.
			SpriteRenderer.drawSprite(R.drawable.black_tint, 0, 0, 480, 320, 0.5f);
			SpriteRenderer.drawSprite(R.drawable.chain_bar, 240, 30 * mainValue, 145, 99, 0.5f, 0.5f);
			
			TextStyles.smallFont20.drawText(ntc.title+"", 240, (45*mainValue), 0.4f, -4, Color.WHITE, 0);
			TextStyles.smallFont20.drawText("Achievement Completed", 240, (60*mainValue), 0.4f, -4, Color.WHITE, 0);
			
			//Popup has slid in: start the display timer
			if(AchievementManager.popupTween.isFinished() && AchievementManager.coinsPending)
			{
				AchievementManager.lastShownTime = System.currentTimeMillis();
				AchievementManager.coinsPending = false;
			}

			
			//Draw the coin award once the popup has arrived
			if(!AchievementManager.coinsPending)
			{
				float awardPosY = AchievementManager.coinTween.getValue(startY, 280, 200, cellWidth, 30);
				float alpha = AchievementManager.fadeTween.getValue(startY, 255, 0, cellWidth, 30);
							
				// The faded alpha is cast to int for Color.argb, so the text stays white while it
				// fades.
				TextStyles.boldTitleFont25.drawText("+ "+ntc.coins+" Coins", 240, awardPosY, 0.8f, -4, Color.argb((int)alpha, 255, 255, 255), 0);
			}
			
			//Once the popup has slid out, move on to the next notice
			if(AchievementManager.slideTween.isFinished() && !AchievementManager.slidingIn)
			{
				//Check for any newer items and show them
				if(AchievementManager.currentIndex<(AchievementManager.pending.size()-1))
				{
					// Example: with 3 notices queued, the index goes from 0 to 1 to 2; after the
					// third slides out, the list is cleared and the index returns to 0.
					AchievementManager.currentIndex++;
				}
				else
				{
					//Remove the pending information
					AchievementManager.pending.clear();
					AchievementManager.currentIndex = 0;
				}
				
				AchievementManager.isShowing = false;
				//Reset all the tweens to initial value
				AchievementManager.popupTween.reset();
				AchievementManager.slideTween.reset();
				AchievementManager.coinTween.reset();
				AchievementManager.fadeTween.reset();
				
				
				// Restoring both flags makes the next notice, or a later queue, start again from
				// the slide-in phase.
				AchievementManager.slidingIn = true;
				AchievementManager.coinsPending = true;
			}
			
			//Slide the popup out 1.5 seconds after it arrived
			if(System.currentTimeMillis()-lastShownTime>1500 && !AchievementManager.coinsPending )
			{
				// This runs after the slide-out handling, so the switch to slideTween takes effect
				// on the next call.
				AchievementManager.slidingIn = false;
			}
			
			
		}
		
	
	}
}
