/*
 * Opens the section settings dialog from a linker option field and writes the chosen section text
 * back into that field. The dialog runs only when the preference store is a ToolSettingsPrefStore
 * with a selected configuration, because the dialog needs that configuration to work.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.section;

import com.velrator.cdt.managedbuild.velrator.ui.section.AbstractVelratorLinkerSectionEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.preference.IPreferenceStore;

public class CCRLLinkerSectionEditor extends AbstractVelratorLinkerSectionEditor
        implements ICustomBuildOptionEditor {
    @Override
    protected void performOpenSectionDialog() {
        IPreferenceStore store = getPreferenceStore();

        IConfiguration config = null;
        // With any other store type, config stays null and the action then does nothing.
        if (store instanceof ToolSettingsPrefStore) {
            config = ((ToolSettingsPrefStore) store).getSelectedConfig();
        }
        if (config != null) {
            CCRLSectionSettingDialog dialog = new CCRLSectionSettingDialog(
                    getTextControl().getShell());
            String sec = dialog.open(config, getTextControl().getText());
            // A null result leaves the field untouched, so the value is not replaced.
            if (sec != null) {
                getTextControl().setText(sec);
                super.valueChanged(); // need to notify
            }
        }

    }
}
