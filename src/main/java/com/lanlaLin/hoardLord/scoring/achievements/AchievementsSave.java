/*
 * Plain holder the tracker writes to JSON: save entries plus a version number.
 */
package com.lanlaLin.hoardLord.scoring.achievements;

import com.badlogic.gdx.utils.Array;

public class AchievementsSave {

	public Array<AchievementSaveData> saveData;
	public float versionNumber;
	
	
}
