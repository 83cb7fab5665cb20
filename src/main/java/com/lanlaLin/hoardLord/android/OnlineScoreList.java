/*
 * Builds a ScoreList from one leaderboard load result. The time frame and source are read from the
 * first leaderboard variant, and anything not all time or weekly is treated as daily, anything not
 * social as public. Up to ten entries are copied with their names shortened, then the list is
 * sorted and reduced.
 */
package com.lanlaLin.hoardLord.android;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.ScoreRecord;

import java.util.ArrayList;

public class OnlineScoreList extends ScoreList {

    public OnlineScoreList(Leaderboards.LoadScoresResult loadedScores)
    {
        // determine data source for scores
        ArrayList<LeaderboardVariant> variants = loadedScores.getLeaderboard().getVariants();
        // Only the first variant is read, so a leaderboard with several variants is labelled by
        // that one alone.
        int timeSpan = variants.get(0).getTimeSpan();
        // Any time span other than all time or weekly maps to daily, and any collection other than
        // social to public.
        if (timeSpan==LeaderboardVariant.TIME_SPAN_ALL_TIME) this.timeFrame = ScoreList.TimeFrame.ALL_TIME;
        else if (timeSpan==LeaderboardVariant.TIME_SPAN_WEEKLY) this.timeFrame = ScoreList.TimeFrame.WEEKLY;
        else this.timeFrame = ScoreList.TimeFrame.DAILY;

        int collection = variants.get(0).getCollection();
        if (collection==LeaderboardVariant.COLLECTION_SOCIAL) this.source=ScoreList.Source.ONLINE_SOCIAL;
        else this.source=ScoreList.Source.ONLINE_PUBLIC;

        // that's how we populate the object we're going to output
        int max = Math.min( 10, loadedScores.getScores().getCount());
        // Entries are read by index from the buffer, up to the min of 10 and the buffer count.
        LeaderboardScoreBuffer scoresBuffer = loadedScores.getScores();
        Gdx.app.log("Leaderboards", Integer.toString(loadedScores.getScores().getCount()) + " leaderboard entries.");
        for (int x= 0;x<max;x++) {
            ScoreRecord dataPoint = new ScoreRecord();
            LeaderboardScore leaderboardScore = scoresBuffer.get(x);
            String pname = leaderboardScore.getScoreHolder().getDisplayName();
            // Names longer than 18 characters are cut to 15 plus "...", so a 20-character name
            // becomes 18 characters; names of up to 18 are kept whole.
            if (pname.length() > 18) pname = pname.substring(0, 15) + "...";
            dataPoint.playerName =pname ;
            dataPoint.score=leaderboardScore.getRawScore();
            addScore(dataPoint);
        }
        // sortAndReduce orders and trims the list after all entries are added.
        sortAndReduce();
    }

}
