/*
 * Vector-backed MsgStateSubject that sends each integer state to every attached observer, in
 * attach order.
 */
package com.norvalio.tasly.observer;

import java.util.Enumeration;
import java.util.Vector;

public class StateSubject implements MsgStateSubject {

	private Vector observersVector = new Vector();

	public StateSubject() {

	}

	public Enumeration observers() {
		// A copy is iterated, so attaching or detaching inside msgChange takes effect only on the
		// next notification.
		return ((Vector) observersVector.clone()).elements();
	}

	@Override
	public void attach(MsgStateObserver o) {
		observersVector.add(o);
	}

	@Override
	public void detach(MsgStateObserver o) {
		observersVector.remove(o);

	}

	@Override
	public void notifyObserverChange(int state) {
		Enumeration myEnumeration = observers();
		while (myEnumeration.hasMoreElements()) {
			MsgStateObserver observer = (MsgStateObserver) myEnumeration
					.nextElement();
			observer.msgChange(state);
		}
	}

}
