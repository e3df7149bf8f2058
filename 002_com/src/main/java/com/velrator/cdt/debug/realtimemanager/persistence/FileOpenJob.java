package com.velrator.cdt.debug.realtimemanager.persistence;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Background job that reads series settings from an XML file and adds them to the chart on the UI
 * thread.
 */
public class FileOpenJob extends Job {
	private String fileName;
	private List<ChartSeriesProperties> propertiesList;
	private RealtimeChartView chart;
	
	/**
	 * An inner class implementing the Runnable interface in order to add series.
	 */
	class AddSeries implements Runnable {
		public void run() {
			// Runs through syncExec because SWT widgets may be touched only on the display thread.
			chart.addSeries(propertiesList);
		}
	}
	
	/**
	 * The construction.
	 * 
	 * @param jobName The job's name.
	 * @param fileName The path of the loaded file.
	 * @param chart The chart view object.
	 */
	public FileOpenJob(String jobName, String fileName,
			RealtimeChartView chart) {
		super(jobName);
		this.fileName = fileName;
		this.chart = chart;
		this.propertiesList = new ArrayList<ChartSeriesProperties>();
	}
	
	/**
	 * The run method.
	 * 
	 * @param monitor The progress monitor.
	 * @return The status after executing this job.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// A missing file is not an error; the job reports OK without adding any series.
			if (isFileExist(fileName)) {
				loadData();
				// syncExec blocks this job until the series have been added.
				Display.getDefault().syncExec(new AddSeries());
			}
		} catch (IOException | XMLStreamException e) {
			RealtimeManagerPlugin.logException(e);
		}
		
		// Parse errors are only logged, so the job always returns OK.
		monitor.done();
		return Status.OK_STATUS;
    }
	
	/**
	 * Load the XML file into the chart series.
	 * 
	 * @throws IOException The file cannot be opened or closed.
	 * @throws XMLStreamException The format of the xml file is wrong.
	 */
	private void loadData() throws IOException, XMLStreamException {
		// Initial the XMLEventReader to read xml file
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
		// DTD and external entity support are turned off, so the reader does not resolve entities
		// or fetch external content.
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try (InputStream in = new FileInputStream(fileName)) {
			XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
			
			// Parse XML file, check that its format is correct
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if (!event.isStartElement()) {
					continue;
				}
				StartElement startElement = event.asStartElement();
				
				// The first start element must be RealtimeChartView; any other root ends the load
				// with nothing added.
				if("RealtimeChartView".equals(startElement.getName().
						getLocalPart()) == false) {
					return;
				} else {
					break;
				}
			}
			
			// Get property
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					StartElement startElement = event.asStartElement();
					if ("RealtimeChartView.ChartSeries".equals(
							startElement.getName().getLocalPart())) {
						parseElement(eventReader);
					}
				}		
			}
		}
	}
	
	/**
	 * Get property details from xml file.
	 * 
	 * @param eventReader The xml reader.
	 * @throws XMLStreamException The format of the xml file is wrong.
	 */
	private void parseElement(XMLEventReader eventReader) throws
			XMLStreamException {
		IProperty prop = null;
		XMLEvent xmlEvent = null;
		// Each series is filled into the property list supplied by the chart view for that series.
		ChartSeriesProperties propManager = chart.getPropertiesKeyList();
		List<String> checkedProperties = new ArrayList<String>();
		
		while (eventReader.hasNext()) {
			xmlEvent = eventReader.nextEvent();
			if (xmlEvent.isStartElement()) {
				prop = propManager.getProperty(xmlEvent.asStartElement()
						.getName().getLocalPart());
				
				// The event after a start tag is expected to be its text; a tag with no text gives
				// an empty value, and the default is kept.
				xmlEvent = eventReader.nextEvent();
				if (setPropertyData(prop, xmlEvent, checkedProperties) ==
						false) {
					// An unknown tag name or a bad value stops this series; the outer loop then
					// goes on with the events that follow.
					return; // this series is not loaded. 
				}
			}
			
			if (xmlEvent.isEndElement()) {
				if ("RealtimeChartView.ChartSeries".equals(xmlEvent.
						asEndElement().getName().getLocalPart())) {
					break; 
				}
			}
		}
		
		// check that all properties have good values
		if (checkedProperties.size() == propManager.size()) {
			propertiesList.add(propManager);
		}
	}
	
	/**
	 * Set data which read from XML file to a property.
	 * 
	 * @param prop The property.
	 * @param xmlEvent The XML event which contains the data need to set.
	 * @param checkedProperties The property array which are checked.
	 * @return true: setting data successfully. false: setting data is
	 * failed.
	 */
	private boolean setPropertyData(IProperty prop, XMLEvent xmlEvent,
			List<String> checkedProperties) {
		// Check the object is valid
		if (prop == null) {
			return false;
		}
		
		// Set data for the property
		boolean setResult = true;
		try {
			// Check that the a property is added or not
			if (checkedProperties.contains(prop.getPropertyName()) == true) {
				// A repeated tag is counted once and its later value is ignored.
				return true; 
			}else {
				checkedProperties.add(prop.getPropertyName());
			}
			
			// Get data from xml file
			String value = "";
			if (xmlEvent.isCharacters()) {
				value = xmlEvent.asCharacters().getData();
			}
			
			// Process data string
			value = value.replace("\n", "");
			value = value.replace("\t", "");
			// Values that are empty after stripping newlines and tabs, or that contain a space,
			// are left at their defaults but still count as checked.
			if (value.isEmpty() == false && value.contains(" ") == false) {
				prop.setPropertyValue(value);
				// The setters report a bad value by leaving it null, which rejects the whole
				// series.
				if (prop.getPropertyValue() == null) {
					setResult = false;
				}
			}
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
			setResult = false;
		}
		
		return setResult;
	}
	
	/**
	 * Check whether the file is exist or not.
	 * 
	 * @param fullPathName The path of file.
	 * @return true: The file is exist. false: The file is not found.
	 */
	private boolean isFileExist(String fullPathName) {
		File file = new File(fullPathName);
		if (file.exists()) {
			return true;
		}
		
		return false;
	}
}
