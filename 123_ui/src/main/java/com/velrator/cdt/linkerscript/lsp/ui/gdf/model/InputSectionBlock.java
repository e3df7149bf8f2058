/*
 * Graph node with a keep flag, a lookup of its StatementText child and a lookup of the
 * OutputSectionBlock beside its parent; keep() refreshes that block's text.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;

import org.eclipse.emf.ecore.EObject;

public class InputSectionBlock extends Node {
	protected final static LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
	/**
	 * Starts false; setKeep only stores it and writes nothing to the model.
	 */
	private boolean keepCheck;
	
	public InputSectionBlock(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
		this.keepCheck = false;
	}
	
	public boolean getKeep() {
		return keepCheck;
	}
	
	public OutputSectionBlock getOutputSectionBlock() {
		if(this.getParent() != null && ((OutputSectionExtension)this.getParent()).getSibling() != null) {
			return ((OutputSectionExtension)this.getParent()).getSibling();
		} else {
			return null;
		}
		
	}
	public StatementText getStatementText() {
		for(Node node : this.children) {
			if(node instanceof StatementText) {
				return (StatementText)node;
			}
		}
		return null;
	}
	
	/**
	 * Reads no flag itself. When a sibling block exists it calls updateText on it, otherwise it
	 * does nothing.
	 */
	public void keep() {
		if(getOutputSectionBlock() != null) {
			getOutputSectionBlock().updateText();
		}
	}


	public void setKeep(boolean value) {
		this.keepCheck = value;
	}
}
