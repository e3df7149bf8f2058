package com.velrator.cdt.synergy.utility.wizards.exportpack.generate;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspContribution;
import com.velrator.cdt.synergy.configurator.model.bsp.BspDevice;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfigFactory;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpObject;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyProjectConfigurationHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class responsible for handling module description generation process
 */
public class ModuleDescriptionGenerator 
{
	/**
	 * Element and attribute names of the generated module description and configuration fragment
	 * XML files.
	 */
	private static final String MAIN_MODULE_DESCRIPTION_ELEMENT_NAME = "synergyModuleDescription";
	private static final String MAIN_CONFIG_ELEMENT_NAME = "synergyConfiguration";
	private static final String MODULE_DESCRIPS_ELEMENT_NAME = "synergyModuleConfiguration";
	private static final String BSP_CONFIG_ELEMENT_NAME = "synergyBspConfiguration";
	private static final String CLOCK_CONFIG_ELEMENT_NAME = "synergyClockConfiguration";
	private static final String PROPERTY_ELEMENT_NAME = "property";
	private static final String STACK_ELEMENT_NAME = "stack";
	private static final String MODULE_ELEMENT_NAME = "module";
	private static final String CONTEXT_ELEMENT_NAME = "context";
	private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
	private static final String OBJECT_ELEMENT_NAME = "object";
	private static final String BOARD_ELEMENT_NAME = "board";
	
	private static final String MODULE_ATTRIBUTE_NAME = "module";
	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	private static final String REQUIRES_ATTRIBUTE_NAME = "requires";
	private static final String PROMOTE_ATTRIBUTE_NAME = "promote";
	private static final String VERSION_ATTRIBUTE_NAME = "version";
	private static final String DISPLAY_ATTRIBUTE_NAME = "display";
	private static final String DEVICE_ATTRIBUTE_NAME = "device";
	private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";
	private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";
	private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";
	private static final String OPTION_ATTRIBUTE_NAME = "option";
	private static final String MUL_ATTRIBUTE_NAME = "mul";
	private static final String NODE_ELEMENT_NAME = "node";
	
	/**
	 * Prefixes joined with the board name, e.g. board "EK_RA6M2" gives "board.EK_RA6M2" and
	 * "config.board.EK_RA6M2".
	 */
	private static final String BSP_CONFIG_ID_PREFIX = "config";
	private static final String BSP_BOARD_ID_PREFIX = "board";
	private static final String BSP_CONFIG_VERSION_ATTRIBUTE_VALUE = "0";
	private static final String BSP_CONFIG_PATH_VALUE = "ssp_cfg/bsp/bsp_board_cfg.h";
	public static final String BSP_BOARD_TEMPLATE_HEADER_FILE_LOC = "synergy/board";
	public static final String BSP_BOARD_TEMPLATE_HEADER_FILE_NAME = "bsp.h";
	public static final String HASH_INCLUDE = "#include";

	private SynergyUserPackExportData packData = null;
	private SynergyProjectConfigurationHelper projectConfigHelper = null;
	
	/**
	 * Class contractor. Saves the user pack export data descriptor
	 * The pack export data desriptor contain all the needed information for generating 
	 * the module description files
	 * @param exportData - The pack export data descripor
	 */
	public ModuleDescriptionGenerator(SynergyUserPackExportData exportData, SynergyProjectConfigurationHelper configHelper)
	{
		if (exportData == null)
		{
			throw new IllegalArgumentException("Pack export data is null");
		}
		
		this.packData = exportData;
		this.projectConfigHelper = configHelper;
	}
	
	/**
	 * Generates the module description files for the pack, all selected components and their selected threads
	 * The files are generated in the module defaults folder below the given base folder
	 * @return true if completed successfully, false otherwise
	 */
	public boolean generateModuleDesriptionFiles(Path destinationBaseFolder)
	{
		if (packData == null)
		{
			return false;
		}
		
		try
		{
			// Create the module descriptions folders in case they do not exist
			String moduleDescriptionsFolderLeaf = CommonProjectUtils.getProjectModuleDefaultsShortPath();
			File moduleDescriptionsFolder = new File(destinationBaseFolder.toFile(), moduleDescriptionsFolderLeaf);
			// mkdirs result is ignored; a folder that cannot be created surfaces later as a failed
			// save, which is logged and returns false.
			moduleDescriptionsFolder.mkdirs();
			
			boolean isBSPBoardPack = (packData.getPackType() == SynergyUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD);
			// A BSP board pack always produces its two fixed files; any other pack type goes
			// through the per-component user path.
			if(true == isBSPBoardPack)
			{
				return createDescriptionFilesBSPBoard(moduleDescriptionsFolder);
			}
			
			return createDescriptionFilesUser(moduleDescriptionsFolder);
		}
		catch (Exception e)
		{
			Activator.logException(e);
		}
		
		return false;
	}
	
	/**
	 * Gets the full path of the module defaults file which is located at the project.
	 * Returns null if the file is not found.
	 * @param component - The component data
	 * @param projectFolder - The full path to the project folder
	 */
	public static  String getExistingProjectModuleDescriptionFile(IModuleDetails component, Path projectFolder)
	{
		String moduleDescriptionsFolderLeaf = CommonProjectUtils.getProjectModuleDefaultsShortPath();
		File moduleDescriptionsFolder = new File(projectFolder.toFile(), moduleDescriptionsFolderLeaf);
		
		File moduleDescriptionFile = new File(moduleDescriptionsFolder, component.getModuleDefaultsXMLFilename());
		if (moduleDescriptionFile.exists() == true)
		{
			return moduleDescriptionFile.getAbsolutePath();
		}
		
		return null;
	}
	
	/**
	 * Gets the full path of the module defaults template file which is located at the common bundle.
	 * Returns null if the file is not found.
	 * @param component - The component data
	 * @param commonMDFolder - The full path to the common bundle MD folder
	 */
	public static  String getExistingCommonModuleDescriptionFile(IModuleDetails component, Path commonMDFolder)
	{
		String moduleDescriptionsFolderLeaf = CommonProjectUtils.getProjectModuleDefaultsShortPath();
		File moduleDescriptionsFolder = new File(commonMDFolder.toFile(), moduleDescriptionsFolderLeaf);
		
		File moduleDescriptionFile = new File(moduleDescriptionsFolder, component.getModuleDefaultsXMLFilename());
		if (moduleDescriptionFile.exists() == true)
		{
			return moduleDescriptionFile.getAbsolutePath();
		}
		
		return null;
	}
	
	/**
	 * Creates the description files for BSP_BOARD format.
	 * For BSP_BOARD there will always be 2 files, the module defaults file and
	 * the configuration fragment file of the BSP board component
	 * @param destinationFolder - The target folder to which the files should be generated
	 * @return true if completed successfully, false otherwise
	 */
	private boolean createDescriptionFilesBSPBoard(File destinationFolder)
	{
		try
		{
			Document documentModule = createDocument();
			Document documentFragment = createDocument();
			// Both documents are built before anything is written, so a builder failure leaves no
			// half-written pair.
			if ((documentModule == null) || (documentFragment == null))
			{
				return false;
			}
			
			IModuleDetails bspBoardComponent = packData.getBspBoardComponent();
			String fileName = bspBoardComponent.getModuleDefaultsXMLFilename();  
			File destinationFileName = new File (destinationFolder, fileName);
			
			// Generate the intended module defaults content
			generateBSPPackModuleDescriptionContent(documentModule);
			// Saved document as XML file 
			saveDocument(documentModule, destinationFileName);
			
			fileName = bspBoardComponent.getConfigurationFragmentXMLFilename();
			destinationFileName = new File (destinationFolder, fileName);
			
			// Generate the intended module defaults fragment content
			generateBSPBoardPackModuleDescriptionFragmentContent(documentFragment);
			// Saved document as XML file 
			saveDocument(documentFragment, destinationFileName);
			
			return true;
		}
		
		catch (Exception e)
		{
			Activator.logException(e);
		}
		
		return false;
	}

	/**
	 * Creates the description files for USER defined format.
	 * For each component was selected to export there could be 2 files, the module defaults file
	 * and, when threads were selected, the configuration fragment file
	 * @param destinationFolder - The target folder to which the files should be generated
	 * @return true if completed successfully, false otherwise
	 */	
	private boolean createDescriptionFilesUser(File destinationFolder)
	{
		try
		{
			// Each component yields up to two files: module defaults (copied or generated) and a
			// fragment when threads were selected.
			for(IModuleDetails component : packData.getComponentsUserSelected())
			{
				
				String existingMDFile = (String)component.getData("MODULE_DESCRIPTION");
				Set<String> threadIds = packData.getComponentsSelectedThreads(component.getUniqueComponentKey());
				// A component with no existing description and no selected threads has nothing to
				// export and is skipped.
				if((existingMDFile == null) && (threadIds.isEmpty()))
				{
					continue;
				}
				
				// An existing description file is copied unchanged under its own file name, not
				// under getModuleDefaultsXMLFilename.
				if(existingMDFile != null)
				{
					// Only copy (No update) to the base component module description file
					Path pathXMLFile = Paths.get(existingMDFile);
					String xmlFileNameOnly = pathXMLFile.getFileName().toString();
					
					File destinationFileName = new File (destinationFolder, xmlFileNameOnly);
					
					// Copy the file, replace in case of existing file
					Files.copy(Paths.get(existingMDFile), destinationFileName.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				else
				{
					String fileName = component.getModuleDefaultsXMLFilename();
					File destinationFileName = new File (destinationFolder, fileName);
					
					// Only an empty root element is written here; the generated defaults file
					// holds no component content.
					Document documentModule = createDocument();
					
					// Generate the intended module defaults content
					generateUserPackModuleDescriptionContent(documentModule);
					// Saved document as XML file 
					saveDocument(documentModule, destinationFileName);
				}
				
				// A fragment is written only for selected threads, even when the defaults file was
				// copied.
				if(threadIds.isEmpty() == false)
				{
					String fileName = component.getConfigurationFragmentXMLFilename();
					File destinationFileName = new File (destinationFolder, fileName);
					
					Document documentFragment = createDocument();
							
					// Generate the intended module defaults fragment content with all the selected threads
					generateUserPackModuleDescriptionFragmentContent(documentFragment, threadIds);
					// Saved document as XML file 
					saveDocument(documentFragment, destinationFileName);
				}
			}

			return true;
		}
		
		catch (Exception e)
		{
			Activator.logException(e);
		}
		
		return false;
	}
	
	private Document createDocument() throws ParserConfigurationException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		
		return builder.newDocument();
	}
	
	/**
	 * Saves the given document as an XML file to the given destination file
	 * @param document - The document to be saved as XML file
	 * @param destinationFileName - The target XML file name 
	 * @throws TransformerException
	 */
	private void saveDocument(Document document, File destinationFileName) throws TransformerException
	{
		// Saved document as XML file 
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		
		// Written as UTF-8 with two-space indentation; the indent-amount key applies to the
		// Xalan-based JDK transformer.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","2");
		transformer.transform(new DOMSource(document), new StreamResult(destinationFileName.toString()));
	}
	
	private void generateUserPackModuleDescriptionContent(Document document)
	{
		saveModuleDescriptionSection(document);
	}
	
	/**
	 * The fragment root is the synergyConfiguration element with a synergyModuleConfiguration
	 * child, and threads are written inside that child.
	 */
	private void generateUserPackModuleDescriptionFragmentContent(Document document, Set<String> threadIds)
	{
		Node mainNode = saveModuleConfigurationSection(document);
		processThreadsSections(mainNode, threadIds);
	}
	
	/**
	 * Generates the BSP board module description content (config and board sections).
	 * @param document
	 */
	private void generateBSPPackModuleDescriptionContent(Document document)
	{
		Node mainNode = saveModuleDescriptionSection(document);
		saveBSPConfigSection(mainNode, document);
		saveBSPBoardSection(mainNode, document);
	}
	
	/**
	 * Generates the BSP board fragment content (BSP, clock and pin configurations).
	 * @param document
	 */
	private void generateBSPBoardPackModuleDescriptionFragmentContent(Document document)
	{
		// BSP, clock and pin sections all go under one synergyConfiguration root, in that order.
		Node mainNode = saveSynergyConfigurationSection(document);
		
		processBspConfigurationSection(mainNode, document);
		processClockConfigurationSection(mainNode, document);
		// The pin saver gets the document, not mainNode, so where the pin section goes is up to
		// the saver.
		processPinConfigurationSection(document);
	}
	
	private Node saveModuleDescriptionSection(Document document)
	{
		Element packageNode = document.createElement(MAIN_MODULE_DESCRIPTION_ELEMENT_NAME);
		document.appendChild(packageNode);
		
		return packageNode;
	}
	
	private Node saveSynergyConfigurationSection(Document document)
	{
		Element packageNode = document.createElement(MAIN_CONFIG_ELEMENT_NAME);		
		// The fragment format version is fixed at "5", while BSP config and board entries use "0".
		packageNode.setAttribute(VERSION_ATTRIBUTE_NAME, "5");
		document.appendChild(packageNode);
		
		return packageNode;
	}
	
	private Node saveModuleConfigurationSection(Document document)
	{
		Node packageNode = saveSynergyConfigurationSection(document);
		Element modulesDescriptionsNode = document.createElement(MODULE_DESCRIPS_ELEMENT_NAME);
		packageNode.appendChild(modulesDescriptionsNode);
		
		return modulesDescriptionsNode;
	}

	/*
		    <config
		            id="config.board.EK_RA6M2"
		            path="ssp_cfg/bsp/bsp_board_cfg.h"
		            version="0">
		      <content>
		          #include "../../../synergy/board/EK_RA6M2/bsp.h"
		      </content>
		    </config>
	*/
	private void saveBSPConfigSection(Node parentNode, Document document)
	{
		Element configElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
		parentNode.appendChild(configElement);
		
		StringBuilder sbConfigId = new StringBuilder(BSP_CONFIG_ID_PREFIX);
		sbConfigId.append(".");
		sbConfigId.append(BSP_BOARD_ID_PREFIX);
		sbConfigId.append(".");
		// Must match the config attribute built in saveBSPBoardSection, e.g.
		// "config.board.EK_RA6M2", so the board entry points to this config.
		sbConfigId.append(packData.getBspBoardNameSolid());
		configElement.setAttribute(ID_ATTRIBUTE_NAME, sbConfigId.toString());
		configElement.setAttribute(MODULE_CONFIG_PATH_ATTRIBUTE_NAME, BSP_CONFIG_PATH_VALUE);
		configElement.setAttribute(VERSION_ATTRIBUTE_NAME, BSP_CONFIG_VERSION_ATTRIBUTE_VALUE);
		
		// Now add the necessary content
		Element contentElement = document.createElement(MODULE_CONFIG_CONTENT_ELEMENT_NAME);
		configElement.appendChild(contentElement);
		
		StringBuilder sbBspHeaderRelativePath = new StringBuilder(HASH_INCLUDE);
		sbBspHeaderRelativePath.append(" ");
		// Three levels up from the config header path "ssp_cfg/bsp/bsp_board_cfg.h" reaches the
		// folder holding "synergy/board".
		sbBspHeaderRelativePath.append("\"../../../");				// reached 3 folders up
		sbBspHeaderRelativePath.append(BSP_BOARD_TEMPLATE_HEADER_FILE_LOC);
		sbBspHeaderRelativePath.append("/");
		sbBspHeaderRelativePath.append(packData.getBspBoardNameSolid());
		sbBspHeaderRelativePath.append("/");
		sbBspHeaderRelativePath.append(BSP_BOARD_TEMPLATE_HEADER_FILE_NAME);
		sbBspHeaderRelativePath.append("\"");
		
		// With board "EK_RA6M2" the content is: #include "../../../synergy/board/EK_RA6M2/bsp.h".
		contentElement.setTextContent(sbBspHeaderRelativePath.toString());
	}
	
	/*
	 	Sample XML
	 	
	    <board
	            id="board.EK_RA6M2"
	            display="EK-RA6M2 Evaluation Kit"
	            device="r7fa6m2ad3cfb"
	            config="config.board.EK_RA6M2"
	            version="0"/>
	*/
	private void saveBSPBoardSection(Node parentNode, Document document)
	{
		Element boardElement = document.createElement(BOARD_ELEMENT_NAME);
		parentNode.appendChild(boardElement);
		
		StringBuilder sbBoardId = new StringBuilder(BSP_BOARD_ID_PREFIX);
		sbBoardId.append(".");
		sbBoardId.append(packData.getBspBoardNameSolid());
		
		StringBuilder sbConfigAttr = new StringBuilder(BSP_CONFIG_ID_PREFIX);
		sbConfigAttr.append(".");
		sbConfigAttr.append(sbBoardId.toString());
		
		// Without a selected device the device attribute is written as an empty string instead of
		// being left out.
		String deviceName = "";
		BspDevice selectedDevice = projectConfigHelper.getSelectedDevice();
		if (selectedDevice != null)
		{
			deviceName = selectedDevice.getId();
		}
		
		boardElement.setAttribute(ID_ATTRIBUTE_NAME, sbBoardId.toString());
		// display uses the readable board name, while the ids use the solid name.
		boardElement.setAttribute(DISPLAY_ATTRIBUTE_NAME, packData.getBspBoardName());
		boardElement.setAttribute(DEVICE_ATTRIBUTE_NAME, deviceName);
		boardElement.setAttribute(MODULE_CONFIG_ID_ATTRIBUTE_NAME, sbConfigAttr.toString());
		boardElement.setAttribute(VERSION_ATTRIBUTE_NAME, BSP_CONFIG_VERSION_ATTRIBUTE_VALUE);
	}
	
	/*
	    <synergyBspConfiguration> 
		    <config id="..." version="0">
		      <property id="SSP_CFG_BSP_DEBUG_PRINT_STARTUP_INFO" value="false"/>
		    </config>
		    <config id="config.ra.rtc" version="0">
		      <property id="rtc.ra.RTCDevices.Device0.parameters.source" value="1=X/Crystal resonator"/>
		    </config>
	    </synergyBspConfiguration>
	*/
	private void processBspConfigurationSection(Node parentNode, Document document)
	{
		Element bspConfigurationElement = document.createElement(BSP_CONFIG_ELEMENT_NAME);
		parentNode.appendChild(bspConfigurationElement);
		
		BspBoard selectedBoard = projectConfigHelper.getSelectedBoard();
		BspDevice selectedDevice = projectConfigHelper.getSelectedDevice();
		
		// A board config with no properties is left out; an empty synergyBspConfiguration element
		// is still written.
		if(selectedBoard.getModuleConfig().getPropertyKeys().isEmpty() == false)
		{
			Element moduleConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
			moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, selectedBoard.getModuleConfig().getId());
			
			saveProperties(moduleConfigElement, selectedBoard.getModuleConfig());
			bspConfigurationElement.appendChild(moduleConfigElement);
		}
		
		// Device contributions are skipped when no device is selected, but the board config above
		// is still kept.
		if(selectedDevice == null)
		{
			// Shouldn't happen, but just in case
			return;
		}
		
		for(BspContribution contrib : selectedDevice.getContributions())
		{
			if(contrib.getModuleConfig().getPropertyKeys().isEmpty() == false)
			{
				Element contribConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
				contribConfigElement.setAttribute(ID_ATTRIBUTE_NAME, contrib.getModuleConfig().getId());
				
				saveProperties(contribConfigElement, contrib.getModuleConfig());
				bspConfigurationElement.appendChild(contribConfigElement);
			}
		}
	}
	
	/*
	    <synergyClockConfiguration>
			<node id="SystemClock" option="0"/>
			<node id="PllSource" option="0"/>
			<node id="PclkAClock-AdcClock" option="_edit" mul="2.0"/>
	    </synergyClockConfiguration>
	*/
	private void processClockConfigurationSection(Node parentNode, Document document)
	{
		Element clockConfigurationElement = document.createElement(CLOCK_CONFIG_ELEMENT_NAME);
		parentNode.appendChild(clockConfigurationElement);
		
		BspBoard selectedBoard = projectConfigHelper.getSelectedBoard();
		for(ClockNode clockNode : selectedBoard.getClocks().getClockNodes())
		{
			Element nodeElement = document.createElement(NODE_ELEMENT_NAME);
			clockConfigurationElement.appendChild(nodeElement);
			
			nodeElement.setAttribute(ID_ATTRIBUTE_NAME, clockNode.getId());
			// option holds the selected choice id; mul is added only for the "_edit" choice, e.g.
			// mul="2.0".
			nodeElement.setAttribute(OPTION_ATTRIBUTE_NAME, clockNode.getSelection().getId());
			
			if(clockNode.getSelection().getId().equals("_edit") == true)
			{
				nodeElement.setAttribute(MUL_ATTRIBUTE_NAME, clockNode.getSelection().calcMultiplier().toString());
			}
		}
	}

	/**
	 * Saves the pin configuration of the loader, if there is one, into the document
	 */
	private void processPinConfigurationSection(Document document)
	{
		IPinConfigLoader loader = projectConfigHelper.getPinConfigLoader();
		if(loader != null)
		{
			PinConfigFactory.createSaver().save(loader.getConfigNode(), document);
		}
	}
	
	/**
	 * For each selected thread, find all the modules the thread is using and save the modules,
	 * the threads and the module configurations
	 * @param threadIds - The ids of the selected threads
	 */
	private void processThreadsSections(Node parentNode, Set<String> threadIds)
	{
		// We map all the chosen threads by looking inside each SwpThread in the base BSP 
		List<SwpThread> swpThreads = new ArrayList<SwpThread>();
		for(SwpThread thread : projectConfigHelper.getBSPThreads())
		{
			// Threads follow getBSPThreads order, not the order of threadIds; ids with no matching
			// thread are ignored.
			if(threadIds.contains(thread.getId()) == true)
			{
				swpThreads.add(thread);
			}
		}
		
		// Create all the module references used for this thread and return the modules
		List<Set<SwpModule>> listSwpModuleSets = new ArrayList<Set<SwpModule>>();
		for(SwpThread thread : swpThreads)
		{
			// Modules are written per thread, so a module shared by two threads appears twice.
			Set<SwpModule> swpModules = processModuleSections(parentNode, thread);
			listSwpModuleSets.add(swpModules);
		}
		
		// Now add all the selected threads
		for(SwpThread thread : swpThreads)
		{
			saveThread(parentNode, thread);
		}
		
		// Add finally the processed module configurations
		for(Set<SwpModule> swpModules: listSwpModuleSets)
		{
			processModuleConfigSections(parentNode, swpModules);
		}
	}

	/**
	 * For each thread to export, find all the modules used as part of all the stacks. 
	 * 
	 * The modules are saved here together with their properties
	 * @param parentNode - The XML node to add the result to
	 * @param parentThread - The parent thread to scan for all the used modules
	 * @return A set of all the unique modules
	 */
	private Set<SwpModule> processModuleSections(Node parentNode, SwpThread parentThread)
	{
		Set<SwpModule> modules = new HashSet<SwpModule>();
		
		// Modules are gathered from all references anywhere in the thread, and the set keeps one
		// entry per module in that thread.
		List<SwpModuleReference> moduleRefs = parentThread.findAllModuleReferences();
		for (SwpModuleReference moduleRef : moduleRefs)
		{
			modules.add(moduleRef.getModule());
		}
		
		// HashSet order is not stable, so module element order can differ between runs.
		saveModules(parentNode, modules);
		return modules;
	}
	
	private void processModuleConfigSections(Node parentNode, Set<SwpModule> modules)
	{
		Set<SwpModuleConfig> moduleConfigs = new HashSet<SwpModuleConfig>();
		Set<SwpModuleFactory> moduleFactories = new HashSet<SwpModuleFactory>();
		// Several modules with the same factory produce one config, since configs come from the
		// deduplicated factory set.
		for(SwpModule module : modules)
		{
			moduleFactories.add(module.getFactory());
		}
		
		for(SwpModuleFactory factory : moduleFactories)
		{
			moduleConfigs.add(factory.getModuleConfig());
		}
		
		saveModuleConfigs(parentNode, moduleConfigs);
	}
	
	/**
	 * Populate the individual thread attributes - id, properties, stacks and objects.
	 * The thread's properties are added in here
	 * 
	 * @param configNode - The node to add the individual members to
	 * @param thread - Attributed thread to add
	 */
	private void saveThread(Node configNode, SwpThread thread)
	{
		// acquire the document context
		Document document = configNode.getOwnerDocument();
		Element contextElement = document.createElement(CONTEXT_ELEMENT_NAME);
		
		// add ID
		configNode.appendChild(contextElement);
		contextElement.setAttribute(ID_ATTRIBUTE_NAME, thread.getId());
		saveProperties(contextElement, thread);
		configNode.appendChild(contextElement);
		
		// Adding all the thread references and their stacks
		saveStacks(contextElement, thread);
		
		// save all related thread objects
		for (SwpObject object : thread.getObjects())
		{
			Element objectElement = document.createElement(OBJECT_ELEMENT_NAME);
			objectElement.setAttribute(ID_ATTRIBUTE_NAME, object.getId());
			saveProperties(objectElement, object);
			contextElement.appendChild(objectElement);
		}
		
		return;
	}
	
	private void saveStacks(Node parentNode, AbstractSwpModuleContainer container)
	{
		Document document = parentNode.getOwnerDocument();
		for (SwpModuleReference moduleReference : container.getModuleReferences())
		{
			String interfaceId = moduleReference.getInterfaceId();
			Element stackElement = document.createElement(STACK_ELEMENT_NAME);
			stackElement.setAttribute(MODULE_ATTRIBUTE_NAME, moduleReference.getModule().getId());
			// requires is written only when the reference has an interface id.
			if (interfaceId != null)
			{
				stackElement.setAttribute(REQUIRES_ATTRIBUTE_NAME, interfaceId);
			}
			parentNode.appendChild(stackElement);
			saveStacks(stackElement, moduleReference.getModule());
		}
	}

	/**
	 * For a given set of modules, save them all into the XML document as self-contained modules and their properties
	 * @param parentNode
	 * @param modules - Set of all modules to export
	 */
	private void saveModules(Node parentNode, Set<SwpModule> modules)
	{
		Document document = parentNode.getOwnerDocument();
		Element moduleElement = null;
		for (SwpModule module : modules)
		{
			moduleElement = document.createElement(MODULE_ELEMENT_NAME);
			moduleElement.setAttribute(ID_ATTRIBUTE_NAME, module.getId());
			saveProperties(moduleElement, module);
			parentNode.appendChild(moduleElement);
		}
	}
	
	private void saveModuleConfigs(Node parentNode, Set<SwpModuleConfig> moduleConfigs)
	{
		Document document = parentNode.getOwnerDocument();
		for (SwpModuleConfig moduleConfig : moduleConfigs)
		{
			Element moduleConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
			moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, moduleConfig.getId());
			saveProperties(moduleConfigElement, moduleConfig);
			parentNode.appendChild(moduleConfigElement);
		}
	}

	/**
	 * Save to memory all the properties of a given container and assign the results to the given node
	 * @param parentNode
	 * @param container
	 */
	private void saveProperties(Node parentNode, AbstractSwpContainer container)
	{
		/*
		 * We iterate over all properties. If its display is not null we save it; otherwise we ignore it.
		 */
		for (String key : container.getPropertyKeys())
		{
			SwpProperty property = container.getProperty(key);
			
			// Properties with no display value are never exported.
			if (property.getDisplay() == null)
			{
				continue;
			}
			
			Element propertyElement = parentNode.getOwnerDocument().createElement(PROPERTY_ELEMENT_NAME);
			propertyElement.setAttribute(ID_ATTRIBUTE_NAME, key);
			// The raw value is stored, not a formatted display text.
			propertyElement.setAttribute(VALUE_ATTRIBUTE_NAME, property.getRawValue());
			
			// promote appears only when true, so it is always "true" when present.
			if (property.isPromoted() == true)
			{	
				propertyElement.setAttribute(PROMOTE_ATTRIBUTE_NAME, Boolean.toString(property.isPromoted()));
			}
			
			parentNode.appendChild(propertyElement);
		}
	}
}
