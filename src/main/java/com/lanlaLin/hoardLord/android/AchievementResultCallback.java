package com.lanlaLin.hoardLord.android;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;

/**
 * Copies achievement state from a Google Play Games load into the tracker, at most once per
 * tracker, then refreshes the tracker.
 */
public class AchievementResultCallback implements ResultCallback<Achievements.LoadAchievementsResult> {

	AchievementTracker achievements;

	public AchievementResultCallback(AchievementTracker achievements) {
        this.achievements = achievements;
	}

    @Override
	public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
		if (loadAchievementsResult == null) return;
        // The flag is set before the buffer is read, so a second result is ignored even if this
        // one held no usable entries; a failed load, as with no network, leaves it unset.
        if (achievements.isLoadedFromOnline() || !loadAchievementsResult.getStatus().isSuccess()) return;
        achievements.setLoadedFromOnline(true);

        AchievementBuffer buffer = loadAchievementsResult.getAchievements();

        if (buffer != null) {
			for (Achievement onlineAchievement : buffer) {

				// Google IDs with no matching AchievementID are skipped rather than imported.
				AchievementID aid = AchievementID.fromGoogleID(onlineAchievement.getAchievementId(), GameSession.getGame().googleServices);
				if (aid == null)
                    continue;
				boolean unlocked = (onlineAchievement.getState() == Achievement.STATE_UNLOCKED);
				boolean revealed = (onlineAchievement.getState() == Achievement.STATE_REVEALED);
				// Only incremental achievements carry steps; standard ones import as zero steps.
				int steps = (onlineAchievement.getType() == Achievement.TYPE_INCREMENTAL) ? onlineAchievement.getCurrentSteps() : 0;

				if (!unlocked && steps <= 0 && !revealed)  //nothing to actually import
                    continue;

				// Built as hidden only when it has a prerequisite and the online state is not
				// revealed.
				AchievementProgress achievementProgress = new AchievementProgress (aid,
                        (aid.getRequired()!=null && !revealed),  //hidden while it has a prerequisite and is not revealed
						steps,
						unlocked,
                        false, 0
						);
				Gdx.app.log( "Created "+aid.name(), achievementProgress.toString());

				if (achievements.addAchievement(achievementProgress))

					Gdx.app.log("HoardLord-GPGS", "Loaded online achievement into savedata: "+achievementProgress.toString());

				else

					Gdx.app.log("HoardLord-GPGS", "Did NOT load online achievement into savedata: "+achievementProgress.toString());

			}

			// Buffers and results must be released once read; the result is released even when its
			// buffer is null.
			buffer.release();
		}
		loadAchievementsResult.release();
        // Update current achievements to new savedata state
		achievements.forceUpdateAchievements();
	}
}
