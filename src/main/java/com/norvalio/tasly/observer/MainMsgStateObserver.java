/*
 * Callback receiving a changed Model_SHStep_GetSHState from a MainMsgSubject.
 */
package com.norvalio.tasly.observer;

import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;

public interface MainMsgStateObserver {

	void msgMainChange(Model_SHStep_GetSHState mState);
	
}
