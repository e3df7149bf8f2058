/*
 * A read-only id and display pair for an RTOS choice; NO_RTOS_ID is the id constant for choosing
 * none.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

/**
 * RTOS selection
 * 
 */
public class SwpRtos {

	public static final String NO_RTOS_ID = "_none";

	private String fId;
	private String fDisplay;

	public SwpRtos(String id, String display) {
		fId = id;
		fDisplay = display;
	}

	public String getId() {
		return fId;
	}

	public String getDisplay() {
		return fDisplay;
	}

}
