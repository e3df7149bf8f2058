/*
 * Loads a session's saved coverage settings from an XML file into a CoverageModel tree with one
 * project node holding Binaries and Addresses children. It also reads the EnableCoverage flag. The
 * constructor resolves the project name and save path from the DSF session. Callers read
 * getSourceCoverageModel and isCoverageEnable after the job has run.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.dialog.Messages;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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

public class LoadSessionModelJob extends Job {

    /**
     * Stays null if the file is absent, and is an empty model after a parse error or when no
     * Config element is chosen.
     */
    private CoverageModel sourceCoverageRootModel = null;

    /**
     * Set only from an EnableCoverage element, so it stays false when none is found.
     */
    private boolean enabled = false;
    
    private String prjName;
    
    private String filePath ;
    
    private CoverageSessionModel currentSessionModel; 
    
    public LoadSessionModelJob(CoverageSessionModel sessionModel) {
        super("loading"); //$NON-NLS-1$
        // Project name and save path are fixed here from the session ID, so later changes are not
        // seen by this job.
        DsfSession session = DsfSession.getSession(sessionModel.getSessionID());
        prjName = DSFCoverageServicesManager.getInstance().getProjectName(session);
        filePath = DSFCoverageServicesManager.getInstance().getSaveSessionModelPath(session);
        currentSessionModel = sessionModel;
    }

    public CoverageModel getSourceCoverageModel() {
        return this.sourceCoverageRootModel;
    }
    
    public boolean isCoverageEnable() {
        return enabled;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {        
        // A missing path or file returns CANCEL_STATUS with a null model.
        if(filePath != null && CoverageUtils.isFileExist(filePath)) {
            try { 
                File xmlFile = new File(filePath);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // reject DOCTYPE declarations to prevent external entity resolution
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(xmlFile);
                NodeList nodeList = doc.getElementsByTagName("Config"); //$NON-NLS-1$  
                Element coreConfig = null;
                
                // With a versionXML element, only the text "1.0" selects a Config, matched by the
                // session's core name; any other version leaves coreConfig null. Without
                // versionXML, the first Config element is used.
                if(doc.getElementsByTagName("versionXML").getLength() > 0) { //$NON-NLS-1$
                    if("1.0".equals(doc.getElementsByTagName("versionXML").item(0).getTextContent())){ //$NON-NLS-1$ //$NON-NLS-2$
                        coreConfig = CoverageUtils.getCoreConfig(nodeList, currentSessionModel.getCoreName());
                    }
                }else{
                    if(nodeList.getLength() > 0){
                        coreConfig = (Element)nodeList.item(0);
                    }                    
                }
                // A null coreConfig still yields an empty root model and OK status.
                loadXMLDocument(coreConfig);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                // A parse failure leaves an empty model and coverage disabled, so callers never
                // see a partly loaded tree.
                sourceCoverageRootModel = new CoverageModel();           
                enabled = false;
                CoveragePlugin.logError(e.getMessage(), e);
                return Status.CANCEL_STATUS;
            }
            return Status.OK_STATUS;
        }
        sourceCoverageRootModel = null;
        return Status.CANCEL_STATUS;       
    }
    
    private void loadXMLDocument(Element coreConfig) {
        sourceCoverageRootModel = new CoverageModel();
        if(coreConfig != null){
            enabled = getCoverageEnable(coreConfig);
            CoverageModel projectModel = getCoverageModel(coreConfig);
            // The project node is attached only when its getProjects() list is non-empty;
            // otherwise the root stays empty.
            if(!projectModel.getProjects().isEmpty()){
                sourceCoverageRootModel.add(projectModel);
            }  
        }  
    }
    
    /**
     * Builds the project node named after prjName. Only the first Binaries and first Addresses
     * element found anywhere below the Config are read, each becoming a child node when present.
     */
    private CoverageModel getCoverageModel(Node node) { 
        
        CoverageModel model = new CoverageModel(prjName, "project"); //$NON-NLS-1$
        
        if(node.getNodeType() == Node.ELEMENT_NODE) {  
            Element binaryElement = (Element) node;
            NodeList binaryNode = binaryElement.getElementsByTagName("Binaries"); //$NON-NLS-1$
            if(binaryNode.getLength() > 0){
                CoverageModel binariesModel = new CoverageModel("Binaries","binaries"); //$NON-NLS-1$ //NLS-IGNORE
                List<CoverageBinary> listBinaries = getBinariesList((Element)binaryNode.item(0)); 
                for(CoverageBinary binary : listBinaries){
                    binariesModel.add(binary);
                }                
                model.add(binariesModel);
            }            
           
            Element addressElement = (Element) node;
            NodeList addressNode = addressElement.getElementsByTagName("Addresses");  //$NON-NLS-1$
            
            if(addressNode.getLength() > 0){
                CoverageModel addressModel = new CoverageModel("Addresses","addresses");                               //$NON-NLS-1$ //NLS-IGNORE
                List<CoverageAddressRange> listAddresses = getAddressesList((Element)addressNode.item(0)); 
                for(CoverageAddressRange address : listAddresses){
                    addressModel.add(address);                    
                }
                model.add(addressModel);
                return model;
            }  
            
            return model;
        } 
        return model;
    }
    
    private List<CoverageAddressRange> getAddressesList(Element element) {
        
        NodeList nodeList = element.getElementsByTagName("Address"); //$NON-NLS-1$
        List<CoverageAddressRange> listAddresses = new ArrayList<CoverageAddressRange>();
        if(nodeList.getLength() > 0) {
            for(int i = 0; nodeList.getLength() > i;i ++) {  
                Element elem = (Element) nodeList.item(i);
                String start = elem.getAttribute("Start"); //$NON-NLS-1$
                String end = elem.getAttribute("End"); //$NON-NLS-1$
                // The range label is the start text, the separator from Messages, then the end
                // text. Counts and percentage start at zero until coverage is fetched.
                String range = start.concat(Messages.AddNewRangeDialog_26).concat(end);
                // An absent Status attribute, or any value other than "true" (case-insensitive),
                // makes the range disabled.
                boolean status = Boolean.parseBoolean(elem.getAttribute("Status")); //$NON-NLS-1$
                listAddresses.add(new CoverageAddressRange(range, start ,end, 0, 0, 0.0, status));                
            }

            return listAddresses;
        }
        return listAddresses;
        
    }
    
    
    private List<CoverageBinary> getBinariesList(Element element) {
        
        NodeList nodeList = element.getElementsByTagName("Binary");//$NON-NLS-1$
        List<CoverageBinary> listBinaries = new ArrayList<CoverageBinary>();
        if(nodeList.getLength() > 0) {
            for(int i = 0; nodeList.getLength() > i;i ++) {
                Element elem = (Element) nodeList.item(i);
                String fileName = elem.getAttribute("File"); //$NON-NLS-1$
                boolean status = Boolean.parseBoolean(elem.getAttribute("Status")); //$NON-NLS-1$
                // Only the File path and Status come from the XML. Coverage counts start at zero,
                // and the same Status rule as address ranges applies.
                CoverageBinary binary = new CoverageBinary(fileName, 0, 0, 0.0, status);                              
                listBinaries.add(binary);             
            }
            return listBinaries;
        }
        return listBinaries;
        
    }
    
    
    private boolean getCoverageEnable(Element element) {

        // Only the first EnableCoverage element counts; with none, coverage is reported as
        // disabled.
        NodeList nodeList = element.getElementsByTagName("EnableCoverage");//$NON-NLS-1$
        if(nodeList.getLength() > 0) {
            Element ele = (Element) nodeList.item(0);
            return Boolean.parseBoolean(ele.getAttribute("Status") ); //$NON-NLS-1$          
        }
        return false;      
    }
}
