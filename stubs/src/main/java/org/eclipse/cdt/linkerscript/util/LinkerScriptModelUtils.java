/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.util.LinkerScriptModelUtils): finds the script in a resource and the memory regions in a script. Only the members that are called. */
package org.eclipse.cdt.linkerscript.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.linkerscript.linkerScript.LinkerScript;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptStatement;
import org.eclipse.cdt.linkerscript.linkerScript.Memory;
import org.eclipse.cdt.linkerscript.linkerScript.MemoryCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public final class LinkerScriptModelUtils {

	private LinkerScriptModelUtils() {
	}

	/** The script the resource holds; an empty one is added to the resource when it holds none. */
	public static LinkerScript getOrCreateLinkerScript(Resource resource) {
		for (EObject root : resource.getContents()) {
			if (root instanceof LinkerScript) {
				return (LinkerScript) root;
			}
		}
		LinkerScript script = new LinkerScript();
		resource.getContents().add(script);
		return script;
	}

	/** The regions of all MEMORY commands of the script, in order. */
	public static List<Memory> getAllMemories(LinkerScript linkerScript) {
		List<Memory> memories = new ArrayList<>();
		for (LinkerScriptStatement statement : linkerScript.getStatements()) {
			if (statement instanceof MemoryCommand) {
				memories.addAll(((MemoryCommand) statement).getMemories());
			}
		}
		return memories;
	}
}
