/*
 * Plain Node subclass that adds no fields or methods of its own.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class ErrorSpace extends Node {
	public ErrorSpace(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}
}
