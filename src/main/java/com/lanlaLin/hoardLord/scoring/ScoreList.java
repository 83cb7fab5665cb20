/*
 * Keeps a leaderboard of score records ranked two ways at once, by score and by height. Records
 * added through addScore are copied once, and that one copy goes into both arrays; the list is
 * then marked unsorted. sortAndReduce sorts each array with its own comparator and trims both to
 * maxScores. getAdjacentScores calls it first and then builds a window of neighbouring values
 * around a given result. The weekly and daily factories copy recent records into a new list with
 * the same source.
 */
package com.lanlaLin.hoardLord.scoring;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.utils.DateResolver;

import java.util.ArrayList;
import java.util.Date;

public class ScoreList
{
    /**
     * Both comparators break ties on the remaining fields, so the two arrays can order the same
     * records differently.
     */
    private ScoreRecordScoreComparator scoreCompare;
    private ScoreRecordHeightComparator heightCompare;
    /**
     * The cap is applied to each array separately after sorting, and the lowest-ranked records
     * beyond it are dropped.
     */
    public static final int maxScores = 1000;
    private Sort sorter;
    /**
     * Set to false by any addition; while it is true, sortAndReduce skips all work.
     */
    private boolean sorted;
    public Source source;
    public TimeFrame timeFrame;
    /**
     * scores and heights hold the same record objects, each array in its own order.
     */
    private Array<ScoreRecord> scores;
    private Array<ScoreRecord> heights;
    /**
     * Created on first use by the weekly or daily factory and reused afterwards.
     */
    private DateResolver dateResolver;

    public static enum Source
    {
        LOCAL("Local"),
        ONLINE_PUBLIC("Public"),
        ONLINE_SOCIAL("Social");

        String title;
        Source(String title)
        {
            this.title = title;
        }

        public String title()
        {
            return title;
        }

        public String toString()
        {
            return title;
        }
    }

    public static enum TimeFrame
    {
        ALL_TIME("All Time"),
        WEEKLY("Weekly"),
        DAILY("Daily");

        String title;
        TimeFrame(String title)
        {
            this.title = title;
        }

        public String title()
        {
            return title;
        }

        public String toString()
        {
            return title;
        }
    }

    public ScoreList()
    {
        scoreCompare = new ScoreRecordScoreComparator();
        heightCompare = new ScoreRecordHeightComparator();
        scores = new Array<ScoreRecord>();
        heights = new Array<ScoreRecord>();
        sorter = Sort.instance();
        sorted = false;
    }

    /**
     * place is 1-based, so rank 1 reads index 0. An empty list yields a zero-valued placeholder
     * named Player, and the caller always gets a copy it may change. The order only means
     * something after sortAndReduce has run.
     */
    public ScoreRecord getScoreByRank(int place)
    {
        return scores.size < 1 ?
                new ScoreRecord("Player", 0, 0, 0, System.currentTimeMillis()) :
                scores.get(place - 1).copy();
    }

    public ScoreRecord getHeightByRank(int place)
    {
        return heights.size < 1 ?
                new ScoreRecord("Player", 0, 0, 0, System.currentTimeMillis()) :
                heights.get(place - 1).copy();
    }

    public ScoreList(Source source, TimeFrame timeFrame)
    {
        this();
        this.source = source;
        this.timeFrame = timeFrame;
    }

    /**
     * Records passed here skip the addScore filter and are added as given, not copied, then sorted
     * at once.
     */
    public ScoreList(Source source, TimeFrame timeFrame, ScoreRecord... scores)
    {
        this(source, timeFrame);
        this.scores.addAll(scores);
        this.heights.addAll(scores);
        sortAndReduce();
    }

    public int count()
    {
        return scores.size < 1 ? 0 : scores.size;
    }

    public void addScore(ScoreRecord sr)
    {
        // Only records with points, or with a height above the threshold, are kept; others are
        // ignored. One copy is shared by both arrays, so later edits to the caller's record do not
        // reach the list.
        if (sr.score > 0 || sr.height > Constants.HEIGHT_THRESHOLD)
        {
            ScoreRecord cpy = sr.copy();
            scores.add(cpy);
            heights.add(cpy);
            sorted = false;
        }
    }

    public void sortAndReduce()
    {
        // Nothing to do on an empty list or when no record was added since the last sort.
        if (scores.size < 1 || sorted) return;

        // heights is rebuilt from scores whenever the sizes differ, so scores is the reference
        // array.
        if (heights.size != scores.size)
        {
            heights.clear();
            heights.addAll(scores);
        }

        // Both arrays must be sorted before trimming, because the loops below remove from the end,
        // where the lowest-ranked entries sit.
        sorter.sort(scores, scoreCompare);
        sorter.sort(heights, heightCompare);

        while (scores.size > maxScores) scores.removeValue(scores.get(scores.size - 1), true);
        while (heights.size > maxScores) heights.removeValue(heights.get(heights.size - 1), true);
        sorted = true;
    }

    /**
     * Returns at most maxQty score values around the given score and, separately, heights around
     * the given height. The given value takes its ranked slot, and each list comes with the
     * 1-based place of its first entry.
     */
    public ScoreResponse getAdjacentScores(long score, double height, int maxQty)
    {
        int othersQty;
        int scoresBelow;
        int scoresAbove;
        int place;
        int max;
        int stop;
        int startPlace;
        int i;
        ScoreResponse scoreResponse = new ScoreResponse();

        sortAndReduce();

        // Only an exact match is found, at its first occurrence. With no match, place stays one
        // past the last index, so the window then ends with the given score.
        place = scores.size;
        scoreResponse.scoreStartPlace = place;
        for (i = 0; i < scores.size; i++) if (scores.get(i).score == score)
        {
            place = i;
            break;
        }

        max = Math.min(scores.size, maxQty);
        if (max > 1)
        {
            othersQty = max - 1;

            // The spare slots are split, with the odd one going above. Example: ten scores, maxQty
            // 5 and place 4 give below 2, above 2 and startPlace 2. Indices 2 and 3, the given
            // score, then indices 5 and 6 are returned, with scoreStartPlace 3.
            scoresBelow = othersQty / 2;
            scoresAbove = (othersQty - scoresBelow);
            startPlace = Math.max(0, place - scoresAbove);

            //return new scores
            for (i = startPlace; i < place; i++) if (i > -1) scoreResponse.addScore(scores.get(i).score);

            scoreResponse.scoreStartPlace = startPlace + 1; // +1 to convert from zero-based index to a place value

            scoreResponse.addScore(score);

            if (scoresBelow > 0)
            {
                stop = (place + scoresBelow + 1);
                // The matched entry at place itself is replaced by the given value. Indices past
                // the end are skipped, so near the bottom the list can be shorter than maxQty.
                for (i = place + 1; i < stop; i++) if (i < scores.size) scoreResponse.addScore(scores.get(i).score);
            }
        }
        else
        {
            // With one slot or none, only the given score is returned. Its place is one past its
            // index, or size + 1 when nothing matched.
            scoreResponse.scoreStartPlace = place + 1;
            scoreResponse.addScore(score);
        }

        //do that again for heights
        place = heights.size;
        scoreResponse.heightStartPlace = place;
        // Same window logic as for scores, run over the height ranking with an exact double
        // comparison.
        for (i = 0; i < heights.size; i++) if (heights.get(i).height == height)
        {
            place = i;
            break;
        }

        max = Math.min(heights.size, maxQty);
        if (max > 1)
        {
            othersQty = max - 1;

            int heightsBelow = othersQty / 2;
            int heightsAbove = (othersQty - heightsBelow);
            startPlace = Math.max(0, place - heightsAbove);

            //return new heights
            for (i = startPlace; i < place; i++) if (i > -1) scoreResponse.addHeight(heights.get(i).height);

            scoreResponse.heightStartPlace = startPlace + 1; // +1 to convert from zero-based index to a place value

            scoreResponse.addHeight(height);

            if (heightsBelow > 0)
            {
                stop = (place + heightsBelow + 1);
                for (i = place + 1; i < stop; i++) if (i < heights.size) scoreResponse.addHeight(heights.get(i).height);
            }
        }
        else
        {
            scoreResponse.heightStartPlace = place + 1;
            scoreResponse.addHeight(height);
        }

        return scoreResponse;
    }

    /**
     * Result of getAdjacentScores: two value lists plus the 1-based place of each list's first
     * value, -1 until set.
     */
    public static class ScoreResponse
    {
        public int scoreStartPlace;
        public int heightStartPlace;
        private Array<Long> scores;
        private Array<Double> heights;

        public ScoreResponse()
        {
            scoreStartPlace = -1;
            heightStartPlace = -1;
            scores = new Array<Long>();
            heights = new Array<Double>();
        }

        public void addScore(long score)
        {
            scores.add(score);
        }

        public void addHeight(Double height)
        {
            heights.add(height);
        }

        public Array<Long> getScores()
        {
            return scores;
        }

        public Array<Double> getHeights()
        {
            return heights;
        }

        /**
         * Counts only the score values; the height list may have a different length.
         */
        public int size()
        {
            return scores.size;
        }
    }

    /**
     * Returns null rather than an empty list when no record passes the cutoff. Records are copied
     * through addScore, so its filter applies again.
     */
    public ScoreList createWeeklyScores()
    {
        ScoreList list = null;
        ArrayList<ScoreRecord> weekly = new ArrayList<ScoreRecord>();

        // An existing resolver is moved to the current time before each use.
        if (dateResolver == null) dateResolver = new DateResolver();
        else dateResolver.setReferenceTimeMs(System.currentTimeMillis());

        // Records stamped at or after this resolver-computed time count as weekly.
        long minMs = dateResolver.findDateOfLastDay(1).getTime();

        for (ScoreRecord r : scores) if (r.timeStamp >= minMs) weekly.add(r);

        if (weekly.size() > 0)
        {
            list = new ScoreList(source, TimeFrame.WEEKLY);
            for (ScoreRecord sr : weekly) list.addScore(sr);
            list.sortAndReduce();
        }

        return list;
    }

    public ScoreList createDailyScores()
    {
        ScoreList list = null;
        ArrayList<ScoreRecord> daily = new ArrayList<ScoreRecord>();

        if (dateResolver == null) dateResolver = new DateResolver();
        else dateResolver.setReferenceTimeMs(System.currentTimeMillis());

        Date today = new Date(System.currentTimeMillis());
        // The cutoff is the midnight the resolver finds for the current date; records at or after
        // it count as today's.
        long minMs = dateResolver.findDateAtMidnight(today).getTime();

        for (ScoreRecord r : scores) if (r.timeStamp >= minMs) daily.add(r);

        if (daily.size() > 0)
        {
            list = new ScoreList(source, TimeFrame.DAILY);
            for (ScoreRecord sr : daily) list.addScore(sr);
            list.sortAndReduce();
        }

        return list;
    }
}
