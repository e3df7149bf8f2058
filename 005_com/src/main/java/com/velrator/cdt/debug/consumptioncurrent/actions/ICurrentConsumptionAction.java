package com.velrator.cdt.debug.consumptioncurrent.actions;

/**
 * This interface describes action in current consumption plug-in.<br>
 */
public interface ICurrentConsumptionAction {

	/**
	 * Update the action status<br>
	 * 
	 * @param state
	 *            Current consumption state
	 * @param isUsingE2Emulator
	 *            flag indicate use E2 Emulator or not
	 */
	void updateStatus(CurrentConsumptionState state, boolean isUsingE2Emulator);

	/**
	 * Set enable for action.<br>
	 * 
	 * @param enable
	 *            flag indicate enable or not
	 */
	void setEnabled(boolean enable);

}
