package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.re.ui.internal.projectgenerator.targetxmi.CPUSeriesTreeContentProvider;
import com.velrator.cdt.managedbuild.re.ui.internal.projectgenerator.targetxmi.TargetXmiSearcher;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

import projgen.BuilderOptions;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.ProjectGeneratorSetting;
import projgen.impl.DeviceImpl;

/**
 * Container for widgets required to select target device and customize build parameters.
 * 
 * @see IDeviceSelectionValidationProvider
 */
public class AsspDeviceSettingsComposite extends Composite {

    /** fixed endian builder option value for little endian */
    private static final String ENDIAN_XMI_LITTLE = "LITTLE"; //$NON-NLS-1$
    /** fixed endian builder option value for big endian */
    private static final String ENDIAN_XMI_BIG = "BIG"; //$NON-NLS-1$
    /** currently selected endian mode */
    private @NonNull Endian fEndianess = Endian.LITTLE;

    /** List of available devices */
    private TextMenu fDeviceMenu;

    /** Currently selected toolchain */
    private String fCurrentToolchain;

    /** Currently selected device. */
    private Device fSelectedDevice;

    /** Dropdown field for project type. */
    private Combo fProjectTypeCombo;

    /** label for project type menu */
    private Label fLblProjectType;

    /** filter to apply to selectable device list */
    private @NonNull ICpuTypeFilter fTypeFilter;

    /** current toolchain instance */
    private @Nullable IToolchainInstance fCurrentToolchainInstance;

    /** validator for toolchain and device selection */
    private @Nullable IDeviceSelectionValidationProvider fDeviceSelectionValidator;

    /**
     * Default filter that passes every CPU type through unchanged; it is used when no filter is
     * set.
     */
    public class NullCpuTypeFilter
            implements ICpuTypeFilter {

        @Override
        public Collection<CpuType> filterTypes(Collection<CpuType> allTypes,
                IToolchainInstance tcI) {
            return allTypes;
        }

    }

    /**
     * Constructor which initializes top-level composite containing all device and device-related settings.
     * 
     * @param parent
     *            the parent widget.
     * @param style
     *            SWT style flags.
     */
    public AsspDeviceSettingsComposite(Composite parent, int style) {
        this(parent, style, false);
    }

    /**
     * Constructor which initializes top-level composite containing all device and device-related settings.
     * 
     * @param parent
     *            the parent widget.
     * @param style
     *            SWT style flags.
     * @param deviceOnly
     *            only select device if true.
     */
    public AsspDeviceSettingsComposite(Composite parent, int style, boolean deviceOnly) {
        super(parent, style);
        setLayout(new GridLayout(2, false));
        fTypeFilter = new NullCpuTypeFilter();

        Label lblTargetDevice = new Label(this, SWT.NONE);
        lblTargetDevice.setText(Messages.DeviceSettingsComposite_TargetDevice);
        fDeviceMenu = new TextMenu(this, SWT.NONE);
        fDeviceMenu.setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        fDeviceMenu.setContentProvider(new CPUSeriesTreeContentProvider());
        fDeviceMenu.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateSelectedDevice();
            }
        });

        fDeviceMenu.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof Identifier) {
                    return ((Identifier) element).getShortName();
                }
                return ""; //$NON-NLS-1$
            }
        });

        Link unlockDevicesLink = new Link(this, SWT.NONE);
        unlockDevicesLink.setLayoutData(
                new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        unlockDevicesLink.setText(Messages.DeviceSettingsComposite_UnlockDevicesLink);
        unlockDevicesLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog blocks until closed, so the device list refresh runs after any
                // preference changes are applied.
                PreferenceDialog preferencesDialog = PreferencesUtil.createPreferenceDialogOn(null,
                        "com.velrator.ws.support.preferences.WsPreferencePage", new String[0], null); //$NON-NLS-1$
                preferencesDialog.setBlockOnOpen(true);
                preferencesDialog.open();

                refreshDeviceList();

            }
        });

        fLblProjectType = new Label(this, SWT.NONE);
        fLblProjectType.setLayoutData(
                new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
        fLblProjectType.setText(Messages.DeviceSettingsComposite_ProjectType);
        fLblProjectType.setVisible(!deviceOnly);
        fProjectTypeCombo = new Combo(this, SWT.READ_ONLY);
        fProjectTypeCombo.setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        fProjectTypeCombo.setVisible(!deviceOnly);
    }

    /**
     * Take over the device selected in the menu and update project type and endian.
     */
    private void updateSelectedDevice() {
        Object fSelectedTarget = fDeviceMenu.getValue();
        // A selection that is neither null nor a DeviceImpl, such as a series node, keeps the
        // previous device.
        if (fSelectedTarget == null) {
            fSelectedDevice = null;
        } else if (fSelectedTarget instanceof DeviceImpl) {
            fSelectedDevice = (Device) fSelectedTarget;
        }
        // Listeners are notified before the project types and endian are refreshed, so handlers
        // that read them synchronously see the previous device's values.
        notifyListeners(SWT.Modify, null);

        updateProjectTypes();

        updateEndian();
    }

    /**
     * Update the project type menu.
     */
    private void updateProjectTypes() {
        final Device selectedDev = fSelectedDevice;

        List<ProjectGeneratorSetting> projectTypes = new ArrayList<>();

        if (selectedDev != null) {
            projectTypes = TargetXmiHelper.getProjectTypesForDevice(selectedDev);
        }
        // With no device or no types, a single default entry is shown and the combo is disabled.
        // getSelectedProjectType then returns null instead of that text.
        if (!projectTypes.isEmpty()) {
            List<String> texts = new ArrayList<>(projectTypes.size());
            for (ProjectGeneratorSetting setting : projectTypes) {
                texts.add(setting.getShortName());
            }
            fProjectTypeCombo.setItems(texts.toArray(new String[0]));
            fProjectTypeCombo.setEnabled(true);
        } else {
            fProjectTypeCombo.setEnabled(false);
            fProjectTypeCombo
                    .setItems(new String[] { Messages.DeviceSettingsComposite_ProjectType_Default });
        }
        fProjectTypeCombo.select(0);
    }

    /**
     * Update the endian information
     */
    private void updateEndian() {
        final Device selectedDev = fSelectedDevice;

        Map<String, BuilderOptions> builderMap = new HashMap<>();

        if (selectedDev != null) {
            builderMap = TargetXmiHelper.getBuilderOptionsMapForDevice(selectedDev);
        }

        // Only a fixed endian value of exactly "LITTLE" or "BIG" is honored; a missing or other
        // value falls back to little endian.
        final BuilderOptions fixedEndianValue = builderMap.get(".fixedEndian"); //$NON-NLS-1$

        if (fixedEndianValue != null) {
            final String endianString = fixedEndianValue.getValue();
            if (ENDIAN_XMI_LITTLE.equals(endianString)) {
                fEndianess = Endian.LITTLE;
            } else if (ENDIAN_XMI_BIG.equals(endianString)) {
                fEndianess = Endian.BIG;
            } else {
                fEndianess = Endian.LITTLE;
            }
        } else {
            fEndianess = Endian.LITTLE;
        }
    }

    /**
     * Set toolchain id.
     * 
     * @param toolchain
     *            Id of toolchain.
     */
    public void setToolchain(@NonNull String toolchain) {
        setToolchain(toolchain, false);
    }

    public void setToolchain(@NonNull String toolchain, boolean always) {
        // Rebuilding the device list is skipped for an unchanged toolchain unless always is true,
        // which refreshDeviceList uses after a filter input changes.
        if (!toolchain.equals(fCurrentToolchain) || always) {
            // The previous selection is read before setInput replaces the menu contents, so a
            // device with the same short name can be reselected in the new list.
            Device currentSelection = fDeviceMenu.getValue() instanceof Device ? (Device) fDeviceMenu.getValue() : null;
            Collection<CpuType> xmiTypes = TargetXmiHelper.fetchCPUObject(toolchain);
            Collection<CpuType> filteredTypes = fTypeFilter.filterTypes(xmiTypes, fCurrentToolchainInstance, null);
            fDeviceMenu.setInput(filteredTypes);

            Device toSelect = null;
            if (filteredTypes != null) {
                TargetXmiSearcher searcher = new TargetXmiSearcher(filteredTypes);

                // keep current selection
                if (currentSelection != null) {
                    String selectedName = currentSelection.getShortName();
                    // A device without a short name is searched as "".
                    toSelect = searcher.findFirstDevice(selectedName != null ? selectedName : ""); //$NON-NLS-1$
                }

                // fall back to first device
                if (toSelect == null) {
                    toSelect = searcher.findFirstDevice();
                }
            }
            // toSelect may be null when the filter returns null or no device is found, which
            // clears the selection.
            fDeviceMenu.setValue(toSelect);

            // Recorded only after the list is rebuilt, so refreshDeviceList does nothing until a
            // toolchain has been set once.
            fCurrentToolchain = toolchain;
        }
    }

    /**
     * Required by Composite class, without content.
     */
    @Override
    protected void checkSubclass() {
        // Allow sub-classing.
    }

    /**
     * Checks whether a Device has been selected in this widget.
     * 
     * @return IStatus indicating validity of current target device selection.
     */
    public IStatus validate() {
        IDeviceSelectionValidationProvider validator = fDeviceSelectionValidator;
        if (fSelectedDevice == null) {
            return new Status(IStatus.ERROR, "unknown", Messages.DeviceSettingsComposite_Error_NoDeviceSelected); //$NON-NLS-1$
        } else if (validator != null) {
            // The validator sees an XmiPGDevice created fresh on each call, never the stored
            // Device.
            return validator.validateDeviceSelection(fCurrentToolchainInstance, getSelectedDevice());
        }
        return Status.OK_STATUS;
    }

    /**
     * Get selected device.
     * 
     * @return the currently selected project device.
     */
    public IPGDevice getSelectedDevice() {
        final Device selectedDevice = fSelectedDevice;
        if (selectedDevice == null) {
            return null;
        }
        return new XmiPGDevice(selectedDevice);
    }

    /**
     * Get selected project type.
     * 
     * @return the currently selected project type.
     */
    public @Nullable String getSelectedProjectType() {
        if (fProjectTypeCombo.isEnabled()) {
            return fProjectTypeCombo.getText();
        }
        return null;
    }

    /**
     * Get selected endian mode.
     * 
     * @return the currently selected endian mode for the selected device.
     */
    public @NonNull Endian getSelectedEndian() {
        return fEndianess;
    }

    /**
     * define current toolchain instance
     * 
     * @param tcInstance
     *            the new toolchain instance.
     */
    public void setToolchainInstance(@Nullable IToolchainInstance tcInstance) {
        // This uses an identity check, so passing the same instance again does not trigger a
        // device list rebuild.
        if (fCurrentToolchainInstance != tcInstance) {
            fCurrentToolchainInstance = tcInstance;
            refreshDeviceList();
        }
    }

    private void refreshDeviceList() {
        String currentTc = fCurrentToolchain;
        if (currentTc != null) {
            setToolchain(currentTc, true);
        }
    }

    public void setCpuTypeFilter(@Nullable ICpuTypeFilter aFilter) {
        // A null filter is replaced by the pass-through filter, so fTypeFilter is never null. The
        // filter is only applied the next time the device list is rebuilt.
        if (aFilter == null) {
            this.fTypeFilter = new NullCpuTypeFilter();
        } else {
            fTypeFilter = aFilter;
        }
    }

    public void setDeviceSelectionValidator(@Nullable IDeviceSelectionValidationProvider deviceSelectionValidator) {
        this.fDeviceSelectionValidator = deviceSelectionValidator;
    }

}
