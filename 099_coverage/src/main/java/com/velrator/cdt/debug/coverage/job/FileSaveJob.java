/*
 * Writes the coverage tree of one view model to an XML file as a background job. run resets the
 * shared saveStatus, calls saveTrace, and returns whatever that field then holds. An error that
 * saveTrace or saveCoverageFunction catch and record there therefore still reaches the job
 * manager. saveTrace walks the top-level project nodes and their binaries and addresses children,
 * writing one element per binary or address range. For each binary, saveCoverageFunction writes
 * its functions nested inside the Binary element. Output goes through the StAX event API over a
 * file stream that saveTrace opens and closes.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageFunction;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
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

/**
 * <code>Job</code> to saves all the Coverage data to file.
 *
 */
public class FileSaveJob extends Job implements Common {
    /**
     * Path handed straight to FileOutputStream, so an existing file at that path is overwritten on
     * each save.
     */
    private String coverageFilePath;
    /**
     * Source of the tree; each save asks the controller for the root that belongs to this view
     * model.
     */
    private final CoverageViewModel viewModel;
    /**
     * Shared result of the latest save. run resets it to OK before saving, and saveTrace and
     * saveCoverageFunction replace it with an error status when they catch a stream or file
     * failure.
     */
    private IStatus saveStatus = Status.OK_STATUS;

    /**
     * Constructor that takes coverage file path and Coverage view model.
     * @param name Name of supplied job
     * @param _coverageFilePath : contains Coverage Data file path.
     * @param viewModel : Coverage model
     */
    public FileSaveJob(final String name, final String _coverageFilePath, final CoverageViewModel viewModel) {
        super(name);
        coverageFilePath = _coverageFilePath;
        this.viewModel = viewModel;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IStatus run(final IProgressMonitor monitor) {
        // Failures are logged and reported to the job manager as an error status.
        saveStatus = Status.OK_STATUS;
        try {
            // Any exception that saveTrace does not catch itself, such as a runtime exception
            // thrown by the model, lands in the catch below instead of escaping the job.
            saveTrace();
        } catch (final Exception e) {
            CoveragePlugin.logException(e);
            saveStatus = new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e);
        }
        // Returns the field rather than a local, so errors already recorded inside saveTrace are
        // reported as well.
        return saveStatus;
    }

    /* save all the coverage data to file*/
    public void saveTrace() {
        // Empty, fixed-size list whose iterator supplies the namespaces for every element written
        // with attributes, so no namespace is ever declared.
        final List<Namespace> attributeList = Arrays.asList();
        List<CoverageModel> coverageModel = new ArrayList<>();
        // With a null root the project list stays empty, and the file then holds only the XML
        // declaration and the opening config element.
        final CoverageModel root = CoverageController.getInstance().getSourceCoverageRoot(viewModel);

        if (root != null) {
            coverageModel = root.getProjects();
        }

        final Iterator<CoverageModel> iterator = coverageModel.listIterator();

        final XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
        XMLEventWriter eventWriter = null;
        FileOutputStream out = null;
        try {
            // Throws FileNotFoundException when the path cannot be opened for writing, for example
            // when a parent directory is missing; the catch below records that in saveStatus.
            out = new FileOutputStream(coverageFilePath);
            eventWriter = outputFactory.createXMLEventWriter(out);

            final XMLEventFactory eventFactory = XMLEventFactory.newInstance();
            eventFactory.createDTD("\n");

            // The XML declaration must come first, before any element event is added.
            final StartDocument startDocument = eventFactory.createStartDocument("UTF-8", "1.0");
            eventWriter.add(startDocument);

            // Outer element that wraps the Binaries and Addresses blocks of every project.
            final StartElement startElement = eventFactory.createStartElement("", "", "config");
            eventWriter.add(startElement);

            while (iterator.hasNext()) {
                final CoverageModel itemCoverageModel = iterator.next();

                // Folder types are compared ignoring case. Top-level nodes of any other type are
                // skipped, and a null folder type throws here, which run then reports as an error.
                if (itemCoverageModel.getFolderType().equalsIgnoreCase("project")) {
                    final Iterator<CoverageModel> modelIterator = itemCoverageModel.getProjects().iterator();
                    while (modelIterator.hasNext()) {
                        final CoverageModel nodeCoverageModel = modelIterator.next();

                        // The binaries and addresses checks are independent, so a child of any
                        // other type writes nothing at all.
                        if (nodeCoverageModel.getFolderType().equalsIgnoreCase("binaries")) {
                            final StartElement binariesFolderStartElement = eventFactory.createStartElement("", "", "Binaries");
                            eventWriter.add(binariesFolderStartElement);

                            // Each binary becomes one Binary element with its attributes in a
                            // fixed order: File, LineCount, HitCount, Results, Status.
                            final Iterator<CoverageBinary> binaryIterator = nodeCoverageModel.getBinaries().iterator();
                            while (binaryIterator.hasNext()) {
                                final CoverageBinary binary = binaryIterator.next();
                                final List<Attribute> binaryAttributeList = new ArrayList<>();

                                // String.valueOf turns a null object value into the text "null"
                                // instead of failing; the same holds for the values below.
                                final Attribute binaryName = eventFactory.createAttribute(
                                        "File", String.valueOf(binary.getTitle()));
                                binaryAttributeList.add(binaryName);

                                final Attribute lineCount = eventFactory.createAttribute("LineCount", String.valueOf(binary.getTotalLines()));
                                binaryAttributeList.add(lineCount);

                                final Attribute hitCount = eventFactory.createAttribute("HitCount", String.valueOf(binary.getHitLines()));
                                binaryAttributeList.add(hitCount);

                                final Attribute binaryResults = eventFactory.createAttribute("Results", String.valueOf(binary
                                        .getColumnHeaderResults()));
                                binaryAttributeList.add(binaryResults);

                                final Attribute binaryStatus = eventFactory.createAttribute("Status", Boolean.toString(binary
                                        .getIsEnabled()));
                                binaryAttributeList.add(binaryStatus);

                                // For example, an enabled binary titled app.elf with 40 total and
                                // 25 hit lines yields File="app.elf" LineCount="40" HitCount="25"
                                // and Status="true".
                                final StartElement binaryFolderStartElement = eventFactory.createStartElement("", "", "Binary",
                                        binaryAttributeList.iterator(), attributeList.iterator());
                                eventWriter.add(binaryFolderStartElement);

                                // Functions are written between the Binary start and end events,
                                // so they nest inside it. A stream error in there is recorded in
                                // saveStatus, and this loop still goes on.
                                saveCoverageFunction(eventFactory, eventWriter, binary, attributeList);
                                final EndElement binaryEndElement = eventFactory.createEndElement("", "", "Binary");
                                eventWriter.add(binaryEndElement);
                            }

                            // The Binaries element is closed once per binaries node even when that
                            // node has no binaries, which leaves an empty element.
                            final EndElement binariesEndElement = eventFactory.createEndElement("", "", "Binaries");
                            eventWriter.add(binariesEndElement);
                        }

                        if (nodeCoverageModel.getFolderType().equalsIgnoreCase("addresses")) {
                            final StartElement addressesFolderStartElement = eventFactory.createStartElement("", "", "Addresses");
                            eventWriter.add(addressesFolderStartElement);

                            // Address ranges carry Range, Start, End, LineCount, HitCount, Results
                            // and Status, and they get no child elements.
                            final Iterator<CoverageAddressRange> addressIterator = nodeCoverageModel.getAddressRanges().iterator();
                            while (addressIterator.hasNext()) {
                                final CoverageAddressRange address = addressIterator.next();
                                final List<Attribute> addressRangeAttributeList = new ArrayList<>();

                                final Attribute addressName = eventFactory.createAttribute(
                                        "Range", String.valueOf(address.getTitle()));
                                addressRangeAttributeList.add(addressName);

                                final Attribute startAddressName = eventFactory.createAttribute(
                                        "Start", String.valueOf(address.getStartAddress()));
                                addressRangeAttributeList.add(startAddressName);

                                final Attribute endAddressName = eventFactory.createAttribute(
                                        "End", String.valueOf(address.getEndAddress()));
                                addressRangeAttributeList.add(endAddressName);

                                final Attribute lineCount = eventFactory.createAttribute("LineCount", String.valueOf(address.getTotalLines()));
                                addressRangeAttributeList.add(lineCount);

                                final Attribute hitCount = eventFactory.createAttribute("HitCount", String.valueOf(address.getHitLines()));
                                addressRangeAttributeList.add(hitCount);

                                final Attribute addressResults = eventFactory.createAttribute("Results", String.valueOf(address
                                        .getColumnHeaderResults()));
                                addressRangeAttributeList.add(addressResults);

                                final Attribute addressStatus = eventFactory.createAttribute("Status", Boolean.toString(address
                                        .getIsEnabled()));
                                addressRangeAttributeList.add(addressStatus);

                                final StartElement addressFolderStartElement = eventFactory.createStartElement("", "", "Address",
                                        addressRangeAttributeList.iterator(), attributeList.iterator());
                                eventWriter.add(addressFolderStartElement);

                                final EndElement addressEndElement = eventFactory.createEndElement("", "", "Address");
                                eventWriter.add(addressEndElement);
                            }

                            final EndElement busEndElement = eventFactory.createEndElement("", "", "Addresses");
                            eventWriter.add(busEndElement);
                        }
                    }
                }
            }

            // After the end-document event, flush pushes any buffered events to the stream before
            // the finally block closes it.
            final EndDocument ed = eventFactory.createEndDocument();
            eventWriter.add(ed);
            eventWriter.flush();
        } catch (final XMLStreamException e) {
            CoveragePlugin.logException(e);
            saveStatus = new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e);
        } catch (final FileNotFoundException e) {
            CoveragePlugin.logException(e);
            saveStatus = new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e);
        } finally {
            // The event writer is closed first and the file stream after it. Each is null-checked
            // because opening may have failed before it existed, and failures to close are dropped
            // so they cannot replace the status.
            if (eventWriter != null) {
                try {
                    eventWriter.close();
                } catch (final XMLStreamException e) {
                    // close failure is ignored
                }
            }
            // out is null when the file could not be opened, and in that case eventWriter is still
            // null too.
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    // close failure is ignored
                }
            }
        }
    }

    private void saveCoverageFunction(final XMLEventFactory eventFactory, final XMLEventWriter eventWriter,
            final CoverageBinary binary, final List attributeList) {
        // Null arguments write nothing and leave saveStatus unchanged.
        if (eventFactory == null || eventWriter == null || binary == null) {
            return;
        }
        try {
            // The Functions wrapper is written even when the binary has no functions.
            final StartElement functionsFolderStartElement = eventFactory.createStartElement("", "", "Functions");
            eventWriter.add(functionsFolderStartElement);

            // Each function gets Name, Start, End, LineCount, HitCount, Results and Status, and no
            // child elements.
            final Iterator<CoverageFunction> functionIterator = binary.getFunctions().iterator();
            while (functionIterator.hasNext()) {
                final CoverageFunction func = functionIterator.next();
                final List<Attribute> functionAttributeList = new ArrayList<>();

                final Attribute funcName = eventFactory.createAttribute("Name", String.valueOf(func.getTitle()));
                functionAttributeList.add(funcName);

                final Attribute funcStartAddress = eventFactory.createAttribute("Start", String.valueOf(func.getStartAddress()));
                functionAttributeList.add(funcStartAddress);

                final Attribute funcEndAddress = eventFactory.createAttribute("End", String.valueOf(func.getEndAddress()));
                functionAttributeList.add(funcEndAddress);

                final Attribute funcLineCount = eventFactory.createAttribute("LineCount", String.valueOf(func.getTotalLine()));
                functionAttributeList.add(funcLineCount);

                final Attribute funcHitCount = eventFactory.createAttribute("HitCount", String.valueOf(func.getHitCount()));
                functionAttributeList.add(funcHitCount);

                final Attribute funcResults = eventFactory.createAttribute("Results", String.valueOf(func.getColumnHeaderResults()));
                functionAttributeList.add(funcResults);

                final Attribute funcStatus = eventFactory.createAttribute("Status", Boolean.toString(func.isEnabled()));
                functionAttributeList.add(funcStatus);

                // attributeList is the empty namespace list passed in from saveTrace; the raw
                // parameter type takes it without generics.
                final StartElement functionFolderStartElement = eventFactory.createStartElement("", "", "Function", functionAttributeList
                        .iterator(), attributeList.iterator());
                eventWriter.add(functionFolderStartElement);

                final EndElement functionEndElement = eventFactory.createEndElement("", "", "Function");
                eventWriter.add(functionEndElement);
            }
            final EndElement functionsEndElement = eventFactory.createEndElement("", "", "Functions");
            eventWriter.add(functionsEndElement);

        } catch (final XMLStreamException e) {
            // An error skips the remaining functions of this binary, but the caller still writes
            // the Binary end tag and the binaries after it.
            CoveragePlugin.logException(e);
            saveStatus = new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e);
        }
    }
}
