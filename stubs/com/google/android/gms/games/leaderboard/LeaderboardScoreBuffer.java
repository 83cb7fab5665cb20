// Stand-in for Google Play Games services (stubs/): the scores of one load, best first.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public final class LeaderboardScoreBuffer {

	private final List<LeaderboardScore> scores;

	LeaderboardScoreBuffer(List<LeaderboardScore> scores){
		this.scores = scores;
	}

	public int getCount(){
		return scores.size();
	}

	public LeaderboardScore get(int position){
		return scores.get(position);
	}

	public void release(){
		scores.clear();
	}
}
