/*
 * Node subclass with no extra state or behaviour, built from an EObject and a model.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class AssignmentValue extends Node {
	public AssignmentValue(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}
}
