/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LNumberLiteral): a number, with its K or M suffix already applied. */
package org.eclipse.cdt.linkerscript.linkerScript;

public class LNumberLiteral implements LExpression {
	private final Long value;

	public LNumberLiteral(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}
}
