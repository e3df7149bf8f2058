/*
 * Graph node holding two flags, provide and hidden, for an assignment statement. setProvide and
 * setHidden only store them, and hidden() then pushes both into the StatementAssignment at uri
 * through m.writeModel. The model is touched only when a flag differs from the current Assignment.
 * Afterwards the OutputSectionBlock found as the sibling of the parent OutputSectionExtension
 * rebuilds its text.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;

import org.eclipse.emf.ecore.EObject;

public class AssignmentBlock extends Node {
	protected final static LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
	private boolean provide;
	private boolean hidden;
	public AssignmentBlock(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}
	public boolean getHidden() {
		return hidden;
	}
	
	/**
	 * The parent, when set, must be an OutputSectionExtension or the cast throws. Returns that
	 * parent's sibling, or null when there is no parent or no sibling.
	 */
	public OutputSectionBlock getOutputSectionBlock() {
		if(this.getParent() != null && ((OutputSectionExtension)this.getParent()).getSibling() != null) {
			return ((OutputSectionExtension)this.getParent()).getSibling();
		} else {
			return null;
		}
		
	}
	public boolean getProvide() {
		return provide;
	}
	public StatementText getStatementText() {
		for(Node node : this.children) {
			if(node instanceof StatementText) {
				return (StatementText)node;
			}
		}
		return null;
	}
	
	public void hidden() {
		m.writeModel(this.uri,
				StatementAssignment.class,
				(assignmentStmt) -> {
					this.provideHiddenChangedInner(assignmentStmt);
				});
		if(this.getParent() instanceof OutputSectionExtension) {
			getOutputSectionBlock().updateText();			
		}
	}
	/**
	 * Runs inside writeModel and replaces the Assignment rather than editing it. Example: fields
	 * provide=true and hidden=false, against an Assignment with neither flag, give a new
	 * Assignment with the same name, feature and exp and with provide set. When both flags already
	 * match, the statement is left untouched.
	 */
	private void provideHiddenChangedInner(StatementAssignment assignmentStmt) {
		boolean newProvide = this.provide;
		boolean newHidden = this.hidden;
		Assignment wasAssignment = assignmentStmt.getAssignment();
		boolean wasProvide = wasAssignment.isIsAssignmentProvide();
		boolean wasHidden = wasAssignment.isIsAssignmentHidden();
		if ( (newProvide != wasProvide) || (newHidden != wasHidden)) {
			Assignment newAssignment = factory.createAssignment();
			newAssignment.setName(wasAssignment.getName());
			newAssignment.setFeature(wasAssignment.getFeature());
			newAssignment.setExp(wasAssignment.getExp());
			newAssignment.setIsAssignmentProvide(newProvide);
			newAssignment.setIsAssignmentHidden(newHidden);
			assignmentStmt.setAssignment(newAssignment);
		}
	}

	public void setHidden(boolean value) {
		this.hidden = value;
	}
	
	public void setProvide(boolean value) {
		this.provide = value;
	}
}
