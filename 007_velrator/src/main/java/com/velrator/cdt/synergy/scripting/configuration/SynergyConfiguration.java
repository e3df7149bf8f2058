/*
 * Loads a project's configuration XML into in-memory models for the software pack, BSP, pins, ICU,
 * messaging, modules and settings, and lets scripts read threads, clock nodes and problems from
 * them, then writes everything back. The constructor runs initialize once, which parses the file
 * and builds each model in a fixed order. Every later call works on those fields. save builds a
 * new document from the models instead of editing the parsed one, then overwrites the same file.
 * Two listeners registered in initialize keep module selections in the components model in step
 * with software pack and board changes.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.utils.LinkerScriptUtils;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.scripting.BundleUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SynergyConfiguration {

    private SwpConfiguration fSwpConfiguration;
    private BspConfiguration fBspConfiguration;
    private MessagingConfiguration fMessagingConfiguration;
    private PinConfiguration fPinConfiguration;
    private IcuConfiguration fIcuConfiguration;
    private ModulesModel fComponents;
    private ConfigurationSettings fConfigSettings;
    private ISynergyProject fSynergyProject;
    /**
     * Holds the parsed document until save replaces it with the newly built one; save reuses this
     * document's root element name for the new one.
     */
    private Document fDocument;
    /**
     * Components brought in by the last board change, kept so that the next board change can
     * deselect those the new board no longer lists; null until the first board change.
     */
    private List<AvailableSynergyComponent> fBspPreviousComponents;

    /**
     * Every field starts null and is filled by initialize; if parsing or loading throws a
     * CoreException, the constructor throws it and no object is returned.
     */
    public SynergyConfiguration(ISynergyProject synergyProject) throws CoreException {
        fSynergyProject = synergyProject;
        fSwpConfiguration = null;
        fBspConfiguration = null;
        fIcuConfiguration = null;
        fMessagingConfiguration = null;
        fPinConfiguration = null;
        fComponents = null;
        fBspPreviousComponents = null;
        fConfigSettings = null;
        fDocument = null;
        
        initialize();
    }

    /**
     * Order matters here: settings load first because the conditions evaluator and the components
     * model read them through the adapter, and the single availableComponents list built from the
     * filtered modules feeds every model init below.
     */
    private void initialize() throws CoreException {
        fDocument = parseDocument(fSynergyProject.getConfigurationFile());

        fConfigSettings = new ConfigurationSettings();
		fConfigSettings.load(fDocument);

        // create components model and conditions evaluator
        fComponents = new ModulesModel();
		// The evaluator receives the components model, the project and the settings, plus all pack
		// conditions, and is then attached to the model so that getFilteredModules can drop pack
		// modules whose conditions fail.
		ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(fComponents, fSynergyProject,
                new ConfigurationSettingsProviderAdapter(fConfigSettings));
        Map<String, List<ConditionSet>> packConditions = PackIOManager.getInstance().getPackConditionsList();
        conditionsEvaluator.addPacksConditions(packConditions);
        fComponents.setConditionsEvaluator(conditionsEvaluator);
        fComponents.setConfigurationSettingsProvider(new ConfigurationSettingsProviderAdapter(fConfigSettings));
        // Module data saved in the document is loaded first; pack module definitions are added to
        // the same model right after.
        fComponents.loadFromXML(fDocument);    

        List<ModuleDetails> packComponents = PackIOManager.getInstance().getPackComponentsList();
        fComponents.addPackModules(packComponents);

        // filter out pack modules that do not meet conditions
        List<IModuleDetails> listFilteredModules = fComponents.getFilteredModules(true, true);

        // transform the pack modules list to the available components list
        String selectedSSPVersion = (String) fConfigSettings.getPropertyValue("#SSPVersion#"); //$NON-NLS-1$
        // Converts the filtered module details into AvailableSynergyComponent entries for the SSP
        // version stored in the settings; the same list is passed to the BSP, ICU, software pack
        // and messaging inits.
        List<AvailableSynergyComponent> availableComponents = ModuleUtils.getModulesListForAvailableModulesEvent(listFilteredModules,
                selectedSSPVersion, fSynergyProject, null);

        // Board and device ids are read from the settings and cast to String, so a stored value of
        // another type would throw ClassCastException.
        String boardId = (String) fConfigSettings.getPropertyValue("#Board#"); //$NON-NLS-1$
        String deviceId = (String) fConfigSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$

        // load bsp 
        fBspConfiguration = new BspConfiguration("bsp"); //$NON-NLS-1$
        fBspConfiguration.init(availableComponents);
        // Board and device are selected before the saved BSP data and clocks are loaded;
        // getClockNodes and getClockNode later read clocks through getSelectedDevice.
        fBspConfiguration.selectBoard(boardId);
        fBspConfiguration.selectDevice(deviceId);
        fBspConfiguration.load(fDocument);
        fBspConfiguration.loadClocks(fDocument);
        // load pins
		fPinConfiguration = new PinConfiguration();
		fPinConfiguration.init();
		fPinConfiguration.load(fDocument, null);
        
        // load icu 
        fIcuConfiguration = new IcuConfiguration();
        fIcuConfiguration.init(availableComponents);
        fIcuConfiguration.load(fDocument);
        
        // load software pack 
        fSwpConfiguration = new SwpConfiguration("swp"); //$NON-NLS-1$
        fSwpConfiguration.init(availableComponents);
        // The software pack model is wired to the BSP, ICU and pin models created above before it
        // loads its own data from the document.
        fSwpConfiguration.setBspConfiguration(fBspConfiguration);
        fSwpConfiguration.setIcuConfiguration(fIcuConfiguration);        
        fSwpConfiguration.setPinConfiguration(fPinConfiguration);
        fSwpConfiguration.load(fDocument);

        // load messaging
        fMessagingConfiguration = new MessagingConfiguration("msg"); //$NON-NLS-1$
        fMessagingConfiguration.init(availableComponents);
        fMessagingConfiguration.load(fDocument);

        // configuration listener to change components model when add/remove block
        fSwpConfiguration.addConfigListener(new ISwpConfigurationChangeListener() {
            @Override
            public void configurationChanged(Object source) {
                // When the software pack configuration reports a component change, the module with
                // the same key in the components model gets the component's selected flag.
                if (source instanceof AvailableSynergyComponent) {
                    AvailableSynergyComponent component = (AvailableSynergyComponent) source;
                    fComponents.findModule(component.getKey()).setSelected(component.isSelected());
                }
            }
        });

        // configuration listener to change components model when change board
        fBspConfiguration.setConfigListener(new ISwpConfigurationChangeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void configurationChanged(Object source) {
                // On a board change every component in the new list is selected, then each
                // component from the previous board whose key is not in the new set is deselected;
                // for example previous {A, B} and new {B, C} selects B and C and deselects only A.
                if (source instanceof List<?>) {
                    List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) source;
                    Set<String> newBspComponentKeys = new HashSet<String>();
                    for (AvailableSynergyComponent component : components) {
                        newBspComponentKeys.add(component.getKey());
                        fComponents.findModule(component.getKey()).setSelected(true);
                    }
                    // remove components of the previous board
                    if (fBspPreviousComponents != null) {
                        for (AvailableSynergyComponent previousComponent : fBspPreviousComponents) {
                            String key = previousComponent.getKey();
                            if (!newBspComponentKeys.contains(key)) {
                                fComponents.findModule(key).setSelected(false);
                            }
                        }
                    }
                    // The list is copied, so later changes to the caller's list cannot alter what
                    // the next board change deselects.
                    fBspPreviousComponents = new ArrayList<AvailableSynergyComponent>(components);
                }
            }
        });

    }

    /**
     * Saves the configuration back to configuration.xml
     * 
     * @throws CoreException on fail
     */
    public void save() throws CoreException {
         // create linker script
        IPath linkerScript = LinkerScriptUtils.installLinkerScript(fSynergyProject,
                new ConfigurationSettingsProviderAdapter(fConfigSettings));
        // The linker script entry is updated before serialization, so a changed name is part of
        // the settings written by fConfigSettings.save below.
        updateLinkerScriptSettings(linkerScript);

        // serialize configuration into a new document
        fDocument = newDocument(fDocument.getDocumentElement().getNodeName());
        fDocument.getDocumentElement().setAttribute("version", "5"); //$NON-NLS-1$ //$NON-NLS-2$
        // Each model appends its own content to the new document; the settings are saved last,
        // after any change to the linker script entry.
        fSwpConfiguration.save(fDocument, null);
        fBspConfiguration.save(fDocument);
        fIcuConfiguration.save(fDocument);
        fMessagingConfiguration.save(fDocument);
        fPinConfiguration.save(fDocument);
        fComponents.saveToXML(fDocument);
        fConfigSettings.save(fDocument);
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            // Output is indented two spaces per level and written over the project's configuration
            // file.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
            File configFile = fSynergyProject.getConfigurationFile();
            transformer.transform(new DOMSource(fDocument), new StreamResult(configFile));
        } catch (TransformerException e) {
            // Only transformer failures are wrapped here; exceptions from the linker script
            // install or the model save calls above are not caught in this method.
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, IStatus.ERROR,
                    "Error saving document", e)); //$NON-NLS-1$
        }
    }

    /**
     * Creates a new thread based on the default factory
     * 
     * @return thread
     */
    public SynergyThread createThread() {
        // The first thread factory is always used; an empty factory list throws
        // IndexOutOfBoundsException.
        String factoryId = fSwpConfiguration.getThreadFactories().get(0).getId();
        return new SynergyThread(fSwpConfiguration.createThread(factoryId));
    }

    /**
     * Deletes a thread
     * 
     * @param thread to delete
     * @throws CoreException if thread is not found
     */
    public void deleteThread(SynergyThread thread) throws CoreException {
        // Each SwpThread is wrapped and compared with SynergyThread's equals, so the caller's
        // object need not be the same instance; only the first match is removed.
        for (SwpThread swpThread : fSwpConfiguration.getThreads()) {
            if (new SynergyThread(swpThread).equals(thread)) {
				fSwpConfiguration.removeThread(swpThread);
                return;
            }
        }
        // Reached only when no thread matched; the model is left unchanged.
        throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                "Thread not found: " + thread)); //$NON-NLS-1$
    }

    /**
     * Gets all threads in the project, including HAL (as a thread)
     * 
     * @return threads
     */
    public SynergyThread[] getThreads() {
        List<SynergyThread> threads = new ArrayList<SynergyThread>();
        // The HAL is always the first entry, followed by the software pack threads in the order
        // getThreads returns them.
        threads.add(new SynergyThread(fSwpConfiguration.getHal()));
        for (SwpThread thread : fSwpConfiguration.getThreads()) {
            threads.add(new SynergyThread(thread));
        }
        return threads.toArray(new SynergyThread[threads.size()]);
    }

    /**
     * Gets all clock nodes (excluding static nodes)
     * 
     * @return clock nodes
     */
    public SynergyClockNode[] getClockNodes() {
        ArrayList<SynergyClockNode> nodes = new ArrayList<SynergyClockNode>();
        for (ClockNode node : fBspConfiguration.getSelectedDevice().getClocks().getClockNodes()) {
            // Only nodes a script can change are kept: those with more than one option, or whose
            // selection id is "_edit", which SynergyClockNode treats as an editable multiplier; a
            // node with one option and another id is skipped.
            if ((node.getClockOptions().size() > 1) || node.getSelection().getId().equals("_edit")) { //$NON-NLS-1$
                nodes.add(new SynergyClockNode(node));
            }
        }
        return nodes.toArray(new SynergyClockNode[nodes.size()]);        
    }     
    
    /**
     * Gets the clock node for the given id
     * 
     * @param clockNodeId node id
     * @return clock node
     * @throws CoreException if node does not exist
     */
    public SynergyClockNode getClockNode(String clockNodeId) throws CoreException {
        for (ClockNode node : fBspConfiguration.getSelectedDevice().getClocks().getClockNodes()) {
            // Uses the same filter as getClockNodes, so an id that exists but names a skipped node
            // also ends in the not-found exception.
            if (node.getId().equals(clockNodeId) && ((node.getClockOptions().size() > 1) || node.getSelection().getId().equals("_edit"))) { //$NON-NLS-1$
                return new SynergyClockNode(node);
            }            
        }
        throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                "Clock node not found: " + clockNodeId)); //$NON-NLS-1$
    }    
  
    /**
     * Gets a list of all configuration problems
     * 
     * @return problems
     */
    public String[] getProblems() {
        // The set from evaluateProblems is copied into an array in the set's iteration order;
        // duplicates cannot appear because the source is a Set.
        Set<String> problems = fSwpConfiguration.evaluateProblems(null);
        return problems.toArray(new String[problems.size()]);
    }

    /**
     * Updates linker script setting to 'newLinkerScript' and links resource in project with reference to that
     * newLinkerScript.
     * 
     * @param newLinkerScript IPath to new linker script
     */
	private void updateLinkerScriptSettings(final IPath newLinkerScript) {
        // Only the file name of the new script is compared; a null path leaves the settings and
        // the project untouched.
        String newSegment = newLinkerScript == null ? null : newLinkerScript.lastSegment();

        if (newSegment != null) {
            String oldSegment = (String) fConfigSettings.getPropertyValue("#DefaultLinkerScript#"); //$NON-NLS-1$
            // The settings and the project link change only when the name differs; for example an
            // old value "app.ld" and a new path ending in "app.ld" change nothing.
            if (newSegment.equals(oldSegment) == false) {
                fConfigSettings.setPropertyValue("#DefaultLinkerScript#", newSegment); //$NON-NLS-1$
                fSynergyProject.setLinkerScript(newLinkerScript);
            }
        }
    }

    private static Document parseDocument(File xmlFile) throws CoreException {
        Document doc = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities and external DTD loading are turned off, and
            // entity references are not expanded, so the parser reads only the given file.
            docBuilderFactory.setNamespaceAware(true);
            // do not resolve external entities
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // Parser, I/O and SAX failures are all wrapped in one CoreException carrying the
            // cause.
            doc = docBuilder.parse(xmlFile);
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, IStatus.ERROR,
                    "Error opening document", e)); //$NON-NLS-1$
        }
        // Normalizing merges adjacent text nodes and removes empty ones before the models read the
        // tree.
        if ((doc != null) && (doc.getDocumentElement() != null)) {
            doc.getDocumentElement().normalize();
        }
        return doc;
    }

    /**
     * Builds an empty document whose only node is a root element with the given name; unlike
     * parseDocument this factory keeps default settings, since nothing is parsed.
     */
    private static Document newDocument(String documentElementName) throws CoreException {
        Document doc = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            doc.appendChild(doc.createElement(documentElementName));
        } catch (ParserConfigurationException e) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, IStatus.ERROR,
                    "Error creating document", e)); //$NON-NLS-1$
        }
        return doc;
    }       

    public String getName() {
        return fSynergyProject.getName();
    }

    /**
     * Two project configurations are the same if they have the same name
     * 
     * @param obj object to test for equality
     */
    @Override
    public boolean equals(Object obj) {
		// Equality and hash use the project name, so two configurations opened for the same
		// project are equal even though each holds its own parsed models.
		if ((obj instanceof SynergyConfiguration) && getName().equals(((SynergyConfiguration) obj).getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashcode is a hash of the name
     * 
     * @return hash
     */
    @Override
    public int hashCode() {
        return getName().hashCode();
    }

}
