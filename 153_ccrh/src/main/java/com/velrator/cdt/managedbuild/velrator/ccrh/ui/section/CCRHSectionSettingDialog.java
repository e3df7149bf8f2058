/*
 * Section setting dialog for CCRH that saves and restores the linker-script override on the linker
 * tool and builds the default section layout for the chosen device. saveValueLinkerScript writes
 * the script path text and the override checkbox into two linker options, and
 * setPreValueLinkerScript reads them back into the widgets. getDefaultModel finds the device by
 * the configuration's device name through the target XMI service. It then maps the device's
 * builder options by name and parses the "start" entry into a section model.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.section;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.CCRHMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.section.AbstractVelratorSectionSettingDialog;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;
import com.velrator.projgen.model.ITargetXmiService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.swt.widgets.Shell;

import projgen.Device;

/**
 *  This class is IAL Section Setting Dialog CCRH
 *
 */
public class CCRHSectionSettingDialog extends AbstractVelratorSectionSettingDialog {
    /**
     * Constructor
     * @param parent the parent
     */
    public CCRHSectionSettingDialog(Shell parent) {
        super(parent);
    }

    /**
     * Constructor
     * @param parent the parent
     */
    public CCRHSectionSettingDialog(Shell parent, boolean disableReapply) {
        // disableReapply is passed unchanged to the base dialog.
        super(parent, disableReapply);
    }

    /**
     *  Save user setting of Linker Script
     */
    protected void saveValueLinkerScript(IConfiguration currentConfig){
        String disableScript = linkerScriptPath.getText();
        Boolean disableCheckBox = ovrrideScriptBtn.getSelection();

        // Both values are written through the configuration's resource info onto the linker tool
        // found by its superclass id.
        IHoldsOptions linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
        IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(currentConfig);
        IOption disableTextBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.disableTextBoxLinkerScript");
        IOption disableChecktBoxScriptOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.disableCheckboxLinkerScript");

        try {
            // If the first write throws, the checkbox value is not stored; the failure is only
            // logged.
            resource.setOption(linkerTool, disableTextBoxScriptOpt, disableScript);
            resource.setOption(linkerTool, disableChecktBoxScriptOpt, disableCheckBox);
        } catch (BuildException ex) {
            CCRHMBUIPluginUtils.logException("Error occurred during saving value Linker Script", ex);
        }
    }

    /**
     *  Set previous user setting of Linker Script
     */
    protected void setPreValueLinkerScript(IConfiguration currentConfig){
        IOption disableScriptOpt =  VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.disableTextBoxLinkerScript");
        IOption disableCheckBoxScriptOpt =  VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.disableCheckboxLinkerScript");

        try {
            // An empty stored path leaves the field's existing text in place.
            if(!disableScriptOpt.getStringValue().isEmpty()){
                linkerScriptPath.setText(disableScriptOpt.getStringValue());
            }

            // This step only turns the override on; a false stored value leaves the checkbox, path
            // field and browse button in their current state.
            if(disableCheckBoxScriptOpt.getBooleanValue()){
                ovrrideScriptBtn.setSelection(true);
                linkerScriptPath.setEnabled(true);
                browseBtn.setEnabled(true);
            }
        } catch (BuildException e) {
            CCRHMBUIPluginUtils.logException("Error occurred during setting prevalue Linker Script", e);
        }
    }

    /**
     * Get default model.
     * @return default model of the device. Or null if not existing
     */
    protected SectionContainer getDefaultModel(){
        try {
            // currentConfig is inherited dialog state; without it there is no device name to look
            // up.
            if(currentConfig == null){
                return null;
            }

            IOption deviceOption = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName");
            String deviceString = deviceOption.getStringValue();
            if(deviceString == null){
                return null;
            }

            // A one-element array lets the lambda store its result, because locals captured by a
            // lambda must be effectively final.
            final Device[] device = new Device[1];
            // callOnce gets the service, runs the lambda and releases it; if no service is
            // available the lambda does not run, device[0] stays null and null is returned.
            ServiceCaller.callOnce(CCRHSectionSettingDialog.class, ITargetXmiService.class, service -> {
                device[0] = service.findDevice("Velrator_CCRH", deviceString);
            });
            if(device[0] == null){
                return null;
            }

            Map<String, String> devBuilderOption = new HashMap<>();
            // When two builder options share a name, the later one overwrites the earlier one in
            // the map.
            device[0].getBuilderOptions().forEach(opt -> devBuilderOption.put(opt.getOptionName(), opt.getValue()));
            // A missing "start" entry gives a null script, which is passed to the parser as is.
            String script = devBuilderOption.get("start") != null ? devBuilderOption.get("start") : null;

            return LinkerSectionUtilities.getModelFromCommand(script);
        } catch (Exception e) {
            // Any failure while looking up or parsing is logged and ends in the null return below.
            CCRHMBUIPluginUtils.logException("Error occurred during getting default model", e);
        }

        return null;
    }
}
