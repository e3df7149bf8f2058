package com.velrator.cdt.dialogsdk.ui.project;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.dialogsdk.ui.DialogSDKUIPlugin;
import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections4.IteratorUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Model class to store import project record
 */
public class ProjectImport extends ObservableModel {

    public static final String PROPERTY_TOOLCHAIN = "toolchain"; //$NON-NLS-1$
    public static final String PROPERTY_DEVICE = "device"; //$NON-NLS-1$

    // Project system file
    private File projectSystemFile;

    // Project name
    private String projectName;

    // Flag to check if exist project conflict is existing in workspace
    private boolean isConflict;

    // Flag to check if project file is invalid
    private boolean isInvalid = false;

    // Project description
    private IProjectDescription description;

    // Selected toolchain type in import page
    private IToolchainType toolchainType;

    // Selected toolchain in import page
    private IToolchainInstance toolchainInstance;

    // Selected device in import page
    private String deviceName;

    // Project type, based on the nature of the project
    private DialogSDKProjectType projectType;

    // Toolchain is required
    private boolean isToolchainRequired;

    // Supported version of the toolchain
    private List<String> supportedVersion;

    // Toolchain is changeable
    private boolean isToolchainChangeable;

    /**
     * Constructor.
     *
     * @param projectSystemFile {@link File} the file system file
     */
    public ProjectImport(File projectSystemFile) {
        // The constructor order matters: setProjectName loads the description, the conflict check
        // needs the name, and setProjectType reads the description, so moving either call ahead of
        // setProjectName would classify every project as UNKNOWN and never as a conflict.
        this.projectSystemFile = projectSystemFile;
        this.setProjectName();
        isConflict = isProjectInWorkspace(this.projectName);
        setProjectType();
    }

    /**
     * process to set project name
     *
     */
    private void setProjectName() {
        try {
            // The null guard makes repeated calls reuse the first loaded description instead of
            // reading the file again.
            if (this.projectName == null) {
                IPath projectPath = new Path(this.projectSystemFile.getPath());
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                // If loading fails, the name and description stay null, isInvalid becomes true and
                // the project type later falls to UNKNOWN.
                this.description = workspace.loadProjectDescription(projectPath);
                this.projectName = description.getName();
            }
        } catch (CoreException e) {
            DialogSDKUIPlugin.logException("Can not set the project name", e); //$NON-NLS-1$
            this.isInvalid = true;
        }
    }

    /**
     * Get the project name.
     *
     * @return project name
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Get the project description
     *
     * @return {@link IProjectDescription}
     */
    public IProjectDescription getProjectDescription() {
        return description;
    }

    /**
     * Check the project is invalid or not
     *
     * @return {@code true} if the project description can't be loaded otherwise return {@code false}
     */
    public boolean isInvalid() {
        return isInvalid;
    }

    /**
     * Check the project is conflict or not
     *
     * @return {@code true} if the project is existed in workspace otherwise return {@code false}
     */
    public boolean isConflict() {
        return isConflict;
    }

    /**
     * Get Project label to display in input page
     *
     * @return string to display
     */
    public String getProjectLabel() {
        // A null file gives an empty parent in the label; the name may still be null when the
        // description could not be loaded.
        String parent = this.projectSystemFile == null ? "" : this.projectSystemFile.getParent(); //$NON-NLS-1$

        return NLS.bind(Messages.ImportPage_ProjectLabel, projectName, parent);
    }

    /**
     * Check existing a project with the given name in the workspace.
     *
     * @param projectName name of project
     *
     * @return {@code true} if a project with the given name exists in the workspace
     *         otherwise {@code false}
     */
    private boolean isProjectInWorkspace(String projectName) {
        if (projectName == null) {
            return false;
        }
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        IProject project = root.getProject(projectName);
        if (project != null) {
            return project.exists();
        }

        return false;
    }

    /**
     * Getter for toolchainType
     *
     * @return toolchainType IToolchainType
     */
    public IToolchainType getToolchainType() {
        return toolchainType;
    }

    /**
     * Setter for toolchainType
     *
     * @param {@link IToolchainType} toolchainType
     */
    public void setToolchainType(IToolchainType toolchainType) {
        // Changing the type clears the selected instance, which fires a toolchain change event if
        // one was selected; setting the same type again keeps the selection.
        if (this.toolchainType != toolchainType) {
            this.toolchainType = toolchainType;
            setToolchainInstance(null);
        }
    }

    /**
     * Getter for toolchain
     *
     * @return toolchain
     */
    public IToolchainInstance getToolchainInstance() {
        return toolchainInstance;
    }

    /**
     * Setter for toolchain
     *
     * @param {@link IToolchainInstance} toolchain
     */
    public void setToolchainInstance(IToolchainInstance toolchainInstance) {
        // Instances are compared by identity, so an equal but different object still counts as a
        // change and fires an event.
        if (this.toolchainInstance != toolchainInstance) {
            IToolchainInstance oldToolchainInstance = this.toolchainInstance;
            this.toolchainInstance = toolchainInstance;
            firePropertyChange(PROPERTY_TOOLCHAIN, oldToolchainInstance, this.toolchainInstance);
        }
    }

    /**
     * Getter for device
     *
     * @return device
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Setter for device
     *
     * @param deviceName
     */
    public void setDeviceName(String deviceName) {
        // Fires only when the value really changes, including to or from null; two nulls or equal
        // strings fire nothing.
        if ((this.deviceName != null && !this.deviceName.equals(deviceName))
                || (deviceName != null && !deviceName.equals(this.deviceName))) {
            String oldDeviceName = this.deviceName;
            this.deviceName = deviceName;
            firePropertyChange(PROPERTY_DEVICE, oldDeviceName, this.deviceName);
        }
    }

    /**
     * Determines the type of the project based on its nature and assigns the
     * corresponding {@link DialogSDKProjectType} to the {@code projectType} field.
     * <p>
     * The method checks the project nature and toolchain ids to determine the
     * project type. If the project description is missing, it is classified as
     * {@link DialogSDKProjectType#UNKNOWN}. If the project does not contain a managed
     * build nature, it is classified as a {@link DialogSDKProjectType#UTILITY}. If
     * specific toolchain ids match certain patterns, it sets the project type to
     * {@link DialogSDKProjectType#APPLICATION},
     * {@link DialogSDKProjectType#LLVM_APPLICATION} or
     * {@link DialogSDKProjectType#HOST_APPLICATION}.
     */
    private void setProjectType() {
        if (description != null) {
            // Without the managed build nature no .cproject is read at all and the project is
            // treated as a utility.
            if (!description.hasNature("org.eclipse.cdt.managedbuilder.core.managedBuildNature")) { //$NON-NLS-1$
                this.projectType = DialogSDKProjectType.UTILITY;
                this.isToolchainRequired = projectType.isToolchainRequired();
                this.isToolchainChangeable = true;
            } else {
                Set<String> toolchainIds = getToolchainIds();
                if (isToolchainMatched(toolchainIds,
                        "ilg\\.gnuarmeclipse\\.managedbuild\\.cross\\.toolchain\\.elf\\.(debug|release)")) { //$NON-NLS-1$
                    this.projectType = DialogSDKProjectType.APPLICATION;
                    this.isToolchainRequired = projectType.isToolchainRequired();
                    this.isToolchainChangeable = true;
                } else if (isToolchainMatched(toolchainIds, "com\\.renesas\\.cdt\\.managedbuild\\.llvm\\.arm\\.toolchain\\.Id")) { //$NON-NLS-1$
                    this.projectType = DialogSDKProjectType.LLVM_APPLICATION;
                    // The LLVM toolchain is fixed by the project, so the versions read from
                    // .cproject are kept and the toolchain is marked not changeable; a null result
                    // becomes an empty list so getSupportedVersion never sees null for this type.
                    List<String> llvmVersions = getLLVMToolchainVersions();
                    this.supportedVersion = llvmVersions == null ? new ArrayList<>() : new ArrayList<>(llvmVersions);
                    this.isToolchainRequired = projectType.isToolchainRequired();
                    this.isToolchainChangeable = false;
                } else if ("win32".equals(Platform.getOS()) && (//$NON-NLS-1$
                isToolchainMatched(toolchainIds, "cdt\\.managedbuild\\.toolchain\\.gnu\\.mingw\\.(base|(exe\\.(debug|release)))") || //$NON-NLS-1$
                        isToolchainMatched(toolchainIds, "org\\.eclipse\\.cdt\\.build\\.core\\.prefbase\\.toolchain"))) { //$NON-NLS-1$
                    this.projectType = DialogSDKProjectType.HOST_APPLICATION;
                    this.isToolchainRequired = projectType.isToolchainRequired();
                    this.isToolchainChangeable = true;
                } else if ("linux".equals(Platform.getOS()) && (isToolchainMatched(toolchainIds, "cdt\\.managedbuild\\.toolchain\\.gnu\\.(base|((exe|so)\\.(debug|release)))") || //$NON-NLS-1$ //$NON-NLS-2$
                        isToolchainMatched(toolchainIds, "org\\.eclipse\\.cdt\\.build\\.core\\.prefbase\\.toolchain"))) { //$NON-NLS-1$
                    this.projectType = DialogSDKProjectType.HOST_APPLICATION;
                    // Unlike the Windows branch, a Linux host project never requires a toolchain,
                    // whatever the type itself reports.
                    this.isToolchainRequired = false;
                    this.isToolchainChangeable = true;
                } else {
                    this.projectType = DialogSDKProjectType.UTILITY;
                    this.isToolchainRequired = projectType.isToolchainRequired();
                    this.isToolchainChangeable = true;
                }
            }
        } else {
            this.projectType = DialogSDKProjectType.UNKNOWN;
            this.isToolchainRequired = projectType.isToolchainRequired();
            this.isToolchainChangeable = true;
        }
    }

    /**
     * Creates a document builder factory that does not resolve external entities or DTDs.
     *
     * @return a configured {@link DocumentBuilderFactory}
     * @throws ParserConfigurationException if a feature is not supported
     */
    private static DocumentBuilderFactory createDocumentBuilderFactory() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External entities, external DTDs and XInclude are all switched off, so parsing .cproject
        // never pulls in other files or network content.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        return factory;
    }

    /**
     * Retrieves a set of toolchain IDs from the `.cproject` file in the project directory.
     * This method parses the `.cproject` file to extract the `superClass` attribute values
     * from all `toolChain` elements.
     *
     * @return A {@link Set} of strings representing the toolchain IDs found in the `.cproject` file.
     *         If the `.cproject` file does not exist or an error occurs during parsing, an empty set is returned.
     */
    private Set<String> getToolchainIds() {
        Set<String> toolchainIds = new HashSet<>();

        // The .cproject file is looked up next to the project file, in the same directory.
        IPath projectPath = new Path(this.projectSystemFile.getParent());

        File cprojectFile = projectPath.append(".cproject").toFile(); //$NON-NLS-1$
        if (cprojectFile.isFile()) {
            Document configDocument;
            try {
                configDocument = createDocumentBuilderFactory().newDocumentBuilder().parse(cprojectFile);

                NodeList nodeList = configDocument.getElementsByTagName("toolChain"); //$NON-NLS-1$
                // Iterate over the NodeList using IteratorUtils
                for (Node node : IteratorUtils.asIterable(IteratorUtils.nodeListIterator(nodeList))) {
                    if (node instanceof Element) {
                        Element toolchainElement = (Element) node;
                        // A toolChain element without superClass adds an empty string, which none
                        // of the patterns match.
                        toolchainIds.add(toolchainElement.getAttribute("superClass")); //$NON-NLS-1$
                    }
                }
                // On a parse error the set may hold no ids, and the caller then falls through to
                // UTILITY.
                return toolchainIds;
            } catch (SAXException | IOException | ParserConfigurationException e) {

                DialogSDKUIPlugin.logException("Error parsing .cproject file", e); //$NON-NLS-1$
            }
        }

        return toolchainIds;

    }
    
    /**
     * Retrieves the toolchain id and version from the `.cproject` file in the project directory.
     * This method parses the toolchain info `storageModule` elements of the `.cproject` file and
     * collects the `value` attributes of their `toolchain.id` and `toolchain.version` options.
     *
     * @return A {@link List} of strings with the toolchain info of the first toolchain info module found.
     *         If the `.cproject` file does not exist, no module is found or an error occurs during parsing,
     *         {@code null} is returned.
     */
    private List<String>  getLLVMToolchainVersions() {
    	// Lists with equal content collapse into one, and the "first" element returned is the
    	// first in document order.
    	Set<List<String>> toolchainsSupport = new LinkedHashSet<>();
        IPath projectPath = new Path(this.projectSystemFile.getParent());
        File cprojectFile = projectPath.append(".cproject").toFile(); //$NON-NLS-1$
        if (cprojectFile.isFile()) {
            Document configDocument;
            try {
                configDocument = createDocumentBuilderFactory().newDocumentBuilder().parse(cprojectFile);

                NodeList nodeList = configDocument.getElementsByTagName("storageModule"); //$NON-NLS-1$
                // Iterate over the NodeList using IteratorUtils
                for (Node node : IteratorUtils.asIterable(IteratorUtils.nodeListIterator(nodeList))) {
                    if (node instanceof Element) {
                        Element toolchainElement = (Element) node;
                        if (toolchainElement.hasAttribute("moduleId") && "com.velrator.cdt.managedbuild.core.toolchainInfo" //$NON-NLS-1$ //$NON-NLS-2$
                    .equalsIgnoreCase(toolchainElement.getAttribute("moduleId"))) { //$NON-NLS-1$
                            
                            // Only option elements inside the toolchainInfo module are read; the
                            // list holds id and version values in document order, and is empty if
                            // neither option is present.
                            NodeList optioNodes = toolchainElement.getElementsByTagName("option"); //$NON-NLS-1$
                            List<String> toolchainInfo = new ArrayList<>();
                            for (Node optionNode : IteratorUtils.asIterable(IteratorUtils.nodeListIterator(optioNodes))) {
                                if (optionNode instanceof Element) {
                                    Element toolchainIdElement = (Element) optionNode;
                
                                    if (toolchainIdElement.hasAttribute("id") && "toolchain.id" //$NON-NLS-1$ //$NON-NLS-2$
                                    .equalsIgnoreCase(toolchainIdElement.getAttribute("id"))) //$NON-NLS-1$
                                        toolchainInfo.add(toolchainIdElement.getAttribute("value").trim()); //$NON-NLS-1$
                                }
                                if (optionNode instanceof Element) {
                                    Element toolchainVersionElement = (Element) optionNode;
                                    if (toolchainVersionElement.hasAttribute("id") && "toolchain.version" //$NON-NLS-1$ //$NON-NLS-2$
                                    .equalsIgnoreCase(toolchainVersionElement.getAttribute("id"))) //$NON-NLS-1$
                                        toolchainInfo.add(toolchainVersionElement.getAttribute("value").trim()); //$NON-NLS-1$
                                }
        
                            }
                            // An empty list is still added, so a matching module with no options
                            // gives an empty result rather than null.
                            toolchainsSupport.add(toolchainInfo);
                            
                        }
                        
                    }
                }
                
            } catch (SAXException | IOException | ParserConfigurationException e) {
                DialogSDKUIPlugin.logException("Error parsing .cproject file", e); //$NON-NLS-1$
            }
        }
        // Return the first supported toolchain toolchain versions.
        return toolchainsSupport.isEmpty() ? null : toolchainsSupport.iterator().next();
    }

    /**
     * Checks if any toolchain ID in the provided set matches the given pattern.
     *
     * @param toolchainIds a set of toolchain IDs to check
     * @param pattern a regular expression pattern to match against the toolchain IDs
     * @return {@code true} if at least one toolchain ID matches the pattern, {@code false} otherwise
     */
    private boolean isToolchainMatched(Set<String> toolchainIds, String pattern) {
        for (String toolchainId : toolchainIds) {
            // matches requires the whole id to fit the pattern; an id with extra text before or
            // after does not match.
            if (toolchainId.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether a toolchain is required for the current project.
     *
     * @return {@code true} if a toolchain is required, {@code false} otherwise.
     */
    public boolean isToolchainRequired() {
        return this.isToolchainRequired;
    }

    /**
     * Determines whether a device is required for the current project.
     *
     * @return {@code true} if a device is required, {@code false} otherwise.
     */
    public boolean isDeviceRequired() {
        // projectType is always set by the constructor, so this never sees null after
        // construction.
        return this.projectType.isDeviceRequired();
    }

    /**
     * Determines whether a toolchain is changeable for the current project.
     *
     * @return {@code true} if a toolchain is changeable, {@code false} otherwise.
     */
    public boolean isToolchainChangeable() {
        return this.isToolchainChangeable;
    }

    /**
     * Retrieves the type of the project.
     *
     * @return the project type as a {@link DialogSDKProjectType}.
     */
    public DialogSDKProjectType getProjectType() {
        return this.projectType;
    }

    /**
     * Validates the project settings based on the configured toolchain and device requirements.
     * <p>
     * This method checks whether a toolchain and/or device is required for the project
     * and whether they are configured. If neither is configured, it returns an error
     * indicating both are missing. If only one is missing, it returns an error specific
     * to that missing component. If all required components are configured, it returns
     * a success status.
     *
     * @return an {@link IStatus} object indicating the validation result:
     *         <ul>
     *              <li>{@code Status.OK_STATUS} if all required settings are valid.</li>
     *              <li>{@code Status.error} if the toolchain or device is missing.</li>
     *         </ul>
     */
    public IStatus validateProjectSettings() {
        IStatus status = Status.OK_STATUS;
        // A device is checked only for null, so an empty device name counts as present.
        boolean isToolchainMissing = isToolchainRequired && toolchainInstance == null;
        boolean isDeviceMissing = projectType.isDeviceRequired() && deviceName == null;

        if (isToolchainMissing && isDeviceMissing) {
            status = Status.error(Messages.ProjectImport_Message_ToolchainDeviceMissing);
        } else if (isToolchainMissing) {
            status = Status.error(Messages.ProjectImport_Message_ToolchainMissing);
        } else if (isDeviceMissing) {
            status = Status.error(Messages.ProjectImport_Message_DeviceMissing);
        }

        return status;
    }
    
    /**
     * Retrieves the list of supported versions.
     *
     * @return A list of strings representing the supported versions.
     */
    public List<String> getSupportedVersion() {
        // supportedVersion is set only for LLVM projects; for other types it is null and
        // List.copyOf throws.
        return List.copyOf(supportedVersion);
    }
    
}
