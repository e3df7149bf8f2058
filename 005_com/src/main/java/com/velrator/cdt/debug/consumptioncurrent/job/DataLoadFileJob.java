/*
 * Loads a saved current-consumption CSV in the background and hands the parsed series to
 * CurrentConsumptionLoadedDataManager for the view. run disables the view's load action and reads
 * a header holding the average and maximum. It streams every later line through storeToList into
 * the two shared lists, then re-enables the action. Decimal values in the header and in the second
 * data column are multiplied by 1000 before storage. Format and read failures are caught and shown
 * in a dialog instead of failing the job.
 */
package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionLoadedDataManager;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionLoadedDataNode;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DataLoadFileJob extends Job {
  protected static final String COMMA = ",";
  /**
   * Parallel lists filled by storeToList: entry i of timestamps pairs with entry i of currents.
   */
  protected List<Long> timestamps;
  protected List<Long> currents;
  protected String fileName;
  protected String nameOnly;
  protected ConsCurrentView view;
  protected float maximum;
  protected float average;

  /**
   * Parses one data line as 'timestamp,current': the first field must be a whole number, and the
   * second a decimal that is scaled by 1000 and truncated, so '1200,0.5' adds 1200 and 500. A line
   * with fewer than two fields throws ArrayIndexOutOfBoundsException and a non-numeric field
   * throws NumberFormatException, both caught in run.
   */
  protected Consumer<String> storeToList = line -> {
    String[] p = line.split(COMMA);
    timestamps.add(Long.parseLong(p[0]));
    currents.add((long) (Double.parseDouble(p[1]) * 1000));
  };

  public DataLoadFileJob(String name, String fileName, String nameOnly, ConsCurrentView view) {
    super(name);
    this.fileName = fileName;
    this.nameOnly = nameOnly;
    this.view = view;
    this.timestamps = new ArrayList<>();
    this.currents = new ArrayList<>();
  }

  @Override
  protected void canceling() {
    // Makes the load action usable again once this job is cancelled.
    view.setLoadActionEnable(true);
    super.canceling();
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    // Disabled for the whole load so another load cannot start meanwhile; each caught failure
    // below falls through to the re-enable at the end.
    view.setLoadActionEnable(false);

    File inputFile = new File(this.fileName);

    try (InputStream inputStream = new FileInputStream(inputFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
      // An empty file makes readLine return null; it is reported as a wrong format.
      String header = br.readLine();
      if (header == null) {
        throw new IOException("Empty file: " + this.fileName);
      }
      // The header's first field is the average and the second the maximum, both scaled by 1000:
      // '0.25,0.8' gives 250.0 and 800.0; any further fields are ignored.
      String[] fields = header.split(COMMA);
      this.average = Float.valueOf(fields[0]) * 1000;
      this.maximum = Float.valueOf(fields[1]) * 1000;
      // An I/O error while streaming these lines surfaces as UncheckedIOException, which is
      // handled by the second catch.
      br.lines().forEach(storeToList);
      // A header with no data lines leaves both lists empty and is reported as a wrong format
      // instead of being stored.
      if (!timestamps.isEmpty() && !currents.isEmpty() && timestamps.size() == currents.size()) {
        CurrentConsumptionLoadedDataManager.getInstance()
            .addData(new CurrentConsumptionLoadedDataNode(this.fileName, this.nameOnly,
                timestamps, currents, this.average, this.maximum), view);
      } else {
        CurrentConsumptionUtilities.showDialogMessage(
            LocalMessage.FileLoadJob_LoadData,
            LocalMessage.FileLoadJob_WrongFormat, 8);
      }
    } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
      CurrentConsumptionUtilities.showDialogMessage(
          LocalMessage.FileLoadJob_LoadData,
          LocalMessage.FileLoadJob_WrongFormat, 8);
      Activator.logError(e.getMessage(), e);
    } catch (UncheckedIOException e) {
      // UncheckedIOException is a RuntimeException, so the IOException branch does not catch it;
      // it gets the locked-file message instead of the format message.
      CurrentConsumptionUtilities.showDialogMessage(
        LocalMessage.FileLoadJob_LoadData,
        LocalMessage.errorAccessLockedFile, 1);
      Activator.logError(e.getMessage(), e);
    }

    view.setLoadActionEnable(true);
    return Status.OK_STATUS;
  }
}
