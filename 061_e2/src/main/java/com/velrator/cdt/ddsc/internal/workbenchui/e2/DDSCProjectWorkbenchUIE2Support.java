/*
 * Supplies workbench UI services for DDSC resources: the workbench itself, the active window's
 * shell, and one content provider and one label provider. Both providers are created on first
 * request and reused by every later caller.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.e2;

import com.velrator.cdt.ddsc.internal.workbenchui.DDSCResourceLabelProvider;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.internal.workbenchui.e2.resource.DDSCResourceE2ContentProvider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DDSCProjectWorkbenchUIE2Support implements IDDSCWorkbenchUISupport {

    private DDSCResourceE2ContentProvider ddscResourceContentProvider;
    private DDSCResourceLabelProvider ddscResourceLabelProvider;

    @Override
    public IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }

    @Override
    public Shell getWorkbenchShell() {
        // Stays null when there is no workbench or no active window, so callers must handle a null
        // shell.
        Shell shell = null;
        IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench != null) {
            IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
            if (window != null) {
                shell = window.getShell();
            }
        }
        return shell;
    }

    @Override
    public ITreeContentProvider getDDSCResourceContentProvider() {
        // Every type bit is set, so no member is filtered out.
        return getDDSCResourceContentProvider(Integer.MAX_VALUE);

    }
    @Override
    public ITreeContentProvider getDDSCResourceContentProvider(int filterResorceTypes) {
        // The first call creates the provider with the given mask. Later calls only overwrite the
        // mask on that same instance, so every caller shares one provider and the most recent mask
        // applies to all of them.
        if (ddscResourceContentProvider == null) {
            ddscResourceContentProvider = new DDSCResourceE2ContentProvider(filterResorceTypes);
        } else {
            ddscResourceContentProvider.setFilterResorceTypes(filterResorceTypes);
        }
        return ddscResourceContentProvider;
    }

    @Override
    public ILabelProvider getDDSCResourceLabelProvider() {
        if (ddscResourceLabelProvider == null) {
            ddscResourceLabelProvider = new DDSCResourceLabelProvider();
        }
        return ddscResourceLabelProvider;
    }


}
