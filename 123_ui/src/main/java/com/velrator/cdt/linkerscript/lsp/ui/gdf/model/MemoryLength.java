/*
 * Graph node tied to one MemoryOrigin through a plain field, and able to call
 * LinkerScriptGraphicalModel.updateMemMap for its parent map.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.LsUiBundleUtils;
import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor.LinkerScriptGraphicalModel;

import javax.script.ScriptException;

import org.eclipse.emf.ecore.EObject;

public class MemoryLength extends Node {
	
	private MemoryOrigin correspondingOrigin;

	public MemoryLength(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}

	public MemoryOrigin getCorrespondingMemoryOrigin() {
		return correspondingOrigin;
	}
	
	public void setCorrespondingMemoryOrigin(MemoryOrigin val) {
		correspondingOrigin = val;
	}

	/**
	 * The parent must be a MemoryMap or the cast throws. A ScriptException is logged with
	 * errorRegeneratingMap and is not passed to the caller.
	 */
	public void updateMemoryMap() {
		try {
			LinkerScriptGraphicalModel.updateMemMap(m, ((MemoryMap)getParent()));
		} catch (ScriptException e) {
			LsUiBundleUtils.logException(Messages.errorRegeneratingMap, e);
		}
		
	}
}
