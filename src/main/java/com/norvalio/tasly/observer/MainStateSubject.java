/*
 * Vector-backed MainMsgSubject that passes each state object to every attached observer in attach
 * order, iterating over a copy of the list.
 */
package com.norvalio.tasly.observer;

import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;

import java.util.Enumeration;
import java.util.Vector;

public class MainStateSubject  implements MainMsgSubject{

	private Vector observersVector = new Vector();

	public MainStateSubject() {

	}

	public Enumeration observers() {
		return ((Vector) observersVector.clone()).elements();
	}

	@Override
	public void attach(MainMsgStateObserver o) {
		// Duplicates are kept, so an observer attached twice is called twice; detach removes one
		// copy.
		observersVector.add(o);
		
	}

	@Override
	public void detach(MainMsgStateObserver o) {
		observersVector.remove(o);
	}

	@Override
	public void notifyObserverMainChange(Model_SHStep_GetSHState mState) {
		Enumeration myEnumeration = observers();
		while (myEnumeration.hasMoreElements()) {
			MainMsgStateObserver observer = (MainMsgStateObserver) myEnumeration
					.nextElement();
			observer.msgMainChange(mState);
		}
	}
}
