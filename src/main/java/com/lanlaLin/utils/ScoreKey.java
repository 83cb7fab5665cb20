package com.lanlaLin.utils;

import com.lanlaLin.hoardLord.scoring.ScoreList;

import java.util.Objects;

/**
 * Map key for one score list: its source and time frame, equal by value.
 */
public class ScoreKey {
	private final ScoreList.Source source;
	private final ScoreList.TimeFrame timeFrame;

	public ScoreKey(ScoreList.Source source, ScoreList.TimeFrame timeFrame) {
		this.source = source;
		this.timeFrame = timeFrame;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof ScoreKey)){
			return false;
		}
		ScoreKey k = (ScoreKey) o;
		// Enum constants are single instances, so == compares them by value, and null fields still
		// match.
		return k.source == source && k.timeFrame == timeFrame;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys share a hash.
		return Objects.hash(source, timeFrame);
	}
}
