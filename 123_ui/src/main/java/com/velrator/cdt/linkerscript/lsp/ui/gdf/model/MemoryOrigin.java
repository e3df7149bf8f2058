/*
 * Plain Node subclass; MemoryLength keeps a reference to one of these.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class MemoryOrigin extends Node {

	public MemoryOrigin(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}

}
