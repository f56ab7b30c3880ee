/*
 * Contract for registering MainMsgStateObserver listeners and pushing a Model_SHStep_GetSHState to
 * all of them.
 */
package com.norvalio.tasly.observer;

import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;

public interface MainMsgSubject {
	
	void attach(MainMsgStateObserver o) ;
	void detach(MainMsgStateObserver o) ;
	void notifyObserverMainChange(Model_SHStep_GetSHState mState);

}
