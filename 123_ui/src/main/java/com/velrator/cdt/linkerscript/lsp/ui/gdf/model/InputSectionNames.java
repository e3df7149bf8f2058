/*
 * Node subclass with no members of its own beyond a constructor passing both arguments on.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class InputSectionNames extends Node {
	
	public InputSectionNames(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}

}
