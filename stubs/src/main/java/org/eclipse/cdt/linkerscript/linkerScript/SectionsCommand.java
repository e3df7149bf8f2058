/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.SectionsCommand): a SECTIONS { ... } command: its output sections and the other commands inside it, in order. */
package org.eclipse.cdt.linkerscript.linkerScript;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class SectionsCommand implements LinkerScriptStatement {
	private final EList<Object> sectionCommands = new BasicEList<>();

	public EList<Object> getSectionCommands() {
		return sectionCommands;
	}
}
