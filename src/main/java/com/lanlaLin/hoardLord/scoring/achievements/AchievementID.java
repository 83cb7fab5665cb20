/*
 * Defines each achievement with its string id, display name, description, numeric goal, optional
 * prerequisite and image name. The point achievements carry goal 0 and get their threshold from
 * getScoreRequired instead. Lookups map a stored string id, or a game-services id, back to its
 * constant. AchievementProgress reads the id field directly when it builds save data.
 */
package com.lanlaLin.hoardLord.scoring.achievements;

import com.lanlaLin.hoardLord.IGoogleServices;

public enum AchievementID
{
	COLLECTED_100("collect_100", "Pack Rat", "Collect 100 items", 100, null, "mug_packrat"),
	COLLECTED_1000("collect_1000", "Lord of the Hoard", "Collect 10,000 items", 10000, COLLECTED_100, "mug_10"),

	SCORE_1("score_1", "Junk Punk", "Score 10,000 points", 0, null, "mug_junkpunk"),
	SCORE_2("score_2", "Stuff Buff", "Score 100,000 points", 0, null, "mug_06"),
	SCORE_3("score_3", "Thing King", "Score 500,000 points", 0, null, "mug_05"),

	SCORE_4("score_4", "Hoard Lord", "Score 1,000,000 points", 0, null, "trinket_hoardlord"),

	HIGHFLOOR("climb_1", "How high does this go?", "Climb to Floor 10", 0, null, "mug_08"),

	SAFE_1("safe_1", "My monies!", "Open 10 safes", 10, null, "trinket_mymonies"),

	SAFE_2("safe_2", "Safe Cracker", "Open 1,000 safes", 1000, SAFE_1, "trinket_safecracker"),

	EXPLODE_1("explode_1", "Is it supposed to do that?", "Destroy 10 objects with microwaves", 10, null, "mug_03"),
	EXPLODE_2("explode_2", "Macro-wave", "Destroy 1,000 objects with microwaves", 1000, EXPLODE_1, "mug_08"),

	TAMERATS_1("tamerats_1", "They live here, too", "Tame 10 rats", 10, null, "mug_02"),
	TAMERATS_2("tamerats_2", "Pied Piper", "Tame 1,000 rats", 1000, TAMERATS_1, "mug_10"),

	TAMECATS_1("tamecats_1", "Here kitty, kitty", "Tame 10 cats", 10, null, "mug_00"),
	TAMECATS_2("tamecats_2", "I like herding cats", "Tame 1,000 cats", 1000, TAMECATS_1, "mug_05");

	/**
	 * Only the four score achievements have a threshold; every other constant returns 0, including
	 * those with a goal.
	 */
	public static long getScoreRequired(AchievementID id)
	{
		long scoreRequired;
		switch (id)
		{
			case SCORE_1:
				scoreRequired = 10000;
				break;
			case SCORE_2:
				scoreRequired = 100000;
				break;
			case SCORE_3:
				scoreRequired = 500000;
				break;
			case SCORE_4:
				scoreRequired = 1000000;
				break;
			default:
				scoreRequired = 0;
		}
		return scoreRequired;
	}

	/**
	 * Package-visible so that AchievementProgress can copy it into save data.
	 */
	String id;
	private String name;
	private String description;
	private int goal;
	private AchievementID required; // achievements may require others for visibility
	private String imageName;

	AchievementID(String id, String name, String description, int goal, AchievementID requiredAch, String imageName)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.goal = goal;
		// AchievementProgress treats any achievement that has a prerequisite as one that starts
		// hidden.
		required = requiredAch;
		this.imageName = imageName;
	}

	/**
	 * Matches case-insensitively after trimming the input, so " Safe_1" finds SAFE_1; returns null
	 * when nothing matches.
	 */
	public static AchievementID fromStringID(String stringId)
	{
		for (AchievementID id : AchievementID.values())
		{
			if (id.id.toLowerCase().equals(stringId.trim().toLowerCase())) return id;
		}

		return null;
	}

	/**
	 * Asks the services object for each constant's mapped id and returns the first that equals
	 * googleID, or null if none does.
	 */
	public static AchievementID fromGoogleID(String googleID, IGoogleServices googleServices)
	{
		for (AchievementID id : AchievementID.values())
		{
			if (googleServices.getAchievementID(id).equals(googleID)) return id;
		}

		return null;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public int getGoal()
	{
		return goal;
	}

	public AchievementID getRequired()
	{
		return required;
	}

	public String getImageName()
	{
		return imageName;
	}

	/**
	 * Appends small directly to the image name under trinkets/, so mug_packrat gives
	 * trinkets/mug_packratsmall.
	 */
	public String getSmallImageName()
	{
		return "trinkets/" + getImageName() + "small";
	}
}
