// Stand-in for Google Play Games services (stubs/): the in-memory leaderboard and achievement services.
package com.google.android.gms.games;

public final class Games {
	public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards = new com.google.android.gms.games.leaderboard.Leaderboards();
	public static final com.google.android.gms.games.achievement.Achievements Achievements = new com.google.android.gms.games.achievement.Achievements();
}
