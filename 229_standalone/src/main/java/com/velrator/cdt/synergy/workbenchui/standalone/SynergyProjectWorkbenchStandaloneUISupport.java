package com.velrator.cdt.synergy.workbenchui.standalone;

import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;
import com.velrator.cdt.synergy.workbenchui.SynergyResourceLabelProvider;
import com.velrator.cdt.synergy.workbenchui.standalone.resource.SynergyResourceStandaloneContentProvider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Implementation to support specific standalone Synergy builder usage.
 * 
 */
public class SynergyProjectWorkbenchStandaloneUISupport implements ISynergyWorkbenchUISupport {

    @Override
    public IWorkbench getWorkbench() {

        return PlatformUI.getWorkbench();
    }

    @Override
    public Shell getWorkbenchShell() {

        Shell shell = null;

        IWorkbench workbench = PlatformUI.getWorkbench();

        // Checking both the workbench and the active window means the result is null when no
        // window is active, and callers must handle a null shell.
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
        // A mask with every bit set is passed on, and since the content provider keeps a member
        // only when its type ANDs with the mask to a nonzero value, every member is shown.
        return getSynergyResourceContentProvider(~0);
    }

    /**
     * Get a specific content provider for the type of Synergy project model resources.
     * 
     * @param filterResourceType
     *            type of resources to include in filter
     * 
     * @return content provider for Synergy project model resources
     */
    @Override
    public ITreeContentProvider getSynergyResourceContentProvider(int filterResourceType) {
        // A new provider is built on every call, so each viewer gets its own filter mask and
        // changing one does not affect another.
        return new SynergyResourceStandaloneContentProvider(filterResourceType);
    }

    @Override
    public ILabelProvider getSynergyResourceLabelProvider() {
        return new SynergyResourceLabelProvider();
    }
}
