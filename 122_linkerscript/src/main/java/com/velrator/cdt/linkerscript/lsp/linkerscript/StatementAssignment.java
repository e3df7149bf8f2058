package com.velrator.cdt.linkerscript.lsp.linkerscript;

/**
 * 
 * This represents statements which are assignments.
 *
 */
public interface StatementAssignment extends Statement,OutputSectionsCommand {

	/**
	 * Assignment is contained, so one assignment belongs to at most one statement.
	 */
	Assignment getAssignment();

	void setAssignment(Assignment value);

}
