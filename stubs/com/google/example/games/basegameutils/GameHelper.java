// Stand-in for GameHelper (stubs/): signs the local player in and out without Google Play Games services.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/** The local player is the user running this process. */
	private final GoogleApiClient apiClient = new GoogleApiClient(System.getProperty("user.name"));
	private GameHelperListener listener;
	private boolean signedIn;

	public GameHelper(Activity activity, int clientsToUse){
	}

	public void enableDebugLog(boolean enabled){
	}

	public void setup(GameHelperListener listener){
		this.listener = listener;
	}

	public void beginUserInitiatedSignIn(){
		// Always succeeds at once, unlike the real helper, which can fail.
		signedIn = true;
		listener.onSignInSucceeded();
	}

	public void signOut(){
		signedIn = false;
	}

	public GoogleApiClient getApiClient(){
		return apiClient;
	}

	public boolean isSignedIn(){
		return signedIn;
	}

	public void onStart(Activity act){
	}

	public void onStop(){
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent){
	}
}
