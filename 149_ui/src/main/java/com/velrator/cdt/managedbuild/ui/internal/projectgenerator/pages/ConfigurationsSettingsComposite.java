/*
 * Builds the configurations page as a single column of ConfigurationSelectionComposite rows, one
 * each for the hardware debug, debug and release mappings the factory returns, skipping any that
 * come back null. The first row created is checked by default. Modify events from every row are
 * re-sent from this composite, so a listener on the page can call validate after each change.
 * setDevice fans the chosen device and board out to all rows, and getConfigMappings collects the
 * checked rows' mappings in row order.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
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
 * The ConfigurationsSettingsComposite is the top level composite inside the configurations page. It instantiates all
 * the item controls, one for each launch configuration selection.
 */
public class ConfigurationsSettingsComposite extends Composite {
    // List of configuration selectors
    private List<ConfigurationSelectionComposite> fConfigControls = new ArrayList<ConfigurationSelectionComposite>();

    /**
     * The order of the three factory calls below fixes the row order, and so which row
     * setDefaultSelections checks.
     */
    public ConfigurationsSettingsComposite(Composite parent, int style,
            IPGBuildConfigMappingFactory fConfigMappingFactory) {

        super(parent, style);

        IBuildConfigurationMapping hardwareMapping = fConfigMappingFactory.createHardwareDebugConfigMapping();
        if (hardwareMapping != null) {
            // Hardware debug configuration item
            fConfigControls.add(createMappingControl(this, hardwareMapping,
                    Messages.ConfigurationsSettingsComposite_Create_HardwareDebug));
        }

        IBuildConfigurationMapping debugMapping = fConfigMappingFactory.createDebugConfigMapping();
        if (debugMapping != null) {
            // Debug configuration item
            fConfigControls.add(createMappingControl(this, debugMapping,
                    Messages.ConfigurationsSettingsComposite_Create_Debug));
        }

        IBuildConfigurationMapping releaseMapping = fConfigMappingFactory.createReleaseConfigMapping();
        if (releaseMapping != null) {
            // Release configuration item
            fConfigControls.add(createMappingControl(this, releaseMapping,
                    Messages.ConfigurationsSettingsComposite_Create_Release));
        }

        setDefaultSelections();
    }

    protected void setDefaultSelections() {
        // With no mappings at all nothing is checked, and validate then returns an error.
        if (!fConfigControls.isEmpty()) {
            fConfigControls.get(0).setChecked(true);
        }
    }

    private ConfigurationSelectionComposite createMappingControl(Composite parent,
            @NonNull IBuildConfigurationMapping mapping, String label) {
        // Set on each call; a single column stacks the rows vertically.
        setLayout(new GridLayout(1, false));
        ConfigurationSelectionComposite comp = new ConfigurationSelectionComposite(parent, 0, mapping);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        comp.setConfigLabel(label);
        // Relays each row's check box change so listeners on this composite see it.
        comp.addListener(SWT.Modify, e -> notifyListeners(SWT.Modify, null));
        return comp;
    }

    public IStatus validate() {

        boolean anySelected = false;
        for (ConfigurationSelectionComposite configComp : fConfigControls) {
            // ORs over all rows without stopping early; one checked row is enough to pass.
            anySelected |= configComp.isChecked();
        }
        if (!anySelected) {
            return new Status(IStatus.ERROR, "unknown", Messages.ConfigurationsSettingsComposite_Error_NoConfigSelected); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    /**
     * Overridden to allow subclassing of this SWT composite.
     */
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }

    public IBuildConfigurationMapping @Nullable [] getConfigMappings() {
        // Get list of all checked mappings

        List<IBuildConfigurationMapping> mappings = new ArrayList<>();
        for (ConfigurationSelectionComposite configComp : fConfigControls) {
            if (configComp.isChecked()) {
                @NonNull
                IBuildConfigurationMapping mapping = configComp.getMapping();
                // The mapping added is the result of applying the combo's selected subtype id to
                // what getMapping returned; an absent combo or empty selection passes null.
                mappings.add(mapping.setLaunchConfigSubType(configComp.getDebugLaunchSubtype()));
            }
        }
        // Returns an empty array, not null, when no row is checked.
        return mappings.toArray(new IBuildConfigurationMapping[0]);
    }

    public void setDevice(IPGDevice selectedDevice, @Nullable IBoard selectedBoard) {
        // Every row gets the same device and board and refreshes its own subtype combo from them.
        for (ConfigurationSelectionComposite configComp : fConfigControls) {
            configComp.setDevice(selectedDevice, selectedBoard);
        }
    }

}
