/*
 * Drives the library settings step of the RZ project wizard. The user picks a library source and a
 * library type, and the page flags toolchain problems. updateFromModel reads three things from the
 * model: the toolchain instance, the endian, and whether the library generator is integrated. It
 * then sets up the two composites and calls validateStatus, which turns validate's result into
 * page completion plus an error or warning message. saveSettings writes the composites' choices
 * back to the model, forcing non-optimized library source for RZ/A2 device groups. createControl
 * must run before updateFromModel or saveSettings, because both use the composites it builds.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibrarySourceComposite;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibraryTypeComposite;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.common.utils.DeviceNameUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

@SuppressWarnings("restriction")
public class RzLibrarySettingsPage extends LibraryGeneratorSettingsPage {
    private LibrarySourceComposite librarySourceComposite;
    private LibraryTypeComposite libraryTypeComposite;
    /**
     * Stays false until updateFromModel finds the library generator integrated; while false,
     * validate reports a warning.
     */
    private boolean libgen;
    private IToolchainInstance toolchainInstance;
    /**
     * Set only by updateFromModel, so it is null before the first update and validate cannot
     * report the big-endian error then.
     */
    private IManagedBuildProjectGenerationModel.Endian selectedEndian;

    public RzLibrarySettingsPage(String pageName) {
        super(pageName);
        libgen = false;
    }

    /**
     * The missing-generator check comes first, so a big-endian problem is hidden while libgen is
     * false. Example: libgen true, endian BIG and a GNU ARM Embedded instance gives ERROR; BIG
     * with any other toolchain gives OK.
     */
    public IStatus validate() {
        if (!isLibgen()) {
            return new Status(IStatus.WARNING, "unknown", "Library Generator is not installed for the selected toolchain!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if (selectedEndian == IManagedBuildProjectGenerationModel.Endian.BIG) {
            if (toolchainInstance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance) {
                return new Status(IStatus.ERROR, "unknown", "The selected toolchain does not support big endian!"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return Status.OK_STATUS;
    }

    @Override
    protected void validateStatus() {
        IStatus status = this.validate();
        // Only ERROR blocks the page, so a WARNING still lets the user go on.
        setPageComplete(status.getSeverity() != IStatus.ERROR);
        if (status.getSeverity() == IStatus.ERROR) {
            setErrorMessage(status.getMessage());
        } else {
            setErrorMessage(null);
        }
        if (status.getSeverity() == IStatus.WARNING) {
            setMessage(status.getMessage(), IMessageProvider.WARNING);
        } else {
            // Passing null clears any earlier warning once the status is OK or ERROR.
            setMessage(null, IMessageProvider.WARNING);

        }
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        this.setControl(container);

        container.setLayout(new GridLayout());

        Group librarySource = new Group(container, SWT.NONE);
        librarySource.setLayout(new FillLayout(SWT.HORIZONTAL));
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        librarySource.setLayoutData(gridData);
        // The hint is set after setLayoutData on the same GridData object, which the layout reads
        // at layout time; only the source group gets this width.
        gridData.widthHint = 450;
        librarySource.setText(com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages.LibraryGeneratorSettingsPage_source);
        librarySourceComposite = new LibrarySourceComposite(librarySource);

        Group libraryType = new Group(container, SWT.NONE);
        libraryType.setLayout(new FillLayout(SWT.HORIZONTAL));
        libraryType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        libraryType.setText(com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages.LibraryGeneratorSettingsPage_type);
        libraryTypeComposite = new LibraryTypeComposite(libraryType);
    }

    @Override
    public void saveSettings(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
        // The null check guards contains; for an RZ/A2 group the stored value is always false,
        // whatever the composite shows.
        if (DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()) != null
                && DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()).contains("RZ/A2")) {//$NON-NLS-1$
            model.setLibrarySourceOptimized(false);
        } else {
            model.setLibrarySourceOptimized(librarySourceComposite.getOptimized());
        }
        model.setLibraryTypePBuild(libraryTypeComposite.getProjectBuild());
    }

    @Override
    public void updateFromModel(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
        toolchainInstance = model.getToolchainInstance();
        selectedEndian = model.getEndian();
        // This result decides both the composites' state and the libgen flag, which validate
        // reads.
        boolean libgenIntegrated = PluginUtils.isLibgenIntegrated(model);
        if (!libgenIntegrated) {
            // Without the generator, the composites are reset to newlib and prebuild, and the page
            // ends up with the not-installed warning.
            librarySourceComposite.initNewlib(true);
            libraryTypeComposite.initPrebuild();
            setLibgen(false);
        } else {
            librarySourceComposite.getOptimized();
            libraryTypeComposite.getProjectBuild();
            // With the generator present, both composites are opened for user selection and libgen
            // becomes true.
            libraryTypeComposite.setEnableSelection(true);
            librarySourceComposite.setEnableSelection(true);
            setLibgen(true);
        }
        // This runs after either branch, so RZ/A2 devices always get init(false), matching the
        // forced value in saveSettings.
        if (DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()) != null
                && DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()).contains("RZ/A2")) {//$NON-NLS-1$
            librarySourceComposite.init(false);
        }
        // Status is computed before the KPIT check below, so disabling the optimized option does
        // not affect the message shown.
        validateStatus();
        // For KPIT GNU toolchain instances, the optimized source choice is disabled.
        if (model.getToolchainInstance() instanceof AbstractKpitGnuToolchainType.AbstractKpitGnuToolchainInstance) {
            librarySourceComposite.enableOptimized(false);
        }
    }

    private boolean isLibgen() {
        return libgen;
    }

    private void setLibgen(boolean libgen) {
        this.libgen = libgen;
    }
}
