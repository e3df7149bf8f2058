/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.macros): an option
 * and the tool or tool chain holding it. */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;

public interface IOptionContextData {

	IOption getOption();

	IBuildObject getParent();
}
