/*
 * Handles the ruler action that enables or disables the monitor point already placed on a clicked
 * source line. createRunner checks the last ruler click, asks the shared MonitorPointManager
 * whether toggling is available, and looks up the monitor point for that line, storing the outcome
 * in the fields isSupported and mp. The returned runnable reads those fields when it executes, so
 * it acts on whatever the latest createRunner call left there. isEnabled reports the same flag.
 */
package com.velrator.cdt.debug.monitorpoint.ui;

import com.velrator.cdt.core.ui.util.AbstractRulerHandler;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPoint;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.commons.eclipse.IOperationRunnable;
import com.velrator.commons.source.SourceLineLocation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Enable or disable a monitor point
 */
public class ToggleMonitorPointEnablementHandler extends AbstractRulerHandler<IOperationRunnable> {
    /** the title message for the dialog */
    private static final String DIALOG_TITLE = "Enable/Disable Monitor Point";

    /** Monitor Point manager */
    protected final MonitorPointManager mpMgr = MonitorPointManager.getDefault();

    /** indicate whether have Monitor Point or not. */
    private boolean isSupported = true;

    /** the monitor point will be enabled or disabled */
    private MonitorPoint mp = null;

    /**
     * Constructor
     */
    public ToggleMonitorPointEnablementHandler() {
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
            // Hardware support is checked first; when the manager hides the toggle, no line lookup
            // happens and mp keeps its previous value, which execute ignores because isSupported
            // is false.
            if (!mpMgr.isMonitorPointToggleVisible()) {
                isSupported = false;
                Activator.logError("Monitor Point not supported on hardware");
            } else {
                SourceLineLocation lineLocation = getSourceLineLocation(textEditor, rulerInfo);
                // A null result means the clicked line has no monitor point, so there is nothing
                // to enable or disable.
                mp = mpMgr.getMonitorPoint(lineLocation);
                if (mp == null) {
                    isSupported = false;
                    Activator.logError("No Monitor Point available");
                } else {
                    isSupported = true;
                }
            }
        } else {
            // No ruler line was recorded, so the action is marked unsupported without touching mp.
            isSupported = false;
        }

        // The runnable reads the fields rather than captured locals, so calling createRunner again
        // before execute changes what this runnable toggles.
        return new IOperationRunnable() {
            @Override
            public void execute() throws CoreException {
                if (isSupported) {
                    IStatus status = mpMgr.toggleEnablement(mp);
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
        // Reflects the last createRunner outcome; before any call it is true from the field
        // initializer.
        return isSupported;
    }
}
