/*
 * Hosts the libGDX game as an Android activity and implements the game's services interface on top
 * of Play Games through a static GameHelper. onCreate builds and sets up the helper, starts the
 * game with this activity and a hardware-info object, then stores device details in preferences.
 * Sign-in and sign-out are posted to the UI thread. Score and achievement loads are posted to the
 * render thread and come back through ScoreResultCallback and AchievementResultCallback. Activity
 * lifecycle and activity results are forwarded to the helper so it can manage the connection.
 */
package com.lanlaLin.hoardLord.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.HoardGame;
import com.lanlaLin.hoardLord.IGoogleServices;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;

public class AndroidLauncher extends AndroidApplication implements IGoogleServices {
	
	/**
	 * Replaced on every loadOnlineAchievements run, so it holds the callback for the latest
	 * request.
	 */
	private AchievementResultCallback achievementResultCallback;

    //GooglePlayGameServices Constants
    private static int REQUEST_CODE_UNUSED = 9002;

	/**
	 * Static and only assigned in onCreate, so every other method here relies on onCreate having
	 * run.
	 */
	public static GameHelper gameHelper;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper is created and set up before initialize, so it already exists when the game
		// is constructed with this activity as its services object.
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		gameHelper.enableDebugLog(true);
		// Both listener methods are empty, so sign-in outcomes are not acted on in this class.
		GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInFailed() {
			}

			@Override
			public void onSignInSucceeded() {
			}
		};

		gameHelper.setup(gameHelperListener);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useImmersiveMode=true;
		config.useWakelock=true;
        // Passed to the game and also read below for the preference values.
        AndroidHardwareNamed hardwareNamed = new AndroidHardwareNamed();
        initialize(new HoardGame(this,hardwareNamed), config);

        Preferences pref = Gdx.app.getPreferences(Constants.PREF_NAME);
        // mfr and model are read straight from the fields, so they only hold device values if
        // getHardwareName has already run; otherwise string concatenation writes "null".
        pref.putString( "Hardware", hardwareNamed.mfr + " " + hardwareNamed.model );
        pref.putString( "Android Version", hardwareNamed.androidRelease + ", " +hardwareNamed.androidVersionIncremental );
        // flush writes the two putString values to storage.
        pref.flush();
	}
		
	@Override
	public void signIn() {
		try {
			// GameHelper sign-in runs on the UI thread. The catch only covers posting the
			// runnable, not failures inside run.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		} 
		catch (Exception e) {
			Gdx.app.log("MainActivity", "Log in failed: " + e.getMessage() + ".");
		}		
	}
	
	@Override
	public void signOut() {
		try {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					gameHelper.signOut();
				}
			});
		} 
		catch (Exception e) {
			Gdx.app.log("MainActivity", "Log out failed: " + e.getMessage() + ".");
		}
	}

    @Override
    public void rateGame() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game")));
    }

    @Override
	public void submitScore(long score) {
		// Only positive scores are sent, and only while signed in; a zero, a negative score or a
		// signed-out state is dropped without a log.
		if (isSignedIn() == true && score > 0) {
			Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_id), score);
		}
	}

	@Override
	public void showScores() {
		if (isSignedIn() == true) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), getString(R.string.leaderboard_id)), REQUEST_CODE_UNUSED);
		}
	}

	@Override
	public void showAchievements() {
		if (isSignedIn() == true) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), REQUEST_CODE_UNUSED);
		}
	}

	@Override
	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	/**
	 * Sends one achievement's local state to the server, but only if it was ever updated and has a
	 * Google ID. A reveal is sent on a hidden-to-visible change. Steps take priority over
	 * unlocking: progress 5 on a complete achievement sends only setSteps(5), while progress 0 on
	 * a complete one sends unlock.
	 */
	@Override
	public void submitAchievement(AchievementProgress achievement) {

		String msg = "Submitting Achievement: "+achievement.getName()+": " ;
        if (!achievement.everUpdated()) {
			Gdx.app.log("HoardLord-GPGS", msg+"No progress of any kind! Aborting." );
		}
        else {
            String googleID = getAchievementID(achievement.getId());
            // getAchievementID returns an empty string for any ID without a case in its switch.
            if (googleID.equals("")) {
                Gdx.app.log("HoardLord-GPGS", msg+"No Google ID! Aborting." );
            } else {
                GoogleApiClient apiClient = gameHelper.getApiClient();
                if (achievement.wasHidden() && !achievement.isHidden()) {
                    Gdx.app.log("HoardLord-GPGS", msg+"Revealing Achievement" );
                    Games.Achievements.reveal(apiClient, googleID);
                }
                if (achievement.getProgress() > 0) {
                    Gdx.app.log("HoardLord-GPGS", msg+"Setting Steps on Achievement to "+achievement.getProgress() );
                    Games.Achievements.setSteps(apiClient, googleID, achievement.getProgress());
                } else if (achievement.isComplete()) {
                    Gdx.app.log("HoardLord-GPGS", msg+"Unlock Achievement");
                    Games.Achievements.unlock(apiClient, googleID);
                }
            }
        }
	}

	/**
	 * Maps the game's enums to leaderboard constants. Any source other than ONLINE_PUBLIC becomes
	 * the social collection, and any time frame other than ALL_TIME or WEEKLY becomes daily; for
	 * example DAILY with ONLINE_PUBLIC gives TIME_SPAN_DAILY and COLLECTION_PUBLIC.
	 */
	private void loadScore(ScoreList.TimeFrame timeFrame, ScoreList.Source source, int maxResults, boolean forceReload)
    {
        int lbCollection = (source==ScoreList.Source.ONLINE_PUBLIC)
                ? LeaderboardVariant.COLLECTION_PUBLIC
                : LeaderboardVariant.COLLECTION_SOCIAL;
        int lbTimeSpan =
                (timeFrame==ScoreList.TimeFrame.ALL_TIME)
                    ? LeaderboardVariant.TIME_SPAN_ALL_TIME
                    : (timeFrame==ScoreList.TimeFrame.WEEKLY)
                            ? LeaderboardVariant.TIME_SPAN_WEEKLY
                            : LeaderboardVariant.TIME_SPAN_DAILY;
        PendingResult<Leaderboards.LoadScoresResult> pendingScoresResult = Games.Leaderboards.loadTopScores(gameHelper.getApiClient()
                , getString(R.string.leaderboard_id)
                , lbTimeSpan
                , lbCollection
                , maxResults
                , forceReload
        );
        // The callback keeps the requested source and time frame so it can label the list it
        // builds from the result.
        pendingScoresResult.setResultCallback(new ScoreResultCallback(source, timeFrame));
    }

    @Override
    public void loadOnlineScores() {
		try {
			// postRunnable runs the requests on the libGDX render thread rather than the calling
			// thread.
			postRunnable(
				new Runnable() {
					@Override
					public void run() {

                        boolean forceRefresh=true;
                        // The inner loop runs once, with maxResults 10, so each time frame issues
                        // one public and one social request, all with forceReload set.
                        for (ScoreList.TimeFrame t : ScoreList.TimeFrame.values() )
                            for (int maxResults=10;maxResults<=10; maxResults+=5){
                                loadScore(t, ScoreList.Source.ONLINE_PUBLIC, maxResults, forceRefresh);
                                loadScore(t, ScoreList.Source.ONLINE_SOCIAL, maxResults, forceRefresh);
                            }
					}
				}
		);
		} 
		catch (Exception e) {
			Gdx.app.log("Leaderboards", "loadOnlineScores failed: " + e.getMessage() + ".");
		}

	}

    @Override
	public void loadOnlineAchievements() {
		try {
			postRunnable(
				new Runnable() {
					@Override
					public void run() {
						// true forces a reload from the server rather than the local cache.
						PendingResult<Achievements.LoadAchievementsResult> achResult = 
			                    Games.Achievements.load(gameHelper.getApiClient(), true);
                        // Each load gets a new callback bound to the session's current achievement
                        // tracker.
                        achievementResultCallback = new AchievementResultCallback(
                                GameSession.getGame().getAchievements());
                        achResult.setResultCallback(achievementResultCallback );
					}
				}
		);
		}
		catch (Exception e) {
			Gdx.app.log("Achievements", "loadOnlineAchievements failed: " + e.getMessage() + ".");
		}
	}

	@Override
	public String getAchievementID(AchievementID id) {
		String googleId = "";
		// Game IDs map to leaderboard-console IDs stored as string resources; IDs without a case
		// fall through to the empty string.
		switch (id) {
            case COLLECTED_100: googleId =  ( getString(R.string.achievement_pack_rat) );break;
            case COLLECTED_1000: googleId =  ( getString(R.string.achievement_lord_of_the_hoard) );break;
            case SCORE_1: googleId =  ( getString(R.string.achievement_junk_punk) );break;
            case SCORE_2: googleId =  ( getString(R.string.achievement_stuff_buff) );break;
            case SCORE_3: googleId =  ( getString(R.string.achievement_thing_king) );break;
            case SCORE_4: googleId =  ( getString(R.string.achievement_hoard_lord) );break;
            case HIGHFLOOR: googleId =  ( getString(R.string.achievement_how_high_does_this_go) );break;
            case SAFE_1: googleId =  ( getString(R.string.achievement_my_monies) );break;
            case SAFE_2: googleId =  ( getString(R.string.achievement_safe_cracker) );break;
            case EXPLODE_1: googleId =  ( getString(R.string.achievement_is_it_supposed_to_do_that) );break;
            case EXPLODE_2: googleId =  ( getString(R.string.achievement_macrowave) );break;
            case TAMERATS_1: googleId =  ( getString(R.string.achievement_they_live_here_too) );break;
            case TAMERATS_2: googleId =  ( getString(R.string.achievement_pied_piper) );break;
            case TAMECATS_1: googleId =  ( getString(R.string.achievement_here_kitty_kitty) );break;
            case TAMECATS_2: googleId =  ( getString(R.string.achievement_i_like_herding_cats) );break;
		}
		return googleId;
	}


    @Override
    protected void onStart() {
        super.onStart();
        // The helper is started after the activity and stopped before it, keeping its connection
        // inside the activity's started period.
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        Gdx.app.log("Hoard Lord", "Application Stopping.");
        gameHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the sign-in resolution flow reach GameHelper only through this forward.
        gameHelper.onActivityResult(requestCode, resultCode, data);
    }

}
