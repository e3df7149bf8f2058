/*
 * Contract for a source of developer assistance content. `discover` builds a collection for one
 * family id, and registered listeners receive events that name the changed store and family.
 */
package com.velrator.cdt.ddsc.devassist.store;

import com.velrator.cdt.ddsc.devassist.internal.IDDSCDevAssistCollection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A source of developer assistance content for a device family.
 */
public interface IDDSCDevAssistStore {

	/**
	 * Tells a listener which store changed and which family id it concerns.
	 */
	public interface ISynDevAssistStoreEvent {
		SynDevAssistStoreEventType getType();

		IDDSCDevAssistStore getStore();

		String getFamilyId();
	}

	public static enum SynDevAssistStoreEventType {
		CHANGED
	}

	public interface ISynDevAssistStoreListener {
		public void storeChanged(ISynDevAssistStoreEvent event);
	}

	public IDDSCDevAssistCollection discover(String familyId, IProgressMonitor monitor);

	public void addListener(ISynDevAssistStoreListener listener);

	public void removeListener(ISynDevAssistStoreListener listener);

}
