/*
 * Reads the coverage state saved in the plug-in's state area back into a CoverageModel tree as a
 * background job. The constructor resolves the session's project name and the file path. run
 * checks that the file exists and calls loadModel, which walks the XML with a StAX event reader
 * and builds a project node holding binaries and address-range folders. Callers read the outcome
 * through getCoverageSourceModel and isCoverageEnabled once the job has finished. The model is
 * null when the file is missing or loading failed, and parse state lives in instance fields, so
 * attribute values carry from one element to the next.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;
import com.velrator.cdt.debug.coverage.view.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

@SuppressWarnings("restriction")

public class FileLoadWorkspaceJob extends Job
{	
	/**
	 * Element and attribute names of the saved XML, matched through a primary-strength Collator,
	 * so differences in case do not matter.
	 */
	private static final String TOOLBAR_BUTTON_STATES = "ToolbarButtonStates";
	private static final String BINARIES = "Binaries";
	private static final String BINARY = "Binary";
	private static final String FILE = "File";
	private static final String START_ADDRESS = "Start";
	private static final String END_ADDRESS = "End";
	private static final String RESULTS = "Results";
	private static final String STATUS = "Status";
	
	
	
	/**
	 * ADDRESS_NAME labels the folder node, while ADDRESS_RANGE serves both as the element name and
	 * as the attribute that holds the range text.
	 */
	private static final String ADDRESS_NAME = "Address Ranges";
	private static final String ADDRESS_RANGE = "Address";
	private static final String ADDRESSES = Messages.FileSaveJob_36;
	private static final String RANGE = "Range";
	
	private static final String LINECOUNT = "LineCount";
	private static final String HITCOUNT = "HitCount";
	
    /**
     * Absolute path of coverage.xml in the plug-in state location, fixed at construction and
     * written in portable form with forward slashes.
     */
    private String filePath;
    /**
     * Filled from the attributes of the ToolbarButtonStates element and keyed by attribute name;
     * only isCoverageEnabled reads it.
     */
    private HashMap<String, Boolean> toolbarButtonStates = new HashMap<String, Boolean>();
	/**
	 * Parse state shared across elements: each Binary or Address element overwrites only the
	 * attributes it carries, so a missing attribute keeps the value from the element read before
	 * it.
	 */
	CoverageModel project = null;
	CoverageModel binFolder = null;
	CoverageModel addFolder = null;
	String columnHeaderProject;
	String fName;
	int hitCount;
	int lineCount;
	String start, end;
	String binaries, addressRange;
	double columnHeaderResults;
	double columnHeaderAddResults;
	boolean columnHeaderStatus, columnHeaderAddStatus;
	/**
	 * Result handed to callers; it stays null until loadModel runs and is reset to null by run
	 * when loading failed.
	 */
	private CoverageModel coverageSourceModel;
	private String prjName;
	private Exception loadError;

    public FileLoadWorkspaceJob(CoverageSessionModel sessionModel)
    {
        super("loading"); //$NON-NLS-1$
		// The project name resolved here becomes the label of the project node built in loadModel.
		DsfSession session = DsfSession.getSession(sessionModel.getSessionID());
		prjName = DSFCoverageServicesManager.getInstance().getProjectName(session);
		filePath = CoveragePlugin.getStateLocation().addTrailingSeparator().append("coverage.xml").toPortableString(); //$NON-NLS-1$
    }

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// A missing file cancels the job rather than failing it, and coverageSourceModel keeps its
		// earlier value, which is null on a new job.
		if(CoverageUtils.isFileExist(filePath))
			loadModel(filePath);
		else
			return Status.CANCEL_STATUS;
		if (loadError != null) {
			// No model is handed on, so the session keeps its current data as with no saved file.
			coverageSourceModel = null;
			return new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, "Unable to load coverage data", loadError); //$NON-NLS-1$
		}
				
		return Status.OK_STATUS;
	}
	
	public void loadModel(String fileName)
	{
		// Each call starts from a fresh root and a cleared error, so a second load does not report
		// an earlier failure.
		coverageSourceModel = new CoverageModel();
		loadError = null;

		InputStream in = null;

		try {
			File file = new File(fileName);

			// If the file vanished after run checked it, the method returns an empty root and
			// records no error.
			if (file.exists()) {
				XMLInputFactory inputFactory = XMLInputFactory.newInstance();
				// do not resolve DTDs or external entities
				inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
				inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				in = new FileInputStream(fileName);
				
				XMLEventReader eventReader = inputFactory.createXMLEventReader(in);

				// With PRIMARY strength, compare returns 0 for strings that differ only in case or
				// accents, so "binary" matches "Binary".
				Collator jaCollator = Collator.getInstance(Locale.getDefault());
		        jaCollator.setStrength(Collator.PRIMARY);
				
		        
		        project = new CoverageModel(prjName,"project");
				while (eventReader.hasNext()) {
					XMLEvent event = eventReader.nextEvent();

					if (event.isStartElement()) {
						StartElement startElement = event.asStartElement();

						// If we have toolbar button states
						if (jaCollator.compare(startElement.getName().getLocalPart(),TOOLBAR_BUTTON_STATES) == 0) {
							Iterator<Attribute> attributes = startElement.getAttributes();
							while (attributes.hasNext()) {
								Attribute attribute = attributes.next();
								// new Boolean(String) gives true only for "true" in any case, so a
								// value such as "yes" stores false.
								toolbarButtonStates.put(attribute.getName().toString(), new Boolean(attribute.getValue()));
							}

						}
							// if we have Binary

						else if (jaCollator.compare(startElement.getName().getLocalPart(),BINARIES) == 0) {
					        // Each Binaries element starts a new folder under the project, and
					        // later Binary elements go into the most recent one, so a Binaries
					        // element must come before them.
					        binFolder = new CoverageModel("Binaries","binaries");
							project.add(binFolder);

						} else if (jaCollator.compare(startElement.getName().getLocalPart(),BINARY) == 0) {
							Iterator<Attribute> attributes = startElement.getAttributes();
							while (attributes.hasNext()) {
								Attribute attribute = attributes.next();
								// QName.toString gives the bare local name for attributes without
								// a namespace, and that is the text compared here.
								if (jaCollator.compare(attribute.getName().toString(),FILE) == 0) {
									fName = attribute.getValue();
								}
								else if (jaCollator.compare(attribute.getName().toString(),LINECOUNT) == 0) {
									lineCount = Integer.valueOf(attribute.getValue());
								}
								else if (jaCollator.compare(attribute.getName().toString(),HITCOUNT) == 0)
								{
					                hitCount = Integer.valueOf(attribute.getValue());
								}
								else if (jaCollator.compare(attribute.getName().toString(),RESULTS) == 0)
								{
									String results = attribute.getValue();
					                columnHeaderResults = Double.valueOf(results);
								}
								else if (jaCollator.compare(attribute.getName().toString(),STATUS) == 0)
								{
									String val = attribute.getValue();
								    // Only "true" in any case, for example "TRUE", sets the flag;
								    // any other text clears it.
								    if(jaCollator.compare(val,"true") == 0)
								    	columnHeaderAddStatus = true;
								    else
								    	columnHeaderAddStatus = false;
								}
								
							}

							// The node is built from the field values only after every attribute
							// of the element has been read.
							CoverageBinary cB = new CoverageBinary(fName, lineCount, hitCount, columnHeaderResults, columnHeaderAddStatus);
							binFolder.add(cB);
						}
						// if we have Addresses
						else if (jaCollator.compare(startElement.getName().getLocalPart(),"Addresses") == 0) {
					        addFolder = new CoverageModel(ADDRESS_NAME,"addresses");
							project.add(addFolder);

						} 
				        else if (jaCollator.compare(startElement.getName().getLocalPart(),ADDRESS_RANGE) == 0) {
						Iterator<Attribute> attributes = startElement.getAttributes();
						while (attributes.hasNext()) {
							Attribute attribute = attributes.next();
							if (jaCollator.compare(attribute.getName().toString(),ADDRESS_RANGE) == 0) {
								addressRange = attribute.getValue();
							}
							if (jaCollator.compare(attribute.getName().toString(),START_ADDRESS) == 0) {
								start = attribute.getValue();
							}
							if (jaCollator.compare(attribute.getName().toString(),END_ADDRESS) == 0) {
								end = attribute.getValue();
							} 
			    			else if (jaCollator.compare(attribute.getName().toString(),LINECOUNT) == 0) {
								lineCount = Integer.valueOf(attribute.getValue());
							}
							else if (jaCollator.compare(attribute.getName().toString(),HITCOUNT) == 0)
							{
				                hitCount = Integer.valueOf(attribute.getValue());
							}
							else if (jaCollator.compare(attribute.getName().toString(),RESULTS) == 0)
							{
				                // Results is parsed as a float and then widened, so "0.1" is
				                // stored as about 0.10000000149 rather than 0.1.
				                columnHeaderAddResults = (Float.valueOf(attribute.getValue())).floatValue();
							}
							else if (jaCollator.compare(attribute.getName().toString(),STATUS) == 0)
							{
							    String val = attribute.getValue();
							    if(jaCollator.compare(val,"true") == 0)
							    	columnHeaderAddStatus = true;
							    else
							    	columnHeaderAddStatus = false;
							}
							
						}
						
						CoverageAddressRange cA = new CoverageAddressRange(addressRange, start, end, lineCount, hitCount, columnHeaderAddResults, columnHeaderAddStatus);	
						addFolder.add(cA);
					}
				} 
				}
				// The project is attached only when getProjects() is non-empty; otherwise the
				// returned root stays an empty CoverageModel.
				if (!project.getProjects().isEmpty()) {
					coverageSourceModel.add(project);
				}
			}
		}
		catch (FileNotFoundException fNF) {
			fNF.printStackTrace();
			// The stored exception is what run turns into an ERROR status.
			loadError = fNF;
		} 
		catch (XMLStreamException xmlse) {
			xmlse.printStackTrace();
			loadError = xmlse;
		} 
		finally {
			// A failure while closing is ignored and does not change loadError.
			if (in != null)
			{
				try
				{
					in.close();
				} 
				catch (IOException e)
				{ }
			}
		}
	}

	public CoverageModel getCoverageSourceModel() {
		return coverageSourceModel;
	}
	public boolean isCoverageEnabled() {
		// Coverage counts as enabled only when ToolbarButtonStates carried an "enabled" attribute
		// that parsed to true; a missing attribute or an unloaded file gives false.
		Boolean enable = toolbarButtonStates.get("enabled");
		if (enable != null && enable) {
			return true;
		} else {
			return false;
		}

	}
}
