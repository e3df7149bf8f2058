/*
 * Writes the coverage view's toolbar toggle states to coverage.xml in the plugin state folder,
 * replacing the file on each run.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SaveViewModelJob extends Job {

    private final CoverageViewModel viewModel;

    /**
     * Resolved once at construction from the plugin state location, so every run writes the same
     * file.
     */
    private final String filePath;

    public SaveViewModelJob(CoverageViewModel viewModel) {
        super("Saving view");
        this.viewModel = viewModel;
        this.filePath = CoveragePlugin.getStateLocation().addTrailingSeparator().append("coverage.xml") //$NON-NLS-1$
                .toPortableString();
    }

    /**
     * Configuration and transform errors are only logged; the job returns OK status in both cases.
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // Save view setting
        try {
            saveViewSetting();
        } catch (ParserConfigurationException | TransformerException e) {
            CoveragePlugin.logError(e.getMessage(), e);
        }
        return Status.OK_STATUS;
    }

    /**
     * Builds a new document each time instead of reading the old file, so anything else the file
     * held is replaced; the output is a config root wrapping one ToolbarButtonStates element.
     */
    private void saveViewSetting() throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // Secure processing is set before the transformer is created, so the transformer is made
        // by a factory that has the feature on.
        transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        Transformer trans = transformerFactory.newTransformer();
        trans.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
        trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$

        Document doc = dBuilder.newDocument();
        Element config = doc.createElement("config");//$NON-NLS-1$
        config.appendChild(getViewModelNode(viewModel, doc));
        doc.appendChild(config);

        DOMSource source = new DOMSource(doc);
        StreamResult file = new StreamResult(new File(filePath));
        trans.transform(source, file);
    }

    /**
     * Each flag becomes the string true or false, e.g. uncoveredLine true, coveredLine false,
     * branchedLine true.
     */
    private Node getViewModelNode(CoverageViewModel viewModel, Document doc) {
        Element ele = doc.createElement("ToolbarButtonStates");//$NON-NLS-1$
        ele.setAttribute("uncoveredLine", Boolean.toString(viewModel.isUnCoveredLineChecked()));//$NON-NLS-1$
        ele.setAttribute("coveredLine", Boolean.toString(viewModel.isCoveredLineChecked()));//$NON-NLS-1$
        ele.setAttribute("branchedLine", Boolean.toString(viewModel.isBranchLineChecked()));//$NON-NLS-1$
        return ele;
    }
}
