// Desktop stand-in for the phone: the online services the Android launcher provides, offline.
package com.lanlaLin.hoardLord.desktop;

import com.badlogic.gdx.Gdx;
import com.lanlaLin.hoardLord.IGoogleServices;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;

/**
 * There is no online service on the desktop: the player is never signed in, and each request the
 * service would have handled is only logged.
 */
public class OfflineGoogleServices implements IGoogleServices {

	private static final String TAG = "Offline services";

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	public void signIn() {
		Gdx.app.log(TAG, "sign-in is not available offline");
	}

	@Override
	public void signOut() {
		Gdx.app.log(TAG, "sign-out: not signed in");
	}

	@Override
	public void rateGame() {
		Gdx.app.log(TAG, "rating is not available offline");
	}

	/**
	 * No achievement has an online ID here.
	 */
	@Override
	public String getAchievementID(AchievementID id) {
		return "";
	}

	@Override
	public void loadOnlineScores() {
		Gdx.app.log(TAG, "no online scores offline");
	}

	@Override
	public void loadOnlineAchievements() {
		Gdx.app.log(TAG, "no online achievements offline");
	}

	@Override
	public void submitScore(long score) {
		Gdx.app.log(TAG, "score " + score + " not submitted: offline");
	}

	@Override
	public void submitAchievement(AchievementProgress achievementProgress) {
		Gdx.app.log(TAG, "achievement " + achievementProgress.getName() + " not submitted: offline");
	}

	@Override
	public void showAchievements() {
		Gdx.app.log(TAG, "online achievements cannot be shown offline");
	}

	@Override
	public void showScores() {
		Gdx.app.log(TAG, "online scores cannot be shown offline");
	}
}
