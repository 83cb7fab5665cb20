// Stand-in for Google Play Games services (stubs/): achievement reveals, steps and unlocks kept in memory for this process.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps achievement state in a map for this process and ignores the client, whereas the real
 * service stores it per player on its servers; load returns copies of only the achievements
 * touched so far, unlike the real one, which lists every achievement of the game.
 */
public final class Achievements {

	public interface LoadAchievementsResult extends Releasable, Result {
		AchievementBuffer getAchievements();
	}

	/** Every achievement that was ever revealed, given steps or unlocked, by id. */
	private final Map<String, Record> records = new LinkedHashMap<String, Record>();

	public Intent getAchievementsIntent(GoogleApiClient apiClient){
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	/** Answers with a copy of every achievement touched so far. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload){
		List<Achievement> copies = new ArrayList<Achievement>();
		for(Record r : records.values()){
			copies.add(r.copy());
		}
		final AchievementBuffer buffer = new AchievementBuffer(copies);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(){
			@Override
			public Status getStatus(){
				return Status.RESULT_SUCCESS;
			}

			@Override
			public AchievementBuffer getAchievements(){
				return buffer;
			}

			@Override
			public void release(){
				buffer.release();
			}
		});
	}

	public void reveal(GoogleApiClient apiClient, String id){
		record(id).revealed = true;
	}

	/** Makes the achievement incremental with at least numSteps steps; steps never go down. */
	public void setSteps(GoogleApiClient apiClient, String id, int numSteps){
		Record r = record(id);
		r.incremental = true;
		r.steps = Math.max(r.steps, numSteps);
	}

	public void unlock(GoogleApiClient apiClient, String id){
		record(id).unlocked = true;
	}

	private Record record(String id){
		Record r = records.get(id);
		if(r == null){
			r = new Record(id);
			records.put(id, r);
		}
		return r;
	}

	private static final class Record implements Achievement {
		final String id;
		boolean revealed, unlocked, incremental;
		int steps;

		Record(String id){
			this.id = id;
		}

		Record copy(){
			Record c = new Record(id);
			c.revealed = revealed;
			c.unlocked = unlocked;
			c.incremental = incremental;
			c.steps = steps;
			return c;
		}

		@Override
		public String getAchievementId(){
			return id;
		}

		@Override
		public int getState(){
			return unlocked ? STATE_UNLOCKED : revealed ? STATE_REVEALED : STATE_HIDDEN;
		}

		@Override
		public int getType(){
			return incremental ? TYPE_INCREMENTAL : TYPE_STANDARD;
		}

		@Override
		public int getCurrentSteps(){
			return steps;
		}
	}
}
