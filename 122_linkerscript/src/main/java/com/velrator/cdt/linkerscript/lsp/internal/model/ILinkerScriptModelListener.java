/*
 * Callbacks for memory and section changes in a model; both do nothing by default, so an
 * implementer overrides only the one it needs.
 */
package com.velrator.cdt.linkerscript.lsp.internal.model;

public interface ILinkerScriptModelListener {
	default void memoriesChanged(ILinkerScriptModel source) {
	}

	default void sectionsChanged(ILinkerScriptModel source) {
	}

}
