// Stand-in for Google Play Games services (stubs/): marks what a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
