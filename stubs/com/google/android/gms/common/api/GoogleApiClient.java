// Stand-in for Google Play Games services (stubs/): the connection a GameHelper hands out, naming its local player.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private final String playerName;

	public GoogleApiClient(String playerName){
		this.playerName = playerName;
	}

	/**
	 * The real GoogleApiClient has no such method.
	 */
	public String getPlayerName(){
		return playerName;
	}
}
