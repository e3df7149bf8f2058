/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro):
 * a build macro with a name, a type and a text value. */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;

public class BuildMacro extends CdtVariable implements IBuildMacro {

	public BuildMacro(String name, int type, String value) {
		super(name, type, value);
	}
}
