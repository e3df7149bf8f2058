/*
 * Contract for a device picker built into a given composite. It exposes the chosen device,
 * notifies registered listeners when the choice changes, and can validate its state. Project,
 * wizard container, validation and board each have a no-op or neutral default.
 */
package com.velrator.cdt.core.ui.devicemigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Composite;

public interface IDeviceSelectionUI {
    void createPartControl(Composite composite);

    default void setProject(IProject project) {
        // does nothing by default
    }

    default void setWizardContainer(IWizardContainer container) {
        // does nothing by default
    }

    @Nullable
    Object getSelectedDevice();

    void addDeviceSelectionListener(IDeviceSelectionChangeListener listener);

    default IStatus validate() {
        return Status.OK_STATUS;
    }

    @FunctionalInterface
    public interface IDeviceSelectionChangeListener {
        void deviceSelectionChanged();
    }

    /**
     * Returns null by default, so implementations without board selection report no board.
     */
    default @Nullable Object getSelectedBoard() {
        return null;
    }
}
