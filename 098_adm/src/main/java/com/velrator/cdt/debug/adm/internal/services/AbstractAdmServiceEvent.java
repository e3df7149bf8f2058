/*
 * Holds the context given at construction and returns it from getContext, for ADM service event
 * classes.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.services.IAdmServiceEvent;

public abstract class AbstractAdmServiceEvent <V> implements IAdmServiceEvent<V> {

	private V fContext;

	public AbstractAdmServiceEvent(V context) {
		fContext = context;
	}
	
	@Override
	public V getContext() {
		return fContext;
	}

}
