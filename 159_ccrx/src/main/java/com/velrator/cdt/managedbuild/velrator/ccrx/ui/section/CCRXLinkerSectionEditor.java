/*
 * Linker section field editor for CCRX. Its dialog action opens CCRXSectionSettingDialog with the
 * configuration behind the tool settings and the current text, then writes the returned section
 * string back.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.section;

import com.velrator.cdt.managedbuild.velrator.ui.section.AbstractVelratorLinkerSectionEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.preference.IPreferenceStore;

public class CCRXLinkerSectionEditor extends AbstractVelratorLinkerSectionEditor implements ICustomBuildOptionEditor {

	protected void performOpenSectionDialog() {
		IPreferenceStore store = getPreferenceStore();
		IConfiguration config = null;
		// Without a ToolSettingsPrefStore there is no configuration, so no dialog opens.
		if (store instanceof ToolSettingsPrefStore)
			config = ((ToolSettingsPrefStore) store).getSelectedConfig();

		if (config != null) {
			final CCRXSectionSettingDialog dialog = new CCRXSectionSettingDialog(
					getTextControl().getShell());
			String sec = dialog.open(config, getTextControl().getText());

			// A null result leaves the text unchanged; otherwise valueChanged runs after setText,
			// so the new text is the one reported.
			if (sec != null) {
				getTextControl().setText(sec);
				super.valueChanged();
			}

		}
	}

}
