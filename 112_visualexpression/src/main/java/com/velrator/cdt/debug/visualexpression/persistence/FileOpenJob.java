package com.velrator.cdt.debug.visualexpression.persistence;

import com.velrator.cdt.debug.realtimemanager.Activator;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDial;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelMeter;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelThermometer;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job to open a file.
 *
 */
public class FileOpenJob extends Job {

    private String fileName = null;
    private VEModelDiagram diagramModel = null;

    /**
     * Constructor.<br>
     * @param jobName  : Job name
     * @param fileName : File name
     * @param model    : VE Diagram model
     */
    public FileOpenJob(String jobName, String fileName, VEModelDiagram model) {
        super(jobName);
        // Shares the single static rule of FileSaveJob, so an open and a save never run at the
        // same time and a load cannot read a file that is half written.
        setRule(FileSaveJob.rule);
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

        ArrayList<VEModelChildElement> dataElements = null;

        if (diagramModel != null) {
            // Load and set the diagram properties
            loadDiagramPreferences(fileName);

            // Load and remove all child elements
            dataElements = loadDiagramData(fileName);
            // A null list means the file was missing or could not be parsed; an empty list is
            // still a success and leaves the current children untouched.
            if (dataElements == null) {
                monitor.done();
                return new Status(IStatus.ERROR, "com.velrator.cdt.debug.realtimemanager", "Failed to load diagram");
            }
            if ((dataElements != null) && (!dataElements.isEmpty())) {
                // Redraws stay locked while the children are swapped, so the view never paints the
                // model in a half-replaced state.
                diagramModel.setLockRedrawEvents(true);
                diagramModel.removeAllChildren();
                diagramModel.addChildren(dataElements);
                diagramModel.setLockRedrawEvents(false);
            }
        }

        monitor.done();

        return Status.OK_STATUS;
    }

    /**
     * Retrieves and sets the properties of the diagram saved in a file.<br>
     * @param fileName : file name
     */
    private void loadDiagramPreferences(String fileName) {

        // A missing file leaves the diagram properties as they are.
        if (!CommonUiUtils.getFileExist(fileName)) {
            // Nothing to load, the file doesn't exist
            return;
        }

        boolean diagramLocked = false;
        // The stream is closed when this block ends.
        try (InputStream in = new FileInputStream(fileName)) {
            XMLInputFactory inFactory = XMLInputFactory.newInstance();
            // Coalescing joins adjacent character events, so a property value arrives as one
            // Characters event and not in pieces.
            inFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
            // External entities are turned off so a saved file cannot pull in outside content
            // while it is read.
            inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLEventReader eventReader = inFactory.createXMLEventReader(in);

            PropertiesArrayList listProperties = null;

            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();
                if (event.isStartElement()) {
                    StartElement startElement = event.asStartElement();
                    // Only the DIAGRAM element creates a property list; before it is seen the list
                    // stays null and loadProperties ignores every element.
                    if (startElement.getName().getLocalPart().equals("DIAGRAM")) {
                        // Disable Diagram redraw events
                        diagramModel.setLockRedrawEvents(true);
                        diagramLocked = true;

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        diagramModel.getPropertyKeys(listProperties);
                    }

                    // Each start element is checked against the diagram keys; the returned event
                    // may be the text that follows, not the start element.
                    event = loadProperties(eventReader, listProperties, event);
                }

                // This test runs on the event returned by loadProperties, so after a matched
                // property it sees that property's text, not its end tag.
                if (event.isEndElement()) {
                    EndElement endElement = event.asEndElement();
                    // Properties are applied and redraws unlocked at the closing DIAGRAM tag; a
                    // file cut short before that tag fails to parse and is unlocked below.
                    if (endElement.getName().getLocalPart().equals("DIAGRAM")) {
                        // Load properties in to the model
                        diagramModel.setPropertiesLoad(listProperties);

                        // Enable diagram redraw events
                        diagramModel.setLockRedrawEvents(false);
                        diagramLocked = false;
                    }
                }
            }
        } catch (IOException e) {
            Activator.logException(e);
        } catch (XMLStreamException e) {
            Activator.logException(e);
            if (diagramLocked) {
                diagramModel.setLockRedrawEvents(false);
            }
        }
    }

    /**
     * Reads the value of the diagram property matching the current xml element.<br>
     * @param eventReader    : reader
     * @param listProperties : List of properties
     * @param curEvent       : Current xml element
     * @return the last event read
     * @throws XMLStreamException
     */
    private XMLEvent loadProperties(XMLEventReader eventReader, PropertiesArrayList listProperties, XMLEvent curEvent)
            throws XMLStreamException {
        // The start element is matched by local name against each key; the first match wins and
        // consumes the next event as its value.
        XMLEvent event = curEvent;

        if (listProperties != null) {
            Iterator<PropertyPair> pIter = listProperties.iterator();
            while (pIter.hasNext()) {
                PropertyPair prop = pIter.next();
                if (event.asStartElement().getName().getLocalPart().equals(prop.getPropertyName())) {
                    event = eventReader.nextEvent();
                    String value = "";
                    // An empty element such as <Name/> gives an end event here, so the value is
                    // stored as "".
                    if (event.isCharacters()) {
                        value = event.asCharacters().getData();
                    }
                    prop.setPropertyValue(value);
                    break;
                }
            }
        }

        return event;
    }

    /**
     * Loads the child elements of the diagram saved in a file.<br>
     * @param fileName : file name
     * @return List of child elements of the diagram
     */
    private ArrayList<VEModelChildElement> loadDiagramData(String fileName) {

        // Unlike the preferences load, a missing file returns null, which run() reports as an
        // error.
        if (!CommonUiUtils.getFileExist(fileName)) {
            // Nothing to load, the file doesn't exist
            return null;
        }

        ArrayList<VEModelChildElement> dataElements = new ArrayList<VEModelChildElement>();

        try (InputStream in = new FileInputStream(fileName)) {
            XMLInputFactory inFactory = XMLInputFactory.newInstance();
            inFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
            inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLEventReader eventReader = inFactory.createXMLEventReader(in);

            VEModelChildElement newElement = null;
            PropertiesArrayList listProperties = null;

            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();
                if (event.isStartElement()) {
                    StartElement startElement = event.asStartElement();
                    // Each known tag starts a new element with redraws locked and an empty key
                    // list to fill; an unknown tag leaves the current element in place.
                    if (startElement.getName().getLocalPart().equals("GAUGE")) {
                        newElement = new VEModelGauge();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("DIAL")) {
                        newElement = new VEModelDial();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("IMAGE")) {
                        newElement = new VEModelImage();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("PUSHBUTTON")) {
                        newElement = new VEModelPushButton();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("LABEL")) {
                        newElement = new VEModelExpressionLabel();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("METER")) {
                        newElement = new VEModelMeter();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("SLIDER")) {
                        newElement = new VEModelSlider();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    } else if (startElement.getName().getLocalPart().equals("THERMOMETER")) {
                        newElement = new VEModelThermometer();

                        // Disable child redraw events
                        newElement.setLockRedrawEvents(true);

                        // Get list of all properties
                        listProperties = new PropertiesArrayList();
                        newElement.getPropertyKeys(listProperties);
                    }

                    // Property tags are only read while an element is open; text before the first
                    // child tag is skipped.
                    if (newElement != null) {
                        parseKeyValue(eventReader, event, listProperties);
                    }
                }

                if (event.isEndElement()) {
                    EndElement endElement = event.asEndElement();
                    // Any of the known closing tags finishes the element; a closing tag with no
                    // matching open element would find newElement null.
                    if (endElement.getName().getLocalPart().equals("GAUGE") ||
                        endElement.getName().getLocalPart().equals("DIAL") ||
                        endElement.getName().getLocalPart().equals("IMAGE") ||
                        endElement.getName().getLocalPart().equals("PUSHBUTTON") ||
                        endElement.getName().getLocalPart().equals("LABEL") ||
                        endElement.getName().getLocalPart().equals("METER") ||
                        endElement.getName().getLocalPart().equals("SLIDER") ||
                        endElement.getName().getLocalPart().equals("THERMOMETER")) {
                        // Load properties in to the model
                        newElement.setPropertiesLoad(listProperties);

                        // Enable child redraw events
                        newElement.setLockRedrawEvents(false);

                        // Add this new element to the list of all child elements
                        dataElements.add(newElement);
                        // Cleared so that property tags after this element are not applied to it.
                        newElement = null;
                    }
                }
            }
        } catch (IOException e) {
            Activator.logException(e);
            // On a read error the partial list is dropped so run() reports failure and keeps the
            // current children.
            dataElements = null;
        } catch (XMLStreamException e) {
            Activator.logException(e);
            dataElements = null;
        }

        return dataElements;
    }

    /**
     * Parse the key/value pair in the xml file.<br>
     * @param eventReader    : reader
     * @param curEvent       : Current xml element
     * @param listProperties : List of properties of this child element
     */
    private void parseKeyValue(XMLEventReader eventReader, XMLEvent curEvent, List<PropertyPair> listProperties)
            throws XMLStreamException {

        XMLEvent event = curEvent;

        // The next event is read only on a match; for a multi-valued property each repeated tag
        // adds one more value instead of overwriting.
        for (PropertyPair prop : listProperties) {
            if (event.asStartElement().getName().getLocalPart().equals(prop.getPropertyName())) {
                event = eventReader.nextEvent();
                String value = "";
                if (event.isCharacters()) {
                    value = event.asCharacters().getData();
                }
                if (!prop.getSupportsMultipleValues()) {
                    prop.setPropertyValue(value);
                } else {
                    prop.addPropertyValue(value);
                }
                break;
            }
        }
    }
}
