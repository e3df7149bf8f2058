/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.impl.DefinedCallImpl): "DEFINED(symbol)". */
package org.eclipse.cdt.linkerscript.linkerScript.impl;

import org.eclipse.cdt.linkerscript.linkerScript.LExpression;

public class DefinedCallImpl implements LExpression {
	private final String name;

	public DefinedCallImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
