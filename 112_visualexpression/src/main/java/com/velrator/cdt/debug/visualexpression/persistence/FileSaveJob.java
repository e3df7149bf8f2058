/*
 * Saves the diagram model and its child elements to an XML file in a background Eclipse job, then
 * resets the diagram's background and removes all its children. run calls saveDiagram, which
 * writes an Elements root holding one block for the diagram and one per child, each named by its
 * element type id. Inside each block, createEntry writes one tag per saved property. The static
 * rule is also set by FileOpenJob, so an open and a save never run at the same time.
 */
package com.velrator.cdt.debug.visualexpression.persistence;

import com.velrator.cdt.debug.realtimemanager.Activator;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job for file saving.
 *
 */
public class FileSaveJob extends Job {

    private static final String ELEMENTS_HEADER = "Elements";

    private String fileName = null;
    private VEModelDiagram diagramModel = null;

    /**
     * Mutex rule for this job.
     */
    static class SaveJobMutex implements ISchedulingRule {
        /**
         * Conflicts only with this same instance, so jobs holding this rule run one after another,
         * while jobs with any other rule are not held back.
         */
        @Override
        public boolean isConflicting(ISchedulingRule rule) {
            if (rule == this)
                return true;
            return false;
        }

        /**
         * Containment is also by identity: a job holding this rule can only take this rule again
         * as a nested rule.
         */
        @Override
        public boolean contains(ISchedulingRule rule) {
            if (rule == this)
                return true;
            return false;
        }
    }

    /**
     * One shared instance for the whole program; the mutual exclusion rests on every open and save
     * job using this object.
     */
    public static final SaveJobMutex rule = new SaveJobMutex();

    /**
     * Constructor.<br>
     * @param jobName  : Job name
     * @param fileName : File name
     * @param model    : VE Diagram model
     */
    public FileSaveJob(String jobName, String fileName, VEModelDiagram model) {
        super(jobName);
        // With the shared rule set, the job manager waits for any running open or save job before
        // this job starts.
        setRule(rule);
        this.fileName = fileName;
        this.diagramModel = model;
    }

    /**
     * Job entry point.<br>
     * @param monitor : progress monitor
     * @return job status
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {

        // Starts true so that a job with no model still returns OK.
        boolean saved = true;
        if (diagramModel != null) {
            // The diagram is cleared even when writing failed; the failure is returned as an
            // error status.
            saved = saveDiagram();

            /**
             * Once the data is saved, reset the diagram background
             * and clean up all child elements.
             */
            diagramModel.setLockRedrawEvents(true);
            // The model is reset whatever the save result, which leaves the diagram empty after
            // each run.
            diagramModel.setBackgroundGridEnabled(false);
            diagramModel.setBackgroundImage("");
            diagramModel.setBackgroundImageStretched(false);
            diagramModel.removeAllChildren();
            diagramModel.setLockRedrawEvents(false);
        }

        monitor.done();

        // The error status uses the job name as its message.
        return saved ? Status.OK_STATUS : new Status(IStatus.ERROR, Activator.PLUGIN_ID, getName());
    }

    /**
     * Saves the diagram preferences.<br>
     * @return true : success false : failure to save
     */
    private boolean saveDiagram() {

        // Stays false unless every write, the flush and the close all succeed.
        boolean ret = false;

        XMLOutputFactory outFactory = XMLOutputFactory.newInstance();
        // FileOutputStream truncates an existing file, so a failed save can leave it partly
        // written.
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            XMLEventWriter eventWriter = outFactory.createXMLEventWriter(out);
            XMLEventFactory eventFactory = XMLEventFactory.newInstance();
            // A DTD event whose text is "\n"; the writer emits it as-is, so it serves as the line
            // break between elements.
            XMLEvent end = eventFactory.createDTD("\n");

            // Create xml header
            StartDocument startDocument = eventFactory.createStartDocument("UTF-8", "1.0");
            eventWriter.add(startDocument);
            eventWriter.add(end);

            // Empty prefix and namespace give a bare tag with no namespace declaration.
            StartElement startElement = eventFactory.createStartElement("", "", ELEMENTS_HEADER);
            eventWriter.add(startElement);
            eventWriter.add(end);

            if (diagramModel != null) {
                // Get properties for the diagram
                startElement = eventFactory.createStartElement("", "", diagramModel.getElementTypeId());
                eventWriter.add(startElement);
                eventWriter.add(end);

                PropertiesArrayList listPropertiesDiagram = new PropertiesArrayList();
                diagramModel.getPropertiesSave(listPropertiesDiagram);
                for (PropertyPair prop : listPropertiesDiagram) {
                    createEntry(eventWriter, prop.getPropertyName(), prop.getPropertyValue());
                }

                EndElement endElement = eventFactory.createEndElement("", "", diagramModel.getElementTypeId());
                eventWriter.add(endElement);
                eventWriter.add(end);

                // Get preferences for each child element
                List<VEModelChildElement> children = diagramModel.getChildren();

                // Children are written in the order getChildren returns them, and are read back in
                // that order.
                for (VEModelChildElement childElement : children) {
                    // Add xml header
                    startElement = eventFactory.createStartElement("", "", childElement.getElementTypeId());
                    eventWriter.add(startElement);
                    eventWriter.add(end);

                    // Get the property list of each child element
                    PropertiesArrayList listProperties = new PropertiesArrayList();
                    childElement.getPropertiesSave(listProperties);
                    for (PropertyPair prop : listProperties) {
                        createEntry(eventWriter, prop.getPropertyName(), prop.getPropertyValue());
                    }

                    // Close xml data entry
                    endElement = eventFactory.createEndElement("", "", childElement.getElementTypeId());
                    eventWriter.add(endElement);
                    eventWriter.add(end);
                }
            }

            // Close xml
            EndElement endElement = eventFactory.createEndElement("", "", ELEMENTS_HEADER);
            eventWriter.add(endElement);
            eventWriter.add(end);

            EndDocument endDocument = eventFactory.createEndDocument();
            eventWriter.add(endDocument);

            // Flushing first pushes buffered events to the stream before it is closed at the end
            // of the try block.
            eventWriter.flush();
            eventWriter.close();
            ret = true;
        } catch (XMLStreamException | IOException e) {
            // Both exception types are logged the same way, and the job then reports an error.
            Activator.logException(e);
        }

        return ret;
    }

    /**
     * Adds a key/value pair in to the xml file.<br>
     * @param eventWriter : writer
     * @param key         : property key
     * @param value       : property value
     * @throws XMLStreamException
     */
    private void createEntry(XMLEventWriter eventWriter, String key, String value) throws XMLStreamException {
        // Writes one property per line as tab, start tag, text, end tag, newline; for example key
        // "x" with value "5" gives a tab, then <x>5</x>, then a newline. FileOpenJob reads the
        // value from the text event that follows the matching start tag, and an empty value is
        // read back as "".
        XMLEventFactory eventFactory = XMLEventFactory.newInstance();
        XMLEvent end = eventFactory.createDTD("\n");
        XMLEvent tab = eventFactory.createDTD("\t");
        StartElement sElement = eventFactory.createStartElement("", "", key);
        eventWriter.add(tab);
        eventWriter.add(sElement);
        Characters characters = eventFactory.createCharacters(value);
        eventWriter.add(characters);
        EndElement eElement = eventFactory.createEndElement("", "", key);
        eventWriter.add(eElement);
        eventWriter.add(end);
    }
}
