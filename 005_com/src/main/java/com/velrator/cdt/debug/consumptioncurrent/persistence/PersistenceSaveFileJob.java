/*
 * Runs as an Eclipse Job that writes the shared CurrentConsumptionModel to an XML file. It creates
 * an empty DOM document whose root element is named by XML_CURRENT_CONSUMPTION and lets the model
 * add its elements through createXmlElement. It then serializes the document with an indenting
 * Transformer. The output stream is opened before the document is built, so the file is created or
 * truncated even if building or writing then fails. Errors are logged, and the job returns OK
 * status in every case.
 */
package com.velrator.cdt.debug.consumptioncurrent.persistence;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;

import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 *	Save file job
 */
public class PersistenceSaveFileJob extends Job {

  private String fileLocation;

  public PersistenceSaveFileJob(String name, String fileLocation) {
    super(name);
    this.fileLocation = fileLocation;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    
    // With no path there is nothing to open, so the job only logs and returns.
    if (fileLocation == null) {
      Activator.logError("Location is null", null);
      return Status.OK_STATUS;
    }

    DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();

    // try-with-resources closes the stream after transform finishes and also when any step throws.
    try (FileOutputStream os = new FileOutputStream(fileLocation)) {

      // Build the Document from the model
      DocumentBuilder builder = dbfactory.newDocumentBuilder();
      DOMImplementation domImpl = builder.getDOMImplementation();
      Document doc = domImpl.createDocument("", PersistenceXmlNodeMessage.XML_CURRENT_CONSUMPTION, null);
      CurrentConsumptionModel.getInstance().createXmlElement(doc);

      // Write Document into file
      TransformerFactory transFactory = TransformerFactory.newInstance();
      Transformer transformer = transFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // The indent-amount key is read by Apache-derived transformers such as the JDK's; together
      // with INDENT yes it sets how many spaces each nesting level gets.
      transformer.setOutputProperty(PersistenceXmlNodeMessage.XML_INDENT_PROPERTY_KEY,
          PersistenceXmlNodeMessage.XML_INDENT_PROPERTY_VALUE);
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(os);
      // The whole document is written in this one call; a failure partway can leave a partly
      // written file.
      transformer.transform(source, result);

    } catch (Exception e) {
      // No handling here
      Activator.logError("Persistence save file job: Error", e);
    }

    return Status.OK_STATUS;
  }

}
