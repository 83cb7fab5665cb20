/*
 * Declares the online-service hooks the game calls: sign-in, rating, mapping achievement IDs to
 * service strings, and loading, submitting and showing scores and achievements.
 */
package com.lanlaLin.hoardLord;

import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;

public interface IGoogleServices {
	public boolean isSignedIn();
	
	public void signIn();
	public void signOut();

	public void rateGame();

	public String getAchievementID(AchievementID id);
	
	public void loadOnlineScores();
	public void loadOnlineAchievements();
	
	public void submitScore(long score);
	public void submitAchievement(AchievementProgress achievementProgress);

	public void showAchievements();
	public void showScores();
}
