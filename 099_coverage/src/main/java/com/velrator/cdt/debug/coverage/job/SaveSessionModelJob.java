/*
 * Persists one debug session's coverage settings as XML in a file shared by several cores. The
 * constructor takes the model root, enable flag and target path from the session model and the DSF
 * services manager. run checks them and calls saveCoverageSetting, which loads or creates the
 * document, drops this core's old Config element, builds a new one through the getNode helpers and
 * rewrites the whole file. Configuration and transform failures are logged and turn into a cancel
 * status.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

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

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SaveSessionModelJob extends Job {

    /**
     * Target path from DSFCoverageServicesManager; when it is null, run cancels without writing.
     */
    private String coverageFilePath;

    private CoverageModel coverageModel;

    /**
     * Copied when the job is built, so toggling coverage afterwards does not change what this job
     * writes.
     */
    private boolean enabled;

    /**
     * Kept for its core name, which is read at run time both to find and to tag this core's Config
     * element.
     */
    private CoverageSessionModel currentSessionModel;

    public SaveSessionModelJob(CoverageSessionModel sessionModel) {
        super("saving"); //$NON-NLS-1$
        // The session is looked up by ID only to ask the services manager for the save path.
        DsfSession session = DsfSession.getSession(sessionModel.getSessionID());

        this.coverageModel = sessionModel.getSourceCoverageRoot();
        this.enabled = sessionModel.isCoverageEnabled();
        this.coverageFilePath = DSFCoverageServicesManager.getInstance().getSaveSessionModelPath(session);
        this.currentSessionModel = sessionModel;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // With no model or no path there is nothing to write, so the job cancels.
        if (coverageModel != null && coverageFilePath != null) {
            // Save Session setting
            try {
                saveCoverageSetting();
            } catch (ParserConfigurationException | TransformerException e) {
                CoveragePlugin.logError(e.getMessage(), e);
                return Status.CANCEL_STATUS;
            }
        } else
            return Status.CANCEL_STATUS;
        return Status.OK_STATUS;
    }

    /**
     * The result is a Configs root holding versionXML (text 1.0) followed by one Config per core,
     * e.g. a Config with core set to the core name that holds an EnableCoverage element with
     * Status true and a Binaries list.
     */
    private void saveCoverageSetting() throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations to block external entities
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        Transformer trans = transformerFactory.newTransformer();
        trans.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
        // Sets the indentation width to four spaces through the xml.apache.org extension key,
        // which the standard OutputKeys do not cover.
        trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
        Document doc = null;
        // Only cores not named SINGLE_CORE (compared ignoring case) merge into the existing file,
        // so other cores' Config elements survive; a SINGLE_CORE session starts from an empty
        // document and overwrites whatever the file held.
        if (!"SINGLE_CORE".equalsIgnoreCase(currentSessionModel.getCoreName())) { //$NON-NLS-1$
            File xmlFile = new File(coverageFilePath);
            if (xmlFile.exists()) {
                try {
                    doc = dBuilder.parse(xmlFile);

                } catch (SAXException | IOException e) {
                    // An unreadable or malformed file is logged and replaced by a fresh document,
                    // so its previous contents are lost on write.
                    CoveragePlugin.logError(e.getMessage(), e);
                    doc = createCoverageSettingXMLFormat(dBuilder);
                }
            } else {
                doc = createCoverageSettingXMLFormat(dBuilder);
            }
        } else {
            doc = createCoverageSettingXMLFormat(dBuilder);
        }

        // A document without versionXML is replaced wholesale, dropping every Config it had.
        if (doc.getElementsByTagName("versionXML").getLength() == 0) {//$NON-NLS-1$
            doc = createCoverageSettingXMLFormat(dBuilder);
        }

        // remove the existing node of this core, if any
        NodeList nodeList = doc.getElementsByTagName("Config");//$NON-NLS-1$
        Element coreConfig = CoverageUtils.getCoreConfig(nodeList, currentSessionModel.getCoreName());
        if (coreConfig != null) {
            // The indenting output leaves whitespace text before each element, and reparsing turns
            // it into a sibling node; removing it along with the element keeps blank lines from
            // piling up over repeated saves.
            Node emptyText = coreConfig.getPreviousSibling();
            if (emptyText != null && emptyText.getNodeValue().trim().length() == 0)
                doc.getFirstChild().removeChild(emptyText);

            doc.getFirstChild().removeChild(coreConfig);
        }
        // create new tag for core
        if (!coverageModel.getProjects().isEmpty()) {
            // Only the first project of the root model is written; getNodeXML reads its children
            // for binary and address settings.
            Element newCoreConfig = (Element) getNodeXML(doc, enabled, coverageModel.getProjects().get(0));
            newCoreConfig.setAttribute("core", currentSessionModel.getCoreName());//$NON-NLS-1$
            doc.getFirstChild().appendChild(newCoreConfig);
        } else {
            // With no projects, only the EnableCoverage flag is recorded for the core.
            Element newCoreConfig = (Element) getNodeXML(doc, enabled, null);
            newCoreConfig.setAttribute("core", currentSessionModel.getCoreName());//$NON-NLS-1$
            doc.getFirstChild().appendChild(newCoreConfig);
        }

        DOMSource source = new DOMSource(doc);
        StreamResult file = new StreamResult(new File(coverageFilePath));
        trans.transform(source, file);
    }

    /**
     * Builds the empty skeleton, a Configs root whose first child is versionXML, which the
     * versionXML check above needs in order to accept a parsed file.
     */
    private Document createCoverageSettingXMLFormat(DocumentBuilder dBuilder) {
        Document doc = dBuilder.newDocument();
        Element versionXml = doc.createElement("versionXML");//$NON-NLS-1$
        versionXml.setTextContent("1.0");//$NON-NLS-1$
        // root element
        Element rootConfig = doc.createElement("Configs");//$NON-NLS-1$
        doc.appendChild(rootConfig);
        doc.getFirstChild().appendChild(versionXml);
        return doc;
    }

    /**
     * Builds an unattached Config element with EnableCoverage first, then one Binaries or
     * Addresses element per child of a project-type model (type compared ignoring case), in child
     * order. Children of other types, a non-project model and a null model add nothing more.
     */
    private Node getNodeXML(Document doc, boolean enabled, CoverageModel model) {
        Element config = doc.createElement("Config");//$NON-NLS-1$
        config.appendChild(getNodeEnableCoverage(doc, enabled));

        if (model != null && model.getFolderType().equalsIgnoreCase("project")) {//$NON-NLS-1$
            List<CoverageModel> projects = model.getProjects();
            for (CoverageModel project : projects) {
                if (project.getFolderType().equalsIgnoreCase("binaries"))//$NON-NLS-1$
                    config.appendChild(getNodeFiles(doc, project.getBinaries()));
                else if (project.getFolderType().equalsIgnoreCase("addresses"))//$NON-NLS-1$
                    config.appendChild(getNodeAddresses(doc, project.getAddressRanges()));
            }
            return config;
        }
        return config;
    }

    private Node getNodeEnableCoverage(Document doc, boolean enabled) {
        Element enableCoverage = doc.createElement("EnableCoverage"); //$NON-NLS-1$
        enableCoverage.setAttribute("Status", Boolean.toString(enabled));//$NON-NLS-1$
        return enableCoverage;
    }

    /**
     * Each range becomes an Address element with Status true or false and its start and end
     * strings as stored; an empty list yields an empty Addresses element.
     */
    private Node getNodeAddresses(Document doc, List<CoverageAddressRange> addresses) {
        Element addressesNode = doc.createElement("Addresses");//$NON-NLS-1$
        for (CoverageAddressRange address : addresses) {
            Element addressRange = doc.createElement("Address");//$NON-NLS-1$
            addressRange.setAttribute("Status", Boolean.toString(address.getIsEnabled()));//$NON-NLS-1$
            addressRange.setAttribute("Start", address.getStartAddress());//$NON-NLS-1$
            addressRange.setAttribute("End", address.getEndAddress());//$NON-NLS-1$
            addressesNode.appendChild(addressRange);
        }

        return addressesNode;
    }

    /**
     * One Binary element per entry, with its enabled flag and file name.
     */
    private Node getNodeFiles(Document doc, List<CoverageBinary> binaries) {
        Element binariesNode = doc.createElement("Binaries");//$NON-NLS-1$
        for (CoverageBinary binary : binaries) {
            Element binaryElement = doc.createElement("Binary");//$NON-NLS-1$
            binaryElement.setAttribute("Status", Boolean.toString(binary.getIsEnabled()));//$NON-NLS-1$
            binaryElement.setAttribute("File", binary.getFileName());//$NON-NLS-1$
            binariesNode.appendChild(binaryElement);
        }
        return binariesNode;
    }
}
