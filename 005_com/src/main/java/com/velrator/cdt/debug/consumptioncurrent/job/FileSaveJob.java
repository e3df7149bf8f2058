/*
 * Writes recorded current-consumption data to a file in a background job, choosing the writer by
 * device type. For an E2 emulator device the work goes to CurrentConsumptionWriter, whose lock
 * result decides which error text is shown. Otherwise the job pulls the summary and per-frame data
 * from the shared ConsCurrentServicesManager and writes them as CSV itself. Errors are shown in an
 * error dialog and logged rather than returned, so run reports OK status whenever it completes.
 */
package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;
import com.velrator.cdt.debug.consumptioncurrent.writer.CurrentConsumptionWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;

public class FileSaveJob extends Job {
  private static final String COMMA = ","; 
  private ConsCurrentServicesManager manager;
  private ConsCurrentView consCurrentView;
  private String fileName;
  /**
   * Starts true so a failure before the writer reports its lock result is shown with the
   * exception's own message.
   */
  private boolean isLockedFile = true;

  public FileSaveJob(String name, String fileName, ConsCurrentView consCurrentView) {
    super(name);
    manager = ConsCurrentServicesManager.getInstance();
    this.fileName = fileName;
    this.consCurrentView = consCurrentView;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    if (manager.isE2EmulatorDevice()) {
      // e2 emulator
      try (CurrentConsumptionWriter currentConsumptionWriter =
          new CurrentConsumptionWriter(fileName)) {

        // Recorded before saveData so the catch block can tell a lock failure from other errors;
        // try-with-resources closes the writer on both paths.
        isLockedFile = currentConsumptionWriter.isLockedSuccess();
        currentConsumptionWriter.saveData(monitor);
      } catch (Exception e) {
        if (isLockedFile) {
          CurrentConsumptionUtilities.showDialogMessage(
              LocalMessage.ConsCurrentViewMessage_SaveChart, e.getMessage(),
              MessageDialog.ERROR);
        } else {
          CurrentConsumptionUtilities.showDialogMessage(
              LocalMessage.ConsCurrentViewMessage_SaveChart, LocalMessage.errorAccessLockedFile,
              MessageDialog.ERROR);
        }

        Activator.logError(e.getMessage(), e);
      }
    } else {
      writeConsumptionDataToCsv(manager.getCurrentConsumptionDetails(),
          manager.getCurrentConsumptions());
    }

    return Status.OK_STATUS;
  }

  /**
   * Writes a header 'average,maximum,frameCount', then one 'time,sum' line per frame, where sum
   * adds the consumption of every module in that frame: modules reporting 2 and 3 at time 1000
   * give '1000,5.0'. The data list must hold at least getFrameCount entries. The first two header
   * fields are the ones DataLoadFileJob reads as average and maximum.
   */
  public void writeConsumptionDataToCsv(
      IAdmCurrentMonitorService.ICurrentConsumptionDetails savedCurrentConsumptionDetails,
      List<IAdmCurrentMonitorService.ICurrentConsumption> savedCurrentConsumptionDatas) {

    // PrintWriter(File) throws FileNotFoundException, an IOException, when the file cannot be
    // opened, which lands in the catch below.
    try (PrintWriter out = new PrintWriter(new File(fileName))) {
      int numOfFrames = savedCurrentConsumptionDetails.getFrameCount();
      out.print(savedCurrentConsumptionDetails.getAverageCurrent() + COMMA);
      out.print(savedCurrentConsumptionDetails.getMaxCurrent() + COMMA);
      out.print(numOfFrames);
      out.println();

      for (int frameIndex = 0; frameIndex < numOfFrames; frameIndex++) {
        int numOfModules = savedCurrentConsumptionDatas.get(frameIndex).getData().size();

        IAdmCurrentMonitorService.ICurrentConsumption data =
            savedCurrentConsumptionDatas.get(frameIndex);
        out.print(String.valueOf(data.getTime()) + COMMA);

        double sumOfConsumptionCurrent = 0;
        for (int k = 0; k < numOfModules; k++) {
          IAdmCurrentMonitorService.IModuleCurrentConsumption moduleData =
              data.getData().get(k);
          sumOfConsumptionCurrent += moduleData.getCurrentConsumption();
        }

        out.println(sumOfConsumptionCurrent);
      }
      // PrintWriter does not throw on write errors; checkError flushes and reports them, and
      // raising an IOException sends them to the same dialog and log as an open failure.
      if (out.checkError()) {
        throw new IOException("Error writing " + fileName);
      }
    } catch (IOException e) {
      CurrentConsumptionUtilities.showDialogMessage(LocalMessage.ConsCurrentViewMessage_SaveChart,
          e.getMessage(), MessageDialog.ERROR);
      Activator.logError(e.getMessage(), e);
    }
  }
}
