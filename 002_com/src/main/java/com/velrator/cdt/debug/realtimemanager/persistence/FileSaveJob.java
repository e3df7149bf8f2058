package com.velrator.cdt.debug.realtimemanager.persistence;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;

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
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background job that writes every chart series' properties to an XML file.
 */
public class FileSaveJob extends Job {
	private String fileName;
	private RealtimeChartView chart;
	private Exception saveError;
	
	/**
	 * The construction.
	 * 
	 * @param jobName The job's name.
	 * @param fileName The path of the saved file.
	 * @param chart The chart view object.
	 */
	public FileSaveJob(String jobName, String fileName,
			RealtimeChartView chart) {
		super(jobName);
		this.fileName = fileName;
		this.chart = chart;
	}
	
	/**
	 * The run method.
	 * 
	 * @param monitor The progress monitor.
	 * @return The status after executing this job.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		saveError = null;
		saveData();
		
		monitor.done();
		// Write errors are logged and reported as an error status.
		if (saveError != null) {
			return new Status(IStatus.ERROR,
					RealtimeManagerPlugin.class.getPackage().getName(),
					saveError.getMessage(), saveError);
		}
		return Status.OK_STATUS;
    }
	
	/**
	 * Save the chart series into the XML data file.
	 */
	private void saveData() {
		// Init output components
		XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			XMLEventWriter eventWriter = outputFactory.createXMLEventWriter(
					out);
			XMLEventFactory eventFactory = XMLEventFactory.newInstance();
			// A DTD event with the text "\n" is used to write a bare line break; createDTD writes
			// its text as it is.
			XMLEvent newLine = eventFactory.createDTD("\n");
			StartDocument startDocument = eventFactory.
					createStartDocument("UTF-8", "1.0");
			eventWriter.add(startDocument);
			eventWriter.add(newLine);
			
			// Create start node
			StartElement startElement = eventFactory.createStartElement("",
					"", "RealtimeChartView");
			eventWriter.add(startElement);
			eventWriter.add(newLine);
			
			// Get chart properties
			List<ChartSeriesProperties> propManagerList =
					chart.getSeriesPropertiesList();
			
			// Create xml entry
			for (ChartSeriesProperties propManager : propManagerList) {
				startElement = eventFactory.createStartElement("", "",
						"RealtimeChartView.ChartSeries");
				eventWriter.add(startElement);
				eventWriter.add(newLine);
				
				for (IProperty prop : propManager) {
					createXmlEntry(eventWriter, prop.getPropertyName(),
							prop.toString());
				}
				
				EndElement endElement = eventFactory.createEndElement
						("", "", "RealtimeChartView.ChartSeries");
				eventWriter.add(endElement);
				eventWriter.add(newLine);
			}
			
			// Create end node
			EndElement endElement = eventFactory.createEndElement
					("", "", "RealtimeChartView");
			eventWriter.add(endElement);
			eventWriter.add(newLine);

			EndDocument ed = eventFactory.createEndDocument();
			eventWriter.add(ed);
			
			eventWriter.flush();
			// close() does not close the stream; the try-with-resources block closes it.
			eventWriter.close();
		} catch (XMLStreamException | IOException e) {
			RealtimeManagerPlugin.logException(e);
			saveError = e;
		}
		
		if (chart != null) {
			// The chart's series list is cleared after every save attempt, even one that failed.
			chart.clearSeriesList();
		}
	}
	
	/**
	 * Create an xml file's entry.
	 * 
	 * @param eventWriter The object which takes xml entries.
	 * @param key The element name.
	 * @param value The element text.
	 * @throws XMLStreamException When adding a key and value to eventWriter.
	 */
	private void createXmlEntry(XMLEventWriter eventWriter, String key,
			String value) throws XMLStreamException {
		// Init XML component.	
		XMLEventFactory eventFactory = XMLEventFactory.newInstance();
		XMLEvent newLine = eventFactory.createDTD("\n");
		// The tab and the newline are written around each entry only for layout; the reader strips
		// them from the values.
		XMLEvent tab = eventFactory.createDTD("\t");
		
		// Create XML entry
		StartElement sElement = eventFactory.
				createStartElement("", "", key);
		eventWriter.add(tab);
		eventWriter.add(sElement);
		
		Characters characters = eventFactory.
				createCharacters(value);
		eventWriter.add(characters);
		
		EndElement eElement = eventFactory.createEndElement("", "", key);
		eventWriter.add(eElement);		
		eventWriter.add(newLine);
	}
}
