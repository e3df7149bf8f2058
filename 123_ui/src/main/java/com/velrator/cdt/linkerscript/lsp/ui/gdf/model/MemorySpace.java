/*
 * Node subclass that adds no members, only a constructor passing both arguments to Node.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class MemorySpace extends Node {
	
	public MemorySpace(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}
}
