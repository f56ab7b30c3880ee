/*
 * Receives the before and after blood sugar values from a MsgSubject.
 */
package com.norvalio.tasly.observer;

public interface MsgObserver {

	void msgPreSuger(double mPreSuger);

	void msgAfterSuger(double mAfterSuger);
}
