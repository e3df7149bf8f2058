package com.velrator.cdt.debug.consumptioncurrent.actions;

/**
 * The enum consists of state of current consumption monitor view: 
 * DEFAULT, START, MEASURING, STOP.
 *
 */
public enum CurrentConsumptionState {
  /**
   * Order follows the measurement life cycle; every action's updateStatus switches on these four
   * values.
   */
  DEFAULT, START, MEASURING, STOP;
}
