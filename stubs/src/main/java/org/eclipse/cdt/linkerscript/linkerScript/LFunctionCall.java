/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript): a call of a built-in function other than DEFINED and ABSOLUTE (ORIGIN, LENGTH, ADDR, ALIGN, SIZEOF ...), with its arguments. */
package org.eclipse.cdt.linkerscript.linkerScript;

import java.util.List;

public class LFunctionCall implements LExpression {
	private final String name;
	private final List<LExpression> arguments;

	public LFunctionCall(String name, List<LExpression> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public List<LExpression> getArguments() {
		return arguments;
	}
}
