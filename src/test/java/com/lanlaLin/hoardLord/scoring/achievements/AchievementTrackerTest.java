package com.lanlaLin.hoardLord.scoring.achievements;

import com.badlogic.gdx.utils.Json;
import org.junit.Test;

import static org.junit.Assert.*;

/** The achievement tracker's rules: progress, completion, reveal by prerequisite, "new" marks and save data. */
public class AchievementTrackerTest {

	private static AchievementTracker fresh() {
		AchievementTracker tracker = new AchievementTracker();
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
		assertFalse(tracker.addProgress(AchievementID.COLLECTED_100, 60));
		assertEquals(60, tracker.getAchievement(AchievementID.COLLECTED_100).getProgress());
		assertTrue(tracker.addProgress(AchievementID.COLLECTED_100, 45));
		assertTrue(tracker.getAchievement(AchievementID.COLLECTED_100).isComplete());
		assertFalse("completes once", tracker.addProgress(AchievementID.COLLECTED_100, 1));
		assertFalse(tracker.completeAchievement(AchievementID.COLLECTED_100));

		AchievementProgress next = tracker.getAchievement(AchievementID.COLLECTED_1000);
		assertTrue(tracker.hasActiveAchievement(AchievementID.COLLECTED_1000));
		assertTrue(next.isMarkedNew());
		assertEquals(0, next.getProgress());
		assertTrue(tracker.addProgress(AchievementID.COLLECTED_1000, 10000));
		assertTrue(tracker.containsMarkedNew());
		for(AchievementProgress p : tracker.getAllAchievements()) p.unmarkNew();
		assertFalse(tracker.containsMarkedNew());
	}

	@Test
	public void saveDataRoundTripKeepsStateAndOlderDataNeverUndoesIt() {
		AchievementTracker played = fresh();
		played.addProgress(AchievementID.SAFE_1, 10);
		played.addProgress(AchievementID.SAFE_2, 3);
		played.addProgress(AchievementID.TAMECATS_1, 4);
		played.getAchievement(AchievementID.SAFE_1).unmarkNew();
		Json json = new Json();
		String old = json.toJson(fresh().createSaveData());
		String saved = json.toJson(played.createSaveData());

		AchievementTracker loaded = fresh();
		loaded.loadSaveData(json.fromJson(AchievementsSave.class, saved));
		loaded.loadSaveData(json.fromJson(AchievementsSave.class, old));
		assertTrue(loaded.isLoadedFromFile());
		assertTrue(loaded.getAchievement(AchievementID.SAFE_1).isComplete());
		assertFalse(loaded.getAchievement(AchievementID.SAFE_1).isMarkedNew());
		assertFalse("the revealed tier stays revealed", loaded.getAchievement(AchievementID.SAFE_2).isHidden());
		assertTrue(loaded.getAchievement(AchievementID.SAFE_2).isMarkedNew());
		assertEquals(3, loaded.getAchievement(AchievementID.SAFE_2).getProgress());
		assertEquals(4, loaded.getAchievement(AchievementID.TAMECATS_1).getProgress());
		assertTrue(loaded.hasHiddenAchievement(AchievementID.TAMECATS_2));
		assertTrue(loaded.hasActiveAchievement(AchievementID.SAFE_2));
	}
}
