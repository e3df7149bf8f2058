package com.velrator.cdt.debug.visualexpression.persistence;

import com.velrator.cdt.debug.visualexpression.Activator;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;

/**
 * VE preferences manager class handles the save and load of preference data.
 *
 */
public class VEPreferencesManager {
    private static VEPreferencesManager instance;
    private GraphicalViewer graphicalViewer = null;

    /**
     * Returns the singleton instance, creating it on first use.<br>
     */
    public static synchronized VEPreferencesManager getInstance() {
        // Listeners are registered only once, when the first instance is created.
        if (instance == null) {
            instance = new VEPreferencesManager();
            instance.registerListeners();
        }
        return instance;
    }

    /**
     * Sets the GraphicalViewer for this object, is mandatory to set this otherwise this object is not able to work.<br>
     * @param viewer : diagram graphical viewer
     */
    public void setGraphicalViewer(GraphicalViewer viewer) {
        graphicalViewer = viewer;
    }

    /**
     * Performs the loading of the diagram state.<br>
     * @param session            : launch/session
     * @param callbackCompletion : Callback to be called on completion
     */
    public void loadDiagramState(final DsfSession session, final IOpenSaveJobResultCallback callbackCompletion) {
        VEModelDiagram modelDiagram = getDiagramModel();
        if (modelDiagram != null) {
            String diagramPathName = getSaveLocation(session);
            // Scheduled only when the file exists, so the callback is never called when there is
            // nothing to load.
            if ((diagramPathName != null) && (CommonUiUtils.getFileExist(diagramPathName))) {
                FileOpenJob openDiagramJob = new FileOpenJob(Messages.VEPreferencesManager_ProgressMsg_LoadingState,
                        diagramPathName, modelDiagram);
                openDiagramJob.schedule();
                // The listener is added after schedule(); a job that ends first may not call back.
                openDiagramJob.addJobChangeListener(new JobChangeAdapter() {
                    @Override
                    public void done(IJobChangeEvent event) {
                        if (callbackCompletion != null) {
                            callbackCompletion.openJobCompleted(event.getResult().isOK());
                        }
                    }
                });
            }
        }
    }

    /**
     * Performs the saving of the diagram state.<br>
     * @param session            : launch/session
     * @param callbackCompletion : Callback to be called on completion
     */
    public void saveDiagramState(final DsfSession session, final IOpenSaveJobResultCallback callbackCompletion) {
        VEModelDiagram modelDiagram = getDiagramModel();
        if (modelDiagram != null) {
            String diagramPathName = getSaveLocation(session);

            if (diagramPathName != null) {
                FileSaveJob saveDiagramJob = new FileSaveJob(Messages.VEPreferencesManager_ProgressMsg_SavingState,
                        diagramPathName, modelDiagram);
                saveDiagramJob.schedule();
                // The listener is added after schedule(); a job that ends first may not call back.
                saveDiagramJob.addJobChangeListener(new JobChangeAdapter() {
                    @Override
                    public void done(IJobChangeEvent event) {
                        if (callbackCompletion != null) {
                            callbackCompletion.saveJobCompleted(event.getResult().isOK());
                        }
                    }
                });
            }
        }
    }

    /**
     * Registers internal listeners for the module.<br>
     */
    private void registerListeners() {
        // Application listeners
        if (Activator.getDefault().getWorkbench() != null) {
            Activator.getDefault().getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
                @Override
                public boolean preShutdown(IWorkbench workbench, boolean forced) {
                    return true;
                }

                @Override
                public void postShutdown(IWorkbench workbench) {
                }
            });
        }
    }

    /**
     * Unregisters all internal registered listeners.<br>
     */
    public void unregisterListeners() {

    }

    /**
     * To get MVC diagram model.<br>
     *
     * @return VEModelDiagram
     */
    private VEModelDiagram getDiagramModel() {
        VEModelDiagram modelDiagram = null;

        // The viewer contents are cast to VEModelDiagram; returns null until a viewer with
        // contents has been set.
        if ((graphicalViewer != null) && (graphicalViewer.getContents() != null)) {
            modelDiagram = (VEModelDiagram) graphicalViewer.getContents().getModel();
        }
        return modelDiagram;
    }

    /**
     * To get the save location of the diagram.<br>
     * @param session : launch/session
     * @return filename to save
     */
    private String getSaveLocation(DsfSession session) {
        String location = null;
        // A null or inactive session gives no location, so neither open nor save is scheduled.
        if (session != null && session.isActive()) {
            try {
                ILaunch launch = session.getModelAdapter(ILaunch.class);
                ILaunchConfiguration config = launch.getLaunchConfiguration();
                String projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""); //$NON-NLS-1$//$NON-NLS-2$
                // The file is placed in the project scope location named by the launch project
                // attribute, for example <project settings>/vediagram.xml.
                location = new ProjectScope(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName))
                        .getLocation().addTrailingSeparator().append("vediagram.xml").toOSString(); //$NON-NLS-1$
            } catch (Exception e) {
                Activator.logException(e);
            }
        }
        return location;
    }
}
