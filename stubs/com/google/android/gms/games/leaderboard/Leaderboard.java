// Stand-in for Google Play Games services (stubs/): a loaded leaderboard with the variant that was asked for.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public interface Leaderboard {
	ArrayList<LeaderboardVariant> getVariants();
}
