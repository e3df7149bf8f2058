/*
 * Adds nothing to Node; it only gives this element its own type in the graph.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class AssignmentSymbolName extends Node {
	
	public AssignmentSymbolName(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}
}
