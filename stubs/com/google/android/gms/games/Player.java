// Stand-in for Google Play Games services (stubs/): the player who holds a leaderboard score.
package com.google.android.gms.games;

public interface Player {
	String getDisplayName();
}
