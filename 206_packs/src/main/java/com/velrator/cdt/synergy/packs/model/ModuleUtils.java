package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.persist.EditorKnownPackInfo;
import com.velrator.cdt.synergy.packs.persist.EditorPacksListPersist;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.pagecommon.utils.IReadOnlyDocumentCache;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.SynergyMessageConsole;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.console.MessageConsoleStream;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utility methods.
 */
public class ModuleUtils {
	
	private static final String MODULE_DESCRIPTION_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.synergy.packs/schemas/synergyModuleDescription.xsd";
	private static final String CONFIGURATION_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.synergy.packs/schemas/synergyConfiguration.xsd";
	public static final String BSP_COMPONENT_CLASS = "BSP";	//$NON-NLS-1$
	public static final String KEY_IMPORT_CONFIGURATION_FRAGMENT = "ImportConfigurationFragment";
	
	private static final IDocumentCache fComponentDocumentCache =
			new DocumentCache();

	/**
	 * Converts a list of ModuleDetails objects into a list of IModuleDetailsobjects.
	 * @param modulesList
	 * @return converted list of modules
	 */
	public static List<IModuleDetails> convertModulesListToIModulesList(List<ModuleDetails> modulesList)
	{
		List<IModuleDetails> iModulesList = new ArrayList<IModuleDetails>();
		// A null input yields an empty list rather than null.
		if (modulesList != null) {
			for (ModuleDetails module : modulesList) {
				iModulesList.add(module);
			}
			
			return iModulesList;
		}

		return iModulesList;
	}

	/**
	 * Converts an IModuleDetails list into a map with module name as key and IModuleDetails list as value
	 * @param modulesList
	 * @return
	 */
	public static Map<String,List<IModuleDetails>> convertModulesListToUnkeyedModulesMap(List<IModuleDetails> modulesList)
	{
		Map<String,List<IModuleDetails>> map = new HashMap<String,List<IModuleDetails>>();

		// Modules are grouped by non-versioned key while keeping list order within each group. A
		// null list throws.
		for (IModuleDetails module : modulesList) {
			String name = module.getNonVersionedComponentKey();

			if (!map.containsKey(name))	{		// empty list not created yet
				map.put(name, new ArrayList<IModuleDetails>());
			}

			List<IModuleDetails> modulesGrouped = map.get(name);
			modulesGrouped.add(module);
		}

		return map;
	}

	/**
	 * Converts a keyed map to an unkeyed map.
	 * @param modulesMap
	 * @return
	 */
	public static Map<String,List<ModuleDetails>> convertKeyedModulesMapToUnkeyedModulesMap(Map<String,ModuleDetails> modulesMap)
	{
		Map<String,List<ModuleDetails>> map = new HashMap<String,List<ModuleDetails>>();

		for (Entry<String, ModuleDetails> moduleEntry : modulesMap.entrySet()) {
			ModuleDetails module = moduleEntry.getValue();
			String name = module.getNonVersionedComponentKey();

			if (!map.containsKey(name))	{		// empty list not created yet
				map.put(name, new ArrayList<ModuleDetails>());
			}

			List<ModuleDetails> modulesGrouped = map.get(name);
			modulesGrouped.add(module);
		}

		return map;
	}

	/**
	 * Converts a list of IModuleDetails objects into a map keyed by unique component key.
	 *
	 * @param listAvailableModules
	 * @param project
	 * @return converted map of modules
	 */
	public static Map<String, IModuleDetails> convertModulesListToModulesMap(List<IModuleDetails> listAvailableModules,
			ISynergyProject project)
	{
		// Create the combined map
		final Map<String, IModuleDetails> mapAvailableModules = new HashMap<String, IModuleDetails>();

		// Iterate through the modules and add them to the combined map.
		for (IModuleDetails module : listAvailableModules) {
			// On a duplicate unique key, the later module replaces the earlier one.
			mapAvailableModules.put(module.getUniqueComponentKey(), module);
		}

		return mapAvailableModules;
	}

	/**
	 * Get the latest version of a module by looking through a list of modules
	 * @param listModules
	 * @param nonVersionedModuleKey
	 * @return version of latest module
	 */
	public static ModuleDetails getLatestModuleVersion(List<ModuleDetails> listModules, String nonVersionedModuleKey) {
		ModuleDetails moduleLatest = null;

		for (ModuleDetails module : listModules) {
			// Find highest version of the specified module
			if ( module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)
					&& ( module.getComponentVersion() != null ) && ( (moduleLatest == null) ||
							SynergyVersion.isVersionEqualOrHigher(module.getComponentVersion(),moduleLatest.getComponentVersion()) ))
			{
				moduleLatest = module;
			}
		}
		return moduleLatest;
	}
	
	/**
	 * Get the latest version of a module by looking through a list of modules
	 * @param listModules list of the modules to search
	 * @param nonVersionedModuleKey
	 * @return version of latest module
	 */
	public static IModuleDetails getLatestIModuleVersion(List<IModuleDetails> listModules, String nonVersionedModuleKey) {
		IModuleDetails moduleLatest = null;

		for (IModuleDetails module : listModules) {
			// Find highest version of the specified module
			if ( module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)
					&& ( module.getComponentVersion() != null ) && ( (moduleLatest == null) ||
							SynergyVersion.isVersionEqualOrHigher(module.getComponentVersion(),moduleLatest.getComponentVersion()) ))
			{
				moduleLatest = module;
			}
		}
		return moduleLatest;
	}

	/**
	 * Get the compatible version of a module by looking through a list of modules.
	 * @param listModules
	 * @param nonVersionedModuleKey
	 * @param versionMaximum
	 * @return compatible IModuleDetails
	 */
	public static IModuleDetails getCompatibleIModuleVersion(List<IModuleDetails> listModules, String nonVersionedModuleKey, SynergyVersion versionMaximum) {
		IModuleDetails moduleLatest = null;

		for (IModuleDetails module : listModules) {
			// Find highest version of the specified module not above the maximum
			if ( module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)
					&& ( module.getComponentVersion() != null ) && SynergyVersion.isVersionLessThanOrEqual(
							module.getComponentVersion(), versionMaximum )
							&& ( (moduleLatest == null) || SynergyVersion.isVersionEqualOrHigher(
									module.getComponentVersion(), moduleLatest.getComponentVersion()) ))	
			{
				moduleLatest = module;
			}
		}
		return moduleLatest;
	}

	/**
	 * Get the exact version of a module by looking through a list of modules.
	 * @param listModules
	 * @param nonVersionedModuleKey
	 * @param versionToMatch
	 * @return matching module, if one is found
	 */
	public static IModuleDetails getMatchingModuleVersion(List<ModuleDetails> listModules, String nonVersionedModuleKey, SynergyVersion versionToMatch) {
		// A null version can never match, so the list is not scanned.
		if (versionToMatch == null)
			return null;

		IModuleDetails moduleMatching = null;

		// The loop stops at the first match, so with duplicate versions the earliest module in the
		// list is returned.
		for (	Iterator<ModuleDetails> iterator = listModules.iterator();
				iterator.hasNext() && (moduleMatching == null);
				) {
			// Find matching version of the specified module
			ModuleDetails module = iterator.next();
			if ( module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)
					&& ( module.getComponentVersion() != null ) && SynergyVersion.isVersionEqual(module.getComponentVersion(),versionToMatch) )
			{
				moduleMatching = module;
			}
		}
		return moduleMatching;
	}
	
	/**
	 * Get the exact version of a module by looking through a list of modules.
	 * @param listModules
	 * @param nonVersionedModuleKey
	 * @param versionToMatch
	 * @return matching module, if one is found
	 */
	public static IModuleDetails getMatchingIModuleVersion(List<IModuleDetails> listModules, String nonVersionedModuleKey, SynergyVersion versionToMatch) {
		if (versionToMatch == null)
			return null;

		IModuleDetails moduleMatching = null;

		for (	Iterator<IModuleDetails> iterator = listModules.iterator();
				iterator.hasNext() && (moduleMatching == null);
				) {
			// Find matching version of the specified module
			IModuleDetails module = iterator.next();
			if ( module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)
					&& ( module.getComponentVersion() != null ) && SynergyVersion.isVersionEqual(module.getComponentVersion(),versionToMatch) )
			{
				moduleMatching = module;
			}
		}
		return moduleMatching;
	}

	/**
	 * Parse a list of XML files
	 * @param xmlFiles
	 * @param monitor
	 * @return list of XML documents
	 */
	public static List<Document> parseModuleDescriptionFiles(File[] xmlFiles, IProgressMonitor monitor) {
		
		if(monitor != null)
			monitor.beginTask("Reading Synergy module description file:", xmlFiles.length);

		List<Document> documents = new ArrayList<Document>();
		for (File xmlFile : xmlFiles) {
			// Entries that are not regular files, such as directories, are skipped without being
			// reported. Parse failures are logged and skipped too, so the result can be shorter
			// than the input.
			if (xmlFile.isFile()) {
				try {
					
					if(monitor != null)
						monitor.subTask(xmlFile.getName());
					
					documents.add(parseModuleDescription(xmlFile));
					
					// Progress is advanced only for successfully parsed files, so after failures
					// or skips the monitor never reaches its total.
					if(monitor != null)
						monitor.worked(1);
				} catch (CoreException e) {
					Activator.logException(e);
				}
			}
		}

		if(monitor != null)
			monitor.done();
		
		return documents;
	}

	/**
	 * Parse an XML file
	 * @param xmlFile
	 * @return XML document created by parsing the file
	 */
	public static Document parseModuleDescriptionFile(File xmlFile)
	{
		Document document = null;
		// The result is null when the path is not a regular file or parsing fails; the error is
		// logged, not thrown.
		if (xmlFile.isFile()) {
			try {
				document = parseModuleDescription(xmlFile);
			}	catch (CoreException e) {
				Activator.logException(e);
			}
		}
		return document;
	}

	public static List<EditorKnownPackInfo> createKnownPacksList(Set<String> packsList) {
		List<EditorKnownPackInfo> listKnownPacks = new ArrayList<EditorKnownPackInfo>();
		for (String packFilePathname : packsList) {
			// The short name is the last path element. For example, "/packs/x.pack" becomes
			// "x.pack". Every entry is created with the flag set to true.
			String packShortName = Paths.get(packFilePathname).getFileName().toString();
			EditorKnownPackInfo knownPack = new EditorKnownPackInfo(packShortName, packFilePathname, true);
			listKnownPacks.add(knownPack);
		}
		return listKnownPacks;
	}

	public static void saveAvailableComponentsSetting(ModulesModel model,
			IConfigurationSettingsProvider settingsProvider, ISynergyProject project, IProgressMonitor monitor)
	{
		if (model != null) {
			// A null model leaves all settings untouched.
			String selectedSSPVersion = settingsProvider.getSettingString("#SSPVersion#");
			List<IModuleDetails> listFilteredModules = model.getFilteredModules(true, true);

			if ((listFilteredModules != null) && (selectedSSPVersion != null)) {
				List<AvailableSynergyComponent> availableComponents = getModulesListForAvailableModulesEvent(
						listFilteredModules, selectedSSPVersion, project, monitor);
				settingsProvider.putSetting(
						"#AvailableSynergyComponents#", availableComponents);

				String fragmentsProperty = settingsProvider.getSettingString("#ConfigurationFragments#");
				if (fragmentsProperty == null)
					fragmentsProperty = new String();

				boolean fragmentAdded = false;
				// An empty property splits to a single empty element, so the contains check stays
				// well-defined when there are no fragments yet.
				List<String> fragmentsList = Arrays.asList(fragmentsProperty.split("\\|"));
				for (AvailableSynergyComponent component : availableComponents) {
					// makeNonVersionedModuleKey returns null when the key has no separator; a null
					// key is then appended as the text "null".
					String key = ModuleUtils.makeNonVersionedModuleKey(component.getKey());
					if (component.isSelected()
							&& (component.getConfigurationFragment() != null)
							&& !fragmentsList.contains(key))
					{
						if (!fragmentsProperty.isEmpty())
							fragmentsProperty += "|";
						fragmentsProperty += key;
						
						// remember the configuration fragment so it can be applied later
						settingsProvider.putSetting(KEY_IMPORT_CONFIGURATION_FRAGMENT,
								component.getConfigurationFragment());
						fragmentAdded = true;
					}
				}

				// The fragments property is written back only when something was appended, so an
				// unchanged list is never rewritten.
				if (fragmentAdded)
					settingsProvider.putSetting("#ConfigurationFragments#",
							fragmentsProperty);
			} else {
				settingsProvider.putSetting(
						"#AvailableSynergyComponents#", new ArrayList<AvailableSynergyComponent>());
			}
		}
	}

	/**
	 * Get a list of available components for the AvailableModulesEvent.
	 * For each module group the selected module is used, otherwise the one matching
	 * the SSP version, otherwise the highest (compatible) version.
	 * @param listModules
	 * @param selectedSSPVersion
	 * @param project
	 * @param monitor
	 * @return listAvailableModules
	 */
	public static List<AvailableSynergyComponent> getModulesListForAvailableModulesEvent(List<IModuleDetails> listModules,
			String selectedSSPVersion, ISynergyProject project, IProgressMonitor monitor)
	{
		final List<AvailableSynergyComponent> availableComponentsList = new ArrayList<AvailableSynergyComponent>();
		if ((listModules != null) && !listModules.isEmpty()) {
			// Separate the modules into unique keys, and take the latest
			// version where selection is not in place.
			final Map<String,List<IModuleDetails>> groupedModules =
					convertModulesListToUnkeyedModulesMap(listModules);

			SynergyVersion sspVersion = SynergyVersion.getValidatedVersion(selectedSSPVersion);

			if(monitor != null)
				monitor.beginTask("Reading Synergy module description file:", groupedModules.size());
			
			for (Entry<String, List<IModuleDetails>> entryModuleGroup : groupedModules.entrySet()) {
				IModuleDetails moduleSelected = null;
				IModuleDetails moduleHighestVersion = null;
				IModuleDetails moduleMatchingSSP = null;
				boolean isSSPComponent = false;
				for (IModuleDetails module : entryModuleGroup.getValue()) {
					// isSSPComponent accumulates across the group. A module seen before the first
					// Synergy-pack module is never tested for an SSP version match.
					isSSPComponent |= PackUtils.isSynergyPack(module.getParentPackName());
					// The first selected module wins and ends the scan, so later modules in the
					// group are ignored even for the SSP flag.
					if (module.getSelected()) {
						moduleSelected = module;
						break;
					} else if (isSSPComponent && SynergyVersion.isVersionEqual(module.getComponentVersion(), sspVersion)) {
						moduleMatchingSSP = module;
					}
				}
				// For Synergy pack groups the fallback is capped at the selected SSP version;
				// other groups take the newest version present.
				if (isSSPComponent) {
					moduleHighestVersion = getCompatibleIModuleVersion(
							entryModuleGroup.getValue(), entryModuleGroup.getKey(), sspVersion);
				} else {
					moduleHighestVersion = getLatestIModuleVersion(
							entryModuleGroup.getValue(), entryModuleGroup.getKey());
				}

				// Priority is: selected module, then the exact SSP-version match, then the highest
				// eligible version. moduleToUse stays null when the group has no module with a
				// usable version.
				IModuleDetails moduleToUse = null;
				if (moduleSelected != null) {
					moduleToUse = moduleSelected;
				} else if (moduleMatchingSSP != null) {
					moduleToUse = moduleMatchingSSP;
				} else if (moduleHighestVersion != null) {
					moduleToUse = moduleHighestVersion;
				}

				if (moduleToUse != null && monitor != null)
					monitor.subTask(moduleToUse.getModuleDefaultsXMLFilename());
				
				Document docModuleDescription = getPossibleModuleDescriptionDocument(
						moduleToUse, project);
				Document docConfigurationFragment = getPossibleConfigurationFragmentDocument(
						moduleToUse, project);
				
				if(monitor != null)
					monitor.worked(1);
				
				// The fallback only applies when the selected module was chosen (moduleToUse ==
				// moduleSelected) and its description file is missing. The module is then swapped
				// for the highest compatible version, and that version's fragment is reloaded so
				// the description and fragment stay consistent. If moduleSelected is null and
				// nothing else matched, both sides are null. The fallback is then attempted only
				// when moduleHighestVersion is non-null, in which case moduleToUse would already
				// equal it.
				if ((docModuleDescription == null) && (moduleToUse == moduleSelected) && (moduleHighestVersion != null)) {
					// fall back to the highest version's module description
					Document docModuleDescriptionHigher = getPossibleModuleDescriptionDocument(
							moduleHighestVersion, project);
					if (docModuleDescriptionHigher != null) {
						docModuleDescription = docModuleDescriptionHigher;
						moduleToUse = moduleHighestVersion;
						docConfigurationFragment = getPossibleConfigurationFragmentDocument(
								moduleHighestVersion, project); 
					}
				}

				if (moduleToUse != null) {
					// When the cache returns a key, the component refers to the shared cache
					// instead of holding the document itself. Otherwise the document (possibly
					// null) is stored directly.
					IReadOnlyDocumentCache.IDocumentKey docKey = fComponentDocumentCache.put(docModuleDescription);
					AvailableSynergyComponent availableComponent = (docKey != null)
							? new AvailableSynergyComponent(
								moduleToUse.getUniqueComponentKey(), docKey, fComponentDocumentCache)
							: new AvailableSynergyComponent(
								moduleToUse.getUniqueComponentKey(), docModuleDescription);
					availableComponent.setSelected(moduleToUse.getSelected());
					availableComponent.setPackName(moduleToUse.getParentPackName());
					availableComponent.setPackVersion(moduleToUse.getParentPackVersionString());
					availableComponent.setConfigurationFragment(docConfigurationFragment);
					availableComponentsList.add(availableComponent);
				}
			}		
		}
		else {
			if(monitor != null)
				monitor.beginTask("", 0);	// nothing to do
		}
		
		if(monitor != null)
			monitor.done();
		return availableComponentsList;
	}
	
	public static final Document getPossibleModuleDescriptionDocument(IModuleDetails module, ISynergyProject project)
	{
		Document document = null;
		if ((module != null) && (project != null)) {
			try {
				File xmlFile = getPossibleModuleDescriptionFile(module, project, module.getModuleDefaultsXMLFilename());
				
				if ((xmlFile != null) && xmlFile.exists()) {
					document = ModuleUtils.parseModuleDescriptionFile(xmlFile);
				}
			} catch (Exception e) {
				Activator.logException(e);				
			}
		}
	
		return document;
	}
	
	public static final Document getPossibleConfigurationFragmentDocument(IModuleDetails module, ISynergyProject project)
	{
		Document document = null;
		if ((module != null) && (project != null)) {
			try {
				File xmlFile = getPossibleModuleDescriptionFile(module, project, module.getConfigurationFragmentXMLFilename());
				
				if ((xmlFile != null) && xmlFile.exists()) {
					document = ModuleUtils.parseDocument(xmlFile, CONFIGURATION_SCHEMA_URL);
				}
			} catch (Exception e) {
				Activator.logException(e);				
			}
		}
	
		return document;
	}
	
	public static final File getPossibleModuleDescriptionFile(IModuleDetails module, ISynergyProject project, String fileName)
	{
		File xmlFile = null;

		// A null or empty file name means the module declares no such file, so nothing is looked
		// up.
		if ((module != null) && (project != null) && (fileName != null) && (!fileName.isEmpty())) {
			try {
				// Look in the legacy project directory first, then in the shared directory
				xmlFile = new File(
						CommonProjectUtils.getLegacyProjectModuleDescriptionsDirectory(project), fileName
						);
						
				if (!xmlFile.exists()) {
					xmlFile = new File(
							CommonProjectUtils.getModuleDescriptionsDirectory(), fileName
							);
					if (!xmlFile.exists()) {
						xmlFile = null;
					}
				}
			} catch (Exception e) {
				Activator.logException(e);
				xmlFile = null;			
			}
		}
	
		return xmlFile;
	}

	/**
	 * Read an XML file and return its contents as an XML document.
	 * @param xmlFile
	 * @return document
	 * @throws CoreException
	 */
	public static Document parseModuleDescription(File xmlFile) throws CoreException {
		return parseDocument(xmlFile, MODULE_DESCRIPTION_SCHEMA_URL);
	}

	/**
	 * Read an XML file and return its contents as an XML document.
	 * @param xmlUrl
	 * @return document
	 * @throws CoreException
	 */
	public static Document parseModuleDescription(URL xmlUrl) throws CoreException {
		return parseDocument(xmlUrl, MODULE_DESCRIPTION_SCHEMA_URL);
	}

	/**
	 * Read an XML file and return its contents as an XML document.
	 * @param xmlFile
	 * @param schemaUrl (can be null to skip validation)
	 * @return document
	 * @throws CoreException
	 */
	private static Document parseDocument(File xmlFile, String schemaUrl)
			throws CoreException
			{
		try {
			return parseDocument(xmlFile.toURI().toURL(), schemaUrl);
		} catch (MalformedURLException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.packs",
					IStatus.ERROR, "Error parsing file '" + xmlFile.getPath() + "': " + e.getMessage(), e));
		}
			}

	/**
	 * Read an XML file and return its contents as an XML document.
	 * @param xmlUrl
	 * @param schemaUrl (can be null to skip validation)
	 * @return document
	 * @throws CoreException
	 */
	private static Document parseDocument(URL xmlUrl, String schemaUrl) throws CoreException
	{
		Document doc = null;
		try {
			// The factory comes from XmlProcessorFactory and rejects any DOCTYPE, so an input file
			// with a DOCTYPE declaration fails in parse and surfaces as a CoreException.
			DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			// Namespace awareness has to be on before the builder is created, because schema
			// validation of the DOM needs namespace information on its elements.
			docBuilderFactory.setNamespaceAware(true);

			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			doc = docBuilder.parse(xmlUrl.toString());

			if (schemaUrl != null) {
				SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
				// External DTD access is disabled entirely, and external schema references may
				// only use the "platform" protocol, so imports inside the bundled schemas must
				// stay on platform URLs.
				schemaFactory.setProperty(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");	// Compliant
				schemaFactory.setProperty(javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, "platform");	// Compliant

				// The schema is read from the platform URL on every validating parse; it is not
				// cached between calls.
				Schema schema;
				try (InputStream schemaStream = new URL(schemaUrl).openConnection().getInputStream()) {
					Source schemaSource = new StreamSource(schemaStream);
					schema = schemaFactory.newSchema(schemaSource);
				}

				Validator validator = schema.newValidator();
				// A schema violation is only logged as a warning and the parsed document is still
				// returned, so callers receive documents that may not match the schema. Only
				// parse, configuration and I/O failures become a CoreException.
				try {
					validator.validate(new DOMSource(doc));
				} catch(org.xml.sax.SAXException e) {
					Activator.getDefault().getLog().log(
							new Status(IStatus.WARNING, "com.velrator.cdt.synergy.packs",
									"Warning parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e));
				}
			}

			// Normalizing merges adjacent text nodes. Readers of the document can then treat each
			// element's text as a single node.
			if ((doc != null) && (doc.getDocumentElement() != null)) {
				doc.getDocumentElement().normalize();
			}
		} catch (SAXParseException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.packs",
					IStatus.ERROR, "Error parsing file '" + xmlUrl.getPath() + "' at " + e.getLineNumber()
					+ ":" + e.getColumnNumber() + ": " + e.getMessage(), e));
		} catch (org.xml.sax.SAXException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.packs",
					IStatus.ERROR, "Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e));
		} catch (ParserConfigurationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.packs",
					IStatus.ERROR, "Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.packs",
					IStatus.ERROR, "Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e));
		}
		return doc;
	}

	/**
	 * Get the versioned module key from a non-versioned key and a version string
	 * @param nonVersionedModuleKey
	 * @param version text representation of the version element
	 * @return versioned module keys
	 */
	public static String makeVersionedModuleKey(String nonVersionedModuleKey, String version)
	{
		return nonVersionedModuleKey + ModuleDetails.getKeyElementSeparator() + version;
	}

	/**
	 * Get a non-versioned module key from a versioned module key
	 * @param componentVersionedKey
	 * @return non-versioned module keys
	 */
	public static String makeNonVersionedModuleKey(String componentVersionedKey)
	{
		String nonVersionedKey = null;

		// lastIndexOf strips only the final element, which is the version. For example, "a|b|1.0"
		// gives "a|b" if the separator is "|". A key without the separator yields null.
		int indexVersion = componentVersionedKey.lastIndexOf(ModuleDetails.getKeyElementSeparator());
		if (indexVersion != -1) {
			// Found it.
			nonVersionedKey = componentVersionedKey.substring(0, indexVersion);
		}

		return nonVersionedKey;
	}

	/**
	 * Get a non-versioned module key from a versioned module key
	 * @param componentVersionedKey
	 * @param keepElementSeparatorEndings keep the trailing element separator
	 * @return non-versioned module keys
	 */
	public static String makeNonVersionedModuleKey(String componentVersionedKey,
			boolean keepElementSeparatorEndings)
	{
		String nonVersionedKey = null;

		int indexVersion = componentVersionedKey.lastIndexOf(ModuleDetails.getKeyElementSeparator());
		if (indexVersion != -1) {
			// Found it.
			int endingsLength = keepElementSeparatorEndings ? ModuleDetails.getKeyElementSeparator().length() : 0;
			nonVersionedKey = componentVersionedKey.substring(0, indexVersion + endingsLength);
		}

		return nonVersionedKey;
	}

	/**
	 * Get a version from a versioned module key
	 * @param uniqueModuleKey
	 * @return module version
	 */

	public static String getVersionPartOfModuleKey(String uniqueModuleKey)
	{
		String moduleVersion = null;
		// split takes the separator as a regular expression, so a separator containing regex
		// metacharacters would split unexpectedly.
		String[] moduleKeyParts = uniqueModuleKey.split(ModuleDetails.getKeyElementSeparator());
		// Version is the last (6th) part of the module key
		if (moduleKeyParts.length == 6) {
			moduleVersion = moduleKeyParts[5];
		}

		return moduleVersion;
	}

	/**
	 * Get a class from a versioned module key
	 * @param uniqueModuleKey
	 * @return module class
	 */

	public static String getClassPartOfModuleKey(String uniqueModuleKey)
	{
		String moduleClass = null;
		String[] moduleKeyParts = uniqueModuleKey.split(ModuleDetails.getKeyElementSeparator());
		// Class is the 2nd part of the module key
		if (moduleKeyParts.length == 6) {
			moduleClass = moduleKeyParts[1];
		}

		return moduleClass;
	}

	/**
	 * Get a leaf name for display purposes
	 * @param module
	 * @return module leaf name
	 */

	public static String getModuleLeafName(IModuleDetails module)
	{
		String moduleLeaf = null;

		// Return the first non-empty
		if (!module.getComponentSubgroup().isEmpty()) {
			moduleLeaf = module.getComponentSubgroup();
		} else if (!module.getComponentGroup().isEmpty()) {
			moduleLeaf = module.getComponentGroup();
		} else if (!module.getComponentClass().isEmpty()) {
			moduleLeaf = module.getComponentClass();
		}

		return moduleLeaf;
	}

	/**
	 * Dump the module list to standard output.
	 */
	public static void DebugDumpModules(List<ModuleDetails> listModules) {
		System.out.println("Dumping modules...");
		for (ModuleDetails module : listModules) {
			System.out.println("Module key:  " + module.getUniqueComponentKey());
			System.out.println("Parent pack:  " + module.getParentPackName());
			if (module.getParentPackVersion() != null) {
				System.out.println("Parent pack version:  " + module.getParentPackVersionString());
			}
			System.out.println("Is selected:  " + (new Boolean(module.getSelected()).toString()));
			System.out.println("Is template:  " + module.getTemplateComponent());
			System.out.println("---");
		}
	}
	
	/**
	 * Dump the IModuleDetails list to standard output.
	 */
	public static void DebugDumpIModules(List<IModuleDetails> listModules) {
		System.out.println("Dumping modules...");
		for (IModuleDetails module : listModules) {
			System.out.println("Module key:  " + module.getUniqueComponentKey());
			System.out.println("Parent pack:  " + module.getParentPackName());
			if (module.getParentPackVersion() != null) {
				System.out.println("Parent pack version:  " + module.getParentPackVersionString());
			}
			System.out.println("Is selected:  " + (new Boolean(module.getSelected()).toString()));
			System.out.println("Is template:  " + module.getTemplateComponent());
			System.out.println("---");
		}
	}

	/**
	 * This is synchronized so concurrent callers do not extract files and rewrite the known-packs
	 * list at the same time.
	 */
	public static synchronized boolean checkKnownPacksChanges(ModulesModel model) {
		Set<String> availablePacksList = PackIOManager.getInstance().getPackFilesShortNameList(null);
		List<EditorKnownPackInfo> knownPacksList = EditorPacksListPersist.load();

		Set<String> deltaPacksList = new HashSet<String>();
		deltaPacksList.addAll(availablePacksList);
		// Pack short names are compared ignoring case, so a known pack differing only in case does
		// not count as new.
		for (EditorKnownPackInfo knownPack : knownPacksList) {
			for (String availablePackFile : availablePacksList) {
				if (availablePackFile.compareToIgnoreCase(knownPack.getPackShortName()) == 0) {
					deltaPacksList.remove(availablePackFile);
				}
			}
		}

		List<String> listFilteredInPacks = new ArrayList<String>();
		for (String newPackFile : deltaPacksList) {
			listFilteredInPacks.add(newPackFile);
		}

		List<IModuleDetails> listModulesForXMLExtraction = new ArrayList<IModuleDetails>();
		// Only modules from packs not yet in the persisted known list have their defaults files
		// extracted.
		listModulesForXMLExtraction.addAll(model.getModulesByPack(listFilteredInPacks));
		
		boolean result = false;
		if (!listModulesForXMLExtraction.isEmpty()) {
			MessageConsoleStream synergyConsole = SynergyMessageConsole.getInstance().getNewConsoleStream();
			PackUtils.extractComponentDefaultsFiles(
					listModulesForXMLExtraction, (Map) null, (IProgressMonitor) null, synergyConsole);
			if (synergyConsole != null) {
				try {
					synergyConsole.flush();
					// A failure while flushing or closing the console stream is deliberately
					// ignored; it does not affect the result.
					synergyConsole.close();
				} catch (IOException e) {
				}
			}
			// The known list is saved only after extraction, and only when there were modules to
			// extract; it records every currently available pack, not just the new ones.
			saveKnownPacksList();
			result = true;
		}

		return result;
	}

	private static void saveKnownPacksList() {
		Set<String> packsList = PackIOManager.getInstance().getPackFilesList(null);
		List<EditorKnownPackInfo> listKnownPacks = createKnownPacksList(packsList);
		EditorPacksListPersist.save(listKnownPacks);
	}
}
