/*
 * Loads a coverage XML file chosen by the caller into a fresh CoverageModel tree and passes it to
 * the CoverageController for one view. loadModel builds a fixed project node with Binaries and
 * Address Ranges folders. It adds a CoverageBinary for each Binary element after asking the DSF
 * session for that binary's line map, and a CoverageAddressRange for each Address element. Each
 * Function element is attached to the binary read before it. Unless reading the file or the XML
 * failed, run then posts the root and the loaded flag to the UI thread.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageFunction;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class FileOpenJob extends Job implements Common
{
	/**
	 * The path to read, and the view whose session and controller state receive the result.
	 */
	private String fileName;
	private CoverageViewModel viewModel;

	CoverageModel project = null;
	CoverageModel binFolder = null;
	CoverageModel addFolder = null;

	String columnHeaderProject;
	String projectName;
	String fName;
	int hitCount;
	int lineCount;
	String start, end;
	String binaries, addressRange;
	double columnHeaderResults;
	double columnHeaderAddResults;
	/**
	 * Boxed, so it stays null until the first Status attribute is read, and later binaries keep
	 * the last value read.
	 */
	Boolean columnHeaderStatus;
	boolean columnHeaderAddStatus;
	/**
	 * Root built by loadModel and handed to the controller in run.
	 */
	private CoverageModel root;
	private Exception loadError;

	public FileOpenJob(String name, String fileName, CoverageViewModel viewModel)
	{
		super(name);
		this.fileName = fileName;
		this.viewModel = viewModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// loadModel runs on the job thread and blocks on one DSF query for each binary.
		loadModel(fileName);
		if (loadError != null)
		{
			return new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, loadError.getMessage(),
					loadError);
		}
		// Controller updates go through Display.asyncExec so they run on the UI thread after the
		// job has returned; the root is set before the loaded flag.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				CoverageController.getInstance().setSourceCoverageRoot(viewModel, root);
				CoverageController.getInstance().setCoverageDataLoaded(viewModel, true);
			}
		});

		return Status.OK_STATUS;
	}

	public void loadModel(final String fileName)
	{
		// Each call starts from a fresh root and a cleared error.
		root = new CoverageModel();
		loadError = null;

		InputStream in = null;
		CoverageBinary cB = null;
		CoverageAddressRange cA = null;

		try
		{

			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// do not resolve DTDs or external entities
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			in = new FileInputStream(fileName);
			XMLEventReader eventReader = inputFactory.createXMLEventReader(in);

			// The folders are created before parsing, so they exist even for a file with no
			// entries, and Binary and Address elements need no container elements.
			project = new CoverageModel("", "project"); // project node
			root.add(project);

			binFolder = new CoverageModel("Binaries", "binaries"); // binaries
																	// folder
			project.add(binFolder);

			addFolder = new CoverageModel("Address Ranges", "addresses"); // address
																			// range
																			// folder
			project.add(addFolder);

			while (eventReader.hasNext())
			{
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement())
				{
					StartElement startElement = event.asStartElement();

					// If we have a binary

					if ((event.asStartElement()).getName().getLocalPart().equalsIgnoreCase("Binary"))
					{
						Iterator<Attribute> attributes = startElement.getAttributes();
						while (attributes.hasNext())
						{
							Attribute attribute = attributes.next();
							if (attribute.getName().toString().equalsIgnoreCase("File"))
							{
								fName = attribute.getValue();
							}
							if (attribute.getName().toString().equalsIgnoreCase("LineCount"))
							{
								lineCount = Integer.valueOf(attribute.getValue());
							}
							if (attribute.getName().toString().equalsIgnoreCase("HitCount"))
							{
								hitCount = Integer.valueOf(attribute.getValue());
							}
							if (attribute.getName().toString().equalsIgnoreCase("Results"))
							{
								columnHeaderResults = Double.valueOf(attribute.getValue());
							}
							if (attribute.getName().toString().equalsIgnoreCase("Status"))
							{
								columnHeaderStatus = Boolean.valueOf(attribute.getValue());
							}
						}
						// Built from the field values once every attribute of the element has been
						// read.
						cB = new CoverageBinary(fName, lineCount, hitCount, columnHeaderResults, columnHeaderStatus);

						// The anonymous Query needs an effectively final reference to the binary.
						final CoverageBinary tmp = cB;
						// query the DSF session for the binary's line map
						final CoverageSessionModel sessionModel = CoverageController.getInstance()
								.getSessionModel(viewModel);
						Query<Boolean> query = new Query<Boolean>()
						{
							protected void execute(DataRequestMonitor<Boolean> rm)
							{
								DSFCoverageServicesManager.getInstance().listLinesInActiveFile(
										tmp,	sessionModel.getDSFSession(), rm);
							}
						};
						// The query runs on the session's DSF executor while get() blocks this
						// thread for the result; a null result leaves setMapComplete uncalled.
						sessionModel.getExecutor().execute(query);
						Boolean isSet = query.get();
						if (isSet != null)
						{
							cB.setMapComplete(isSet);
						}

						// The binary is added after its query completes, so binFolder children
						// follow file order.
						binFolder.add(cB);
					}
					else if ((event.asStartElement()).getName().getLocalPart().equalsIgnoreCase("Address"))
					{
						Iterator<Attribute> attributes = startElement.getAttributes();
						while (attributes.hasNext())
						{
							Attribute attribute = attributes.next();
							if (attribute.getName().toString().equalsIgnoreCase("Range"))
							{
								addressRange = attribute.getValue();
							}
							if (attribute.getName().toString().equalsIgnoreCase("Start"))
							{
								start = attribute.getValue();
							}
							if (attribute.getName().toString().equalsIgnoreCase("End"))
							{
								end = attribute.getValue();
							}
							if (attribute.getName().toString().equalsIgnoreCase("LineCount"))
							{
								lineCount = Integer.valueOf(attribute.getValue());
							}
							if (attribute.getName().toString().equalsIgnoreCase("HitCount"))
							{
								hitCount = Integer.valueOf(attribute.getValue());
							}
							if (attribute.getName().toString().equalsIgnoreCase("Results"))
							{
								// Parsed as a float and then widened, so "0.1" becomes about
								// 0.10000000149.
								columnHeaderAddResults = (Float.valueOf(attribute.getValue())).floatValue();
							}
							if (attribute.getName().toString().equalsIgnoreCase("Status"))
							{
								columnHeaderAddStatus = Boolean.valueOf(attribute.getValue());
							}
						}
						cA = new CoverageAddressRange(addressRange, start, end, lineCount, hitCount,
								columnHeaderAddResults, columnHeaderAddStatus);
						addFolder.add(cA);
					}
					else if ((event.asStartElement()).getName().getLocalPart().equalsIgnoreCase("Function"))
					{
						// functions belong to the most recently read binary
						CoverageFunction function = loadCoverageFunction(startElement, cB);
						// cB is still null before the first Binary, so loadCoverageFunction
						// returns null and such a Function is dropped.
						if (function != null)
						{
							cB.getFunctions().add(function);
						}
					}
				}
			}
		}
		catch (FileNotFoundException fNF)
		{
			fNF.printStackTrace();
			// Only file and XML errors reach run, which turns them into an ERROR status.
			loadError = fNF;
		}
		catch (XMLStreamException xmlse)
		{
			xmlse.printStackTrace();
			loadError = xmlse;
		}
		catch (Exception e1)
		{
			// Other exceptions, such as a malformed number in an attribute or a failed query, are
			// only logged; loadError stays null, so run still publishes the root built up to that
			// point.
			CoveragePlugin.logException(e1);
		}
		finally
		{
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

	/**
	 * Reads the attributes into the shared fields, so a Function without LineCount takes the count
	 * of the element read before it, and fName then holds the function's name. The function takes
	 * its parent's enabled state, and it is null when either argument is null.
	 */
	private CoverageFunction loadCoverageFunction(StartElement element, CoverageBinary parent)
	{
		if ((element != null) && (parent != null))
		{
			Iterator<Attribute> attributes = element.getAttributes();
			while (attributes.hasNext())
			{
				Attribute attribute = attributes.next();
				if (attribute.getName().toString().equalsIgnoreCase("Name"))
				{
					fName = attribute.getValue();
				}
				if (attribute.getName().toString().equalsIgnoreCase("Start"))
				{
					start = attribute.getValue();
				}
				if (attribute.getName().toString().equalsIgnoreCase("End"))
				{
					end = attribute.getValue();
				}
				if (attribute.getName().toString().equalsIgnoreCase("LineCount"))
				{
					lineCount = Integer.valueOf(attribute.getValue());
				}
				if (attribute.getName().toString().equalsIgnoreCase("HitCount"))
				{
					hitCount = Integer.valueOf(attribute.getValue());
				}
				if (attribute.getName().toString().equalsIgnoreCase("Results"))
				{
					columnHeaderResults = Double.valueOf(attribute.getValue());
				}
			}
			CoverageFunction retVal = new CoverageFunction(fName, start, end, parent.getIsEnabled());
			retVal.setHitCount(hitCount);
			retVal.setTotalLine(lineCount);
			retVal.setColumnHeaderResults(columnHeaderResults);

			return retVal;
		}
		return null;
	}
}
