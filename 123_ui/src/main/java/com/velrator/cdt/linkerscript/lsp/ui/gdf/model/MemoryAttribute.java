package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.LsUiBundleUtils;
import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor.LinkerScriptGraphicalModel;

import javax.script.ScriptException;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;

public class MemoryAttribute extends Node {
	public MemoryAttribute(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}

	/**
	 * Accepts zero or more of !, R, W, X, A, I, L in any case, and the pattern also admits '|'.
	 * "<Not set>" and any other text open an error dialog, which needs a grandparent MemoryMap.
	 */
	public void setName(String val) {
		if(m != null && uri != null && !"<Not set>".equals(val) && val.matches("^(?i)[!|R|W|X|A|I|L]*")) {
			if (!"".equals(val)) {
				// If the user didn't clear the attribute
				this.name = val;
			} else {
				// If the user clear the attribute
				m.writeModel(uri, EObject.class, container -> {
					container.eUnset(LinkerScriptPackage.Literals.MEMORY__ATTR);
				});
			}
			// The parent must be a MemoryBlock inside a MemoryMap. The map is regenerated so block
			// colours follow the attribute, and a script failure is only logged.
			try {
				if(getParent() != null) {
					if(((MemoryMap)((MemoryBlock)this.getParent()).getParent()) != null) {
						LinkerScriptGraphicalModel.updateMemMap(m, ((MemoryMap)((MemoryBlock)this.getParent()).getParent()) );			
					}
				}
			} catch (ScriptException e) {
				LsUiBundleUtils.logException(Messages.colourLogErr, e);
			}
			// The rename event carries null old and new values, so listeners must read the name
			// again.
			getListeners().firePropertyChange(PROPERTY_RENAME, null, null);
		} else {
			MessageDialog.openError( ((MemoryMap)this.getParent().getParent()).getShellGraphicalEditor(), Messages.warningWord , Messages.attributeWarning );
		}
			
	}
}
