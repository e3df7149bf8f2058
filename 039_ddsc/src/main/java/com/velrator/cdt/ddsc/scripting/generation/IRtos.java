/*
 * Script-facing view of an RTOS option: an id and a display text.
 */
package com.velrator.cdt.ddsc.scripting.generation;

public interface IRtos {
	String getId();

	String getDisplay();
}
