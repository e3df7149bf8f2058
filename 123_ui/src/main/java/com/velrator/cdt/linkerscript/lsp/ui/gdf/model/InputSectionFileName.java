/*
 * Has only a constructor forwarding the EObject and model to Node, adding nothing else.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import org.eclipse.emf.ecore.EObject;

public class InputSectionFileName extends Node {
	public InputSectionFileName(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}
}
