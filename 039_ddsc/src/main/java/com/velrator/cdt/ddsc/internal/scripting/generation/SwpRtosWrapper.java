package com.velrator.cdt.ddsc.internal.scripting.generation;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;
import com.velrator.cdt.ddsc.scripting.generation.IRtos;

/***
 * Wrapper of the current implementation of FSP SWP Rtos classes,
 * exposing a limited set of features for customers
*/
public class SwpRtosWrapper implements IRtos {
	private final SwpRtos swpRtos;
	
	/**
	 * Rejects null at construction, so getters can delegate to the wrapped RTOS with no further
	 * checks.
	 */
	public SwpRtosWrapper(final SwpRtos swpRtos) {
		if(swpRtos == null) throw new IllegalArgumentException("Null SwpRtos parameter");
		this.swpRtos = swpRtos;
	}
	
	@Override
	public String getId() {
		return swpRtos.getId();
	}

	@Override
	public String getDisplay() {
		return swpRtos.getDisplay();
	}

	/**
	 * Gives internal code the wrapped SwpRtos for operations outside the IRtos interface.
	 */
	public SwpRtos getSwpRtos() {
		return swpRtos;
	}

	@Override
	public String toString() {
		return getDisplay();
	}
}
