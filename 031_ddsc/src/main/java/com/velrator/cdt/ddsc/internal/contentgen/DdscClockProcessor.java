/*
 * Adds clock configuration to a DDSC configuration document and writes a matching smart document
 * alongside it. The project comes either directly or from the workspace project that contains a
 * bundle file. save with a reader first loads secure settings from a preceding bundle, falling
 * back to an rzone file for the zone assignments. It then runs the shared clock step. That step
 * makes sure the available components are cached in the settings, then builds a BspConfiguration
 * from board, device, board-component fragments and any inherited clocks, and saves it into both
 * documents. The two secure fields carry state from the loading step to the clock step.
 */
package com.velrator.cdt.ddsc.internal.contentgen;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCInterlockBundleGenerator;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DdscClockProcessor {
    private IDDSCProject ddscProject;
    private IDeviceFamilyContext fFamilyContext;
    /**
     * Filled only by loadSecureConfig. While it is empty, initializeClockConfiguration skips
     * inherited clock settings entirely.
     */
    private Optional<ICmsisZoneAssignments> fSecureAssignments = Optional.empty();
    /**
     * Secure document from the preceding bundle. If it is empty while assignments are present,
     * inherited clocks are read from the project's own configuration file instead.
     */
    private Optional<Document> fSecureDocument = Optional.empty();

    /**
     * The bundle path may hold workspace variables, so it is substituted before lookup; if the
     * resolved location is not inside the workspace, a CoreException is thrown.
     */
    public DdscClockProcessor(IPath fBundlePath) throws CoreException {
        // Substitution runs on the OS path string, so any variables are expanded before the
        // workspace lookup.
        String resolvedBundlePath = VariablesPlugin.getDefault().getStringVariableManager()
                .performStringSubstitution(fBundlePath.toFile().getPath());
        // getFileForLocation returns null for a location outside every workspace project, which is
        // the case rejected below.
        IFile bundleFile = ResourcesPlugin.getWorkspace().getRoot()
                .getFileForLocation(new Path(resolvedBundlePath));
        if (bundleFile == null) {
            throw new CoreException(Status.error("Bundle file is not in the workspace: " + resolvedBundlePath));
        }
        init(Adapters.adapt(bundleFile.getProject(), IDDSCProject.class));
    }
    
    public DdscClockProcessor(IDDSCProject ddscProject) {
        init(ddscProject);
    }
    
    private void init(IDDSCProject ddscProject) {
        this.ddscProject = ddscProject;
        // The family context is captured once here. It is reused for the pack lookup and to
        // compute the rzone path.
        this.fFamilyContext = ddscProject.getDeviceFamilyContext();
    }
    
    public void save(DDSCInterlockBundleReader reader, Document document) throws CoreException,
            SAXException, IOException {
        // This must run before initializeClockConfiguration, because that method reads the secure
        // fields this call fills.
        loadSecureConfig(reader);
        initializeClockConfiguration(reader.getConfigSettings(), document);
    }
    
    /**
     * Does not touch the secure fields, so it uses whatever an earlier reader-based save left, or
     * nothing on a fresh instance.
     */
    public void save(ConfigurationSettings settings, Document document) throws CoreException {
        initializeClockConfiguration(settings, document);
    }
    
    /**
     * Builds a modules model from the configuration document plus the pack components for the
     * family. It then returns the filtered list in the form used for available-component events.
     * Throws IllegalArgumentException when no pack manager exists for the family.
     */
    public List<AvailableDDSCComponent> getAvailableComponents(ConfigurationSettings settings, Document document, IDeviceFamilyContext familyContext, String fspVersion) {
        IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        if (packManager == null)
            throw new IllegalArgumentException("Unable to obtain Pack Manager for GenerateDDSCProject");

        List<ModuleDetails> packsModulesList = packManager.getPackComponentsList();
        Map<String, List<ConditionSet>> packsConditionsList = packManager.getPackConditionsList();

        ModulesModel modulesModel = new ModulesModel(familyContext);
        IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(settings);
        DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, ddscProject);
        ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(modulesModel, rapInfoProvider);
        // Pack conditions are registered and the evaluator and settings provider are attached
        // before any modules are loaded. The document's modules are loaded before the pack modules
        // are added.
        conditionsEvaluator.addPacksConditions(packsConditionsList);
        modulesModel.setConditionsEvaluator(conditionsEvaluator);
        modulesModel.setConfigurationSettingsProvider(settingsProvider);
        modulesModel.loadFromXML(document);
        modulesModel.addPackModules(packsModulesList);

        return ModuleUtils.getModulesListForAvailableModulesEvent(
                modulesModel.getFilteredModules(true, true), fspVersion, ddscProject, familyContext, new NullProgressMonitor());
    }
    
    /**
     * Reads the component list, board id and device name from settings. The component list must
     * already be set, which initializeClockConfiguration guarantees. Returns the components that
     * selectDevice reports for the chosen device.
     */
    private static List<AvailableDDSCComponent> initializeBspConfig(
            BspConfiguration bspConfig, Document configDoc, Document smartDoc, ConfigurationSettings settings) {
        // Initialize configurator BSP configuration
        List<AvailableDDSCComponent> components =
                (List<AvailableDDSCComponent>)settings.getPropertyValue("#AvailableDDSCComponents#");
        String boardId = (String)settings.getPropertyValue("#Board#");
        String deviceName = (String)settings.getPropertyValue("#TargetName#");
        bspConfig.init(components);
        bspConfig.selectBoard(boardId);
        List<AvailableDDSCComponent> boardComponents = bspConfig.selectDevice(deviceName, null);
        // The smart document is loaded with false and the configuration document afterwards with
        // true. As a result, the configuration document's content is applied last.
        if (smartDoc != null) {
            bspConfig.load(smartDoc, false);
            bspConfig.loadClocks(smartDoc);
        }
        bspConfig.load(configDoc, true);
        bspConfig.loadClocks(configDoc);
        return boardComponents;
    }
    
    /**
     * Load clock settings from preceding bundle or last solution project
     * @param bspConfig The configurator BSP configuration
     * @param secureFragment Clock settings from preceding bundle; if null, it
     *        is assumed that they will be read from last solution fragment
     */
    private void loadInheritedClockSettings(
            BspConfiguration bspConfig, Document secureFragment) throws CoreException {
        // A secure fragment is loaded in full, including its clocks. Otherwise only the clocks are
        // taken from the project's configuration file.
        if (secureFragment != null) {
            bspConfig.load(secureFragment, false);
            bspConfig.loadClocks(secureFragment);
        } else {
            Document doc = null;
            try {
                doc = DocumentUtils.parseDocument(ddscProject.getConfigurationFile());
            } catch (SAXException e) {
                // XML parse errors are rethrown as CoreException so callers deal with a single
                // failure type.
                throw new CoreException(Status.error("Error opening document", e));
            }
            bspConfig.loadClocks(doc);
        }
    }
    
    /**
     * Add clock configuration to provided XML document tree. 
     * @param settings INF bundle settings
     * @param document DDSC configuration document
     * @throws CoreException if an error occurs
     */
    private void initializeClockConfiguration(ConfigurationSettings settings, Document document)
        throws CoreException {
        
        // The components are computed only when absent and stored back into the settings. A second
        // call with the same settings therefore skips the pack query.
        if (settings.getPropertyValue("#AvailableDDSCComponents#") == null) {
            List<AvailableDDSCComponent> boardComponents =
                    getAvailableComponents(settings, document, fFamilyContext,
                            (String)settings.getPropertyValue("#FSPVersion#"));
            settings.setPropertyValue("#AvailableDDSCComponents#", boardComponents);
        }
        
        // A fresh, empty smart document whose root element has the same name as the configuration
        // document's root.
        Document smartDoc = ContentGenerationUtils.createConfigurationDocument(
                document.getDocumentElement().getNodeName());
        BspConfiguration bspConfig = new BspConfiguration("bsp");
        List<AvailableDDSCComponent> boardComponents =
                initializeBspConfig(bspConfig, document, smartDoc, settings);
        // Board component fragments are applied after both documents. Components without a
        // fragment are skipped.
        for (AvailableDDSCComponent boardComponent : boardComponents) {
            Document fragment = boardComponent.getConfigurationFragment();
            if (fragment != null) {
                bspConfig.load(fragment);
                bspConfig.loadClocks(fragment);
            }
        }
        // If project uses preceding bundle, read secure configuration clock settings
        if (fSecureAssignments.isPresent()) {
            loadInheritedClockSettings(bspConfig, fSecureDocument.orElse(null));
        }
        // Only a Boolean TRUE counts. A null, a String "true" or any other value in either
        // property leaves this false.
        boolean hasPrecedingBundle =
                (Boolean.TRUE.equals(settings.getPropertyValue("secureRefIsProject")) ||
                 Boolean.TRUE.equals(settings.getPropertyValue("secureRefIsBundle")));
        bspConfig.save(document, smartDoc, hasPrecedingBundle);
    }
    
    /**
     * Load RZone configuration from previous bundle
     */
    protected void loadSecureConfig(DDSCInterlockBundleReader reader)
        throws CoreException, SAXException, IOException {
        try {
            // ofNullable turns a null from the reader into an empty Optional rather than failing.
            this.fSecureAssignments = Optional.ofNullable(reader.getCmsisZoneAssignments());
            this.fSecureDocument = Optional.ofNullable(reader.getSecureDoc());
        } catch (CmsisZoneException | IOException | SAXException e) {
            throw new CoreException(Status.error("Error reading secure configuration", e)); 
        }
        // Only the secure document is version-checked; the main document is not.
        if (fSecureDocument.isPresent()) {
            validateDocumentVersion(fSecureDocument.get());
        }
        // Fallback when the reader supplied no assignments. If the rzone file does not exist, the
        // assignments stay empty and inherited clocks are skipped.
        if (fSecureAssignments.isEmpty()) {
            File rzoneFile = DDSCInterlockBundleGenerator.getRzonePath(reader.getConfigSettings(), fFamilyContext).toFile();
            if (rzoneFile.exists()) {
                // try-with-resources closes the stream whether or not parsing the assignments
                // succeeds.
                try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
                    fSecureAssignments = Optional.of(new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream));
                } catch (CmsisZoneException | IOException e) {
                    throw new CoreException(Status.error("Error reading CMSIS-Zone data", e));
                }
            }
        }
    }
    
    /**
     * Rejects a document whose numeric root version is higher than the supported configuration
     * version. A missing attribute is accepted, because DOM getAttribute returns an empty string
     * for it.
     */
    private void validateDocumentVersion(Document document) throws CoreException {
        String secureVersionAttribute =
                document.getDocumentElement().getAttribute("version");
        if (!secureVersionAttribute.isEmpty()) {
            try {
                // For example, a version of "abc" raises NumberFormatException and is reported as
                // an invalid version. The CoreException for a too-new version is not caught by
                // this catch block, so it propagates unchanged.
                int version = Integer.parseInt(secureVersionAttribute);
                if (version > Integer.parseInt(DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER)) {
                    throw new CoreException(Status.error("Unsupported document version " + secureVersionAttribute
                            + " detected. Please use the latest version of Smart Configurator to load this configuration file." ));
                }
            } catch (NumberFormatException e) {
                throw new CoreException(Status.error("Invalid document version " + secureVersionAttribute
                        + ". Unable to load this configuration file.", e));
            }
        }
    }

}
