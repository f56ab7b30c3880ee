/*
 * Keeps a list of MsgObserver listeners and forwards each before and after blood sugar value to
 * every attached observer, in attach order.
 */
package com.norvalio.tasly.observer;

import java.util.Enumeration;
import java.util.Vector;

public class BloodSugerSubject implements MsgSubject {

	private Vector observersVector = new Vector();

	public BloodSugerSubject() {

	}

	public Enumeration observers() {
		// Iterating over a copy lets an observer attach or detach during a notification without
		// changing the current pass; the change applies from the next call.
		return ((Vector) observersVector.clone()).elements();
	}

	@Override
	public void attach(MsgObserver o) {
		observersVector.add(o);
	}

	@Override
	public void detach(MsgObserver o) {
		observersVector.remove(o);
	}

	@Override
	public void notifyObserverPreSuger(double presuger) {
		Enumeration myEnumeration = observers();
		while (myEnumeration.hasMoreElements()) {
			MsgObserver observer = (MsgObserver) myEnumeration.nextElement();
			observer.msgPreSuger(presuger);
		}
	}

	@Override
	public void notifyObserverAfterSuger(double aftersuger) {
		Enumeration myEnumeration = observers();
		while (myEnumeration.hasMoreElements()) {
			MsgObserver observer = (MsgObserver) myEnumeration.nextElement();
			observer.msgAfterSuger(aftersuger);
		}
	}

}
