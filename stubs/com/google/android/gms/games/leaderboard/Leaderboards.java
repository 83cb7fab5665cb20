// Stand-in for Google Play Games services (stubs/): leaderboards kept in memory for this process.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every submitted score in this process's memory, held under the client's player name,
 * whereas the real service stores scores on its servers.
 */
public final class Leaderboards {

	public interface LoadScoresResult extends Releasable, Result {
		Leaderboard getLeaderboard();
		LeaderboardScoreBuffer getScores();
	}

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Every score submitted, per leaderboard id. */
	private final Map<String, List<Entry>> submitted = new HashMap<String, List<Entry>>();

	public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score){
		List<Entry> entries = submitted.get(leaderboardId);
		if(entries == null){
			entries = new ArrayList<Entry>();
			submitted.put(leaderboardId, entries);
		}
		entries.add(new Entry(apiClient.getPlayerName(), score, System.currentTimeMillis()));
	}

	public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId){
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	/**
	 * Each player's best score within the time span (the last day, the last seven days or all
	 * time), best first; the social collection holds only the client's own player.
	 */
	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient apiClient, String leaderboardId, final int span, final int leaderboardCollection, int maxResults, boolean forceReload){
		// Daily and weekly are rolling windows back from now, whereas the real service resets
		// those boards at fixed times.
		long since = (span == LeaderboardVariant.TIME_SPAN_ALL_TIME) ? Long.MIN_VALUE
				: System.currentTimeMillis() - ((span == LeaderboardVariant.TIME_SPAN_WEEKLY) ? 7 : 1) * DAY;
		Map<String, Entry> best = new HashMap<String, Entry>();
		if(submitted.containsKey(leaderboardId)){
			for(Entry e : submitted.get(leaderboardId)){
				// Social keeps only the client's own player; the real social collection also shows
				// the player's friends.
				if(e.time < since || (leaderboardCollection == LeaderboardVariant.COLLECTION_SOCIAL && !e.name.equals(apiClient.getPlayerName()))) continue;
				Entry b = best.get(e.name);
				if(b == null || e.score > b.score) best.put(e.name, e);
			}
		}
		List<Entry> top = new ArrayList<Entry>(best.values());
		Collections.sort(top, new Comparator<Entry>(){
			@Override
			public int compare(Entry a, Entry b){
				return Long.compare(b.score, a.score);
			}
		});
		final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer(new ArrayList<LeaderboardScore>(top.subList(0, Math.min(maxResults, top.size()))));
		final ArrayList<LeaderboardVariant> variants = new ArrayList<LeaderboardVariant>();
		variants.add(new LeaderboardVariant(){
			@Override
			public int getTimeSpan(){
				return span;
			}

			@Override
			public int getCollection(){
				return leaderboardCollection;
			}
		});
		final Leaderboard leaderboard = new Leaderboard(){
			@Override
			public ArrayList<LeaderboardVariant> getVariants(){
				return variants;
			}
		};
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(){
			@Override
			public Status getStatus(){
				return Status.RESULT_SUCCESS;
			}

			@Override
			public Leaderboard getLeaderboard(){
				return leaderboard;
			}

			@Override
			public LeaderboardScoreBuffer getScores(){
				return scores;
			}

			@Override
			public void release(){
				scores.release();
			}
		});
	}

	/** A submitted score, which is also its own holder. */
	private static final class Entry implements LeaderboardScore, Player {
		final String name;
		final long score, time;

		Entry(String name, long score, long time){
			this.name = name;
			this.score = score;
			this.time = time;
		}

		@Override
		public Player getScoreHolder(){
			return this;
		}

		@Override
		public String getDisplayName(){
			return name;
		}

		@Override
		public long getRawScore(){
			return score;
		}
	}
}
