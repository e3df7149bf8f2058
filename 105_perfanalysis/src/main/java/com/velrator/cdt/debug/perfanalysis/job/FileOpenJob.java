/*
 * Reads a timer file in XML and replaces the contents of the loaded-data model with the timers it
 * holds, then refreshes the loaded-data viewer in the view. The parser is a StAX event loop that
 * keeps one current timer node and one current run result. A Timer start tag creates a node and
 * fills its settings from the tag's attributes, and each Timer_Result start tag creates a result
 * from its attributes. The end of a Timer_Result appends that result to the node, and the end of a
 * Timer adds the node to the returned list. Opening and XML errors are stored in a field, and run
 * turns them into the job's status.
 */
package com.velrator.cdt.debug.perfanalysis.job;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.TimerResult;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisPlugin;
import com.velrator.cdt.debug.perfanalysis.model.CoreTimerResult;
import com.velrator.cdt.debug.perfanalysis.model.LoadedDataPerfAnalysisModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;
import com.velrator.cdt.debug.perfanalysis.views.PerfAnalysisView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class FileOpenJob extends Job {

	/**
	 * Element and attribute names looked for in the file; the Timer and Timer_Result names and
	 * their attributes match those FileSaveJob writes.
	 */
	private static final String COLUMN_HEADER = "Column_Header";
	private static final String TIMER = "Timer";
	private static final String TIMER_RESULT = "Timer_Result";
	private static final String TIMER_ID = "Timer_ID";
	private static final String TIMER_TYPE = "Timer_Type";
	private static final String BRK_ON_OFLOW = "Break_On_OverFlow";
	private static final String WRP_ON_OFLOW = "Wrap_On_OverFlow";
	private static final String RUN_ONCE_ONLY = "Run_Once_Only";
	private static final String RESET_TIMER = "Reset_Timer";
	private static final String CORE_ID = "Core_ID";
	private static final String PASS_COUNT = "Pass_Count";
	private static final String TOTAL = "Total";
	private static final String MAX = "Max";
	private static final String MIN = "Min";
	/** The Frequency attribute. */
	private static final String FREQUENCY = "Frequency";
	/** The Measurement number attribute. */
	private static final String MEASUREMENT_NUMBER = "Measurement_Number";

	private String fileName;
	private PerfAnalysisView perfAnalysisView;
	/**
	 * Set by loadPerfAnalysisData when opening or parsing fails and read afterwards by run to
	 * build the returned status; reset at the start of each load.
	 */
	private Exception loadError;

	public FileOpenJob(String name, String fileName, PerfAnalysisView perfAnalysisView) {
		super(name);
		this.fileName = fileName;
		this.perfAnalysisView = perfAnalysisView;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// The model is cleared before parsing, so a failed load leaves only the timers completed
		// before the failure, or none if the file could not be opened.
		LoadedDataPerfAnalysisModel.getInstance().removeTimers();
		List<TimerDetailsNode> timerNodes = loadPerfAnalysisData(fileName);
		// Load the timers from file to the model
		for (TimerDetailsNode timer : timerNodes) {
			LoadedDataPerfAnalysisModel.getInstance().addTimer(timer);
		}
		// The job runs off the UI thread, so the viewer refresh is posted to the viewer's display;
		// it is posted even when loading failed.
		perfAnalysisView.getLoadedPerfAnalysisViewer().getControl().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				perfAnalysisView.refreshLoadedDataTreeViewer();
			}
		});
		if (loadError != null) {
			// An opening or XML error becomes an ERROR status carrying that exception, while the
			// timers parsed before it stay in the model.
			return new Status(IStatus.ERROR, PerfAnalysisPlugin.PLUGIN_ID, loadError.getMessage(), loadError);
		}
		return Status.OK_STATUS;
	}

	public List<TimerDetailsNode> loadPerfAnalysisData(String fileName) {

		final List<TimerDetailsNode> timerDetailsNodes = new ArrayList<TimerDetailsNode>();
		loadError = null;

		InputStream fiStream = null;
		try {
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// DTD processing and external entities are switched off, so only the file's own
			// content is parsed.
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			fiStream = new FileInputStream(fileName);

			XMLEventReader eventReader = inputFactory.createXMLEventReader(fiStream);
			// Current timer and current run result; they carry state from a start tag across later
			// events to its end tag.
			TimerDetailsNode timerDetailsNode = null;
			CoreTimerResult timerResult = null;

			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				// first, check if this is the start element for our value tag
				if (event.isStartElement()) {
					final StartElement startElement = event.asStartElement();
					// A Timer start tag begins a new node with fresh details and an empty result
					// list, which its attributes then fill.
					if (TIMER.equals(startElement.getName().getLocalPart())) {
						timerDetailsNode = new TimerDetailsNode();
						timerDetailsNode.initialiseTimerDetails();
						timerDetailsNode.initialiseTimerRunResults();
						@SuppressWarnings("unchecked")
						final Iterator<Attribute> attributes = startElement.getAttributes();
						while (attributes.hasNext()) {
							Attribute attribute = attributes.next();
							// Attributes are matched by name prefix and unknown names are skipped;
							// Boolean.valueOf gives false for any text other than "true" (ignoring
							// case), while TimerType.valueOf throws on an unknown name, which is
							// not caught here.
							if (attribute.getName().toString().startsWith(TIMER_ID)) {
								timerDetailsNode.getTimerDetails().setTimerID(attribute.getValue());
							} else if (attribute.getName().toString().startsWith(CORE_ID)) {
								timerDetailsNode.setCoreId(attribute.getValue());
							} else if (attribute.getName().toString().startsWith(TIMER_TYPE)) {
								timerDetailsNode.getTimerDetails()
										.setTimerType(ITimerDetails.TimerType.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(BRK_ON_OFLOW)) {
								timerDetailsNode.getTimerDetails().setBrkOnOFlow(Boolean.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(WRP_ON_OFLOW)) {
								timerDetailsNode.getTimerDetails().setWrpOnOFlow(Boolean.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(RUN_ONCE_ONLY)) {
								timerDetailsNode.getTimerDetails().setRunOnceOnly(Boolean.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(RESET_TIMER)) {
								timerDetailsNode.setResetBeforeRun(Boolean.valueOf(attribute.getValue()));
							}

						}
					}
					if (TIMER_RESULT.equals(startElement.getName().getLocalPart())) {
						// Each result starts with an empty core ID and zero counts, so attributes
						// absent from the file keep those defaults.
						timerResult = new CoreTimerResult("", new TimerResult(0, false, 0L, 0L, 0L, 0L, 0L)); //$NON-NLS-1$
						@SuppressWarnings("unchecked")
						final Iterator<Attribute> attributes = startElement.getAttributes();
						while (attributes.hasNext()) {
							Attribute attribute = attributes.next();
							if (attribute.getName().toString().startsWith(CORE_ID)) {
								timerResult.setCoreId(attribute.getValue());
							} else if (attribute.getName().toString().startsWith(MEASUREMENT_NUMBER)) {
								// Integer.valueOf and Long.valueOf throw NumberFormatException on
								// non-numeric text; it is not caught here and ends the load.
								timerResult.setMeasurementNo(Integer.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(PASS_COUNT)) {
								timerResult.setPassCount(Long.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(TOTAL)) {
								timerResult.setTotalCount(Long.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(MAX)) {
								timerResult.setMaxCount(Long.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(MIN)) {
								timerResult.setMinCount(Long.valueOf(attribute.getValue()));
							} else if (attribute.getName().toString().startsWith(FREQUENCY)) {
								timerResult.setFreq(Long.valueOf(attribute.getValue()));
							}
						}
					}

				}
				// A finished run result is appended to the current timer
				if (event.isEndElement()) {
					EndElement endElement = event.asEndElement();
					// The finished result is appended to the current timer; both branches append
					// at the end, since for an empty list the index 0 equals its size.
					if (TIMER_RESULT.equals(endElement.getName().getLocalPart())) {
						if (!timerDetailsNode.getTimerResults().isEmpty()) {
							timerDetailsNode.addRunResult(timerDetailsNode.getTimerResults().size(), timerResult);
						} else {
							timerDetailsNode.addRunResult(0, timerResult);
						}

					}
				}
				if (event.isEndElement()) {
					EndElement endElement = event.asEndElement();
					// Only a closed Timer tag adds its node, so a timer cut off by a parse error
					// is not returned.
					if (TIMER.equals(endElement.getName().getLocalPart())) {
						timerDetailsNodes.add(timerDetailsNode);
					}
				}
			}
		} catch (final FileNotFoundException e) {
			// Errors are kept in loadError instead of being thrown, so the caller still gets the
			// timers completed before the failure.
			e.printStackTrace();
			loadError = e;
		} catch (final XMLStreamException e) {
			e.printStackTrace();
			loadError = e;
		} finally {
			if (fiStream != null) {
				try {
					fiStream.close();
				} catch (final IOException e) {
					// Nothing we can or should do
				}

			}
		}
		return timerDetailsNodes;
	}

}
