/*
 * Runs as an Eclipse Job that reads a saved XML file into the shared CurrentConsumptionModel
 * singleton. If the path is null or no file exists there, it logs an error and resets the
 * acquisition setting, find condition and trigger condition models. Otherwise it parses the file,
 * normalizes the root element and passes it to loadFromXmlElement. Parse or load failures are only
 * logged, and run returns OK status on every path.
 */
package com.velrator.cdt.debug.consumptioncurrent.persistence;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	Load file job
 */
public class PersistenceLoadFileJob extends Job {

  private String fileLocation;

  public PersistenceLoadFileJob(String name, String fileLocation) {
    super(name);
    this.fileLocation = fileLocation;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {

    // The null test comes first so new File is never built from a null path.
    if (fileLocation == null || isFileExist(fileLocation) == false) {
      Activator.logError("File not existed", null);
      // The three resets happen only when there is no file; a file that fails to parse leaves the
      // models as they were.
      CurrentConsumptionModel.getInstance().getAcquisitionSettingModel().reset();
      CurrentConsumptionModel.getInstance().getFindConditionModel().reset();
      CurrentConsumptionModel.getInstance().getTriggerConditionModel().reset();
      return Status.OK_STATUS;
    }

    DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
    try {
      // Reject DOCTYPE declarations so no external entities are resolved
      dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      Document document = dbfactory.newDocumentBuilder().parse(new File(fileLocation));
      Element docEle = document.getDocumentElement();
      // normalize merges adjacent text nodes and drops empty ones in the whole subtree, so the
      // model's reader sees one text node per value.
      docEle.normalize();
      CurrentConsumptionModel.getInstance().loadFromXmlElement(docEle);
    } catch (Exception e) {
      // No handling here
      Activator.logError("Persistence load file job: Error", e);
    }

    // OK is returned even after an exception, so the job framework never reports a failed load.
    return Status.OK_STATUS;
  }

  private boolean isFileExist(String fullPathName) {
    return new File(fullPathName).exists();
  }

}
