/*
 * Checks the local, all-time ScoreList: which runs it stores, how it ranks them by score and by
 * height, its cap, the game-over window of getAdjacentScores, and the daily and weekly lists
 * derived from it. ScoreRecord takes a name, score, collected count, height and a time in
 * milliseconds.
 */
package com.lanlaLin.hoardLord.scoring;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.*;

/** The local score list's rules: what is kept, how it ranks, the game-over window and the derived views. */
public class ScoreListTest {

	/**
	 * One day, 86,400,000 ms, in the unit of System.currentTimeMillis.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private static ScoreList local() {
		return new ScoreList(ScoreList.Source.LOCAL, ScoreList.TimeFrame.ALL_TIME);
	}

	@Test
	public void keepsCopiesOfRunsWithScoreOrHeightAndRanksByEachAndCaps() {
		ScoreList list = local();
		// A score of 0 at height 1.5 is refused, while the next run, also 0 but at height 30, is
		// kept.
		ScoreRecord run = new ScoreRecord("Player", 0, 0, 1.5, 1);
		list.addScore(run);
		assertEquals("no score and no height past the threshold", 0, list.count());
		list.addScore(new ScoreRecord("Player", 0, 0, 30, 2));
		// The same object is added with 500 and is changed to 900 only after the add.
		run.score = 500;
		list.addScore(run);
		run.score = 900;
		list.addScore(new ScoreRecord("Player", 500, 7, 10, 3));
		// Expected by score: 500 with 7 collected, then 500 with 0, then 0. Expected by height:
		// 30, 10, 1.5.
		list.sortAndReduce();
		assertEquals(3, list.count());
		assertEquals(500, list.getScoreByRank(1).score);
		assertEquals("a tie on score goes to more collected", 7, list.getScoreByRank(1).collected);
		assertEquals("the stored record is a copy", 500, list.getScoreByRank(2).score);
		assertEquals(0, list.getScoreByRank(3).score);
		assertEquals(30, list.getHeightByRank(1).height, 0);
		assertEquals(1.5, list.getHeightByRank(3).height, 0);

		// Runs scoring 1001 to 1000 + maxScores push the three lower runs out of the trimmed list.
		for(int i = 1; i <= ScoreList.maxScores; i++) list.addScore(new ScoreRecord("Player", 1000 + i, 0, 0, i));
		list.sortAndReduce();
		assertEquals(ScoreList.maxScores, list.count());
		assertEquals(1000 + ScoreList.maxScores, list.getScoreByRank(1).score);
		assertEquals(1001, list.getScoreByRank(ScoreList.maxScores).score);
	}

	@Test
	public void gameOverWindowShowsTwoAboveAndTwoBelowFromTheRightPlace() {
		ScoreList list = local();
		for(int i = 1; i <= 6; i++) list.addScore(new ScoreRecord("Player", i * 10, 0, i, i));
		// Scores run from 10 to 60 and heights from 1 to 6, with no sortAndReduce call. The values
		// 30 and 3 both stand fourth, so the five-run window covers places 2 to 6.
		ScoreList.ScoreResponse r = list.getAdjacentScores(30, 3, 5);
		assertEquals(2, r.scoreStartPlace);
		assertEquals("[50, 40, 30, 20, 10]", r.getScores().toString());
		assertEquals(2, r.heightStartPlace);
		assertEquals(3.0, r.getHeights().get(2), 0);

		// the first run that did not make the list is still shown in first place, not in place 0
		assertEquals(1, local().getAdjacentScores(0, 0, 5).scoreStartPlace);
		assertEquals(1, local().getAdjacentScores(0, 0, 5).heightStartPlace);
		// With one stored run of 50, a run of 0 ranks after it in place 2, and a run equal to it
		// takes place 1.
		ScoreList one = local();
		one.addScore(new ScoreRecord("Player", 50, 0, 5, 1));
		assertEquals("after the one stored run", 2, one.getAdjacentScores(0, 0, 5).scoreStartPlace);
		assertEquals(1, one.getAdjacentScores(50, 5, 5).scoreStartPlace);
	}

	@Test
	public void weeklyAndDailyViewsKeepOnlyTheirRecentRecords() {
		long now = System.currentTimeMillis();
		ScoreList list = local();
		list.addScore(new ScoreRecord("Player", 100, 0, 0, now));
		list.addScore(new ScoreRecord("Player", 200, 0, 0, now - DAY));
		list.addScore(new ScoreRecord("Player", 300, 0, 0, now - 7 * DAY));
		list.sortAndReduce();

		// The record a day old is outside today. The derived list keeps LOCAL and takes the DAILY
		// frame.
		ScoreList daily = list.createDailyScores();
		assertEquals(ScoreList.TimeFrame.DAILY, daily.timeFrame);
		assertEquals(ScoreList.Source.LOCAL, daily.source);
		assertEquals(1, daily.count());
		assertEquals(100, daily.getScoreByRank(1).score);

		// weeks start on Sunday at midnight
		boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		ScoreList weekly = list.createWeeklyScores();
		assertEquals(ScoreList.TimeFrame.WEEKLY, weekly.timeFrame);
		assertEquals(sunday ? 1 : 2, weekly.count());
		assertEquals(sunday ? 100 : 200, weekly.getScoreByRank(1).score);

		// With only a week-old record, both views are null, not empty.
		ScoreList old = local();
		old.addScore(new ScoreRecord("Player", 300, 0, 0, now - 7 * DAY));
		assertNull(old.createWeeklyScores());
		assertNull(old.createDailyScores());
	}
}
