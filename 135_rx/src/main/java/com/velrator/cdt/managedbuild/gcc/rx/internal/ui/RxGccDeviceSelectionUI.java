/*
 * Adapts the shared DDB device selection UI to RX GCC. It fixes the family identifier and
 * toolchain id, gives no specific toolchain instance, and offers a register bank mode for devices.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractDdbDeviceSelectionUI;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * RX GCC implementation of the AbstractDdbDeviceSelectionUI
 */
public class RxGccDeviceSelectionUI extends AbstractDdbDeviceSelectionUI {
    /**
     * Constructor
     */
    public RxGccDeviceSelectionUI() {
        // The superclass receives this fixed family identifier when the object is built.
        super("rx"); //$NON-NLS-1$
    }

    @Override
    protected @NonNull String getToolchainId() {
        return "com.velrator.cdt.managedbuild.gcc.rx"; //$NON-NLS-1$
    }

    @Override
    protected @Nullable IToolchainInstance getToolchainInstance() {
           // No specific toolchain instance is supplied, so every call returns null.
           return null;
    }

    @Override
    protected @Nullable IDeviceModeSupportProvider getModeSupportProvider() {
        // Each call builds a new anonymous provider whose mode type id is "bank" and whose display
        // label is "Register Bank".
        return new IDeviceModeSupportProvider() {
            @Override
            public @NonNull String getModeTypeId() {
                return "bank"; //$NON-NLS-1$
            }
            
            @Override
            public @NonNull String getDisplayName() {
                return "Register Bank";
            }
        };
    }
}
