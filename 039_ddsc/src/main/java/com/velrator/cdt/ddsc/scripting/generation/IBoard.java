/*
 * Script-facing view of a board: an id and a display text.
 */
package com.velrator.cdt.ddsc.scripting.generation;

public interface IBoard {
	String getId();

	String getDisplay();
}
