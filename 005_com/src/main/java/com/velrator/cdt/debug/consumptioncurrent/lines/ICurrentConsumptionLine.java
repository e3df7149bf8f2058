package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionState;

/**
 * This interface holds methods for Current Consumption Lines.
 *
 */
public interface ICurrentConsumptionLine {

    /**
     * Update status for line by the state of action.
     *
     * @param action
     *            This is the state of action (start, stop, etc).
     */
    public void updateStatus(CurrentConsumptionState action);

    /**
     * Default state of line.
     */
    public void defaultState();

    /**
     * Start state of line.
     */
    public void startState();

    /**
     * Measuring state of line.
     */
    public void measuringState();

    /**
     * Stop state of line.
     */
    public void stopState();
}
