/*
 * Writes the model's acquisition settings as XML through a StAX writer while holding the model's
 * file lock, one element per setting. Settings that depend on the hardware are written only when
 * the support model reports them as supported, or when there is no support model. The two
 * addresses are written only when they are set. When the write succeeds, the model's dirty flag is
 * cleared. When it fails, the error is logged, passed to the controller and returned as the job
 * result, and the model stays dirty.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import static com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel.*;

import com.velrator.cdt.debug.adm.ITraceData.SoftTraceType;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceTypesFromLPD;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceSupportModel;

import java.io.FileWriter;
import java.math.BigInteger;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Writes the acquisition settings of the model to the project's settings file (see
 * {@link TraceAcquisitionLoadJob} for the format). The optional settings are written only where
 * the hardware supports them; a failure is reported through the controller.
 */
public class TraceAcquisitionSaveJob extends Job {

	/**
	 * The load job compares the root element against this name, so changing it makes files written
	 * before the change fail to load.
	 */
	static final String ROOT_ELEMENT = "TraceAcquisitionSettings"; //$NON-NLS-1$

	private final TraceAcquisitionModel acquisitionModel;
	/**
	 * May be null; every setting that depends on hardware support is then written.
	 */
	private final TraceSupportModel supportModel;
	private final IPath filePath;

	public TraceAcquisitionSaveJob(TraceAcquisitionModel acquisitionModel, TraceSupportModel supportModel, IPath filePath) {
		super("Saving trace acquisition settings"); //$NON-NLS-1$
		this.acquisitionModel = acquisitionModel;
		this.supportModel = supportModel;
		this.filePath = filePath;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// The load job locks the same object, so a load never reads a half-written file.
		synchronized (acquisitionModel.getFileLock()) {
			// Opening the FileWriter truncates any earlier file; try-with-resources closes it on
			// both success and failure.
			try (FileWriter fileWriter = new FileWriter(filePath.toFile())) {
				XMLStreamWriter writer = XMLOutputFactory.newFactory().createXMLStreamWriter(fileWriter);
				writer.writeStartDocument();
				writer.writeStartElement(ROOT_ELEMENT);
				writer.writeAttribute(VERSION_XML, VERSION_1_0);

				writeSetting(writer, TRACE_MODE_XML_NAME, acquisitionModel.getTraceMode());
				writeSetting(writer, TRACE_OUTPUT_XML_NAME, acquisitionModel.getTraceOutput());
				writeSetting(writer, TRACE_TYPE_XML_NAME, acquisitionModel.getTraceType());
				writeSetting(writer, TRACE_CAPACITY_XML_NAME, acquisitionModel.getTraceCapacity());
				writeSetting(writer, TRACE_TIMESTAMP_XML_NAME, acquisitionModel.getTraceTimestampDivider());
				writeSetting(writer, TRACE_TIMESTAMPENABLE_XML_NAME, acquisitionModel.getTraceTimestampEnable());
				writeSetting(writer, TRACE_TIMESTAMPDISPLAY_XML_NAME, acquisitionModel.getTraceTimestampDisplayMode());

				// A null support model counts as full support; the round-trip test relies on this
				// to get every optional section written.
				if (supportModel == null || supportModel.isDMATraceSupported()) {
					writeSetting(writer, TRACE_SRC_XML_NAME, acquisitionModel.getTraceSrc());
				}
				if (supportModel == null || supportModel.isSoftwareTraceSupported()) {
					// The list element is written even when the list is empty, so a later load
					// replaces the model's list with an empty one.
					writer.writeStartElement(TRACE_SOFT_TRACE_TYPES_XML_NAME);
					for (SoftTraceType type : acquisitionModel.getSoftTraceTypes()) {
						writeSetting(writer, TRACE_SOFT_TRACE_TYPE_XML_NAME, type);
					}
					writer.writeEndElement();
				}

				// The addresses come from the trace type setting, while the prefix flags are read
				// from the model itself.
				BigInteger startAddress = acquisitionModel.getTraceTypeSetting().getStartAddress();
				BigInteger endAddress = acquisitionModel.getTraceTypeSetting().getEndAddress();
				writeSetting(writer, TRACE_START_ADDRESS_HAS_PREFIX_XML_NAME, acquisitionModel.getStartAddressHasPrefix());
				// An unset address is left out, so a later load keeps whatever address the target
				// model already has.
				if (startAddress != null) {
					writeSetting(writer, TRACE_START_ADDRESS_XML_NAME, startAddress);
				}
				writeSetting(writer, TRACE_END_ADDRESS_HAS_PREFIX_XML_NAME, acquisitionModel.getEndAddressHasPrefix());
				if (endAddress != null) {
					writeSetting(writer, TRACE_END_ADDRESS_XML_NAME, endAddress);
				}

				// The LPD mode, output and type list are written as one group under a single
				// support check.
				if (supportModel == null || supportModel.isOutputSoftTraceFromLPDSupported()) {
					writeSetting(writer, TRACE_SOFT_TRACE_LPD_ENABLE_NAME, acquisitionModel.getSoftTraceFromLPDEnable());
					writeSetting(writer, TRACE_SOFT_TRACE_MODE_LPD_NAME, acquisitionModel.getSoftTraceModeFromLPD());
					writeSetting(writer, TRACE_SOFT_TRACE_OUTPUT_LPD_NAME, acquisitionModel.getSoftTraceOutputFromLPD());
					writer.writeStartElement(TRACE_SOFT_TRACE_TYPES_LPD_NAME);
					for (SoftTraceTypesFromLPD type : acquisitionModel.getSoftTraceTypesFromLPDList()) {
						writeSetting(writer, TRACE_SOFT_TRACE_TYPE_LPD_NAME, type);
					}
					writer.writeEndElement();
				}

				writer.writeEndElement();
				writer.writeEndDocument();
				// Pushes the stream writer's buffered output into fileWriter before the try block
				// closes it.
				writer.flush();
			} catch (Exception e) {
				TracePlugin.logError(e.getMessage(), e);
				IStatus status = new Status(IStatus.ERROR, TracePlugin.ID,
						"Unable to write " + filePath.toOSString(), e); //$NON-NLS-1$
				TraceController.getInstance().handleAcquisitionSavingFailed(status);
				// Returning here skips setDirty, so after a failed write the model still counts as
				// unsaved.
				return status;
			}
		}
		acquisitionModel.setDirty(false);
		return Status.OK_STATUS;
	}

	private static void writeSetting(XMLStreamWriter writer, String name, Object value) throws XMLStreamException {
		writer.writeStartElement(name);
		// Enum constants are written by name(), not toString(), so the load job's valueOf reads
		// them back. Other values go through String.valueOf, e.g. a BigInteger of 4096 becomes
		// "4096" and a Boolean becomes "true".
		writer.writeCharacters(value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
		writer.writeEndElement();
	}
}
