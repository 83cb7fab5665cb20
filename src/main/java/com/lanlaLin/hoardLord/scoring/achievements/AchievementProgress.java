package com.lanlaLin.hoardLord.scoring.achievements;

/**
 A wrapper for gameplay achievements.  Knows about and tracks its own progress.  This class does not handle any
 network connectivity or presentation of any kind.  It only sets its own values and returns values for other traits.
 */
public class AchievementProgress
{
	private AchievementID id;
	private boolean hidden;
	private int progress;
	private boolean complete;
	private boolean updated;
	private boolean markedNew = false;
	private long lastUpdated;

	public AchievementID getId()
	{
		return id;
	}

	public String getName()
	{
		return id.getName();
	}

	public String getDescription()
	{
		return id.getDescription();
	}

	public int getProgress()
	{
		return progress;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public boolean isUpdated()
	{
		return updated;
	}

	public AchievementSaveData createSaveData()
	{
		AchievementSaveData sd = new AchievementSaveData();
		sd.id = this.id.id;
		sd.progress = this.progress;
		sd.complete = this.complete;
		sd.hidden = this.hidden;
		sd.markedNew = markedNew;
		sd.lastUpdated = lastUpdated;
		return sd;
	}

	public long getLastUpdated()
	{
		return lastUpdated;
	}

	public boolean isMarkedNew()
	{
		return markedNew;
	}

	/**
	 * Returns whether the flag was set before the call. Clearing it counts as an update and
	 * refreshes lastUpdated.
	 */
	public boolean unmarkNew()
	{
		boolean wasMarkedNew = true;
		if (markedNew)
		{
			lastUpdated = System.currentTimeMillis();
			updated = true;
			markedNew = false;
		}
		else
		{
			wasMarkedNew = false;
		}

		return wasMarkedNew;
	}

	public void setTo(AchievementProgress otherAchievement)
	{
		complete = otherAchievement.complete;
		hidden = otherAchievement.hidden;
		id = otherAchievement.id;
		markedNew = otherAchievement.markedNew;
		progress = otherAchievement.progress;
		updated = otherAchievement.updated;
		lastUpdated = otherAchievement.lastUpdated;

		// A completed achievement is always visible, and its progress is pinned to the goal.
		if (complete) // do not allow completed achievements to be hidden
		{
			hidden = false;
			progress = id.getGoal();
		}

		updated = false; // no assumption of an update after setting a value
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void reveal()
	{
		if (hidden)
		{
			updated = true;
			hidden = false;
			markedNew = true;
			lastUpdated = System.currentTimeMillis();
		}
	}

	public boolean wasHidden()
	{
		// True for any achievement that has a prerequisite, whether or not it is hidden now.
		return id.getRequired() != null;
	}

	public AchievementProgress(AchievementID id, boolean hidden, int progress, boolean complete, boolean markedNew, long lastUpdated)
	{
		this.id = id;
		this.hidden = hidden;
		// With a goal of 0, progress alone never completes the record, so those need an explicit
		// complete().
		this.progress = complete ? id.getGoal() : progress;
		this.complete = complete || (id.getGoal() > 0 && progress >= id.getGoal());
		this.markedNew = markedNew;
		this.lastUpdated = lastUpdated;
	}

	public AchievementProgress copy()
	{
		return new AchievementProgress(id, hidden, progress, complete, markedNew, lastUpdated);
	}

	/** @return true if newly completed purely with this update */
	public boolean addProgress(long newProgress)
	{
		// This local shadows the field. It reports whether this call finished the achievement, so
		// later calls on a complete record return false.
		boolean complete = false;

		if (!this.complete)
		{
			updated = true;
			this.progress += newProgress;

			// With goal 0, any addProgress call completes the record, since progress is always at
			// least 0.
			if (progress >= id.getGoal()) complete();

			lastUpdated = System.currentTimeMillis();
			complete = this.complete;
		}

		return complete;
	}

	/** @return true if complete was not already set to true, false otherwise. */
	public boolean complete()
	{
		boolean changed = true;

		if (!complete)
		{
			complete = true;
			updated = true;
			markedNew = true;
			lastUpdated = System.currentTimeMillis();
		}
		else
		{
			// Calling this again re-pins progress to the goal when the goal is positive.
			if (id.getGoal() > 0) progress = id.getGoal();

			changed = false;
		}

		return changed;
	}

	/**
	 * True if the record shows any sign of use, including a nonzero lastUpdated from saved data.
	 */
	public boolean everUpdated()
	{
		return isUpdated() ||
				isComplete() ||
				getProgress() > 0 ||
				(wasHidden() && !isHidden()) ||
				lastUpdated > 0;
	}

	@Override
	public String toString()
	{
		return id.name() + ", progress:" + progress + ", complete:" + complete + ", hidden:" + hidden + ", updated:" + lastUpdated;
	}
}
