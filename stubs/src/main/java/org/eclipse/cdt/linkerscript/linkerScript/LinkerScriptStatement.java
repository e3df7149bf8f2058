/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptStatement): one top-level statement of a script. */
package org.eclipse.cdt.linkerscript.linkerScript;

public interface LinkerScriptStatement {
}
