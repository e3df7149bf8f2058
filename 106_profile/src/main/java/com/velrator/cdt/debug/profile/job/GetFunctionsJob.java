/*
 * Asks the analysis for the profile data of every function known to a session and records in the
 * ProfileModel singleton those with an execution count above zero. It then passes the recorded
 * list to the profile view's function viewer on the UI thread. The executed list is cleared first,
 * so each run rebuilds it from scratch.
 */
package com.velrator.cdt.debug.profile.job;

import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.profile.model.ProfileModel;
import com.velrator.cdt.debug.profile.ui.ProfileView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Reads the profile data of each function of the session from the target and keeps the functions
 * that were executed, which the profile view then shows.
 */
public class GetFunctionsJob extends Job {

    private final ProfileView profileView;
    private final IAnalysis analysis;
    private final String sessionId;

    public GetFunctionsJob(String name, ProfileView profileView, IAnalysis analysis, String sessionId) {
        super(name);
        this.profileView = profileView;
        this.analysis = analysis;
        this.sessionId = sessionId;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        ProfileModel model = ProfileModel.getInstance();
        // Because the list is cleared before the loop, a cancelled or failing run leaves only the
        // functions recorded so far, and the viewer is not updated.
        model.clearFunctionsExecuted(sessionId);
        try {
            for (IFunctionProfileData function : model.getFunctions(sessionId)) {
                // Cancellation is checked before each query to the target, so at most one query
                // runs after a cancel request.
                if (monitor.isCanceled()) {
                    return Status.CANCEL_STATUS;
                }
                IFunctionProfileData data = analysis.getFunction(function);
                // A null result and a count of zero are both skipped; a function whose count is 0
                // never appears in the executed list.
                if (data != null && data.getExecutionCount() > 0) {
                    model.addFunctionExecuted(data, sessionId);
                }
            }
        } catch (Exception e) {
            // The error is returned without being logged here.
            return new Status(IStatus.ERROR, GetFunctionsJob.class, e.getMessage(), e);
        }
        // setInput must run on the UI thread; the dispose check skips it when the view was closed
        // while the job ran.
        Display.getDefault().asyncExec(() -> {
            if (!profileView.getFunctionProfileViewer().getControl().isDisposed()) {
                profileView.getFunctionProfileViewer().setInput(model.getFunctionsExecuted(sessionId));
            }
        });
        return Status.OK_STATUS;
    }
}
