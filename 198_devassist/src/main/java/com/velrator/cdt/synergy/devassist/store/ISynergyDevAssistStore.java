package com.velrator.cdt.synergy.devassist.store;

import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A source of API descriptions and code templates that can tell listeners when its contents may
 * have changed.
 */
public interface ISynergyDevAssistStore {
	public enum SynDevAssistStoreEventType {
		CHANGED
	}

	/**
	 * Passed to listeners to signal that discover should be run again for the store it names.
	 */
	public interface ISynDevAssistStoreEvent {
		/**
		 * @return the type of event
		 */
		public SynDevAssistStoreEventType getType();

		/**
		 * @return the store this event came from
		 */
		public ISynergyDevAssistStore getStore();
	}

	public interface ISynDevAssistStoreListener {
		/**
		 * The state of the store changed.
		 *
		 * @param event
		 */
		public void storeChanged(ISynDevAssistStoreEvent event);
	}

	/**
	 * Populate the list with any discovered API descriptions or Code Templates
	 *
	 * @param apiDescriptions
	 *            the list to populate with discovered API Descriptions
	 * @param codeTemplates
	 *            the list to populate with discovered Code Templates
	 * @param monitor
	 */
	public void discover(List<ISynergyApiDescription> apiDescriptions, List<ISynergyCodeTemplate> codeTemplates, IProgressMonitor monitor);

	/**
	 * Add a listener for the store. Note that it is possible for a store not to implement this,
	 *
	 * @param listener
	 */
	public void addListener(ISynDevAssistStoreListener listener);

	/**
	 * Remove a listener for the store. Note that it is possible for a store not to implement this,
	 *
	 * @param listener
	 */
	public void removeListener(ISynDevAssistStoreListener listener);
}
