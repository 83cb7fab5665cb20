// Stand-in for Google Play Games services (stubs/): a result that is already there, handed over at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result){
		this.result = result;
	}

	/** Delivers the result synchronously, on the caller's thread. */
	public void setResultCallback(ResultCallback<? super R> callback){
		callback.onResult(result);
	}
}
