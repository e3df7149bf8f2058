package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestSupportFileEntry;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.osgi.framework.Version;

public class DDSCUserPackExportData
{
	/** Settings file format version currently in use and associated identifiers */
	public static final String SETTINGS_FILE_VERSION_LATEST = "1.0";
	public static final String SETTINGS_FILE_VERSION_1_0 = "1.0";

	/**
	 * Default filename for Export Wizard User Pack Settings data and data file
	 * extension and filter name
	 */
	public static final String SAVEDATA_DEFAULT_FILENAME = "userpackexportsettings.xml"; //$NON-NLS-1$
	public static final String USERPACK_DATAFILE_EXTENSION = "xml"; //$NON-NLS-1$
	public static final String USERPACK_DATAFILE_NAME = "User pack settings files (XML)"; //$NON-NLS-1$
	
	/** Dialog setting master section identifier */
	private static final String SAVEDATA_SECTION_ROOT = "userpacksettings"; //$NON-NLS-1$
	
	/** Dialog setting section identifiers of pages in the wizard */
	private static final String SAVEDATA_SECTION_GENERAL = "packdetails"; // Pack definition page //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_USER = "packtype_user"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_BOARD = "packtype_bsp"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_CONDITIONS = "conditions"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_USER_COMPONENTS = "packtype_user_components"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_BOARD_COMPONENTS = "packtype_bsp_components"; //$NON-NLS-1$
	
	/** Dialog sub-section base names for settings in each section. */
	private static final String SAVEDATA_SECTION_COMPONENT = "component"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_COMPONENTFILE = "componentfile"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_CONDITION = "condition"; //$NON-NLS-1$
	private static final String SAVEDATA_SECTION_CONDITIONITEM = "conditionitem"; //$NON-NLS-1$
	
	/** Identifiers for data keys used for General Data */
	private static final String DATAKEY_SETTINGS_VERSION = "userpacksettings_version"; // Data file version //$NON-NLS-1$
	private static final String DATAKEY_PACKTYPE = "packtype"; // Pack Type (eUserPackType ordinal) //$NON-NLS-1$
	private static final String DATAKEY_PACKLOCATION = "packlocation"; // Pack Location //$NON-NLS-1$
	public static final String DATAKEY_PACKVENDOR = "packvendor"; // Pack Vendor //$NON-NLS-1$
	private static final String DATAKEY_PACKNAME = "packname"; // Pack Name //$NON-NLS-1$
	public static final String DATAKEY_PACKVERSION = "packversion"; // Pack Version //$NON-NLS-1$
	private static final String DATAKEY_PACKDESCRIPTION = "packdescription"; // Pack Description //$NON-NLS-1$
	private static final String DATAKEY_PACKURL = "packurl"; // Pack URL //$NON-NLS-1$
	private static final String DATAKEY_PACKCONTACT = "packcontact"; // Pack support contact //$NON-NLS-1$
	private static final String DATAKEY_PACKLICENSEINFO = "packlicenseinfo"; // Pack license info //$NON-NLS-1$
	
	/** Identifiers for data keys used for User Components */
	private static final String DATAKEY_USER_COMPONENTS = "usercomponentids"; // User component keys //$NON-NLS-1$
	private static final String DATAKEY_USER_PREFIX = "usercomponentthreadids_"; // User component selected thread entries //$NON-NLS-1$
	/** Identifiers for data keys used for Board BSP */
	private static final String DATAKEY_BOARD_BOARDNAME = "bspboardname"; // Board name //$NON-NLS-1$
	private static final String DATAKEY_BOARD_BOARDNAME_SOLID = "bspboardnamesolid"; // Board name solid //$NON-NLS-1$
	private static final String DATAKEY_BOARD_BOARDID = "bspboardid"; // Board ID //$NON-NLS-1$
	private static final String DATAKEY_BOARD_FORCETEMPLATEATTRIB = "forcetemplate"; // Force source template attrib //$NON-NLS-1$
	
	/** Shared indices for data keys in sections used for components and items */
	private static final String DATAKEY_COMPONENTS_COUNT = "componentsindex"; // Components count //$NON-NLS-1$
	private static final String DATAKEY_COMPONENT_FILES_COUNT = "componentfilesindex"; // Component files count //$NON-NLS-1$
	private static final String DATAKEY_CONDITIONS = "conditions"; // Selected condition keys //$NON-NLS-1$
	private static final String DATAKEY_CONDITIONS_COUNT = "conditionsindex"; // Conditions count //$NON-NLS-1$
	private static final String DATAKEY_CONDITION_ITEMS_COUNT = "conditionitemsindex"; // Condition items count //$NON-NLS-1$
	private static final String DATAKEY_CONDITION_TYPE = "conditiontype"; // Condition type // Interpreted using ConditionSet.ConditionRule
	private static final String DATAKEY_CONDITION_ATTRIBUTES = "conditionattributes"; // Condition Attributes // Using "key"|"value" encoding
	
	/** Identifiers for data keys used for ModuleResource/ModuleDetails */
	private static final String DATAKEY_COMPONENT_UNIQUEKEY = "componentkey"; //$NON-NLS-1$
	private static final String DATAKEY_COMPONENT_NEW = "isusercreated"; // Boolean flag for application of "NEW_USER_COMPONENT" private data //$NON-NLS-1$
	private static final String DATAKEY_COMPONENT_MODULE_DESCRIPTION_FILE = "moduledescription"; // Module description if specified in component //$NON-NLS-1$
	
	/** Error strings for load failure */
	private static final String LOAD_ERROR_EMPTY_SETTINGS_FILE = Messages.DDSCUserPackExportData_Error_EmptySettingsFile;
	
	/** Variable data for storage and consumption by saveData and loadData methods */
	private Version dataFileVersion = new Version(SETTINGS_FILE_VERSION_1_0);
	private eUserPackType packType = eUserPackType.PACKTYPE_STANDARD;
	private String packLocation = ""; //$NON-NLS-1$
	private String packVendor = ""; //$NON-NLS-1$
	private String packName = ""; //$NON-NLS-1$
	private SemVersion packVersion = null;
	private String packDescription = ""; //$NON-NLS-1$
	private String packURL = ""; //$NON-NLS-1$
	private String packSupportContact = ""; //$NON-NLS-1$
	private String packLicenseInfo = ""; //$NON-NLS-1$
	private String packFamily = ""; //$NON-NLS-1$

	private List<IModuleDetails> componentsUser = new ArrayList<IModuleDetails>();
	private List<IModuleDetails> componentsUserSelected = new ArrayList<IModuleDetails>();
	private HashMap<String, Set<String>> mapSelectedUserComponentsToThreadIds = new HashMap<String, Set<String>>();
	private Set<String> selectedComponentKeys = new HashSet<String>();
	private List<SwpProperty> fspThreads = new ArrayList<SwpProperty>();
	private List<IToolingManifestSupportFileEntry> supportFileEntries = new ArrayList<IToolingManifestSupportFileEntry>();

	private String bspBoardName = ""; //$NON-NLS-1$
	private String bspBoardNameSolid = ""; //$NON-NLS-1$
	private String bspBoardId = ""; //$NON-NLS-1$
	private List<IModuleDetails> componentsBSPBoard = new ArrayList<IModuleDetails>();
	private eForceSourceTemplateAttrType templateAttributeType = eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE;
	
	private List<ConditionSet> conditionsSelected = new ArrayList<ConditionSet>();
	private Set<String> conditionsSelectedKeys = new HashSet<String>();
	private List<ConditionSet> conditionsCustom = new ArrayList<ConditionSet>();

	private String fileName;
	private String lastError;

	private Set<IPropertyChangeListener> propertyListeners = new HashSet<IPropertyChangeListener>();
	private boolean suspendPropertyNotifications = false;


	/** Enumerated type of supported user packs */
	public enum eUserPackType {
		PACKTYPE_STANDARD,
		PACKTYPE_BSPBOARD
	}
	
	/** Enumerated type of force source template attribute actions */
	public enum eForceSourceTemplateAttrType {
		SRCTEMPLATE_LEAVE,
		SRCTEMPLATE_FORCE,
		SRCTEMPLATE_REMOVE
	}
	
	/** Constructor */
	public DDSCUserPackExportData()
	{
		// All fields initialized to their declared default values
	}
	
	/**
	 * Saves all data settings to the file identified by filePathName, preserving in-memory data.
	 * 
	 * @param filePathName			Path and filename to export settings to in XML form
	 * @return						true if save succeeded, false if not
	 */
	public boolean saveData(String filePathName)
	{
		try
		{
			fileName = filePathName;
			// A null path skips writing but still reports success and clears lastError.
			if (fileName != null)
			{
				// Master settings root node
				DialogSettings settingsRoot = new DialogSettings(SAVEDATA_SECTION_ROOT);

				// Version
				settingsRoot.put(DATAKEY_SETTINGS_VERSION, SETTINGS_FILE_VERSION_LATEST);

				savePackDetailsPage(settingsRoot);
				saveComponentsPage(settingsRoot);
				saveBoardPage(settingsRoot);
				saveConditionsPage(settingsRoot);
				
				// Nothing reaches the disk until every page has been added to the root, so a
				// failure while building leaves any existing file unchanged.
				settingsRoot.save(fileName);				
			}
		}
		catch (Exception e)
		{
			UtilityWizardsPlugin.logException(e);
			lastError = e.getMessage();
			return false;
		}
		lastError = null;
		return true;
	}
	
	/**
	 * Loads all data settings from the file identified by filePathName and overwrites in-memory data.
	 *  Nothing is loaded if the file does not exist.
	 * 
	 * @param filePathName			Path and filename to load settings from in XML form
	 * @return						true if load succeeded, false if not
	 */
	public boolean loadData(String filePathName)
	{
		fileName = filePathName;
		try
		{
			File dataFile = new File(fileName);
			// A missing file is not an error: nothing is read, in-memory data is left as it was,
			// and true is returned.
			if (dataFile.exists())
			{
				DialogSettings settingsRoot = new DialogSettings(SAVEDATA_SECTION_ROOT);
				settingsRoot.load(fileName);
				// A file that parses but has no sections is treated as a failure, so returning
				// true always means at least one section was read.
				if (settingsRoot.getSections().length == 0)
				{
					throw new IOException(LOAD_ERROR_EMPTY_SETTINGS_FILE);
				}

				// Versioning: missing version is treated as 1.0
				String dataVersion = settingsRoot.get(DATAKEY_SETTINGS_VERSION);
				// A missing or empty version is treated as 1.0. A string Version cannot parse
				// throws and fails the load before any page is read.
				if ((dataVersion == null) || (dataVersion.isEmpty()))
				{
					dataVersion = SETTINGS_FILE_VERSION_1_0;
				}
				
				dataFileVersion = new Version(dataVersion);

				loadPackDetailsPage(settingsRoot);
				loadComponentsPage(settingsRoot);
				loadBoardPage(settingsRoot);
				loadConditionsPage(settingsRoot);
			}
		}
		catch (Exception e)
		{
			UtilityWizardsPlugin.logException(e);
			lastError = e.getMessage();
			return false;
		}
		lastError = null;
		return true;
	}
	
	/**
	 * Return DatafileVersion.
	 * 
	 * @return the datafileVersion
	 */
	public Version getDataFileVersion()
	{
		return dataFileVersion;
	}

	/** Persist data for pack details page */
	private void savePackDetailsPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// PACK BINARY INFORMATION PAGE
		// ----------------------------------------------------------------------------------------------------------------------------

		// Section for general pack information
		IDialogSettings settingsPack = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_GENERAL);
	
		// The pack type is stored as 0 or 1 rather than by enum name; loading maps only 1 to
		// PACKTYPE_BSPBOARD, so any other stored number comes back as PACKTYPE_STANDARD. A third
		// pack type would need both sides changed together.
		settingsPack.put(DATAKEY_PACKTYPE, (getPackType() == eUserPackType.PACKTYPE_STANDARD) ? 0 : 1);
		settingsPack.put(DATAKEY_PACKLOCATION, (getPackLocation()));
		settingsPack.put(DATAKEY_PACKVENDOR, (getPackVendor()));
		settingsPack.put(DATAKEY_PACKNAME, (getPackName()));
		// An unset version is stored as an empty string; on load getValidatedVersion decides what
		// that becomes.
		settingsPack.put(DATAKEY_PACKVERSION, ((getPackVersion() != null) ? getPackVersion().toString() : "")); //$NON-NLS-1$
		settingsPack.put(DATAKEY_PACKDESCRIPTION, (getPackDescription()));
		settingsPack.put(DATAKEY_PACKURL, (getPackURL()));
		settingsPack.put(DATAKEY_PACKCONTACT, (getPackSupportContact()));
		settingsPack.put(DATAKEY_PACKLICENSEINFO, (getPackLicenseInfo()));

		return;
	}
	
	/** Persist data for pack components page */
	private void saveComponentsPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// PACK COMPONENTS PAGE (User Pack Page)
		// ----------------------------------------------------------------------------------------------------------------------------

		// Section for type-specific saved settings for User Packs
		IDialogSettings settingsUser = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_USER);
		
		Set<String> componentKeys = getSelectedComponentKeysUser();
		for (String componentKey : componentKeys)
		{
			// Saves arrays of threads by ModuleDetails key to the main user section
			Set<String> selectedThreadIds = new HashSet<String>();
			if (mapSelectedUserComponentsToThreadIds.containsKey(componentKey))
			{
				selectedThreadIds = mapSelectedUserComponentsToThreadIds.get(componentKey);
			}
			// Each selected key gets its own entry named DATAKEY_USER_PREFIX plus the key; a key
			// with no mapped threads still writes an empty array, which loading reads back as no
			// thread selection.
			settingsUser.put(DATAKEY_USER_PREFIX + componentKey, selectedThreadIds.toArray(new String[selectedThreadIds.size()]));
		}
		// Saves array of ModuleDetail Keys for components to main user section of settings.
		settingsUser.put(DATAKEY_USER_COMPONENTS, componentKeys.toArray(new String[componentKeys.size()]));
		
		// Section for all user components available in wizard
		IDialogSettings settingsUserComponents = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_USER_COMPONENTS);
		// All user components are written, selected or not; selection is carried only by the key
		// array above and is restored onto these components at load.
		saveComponents(getComponentsUserAll(), settingsUserComponents);
		
		return;
	}
	
	/** Persist data for pack board page */
	private void saveBoardPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// BOARD PACK PAGE
		// ----------------------------------------------------------------------------------------------------------------------------
		
		// Section for type-specific saved settings for BSP Board Packs
		IDialogSettings settingsBSPBoard = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_BOARD);
		
		// General BSP/Board properties
		settingsBSPBoard.put(DATAKEY_BOARD_BOARDNAME, getBspBoardName());
		settingsBSPBoard.put(DATAKEY_BOARD_BOARDNAME_SOLID, getBspBoardNameSolid());
		settingsBSPBoard.put(DATAKEY_BOARD_BOARDID, getBspBoardId());
		
		// Force source template attribute
		settingsBSPBoard.put(DATAKEY_BOARD_FORCETEMPLATEATTRIB, getSourceTemplateAttributeType().name());
		
		// Section for board components
		IDialogSettings settingsBspBoardComponents = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_BOARD_COMPONENTS);
		saveComponents(getComponentsBspBoard(), settingsBspBoardComponents);
		
		return;
	}
	
	/** Persist data for pack conditions page */
	private void saveConditionsPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// CONDITIONS DEFINITION PAGE
		// ----------------------------------------------------------------------------------------------------------------------------
		
		// Section for condition pages save data
		IDialogSettings settingsConditions = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_CONDITIONS);

		// Save array of condition keys of selected conditions in pack
		settingsConditions.put(DATAKEY_CONDITIONS, conditionsSelectedKeys.toArray(new String[conditionsSelectedKeys.size()]));
		
		// Save list of all custom conditions added by user
		saveConditions(getCustomConditions(), settingsConditions);

		return;
	}
	
	/** Load data for pack details page */
	private void loadPackDetailsPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// PACK BINARY INFORMATION PAGE
		// ----------------------------------------------------------------------------------------------------------------------------

		// Section for general pack information
		IDialogSettings settingsPack = settingsRoot.getSection(SAVEDATA_SECTION_GENERAL);
		if (settingsPack != null)
		{
			// getInt throws NumberFormatException when the key is missing or not numeric, which
			// aborts the whole load through the catch in loadData; the remaining pages are then
			// not loaded and earlier pages stay half-applied.
			setPackType(settingsPack.getInt(DATAKEY_PACKTYPE) == 1 ? eUserPackType.PACKTYPE_BSPBOARD : eUserPackType.PACKTYPE_STANDARD);
			setPackLocation(settingsPack.get(DATAKEY_PACKLOCATION));
			setPackVendor(settingsPack.get(DATAKEY_PACKVENDOR));
			setPackName(settingsPack.get(DATAKEY_PACKNAME));
			setPackVersion(SemVersion.getValidatedVersion(settingsPack.get(DATAKEY_PACKVERSION)));
			setPackDescription(settingsPack.get(DATAKEY_PACKDESCRIPTION));
			setPackURL(settingsPack.get(DATAKEY_PACKURL));
			setPackSupportContact(settingsPack.get(DATAKEY_PACKCONTACT));
			setPackLicenseInfo(settingsPack.get(DATAKEY_PACKLICENSEINFO));
		}
		
		return;
	}
	
	/** Load data for pack components page */
	private void loadComponentsPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// PACK COMPONENTS PAGE (User Pack Page)
		// ----------------------------------------------------------------------------------------------------------------------------
		
		// Load data for all saved user components
		List<IModuleDetails> components = new ArrayList<IModuleDetails>();
		Map<String, IModuleDetails> mapComponentsByKey = new HashMap<String, IModuleDetails>();
		IDialogSettings settingsUserComponents = settingsRoot.getSection(SAVEDATA_SECTION_USER_COMPONENTS);
		if (settingsUserComponents != null)
		{
			components = loadComponents(settingsUserComponents);
			
			for (IModuleDetails component : components)
			{
				mapComponentsByKey.put(component.getUniqueComponentKey(), component);
			}
		}

		// Load data for user selections (applying selection state to the loaded components above)
		mapSelectedUserComponentsToThreadIds.clear();
		IDialogSettings settingsUser = settingsRoot.getSection(SAVEDATA_SECTION_USER);
		if (settingsUser != null)
		{
			HashMap<String, Set<String>> mapSelectedUserComponentsToThreadIdsTemp = new HashMap<String, Set<String>>();
			String componentsSelected[] = settingsUser.getArray(DATAKEY_USER_COMPONENTS);
			// Arrays.asList throws on a null array, so a user section without the
			// DATAKEY_USER_COMPONENTS key fails the whole load rather than yielding no selections.
			List<String> componentKeys = Arrays.asList(componentsSelected);
			for (String componentKey : componentKeys)
			{
				// Selection is applied only to components that were themselves loaded; a key whose
				// component section was incomplete stays unselected, though its thread ids below
				// are still kept.
				if (mapComponentsByKey.containsKey(componentKey))
				{
					// Mark component as selected
					IModuleDetails component = mapComponentsByKey.get(componentKey);
					component.setSelected(true);
				}
				
				// Map the saved selected thread ids to this component key, even if the component itself was not loaded
				String threadIdsSelected[] = settingsUser.getArray(DATAKEY_USER_PREFIX + componentKey);
				// Empty thread arrays are not mapped, so after a round trip
				// getComponentsSelectedThreads returns a new empty set for such keys, the same as
				// for keys never stored.
				if ((threadIdsSelected != null) && (threadIdsSelected.length > 0))
				{
					mapSelectedUserComponentsToThreadIdsTemp.put(componentKey, new HashSet<String>(Arrays.asList(threadIdsSelected)));
				}
			}
			mapSelectedUserComponentsToThreadIds.putAll(mapSelectedUserComponentsToThreadIdsTemp);
		}
		
		// Send all processed components for the page
		setUserComponents(components);
		
		return;
	}
	
	/** Load data for pack board page */
	private void loadBoardPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// BOARD PACK PAGE
		// ----------------------------------------------------------------------------------------------------------------------------

		// Section for type-specific saved settings for BSP Board Packs
		IDialogSettings settingsBspBoard = settingsRoot.getSection(SAVEDATA_SECTION_BOARD);
		if (settingsBspBoard != null)
		{
			// Board settings
			setBspBoardName(settingsBspBoard.get(DATAKEY_BOARD_BOARDNAME));
			setBspBoardNameSolid(settingsBspBoard.get(DATAKEY_BOARD_BOARDNAME_SOLID));
			setBspBoardId(settingsBspBoard.get(DATAKEY_BOARD_BOARDID));
			
			// Force source template attribute
			eForceSourceTemplateAttrType eforceTemplate = eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE;
			String forceSourceTemplate = settingsBspBoard.get(DATAKEY_BOARD_FORCETEMPLATEATTRIB);
			if (forceSourceTemplate != null)
			{
				try
				{
					// valueOf needs the exact enum constant name as written by name() on save; any
					// other text leaves SRCTEMPLATE_LEAVE.
					eforceTemplate = eForceSourceTemplateAttrType.valueOf(forceSourceTemplate);
				}
				catch (IllegalArgumentException e)
				{
					// Ignoring exception managed by retained default
				}
			}	// Defaults to  eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE
			setSourceTemplateAttributeType(eforceTemplate);
		}

		List<IModuleDetails> boardComponents = new ArrayList<IModuleDetails>();
		IDialogSettings settingsBspBoardComponents = settingsRoot.getSection(SAVEDATA_SECTION_BOARD_COMPONENTS);
		if (settingsBspBoardComponents != null)
		{
			boardComponents = loadComponents(settingsBspBoardComponents);
		}
		// Board components are replaced even when the section is missing, so a load always clears
		// earlier board components.
		setComponentsBsp(boardComponents);

		return;
	}
	
	/** Load data for pack conditions page */
	private void loadConditionsPage(IDialogSettings settingsRoot)
	{
		// ----------------------------------------------------------------------------------------------------------------------------
		// CONDITIONS DEFINITION PAGE
		// ----------------------------------------------------------------------------------------------------------------------------
		
		conditionsSelectedKeys = new HashSet<String>();
		List<ConditionSet> userConditions = new ArrayList<ConditionSet>();

		// Section for condition pages save data
		IDialogSettings settingsConditions = settingsRoot.getSection(SAVEDATA_SECTION_CONDITIONS);
		if (settingsConditions != null)
		{
			// Load from file all condition keys of selected conditions in pack
			conditionsSelectedKeys = new HashSet<String>(Arrays.asList(settingsConditions.getArray(DATAKEY_CONDITIONS)));

			// Load all custom conditions for user pack added by user in wizard
			userConditions = loadConditions(settingsConditions);
		}

		// Custom conditions are always replaced, with an empty list when the section is absent.
		setCustomConditions(userConditions);
		
		return;
	}
	
	/** Saves all components in list to the identified dialog settings section, setting a key of DATAKEY_COMPONENTS_COUNT entry in section to the total count of components */
	private void saveComponents(List<IModuleDetails> components, IDialogSettings settingsParent)
	{
		int index = 0;
		for (IModuleDetails component : components)
		{
			// Sub-sections are named with a zero-based index, e.g. component0, component1; loading
			// walks 0 to count - 1, so names and the count written after the loop must stay in
			// step.
			String componentSectionName = SAVEDATA_SECTION_COMPONENT + index;
			IDialogSettings settingsComponent = DialogSettings.getOrCreateSection(settingsParent, componentSectionName);
			saveComponent(component, settingsComponent);
			index++;
		}
		// The count is written even for an empty list, so loading finds 0 and returns an empty
		// list rather than relying on a missing key.
		settingsParent.put(DATAKEY_COMPONENTS_COUNT, components.size());
		
		return;
	}
	
	/** Saves data for a single component to the identified dialog settings section */
	private void saveComponent(IModuleDetails component, IDialogSettings settings)
	{
		settings.put(DATAKEY_COMPONENT_UNIQUEKEY, (component.getUniqueComponentKey()));
		settings.put("Cvendor", (component.getComponentVendor())); //$NON-NLS-1$
		settings.put("Cclass", (component.getComponentClass())); //$NON-NLS-1$
		settings.put("Cgroup", (component.getComponentGroup())); //$NON-NLS-1$
		settings.put("Csub", (component.getComponentSubgroup())); //$NON-NLS-1$
		settings.put("Cvariant", (component.getComponentVariant())); //$NON-NLS-1$
		settings.put("Cversion", (component.getComponentVersionString())); //$NON-NLS-1$
		settings.put("Capiversion", (component.getComponentAPIVersionString())); //$NON-NLS-1$
		settings.put("condition", (component.getComponentCondition())); //$NON-NLS-1$
		settings.put("description", (component.getComponentDescription())); //$NON-NLS-1$

		// The key spelling "CONDITON_PARENT_PACK" is used for both the in-memory data and the
		// saved setting; it must match exactly at save and load, so it cannot be corrected on one
		// side only.
		String conditionParentPack = (String) component.getData("CONDITON_PARENT_PACK"); //$NON-NLS-1$
		settings.put("CONDITON_PARENT_PACK", (conditionParentPack != null) ? conditionParentPack : ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Only the presence of the NEW_USER_COMPONENT data matters; its value is not stored, and
		// loading puts back a fresh placeholder object when the flag is true.
		boolean newlyCreatedComponent = component.getData("NEW_USER_COMPONENT") != null; //$NON-NLS-1$
		settings.put(DATAKEY_COMPONENT_NEW, newlyCreatedComponent);
		
		if (component.getData("MODULE_DESCRIPTION") != null) //$NON-NLS-1$
		{
			settings.put(DATAKEY_COMPONENT_MODULE_DESCRIPTION_FILE, (String)component.getData("MODULE_DESCRIPTION")); //$NON-NLS-1$
		}
		
		// Serialize file entries of component section
		List<ModuleFileDetails> componentFiles = new ArrayList<ModuleFileDetails>();
		// Files and source include directories go into one numbered list; loading adds them all
		// back through addFiles, so the split between the two kinds is kept only if addFiles
		// separates them itself.
		componentFiles.addAll(component.getFiles());
		componentFiles.addAll(component.getSourceIncludeDirectories());
		// With no files the count key is omitted entirely; loadComponentFiles treats a missing
		// count as no files.
		if (!componentFiles.isEmpty())
		{
			settings.put(DATAKEY_COMPONENT_FILES_COUNT, componentFiles.size());

			int index = 0;
			for (ModuleFileDetails componentFile : componentFiles)
			{
				String fileSectionName = SAVEDATA_SECTION_COMPONENTFILE + index;
				IDialogSettings settingsUserComponentFile = DialogSettings.getOrCreateSection(settings, fileSectionName);
				saveComponentFile(componentFile, settingsUserComponentFile);
				index++;
			}
		}
	}
	
	/** Saves a single ModuleFileDetails entry's data to the identified dialog settings section */
	private void saveComponentFile(ModuleFileDetails componentFile, IDialogSettings settings)
	{
		settings.put("name", (componentFile.getFilePathName())); //$NON-NLS-1$
		settings.put("category", (componentFile.getCategory())); //$NON-NLS-1$
		settings.put("attr", (componentFile.getAttribute())); //$NON-NLS-1$
		settings.put("src", (componentFile.getLibSourcePaths())); //$NON-NLS-1$
		settings.put("select", (componentFile.getSelectName())); //$NON-NLS-1$
		settings.put("version", (componentFile.getVersionString())); //$NON-NLS-1$
		settings.put("condition", (componentFile.getCondition())); //$NON-NLS-1$
		
		String conditionParentPack = (String) componentFile.getData("CONDITON_PARENT_PACK"); //$NON-NLS-1$
		settings.put("CONDITON_PARENT_PACK", (conditionParentPack != null) ? conditionParentPack : ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (componentFile.getData("ORIGINAL_FILE_SOURCE") != null) //$NON-NLS-1$
		{
			IPath pathRsrc = (IPath) componentFile.getData("ORIGINAL_FILE_SOURCE"); //$NON-NLS-1$
			// The path is stored in portable form so Path.fromPortableString can restore it when
			// loading.
			settings.put("ORIGINAL_FILE_SOURCE", pathRsrc.toPortableString()); //$NON-NLS-1$
		}
	}

	/** Loads all components from the identified dialog settings section, using the DATAKEY_COMPONENTS_COUNT entry in section as the total count of components */
	private List<IModuleDetails> loadComponents(IDialogSettings settings)
	{
		List<IModuleDetails> components = new ArrayList<IModuleDetails>();
		
		String componentCount = settings.get(DATAKEY_COMPONENTS_COUNT);
		if (componentCount != null)
		{
			// A non-numeric count throws NumberFormatException and fails the whole load. Missing
			// numbered sections or incomplete entries are skipped, so the returned list can be
			// shorter than count.
			int count = Integer.parseInt(componentCount);
			for (int index = 0; index < count; index++)
			{
				IDialogSettings settingsComponent = settings.getSection(SAVEDATA_SECTION_COMPONENT + index);
				if (settingsComponent != null)
				{
					IModuleDetails component = loadComponent(settingsComponent);
					if (component != null)
					{
						components.add(component);
					}
				}
			}
		}	// Otherwise default instance list of components remains empty
		
		return components;
	}
	
	/** Loads a single component's data from the identified dialog settings section, or null if the data is incomplete */
	private IModuleDetails loadComponent(IDialogSettings settings)
	{
		ModuleDetails component = null;
		
		String key = settings.get(DATAKEY_COMPONENT_UNIQUEKEY);
		String vendor = settings.get("Cvendor"); //$NON-NLS-1$
		String cclass = settings.get("Cclass"); //$NON-NLS-1$
		String group = settings.get("Cgroup"); //$NON-NLS-1$
		String subgroup = settings.get("Csub"); //$NON-NLS-1$
		String variant = settings.get("Cvariant"); //$NON-NLS-1$
		String version = settings.get("Cversion"); //$NON-NLS-1$
		String apiversion = settings.get("Capiversion"); //$NON-NLS-1$
		String condition = settings.get("condition"); //$NON-NLS-1$
		String description = settings.get("description"); //$NON-NLS-1$
		
		// Every field written by saveComponent must be present; only key and class must also be
		// non-empty, while group and the others may be empty strings. A section failing this
		// yields null and is dropped by loadComponents.
		if ((key != null) && !key.isEmpty() && (vendor != null)	&& (cclass != null) && !cclass.isEmpty() && (group != null) && // Group can be empty
				(subgroup != null) && (variant != null) && (version != null) && (apiversion != null) && (condition != null) && (description != null))
		{
			// The first constructor argument is passed as an empty string, and the saved unique
			// key is not given to the constructor; the selection lookup in loadComponentsPage
			// relies on getUniqueComponentKey of the rebuilt component matching the stored key.
			component = new ModuleDetails("", vendor, cclass, group, subgroup, variant, version, apiversion, condition, description); //$NON-NLS-1$
			// The parent pack is restored only for components with a non-empty condition, and an
			// empty stored parent pack is not set.
			if (!condition.isEmpty())
			{
				String conditionParentPack = settings.get("CONDITON_PARENT_PACK"); //$NON-NLS-1$
				if ((conditionParentPack != null) && !conditionParentPack.isEmpty())
				{
					component.setData("CONDITON_PARENT_PACK", conditionParentPack); //$NON-NLS-1$
				}
			}

			// Private data flag indicating new user component or not (defaults to true when not stored)
			boolean newlyCreatedComponent = true;
			String newComponent = settings.get(DATAKEY_COMPONENT_NEW);
			if (newComponent != null)
			{
				newlyCreatedComponent = Boolean.parseBoolean(newComponent);
			}
			if (newlyCreatedComponent)
			{
				component.setData("NEW_USER_COMPONENT", new Object()); //$NON-NLS-1$
			}

			String moduleDescription = settings.get(DATAKEY_COMPONENT_MODULE_DESCRIPTION_FILE);
			if (moduleDescription != null)
			{
				component.setData("MODULE_DESCRIPTION", moduleDescription); //$NON-NLS-1$
			}

			loadComponentFiles(settings, component);
		}
		return component;
	}
	
	/** Loads all component files from the identified dialog settings section, using the DATAKEY_COMPONENT_FILES_COUNT entry as the total count of files, and adds them to the component */
	private void loadComponentFiles(IDialogSettings settings, ModuleDetails component)
	{

		List<ModuleFileDetails> componentFiles = new ArrayList<ModuleFileDetails>();
		
		String filesCount = settings.get(DATAKEY_COMPONENT_FILES_COUNT);
		if (filesCount != null)
		{
			// As with components, a malformed count fails the load, while missing or incomplete
			// file sections are skipped.
			int count = Integer.parseInt(filesCount);
			for (int index = 0; index < count; index++)
			{
				IDialogSettings settingsUserComponentFile = settings.getSection(SAVEDATA_SECTION_COMPONENTFILE + index);
				if (settingsUserComponentFile != null)
				{
					ModuleFileDetails componentFile= loadComponentFile(settingsUserComponentFile);
					if (componentFile != null)
					{
						componentFiles.add(componentFile);
					}
				}
			}
			
			if (!componentFiles.isEmpty())
			{
				component.addFiles(componentFiles);
			}
		}	// Otherwise default instance list of component files remains empty
	}
	
	/** Load data for a single ModuleFileDetails entry from the identified dialog settings section, or null if the data is incomplete */
	private ModuleFileDetails loadComponentFile(IDialogSettings settings)
	{
		ModuleFileDetails componentFile = null;
		
		String filePathName = settings.get("name"); //$NON-NLS-1$
		String category = settings.get("category"); //$NON-NLS-1$
		String attribute = settings.get("attr"); //$NON-NLS-1$
		String libSrcPaths = settings.get("src"); //$NON-NLS-1$
		String select = settings.get("select"); //$NON-NLS-1$
		String version = settings.get("version"); //$NON-NLS-1$
		String condition = settings.get("condition"); //$NON-NLS-1$
		
		// All saved fields except the parent pack and original source must be present, and the
		// file path must also be non-empty; otherwise the entry is dropped.
		if ((filePathName != null) && !filePathName.isEmpty() && (category != null) && (attribute != null) && (libSrcPaths != null) && (select != null) && (version != null) && (condition != null))
		{
			// The constructor argument order differs from the order saved: condition comes before
			// version, and library source paths after them.
			componentFile = new ModuleFileDetails(filePathName, category, attribute, condition, version, libSrcPaths, null);
			componentFile.setSelectName(select);
			if (!condition.isEmpty())
			{
				String conditionParentPack = settings.get("CONDITON_PARENT_PACK"); //$NON-NLS-1$
				if ((conditionParentPack != null) && !conditionParentPack.isEmpty())
				{
					componentFile.setData("CONDITON_PARENT_PACK", conditionParentPack); //$NON-NLS-1$
				}
			}

			String fileResourcePath = settings.get("ORIGINAL_FILE_SOURCE"); //$NON-NLS-1$
			if ((fileResourcePath != null) && !fileResourcePath.isEmpty())
			{
				componentFile.setData("ORIGINAL_FILE_SOURCE", Path.fromPortableString(fileResourcePath)); //$NON-NLS-1$
			}
		}
		
		return componentFile;
	}
	
	/** Saves all conditions in list to the identified dialog settings section */
	private void saveConditions(List<ConditionSet> conditions, IDialogSettings settingsParent)
	{
		int index = 0;
		for (ConditionSet condition : conditions)
		{
			String conditionSectionName = SAVEDATA_SECTION_CONDITION + index;
			IDialogSettings settingsCondition = DialogSettings.getOrCreateSection(settingsParent, conditionSectionName);
			saveCondition(condition, settingsCondition);
			index++;
		}
		// Written last and always, even when zero, for loadConditions to use as the loop bound.
		settingsParent.put(DATAKEY_CONDITIONS_COUNT, conditions.size());

		return;
	}
	
	/** Saves data for a single condition to the identified dialog settings section */
	private void saveCondition(ConditionSet condition, IDialogSettings settings)
	{
		settings.put("CONDITON_PARENT_PACK", condition.getParentPackName()); //$NON-NLS-1$
		settings.put("id", (condition.getConditionId())); //$NON-NLS-1$
		settings.put("description", (condition.getConditionDescription())); //$NON-NLS-1$
		
		List<ConditionSet.ConditionItem> conditionItems = condition.getAllConditions();
		// A condition with no items writes no items count; loadConditionItems then leaves the item
		// lists of the condition untouched.
		if (!conditionItems.isEmpty())
		{
			settings.put(DATAKEY_CONDITION_ITEMS_COUNT, conditionItems.size());

			int index = 0;
			for (ConditionSet.ConditionItem conditionItem : conditionItems)
			{
				String ciSectionName = SAVEDATA_SECTION_CONDITIONITEM + index;
				IDialogSettings settingConditionItem = DialogSettings.getOrCreateSection(settings, ciSectionName);
				saveConditionItem(conditionItem, settingConditionItem);
				index++;
			}
		}
		
		return;
	}
	
	/** Saves a single ConditionItem entry's data to the identified dialog settings section */
	private void saveConditionItem(ConditionSet.ConditionItem conditionItem, IDialogSettings settings)
	{
		settings.put(DATAKEY_CONDITION_TYPE, (conditionItem.getConditionType().name()));
		
		// Attributes are encoded as key|value. Collecting them in a HashSet drops duplicate pairs
		// and does not keep their original order.
		Set<String> attributes = new HashSet<String>();
		for (StringPair attribute : conditionItem.getConditionAttributes())
		{
			attributes.add(new StringBuilder(attribute.getKey()).append("|").append(attribute.getValue()).toString()); //$NON-NLS-1$
		}
		settings.put(DATAKEY_CONDITION_ATTRIBUTES, attributes.toArray(new String[attributes.size()]));
		
		return;
	}

	/** Load data for all conditions from the identified dialog settings section, using the DATAKEY_CONDITIONS_COUNT entry as the total count */
	private List<ConditionSet> loadConditions(IDialogSettings settings)
	{
		List<ConditionSet> conditions = new ArrayList<ConditionSet>();
		
		String conditionCount = settings.get(DATAKEY_CONDITIONS_COUNT);
		if (conditionCount != null)
		{
			// A malformed count fails the whole load; conditions with missing or incomplete
			// sections are skipped.
			int count = Integer.parseInt(conditionCount);
			for (int index = 0; index < count; index++)
			{
				IDialogSettings settingsCondition = settings.getSection(SAVEDATA_SECTION_CONDITION + index);
				if (settingsCondition != null)
				{
					ConditionSet condition = loadCondition(settingsCondition);
					if (condition != null)
					{
						conditions.add(condition);
					}
				}
			}
		}	// Otherwise default instance list of conditions remains empty
		
		return conditions;
	}
	
	/** Loads a single ConditionSet's data from the identified dialog settings section, or null if the data is incomplete */
	private ConditionSet loadCondition(IDialogSettings settings)
	{
		ConditionSet condition = null;

		String parentPack = settings.get("CONDITON_PARENT_PACK"); //$NON-NLS-1$
		String conditionId = settings.get("id"); //$NON-NLS-1$
		String description = settings.get("description"); //$NON-NLS-1$
		
		// The id must be non-empty; parent pack and description only need to be present, since
		// saveCondition always writes them.
		if ((conditionId != null) && !conditionId.isEmpty() && (parentPack != null) && (description != null))
		{
			condition = new ConditionSet(parentPack, conditionId, description);
			
			loadConditionItems(settings, condition);
		}

		return condition;
	}
	
	/** Load all condition items from the identified dialog settings section and assign them to the condition by rule type */
	private void loadConditionItems(IDialogSettings settings, ConditionSet condition)
	{
		String itemCount = settings.get(DATAKEY_CONDITION_ITEMS_COUNT);
		if (itemCount != null)
		{
			int count = Integer.parseInt(itemCount);
			// A zero or negative count leaves the condition's accept, require and deny lists as
			// the constructor set them.
			if (count > 0)
			{
				List<ConditionSet.ConditionItem> conditionItemsAccept = new ArrayList<ConditionSet.ConditionItem>();
				List<ConditionSet.ConditionItem> conditionItemsRequire = new ArrayList<ConditionSet.ConditionItem>();
				List<ConditionSet.ConditionItem> conditionItemsDeny = new ArrayList<ConditionSet.ConditionItem>();
				
				for (int index = 0; index < count; index++)
				{
					IDialogSettings settingConditionItem = settings.getSection(SAVEDATA_SECTION_CONDITIONITEM + index);
					if (settingConditionItem != null)
					{
						ConditionSet.ConditionItem conditionItem = loadConditionItem(settingConditionItem, condition);
						if (conditionItem != null)
						{
							// Items are sorted back by rule type because they were saved as one
							// flat list from getAllConditions; types outside the three known rules
							// are dropped.
							switch (conditionItem.getConditionType())
							{
							case ACCEPT:
								conditionItemsAccept.add(conditionItem);
								break;
								
							case REQUIRE:
								conditionItemsRequire.add(conditionItem);
								break;
								
							case DENY:
								conditionItemsDeny.add(conditionItem);
								break;
								
							default:
								break;
							}
						}
					}
				}

				// Condition updated to include all recovered items
				condition.setAcceptConditions(conditionItemsAccept);
				condition.setRequireConditions(conditionItemsRequire);
				condition.setDenyConditions(conditionItemsDeny);
			}
		}
	}
	
	/** Loads a single ConditionItem for the parent condition from the identified dialog settings section, or null if the data is incomplete */
	private ConditionSet.ConditionItem loadConditionItem(IDialogSettings settings, ConditionSet conditionParent)
	{
		ConditionSet.ConditionItem conditionItem = null;

		String ciType = settings.get(DATAKEY_CONDITION_TYPE);
		String[] ciAttributes = settings.getArray(DATAKEY_CONDITION_ATTRIBUTES);
		
		if ((ciType != null) && !ciType.isEmpty() && (ciAttributes != null))
		{
			// An unknown stored type silently becomes ACCEPT, so an item written with a rule name
			// this code does not know changes meaning on load.
			ConditionSet.ConditionRule conditionType = ConditionSet.ConditionRule.ACCEPT;
			try
			{
				conditionType = ConditionSet.ConditionRule.valueOf(ciType);
			}
			catch (IllegalArgumentException e)
			{
 				// Ignoring exception managed by retained default
			}
			
			Set<StringPair> attributes = new HashSet<StringPair>();
			for (String attributepair : ciAttributes)
			{
				// The split is limited to two parts, so only the first bar separates key from
				// value, e.g. "a|b|c" gives key "a" and value "b|c". A key containing a bar cannot
				// be recovered, and entries without a bar are dropped.
				String[] attributeKeyValue = attributepair.split("\\|", 2); //$NON-NLS-1$
				if (attributeKeyValue.length == 2)
				{
					attributes.add(new StringPair(attributeKeyValue[0], attributeKeyValue[1]));
				}
			}
			// The list is built from a HashSet, so the attribute order after loading is not
			// defined.
			List<StringPair> attributesList = Arrays.asList(attributes.toArray(new StringPair[attributes.size()]));
			conditionItem = new ConditionSet.ConditionItem(conditionParent, conditionType, attributesList);
		}
		
		return conditionItem;
	}
	
	// ------------------------------------------------------------------------------
	// Data Getters
	//
	
	public eUserPackType getPackType() { return packType; }
	
	public String getPackLocation() { return packLocation; }
	
	public String getPackVendor() { return packVendor; }
	
	public String getPackName() { return packName; }
	
	public SemVersion getPackVersion() { return packVersion; }
	
	public String getPackDescription() { return packDescription; }
	
	public String getPackURL() { return packURL; }
	
	public String getPackSupportContact() { return packSupportContact; }
	
	public String getPackLicenseInfo() { return packLicenseInfo; }

	public List<SwpProperty> getFSPThreads() { return Collections.unmodifiableList(fspThreads); }
	
	public Set<String> getComponentsSelectedThreads(String componentUnqiueKey)
	{
		if (mapSelectedUserComponentsToThreadIds.containsKey(componentUnqiueKey))
		{
			return Collections.unmodifiableSet(mapSelectedUserComponentsToThreadIds.get(componentUnqiueKey));
		}
		// A missing key returns a new modifiable empty set, whereas a stored key returns a
		// read-only view, so callers must not rely on being able to change the result.
		return new HashSet<String>();
	}

	/**
	 * Returns all components available for user selection in the dialog.
	 */
	public List<IModuleDetails> getComponentsUserAll() { return Collections.unmodifiableList(componentsUser); }

	/**
	 * Returns selected components being added to a user pack in the dialog.
	 */
	public List<IModuleDetails> getComponentsUserSelected() { return Collections.unmodifiableList(componentsUserSelected); }
	
	/**
	 * Returns the set of all selected component keys for user pack components.
	 */
	public Set<String> getSelectedComponentKeysUser() { return Collections.unmodifiableSet(selectedComponentKeys); }

	public List<ConditionSet> getSelectedConditions() { return Collections.unmodifiableList(conditionsSelected); }
	
	public Set<String> getSelectedConditionKeys() { return Collections.unmodifiableSet(conditionsSelectedKeys); }
	
	public List<ConditionSet> getCustomConditions() { return Collections.unmodifiableList(conditionsCustom); }

	public String getBspBoardName() { return bspBoardName; }

	public String getBspBoardNameSolid() { return bspBoardNameSolid; }
	
	public String getBspBoardId() { return bspBoardId; }

	public String getPackFamily() { return packFamily; }

	public IModuleDetails getBspBoardComponent()
	{
		if (!componentsBSPBoard.isEmpty())
		{
			// Only the first board component is returned; the rest are reachable only through
			// getComponentsBspBoard.
			return componentsBSPBoard.get(0);
		}
		return null;
	}
	
	public List<IModuleDetails> getComponentsBspBoard()
	{
		return Collections.unmodifiableList(componentsBSPBoard);
	}
	
	public eForceSourceTemplateAttrType getSourceTemplateAttributeType() { return templateAttributeType; }

	/**
	 *  List of the tooling manifest support file entries assigned by the user.
	 */
	public List<IToolingManifestSupportFileEntry> getToolingManifestSupportFiles() { return Collections.unmodifiableList(supportFileEntries); }

	// ------------------------------------------------------------------------------
	// Data Setters
	//
	public void setPackFamily(String family) { packFamily = family; }
	
	public void setPackType(eUserPackType type) { packType = type; }
	
	public void setPackLocation(String location) { packLocation = getNonNullString(location); }
	
	public void setPackVendor(String vendor)
	{
		String oldValue = packVendor;
		// Only vendor and version notify listeners; the other setters change data silently.
		packVendor = getNonNullString(vendor);
		notifyPropertyChange(DATAKEY_PACKVENDOR, oldValue, packVendor);
	}
	
	public void setPackName(String name) { packName = getNonNullString(name); }
	
	public void setPackVersion(SemVersion version)
	{
		// Versions are compared by string form, so setting an equal but distinct SemVersion sends
		// no notification.
		String oldValue = (packVersion != null) ? packVersion.toString() : null;
		String newValue = (version != null) ? version.toString() : null;
		packVersion = version;
		
		notifyPropertyChange(DATAKEY_PACKVERSION,  oldValue, newValue);
	}
	
	public void setPackDescription(String description) { packDescription = getNonNullString(description); }
	
	public void setPackURL(String url) { packURL = getNonNullString(url); }
	
	public void setPackSupportContact(String contact) { packSupportContact = getNonNullString(contact); }

	public void setPackLicenseInfo(String licenseInfo) { packLicenseInfo = getNonNullString(licenseInfo); }

	public void setUserComponents(List<IModuleDetails> components)
	{
		componentsUser.clear();
		componentsUser.addAll(components);
		
		// Rebuild the selected components and keys from the components' selection state
		componentsUserSelected.clear();
		selectedComponentKeys.clear();
		for (IModuleDetails component : components)
		{
			if (component.getSelected())
			{
				componentsUserSelected.add(component);
				selectedComponentKeys.add(component.getUniqueComponentKey());
			}
		}
	}

	/*
	 * Sets the selected thread ids for the component identified by componentUniqueKey.
	 */
	public void setComponentsUserSelectedThreads(String componentUniqueKey, Set<String> threadIds)
	{
		// The set is stored as given, not copied, so later changes by the caller show up here and
		// are what gets saved.
		mapSelectedUserComponentsToThreadIds.put(componentUniqueKey, threadIds);
	}

	/*
	 * Adds an available FSP thread.
	 */
	public void addFSPThread(SwpProperty component)
	{
		fspThreads.add(component);
	}

	public void setSelectedConditions(List<ConditionSet> conditions)
	{
		conditionsSelected = new ArrayList<ConditionSet>();
		if (conditions != null)
		{
			conditionsSelected.addAll(conditions);
		}
	}
	
	public void setSelectedConditionKeys(Set<String> conditionKeys)
	{
		conditionsSelectedKeys.clear();
		if (conditionKeys != null)
		{
			conditionsSelectedKeys.addAll(conditionKeys);
		}
	}
	
	public void setCustomConditions(List<ConditionSet> conditionsCustom)
	{
		this.conditionsCustom.clear();
		if (conditionsCustom != null)
		{
			this.conditionsCustom.addAll(conditionsCustom);
		}
	}
	
	public void setBspBoardName(String boardName) { bspBoardName = getNonNullString(boardName); }

	public void setBspBoardNameSolid(String boardNameSolid) { bspBoardNameSolid = getNonNullString(boardNameSolid); }
	
	public void setBspBoardId(String boardId) { bspBoardId = getNonNullString(boardId); }
	
	public void setComponentsBsp(List<IModuleDetails> bspBoardComponents)
	{
		componentsBSPBoard.clear();
		componentsBSPBoard.addAll(bspBoardComponents);
	}

	public void setSourceTemplateAttributeType(eForceSourceTemplateAttrType srcTemplateAttributeType) { templateAttributeType = srcTemplateAttributeType; }

	public void addToolingManifestSupportFile(IToolingManifestSupportFileEntry supportFile) {
		supportFileEntries.add(supportFile);
	}
	public void clearToolingManifestSupportFiles() {
		supportFileEntries.clear();
	}

	/** Assembles a Pack file name (vendor.name.version.pack) from saved pack settings / data */
	public String getPackFullName()
	{
		StringBuilder sbPackFileName = new StringBuilder();
		sbPackFileName.append(getPackVendor());
		sbPackFileName.append(".");
		sbPackFileName.append(getPackName());
		sbPackFileName.append(".");
		// getPackVersion may be null, which makes this throw; callers must have set a version
		// first. With vendor "V", name "N" and version 1.2.3 the result is "V.N.1.2.3.pack".
		sbPackFileName.append(getPackVersion().toString());
		sbPackFileName.append(".");
		sbPackFileName.append("pack");
		return sbPackFileName.toString(); 
	}

	/** Assembles a full Pack file path and name from saved pack settings / data, located in the pack location */
	public java.nio.file.Path getPackFullPathName()
	{
		String packFullName = getPackFullName();
		// An empty pack location gives a relative path, so the pack file name resolves against the
		// working directory.
		java.nio.file.Path pathPackFile = Paths.get(getPackLocation());
		return pathPackFile.resolve(packFullName);
	}

	/** Returns the path given at last load or save of settings data, or null if not specified */
	public String getLastFileName() { return fileName; }

	/** Returns the message for the last encountered error during load or save, or null if none */
	public String getLastError() { return lastError; }

	// ------------------------------------------------------------------------------
	// Property Notification Support
	//
	/**
	 * Sometimes no notifications are required for changes due to operational requirements. This is useful to bypass triggering
	 *   potentially costly notifications under those conditions until all updates to data is completed.
	 * 
	 * @param suspend		set to true to suppress notifications, false to reinstate standard notification processing.
	 */
	public void setSuspendPropertyNotifications(boolean suspend) { suspendPropertyNotifications = suspend; }

	/**
	 * Adds listener to be notified of all data changes for this object and its supported save data types
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		propertyListeners.add(listener);
	}
	
	/**
	 * Removes listener requesting change notifications for property changed and attached to model object
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		if (propertyListeners.contains(listener))
		{
			propertyListeners.remove(listener);
		}
	}
	
	/**
	 * Notifies listeners of a String property change. Values may be null (e.g. an unset pack version).
	 */
	private void notifyPropertyChange(String propertyId, String oldValue, String newValue)
	{
		// Listeners are skipped when none are registered, when the value did not change (nulls
		// compare equal), or while notifications are suspended. Changes made while suspended are
		// not replayed afterwards.
		if (propertyListeners.isEmpty() || Objects.equals(newValue, oldValue) || suspendPropertyNotifications)
		{
			return;
		}
		
		PropertyChangeEvent event = new PropertyChangeEvent(this, propertyId, oldValue, newValue);
		// The listener set is iterated directly, so a listener that adds or removes listeners
		// during the callback can cause a ConcurrentModificationException.
		for (IPropertyChangeListener listener : propertyListeners)
		{
			listener.propertyChange(event);
		}
	}
	
	/**
	 * Returns the safe String for a supplied String entry that could be null
	 * 
	 * @param s		The String to test
	 * @return		The entry if not null, or empty String if null.
	 */
	private String getNonNullString(String s)
	{
		if (s != null)
		{
			return s;
		}
		return "";
	}
}
