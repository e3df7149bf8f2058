/*
 * Handles the ruler action that adds or removes a monitor point on the clicked source line.
 * createRunner resolves the clicked line into srcLineLocation and sets isSupported. With no debug
 * context selected, it asks ConsCurrentServicesManager whether the file's project toolchain is
 * supported; otherwise it asks MonitorPointManager whether toggling is visible. The returned
 * runnable reads both fields when it executes and passes the location to toggleMonitorPoint,
 * showing a warning with the status message on failure or an information dialog when unsupported.
 */
package com.velrator.cdt.debug.monitorpoint.ui;

import com.velrator.cdt.core.ui.util.AbstractRulerHandler;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.common.selectionmanager.SelectedResourceManager;
import com.velrator.commons.eclipse.IOperationRunnable;
import com.velrator.commons.eclipse.ResourceUtils;
import com.velrator.commons.source.SourceLineLocation;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Toggle Monitor Point handler.
 */
public class ToggleMonitorPointHandler extends AbstractRulerHandler<IOperationRunnable> {
    /** the title message for the dialog */
    private static final String DIALOG_TITLE = "Toggle Monitor Point";

    /** Monitor Point manager */
    protected final MonitorPointManager mpMgr = MonitorPointManager.getDefault();

    /** Services Manager */
    protected final ConsCurrentServicesManager consCurrentServicesManager = ConsCurrentServicesManager.getInstance();

    /** indicate that monitor point is supported currently or not ? */
    private boolean isSupported = true;

    /** source line location that Monitor Point will be toggled */
    private SourceLineLocation srcLineLocation = null;

    /**
     * Constructor
     */
    public ToggleMonitorPointHandler() {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.core.ui.util.AbstractRulerHandler#createRunner(org.eclipse.ui.texteditor.ITextEditor,
     * org.eclipse.jface.text.source.IVerticalRulerInfo)
     */
    @Override
    protected IOperationRunnable createRunner(ITextEditor textEditor, IVerticalRulerInfo rulerInfo) throws CoreException {

        // get line activity when user click on view ruler
        if (rulerInfo.getLineOfLastMouseButtonActivity() != -1) {
            // The location is resolved before the context check because the no-context branch
            // needs its file location to find the workspace resource.
            srcLineLocation = getSourceLineLocation(textEditor, rulerInfo);
            // without a selected debug context, support depends on the project's toolchain
            IDMContext dmContext = SelectedResourceManager.getInstance().getSelectedDebugContext();
            if (dmContext == null) {
                // findMember yields null when no workspace resource matches the path, and the null
                // check on the next line then makes the action unsupported instead of
                // dereferencing it.
                IResource res = ResourceUtils.getWorkspaceRoot().findMember(srcLineLocation.getFileLocation());
                isSupported = res != null && consCurrentServicesManager.isToolchainSupport(res.getProject());
            } else { // check for emulator
                // With a selected debug context, toolchain support is not consulted; only the
                // manager's visibility flag decides.
                if (!mpMgr.isMonitorPointToggleVisible()) {
                    isSupported = false;
                    Activator.logError("Monitor Point not supported on hardware");
                } else {
                    isSupported = true;
                }
            }
        } else {
            // No ruler line was recorded; srcLineLocation keeps its previous value, but execute
            // never uses it because it checks isSupported first.
            isSupported = false;
        }

        // The runnable reads fields, not locals, at execution, so a later createRunner call
        // retargets a runnable that has not run yet.
        return new IOperationRunnable() {
            @Override
            public void execute() throws CoreException {
                if (isSupported) {
                    // The manager decides from the location whether this adds or removes a monitor
                    // point; a non-OK status is shown to the user rather than thrown.
                    IStatus status = mpMgr.toggleMonitorPoint(srcLineLocation);
                    if (!status.isOK()) {
                        MessageDialog.openWarning(
                                        Display.getDefault().getActiveShell(),
                                        DIALOG_TITLE,
                                        status.getMessage());
                    }
                } else {
                    MessageDialog.openInformation(
                            Display.getDefault().getActiveShell(),
                            DIALOG_TITLE,
                            LocalMessage.operationNotSupportMessage);
                }
            }
        };
    }

    @Override
    public boolean isEnabled() {
        // Returns the flag from the last createRunner call; before the first call it is true from
        // the field initializer.
        return isSupported;
    }
}
