package com.velrator.cdt.persistence.api;

import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Service for fetching and saving data in persistent storage.
 * Implementing class will take care of the actual fetching
 * and saving. The fetching is done asynchronously.
 */
public interface IDsfPersistenceService extends IDsfService {
	
	/**
	 * Callback used by loadSave: receives the stored memento for the attribute and returns the
	 * memento to write back, so the load and the save happen as one step.
	 */
	@FunctionalInterface
	interface IPersistCallback {
		/**
		 * Takes the attribute and the memento loaded for it, returns the memento to save. Nothing
		 * in this interface says what a null memento or null result means.
		 */
		public abstract String updateMemento(String persistenceAttrib,
				String memento);
	}

	/**
	 * Save data to persistent storage.
	 *  
	 * @param persistenceAttrib Attribute to save to
	 * @param context Unique identifier of context
	 * @param rm Request monitor
	 */
	@ConfinedToDsfExecutor("getSession().getExecutor()")
	void save(String persistenceAttrib, String context, RequestMonitor rm);

	/**
	 * Fetch data from the persistent storage
	 * 
	 * @param persistenceAttrib Attribute to load
	 * @param rm Request monitor receiving the fetched data
	 */
	@ConfinedToDsfExecutor("getSession().getExecutor()")
	void load(String persistenceAttrib, DataRequestMonitor<String> rm);

	/**
	 * Fetch the data from the persistent storage, call callback and then save
	 * back to storage. The default implementation does nothing.
	 * 
	 * @param persistenceAttrib
	 *            Attribute to read from and write to
	 * @param context Context to be passed through to the call back
	 * @param callback
	 *            Callback where the data is passed and analysed
	 * @param rm
	 *            Request monitor
	 */
	default void loadSave(String persistenceAttrib, String context,
			IPersistCallback callback, RequestMonitor rm) {
	}
}
