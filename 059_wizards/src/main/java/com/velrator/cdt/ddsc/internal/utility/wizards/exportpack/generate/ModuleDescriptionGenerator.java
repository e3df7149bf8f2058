package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestSupportFileEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestSupportFileEntry;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCProjectConfigurationHelper;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonModuleUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.io.File;
import java.nio.file.Files;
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

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Used for the generation of the module description related files before export 
 * (during the export packaging operation)
 */
@SuppressWarnings ({"nls"})
public class ModuleDescriptionGenerator
{
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the main module description section  
	 */
	private static final String MAIN_MODULE_DESCRIPTION_ELEMENT_NAME = "raModuleDescription";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the main DDSC configuration section  
	 */
	private static final String MAIN_CONFIG_ELEMENT_NAME = "raConfiguration";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the main module descriptions section  
	 */
	private static final String MODULE_DESCRIPS_ELEMENT_NAME = "raModuleConfiguration";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the main BSP configuration section  
	 */
	private static final String BSP_CONFIG_ELEMENT_NAME = "raBspConfiguration";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the main clock IPs configuration section  
	 */
	private static final String CLOCK_CONFIG_ELEMENT_NAME = "raClockConfiguration";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description of peropreties belonging to the current context
	 */
	private static final String PROPERTY_ELEMENT_NAME = "property";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description of the properties belonging to the specific stack item    
	 */
	private static final String STACK_ELEMENT_NAME = "stack";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description of the properties belonging to the specific module 
	 */
	private static final String MODULE_ELEMENT_NAME = "module";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description of the properties belonging to the specific context
	 */
	private static final String CONTEXT_ELEMENT_NAME = "context";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the contents of the module configuration section 
	 */
	private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description of the BSP properties belonging to the selected object 
	 */
	private static final String OBJECT_ELEMENT_NAME = "object";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description for the current Board 
	 */
	private static final String BOARD_ELEMENT_NAME = "board";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Module name value
	 */
	private static final String MODULE_ATTRIBUTE_NAME = "module";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : ID attribute value
	 */
	private static final String ID_ATTRIBUTE_NAME = "id";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Attribute value
	 */
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Requires attribute name 
	 */
	private static final String REQUIRES_ATTRIBUTE_NAME = "requires";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Promote attribute name 
	 */
	private static final String PROMOTE_ATTRIBUTE_NAME = "promote";
	
	/**
	 * Attribute name within the module description related XML  <br/>
	 * Value : Version attribute name
	 */
	private static final String VERSION_ATTRIBUTE_NAME = "version";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Display attribute name 
	 */
	private static final String DISPLAY_ATTRIBUTE_NAME = "display";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Device attribute name
	 */
	private static final String DEVICE_ATTRIBUTE_NAME = "device";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Module Configuration Path attribute name 
	 */
	private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Module Configuration ID attribute name 
	 */
	private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the content  
	 */
	private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";

	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Option attribute value
	 */
	private static final String OPTION_ATTRIBUTE_NAME = "option";
	
	/**
	 * Attribute name within the module description related XML <br/>
	 * Value : Multiplier attribute value
	 */
	private static final String MUL_ATTRIBUTE_NAME = "mul";
	
	/**
	 * Element name within the module description related XML <br/>
	 * Holds the description of peropreties belonging to the current node (Clocks)
	 */
	private static final String NODE_ELEMENT_NAME = "node";
	
	/**
	 * BSP module ID prefix 
	 */
	private static final String BSP_CONFIG_ID_PREFIX = "config";
	
	/**
	 * BSP board ID prefix
	 */
	private static final String BSP_BOARD_ID_PREFIX = "board";
	
	/**
	 * BSP file default version number 
	 */
	private static final String BSP_CONFIG_VERSION_ATTRIBUTE_VALUE = "0";
	
	/**
	 * BSP config path relative to the export folder
	 */
	private static final String BSP_CONFIG_PATH_VALUE = "fsp_cfg/bsp/board_cfg.h";
	
	/**
	 * BSP BSP board template header file location
	 */
	public static final String BSP_BOARD_TEMPLATE_HEADER_FILE_LOC = "board";
	
	/**
	 * BSP BSP board template header file
	 */
	public static final String BSP_BOARD_TEMPLATE_HEADER_FILE_NAME = "board.h";
	
	/**
	 * #include string
	 */
	public static final String HASH_INCLUDE = "#include";

	/**
	 * Internal PACK export data structure
	 */
	private DDSCUserPackExportData packData = null;
	
	/**
	 * Internal master configuration helper data 
	 */
	private DDSCProjectConfigurationHelper projectConfigHelper = null;
	
	/**
	 * Ctor.
	 * 
	 * @param exportData internally used pack data
	 * @param configHelper internally used configuration helper data 
	 */
	public ModuleDescriptionGenerator(DDSCUserPackExportData exportData, DDSCProjectConfigurationHelper configHelper)
	{
		// Only the export data is checked. The configuration helper is stored even when null and
		// is dereferenced later by the BSP and thread sections.
		if (exportData == null)
			throw new IllegalArgumentException("Pack export data is null");

		this.packData = exportData;
		
		this.projectConfigHelper = configHelper;
	}
	
	/**
	 * Generates all module description related files
	 *  
	 * @param destinationFolder the destination folder (leading to a common folder based on the selected pack type [Modules / Board])
	 * @return true - successfully generated, false - errors occurred
	 */
	public boolean generateModuleDesriptionFiles(IPath destinationFolder)
	{
		// The constructor already rejects null export data, so this check can only fail if the
		// field is changed after construction.
		if (packData == null)
			return false;
		
		try
		{
			String moduleDescriptionsFolderLeaf = CommonProjectUtils.getProjectModuleDefaultsShortPath();
			IPath moduleDescriptionsFolder = destinationFolder.append(moduleDescriptionsFolderLeaf);
			
			// The result of mkdirs is not checked. If the folder cannot be created, the failure
			// appears later when a file is written there, and it ends in the catch below.
			moduleDescriptionsFolder.toFile().mkdirs();
			
			// Board packs get one generated description and one fragment for the board component.
			// All other pack types go per selected component.
			boolean isBSPBoardPack = (packData.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD);
			
			if (isBSPBoardPack)
			{
				return createDescriptionFilesBSPBoard(moduleDescriptionsFolder);
			}
			else
			{
				return createDescriptionFilesUser(moduleDescriptionsFolder);
			}
				
		}
		catch(Exception ex)
		{
			// Every failure is logged and reported as false instead of being thrown, so callers
			// only see the boolean.
			UtilityWizardsPlugin.logException(ex);
		}
		
		return false;
	}
	
	/**
	 * Returns the full path to the module defaults file name (null if no such file exists yet)
	 * 
	 * @param component the internal module details
	 * @param projectFolder the project export folder
	 * 
	 * @return the file path (string)
	 */
	public static String getExistingProjectModuleDescriptionFile(IModuleDetails component, Path projectFolder)
	{
		String moduleDescriptionsFolderLeaf = CommonProjectUtils.getProjectModuleDefaultsShortPath();
		// The file is looked up under the defaults folder of the project export folder. Null means
		// it does not exist there yet, not that the lookup failed.
		File moduleDescriptionsFolder = new File(projectFolder.toFile(), moduleDescriptionsFolderLeaf);
		
		File moduleDescriptionFile = new File(moduleDescriptionsFolder, CommonModuleUtils.getModuleDefaultsXMLFilename(component));
		
		if (moduleDescriptionFile.exists())
			return moduleDescriptionFile.getAbsolutePath();
		
		return null;
	}
	
	/**
	 * Returns the full path to the module defaults file name (null if no such file exists yet)
	 * 
	 * @param component the internal module details
	 * @param commonMDFolder the common MD folder
	 * 
	 * @return the file path (string)
	 */
	public static String getExistingCommonModuleDescriptionFile(IModuleDetails component, Path commonMDFolder)
	{
		String moduleDescriptionsFolderLeaf = CommonProjectUtils.getProjectModuleDefaultsShortPath();
		// This uses the same lookup as the project variant, but the folder is rooted at the common
		// folder.
		File moduleDescriptionsFolder = new File(commonMDFolder.toFile(), moduleDescriptionsFolderLeaf);
		
		File moduleDescriptionFile = new File(moduleDescriptionsFolder, CommonModuleUtils.getModuleDefaultsXMLFilename(component));
		
		if (moduleDescriptionFile.exists())
			return moduleDescriptionFile.getAbsolutePath();
		
		return null;
	}
	
	/**
	 * Creates the Module Description files for a BSPBoard type of a pack
	 * 
	 * @param destinationFolder the destination folder path
	 * @return true - successfully created, false - error(s) occured
	 * 
	 */
	private boolean createDescriptionFilesBSPBoard(IPath destinationFolder)
	{
		try
		{
			Document documentModule = createDocument();
			Document documentFragment = createDocument();
			
			if ((documentModule == null) || (documentFragment == null))
				return false;
			
			// HANDLE Module Definition files
			IModuleDetails bspBoardComponent = packData.getBspBoardComponent();
			
			String fileName = CommonModuleUtils.getModuleDefaultsXMLFilename(bspBoardComponent);
			File destinationFileName = new File(destinationFolder.toString(), fileName); 

			// The description and the fragment use separate documents because each document can
			// hold only one root element.
			generateBSPPackModuleDescriptionContent(documentModule);
			saveDocument(documentModule, destinationFileName);
			
			// Add tooling manifest support file 
			packData.addToolingManifestSupportFile(constructModuleDescriptionSupportFileEntry(fileName, bspBoardComponent));
			
			// HANDLE Configuration Fragment files
			fileName = CommonModuleUtils.getConfigurationFragmentXMLFilename(bspBoardComponent);
			destinationFileName = new File(destinationFolder.toString(), fileName); 

			generateBSPBoardPackModuleDescriptionFragmentContent(documentFragment);
			saveDocument(documentFragment, destinationFileName);
			
			// Add tooling manifest support file 
			packData.addToolingManifestSupportFile(constructModuleDescriptionSupportFileEntry(fileName, bspBoardComponent));
			
			return true;
		}
		catch(Exception ex)
		{
			UtilityWizardsPlugin.logException(ex);
		}
		
		return false;
	}
	
	/**
	 * Creates the Module Description files for a User type of a pack
	 * 
	 * @param destinationFolder the destination folder path
	 * @return true - successfully created, false - error(s) occured
	 * 
	 */
	private boolean createDescriptionFilesUser(IPath destinationFolder)
	{
		try
		{
			// Any exception stops the loop and returns false. Files and manifest entries already
			// produced for earlier components stay in place.
			for (IModuleDetails component : this.packData.getComponentsUserSelected())
			{
				// HANDLE Module Definition files (they are common on project level)
				String existingMDFile = (String)component.getData("MODULE_DESCRIPTION");
				
				// Selected threads are looked up by the component's unique key. An empty set means
				// no fragment file is written for this component.
				Set<String> threadIds = this.packData.getComponentsSelectedThreads(component.getUniqueComponentKey());
				
				// A component with neither an existing description nor selected threads produces
				// no files and no manifest entry.
				if ((existingMDFile == null) && (threadIds.isEmpty()))	// Neither an existing module description nor any selected threads - nothing to generate
						continue;
				
				// An existing description file is copied unchanged under its own file name,
				// overwriting any file of that name in the destination. No new description is
				// generated for it.
				if (existingMDFile != null)
				{
					IPath pathExistingMDFile = new Path(existingMDFile);
					IPath destinationFileName = destinationFolder.append(pathExistingMDFile.lastSegment());
					
					Files.copy(Paths.get(existingMDFile), Paths.get(destinationFileName.toString()), StandardCopyOption.REPLACE_EXISTING);
					
					// Add tooling manifest support file 
					packData.addToolingManifestSupportFile(constructModuleDescriptionSupportFileEntry(pathExistingMDFile.lastSegment(), component));
				}
				else
				{
					// This branch is reached only when threads are selected, since the earlier
					// check skipped components with neither. The generated description then holds
					// only the empty root element.
					String fileName = CommonModuleUtils.getModuleDefaultsXMLFilename(component);
					File destinationFileName = new File(destinationFolder.toString(), fileName); 
					
					Document documentModule = createDocument();
					
					generateUserPackModuleDescriptionContent(documentModule);
					saveDocument(documentModule, destinationFileName);
					
					// Add tooling manifest support file 
					packData.addToolingManifestSupportFile(constructModuleDescriptionSupportFileEntry(fileName, component));
				}
				
				// HANDLE Configuration Fragment files (they are per pack type specific)
				if (!threadIds.isEmpty())
				{
					String fileName = CommonModuleUtils.getConfigurationFragmentXMLFilename(component);
					File destinationFileName = new File(destinationFolder.toString(), fileName); 
				
					Document documentFragment = createDocument();
					
					generateUserPackModuleDescriptionFragmentContent(documentFragment, threadIds);
					saveDocument(documentFragment, destinationFileName);
					
					// Add tooling manifest support file 
					packData.addToolingManifestSupportFile(constructModuleDescriptionSupportFileEntry(fileName, component));
				}
			}
			
			return true;
		}
		catch(Exception ex)
		{
			UtilityWizardsPlugin.logException(ex);
		}
		
		return false;
	}
	
	/**
	 * Creates a new Document object
	 * @return the document object
	 * 
	 * @throws ParserConfigurationException 
	 */
	private Document createDocument() throws ParserConfigurationException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dbf.newDocumentBuilder();
        return builder.newDocument();
	}
	
	/**
	 * Saves a Document object in the specified XML file
	 *  
	 * @param document the document to be saved 
	 * @param destinationFileName the destination file name
	 * 
	 * @throws TransformerException when an error occurs
	 */
	private void saveDocument(Document document, File destinationFileName) throws TransformerException
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
        // This output key is specific to the Apache-derived transformer used by the JDK. A
        // transformer that does not support it may reject it with IllegalArgumentException.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
        // The file name is passed as a system id string, and the transformer opens and writes that
        // file itself.
        transformer.transform(new DOMSource(document), new StreamResult(destinationFileName.toString()));
	}
	
	/**
	 * Generates the module description contents for a User type of a pack
	 * 
	 * @param document the document object to hold the module description contents
	 * 
	 */
	private void generateUserPackModuleDescriptionContent(Document document)
	{
		saveModuleDescriptionSection(document);
	}
	
	/**
	 * Generates the module description fragment contents for a User type of a pack
	 * 
	 * @param document the document object to hold the module description contents
	 * @param threadIds selected threads identifiers
	 * 
	 */
	private void generateUserPackModuleDescriptionFragmentContent(Document document, Set<String> threadIds)
	{
		Node mainNode = saveModuleConfigurationSection(document);
		processThreadsSections(mainNode, threadIds);
	}
	
	/**
	 * Generates the module description contents for a BSPBoard type of a pack
	 * 
	 * @param document the document object to hold the module description contents
	 * 
	 */
	private void generateBSPPackModuleDescriptionContent(Document document)
	{
		// The description root holds a config element followed by a board element, and the board
		// element refers to the config by id.
		Node mainNode = saveModuleDescriptionSection(document);
		saveBSPConfigSection(mainNode, document);
		saveBSPBoardSection(mainNode, document);
	}
	
	/**
	 * Generates the module description fragment contents for a BSPBoard type of a pack
	 * 
	 * @param document the document object to hold the module description contents
	 * 
	 */
	private void generateBSPBoardPackModuleDescriptionFragmentContent(Document document)
	{
		// The sections are appended in order: BSP configuration, then clocks, then pins.
		Node mainNode = saveDDSCConfigurationSection(document);
		
		processBspConfigurationSection(mainNode, document);
		processClockConfigurationSection(mainNode, document);
		// The pin saver receives the whole document instead of a parent node, so it runs only
		// after the root and the BSP and clock sections exist. Moving it earlier changes where its
		// output lands relative to them.
		processPinConfigurationSection(document);	// Called after main sections are created
	}
	
	/**
	 * Saves the module description section content 
	 * @param document the document object to hold the module description contents
	 * @return Node the created section node 
	 */
	private Node saveModuleDescriptionSection(Document document)
	{
		Element packageNode = document.createElement(MAIN_MODULE_DESCRIPTION_ELEMENT_NAME);
		document.appendChild(packageNode);
		
		return packageNode;
	}
	
	/**
	 * Saves the main DDSC configuration  section content 
	 * @param document the document object to hold the module description contents
	 * @return Node the created section node 
	 */
	private Node saveDDSCConfigurationSection(Document document)
	{
		Element packageNode = document.createElement(MAIN_CONFIG_ELEMENT_NAME);
		// The fragment root carries the configuration document version, so readers can tell which
		// format it uses.
		packageNode.setAttribute(VERSION_ATTRIBUTE_NAME, DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		
		document.appendChild(packageNode);
		
		return packageNode;
	}
	
	/**
	 * Saves the *main module configuration section content
	 * @param document the document object to hold the module description contents
	 * @return Node the created section node 
	 */
	private Node saveModuleConfigurationSection(Document document)
	{
		// Create the main DDSC configuration section first
		Node packageNode = saveDDSCConfigurationSection(document);
		
		Element modulesDescriptionsNode = document.createElement(MODULE_DESCRIPS_ELEMENT_NAME);
		packageNode.appendChild(modulesDescriptionsNode);
		
		return modulesDescriptionsNode;
	}
	
	/**
	 * Save the BSP configuration section (exported board in particular) details
	 * 
	 * @param parentNode the parent node
	 * @param document the document object to save theses details
	 */
	private void saveBSPConfigSection(Node parentNode, Document document)
	{
		Element configElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
		parentNode.appendChild(configElement); 
		
		// Create the config ID attribute 
		StringBuilder sbConfigId = new StringBuilder(BSP_CONFIG_ID_PREFIX);
		sbConfigId.append(".");
		sbConfigId.append(BSP_BOARD_ID_PREFIX);
		sbConfigId.append(".");
		sbConfigId.append(packData.getBspBoardNameSolid());
		
		configElement.setAttribute(ID_ATTRIBUTE_NAME, sbConfigId.toString());
		// The config path is fixed and relative to the export folder, so the board header include
		// above is resolved from fsp_cfg/bsp.
		configElement.setAttribute(MODULE_CONFIG_PATH_ATTRIBUTE_NAME, BSP_CONFIG_PATH_VALUE);
		configElement.setAttribute(VERSION_ATTRIBUTE_NAME, BSP_CONFIG_VERSION_ATTRIBUTE_VALUE);
		
		// Add the content element
		Element contentElement = document.createElement(MODULE_CONFIG_CONTENT_ELEMENT_NAME);
		configElement.appendChild(contentElement);
		
		// This builds an include path that climbs three folders up from the config path. With
		// family tag F and board MyBoard the text is: #include "../../../F/board/MyBoard/board.h".
		StringBuilder sbBspHeaderRelativePath = new StringBuilder(HASH_INCLUDE);
		sbBspHeaderRelativePath.append(" \"../../../");
		sbBspHeaderRelativePath.append(projectConfigHelper.getDDSCProject().getDeviceFamilyContext().getFamilyTag());
		sbBspHeaderRelativePath.append("/"); 
		sbBspHeaderRelativePath.append(BSP_BOARD_TEMPLATE_HEADER_FILE_LOC);
		sbBspHeaderRelativePath.append("/");
		sbBspHeaderRelativePath.append(packData.getBspBoardNameSolid());
		sbBspHeaderRelativePath.append("/");
		sbBspHeaderRelativePath.append(BSP_BOARD_TEMPLATE_HEADER_FILE_NAME);
		sbBspHeaderRelativePath.append("\"");
		
		contentElement.setTextContent(sbBspHeaderRelativePath.toString());
	}
	
	/**
	 * Save the BSP board section details
	 * 
	 * @param parentNode the parent node
	 * @param document the document object to save theses details
	 */
	private void saveBSPBoardSection(Node parentNode, Document document)
	{
		Element boardElement = document.createElement(BOARD_ELEMENT_NAME);
		parentNode.appendChild(boardElement); 
		
		// Create the config ID attribute 
		StringBuilder sbBoardId = new StringBuilder(BSP_BOARD_ID_PREFIX);
		sbBoardId.append(".");
		sbBoardId.append(packData.getBspBoardNameSolid());
		
		StringBuilder sbConfigAttr = new StringBuilder(BSP_CONFIG_ID_PREFIX);
		sbConfigAttr.append(".");
		sbConfigAttr.append(sbBoardId.toString());
		
		// When no device is selected, the device attribute is still written, with an empty value.
		String deviceName = "";
		BspDevice selectedDevice = projectConfigHelper.getSelectedDevice();
		if (selectedDevice != null)
			deviceName = selectedDevice.getDeviceName();
		
		boardElement.setAttribute(ID_ATTRIBUTE_NAME, sbBoardId.toString());
		boardElement.setAttribute(DISPLAY_ATTRIBUTE_NAME, packData.getBspBoardName());
		boardElement.setAttribute(DEVICE_ATTRIBUTE_NAME, deviceName);
		boardElement.setAttribute(MODULE_CONFIG_ID_ATTRIBUTE_NAME, sbConfigAttr.toString());
		boardElement.setAttribute(VERSION_ATTRIBUTE_NAME, BSP_CONFIG_VERSION_ATTRIBUTE_VALUE);
	}
	
	/**
	 * Processes the BSP configuration section content <br/>
	 * Used only when pack is BSP Board only related. 
	 * 
	 * @param parentNode the parent node
	 * @param document the document object to save theses details
	 */
	private void processBspConfigurationSection(Node parentNode, Document document)
	{
		Element bspConfigurationElement = document.createElement(BSP_CONFIG_ELEMENT_NAME);
		parentNode.appendChild(bspConfigurationElement);
		
		BspBoard selectedBoard = projectConfigHelper.getSelectedBoard();
		BspDevice selectedDevice = projectConfigHelper.getSelectedDevice();
		
		// Save board properties
		if (!selectedBoard.getModuleConfig().getPropertyKeys().isEmpty())
		{
			Element moduleConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
			
			moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, selectedBoard.getModuleConfig().getId());
			saveProperties(moduleConfigElement, selectedBoard.getModuleConfig());
			
			bspConfigurationElement.appendChild(moduleConfigElement);
		}
		
		// Save device properties
		if (selectedDevice != null)
		{
			// Each device contribution with properties gets its own config element, in
			// contribution order, after the board's element.
			for (BspContribution contrib : selectedDevice.getContributions())
			{
				if (!contrib.getModuleConfig().getPropertyKeys().isEmpty())
				{
					Element contribConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME); 
					
					contribConfigElement.setAttribute(ID_ATTRIBUTE_NAME, contrib.getModuleConfig().getId());
					saveProperties(contribConfigElement, contrib.getModuleConfig());
					
					bspConfigurationElement.appendChild(contribConfigElement);
				}
			}
		}
	}
	
	/**
	 * Processes the Clock configuration section content <br/>
	 * Used only when pack is BSP Board only related. 
	 * 
	 * @param parentNode the parent node
	 * @param document the document object to save theses details
	 */
	private void processClockConfigurationSection(Node parentNode, Document document)
	{
		Element clockConfigurationElement = document.createElement(CLOCK_CONFIG_ELEMENT_NAME);
		parentNode.appendChild(clockConfigurationElement);
		
		BspBoard selectedBoard = projectConfigHelper.getSelectedBoard();
		
		// Save the selected settings from the generator for each of the clock nodes 
		for (ClockNode clockNode : selectedBoard.getClocks().getClockNodes())
		{
			Element nodeElement = document.createElement(NODE_ELEMENT_NAME); 
			clockConfigurationElement.appendChild(nodeElement);
			
			nodeElement.setAttribute(ID_ATTRIBUTE_NAME, clockNode.getId());
			// The option stored is the id of the clock node's current selection.
			nodeElement.setAttribute(OPTION_ATTRIBUTE_NAME, clockNode.getSelection().getId());
			
			// Save the multiplier attribute when EDIT is the selected option (ONLY multiplier can be different then)
			if (clockNode.getSelection().getId().equals("_edit"))
				nodeElement.setAttribute(MUL_ATTRIBUTE_NAME, clockNode.getSelection().getMultiplier().toString());
		}
	}
	
	/**
	 * Processes the Pin configuration section content <br/>
	 * Used only when pack is BSP Board only related. 
	 * 
	 * @param document the document object to save theses details
	 */
	private void processPinConfigurationSection(Document document)
	{
		IPinConfigLoader loader = projectConfigHelper.getPinConfigLoader();
		if (loader != null)
		{
			PinConfigFactory.createSaver().save(loader.getConfigNode(), document);
		}
	}
	
	/**
	 * Iterates all threads specified with the threadIds Set object and generates XML for each of them.
	 * 
	 * @param parentNode the parent node
	 * @param threadIds selected threads identifiers
	 * 
	 */
	private void processThreadsSections(Node parentNode, Set<String> threadIds)
	{
		List<SwpThread> swpThreads = new ArrayList<SwpThread>();
		
		// Threads are kept in the helper's order, not the set's order, and ids that match no
		// thread are skipped.
		for (SwpThread thread : this.projectConfigHelper.getBSPThreads())
		{
			if (threadIds.contains(thread.getId()))
				swpThreads.add(thread);
		}
		
		// Module elements for every selected thread are written first, then all context elements,
		// then all config elements. The per-thread module sets are kept in this list so the last
		// pass can reuse them without walking the threads again.
		List<Set<SwpModule>> listSwpModuleSets = new ArrayList<Set<SwpModule>>(); 
		
		for (SwpThread thread : swpThreads)
		{
			// Each thread gets its own set, so a module is deduplicated only within one thread. A
			// module used by two threads gets one module element per thread.
			Set<SwpModule> swpModules = processModuleSections(parentNode, thread);
			listSwpModuleSets.add(swpModules);
		}
		
		// Generate the thread (context) sections
		for (SwpThread thread : swpThreads)
		{
			saveThread(parentNode, thread);
		}
		
		// Finally generate the MODULE_CONFIG sections
		for (Set<SwpModule> swpModules : listSwpModuleSets)
		{
			// The config sets are built per thread too. A module config shared by two threads'
			// factories is therefore written once for each of those threads.
			processModuleConfigSections(parentNode, swpModules);
		}
	}
	
	/**
	 * Creates the modules section and stores them in a set so later the XML content can be generated for the unique module factories (in MODULE_CONFIG tag)
	 * 
	 * @param parentNode the parent node
	 * @param parentThread the parent thread
	 * @return Set<SwpModule> the modules set
	 */
	private Set<SwpModule> processModuleSections(Node parentNode, SwpThread parentThread)
	{
		// The HashSet makes a module referenced several times in one thread produce a single
		// module element. Its iteration order is not defined, so module elements may come out in
		// any order.
		Set<SwpModule> modules = new HashSet<SwpModule>();
		
		List<SwpModuleReference> moduleRefs = parentThread.findAllModuleReferences();
		
		for (SwpModuleReference moduleRef : moduleRefs)
		{
			modules.add(moduleRef.getModule());
		}
		
		saveModules(parentNode, modules);
			
		return modules;
	}
	
	/**
	 * Processes module configurations
	 * 
	 * @param parentNode the parent node
	 * @param modules the modules set
	 */
	private void processModuleConfigSections(Node parentNode, Set<SwpModule> modules)
	{
		// Several modules can share a factory, and several factories can share a config. Both sets
		// collapse those repeats, so each config is written once for this module set.
		Set<SwpModuleConfig> moduleConfigs = new HashSet<SwpModuleConfig>();
		Set<SwpModuleFactory> moduleFactories = new HashSet<SwpModuleFactory>();
		
		for (SwpModule module : modules)
		{
			moduleFactories.add(module.getFactory());
		}
		
		for (SwpModuleFactory factory : moduleFactories)
		{
			moduleConfigs.add(factory.getModuleConfig());
		}
		
		saveModuleConfigs(parentNode, moduleConfigs);
	}
	
	/**
	 * Creates the XML content for the specific thread
	 * 
	 * @param configNode the configuration node
	 * @param thread the thread object
	 */
	private void saveThread(Node configNode, SwpThread thread)
	{
		 // New elements must be created by the document that owns the parent node. Otherwise
		 // appending them would fail.
		 Document document = configNode.getOwnerDocument();
		 
		 Element contextElement = document.createElement(CONTEXT_ELEMENT_NAME);
	     configNode.appendChild(contextElement);
	     
	     contextElement.setAttribute(ID_ATTRIBUTE_NAME, thread.getId());
	     
	     saveProperties(contextElement, thread);
	     configNode.appendChild(contextElement);
	     
	     saveStacks(contextElement, thread); 
	}
	
	/**
	 * Saves all stack module references for the specific thread container
	 * @param parentNode the parent node
	 * @param container the thread container
	 */
	private void saveStacks(Node parentNode, AbstractSwpModuleContainer container)
	{
	    Document document = parentNode.getOwnerDocument();
	    
	    for (SwpModuleReference moduleReference : container.getModuleReferences())
		{
	    	String interfaceId = moduleReference.getInterfaceId();
	    	
	        Element stackElement = document.createElement(STACK_ELEMENT_NAME);
	        // The stack refers to its module by id, matching the id written on the module element
	        // by saveModules.
	        stackElement.setAttribute(MODULE_ATTRIBUTE_NAME, moduleReference.getModule().getId());
	        
	        // The requires attribute is only written when an interface is set
	        if (interfaceId != null)
	        {
	            stackElement.setAttribute(REQUIRES_ATTRIBUTE_NAME, interfaceId);
	        }
			
	        parentNode.appendChild(stackElement);

	        // Recursing into the referenced module produces nested stack elements that mirror the
	        // reference tree. The nesting depth equals the depth of that tree.
	        saveStacks(stackElement, moduleReference.getModule());
		}
	}
	
	/**
	 * Creates the XML content for all modules in the Set
	 * 
	 * @param parentNode the parent node
	 * @param modules  the modules set
	 */
	private void saveModules(Node parentNode, Set<SwpModule> modules)
	{
	    Document document = parentNode.getOwnerDocument();

	    for (SwpModule module : modules)
		{
	    	 Element moduleElement = document.createElement(MODULE_ELEMENT_NAME);
		     moduleElement.setAttribute(ID_ATTRIBUTE_NAME, module.getId());
		     
		     saveProperties(moduleElement, module);
	    	 parentNode.appendChild(moduleElement);
		}
	}
	
	/**
	 * Creates the XML content for all module factories in the Set
	 * 
	 * @param parentNode the parent node
	 * @param moduleConfigs  the module config set
	 */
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
	 * Saves all properties contained within the container.
	 * @param parentNode the parent node
	 * @param container the properties container
	 */
	private void saveProperties(Node parentNode, AbstractSwpContainer container)
	{
	    for (String key : container.getPropertyKeys())
	    {
	        SwpProperty property = container.getProperty(key);
	        
	        // Avoid adding hidden UI properties into the module description XML 
	        if (property.getDisplay() == null)
	        	continue;
	        
	        Element propertyElement = parentNode.getOwnerDocument().createElement(PROPERTY_ELEMENT_NAME);
	        
	        propertyElement.setAttribute(ID_ATTRIBUTE_NAME, key);
	        // The raw value is stored as is, not a formatted display value.
	        propertyElement.setAttribute(VALUE_ATTRIBUTE_NAME, property.getRawValue());
	        
	        // The promote attribute appears only when the property is promoted, so its value is
	        // always "true". When the attribute is absent, the property is not promoted.
	        if (property.isPromoted() == true)
	        {
	            propertyElement.setAttribute(PROMOTE_ATTRIBUTE_NAME, Boolean.toString(property.isPromoted()));
	        }

	        parentNode.appendChild(propertyElement);
	    }	
	}
	
	/**
	 * Constructs and returns an entry item for the tooling session manifest support file
	 * 
	 * @param mdFileName the  module description file name
	 * @param module the internal module details object
	 * 
	 * @return the construct entry item object
	 */
	private IToolingManifestSupportFileEntry constructModuleDescriptionSupportFileEntry(String mdFileName, IModuleDetails module)
	{
		// The entry path is relative to the pack root. For example, a file x.xml becomes <defaults
		// folder>/x.xml, which matches where the files above are written.
		IPath pathPackBasedMDFileName = new Path(CommonProjectUtils.getProjectModuleDefaultsShortPath()).append(mdFileName);		
		
		// Every entry is filed under "Modules" with two empty fields, and its version is taken
		// from the component.
		return ToolingManifestSupportFileEntry.createEntry(
				pathPackBasedMDFileName.toString(), 
				"Modules",
				"", 
				"", 
				module.getComponentVersionString());
	}
}
