/*
 * Supplies the CCRL-specific parts of the section setting dialog: a default section model taken
 * from the device's builder options, and loading and saving of two linker options. Those options
 * hold a script path text and an override checkbox state. getDefaultModel reads the device name
 * from the common tool of the current configuration and turns that device's ".STARt"
 * builder-option value into a SectionContainer. setPreValueLinkerScript copies the stored option
 * values into the path field and checkbox. saveValueLinkerScript writes the widget state back
 * through the resource info of the same configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.section;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui.CCRLMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.section.AbstractVelratorSectionSettingDialog;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.swt.widgets.Shell;

public class CCRLSectionSettingDialog extends AbstractVelratorSectionSettingDialog {
    public CCRLSectionSettingDialog(Shell parent) {
        super(parent);
    }

    /**
     * return default model
     */
    @Override
    protected SectionContainer getDefaultModel() {
        // Returns null when no configuration is set, when the device option holds no name, or when
        // any step throws, so callers must treat null as having no default model.
        try {
            if (currentConfig == null) {
                return null;
            }

            // If the lookup finds no common tool or no device option, the calls below throw, and
            // the catch turns that into a logged error and a null result.
            ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
            IOption deviceOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
            String deviceName = deviceOpt.getStringValue();

            if (deviceName == null) {
                return null;
            }

            // The device's start-option value is parsed into a SectionContainer by
            // LinkerSectionUtilities, and the parsing rules live there.
            return LinkerSectionUtilities.getModelFromCommand(CCRLUtilities
                    .getBuilderOptionsValue(deviceName, ".STARt"));

        } catch (Exception e) {
            // Every failure ends here and falls through to the null return below, so the dialog
            // opens without a default.
            CCRLMBUIPluginUtils.logException("Error getting the value of -start option from the device", e);

        }

        return null;
    }

    /**
     * Writes the script path text and the checkbox state into two linker options through the
     * configuration's resource info, so both persist with the configuration. A BuildException is
     * logged and not rethrown, and if the first write fails the second is skipped.
     */
    @Override
    protected void saveValueLinkerScript(final IConfiguration currentConfig) {
        String disableScript = linkerScriptPath.getText();
        Boolean disableCheckBox = ovrrideScriptBtn.getSelection();
        final IHoldsOptions linkerTool = VelratorToolUtilities.getToolBySuperClassId(
                currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
        final IResourceInfo resource = VelratorToolUtilities
                .getResourceInfoFromConfig(currentConfig);

        IOption disableTextBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.disableTextBoxLinkerScript");

        IOption disableChecktBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.disableCheckboxLinkerScript");

        try {
            resource.setOption(linkerTool, disableTextBoxScriptOpt, disableScript);
            resource.setOption(linkerTool, disableChecktBoxScriptOpt, disableCheckBox);
        } catch (BuildException ex) {
            CCRLMBUIPluginUtils.logException("", ex);
        }

    }

    /**
     * Fills the widgets from the stored options. An empty stored path leaves the field's current
     * text as it is. Only a true checkbox value changes anything: it checks the box and enables
     * the path field and browse button, while a false value leaves the widgets as they were.
     */
    @Override
    protected void setPreValueLinkerScript(final IConfiguration currentConfig) {
        IOption disableScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.disableTextBoxLinkerScript");
        IOption disableCheckBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.disableCheckboxLinkerScript");
        try {
            if (!disableScriptOpt.getStringValue().isEmpty()) {
                linkerScriptPath.setText(disableScriptOpt.getStringValue());
            }
            if (disableCheckBoxScriptOpt.getBooleanValue()) {
                ovrrideScriptBtn.setSelection(true);
                linkerScriptPath.setEnabled(true);
                browseBtn.setEnabled(true);
            }
        } catch (BuildException e) {
            CCRLMBUIPluginUtils.logException("", e);
        }
    }
}
