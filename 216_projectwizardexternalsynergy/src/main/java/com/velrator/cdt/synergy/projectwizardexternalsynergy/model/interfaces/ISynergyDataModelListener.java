/*
 * Callback that receives a property's name with its old and new values.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces;

public interface ISynergyDataModelListener {

	void modelPropertyChanged(String propertyName, Object oldValue, Object newValue);

}
