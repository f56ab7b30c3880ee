/*
 * Callback receiving an integer state from a MsgStateSubject.
 */
package com.norvalio.tasly.observer;

public interface MsgStateObserver {

	void msgChange(int state);
}
