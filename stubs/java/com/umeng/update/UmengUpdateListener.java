// Stand-in for the outside update service's listener: 0 an update, 1 none, 3 the check failed.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
