/*
 * Restores saved acquisition settings from an XML file into an existing model while holding the
 * model's file lock. run checks that the file exists, then calls load, which first checks the root
 * element and version and then maps each known child element to one model setter. Elements missing
 * from the file leave the model's current values alone, and unknown element names are skipped. Any
 * exception, whether from parsing, the version check, an unknown enum name or a bad number, stops
 * the load; the model's initData is then called and the controller is told. load is static, so it
 * can also be called without running the job.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import static com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel.*;

import com.velrator.cdt.debug.adm.ITraceData.SoftTraceFromLPDEnable;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceModeFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceOutputFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceType;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceTypesFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.TraceCapacity;
import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceSrc;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampDivider;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampEnable;
import com.velrator.cdt.debug.adm.ITraceData.TraceType;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel.TraceTimestampDisplayMode;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the acquisition settings saved by {@link TraceAcquisitionSaveJob} into the model: a root
 * element with the version attribute, one child element per setting holding the enum name (or the
 * number / boolean), and the list settings as child elements of their list element. A missing
 * file leaves the defaults; a file that cannot be read is reported through the controller, which
 * offers to delete it.
 */
public class TraceAcquisitionLoadJob extends Job {

	/**
	 * Updated in place; the job creates no model of its own.
	 */
	private final TraceAcquisitionModel acquisitionModel;
	private final IPath filePath;

	public TraceAcquisitionLoadJob(TraceAcquisitionModel acquisitionModel, IPath filePath) {
		super("Loading trace acquisition settings"); //$NON-NLS-1$
		this.acquisitionModel = acquisitionModel;
		this.filePath = filePath;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// With no file, the job returns OK at once and the model keeps the values it already has.
		File file = filePath.toFile();
		if (!file.exists()) {
			return Status.OK_STATUS;
		}
		// The save job locks the same object, so a load cannot read a file while that job is
		// writing it.
		synchronized (acquisitionModel.getFileLock()) {
			try {
				load(file, acquisitionModel);
			} catch (Exception e) {
				TracePlugin.logError(e.getMessage(), e);
				acquisitionModel.initData();
				TraceController.getInstance().handleAcquisitionLoadingFailed(acquisitionModel);
			}
		}
		// The result is OK even after a failure, because the failure reaches the user through the
		// controller and not through the job status.
		return Status.OK_STATUS;
	}

	/**
	 * Reads the settings file into the model.
	 * @throws Exception when the file is not a settings file of a known version or holds an unknown value
	 */
	static void load(File file, TraceAcquisitionModel model) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this parser feature set, a file that contains any DOCTYPE declaration makes parse
		// throw, which run then handles as a failed load.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		Document doc = factory.newDocumentBuilder().parse(file);
		Element root = doc.getDocumentElement();
		// The root element must carry the save job's name and the exact version the save job
		// writes. A file with version "2.0" throws here, before any setting is applied.
		if (!TraceAcquisitionSaveJob.ROOT_ELEMENT.equals(root.getNodeName())
				|| !VERSION_1_0.equals(root.getAttribute(VERSION_XML))) {
			throw new IllegalArgumentException("Unknown trace acquisition settings format: " + file); //$NON-NLS-1$
		}
		// Only the root's direct children are read; the whitespace text between elements is
		// dropped by the node-type check below.
		NodeList settings = root.getChildNodes();
		for (int i = 0; i < settings.getLength(); i++) {
			Node node = settings.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// For the two list elements this text joins the text of all their children and is not
			// used; those cases read the children instead.
			String value = node.getTextContent().trim();
			switch (node.getNodeName()) {
			case TRACE_MODE_XML_NAME:
				// valueOf throws IllegalArgumentException for any text that is not a declared
				// constant name, including empty text, and that aborts the whole load.
				model.setTraceMode(TraceMode.valueOf(value));
				break;
			case TRACE_OUTPUT_XML_NAME:
				model.setTraceOutput(TraceOutput.valueOf(value));
				break;
			case TRACE_TYPE_XML_NAME:
				model.setTraceType(TraceType.valueOf(value));
				break;
			case TRACE_CAPACITY_XML_NAME:
				model.setTraceCapacity(TraceCapacity.valueOf(value));
				break;
			case TRACE_TIMESTAMP_XML_NAME:
				model.setTraceTimestampDivider(TraceTimestampDivider.valueOf(value));
				break;
			case TRACE_TIMESTAMPENABLE_XML_NAME:
				model.setTraceTimestampEnable(TraceTimestampEnable.valueOf(value));
				break;
			case TRACE_TIMESTAMPDISPLAY_XML_NAME:
				model.setTraceTimestampDisplayMode(TraceTimestampDisplayMode.valueOf(value));
				break;
			case TRACE_SRC_XML_NAME:
				model.setTraceSrc(TraceSrc.valueOf(value));
				break;
			// The list is rebuilt from the children in document order. An empty list element
			// replaces the model's list with an empty one.
			case TRACE_SOFT_TRACE_TYPES_XML_NAME: {
				List<SoftTraceType> types = new ArrayList<SoftTraceType>();
				for (String type : childValues(node, TRACE_SOFT_TRACE_TYPE_XML_NAME)) {
					types.add(SoftTraceType.valueOf(type));
				}
				model.setSoftTraceTypes(types);
				break;
			}
			case TRACE_START_ADDRESS_HAS_PREFIX_XML_NAME:
				// parseBoolean never fails; any text other than "true", in any letter case, gives
				// false.
				model.setStartAddressHasPrefix(Boolean.parseBoolean(value));
				break;
			case TRACE_START_ADDRESS_XML_NAME:
				// The save job writes the address in decimal, e.g. "4096". Text that is not a
				// decimal integer throws NumberFormatException.
				model.setStartAddress(new BigInteger(value));
				break;
			case TRACE_END_ADDRESS_HAS_PREFIX_XML_NAME:
				model.setEndAddressHasPrefix(Boolean.parseBoolean(value));
				break;
			case TRACE_END_ADDRESS_XML_NAME:
				model.setEndAddress(new BigInteger(value));
				break;
			case TRACE_SOFT_TRACE_LPD_ENABLE_NAME:
				model.setSoftTraceFromLPDEnable(SoftTraceFromLPDEnable.valueOf(value));
				break;
			case TRACE_SOFT_TRACE_MODE_LPD_NAME:
				model.setSoftTraceModeFromLPD(SoftTraceModeFromLPD.valueOf(value));
				break;
			case TRACE_SOFT_TRACE_OUTPUT_LPD_NAME:
				model.setSoftTraceOutputFromLPD(SoftTraceOutputFromLPD.valueOf(value));
				break;
			case TRACE_SOFT_TRACE_TYPES_LPD_NAME: {
				List<SoftTraceTypesFromLPD> types = new ArrayList<SoftTraceTypesFromLPD>();
				for (String type : childValues(node, TRACE_SOFT_TRACE_TYPE_LPD_NAME)) {
					types.add(SoftTraceTypesFromLPD.valueOf(type));
				}
				model.setSoftTraceTypesFromLPDList(types);
				break;
			}
			default:
				// settings of a later version are skipped
				break;
			}
		}
	}

	/**
	 * Returns the trimmed text of each direct child with the given name, in document order, and
	 * ignores children with other names. It returns an empty list when none match.
	 */
	private static List<String> childValues(Node parent, String childName) {
		List<String> values = new ArrayList<String>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (childName.equals(children.item(i).getNodeName())) {
				values.add(children.item(i).getTextContent().trim());
			}
		}
		return values;
	}
}
