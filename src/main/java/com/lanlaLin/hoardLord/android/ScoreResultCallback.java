package com.lanlaLin.hoardLord.android;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanlaLin.hoardLord.GameScreen;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.MainMenuScreen;
import com.lanlaLin.hoardLord.scoring.ScoreList;

/**
 * Delivers loaded leaderboard scores to the main menu, if that is the screen currently shown.
 */
public class ScoreResultCallback implements ResultCallback<Leaderboards.LoadScoresResult> {

    private ScoreList.Source source;
	private ScoreList.TimeFrame timeFrame;

    public ScoreResultCallback(ScoreList.Source source, ScoreList.TimeFrame timeFrame) {
        this.source=source;
        this.timeFrame=timeFrame;
    }

    @Override
	public void onResult(Leaderboards.LoadScoresResult loadedScores)
    {
        String message =
            (loadedScores == null)
                ? "NULL LoadScoresResult!"
                : "LoadScoresResult is not null.";

        Gdx.app.log("Leaderboards", message);

        if (loadedScores != null) {
            try {

                GameScreen screen = GameSession.getGame().getScreen();
                // Exact class match, so subclasses of MainMenuScreen do not receive the list.
                if (screen != null && screen.getClass() == MainMenuScreen.class) {

                    MainMenuScreen menu = (MainMenuScreen) screen;

                    if (menu.isLoaded() && loadedScores.getStatus().isSuccess()) {

                        // Scores are dropped when the load failed or the menu is not loaded or not
                        // showing; there is no retry.
                        OnlineScoreList scoreList = new OnlineScoreList(loadedScores);

                        //overwrite used list with current info
                        //can't guarantee callback is only still servicing current query!
                        if (source != null) scoreList.source = source;
                        // The requested source and time frame take the place of the ones read from
                        // the result, when they were given.
                        if (timeFrame != null) scoreList.timeFrame = timeFrame;

                        menu.scoreScrollPane.putScoreList(scoreList);
                    }
                }
            } finally {
                // The result is released in every non-null case, whether or not the scores were
                // used, even when reading them throws.
                loadedScores.release();
            }
        }
	}

}
