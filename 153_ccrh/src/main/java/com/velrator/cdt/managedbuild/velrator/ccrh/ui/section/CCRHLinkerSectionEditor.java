/*
 * Opens the CCRH section setting dialog for the linker section field. The configuration comes from
 * the tool-settings preference store, and when none is found nothing happens. The dialog starts
 * from the field's current text, and only a non-null result is written back.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.section;

import com.velrator.cdt.managedbuild.velrator.ui.section.AbstractVelratorLinkerSectionEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class is a StringButtonFieldEditor subclass.
 * StringButtonFieldEditor class which sends a message when the textField is changed.
 */
public class CCRHLinkerSectionEditor extends AbstractVelratorLinkerSectionEditor {

    protected void performOpenSectionDialog() {
        IPreferenceStore store = getPreferenceStore();
        IConfiguration config = null;
        
        if (store instanceof ToolSettingsPrefStore) {
            config = ((ToolSettingsPrefStore) store).getSelectedConfig();
        }
         
        if(config != null){
            CCRHSectionSettingDialog dialog = new CCRHSectionSettingDialog(getTextControl().getShell());
            String sec = dialog.open(config, getTextControl().getText());
            if(sec != null) {
                getTextControl().setText(sec);
                // Runs after setText so the base editor sees the new text as the changed value.
                super.valueChanged();
            }
        }
    }
}
