/*
 * The same two callbacks as the model listener, except the source passed is the public
 * ILspLinkerScript handle; both do nothing by default.
 */
package com.velrator.cdt.linkerscript.lsp.internal.model;

import com.velrator.cdt.linkerscript.lsp.ILspLinkerScript;

public interface ILspLinkerScriptListener {
	default void memoriesChanged(ILspLinkerScript source) {
	}

	default void sectionsChanged(ILspLinkerScript source) {
	}

}
