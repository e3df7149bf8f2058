package com.velrator.cdt.debug.profile.dsf.service;

import com.velrator.cdt.debug.adm.FunctionProfileData;
import com.velrator.cdt.debug.profile.Activator;
import com.velrator.cdt.debug.profile.ui.ProfileView;
import com.velrator.cdt.dsf.gdb.service.InfoLineAddressService;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddressInfo;

import java.io.File;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Reaches the DSF services of the debug session for the profile view: finds the source file and
 * line of a profiled function so the view can open it.
 */
public class DSFProfileServicesManager {

    private static DSFProfileServicesManager instance;

    private IDMContext debugContext;

    private DSFProfileServicesManager() {
    }

    public static synchronized DSFProfileServicesManager getInstance() {
        if (instance == null) {
            instance = new DSFProfileServicesManager();
        }
        return instance;
    }

    /**
     * Remembers the debug context the profile view shows.
     */
    public void debugContextChanged(IDMContext context) {
        this.debugContext = context;
    }

    /**
     * Must run on the session's executor. Looks up the workspace file of the function's path and
     * the source line of its start address, sets the file on the node and lets the view go to the
     * line; a function whose file is not in the workspace is only logged.
     */
    public void getFile(final FunctionProfileData node, final ProfileView profileView, DsfSession session) {
        IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new File(node.getPath()).toURI());
        if (files.length == 0) {
            Activator.logError("No workspace file for " + node.getPath(), null); //$NON-NLS-1$
            return;
        }
        node.setFile(files[0]);
        if (session == null) {
            return;
        }
        DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
        InfoLineAddressService service = tracker.getService(InfoLineAddressService.class);
        tracker.dispose();
        if (service == null) {
            profileView.goToSource(1);
            return;
        }
        service.getInfoLineAddress(node.getStartAddress(),
                new DataRequestMonitor<CLIInfoLineAddressInfo>(session.getExecutor(), null) {
                    @Override
                    protected void handleCompleted() {
                        int line = 1;
                        if (isSuccess() && getData() != null && getData().getLineNumber() != null) {
                            try {
                                line = Integer.parseInt(getData().getLineNumber().trim());
                            } catch (NumberFormatException e) {
                                Activator.logError(e.getMessage(), e);
                            }
                        }
                        profileView.goToSource(line);
                    }
                });
    }
}
