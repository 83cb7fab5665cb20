/*
 * Holds one achievement's persisted state, filled by AchievementProgress.createSaveData.
 */
package com.lanlaLin.hoardLord.scoring.achievements;

public class AchievementSaveData
{
	public boolean complete;
	public boolean hidden;
	public String id;
	public long lastUpdated;
	public boolean markedNew;
	public int progress;
}
