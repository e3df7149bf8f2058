/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LinkerScript): the root of a parsed script, holding its top-level statements in order. */
package org.eclipse.cdt.linkerscript.linkerScript;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class LinkerScript extends MinimalEObjectImpl.Container {
	private final EList<LinkerScriptStatement> statements = new BasicEList<>();

	public EList<LinkerScriptStatement> getStatements() {
		return statements;
	}
}
