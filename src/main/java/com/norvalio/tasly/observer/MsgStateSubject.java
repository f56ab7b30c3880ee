/*
 * Contract for attaching MsgStateObserver listeners and broadcasting an integer state.
 */
package com.norvalio.tasly.observer;

public interface MsgStateSubject {
	void attach(MsgStateObserver o);

	void detach(MsgStateObserver o);

	void notifyObserverChange(int state);

}
