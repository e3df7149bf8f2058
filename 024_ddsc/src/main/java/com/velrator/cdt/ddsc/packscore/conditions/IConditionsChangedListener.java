package com.velrator.cdt.ddsc.packscore.conditions;

/**
 * A listener for handling conditions changes
 *
 */
public interface IConditionsChangedListener {

	/**
	 * Called when conditions are deemed to have changed
	 */
	public void conditionsChanged();
}
