/*
 * Supplies the workbench, its active shell, and one lazily created content provider and label
 * provider for showing Synergy resources in JFace trees. Both providers are kept in fields and
 * handed out again on later calls, so every caller shares the same instances. Asking for the
 * content provider with a new filter changes the filter on the instance that earlier callers
 * already hold.
 */
package com.velrator.cdt.synergy.workbenchui.e2;

import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;
import com.velrator.cdt.synergy.workbenchui.SynergyResourceLabelProvider;
import com.velrator.cdt.synergy.workbenchui.e2.resource.SynergyResourceE2ContentProvider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Provides Synergy project explorer related Eclipse IDE functionality.
 */
public class SynergyProjectWorkbenchUIE2Support implements ISynergyWorkbenchUISupport {

    /** Content provider */
    private SynergyResourceE2ContentProvider synergyResourceContentProvider;
    /** Label provider */
    private SynergyResourceLabelProvider synergyResourceLabelProvider;

    /**
     * Constructor.
     */
    public SynergyProjectWorkbenchUIE2Support() {
        // Nothing here
    }

    /**
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport#getWorkbench()
     */
    @Override
    public IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }

    /**
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport#getWorkbenchShell()
     */
    @Override
    public Shell getWorkbenchShell() {
        // Stays null when there is no workbench or no active workbench window, so callers must
        // handle a null shell.
        Shell shell = null;
        IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench != null) {
            IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
            if (workbenchWindow != null) {
                shell = workbenchWindow.getShell();
            }
        }
        return shell;
    }

    @Override
    public ITreeContentProvider getSynergyResourceContentProvider() {
        // Every type bit is set, so the content provider filters no member out.
        return this.getSynergyResourceContentProvider(Integer.MAX_VALUE);
    }

    @Override
    public ITreeContentProvider getSynergyResourceContentProvider(
            int filterResourceType) {
        // Created on the first call; after that only its type filter is replaced, so the bits
        // passed last apply to every viewer that uses it.
        if (this.synergyResourceContentProvider == null) {
            this.synergyResourceContentProvider = new SynergyResourceE2ContentProvider(filterResourceType);
        }
        else {
            this.synergyResourceContentProvider.setFilterResorceTypes(filterResourceType);
        }
        return this.synergyResourceContentProvider;
    }

    @Override
    public ILabelProvider getSynergyResourceLabelProvider() {
        // Created on the first request and returned again on every later call.
        if (this.synergyResourceLabelProvider == null) {
            this.synergyResourceLabelProvider = new SynergyResourceLabelProvider();
        }
        return this.synergyResourceLabelProvider;
    }
}
