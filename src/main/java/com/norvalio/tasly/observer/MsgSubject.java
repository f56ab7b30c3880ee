/*
 * Contract for attaching MsgObserver listeners and broadcasting both blood sugar values.
 */
package com.norvalio.tasly.observer;

public interface MsgSubject {
	void attach(MsgObserver o);

	void detach(MsgObserver o);

	void notifyObserverPreSuger(double presuger);

	void notifyObserverAfterSuger(double aftersuger);
}
