// Stand-in for Google Play Games services (stubs/): a result whose data is dropped once read.
package com.google.android.gms.common.api;

public interface Releasable {
	void release();
}
