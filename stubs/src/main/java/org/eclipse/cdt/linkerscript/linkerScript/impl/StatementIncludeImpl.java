/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.impl.StatementIncludeImpl): "INCLUDE file", with the file name as written. */
package org.eclipse.cdt.linkerscript.linkerScript.impl;

import org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptStatement;

public class StatementIncludeImpl implements LinkerScriptStatement {
	private final String name;

	public StatementIncludeImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
