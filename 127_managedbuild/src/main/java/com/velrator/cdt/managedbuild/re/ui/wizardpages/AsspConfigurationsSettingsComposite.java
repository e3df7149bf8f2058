/*
 * Builds a one-column list of checkable configuration rows, one each for hardware debug, debug and
 * release, each added only when the mapping factory returns a non-null mapping for it. Each row's
 * Modify events are re-raised as Modify events of this composite, so the owning page can
 * revalidate after any change. The page calls validate() to require at least one checked row and
 * getConfigMappings() to collect the checked rows' mappings with their debug launch subtype
 * applied. setToolchain swaps the factory, rebuilds each row's mapping and refreshes the debug
 * subtypes, while setDevice passes the device on to every row.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.re.internal.ui.AsspGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite for selecting configurations to be created in the project.
 * 
 */
public class AsspConfigurationsSettingsComposite extends Composite {

    /** Selection fields for configurations */
    private List<ConfigurationSelectionComposite> fConfigControls;

    /** configuration mapping */
    IPGBuildConfigMappingFactory fConfigMappingFactory;

    /**
     * @param parent
     *            parent object of composite.
     * @param style
     *            SWT style flags.
     * @param configMappingFactory
     *            factory for build and launch configuration mapping.
     */
    public AsspConfigurationsSettingsComposite(Composite parent, int style,
            IPGBuildConfigMappingFactory configMappingFactory) {
        super(parent, style);

        fConfigMappingFactory = configMappingFactory;

        fConfigControls = new ArrayList<>();

        // Rows are created in the fixed order hardware debug, debug, release; a null mapping skips
        // that row, so the list holds zero to three rows.
        IBuildConfigurationMapping hardwareConfig = configMappingFactory.createHardwareDebugConfigMapping();
        if (hardwareConfig != null) {
            fConfigControls.add(
                    createMappingControl(this, hardwareConfig,
                            Messages.ConfigurationsSettingsComposite_Create_HardwareDebug));
        }
        IBuildConfigurationMapping debugConfiguration = configMappingFactory.createDebugConfigMapping();
        if (debugConfiguration != null) {
            fConfigControls.add(
                    createMappingControl(this, debugConfiguration,
                            Messages.ConfigurationsSettingsComposite_Create_Debug));
        }

        IBuildConfigurationMapping releaseConfiguration = configMappingFactory.createReleaseConfigMapping();
        if (releaseConfiguration != null) {
            fConfigControls.add(
                    createMappingControl(this, releaseConfiguration,
                            Messages.ConfigurationsSettingsComposite_Create_Release));
        }

        // Must run after all rows exist, because the default checks whichever row ended up first,
        // e.g. the debug row when the factory gives no hardware debug mapping.
        setDefaultSelections();
    }

    /**
     * Rows keep no link to the factory method that made them, so each row is matched back by
     * comparing its label with the same message constants used at creation; a row with any other
     * label is logged instead of updated.
     */
    private void updateMappings() {
        @Nullable
        IBuildConfigurationMapping mapping = null;
        for (ConfigurationSelectionComposite config : fConfigControls) {
            if (config != null
                    && config.getConfigLabel().equals(Messages.ConfigurationsSettingsComposite_Create_HardwareDebug)) {
                mapping = fConfigMappingFactory.createHardwareDebugConfigMapping();
            } else if (config != null
                    && config.getConfigLabel().equals(Messages.ConfigurationsSettingsComposite_Create_Debug)) {
                mapping = fConfigMappingFactory.createDebugConfigMapping();
            } else if (config != null
                    && config.getConfigLabel().equals(Messages.ConfigurationsSettingsComposite_Create_Release)) {
                mapping = fConfigMappingFactory.createReleaseConfigMapping();
            } else {
                AsspGccMBUIPluginUtils.logException("Error: launch configuration mapping not found", null); //$NON-NLS-1$
            }
            if ((mapping != null) && config != null) {
                config.setMapping(mapping);
            }
        }
    }

    /**
     * Select first configuration.
     */
    protected void setDefaultSelections() {
        // With no rows nothing gets checked, and validate() then reports the no-configuration
        // error.
        if (!fConfigControls.isEmpty()) {
            fConfigControls.get(0).setChecked(true);
        }
    }

    private ConfigurationSelectionComposite createMappingControl(Composite parent,
            final @NonNull IBuildConfigurationMapping plugin, final String label) {
        // Every row is stacked in a single column and fills the width while keeping its natural
        // height.
        setLayout(new GridLayout(1, false));
        ConfigurationSelectionComposite config = new ConfigurationSelectionComposite(parent, SWT.NONE, plugin);
        config.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
                false, 1, 1));

        config.setConfigLabel(label);

        // Listeners registered only on this composite thereby see changes made in any row.
        config.addListener(SWT.Modify, e -> notifyListeners(SWT.Modify, null));
        return config;
    }

    /**
     * Checks whether at least 1 configuration is selected.
     * 
     * @return IStatus indicating validity of current configuration settings.
     */
    public IStatus validate() {
        boolean anyCreate = false;
        for (ConfigurationSelectionComposite plugin : fConfigControls) {
            // The OR accumulates across rows, so one checked row is enough; an empty list leaves
            // it false.
            anyCreate |= plugin.isChecked();
        }

        if (!anyCreate) {
            return new Status(IStatus.ERROR, "unknown", Messages.ConfigurationsSettingsComposite_Error_NoConfigSelected); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    /**
     * Required by Composite class, without content.
     */
    @Override
    protected void checkSubclass() {
        // Allow sub-classing.
    }

    /**
     * Get list of configurations that are selected to be created.
     * 
     * @return Array of the selected configurations in form of the associated build config mapping.
     */
    public IBuildConfigurationMapping @Nullable [] getConfigMappings() {
        List<IBuildConfigurationMapping> ret = new ArrayList<>();

        for (ConfigurationSelectionComposite configControl : fConfigControls) {
            if (configControl.isChecked()) {
                @NonNull
                IBuildConfigurationMapping configMapping = configControl.getMapping();
                // The value returned by setLaunchConfigSubType is what gets added, not the mapping
                // stored in the row.
                configMapping = configMapping.setLaunchConfigSubType(configControl.getDebugLaunchSubtype());
                ret.add(configMapping);
            }
        }

        // When no row is checked this returns an empty array, not null.
        return ret.toArray(new IBuildConfigurationMapping[0]);
    }

    /**
     * Set device that is used for display of device dependent data.
     * 
     * @param selectedDevice
     *            The device.
     */
    public void setDevice(IPGDevice selectedDevice) {
        for (ConfigurationSelectionComposite mappingControl : fConfigControls) {
            mappingControl.setDevice(selectedDevice);
        }
    }

    /**
     * Set toolchain.
     * 
     * @param device
     *            Device to be used in debug configuration.
     * @param configMappingFactory
     *            factory for build and launch configuration mapping.
     */
    public void setToolchain(IPGDevice device, @Nullable IPGBuildConfigMappingFactory configMappingFactory) {
        // The factory is stored even when null, but mappings are rebuilt only for a non-null
        // factory, so with null the rows keep their previous mappings.
        fConfigMappingFactory = configMappingFactory;
        if (configMappingFactory != null) {
            updateMappings();
        }
        for (ConfigurationSelectionComposite config : fConfigControls) {
            // A null device sends a null debugger device name to every row.
            config.refreshDebugSubtypes(device != null ? device.getDebuggerDeviceName() : null);
        }
    }

}
