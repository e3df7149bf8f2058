/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.BuildOptionSettingsUI):
 * the tool settings page of one tool or tool chain; it keeps the holder of the options it shows in
 * its private optionHolder field, which custom option editors read, and has the host show every field
 * of the holder again when they ask. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.jface.preference.FieldEditorPreferencePage;

public class BuildOptionSettingsUI extends FieldEditorPreferencePage {

	private final IHoldsOptions optionHolder;
	/** The host's reload of every field of the holder shown from its option's value. */
	private final Runnable reload;

	public BuildOptionSettingsUI(IHoldsOptions optionHolder, Runnable reload) {
		super(GRID);
		this.optionHolder = optionHolder;
		this.reload = reload;
	}

	@Override
	protected void createFieldEditors() {
		// The host adds the editors of the holder's options.
	}

	/** Shows the current values of the options again: the host reloads every field of the holder shown. */
	public void updateFields() {
		reload.run();
	}

	@Override
	public String toString() {
		return "BuildOptionSettingsUI[" + optionHolder + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
