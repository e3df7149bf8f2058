package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer.TzType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Model of the project import: an existing IDE project (the template, given by its folder)
 * is generated again as a new standalone project. The template's general settings are loaded into
 * {@link #getConfigSettings()}; {@link #setProjectConfigSettings(StandaloneDDSCProject)} adds the
 * new project's name, location, IDE project type, toolchain and TrustZone settings for the
 * generator.
 */
public class StandaloneImportProjectModel implements IStandaloneImportProjectModel
{
    /** IDE project description file of the template folder. */
    private static final String PROJECT_DESCRIPTION_FILE = ".project"; //$NON-NLS-1$
    private static final String ELEMENT_NAME_NAME = "name"; //$NON-NLS-1$
    private static final String ELEMENT_NAME_NATURE = "nature"; //$NON-NLS-1$
    private static final String ELEMENT_NAME_MODULECONFIG = "raModuleConfiguration"; //$NON-NLS-1$

    private static final List<String> SECURE_NATURES = List.of("com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature", //$NON-NLS-1$
            "com.velrator.cdt.ra.contentgen.raTzSecureNature"); //$NON-NLS-1$
    private static final String NON_SECURE_NATURE = "com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature"; //$NON-NLS-1$

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final ConfigurationSettings configSettings = new ConfigurationSettings();

    private String projectName;
    private String newProjectName;
    private String newProjectLocation;
    private List<IIdeProjectType> newProjectTypes = new ArrayList<>();
    private IIdeProjectType newProjectType;
    private String secureBundleLoc;

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String projectName) {
        propertyChangeSupport.firePropertyChange("projectName", this.projectName, this.projectName = projectName); //$NON-NLS-1$
    }

    @Override
    public String getNewProjectName() {
        return newProjectName;
    }

    @Override
    public void setNewProjectName(String newProjectName) {
        propertyChangeSupport.firePropertyChange("newProjectName", this.newProjectName, this.newProjectName = newProjectName); //$NON-NLS-1$
    }

    @Override
    public String getNewProjectLocation() {
        return newProjectLocation;
    }

    @Override
    public void setNewProjectLocation(String newProjectLocation) {
        propertyChangeSupport.firePropertyChange("newProjectLocation", this.newProjectLocation, //$NON-NLS-1$
                this.newProjectLocation = newProjectLocation);
    }

    @Override
    public List<IIdeProjectType> getNewProjectTypes() {
        return newProjectTypes;
    }

    @Override
    public void setNewProjectTypes(List<IIdeProjectType> newProjectTypes) {
        propertyChangeSupport.firePropertyChange("newProjectTypes", this.newProjectTypes, //$NON-NLS-1$
                this.newProjectTypes = new ArrayList<>(newProjectTypes));
    }

    @Override
    public IIdeProjectType getNewProjectType() {
        return newProjectType;
    }

    @Override
    public void setNewProjectType(IIdeProjectType newProjectType) {
        propertyChangeSupport.firePropertyChange("newProjectType", this.newProjectType, this.newProjectType = newProjectType); //$NON-NLS-1$
    }

    @Override
    public String getSecureBundleLoc() {
        return secureBundleLoc;
    }

    @Override
    public void setSecureBundleLoc(String secureBundleLoc) {
        propertyChangeSupport.firePropertyChange("secureBundleLoc", this.secureBundleLoc, this.secureBundleLoc = secureBundleLoc); //$NON-NLS-1$
    }

    @Override
    public ConfigurationSettings getConfigSettings() {
        return configSettings;
    }

    /**
     * Adds what the generator needs for the new project to the template's settings: its name, its
     * location (as path and unencoded file URI), the IDE project type, the toolchain of that type
     * for the given project's compiler, the TrustZone mode of the template and, for a non-secure
     * template, the smart bundle it refers to. The given project is the one the generator turns
     * into the new project.
     */
    @Override
    public void setProjectConfigSettings(StandaloneDDSCProject standaloneDdscProjectModel) {
        configSettings.setPropertyValue("projectName", newProjectName); //$NON-NLS-1$
        configSettings.setPropertyValue("location", newProjectLocation); //$NON-NLS-1$
        configSettings.setPropertyValue("locationURI", //$NON-NLS-1$
                URIUtil.toUnencodedString(new Path(newProjectLocation).toFile().toURI()));
        configSettings.setPropertyValue("ideProjectType", newProjectType); //$NON-NLS-1$
        String toolchainId = getToolchainId(standaloneDdscProjectModel.getCompilerType());
        if (toolchainId != null) {
            configSettings.setPropertyValue("#SELECTED_TOOLCHAIN#", toolchainId); //$NON-NLS-1$
        }

        TzType tzType = projectName != null ? getProjectTemplateTzType(projectName) : TzType.NONE;
        configSettings.setPropertyValue("#TrustZoneSecurity#", toTrustZoneSecurity(tzType)); //$NON-NLS-1$
        if (tzType == TzType.NON_SECURE && secureBundleLoc != null && !secureBundleLoc.isBlank()) {
            configSettings.setPropertyValue("secureBundleLocation", Path.fromOSString(secureBundleLoc)); //$NON-NLS-1$
            configSettings.setPropertyValue("secureRefIsBundle", Boolean.TRUE); //$NON-NLS-1$
        }
    }

    /**
     * @return the toolchain of the new project type that builds with the given compiler, or
     *         <code>null</code> (the template's toolchain is kept then)
     */
    private String getToolchainId(CompilerType compilerType) {
        if (newProjectType == null || compilerType == null) {
            return null;
        }
        return newProjectType.getToolchainIds().keySet().stream().filter(id -> {
            ICompilerTypeInfo info = CommonToolchainUtils.getCompilerTypeInfo(id);
            return info != null && info.getCompilerType() == compilerType;
        }).findFirst().orElse(null);
    }

    private static String toTrustZoneSecurity(TzType tzType) {
        switch (tzType) {
            case SECURE:
                return "SECURE"; //$NON-NLS-1$
            case NON_SECURE:
                return "NONSECURE"; //$NON-NLS-1$
            default:
                return "FLAT"; //$NON-NLS-1$
        }
    }

    /**
     * @param projectPath folder of an IDE project
     * @return the name in the folder's project description, or the folder name when it has none
     */
    public String gete2studioProjectName(String projectPath) {
        Document description = readProjectDescription(projectPath);
        if (description != null) {
            for (Node child = description.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
                if (ELEMENT_NAME_NAME.equals(child.getNodeName()) && !child.getTextContent().isBlank()) {
                    return child.getTextContent().trim();
                }
            }
        }
        return new File(projectPath).getName();
    }

    /**
     * The TrustZone type of a template is told by the natures in its project description.
     *
     * @param projectPath folder of an IDE project
     * @return SECURE or NON_SECURE for a TrustZone project, NONE otherwise (also when the folder
     *         holds no readable project description)
     */
    public TzType getProjectTemplateTzType(String projectPath) {
        Document description = readProjectDescription(projectPath);
        if (description != null) {
            NodeList natures = description.getElementsByTagName(ELEMENT_NAME_NATURE);
            for (int i = 0; i < natures.getLength(); i++) {
                String nature = natures.item(i).getTextContent().trim();
                if (SECURE_NATURES.contains(nature)) {
                    return TzType.SECURE;
                }
                if (NON_SECURE_NATURE.equals(nature)) {
                    return TzType.NON_SECURE;
                }
            }
        }
        return TzType.NONE;
    }

    private static Document readProjectDescription(String projectPath) {
        File descriptionFile = new File(projectPath, PROJECT_DESCRIPTION_FILE);
        if (!descriptionFile.isFile()) {
            return null;
        }
        try {
            return DocumentUtils.parseDocument(descriptionFile);
        } catch (SAXException e) {
            BundleUtils.logException("Error parsing project description: ", e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Generation writes the template's general settings only; the secure project also takes over
     * the template's module configuration, which its smart bundle is built from. The module
     * configuration of the generated configuration file is replaced by the template's one.
     *
     * @param ddscProject the generated secure project
     */
    public void updateSecureDoc(StandaloneDDSCProject ddscProject)
            throws TransformerException, TransformerFactoryConfigurationError, IOException, SAXException {
        File templateConfigFile = new File(projectName, CommonProjectUtils.getProjectConfigurationFileName());
        File projectConfigFile = ddscProject.getConfigurationFile();
        Element templateModules = findChild(DocumentUtils.parseDocument(templateConfigFile), ELEMENT_NAME_MODULECONFIG);
        if (templateModules == null || projectConfigFile == null) {
            return;
        }
        Document projectDoc = DocumentUtils.parseDocument(projectConfigFile);
        Element root = projectDoc.getDocumentElement();
        Element oldModules = findChild(projectDoc, ELEMENT_NAME_MODULECONFIG);
        Node newModules = projectDoc.importNode(templateModules, true);
        if (oldModules != null) {
            root.replaceChild(newModules, oldModules);
        } else {
            root.appendChild(newModules);
        }
        try (OutputStream out = Files.newOutputStream(projectConfigFile.toPath())) {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(projectDoc), new StreamResult(out));
        }
    }

    private static Element findChild(Document document, String elementName) {
        for (Node child = document.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element element && elementName.equals(element.getNodeName())) {
                return element;
            }
        }
        return null;
    }
}
