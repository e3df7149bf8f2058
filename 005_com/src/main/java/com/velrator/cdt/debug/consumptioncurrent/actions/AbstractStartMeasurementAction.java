/*
 * Starts a current consumption measurement from the monitor view. run either starts at once when
 * the view can measure, or hands a measuring type to the view's analyze-job listener and cancels
 * that job. runPreparingAndMeasuring flags the view as busy, runs preparation and backgroundRun
 * inside a user operation, then either finishes the measurement or resumes the debug session, and
 * clears the flag. backgroundRun prepares monitor points for the active execution contexts, stores
 * the result in the shared model singleton and warns, on the display thread, about failed points
 * that are enabled. Subclasses decide whether a rebuild is requested.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.core.ui.util.UserOperation;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointDsfService;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointService;
import com.velrator.cdt.debug.adm.monitorpoint.StartMeasurementOperation;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;
import com.velrator.cdt.dsf.ui.util.ActiveDebugContextHelper;
import com.velrator.commons.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * A abstract class dedicated for actions to start measurement process.
 *
 *
 */
public abstract class AbstractStartMeasurementAction extends AbstractCurrentConsumptionAction {

  /**
   * Measuring type enum represents for the opened types of measuring button
   * 
   *
   */
  public enum MeasuringType {
    WITH_BUILD, WITHOUT_BUILD, UNKNOWN;
  }

  public static final String OP_NAME = LocalMessage.startMeasurementActionDialogTitle;

  /**
   * Captured inside the operation lambda so the code after runAndHandleError can tell whether the
   * body ran and whether the user cancelled it.
   */
  private IProgressMonitor progressMonitor;

  /**
   * constructor
   *
   * @param consCurrentView
   *                     It is one instance of current consumption monitor view's.
   *                     
   * @param actionDescription
   *                     Action description which have actionName and icon.
   * 
   */
  public AbstractStartMeasurementAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
    super(consCurrentView, actionDescription);
  }

  @Override
  public void run() {
    if (consCurrentView.canMeasuring()) {
      runPreparingAndMeasuring();
    } else {
      // The listener is added before the job is cancelled; a StartMeasurementAction instance maps
      // to WITH_BUILD, every other subclass to WITHOUT_BUILD.
      consCurrentView
          .addListenerAnalyzeJob((this instanceof StartMeasurementAction) ? MeasuringType.WITH_BUILD
                                                                         : MeasuringType.WITHOUT_BUILD);

      // Cancel the running analyze job
      consCurrentView.getAnalyzeDataForMarkerJob().cancel();
    }
  }

  public void runPreparingAndMeasuring() {
    consCurrentView.setPreparingAndMeasuring(true);
    // Reset before each run so a monitor left from an earlier run is not mistaken for this one.
    progressMonitor = null;
    new UserOperation(OP_NAME).runAndHandleError(monitor -> {
      progressMonitor = monitor;
      consCurrentView.prepareCurrentMonitorMeasurement();
      backgroundRun(getRebuildRequest(), progressMonitor);
    });
    // Null means the operation body never reached the point of storing its monitor, so this is
    // handled the same as a cancellation.
    if (progressMonitor == null || progressMonitor.isCanceled()) {
      consCurrentView.finishCurrentMonitorMeasurement();
    } else {
      consCurrentView.setupSettingsAndResumeDebugSession();
    }
    consCurrentView.setPreparingAndMeasuring(false);
  }

  protected abstract boolean getRebuildRequest();

  protected void backgroundRun(boolean rebuild, final IProgressMonitor pm) throws CoreException {
    // The active execution contexts come from the workbench window of the view's site; the boolean
    // argument is passed through unchanged.
    Set<IRunControl.IExecutionDMContext> activeExecutionDMContext =
        new ActiveDebugContextHelper().getActiveExecutionContexts(consCurrentView.getSite()
                                                                                 .getWorkbenchWindow(),
                                                                  true);
    MonitorPointService monitorPointService = new MonitorPointService();
    // With no monitor points defined, nothing is prepared and the model keeps its previous lists.
    if (monitorPointService.getMonitorPointManager().getMonitorPoints().isEmpty()) {
      return;
    }
    StartMeasurementOperation.PrepareMeasurementOpResult prepareMeasurementWithMonitorPoints =
        monitorPointService.prepareMeasurementWithMonitorPoints(rebuild,
                                                                activeExecutionDMContext, pm);

    List<MonitorPointDsfService.SessionMonitorPoint> failedMonitorPoints =
        prepareMeasurementWithMonitorPoints.failedMonitorPoints;
    List<MonitorPointDsfService.SessionMonitorPoint> monitorPoints =
        prepareMeasurementWithMonitorPoints.monitorPoints;

    // Both lists are stored before the failure checks, so the model reflects this preparation even
    // when no warning is shown.
    CurrentConsumptionModel.getInstance()
                           .getMonitorPointsModel().setSessionMonitorPoints(monitorPoints);
    CurrentConsumptionModel.getInstance()
                           .getMonitorPointsModel()
                           .setFailedMonitorPoints(failedMonitorPoints);

    if (failedMonitorPoints.isEmpty()) {
      return;
    }

    // only warn about failed monitor points that are enabled
    List<MonitorPointDsfService.SessionMonitorPoint> failedEnabledMonitorPoints = new ArrayList<>();
    // Failed entries with no monitor point, or with a disabled one, are dropped; only the rest
    // reach the warning.
    for (MonitorPointDsfService.SessionMonitorPoint smp : failedMonitorPoints) {
      if (smp.getMonitorPoint() != null && smp.getMonitorPoint().isEnabled()) {
        failedEnabledMonitorPoints.add(smp);
      }
    }
    if (failedEnabledMonitorPoints.isEmpty()) {
      return;
    }

    // asyncExec queues the dialog on the display thread and returns without waiting for it, so
    // preparation completes first.
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        // The message is the localized error text followed by the source line location of each
        // failed enabled point, one per line.
        String message =
            LocalMessage.startMeasurementActionErrorMessage
                + CollectionUtil
                                .toString(failedEnabledMonitorPoints, smp -> smp.getMonitorPoint()
                                                                                .getSourceLineLocation()
                                                                                .toString(),
                                          "\n");
        ErrorDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), OP_NAME, null,
                              ReCorePlugin.createStatus(IStatus.WARNING, message, null));
      }
    });

  }

  /**
   * Default and measuring states always disable the action; start and stop enabling is left to
   * subclasses.
   */
  @Override
  protected void defaultState(boolean isUsingE2Emulator) {
    setEnabled(false);
  }

  @Override
  protected void measuringState(boolean isUsingE2Emulator) {
    setEnabled(false);
  }
}
