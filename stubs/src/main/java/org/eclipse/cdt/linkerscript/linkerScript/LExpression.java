/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LExpression): an expression of the script. */
package org.eclipse.cdt.linkerscript.linkerScript;

public interface LExpression {
}
