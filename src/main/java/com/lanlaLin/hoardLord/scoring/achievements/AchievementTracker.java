/*
 * Keeps every achievement's progress in one master map and rebuilds the hidden, completed and
 * active maps from it whenever a dirty flag is set. Entries from save data, defaults or random
 * picks all pass through addAchievement, which merges them and sets the flag when it takes one.
 * updateAchievements then reveals hidden entries whose required achievement is complete and sorts
 * each entry into its map. Queries, submission and saving read those maps.
 */
package com.lanlaLin.hoardLord.scoring.achievements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;

import java.util.Iterator;

public class AchievementTracker {
	
	/**
	 * When true, the next updateAchievements rebuilds the derived maps; it is cleared at the end
	 * of a rebuild and by initialize.
	 */
	boolean dirty;
	boolean loadedFromFile = false;
	boolean loadedFromOnline = false;
	Array<AchievementProgress> tempAch = new Array<AchievementProgress>();
	
	/**
	 * Master map; the three maps below are rebuilt from it and hold the same AchievementProgress
	 * objects.
	 */
	ArrayMap<AchievementID, AchievementProgress> allAchievements = new ArrayMap<AchievementID, AchievementProgress>();
	ArrayMap<AchievementID, AchievementProgress> completedAchievements = new ArrayMap<AchievementID, AchievementProgress>();
	ArrayMap<AchievementID, AchievementProgress> hiddenAchievements = new ArrayMap<AchievementID, AchievementProgress>();
	ArrayMap<AchievementID, AchievementProgress> activeAchievements = new ArrayMap<AchievementID, AchievementProgress>();
	
	public AchievementTracker() {
		initialize();
	}

	// Getters ////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean isLoadedFromFile() { return loadedFromFile; }
	public boolean isLoadedFromOnline() { return loadedFromOnline; }
	
	// Methods //////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void resetAll() {

		allAchievements.clear();
		completedAchievements.clear();
		hiddenAchievements.clear();
		activeAchievements.clear();
		
		// Clearing dirty before refilling does no harm: each default added to the empty map is
		// accepted and sets dirty again.
		initialize();
		fillNewAchievements();
	}
	
	private void initialize() {
		dirty = false;
	}
	
	public void loadSaveData(AchievementsSave saveData) {
		
		if (!loadedFromFile)
			setLoadedFromFile(true);
		
		for (int i = 0; i < saveData.saveData.size; i++) {
			AchievementSaveData sd = saveData.saveData.get(i);
			// Saved string ids are mapped back to enum constants, and each entry then goes through
			// the normal merge.
			AchievementID id =  AchievementID.fromStringID(sd.id);
			addAchievement(new AchievementProgress(id, sd.hidden, sd.progress, sd.complete, sd.markedNew, sd.lastUpdated));
		}
		
		// The rebuild is forced here, whether or not addAchievement took any entry.
		forceUpdateAchievements();
	}
	
	/**
	 * Builds up to numAchievements completed entries for random unused ids, merges them in through
	 * loadSaveData and returns the save. An id is skipped if it is already complete here or if its
	 * required achievement is not complete in the tracker. Each slot gets up to 100 tries, so
	 * asking for 3 when only 2 ids qualify yields at most 2 entries.
	 */
	public AchievementsSave loadRandomFromSave(int numAchievements, boolean markedNew) {
		
		Array<AchievementID> allIds = new Array<AchievementID>(AchievementID.values());
		AchievementsSave achievementsSave = new AchievementsSave();
		achievementsSave.saveData = new Array<AchievementSaveData>();
		achievementsSave.versionNumber = 9.0f;
		
		int min = Math.min(AchievementID.values().length, numAchievements);
		int maxTries = 100;
		Array<AchievementID> newIds = new Array<AchievementID>();
		AchievementID id = null;
		AchievementProgress progress;
		boolean allowed = false;
		
		for (int i = 0; i < min; i++) {
			
			int tries = 0;
			while (!allowed && tries < maxTries) {
				allowed = true;
				tries++;
				// Pick a fresh random id on every try
				id = null;
				while(id == null || newIds.contains(id, true))
					id = allIds.random();
				progress = getAchievement(id);
				if (progress != null && progress.isComplete())
					allowed = false;
				if (allowed && id.getRequired() != null) {
					progress = getAchievement(id.getRequired());
					if (progress != null && progress.isComplete())
						allowed = true;
					else
						allowed = false;
				}
			}
			
			if (allowed) {
				newIds.add(id);
				AchievementProgress newAchProg = new AchievementProgress(id, false, id.getGoal(), true, markedNew, System.currentTimeMillis());
				achievementsSave.saveData.add(newAchProg.createSaveData());
				allowed = false;
			}
			id = null;
		}
		
		// An empty pick skips loadSaveData, which leaves the loaded-from-file flag untouched.
		if (achievementsSave.saveData.size > 0)
			loadSaveData(achievementsSave);
		
		return achievementsSave;
	}
	
	/**
	 * For a known id, the incoming entry wins if it reveals, completes or raises progress.
	 * Otherwise a later timestamp wins, unless the incoming entry is hidden, or is incomplete with
	 * less progress. Example: with held progress 5, an incoming incomplete entry at 3 with a newer
	 * time is rejected. The held object is updated through setTo rather than replaced, and the
	 * derived maps wait for the next rebuild.
	 */
	public boolean addAchievement(AchievementProgress newAchievement) {
		
		AchievementID id = newAchievement.getId();
		AchievementProgress achievement = getAchievement(id);
		
		boolean takeNew = false;
		boolean newReveal, newComplete, newProgress, newTime;
		
		// If they already have the achievement
		if (achievement != null) {
			
			newReveal = !newAchievement.isHidden() && achievement.isHidden();
			newComplete = newAchievement.isComplete() && !achievement.isComplete();
			newProgress = newAchievement.getProgress() > achievement.getProgress();
			newTime = newAchievement.getLastUpdated() > achievement.getLastUpdated();
			
			// Determine if an update is needed
			if (newReveal || newComplete || newProgress)
				takeNew = true;
			else if (newTime) {
				if (newAchievement.isHidden() || (!newAchievement.isComplete() && newAchievement.getProgress() < achievement.getProgress()))
					takeNew = false;
				else
					takeNew = true;
			}
			
			if (takeNew) // Make the update
				achievement.setTo(newAchievement);
		
		// Add the new achievement
		} else {
			takeNew = true;
			allAchievements.put(newAchievement.getId(), newAchievement);
		}
		
		// ORs rather than overwrites, so a rejected add after an accepted one keeps the flag.
		dirty |= takeNew;
		return takeNew;
	}
	
	/**
	 * A default is hidden when its id has a required achievement, and it starts with zero progress
	 * and time 0. Tracked ids keep their entry unless the default wins the merge.
	 */
	public void fillNewAchievements() {
		for (AchievementID id : AchievementID.values())
			addAchievement(new AchievementProgress(id, id.getRequired() != null, 0, false, false, 0));
		updateAchievements();
	}
	
	/**
	 * These checks read the derived maps, so they reflect the last rebuild and not changes pending
	 * while dirty is set.
	 */
	public boolean hasActiveAchievement(AchievementID id) {
		return activeAchievements.get(id) != null;
	}
	
	public boolean hasHiddenAchievement(AchievementID id) {
		return hiddenAchievements.containsKey(id);
	}
	
	public boolean hasAchievement(AchievementID id) {
		return getAchievement(id) != null;
	}
	
	public AchievementProgress getAchievement(AchievementID id) {
		return allAchievements.get(id);
	}
	
	public Array<AchievementProgress> getAllAchievements() {
		Array<AchievementProgress> achArray = new Array<AchievementProgress>();
		for (AchievementID id : AchievementID.values())
			if (hasAchievement(id))
				achArray.add(getAchievement(id));
		return achArray;
	}
	
	/**
	 * Only tracked, visible, incomplete entries take progress, and the method returns true only
	 * when this call completes the entry. Progress alone moves no entry between maps, so only
	 * completion triggers a rebuild.
	 */
	public boolean addProgress(AchievementID id, long progress) {
		
		boolean complete = false;
		AchievementProgress ach = getAchievement(id);
		if (ach != null && !ach.isComplete() && !ach.isHidden()) {
			complete = ach.addProgress(progress);
			
			if (complete) {
				dirty = true;
				updateAchievements();
			}
		}
		
		return complete;
	}
	
	public void forceUpdateAchievements() {
		dirty = true;
		updateAchievements();
	}
	
	/**
	 * Hidden entries are sorted first so that completed entries can find the hidden ones that
	 * require them. Reveals are collected in tempAch and applied after the loop, so
	 * hiddenAchievements is not changed while it is being iterated. Active then means neither
	 * completed nor still hidden.
	 */
	public void updateAchievements() {
		
		if (dirty) {

			// Reset all temp achievements
			tempAch.clear();
			activeAchievements.clear();
			completedAchievements.clear();
			hiddenAchievements.clear();

			// First just populate the hidden ones
			for (AchievementProgress p : allAchievements.values())
				if (p.isHidden())
					hiddenAchievements.put(p.getId(), p);

			// Populate the completed ones and choose the ones to potentially change
			for (AchievementProgress p : allAchievements.values())
				if (p.isComplete()) {
					completedAchievements.put(p.getId(), p);
					for (AchievementProgress h : hiddenAchievements.values())
						if (h.getId().getRequired() ==  p.getId())
							tempAch.add(h);
				}

			// Reveal all the new achievements
			for (AchievementProgress r : tempAch) {
				r.reveal();
				hiddenAchievements.removeKey(r.getId());
			}
			tempAch.clear();
			
			// Add active achievements
			for (AchievementProgress progress : allAchievements.values())
				if (!completedAchievements.containsKey(progress.getId())
						&& !hiddenAchievements.containsKey(progress.getId()))
						activeAchievements.put(progress.getId(), progress);
			
			dirty = false;
		}
	}
	
	/**
	 * Rebuilding first makes pending reveals part of the save; entries come out in enum
	 * declaration order.
	 */
	public AchievementsSave createSaveData() {

		updateAchievements();
		
		Array<AchievementSaveData> achievements = new Array<AchievementSaveData>();
		for (AchievementProgress a : getAllAchievements()) {
			achievements.add(a.createSaveData());
		}

		AchievementsSave saveData = new AchievementsSave();
		saveData.saveData = achievements;
		saveData.versionNumber = 9.0f;
		
		return saveData;
	}

	// Providing Methods ////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void submitOnlineAchievements() {
		
		// The forced rebuild makes both sets current, and hidden entries are not submitted.
		forceUpdateAchievements();
		for (AchievementProgress ach : activeAchievements.values())
			GameSession.getGame().googleServices.submitAchievement(ach);
		for (AchievementProgress ach : completedAchievements.values())
			GameSession.getGame().googleServices.submitAchievement(ach);
	}

	/**
	 * An untracked id is first created at its goal. A rebuild happens only if complete() reports a
	 * new completion or a rebuild was already pending.
	 */
	public boolean completeAchievement(AchievementID id) {
		
		boolean newComplete = false;
		AchievementProgress achievementProgress = getAchievement(id);
		if (achievementProgress == null) {
			// The new entry goes into allAchievements, so the rebuild sorts it into its map.
			achievementProgress = new AchievementProgress(id, false, id.getGoal(), false, false, 0);
			allAchievements.put(id, achievementProgress);
		}
		if (achievementProgress != null) {
			newComplete = achievementProgress.complete();
			dirty |= newComplete;
			updateAchievements();
		}
		return newComplete;
	}
	
	/**
	 * A null Json falls back to a new default writer, and the file is overwritten with
	 * Base64-encoded JSON.
	 */
	public void saveAchievementsToFile(Json json) {

		Json writer = json;
		if (json == null)
			writer = new Json();

		FileHandle file = Gdx.files.local(Constants.ACHIEVEMENTS_FILENAME);
		String content = Base64Coder.encodeString(writer.toJson(createSaveData()));
		file.writeString(content, false);
	}
	
	/**
	 * Ids added to the master map since the last rebuild are not seen until updateAchievements
	 * runs.
	 */
	public boolean containsMarkedNew() {
		for (AchievementProgress ap : activeAchievements.values())
			if (ap.isMarkedNew())
				return true;
		for (AchievementProgress ap : completedAchievements.values())
			if (ap.isMarkedNew())
				return true;
		for (AchievementProgress ap : hiddenAchievements.values())
			if (ap.isMarkedNew())
				return true;
		return false;
	}
	
	// Setters ////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void setLoadedFromOnline(boolean loadedFromOnline) {
		this.loadedFromOnline = loadedFromOnline;
		forceUpdateAchievements();
	}
	public void setLoadedFromFile(boolean loadedFromFile) { this.loadedFromFile = loadedFromFile; }
	
}
