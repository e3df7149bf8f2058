/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LVariable): a symbol named in an expression. */
package org.eclipse.cdt.linkerscript.linkerScript;

public interface LVariable extends LExpression {
	/** The symbol's name. */
	String getFeature();
}
