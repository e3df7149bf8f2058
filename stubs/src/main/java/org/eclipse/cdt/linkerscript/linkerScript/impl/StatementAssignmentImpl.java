/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.impl.StatementAssignmentImpl): a top-level assignment statement. */
package org.eclipse.cdt.linkerscript.linkerScript.impl;

import org.eclipse.cdt.linkerscript.linkerScript.Assignment;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptStatement;

public class StatementAssignmentImpl implements LinkerScriptStatement {
	private final Assignment assignment;

	public StatementAssignmentImpl(Assignment assignment) {
		this.assignment = assignment;
	}

	public Assignment getAssignment() {
		return assignment;
	}
}
