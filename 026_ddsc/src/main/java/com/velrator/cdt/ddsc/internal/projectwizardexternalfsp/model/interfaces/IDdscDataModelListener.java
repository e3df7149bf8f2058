package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces;

/**
 * Listener notified of changes to model properties.
 *
 */
public interface IDdscDataModelListener {

	/**
	 * Called for any interested listener to monitor change details in the model.
	 *
	 * @param propertyName The key against which the model value was set
	 * @param oldValue The old value, or null if no value has previously been assigned
	 * @param newValue The new value being stored.
	 */
	void modelPropertyChanged(String propertyName, Object oldValue,
			Object newValue);

}
