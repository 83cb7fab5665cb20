/*
 * Checks AchievementTracker: progress toward a goal, completion, the reveal of the next tier when
 * one completes, the "new" marks, and save data written and read through libGDX Json. fresh()
 * fills a tracker so that first tiers are active and later tiers hidden. The last test starts from
 * a bare tracker and fills it only at the end.
 */
package com.lanlaLin.hoardLord.scoring.achievements;

import com.badlogic.gdx.utils.Json;
import org.junit.Test;

import static org.junit.Assert.*;

/** The achievement tracker's rules: progress, completion, reveal by prerequisite, "new" marks and save data. */
public class AchievementTrackerTest {

	private static AchievementTracker fresh() {
		AchievementTracker tracker = new AchievementTracker();
		// The fill is what leaves COLLECTED_100 active and COLLECTED_1000 hidden in the first
		// test.
		tracker.fillNewAchievements();
		return tracker;
	}

	@Test
	public void progressCompletesAtTheGoalAndRevealsTheNextTierMarkedNew() {
		AchievementTracker tracker = fresh();
		assertTrue(tracker.hasActiveAchievement(AchievementID.COLLECTED_100));
		assertTrue(tracker.hasHiddenAchievement(AchievementID.COLLECTED_1000));
		assertFalse(tracker.containsMarkedNew());

		assertFalse("a hidden achievement takes no progress", tracker.addProgress(AchievementID.COLLECTED_1000, 50));
		// addProgress returns false while progress is short of the goal and true on the call that
		// reaches it; 60 + 45 = 105 does.
		assertFalse(tracker.addProgress(AchievementID.COLLECTED_100, 60));
		assertEquals(60, tracker.getAchievement(AchievementID.COLLECTED_100).getProgress());
		assertTrue(tracker.addProgress(AchievementID.COLLECTED_100, 45));
		assertTrue(tracker.getAchievement(AchievementID.COLLECTED_100).isComplete());
		// Once an achievement is complete, neither more progress nor completeAchievement reports a
		// completion again.
		assertFalse("completes once", tracker.addProgress(AchievementID.COLLECTED_100, 1));
		assertFalse(tracker.completeAchievement(AchievementID.COLLECTED_100));

		// Completing COLLECTED_100 revealed COLLECTED_1000 with no progress and marked it new;
		// 10000 in one call then completes it.
		AchievementProgress next = tracker.getAchievement(AchievementID.COLLECTED_1000);
		assertTrue(tracker.hasActiveAchievement(AchievementID.COLLECTED_1000));
		assertTrue(next.isMarkedNew());
		assertEquals(0, next.getProgress());
		assertTrue(tracker.addProgress(AchievementID.COLLECTED_1000, 10000));
		assertTrue(tracker.containsMarkedNew());
		// containsMarkedNew is true while marks are set and false once all of them are cleared.
		for(AchievementProgress p : tracker.getAllAchievements()) p.unmarkNew();
		assertFalse(tracker.containsMarkedNew());
	}

	@Test
	public void saveDataRoundTripKeepsStateAndOlderDataNeverUndoesIt() {
		// SAFE_1 takes 10 and completes, which reveals SAFE_2, and SAFE_2 then takes 3. TAMECATS_1
		// takes 4. Only SAFE_1's new mark is cleared before saving.
		AchievementTracker played = fresh();
		played.addProgress(AchievementID.SAFE_1, 10);
		played.addProgress(AchievementID.SAFE_2, 3);
		played.addProgress(AchievementID.TAMECATS_1, 4);
		played.getAchievement(AchievementID.SAFE_1).unmarkNew();
		Json json = new Json();
		// The save of an untouched tracker. It is loaded after the played one to show that older
		// data leaves the loaded state in place.
		String old = json.toJson(fresh().createSaveData());
		String saved = json.toJson(played.createSaveData());

		AchievementTracker loaded = fresh();
		loaded.loadSaveData(json.fromJson(AchievementsSave.class, saved));
		loaded.loadSaveData(json.fromJson(AchievementsSave.class, old));
		assertTrue(loaded.isLoadedFromFile());
		assertTrue(loaded.getAchievement(AchievementID.SAFE_1).isComplete());
		// The update time recorded when playing must be read back unchanged after both loads.
		long saveTime = played.getAchievement(AchievementID.SAFE_1).getLastUpdated();
		assertTrue(saveTime > 0);
		assertEquals("the saved time is kept", saveTime, loaded.getAchievement(AchievementID.SAFE_1).getLastUpdated());
		assertFalse(loaded.getAchievement(AchievementID.SAFE_1).isMarkedNew());
		assertFalse("the revealed tier stays revealed", loaded.getAchievement(AchievementID.SAFE_2).isHidden());
		assertTrue(loaded.getAchievement(AchievementID.SAFE_2).isMarkedNew());
		assertEquals(3, loaded.getAchievement(AchievementID.SAFE_2).getProgress());
		assertEquals(4, loaded.getAchievement(AchievementID.TAMECATS_1).getProgress());
		assertTrue(loaded.hasHiddenAchievement(AchievementID.TAMECATS_2));
		assertTrue(loaded.hasActiveAchievement(AchievementID.SAFE_2));
	}

	@Test
	public void aTrackerWithoutSomeIdsKeepsCompletionsSavesWhatItHasAndFillsTheRest() {
		// On a bare tracker, completeAchievement takes an id the tracker does not yet hold, and
		// the achievement ends up complete but not active.
		AchievementTracker tracker = new AchievementTracker();
		assertTrue(tracker.completeAchievement(AchievementID.HIGHFLOOR));
		tracker.completeAchievement(AchievementID.TAMECATS_2);
		assertTrue(tracker.getAchievement(AchievementID.HIGHFLOOR).isComplete());
		assertFalse(tracker.hasActiveAchievement(AchievementID.HIGHFLOOR));
		// The save holds just the two ids the tracker has. Its first entry carries the save id
		// "climb_1" and is complete.
		AchievementsSave save = tracker.createSaveData();
		assertEquals(2, save.saveData.size);
		assertEquals("climb_1", save.saveData.first().id);
		assertTrue(save.saveData.first().complete);

		// The last id is already there, and the fill leaves it as it is.
		tracker.fillNewAchievements();
		// The fill adds the missing ids in their usual state: the first tier active and the next
		// tier hidden.
		assertTrue(tracker.hasActiveAchievement(AchievementID.COLLECTED_100));
		assertTrue(tracker.hasHiddenAchievement(AchievementID.COLLECTED_1000));
		assertTrue(tracker.getAchievement(AchievementID.TAMECATS_2).isComplete());
	}
}
