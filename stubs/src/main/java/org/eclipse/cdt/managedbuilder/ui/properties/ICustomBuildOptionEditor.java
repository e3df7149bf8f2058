/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor):
 * a field editor an option names to edit its value on the tool settings page. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface ICustomBuildOptionEditor {

	/** Builds the editor's controls for the option under the preference name; false if it cannot. */
	boolean init(IOption option, String extraArgument, String preferenceName, Composite parent);

	/** The controls that show the option's tool tip. */
	Control[] getToolTipSources();
}
