// Stand-in for Google Play Games services (stubs/): one score on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
	Player getScoreHolder();
	long getRawScore();
}
