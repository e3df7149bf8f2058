/*
 * Watches the workspace for projects the registered converters can handle and marks them.
 * setListenerState(true) clears its state, queues every accessible project and registers for
 * pre-refresh and pre-delete events. A pre-refresh of an accessible project not seen before queues
 * it; a pre-delete drops it. One shared ScanJob, scheduled 200 ms later, drains the queue and
 * marks each applicable project. If it marked any, it opens the conversion popup on the UI thread.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.ILegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyProjectConverterContributionManager;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Scanner which checks the workspace for new projects which can be
 * converted by one of the {@link ILegacyProjectConverterRunner} which are
 * registered.
 */
public class LegacyProjectWorkspaceMonitor implements IResourceChangeListener {

    /**
     * Last state passed to setListenerState; set there and read nowhere else.
     */
    private boolean isListening = false;

    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static LegacyProjectWorkspaceMonitor instance;

    /**
     * Projects queued at least once, used so repeated refreshes do not queue a project again. It
     * is a synchronized set because resource events and setListenerState both change it.
     */
    private Set<IProject> knownProjects;

    /**
     * The same queue object the ScanJob polls; a concurrent queue lets events add projects while
     * the job drains it.
     */
    private Queue<IProject> toProcess;

    /**
     * One Job instance is reused, and a Job never runs concurrently with itself, so repeated
     * scheduling cannot start parallel scans.
     */
    private ScanJob scanningJob;

    public static synchronized LegacyProjectWorkspaceMonitor getInstance() {
        if (instance == null) {
            instance = new LegacyProjectWorkspaceMonitor();
        }
        return instance;
    }

    private static class ScanJob extends Job {

        private Queue<IProject> toProcess;

        public ScanJob(Queue<IProject> toProcess) {
            super(""); //$NON-NLS-1$
            this.toProcess = toProcess;
            // DECORATE is the lowest job priority, so scanning yields to other queued work.
            setPriority(DECORATE);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            boolean needUpgrade = false;
            // Polls until empty, so projects added during the loop are handled in the same run;
            // one added after the final poll waits for the next scheduling.
            IProject toCheck = toProcess.poll();
            while (toCheck != null) {
                if (isApplicableProject(toCheck)) {
                    LegacyProjectMarkerHandler.createLegacyProjectMarker(toCheck);
                    needUpgrade = true;
                }
                toCheck = toProcess.poll();
            }
            // The popup opens at most once per run, however many projects were marked.
            if (needUpgrade) {
                displayWizard();
            }
            return Status.OK_STATUS;
        }

        private void displayWizard() {
            // The job runs off the UI thread, so the dialog is posted to the display with
            // asyncExec.
            Display.getDefault().asyncExec(() -> {
                LegacyProjectConvertPopupDialog dialog = new LegacyProjectConvertPopupDialog(getWorkbenchWindowShell());
                dialog.open();
            });
        }

        public Shell getWorkbenchWindowShell() {
            IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            // Null when no workbench window is active, in which case the dialog is created with a
            // null parent.
            return activeWindow != null ? activeWindow.getShell() : null;
        }

    }

    /**
     * True only when the project is open, has the nature checked here, holds readable legacy info,
     * and the converter for its toolchain accepts it. Any missing piece or CoreException gives
     * false.
     */
    protected static boolean isApplicableProject(IProject proj) {
        try {
            if (proj.isOpen() && proj.hasNature("com.velrator.cdt.core.kpitcnature")) {
                LegacyE2StudioProjectInfo info = null;
                if (LegacyE2StudioProjectInfo.containsProjectInfo(proj)) {
                    info = LegacyE2StudioProjectInfo.readProjectInfo(proj);
                }

                if (info == null) {
                    return false;
                }

                ILegacyProjectConverterRunner runner = getFactoryForToolchain(info.getToolchainName());
                if (runner != null) {
                    return runner.isApplicableProject(proj);
                }
            }
        } catch (CoreException e) {
            // We cannot process this project at this time,
            // default to applicable being false
            RCMbUiPluginUtils.logException("Error project data", e);
        }
        return false;
    }

    protected static @Nullable ILegacyProjectConverterRunner getFactoryForToolchain(String tc) {
        // A null toolchain name from the stored info yields no converter instead of reaching the
        // lookup.
        if (tc == null) {
            return null;
        }
        return LegacyProjectConverterContributionManager.getInstance().getE2Studio5Converter(tc);
    }

    private LegacyProjectWorkspaceMonitor() {
        // Both collections are created once and only cleared afterwards, so the ScanJob keeps the
        // same queue for the monitor's lifetime.
        knownProjects = Collections.synchronizedSet(new HashSet<>());
        toProcess = new ConcurrentLinkedQueue<>();
        scanningJob = new ScanJob(toProcess);
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        // Events whose resource is not a project, including workspace-wide ones, are ignored.
        if (event.getResource() instanceof IProject) {
            IProject project = (IProject) event.getResource();

            if (event.getType() == IResourceChangeEvent.PRE_REFRESH) {

                if (project.isAccessible()) {

                    // Each project is queued once; further refreshes do nothing until it is
                    // deleted or the listener state is reset.
                    if (!knownProjects.contains(project)) {

                        toProcess.add(project);
                        knownProjects.add(project);

                        runScanJob();
                    }
                }

            } else if (event.getType() == IResourceChangeEvent.PRE_DELETE) {
                // Removing it from the queue keeps a pending scan from checking a project about to
                // be deleted.
                toProcess.remove(project);
                knownProjects.remove(project);
            }
        }
    }

    private void runScanJob() {
        // TODO run job with correct priority + any other requirements
        scanningJob.schedule(200);
    }

    protected synchronized void setListenerState(boolean state) {
        // Clearing first means switching on rescans every accessible project from scratch, and
        // switching off discards pending work.
        this.isListening = state;
        toProcess.clear();
        knownProjects.clear();
        if (isListening) {
            loadCurrentProjects();
            // Current projects are queued before the listener is added; one created in between is
            // picked up only on its next refresh.
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                    IResourceChangeEvent.PRE_REFRESH | IResourceChangeEvent.PRE_DELETE);
        } else {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        }
    }

    private void loadCurrentProjects() {
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // Closed projects are neither queued nor recorded, so a later refresh event can still
            // queue them once they are accessible.
            if (project.isAccessible()) {
                toProcess.add(project);
                knownProjects.add(project);
            }
        }
        runScanJob();
    }

    public void startListening() {
        setListenerState(true);
    }

    public void stopListening() {
        setListenerState(false);
    }

    /**
     * Called from early workbench startup; it simply switches listening on.
     */
    public void startup() {
        startListening();
    }

}
