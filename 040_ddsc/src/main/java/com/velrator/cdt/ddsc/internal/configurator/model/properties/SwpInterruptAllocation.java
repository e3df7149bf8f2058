package com.velrator.cdt.ddsc.internal.configurator.model.properties;

/**
 * This class holds the allocation of an interrupt to a slot
 */
public class SwpInterruptAllocation {

	/**
	 * A plain int slot, so every allocation has a slot number.
	 */
	private int fSlot;
	private SwpInterrupt fInterrupt;

	public SwpInterruptAllocation(int slot, SwpInterrupt interrupt) {
		fSlot = slot;
		fInterrupt = interrupt;
	}

	/**
	 * @return the slot
	 */
	public int getSlot() {
		return fSlot;
	}

	/**
	 * @return the interrupt
	 */
	public SwpInterrupt getInterrupt() {
		return fInterrupt;
	}
}
