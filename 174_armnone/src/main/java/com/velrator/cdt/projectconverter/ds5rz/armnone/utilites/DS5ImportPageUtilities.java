package com.velrator.cdt.projectconverter.ds5rz.armnone.utilites;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import projgen.Device;

public final class DS5ImportPageUtilities {

    /**
     * Single shared instance, so every wizard page reads and writes the same state. Nothing here
     * synchronizes access, so callers are expected to stay on one thread.
     */
    private static final DS5ImportPageUtilities INSTANCE = new DS5ImportPageUtilities();
    private final Map<String, Object> debugValues = new HashMap<>();
    private static final String PROJ_TYPE_EXP = "/cproject/storageModule/project/@projectType"; //$NON-NLS-1$
    private static final String PROJECT_TYPE = "com.velrator.cdt.rz.projecttype.id"; //$NON-NLS-1$
    private String browsedDirectory;
    /**
     * LinkedHashMap keeps keys in insertion order, which is the line order written to the .info
     * file.
     */
    private Map<String, String> infoMap = new LinkedHashMap<>();
    private String configuration;
    private Device device;
    private IToolchainInstance toolchain;

    private DS5ImportPageUtilities() {

    }

    public static DS5ImportPageUtilities getInstance() {
        return INSTANCE;
    }

    /**
     * method returns IToolchainInstance
     * 
     * @return IToolchainInstance toolchain
     */
    public IToolchainInstance getToolchain() {
        return this.toolchain;
    }

    /**
     * toolchain setter method.
     * 
     * @param IToolchainInstance toolchain
     */
    public void setToolchain(IToolchainInstance toolchain) {
        this.toolchain = toolchain;
    }

    /**
     * get Short Name Device method returns Device variable
     * 
     * @return variable device
     */
    public Device getShortNameDevice() {
        return this.device;
    }

    /**
     * set short name Device setter method
     * 
     * @param Device shortNameDevice
     */
    public void setShortNameDevice(Device shortNameDevice) {
        this.device = shortNameDevice;
    }

    /**
     * True only when the directory's .cproject exists and its first projectType attribute equals
     * PROJECT_TYPE. A missing or unreadable file gives an empty list and therefore false.
     */
    public boolean isValidDS5Project(String directoryPath) {
        boolean isValid = false;
        String cProjectPath = directoryPath + File.separator + ".cproject"; //$NON-NLS-1$
        List<String> projectTypeList = getInstance().getAttributeValues(cProjectPath, PROJ_TYPE_EXP);
        if (!projectTypeList.isEmpty()) {
            String projectType = projectTypeList.get(0);
            if (projectType.equals(PROJECT_TYPE)) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * checks whether the given project exists in the current workspace or not
     * 
     * @param projectName
     * @return true if a workspace project has the given name
     */
    public boolean isProjectInWorkspace(String projectName) {
        boolean isExists = false;
        // A null or empty name returns false without touching the workspace.
        if (projectName != null && !projectName.equals("")) { //$NON-NLS-1$
            IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
            // The loop does not stop at the first match. The result is the same either way, since
            // project names are unique.
            for (IProject iProject : projects) {
                if (iProject.getName().equals(projectName)) {
                    isExists = true;
                }
            }
        }
        return isExists;
    }

    /**
     * checks whether the given project exists already in the current workspace path.
     * 
     * @param projectName
     * @return true if a file or folder with that name exists in the workspace location
     */
    public boolean isProjectInWorkspacePath(String projectName) {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IPath wsPath = workspace.getRoot().getLocation();
        IPath localProjectPath = wsPath.append(projectName);
        return localProjectPath.toFile().exists();
    }

    /**
     * Keeps only contributions whose server id starts with the RZ hardware debug prefix.
     * Contribution order is preserved.
     */
    public List<GDBServerContribution> fetchDeviceList() {
        List<GDBServerContribution> lstServers = new ArrayList<>();
        GDBServerContribution[] gdbServerContributions = GDBServerContributionFactory.getInstance()
                .getGDBServerContribution();
        for (GDBServerContribution serverContributions : gdbServerContributions) {
            String serverId = serverContributions.getServerId();
            // A contribution with a null server id would throw here.
            if (serverId.startsWith("com.velrator.hardwaredebug.rz.")) { //$NON-NLS-1$
                lstServers.add(serverContributions);
            }
        }
        return lstServers;
    }

    /**
     * method to return list of strings with the values of all nodes selected by the given XPath expression
     * 
     * @param xmlPath
     * @param expression
     * @return list of node values, empty if the file does not exist or cannot be read
     */
    public List<String> getAttributeValues(String xmlPath, String expression) {
        List<String> list = new ArrayList<>();
        File xmlFile = new File(xmlPath);
        // A missing file is not an error and yields an empty list.
        if (xmlFile.exists()) {
            try (FileInputStream input = new FileInputStream(xmlFile)) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                // no external entities or DTDs are loaded from the parsed file
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
                builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
                DocumentBuilder builder;
                builder = builderFactory.newDocumentBuilder();
                Document xmlDocument = builder.parse(input);
                XPath xPath = XPathFactory.newInstance().newXPath();
                NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(xmlDocument, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    // Each selected node's first child supplies the value. For an attribute node
                    // that is its text. A selected node with no child would throw
                    // NullPointerException, which is not among the caught exceptions.
                    list.add(nodeList.item(i).getFirstChild().getNodeValue());
                }
            } catch (SAXException | IOException | ParserConfigurationException | XPathExpressionException e1) {
                DS5ImportActivator.logException(e1);
            }
        }
        return list;
    }

    /**
     * contributor variable setter method
     * 
     * @param String key
     * @param Object value
     */
    public void setDebugValues(String key, Object value) {
        this.debugValues.put(key, value);
    }

    /**
     * contributor variable getter method
     * 
     * @return map of contributors
     */
    public Map<String, Object> getDebugValues() {
        // Returns the live map, so callers' changes affect the shared state directly.
        return this.debugValues;
    }

    /**
     * Browsed directory getter
     * 
     * @return the browse button directory selection
     */
    public String getBrowsedDirectory() {
        return this.browsedDirectory;
    }

    /**
     * Browse button field setter
     * 
     * @param browsedDirectory
     */
    public void setBrowsedDirectory(String browsedDirectory) {
        this.browsedDirectory = browsedDirectory;
    }

    public Map<String, String> getInfoMap() {
        // Returns the live map that createInfoMap fills.
        return this.infoMap;
    }

    /**
     * Calling this again overwrites the same seven keys in their original order. Keys added by
     * other callers are kept.
     */
    public void createInfoMap() {
        this.infoMap.put("TOOL_CHAIN", "KPIT GNUARM-NONE-EABI Toolchain");//$NON-NLS-1$ //$NON-NLS-2$
        this.infoMap.put("VERSION", "");//$NON-NLS-1$//$NON-NLS-2$
        this.infoMap.put("TC_INSTALL", "");//$NON-NLS-1$//$NON-NLS-2$
        this.infoMap.put("GCC_STRING", ""); //$NON-NLS-1$ //$NON-NLS-2$
        this.infoMap.put("VERSION_IDE", ""); //$NON-NLS-1$ //$NON-NLS-2$
        this.infoMap.put("E2STUDIO_VERSION", "6.0.0.qualifier"); //$NON-NLS-1$ //$NON-NLS-2$
        this.infoMap.put("ACTIVE_CONFIGURATION", "Debug"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * This method is used to create/update the .info file of the project
     * 
     * @param project
     * @param infoMap
     */
    public void createInfoFileWithIResource(IProject project, Map<String, String> infoMap) {
        // The .info file sits at the project root. Each entry becomes a "KEY=value" line ending
        // with the platform line separator, for example "ACTIVE_CONFIGURATION=Debug".
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(project.getFullPath().append(".info")); //$NON-NLS-1$
        StringBuilder infoContents = new StringBuilder();
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            infoContents.append(entry.getKey() + "=" + entry.getValue() + System.lineSeparator()); //$NON-NLS-1$
        }
        try {
            // The file is created if absent, otherwise its contents are replaced. FORCE overwrites
            // even when the workspace copy is out of sync with disk.
            if (!file.exists()) {
                // getBytes() uses the platform default charset.
                file.create(new ByteArrayInputStream(infoContents.toString().getBytes()), true, null);
            } else {
                file.setContents(new ByteArrayInputStream(infoContents.toString().getBytes()), IFile.FORCE, null);
            }
        } catch (CoreException e) {
            DS5ImportActivator.logException(e);
        }
    }

    /**
     * configuration getter method
     * 
     * @return configuration
     */
    public String getConfiguration() {
        return this.configuration;
    }

    /**
     * configuration setter method
     * 
     * @param configuration
     */
    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

}
