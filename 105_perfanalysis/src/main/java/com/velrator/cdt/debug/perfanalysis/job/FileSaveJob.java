/*
 * Writes the timers that the controller holds for one view model into an XML file, in the element
 * and attribute layout that FileOpenJob reads. Each timer becomes a Timer element whose attributes
 * carry its settings. Each of its run results becomes an empty Timer_Result child holding the core
 * ID, measurement number, counts and frequency. Write failures are logged and kept in a status
 * field, which run returns.
 */
package com.velrator.cdt.debug.perfanalysis.job;

import com.velrator.cdt.debug.perfanalysis.Activator;
import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.model.ICoreTimerResult;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class FileSaveJob extends Job {

	/**
	 * Names written to the file; they are the same ones FileOpenJob matches when loading.
	 */
	private static final String TIMER = "Timer";
	private static final String TIMER_RESULT = "Timer_Result";
	private static final String TIMER_ID = "Timer_ID";
	private static final String CORE_ID = "Core_ID";
	private static final String TIMER_TYPE = "Timer_Type";
	private static final String BRK_ON_OFLOW = "Break_On_OverFlow";
	private static final String WRP_ON_OFLOW = "Wrap_On_OverFlow";
	private static final String RUN_ONCE_ONLY = "Run_Once_Only";
	private static final String RESET_TIMER = "Reset_Timer";
	private static final String PASS_COUNT = "Pass_Count";
	private static final String TOTAL = "Total";
	private static final String MAX = "Max";
	private static final String MIN = "Min";
	/** The Frequency attribute. */
	private static final String FREQUENCY = "Frequency";
	/** The Measurement number attribute. */
	private static final String MEASUREMENT_NUMBER = "Measurement_Number";

	private String fileName;
	private PerfAnalysisViewModel perfAnalysisViewModel;
	/**
	 * Outcome of the last save: reset to OK at each run and replaced by an ERROR status if writing
	 * fails.
	 */
	private IStatus saveStatus = Status.OK_STATUS;

	public FileSaveJob(String name, PerfAnalysisViewModel perfAnalysisViewModel, String fileName) {
		super(name);
		this.perfAnalysisViewModel = perfAnalysisViewModel;
		this.fileName = fileName;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		saveStatus = Status.OK_STATUS;
		savePerfAnalysisResults();
		return saveStatus;
	}

	private void savePerfAnalysisResults() {
		XMLOutputFactory output = XMLOutputFactory.newInstance();
		// The file is created or truncated before anything is written, and try-with-resources
		// closes the stream on both success and failure.
		try (FileOutputStream out = new FileOutputStream(fileName);) {

			XMLEventWriter writer = output.createXMLEventWriter(out);
			XMLEventFactory xmlEventFactory = XMLEventFactory.newInstance();
			final String lineSeperator = "\n"; //$NON-NLS-1$
			xmlEventFactory.createDTD(lineSeperator);
			StartDocument startDocument = xmlEventFactory.createStartDocument("UTF-8", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			writer.add(startDocument);

			// create config open tag
			StartElement openConfig = xmlEventFactory.createStartElement("", "", "config"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			writer.add(openConfig);

			// add timers
			for (int timerIndex = 0; timerIndex < PerfAnalysisController.getInstance()
					.getTimers(perfAnalysisViewModel).size(); timerIndex++) {
				TimerDetailsNode timerNode = PerfAnalysisController.getInstance()
						.getTimers(perfAnalysisViewModel).get(timerIndex);

				// The Timer element carries ID, break and wrap on overflow, type, run once and
				// reset before run; a core ID is written only on its results.
				List<Attribute> timerNodeAttributeList = new ArrayList<Attribute>();
				Attribute name = xmlEventFactory.createAttribute(TIMER_ID, timerNode.getTimerDetails().getTimerID());
				timerNodeAttributeList.add(name);
				Attribute brkOnOFlow = xmlEventFactory.createAttribute(BRK_ON_OFLOW,
						Boolean.toString(timerNode.getTimerDetails().isBrkOnOFlow()));
				timerNodeAttributeList.add(brkOnOFlow);

				Attribute timerType = xmlEventFactory.createAttribute(TIMER_TYPE,
						timerNode.getTimerDetails().getTimerType().toString());
				timerNodeAttributeList.add(timerType);

				Attribute wrpOnOFlow = xmlEventFactory.createAttribute(WRP_ON_OFLOW,
						Boolean.toString(timerNode.getTimerDetails().isWrpOnOFlow()));
				timerNodeAttributeList.add(wrpOnOFlow);

				Attribute runOnceOnly = xmlEventFactory.createAttribute(RUN_ONCE_ONLY,
						Boolean.toString(timerNode.getTimerDetails().isRunOnceOnly()));
				timerNodeAttributeList.add(runOnceOnly);

				Attribute resetTimer = xmlEventFactory.createAttribute(RESET_TIMER,
						Boolean.toString(timerNode.isResetBeforeRun()));
				timerNodeAttributeList.add(resetTimer);

				List<Namespace> timerNSList = new ArrayList<Namespace>();
				StartElement timerDetailsStartElement = xmlEventFactory.createStartElement("", "", TIMER,
						timerNodeAttributeList.iterator(), timerNSList.iterator());
				writer.add(timerDetailsStartElement);

				// A null result list gives an empty Timer element; otherwise each result becomes a
				// Timer_Result child with no content.
				if (timerNode.getTimerResults() != null) {
					for (ICoreTimerResult timerResult : timerNode.getTimerResults()) {

						List<Namespace> timerResultNSList = new ArrayList<Namespace>();
						List<Attribute> timerResultAttributeList = new ArrayList<Attribute>();

						// Numbers are written with String.valueOf; for example, a pass count of 42
						// becomes "42", which FileOpenJob reads back with Long.valueOf.
						Attribute coreId = xmlEventFactory.createAttribute(CORE_ID, timerResult.getCoreId());
						timerResultAttributeList.add(coreId);
						Attribute measurementNo = xmlEventFactory.createAttribute(MEASUREMENT_NUMBER,
								String.valueOf(timerResult.getMeasurementNo()));
						timerResultAttributeList.add(measurementNo);
						Attribute passCount = xmlEventFactory.createAttribute(PASS_COUNT,
								String.valueOf(timerResult.getPassCount()));
						timerResultAttributeList.add(passCount);
						Attribute total = xmlEventFactory.createAttribute(TOTAL,
								String.valueOf(timerResult.getTotalCount()));
						timerResultAttributeList.add(total);
						Attribute max = xmlEventFactory.createAttribute(MAX,
								String.valueOf(timerResult.getMaxCount()));
						timerResultAttributeList.add(max);
						Attribute min = xmlEventFactory.createAttribute(MIN,
								String.valueOf(timerResult.getMinCount()));
						timerResultAttributeList.add(min);
						Attribute clockUnit = xmlEventFactory.createAttribute(FREQUENCY,
								String.valueOf(timerResult.getFreq()));
						timerResultAttributeList.add(clockUnit);

						StartElement timerResultStartElement = xmlEventFactory.createStartElement("", "", TIMER_RESULT,
								timerResultAttributeList.iterator(), timerResultNSList.iterator());
						writer.add(timerResultStartElement);

						EndElement timerResultEndElement = xmlEventFactory.createEndElement("", "", TIMER_RESULT);
						writer.add(timerResultEndElement);
					}
				}

				EndElement timerDetailsendElement = xmlEventFactory.createEndElement("", "", TIMER);
				writer.add(timerDetailsendElement);
			}

			EndDocument ed = xmlEventFactory.createEndDocument();
			writer.add(ed);
			// Flushing and closing the writer pushes any buffered events to the stream before
			// try-with-resources closes the file.
			writer.flush();
			writer.close();

		} catch (XMLStreamException | IOException e) {
			Activator.logError(e.getMessage(), e);
			// String.valueOf turns a null exception message into the text "null", so the status
			// always has a message.
			saveStatus = new Status(IStatus.ERROR, Activator.PLUGIN_ID, String.valueOf(e.getMessage()), e);
		}
	}
}
