/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.MemoryCommand): a MEMORY { ... } command with its regions. */
package org.eclipse.cdt.linkerscript.linkerScript;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class MemoryCommand implements LinkerScriptStatement {
	private final EList<Memory> memories = new BasicEList<>();

	public EList<Memory> getMemories() {
		return memories;
	}
}
