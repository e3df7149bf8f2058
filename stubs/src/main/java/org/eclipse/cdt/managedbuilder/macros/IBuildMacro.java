/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.macros.IBuildMacro):
 * a build macro, a build variable with its type and value. */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;

public interface IBuildMacro extends ICdtVariable {
}
