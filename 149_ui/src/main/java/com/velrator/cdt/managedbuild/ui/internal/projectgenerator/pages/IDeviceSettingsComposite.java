/*
 * Defines the contract for the project generator's device settings area. Callers push in the
 * toolchain, toolchain and RTOS instances, a CPU type filter and validators, then read back the
 * chosen device, board, project type and endian and check validate.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.core.common.DeviceSelectionDialog;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.function.Function;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Listener;

public interface IDeviceSettingsComposite {

    public void setToolchain(@NonNull String toolchain);

    public void setToolchain(@NonNull String toolchain, boolean single);

    public IStatus validate();

    public IPGDevice getSelectedDevice();

    public @Nullable IBoard getSelectedBoard();

    public @Nullable String getSelectedProjectType();

    /**
     * Declared non-null, so callers need no null check on the endian.
     */
    public IManagedBuildProjectGenerationModel.@NonNull Endian getSelectedEndian();

    public void setToolchainInstance(@Nullable IToolchainInstance toolchainInstance, @Nullable IRtosInstance rtosInstance);

    public void setCpuTypeFilter(@Nullable ICpuTypeFilter filter);

    public void setDeviceSelectionValidator(@Nullable IDeviceSelectionValidationProvider validator);

    public void setDeviceRtosValidator(@Nullable Function<IPGDevice,IStatus> validator);

    /**
     * Default no-op, so implementations that show no extra device dialog columns can ignore the
     * provider; this variant takes the core.common dialog's provider, which
     * DeviceDialogColumnProvider implements.
     */
    default public void setDeviceDialogColumnProvider(DeviceSelectionDialog.IColumnProvider columnProvider) {
        // default empty implementation, may be overridden
    }

    /**
     * Same no-op default for the build.ui.internal device dialog, whose provider
     * DdbDeviceDialogColumnProvider implements.
     */
    default public void setDdbDeviceDialogColumnProvider(com.velrator.cdt.build.ui.internal.device.DeviceSelectionDialog.IDdbColumnProvider columnProvider) {
        // default empty implementation, may be overridden
    }

    /**
     * Matches the SWT Widget signatures, so an implementation that extends Composite satisfies
     * this and dispose by inheritance.
     */
    public void addListener(int eventType, Listener listener);

    public void dispose();

    /**
     * Also a no-op by default, so implementations without mode support need not override it.
     */
    default public void setModeSupportProvider(IDeviceModeSupportProvider modeSupportProvider) {
        // default empty implementation, may be overridden
    }

}
