/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.BuildOptionSettingsUI):
 * the tool settings page of one tool or tool chain; it keeps the holder of the options it shows in
 * its private optionHolder field, which custom option editors read. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.jface.preference.FieldEditorPreferencePage;

public class BuildOptionSettingsUI extends FieldEditorPreferencePage {

	private final IHoldsOptions optionHolder;

	public BuildOptionSettingsUI(IHoldsOptions optionHolder) {
		super(GRID);
		this.optionHolder = optionHolder;
	}

	@Override
	protected void createFieldEditors() {
		// The host adds the editors of the holder's options.
	}

	/** Shows the current values of the options again: each field editor reloads its value. */
	public void updateFields() {
		initialize();
	}

	@Override
	public String toString() {
		return "BuildOptionSettingsUI[" + optionHolder + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
