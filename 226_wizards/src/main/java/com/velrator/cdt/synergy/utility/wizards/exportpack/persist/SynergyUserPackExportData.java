/*
 * Holds what the user pack export code collects (pack details, user and board components with
 * their files, thread ids chosen per component, and conditions) and writes it to or reads it from
 * an XML file through JFace DialogSettings. saveData builds a root section, stores the format
 * version and calls one save method per page, each of which writes its own named subsection.
 * loadData reads the file, records its version, then calls the matching load methods in the same
 * order, and they push values back mostly through the public setters. Components, files,
 * conditions and condition items are stored as numbered child sections plus a count key, and the
 * loaders walk those indexes and skip entries that are absent or incomplete. The vendor and
 * version setters send property change events to registered listeners unless notifications are
 * suspended.
 */
package com.velrator.cdt.synergy.utility.wizards.exportpack.persist;

import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;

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

/**
 * This class provides all of the backend data storage operations for all pages of the entire wizard.
 */
public class SynergyUserPackExportData {

    /**
     * loadComponentsPage takes its legacy path for files whose stored version compares below 1.1.
     * SETTINGS_FILE_VERSION_LATEST is the value saveData writes and the value loadData assumes
     * when a file has no version key.
     */
    public static final String SETTINGS_FILE_VERSION_1_0 = "1.0";
    public static final String SETTINGS_FILE_VERSION_1_1 = "1.1";
    public static final String SETTINGS_FILE_VERSION_LATEST = "1.1";

    public static final String SAVEDATA_DEFAULT_FILENAME = "userpackexportsettings.xml";

    public static final String USERPACK_DATAFILE_EXTENSION = "xml";
    public static final String USERPACK_DATAFILE_NAME = "User pack settings files (XML)";

    /**
     * Saved as the integer 0 for PACKTYPE_STANDARD and 1 otherwise. On load only 1 maps back to
     * PACKTYPE_BSPBOARD, and any other number gives PACKTYPE_STANDARD.
     */
    public enum eUserPackType {
        PACKTYPE_STANDARD, // first index = 0
        PACKTYPE_BSPBOARD // second index = 1
    }

    /**
     * Stored by constant name. On load a missing or unrecognized name becomes SRCTEMPLATE_LEAVE.
     */
    public enum eForceSourceTemplateAttrType {
        SRCTEMPLATE_LEAVE, // leave project as is, dont change template attributes
        SRCTEMPLATE_FORCE, // force rename template files by copying and removing the '_template' part
        SRCTEMPLATE_REMOVE// remove *_template files
    }

    // *********************
    // Data persistence keys
    // *********************

    private static final String SAVEDATA_SECTION_ROOT = "userpacksettings";
    /**
     * Each of these names a subsection. The component, file, condition and item names get a
     * zero-based index appended, so the second component in a list is stored as "component1".
     */
    private static final String SAVEDATA_SECTION_GENERAL = "packdetails";
    private static final String SAVEDATA_SECTION_USER = "packtype_user";
    private static final String SAVEDATA_SECTION_BOARD = "packtype_bsp";
    private static final String SAVEDATA_SECTION_CONDITIONS = "conditions";
    private static final String SAVEDATA_SECTION_USER_COMPONENTS = "packtype_user_components";
    private static final String SAVEDATA_SECTION_BOARD_COMPONENTS = "packtype_bsp_components";
    private static final String SAVEDATA_SECTION_COMPONENT = "component";
    private static final String SAVEDATA_SECTION_COMPONENTFILE = "componentfile";
    private static final String SAVEDATA_SECTION_CONDITION = "condition";
    private static final String SAVEDATA_SECTION_CONDITIONITEM = "conditionitem";

    /**
     * Stored on the root section itself. loadData reads it before any page section so the page
     * loaders can compare against it.
     */
    private static final String DATAKEY_SETTINGS_VERSION = "userpacksettings_version";
    private static final String DATAKEY_PACKTYPE = "packtype";
    private static final String DATAKEY_PACKLOCATION = "packlocation";
    /**
     * Public because it is also the property id carried by change events from setPackVendor.
     * DATAKEY_PACKVERSION plays the same role for setPackVersion.
     */
    public static final String DATAKEY_PACKVENDOR = "packvendor";
    private static final String DATAKEY_PACKNAME = "packname";
    public static final String DATAKEY_PACKVERSION = "packversion";
    private static final String DATAKEY_PACKDESCRIPTION = "packdescription";
    private static final String DATAKEY_PACKURL = "packurl";
    private static final String DATAKEY_PACKCONTACT = "packcontact";
    private static final String DATAKEY_PACKLICENSEINFO = "packlicenseinfo";

    /**
     * Holds the array of selected component keys. Each of those keys also gets its own entry,
     * named DATAKEY_USER_PREFIX followed by the key, which holds that component's selected thread
     * ids.
     */
    private static final String DATAKEY_USER_COMPONENTS = "usercomponentids";
    private static final String DATAKEY_USER_PREFIX = "usercomponentthreadids_";

    private static final String DATAKEY_BOARD_BOARDNAME = "bspboardname";
    private static final String DATAKEY_BOARD_BOARDNAME_SOLID = "bspboardnamesolid";
    private static final String DATAKEY_BOARD_BOARDID = "bspboardid";
    private static final String DATAKEY_BOARD_FORCETEMPLATEATTRIB = "forcetemplate";

    /**
     * These count keys tell the loaders how many indexed subsections to look for. The file and
     * condition item counts are written only when non-empty, and a missing count loads as no
     * entries.
     */
    private static final String DATAKEY_COMPONENTS_COUNT = "componentsindex";
    private static final String DATAKEY_COMPONENT_FILES_COUNT = "componentfilesindex";

    private static final String DATAKEY_CONDITIONS = "conditions";
    private static final String DATAKEY_CONDITIONS_COUNT = "conditionsindex";
    private static final String DATAKEY_CONDITION_ITEMS_COUNT = "conditionitemsindex";

    private static final String DATAKEY_CONDITION_TYPE = "conditiontype";
    private static final String DATAKEY_CONDITION_ATTRIBUTES = "conditionattributes";

    private static final String DATAKEY_COMPONENT_UNIQUEKEY = "componentkey";
    private static final String DATAKEY_COMPONENT_NEW = "isusercreated";

    private static final String DATAKEY_COMPONENT_MODULE_DESCRIPTION_FILE = "moduledescription";

    /**
     * Becomes the message of the IOException thrown when a loaded file has no sections, so it ends
     * up in lastError.
     */
    private static final String LOAD_ERROR_EMPTY_SETTINGS_FILE = "Warning: The wizard settings file was empty\n\nA potential parsing error may have ocurred with the file.";

    // *********************
    // Persisting data store
    // *********************

    private Version dataFileVersion = new Version(SETTINGS_FILE_VERSION_LATEST);

    private eUserPackType packType;
    private String packLocation;
    private String packVendor;
    private String packName;
    /**
     * Null until a version is set. In that case savePackDetailsPage writes an empty string.
     */
    private SynergyVersion packVersion;
    private String packDescription;
    private String packURL;
    private String packSupportContact;
    private String packLicenseInfo;

    /**
     * Every user component offered, in order. Whenever setUserComponents replaces this list, it
     * rebuilds componentsUserSelected and selectedComponentKeys from the components' selected
     * flags.
     */
    private List<IModuleDetails> componentsUser;
    private List<IModuleDetails> componentsUserSelected;
    /**
     * Maps a component key to its chosen thread ids. Sets put here by
     * setComponentsUserSelectedThreads are the caller's own objects, not copies.
     */
    private HashMap<String, Set<String>> mapSelectedUserComponentsToThreadIds;
    /**
     * The persisted selection keys. After loading a file older than 1.1, this set may also hold
     * keys that match no loaded component.
     */
    private Set<String> selectedComponentKeys;

    /**
     * Filled only through addSSPThread. It is neither written by saveData nor read by loadData.
     */
    private List<SwpProperty> sspThreads;

    private String bspBoardName;
    private String bspBoardNameSolid;
    private String bspBoardId;
    /**
     * getBspBoardComponent treats the first entry of this list as the board component.
     */
    private List<IModuleDetails> componentsBSPBoard;
    private eForceSourceTemplateAttrType templateAttributeType;

    /**
     * conditionsSelected lives only in memory. conditionsSelectedKeys is what gets persisted, and
     * conditionsCustom is persisted in full.
     */
    private List<ConditionSet> conditionsSelected;
    private Set<String> conditionsSelectedKeys;
    private List<ConditionSet> conditionsCustom;

    // *********************
    // Variables only used internally
    // *********************

    private String fileName;
    /**
     * Null after a successful save or load. Otherwise it holds the message of the exception that
     * ended the attempt.
     */
    private String lastError;
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and the order in which
     * listeners are called is not fixed.
     */
    private Set<IPropertyChangeListener> propertyListeners;
    private boolean suspendPropertyNotifications;

    /**
     * Text fields start as empty strings rather than nulls, matching what the setters store for
     * null input. The pack version starts as null.
     */
    public SynergyUserPackExportData() {
        packType = eUserPackType.PACKTYPE_STANDARD;
        packLocation = "";
        packVendor = "";
        packName = "";
        packVersion = null;
        packDescription = "";
        packURL = "";
        packSupportContact = "";
        packLicenseInfo = "";

        componentsUser = new ArrayList<IModuleDetails>();
        componentsUserSelected = new ArrayList<IModuleDetails>();
        mapSelectedUserComponentsToThreadIds = new HashMap<String, Set<String>>();
        selectedComponentKeys = new HashSet<String>();

        sspThreads = new ArrayList<SwpProperty>();

        bspBoardName = "";
        bspBoardNameSolid = "";
        bspBoardId = "";
        componentsBSPBoard = new ArrayList<IModuleDetails>();
        templateAttributeType = eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE;

        conditionsSelected = new ArrayList<ConditionSet>();
        conditionsSelectedKeys = new HashSet<String>();
        conditionsCustom = new ArrayList<ConditionSet>();

        fileName = null;
        lastError = null;
        propertyListeners = new HashSet<IPropertyChangeListener>();
        suspendPropertyNotifications = false;
    }

    /**
     * Saves the data contained within this class to a persistent file.
     * 
     * @param filePathName
     *            the path and filename to write to
     * @return true means the write operations were successful
     */
    public boolean saveData(String filePathName) {
        try {
            // Recorded before the null check, so getLastFileName reports the path even when
            // nothing is written.
            fileName = filePathName;
            // A null path skips writing entirely, yet the method still returns true and clears
            // lastError.
            if (fileName != null) {
                DialogSettings settingsRoot = new DialogSettings(SAVEDATA_SECTION_ROOT);
                // The version goes on the root first so loadData can read it before touching any
                // page section.
                settingsRoot.put(DATAKEY_SETTINGS_VERSION, SETTINGS_FILE_VERSION_LATEST);
                savePackDetailsPage(settingsRoot);
                saveComponentsPage(settingsRoot);
                saveBoardPage(settingsRoot);
                saveConditionsPage(settingsRoot);
                // Nothing reaches disk until every section has been built. An exception from
                // building or writing goes to the catch below, and the method returns false.
                settingsRoot.save(fileName);
            }
        } catch (Exception e) {
            // Failures are logged and their message is kept for getLastError instead of being
            // rethrown, so callers must check the boolean result.
            UtilityWizardsPlugin.logException(e);
            lastError = e.getMessage();
            return false;
        }
        lastError = null;
        return true;
    }

    /**
     * Reads the data from a persistent file and sets the data for this class.
     * 
     * @param filePathName
     *            the path and filename to read from
     * @return true means that there was no error reading the data.
     */
    public boolean loadData(String filePathName) {
        // Set before the try, so getLastFileName reflects the last attempted path even when the
        // load fails.
        fileName = filePathName;
        try {
            File dataFile = new File(fileName);
            // A missing file is not an error. Nothing is loaded, current values stay as they are,
            // and the method returns true.
            if (dataFile.exists()) {
                DialogSettings settingsRoot = new DialogSettings(SAVEDATA_SECTION_ROOT);
                settingsRoot.load(fileName);
                // A file that loads with no child sections is turned into a failure carrying the
                // warning text, so no page loader runs on it.
                if (settingsRoot.getSections().length == 0) {
                    throw new IOException(LOAD_ERROR_EMPTY_SETTINGS_FILE);
                }
                String dataVersion = settingsRoot.get(DATAKEY_SETTINGS_VERSION);
                // A file without a version key is read as the latest format, so it skips the
                // pre-1.1 handling in loadComponentsPage.
                if (dataVersion == null || dataVersion.isEmpty()) {
                    dataVersion = SETTINGS_FILE_VERSION_LATEST;
                }
                // Must be stored before the page loaders run, because loadComponentsPage compares
                // against it. OSGi Version rejects malformed text with an exception, which lands
                // in the catch below.
                dataFileVersion = new Version(dataVersion);
                // Each loader overwrites only what its own section covers. If one throws partway
                // through, the pages loaded before it keep their new values.
                loadPackDetailsPage(settingsRoot);
                loadComponentsPage(settingsRoot);
                loadBoardPage(settingsRoot);
                loadConditionsPage(settingsRoot);
            }
        } catch (Exception e) {
            UtilityWizardsPlugin.logException(e);
            lastError = e.getMessage();
            return false;
        }
        lastError = null;
        return true;
    }

    /**
     * Returns the version of the settings file that was last loaded. If no file was loaded then the latest version of the settings file will be
     * returned.
     * 
     * @return the version class
     */
    public Version getDataFileVersion() {
        // Stays at the latest format until loadData reads a file. A file without a version key
        // also yields the latest format.
        return dataFileVersion;
    }

    // *********************
    // Persistence save/load operations
    // *********************

    private void savePackDetailsPage(IDialogSettings settingsRoot) {
        IDialogSettings settingsPack = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_GENERAL);
        // Standard becomes 0 and anything else becomes 1, matching the check in
        // loadPackDetailsPage.
        settingsPack.put(DATAKEY_PACKTYPE, (getPackType() == eUserPackType.PACKTYPE_STANDARD) ? 0 : 1);
        settingsPack.put(DATAKEY_PACKLOCATION, getPackLocation());
        settingsPack.put(DATAKEY_PACKVENDOR, getPackVendor());
        settingsPack.put(DATAKEY_PACKNAME, getPackName());
        // A null version is written as an empty string so the key is still present. On load the
        // text goes through SynergyVersion.getValidatedVersion.
        settingsPack.put(DATAKEY_PACKVERSION, (getPackVersion() != null) ? getPackVersion().toString() : "");
        settingsPack.put(DATAKEY_PACKDESCRIPTION, getPackDescription());
        settingsPack.put(DATAKEY_PACKURL, getPackURL());
        settingsPack.put(DATAKEY_PACKCONTACT, getPackSupportContact());
        settingsPack.put(DATAKEY_PACKLICENSEINFO, getPackLicenseInfo());
    }

    private void saveComponentsPage(IDialogSettings settingsRoot) {
        IDialogSettings settingsUser = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_USER);

        // Save the user components selected data
        Set<String> componentKeys = getSelectedComponentKeysUser();
        // For each selected key, writes that component's thread ids, or an empty array when none
        // were recorded, so every saved key has a matching thread entry.
        for (String componentKey : componentKeys) {
            Set<String> selectedThreadIds = new HashSet<String>();
            if (mapSelectedUserComponentsToThreadIds.containsKey(componentKey)) {
                selectedThreadIds = mapSelectedUserComponentsToThreadIds.get(componentKey);
            }
            settingsUser.put(DATAKEY_USER_PREFIX + componentKey, selectedThreadIds.toArray(new String[selectedThreadIds.size()]));
        }
        // The key list goes under DATAKEY_USER_COMPONENTS. loadComponentsPage walks it to find the
        // thread entry for each key.
        settingsUser.put(DATAKEY_USER_COMPONENTS, componentKeys.toArray(new String[componentKeys.size()]));

        // Save the user's individual components data
        IDialogSettings settingsUserComponents = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_USER_COMPONENTS);
        // All user components are saved, selected or not. Selection is restored from the key list
        // above, not from the component sections.
        saveComponents(getComponentsUserAll(), settingsUserComponents);
    }

    private void saveBoardPage(IDialogSettings settingsRoot) {
        IDialogSettings settingsBSPBoard = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_BOARD);
        settingsBSPBoard.put(DATAKEY_BOARD_BOARDNAME, getBspBoardName());
        settingsBSPBoard.put(DATAKEY_BOARD_BOARDNAME_SOLID, getBspBoardNameSolid());
        settingsBSPBoard.put(DATAKEY_BOARD_BOARDID, getBspBoardId());
        // Written by enum name so loadBoardPage can restore it with valueOf.
        settingsBSPBoard.put(DATAKEY_BOARD_FORCETEMPLATEATTRIB, getSourceTemplateAttributeType().name());

        IDialogSettings settingsBspBoardComponents = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_BOARD_COMPONENTS);
        // Board components use the same indexed layout as user components, under a section of
        // their own.
        saveComponents(getComponentsBspBoard(), settingsBspBoardComponents);
    }

    private void saveConditionsPage(IDialogSettings settingsRoot) {
        IDialogSettings settingsConditions = DialogSettings.getOrCreateSection(settingsRoot, SAVEDATA_SECTION_CONDITIONS);

        // Save the keys of the conditions selected
        settingsConditions.put(DATAKEY_CONDITIONS, conditionsSelectedKeys.toArray(new String[conditionsSelectedKeys.size()]));

        // Save the custom conditions not from a pack file
        saveConditions(getCustomConditions(), settingsConditions);
    }

    private void loadPackDetailsPage(IDialogSettings settingsRoot) {
        IDialogSettings settingsPack = settingsRoot.getSection(SAVEDATA_SECTION_GENERAL);
        // If this section is missing, every pack detail keeps its current value.
        if (settingsPack != null) {
            setPackType(settingsPack.getInt(DATAKEY_PACKTYPE) == 1 ? eUserPackType.PACKTYPE_BSPBOARD : eUserPackType.PACKTYPE_STANDARD);
            // DialogSettings returns null for missing keys, and these setters turn null into an
            // empty string.
            setPackLocation(settingsPack.get(DATAKEY_PACKLOCATION));
            // setPackVendor and setPackVersion fire property change events, so listeners can be
            // called during a load unless notifications are suspended.
            setPackVendor(settingsPack.get(DATAKEY_PACKVENDOR));
            setPackName(settingsPack.get(DATAKEY_PACKNAME));
            setPackVersion(SynergyVersion.getValidatedVersion(settingsPack.get(DATAKEY_PACKVERSION)));
            setPackDescription(settingsPack.get(DATAKEY_PACKDESCRIPTION));
            setPackURL(settingsPack.get(DATAKEY_PACKURL));
            setPackSupportContact(settingsPack.get(DATAKEY_PACKCONTACT));
            setPackLicenseInfo(settingsPack.get(DATAKEY_PACKLICENSEINFO));
        }
    }

    private void loadComponentsPage(IDialogSettings settingsRoot) {
        // Starts empty, so a file without a user components section clears the user component
        // list.
        List<IModuleDetails> components = new ArrayList<IModuleDetails>();
        Map<String, IModuleDetails> mapComponentsByKey = new HashMap<String, IModuleDetails>();

        IDialogSettings settingsUserComponents = settingsRoot.getSection(SAVEDATA_SECTION_USER_COMPONENTS);
        if (settingsUserComponents != null) {
            components = loadComponents(settingsUserComponents);
            for (IModuleDetails component : components) {
                // Keyed by unique key so the saved selection keys can be matched back to
                // components. A later component with the same key replaces an earlier one in this
                // map.
                mapComponentsByKey.put(component.getUniqueComponentKey(), component);
            }
        }

        // Load the selected components data
        mapSelectedUserComponentsToThreadIds.clear();
        List<String> legacyComponentKeys = new ArrayList<String>();
        IDialogSettings settingsUser = settingsRoot.getSection(SAVEDATA_SECTION_USER);
        if (settingsUser != null) {
            // Collected separately and merged into the field only after every key has been read.
            HashMap<String, Set<String>> mapSelectedUserComponentsToThreadIdsTemp = new HashMap<String, Set<String>>();
            String componentsSelected[] = settingsUser.getArray(DATAKEY_USER_COMPONENTS);
            List<String> componentKeys = Arrays.asList(componentsSelected);
            for (String componentKey : componentKeys) {
                // A key with no matching loaded component marks nothing as selected, but its
                // thread ids are still kept.
                if (mapComponentsByKey.containsKey(componentKey)) {
                    IModuleDetails component = mapComponentsByKey.get(componentKey);
                    // setUserComponents reads this flag when it rebuilds componentsUserSelected
                    // and selectedComponentKeys.
                    component.setSelected(true);
                }
                String threadIdsSelected[] = settingsUser.getArray(DATAKEY_USER_PREFIX + componentKey);
                // A missing or empty thread array adds no map entry, so
                // getComponentsSelectedThreads returns a fresh empty set for that key.
                if (threadIdsSelected != null && threadIdsSelected.length > 0) {
                    mapSelectedUserComponentsToThreadIdsTemp.put(componentKey, new HashSet<String>(Arrays.asList(threadIdsSelected)));
                }
            }
            mapSelectedUserComponentsToThreadIds.putAll(mapSelectedUserComponentsToThreadIdsTemp);

            // For a file at version "1.0", every saved key is kept for selectedComponentKeys, even
            // one with no matching component. From 1.1 on, only the keys of components marked
            // selected survive.
            if (getDataFileVersion().compareTo(new Version(SETTINGS_FILE_VERSION_1_1)) < 0) {
                // internal data structure compatibility
                legacyComponentKeys.addAll(componentKeys);
            }
        }

        // setUserComponents clears selectedComponentKeys, so the legacy keys must be added after
        // this call or they would be lost.
        setUserComponents(components);
        selectedComponentKeys.addAll(legacyComponentKeys);
    }

    private void loadBoardPage(IDialogSettings settingsRoot) {
        IDialogSettings settingsBspBoard = settingsRoot.getSection(SAVEDATA_SECTION_BOARD);
        // Without this section, the board name, board id and template option keep their current
        // values, while the board component list below is still replaced.
        if (settingsBspBoard != null) {
            setBspBoardName(settingsBspBoard.get(DATAKEY_BOARD_BOARDNAME));
            setBspBoardNameSolid(settingsBspBoard.get(DATAKEY_BOARD_BOARDNAME_SOLID));
            setBspBoardId(settingsBspBoard.get(DATAKEY_BOARD_BOARDID));

            // This default applies when the key is missing or its text is not a constant name.
            eForceSourceTemplateAttrType eforceTemplate = eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE;
            String forceSourceTemplate = settingsBspBoard.get(DATAKEY_BOARD_FORCETEMPLATEATTRIB);
            if (forceSourceTemplate != null) {
                try {
                    eforceTemplate = eForceSourceTemplateAttrType.valueOf(forceSourceTemplate);
                } catch (IllegalArgumentException e) {
                    // ignore, no action required
                }
            }
            setSourceTemplateAttributeType(eforceTemplate);
        }

        List<IModuleDetails> boardComponents = new ArrayList<IModuleDetails>();
        IDialogSettings settingsBspBoardComponents = settingsRoot.getSection(SAVEDATA_SECTION_BOARD_COMPONENTS);
        if (settingsBspBoardComponents != null) {
            boardComponents = loadComponents(settingsBspBoardComponents);
        }
        setComponentsBsp(boardComponents);
    }

    private void loadConditionsPage(IDialogSettings settingsRoot) {
        // Assigns a new set rather than clearing the old one, so read-only views taken earlier
        // from getSelectedConditionKeys keep showing the previous keys.
        conditionsSelectedKeys = new HashSet<String>();
        List<ConditionSet> userConditions = new ArrayList<ConditionSet>();
        IDialogSettings settingsConditions = settingsRoot.getSection(SAVEDATA_SECTION_CONDITIONS);
        if (settingsConditions != null) {
            // Load the keys of the conditions selected
            conditionsSelectedKeys = new HashSet<String>(Arrays.asList(settingsConditions.getArray(DATAKEY_CONDITIONS)));

            // Load any of the custom conditions not from a pack file
            userConditions = loadConditions(settingsConditions);
        }

        // An absent conditions section leaves this list empty, which clears the custom conditions.
        setCustomConditions(userConditions);
    }

    // *****************
    // Helper functions
    // *****************

    private void saveComponents(List<IModuleDetails> components, IDialogSettings settingsParent) {
        // Indexes follow list order from 0, and the total goes under DATAKEY_COMPONENTS_COUNT. For
        // example, three components give sections component0 to component2 and a count of 3.
        int index = 0;
        for (IModuleDetails component : components) {
            String componentSectionName = SAVEDATA_SECTION_COMPONENT + index;
            IDialogSettings settingsComponent = DialogSettings.getOrCreateSection(settingsParent, componentSectionName);
            saveComponent(component, settingsComponent);
            index++;
        }
        settingsParent.put(DATAKEY_COMPONENTS_COUNT, components.size());
    }

    private void saveComponent(IModuleDetails component, IDialogSettings settings) {
        // The unique key is written for matching on load. loadComponent only checks that it is
        // present and non-empty.
        settings.put(DATAKEY_COMPONENT_UNIQUEKEY, component.getUniqueComponentKey());
        settings.put("Cvendor", component.getComponentVendor());
        settings.put("Cclass", component.getComponentClass());
        settings.put("Cgroup", component.getComponentGroup());
        settings.put("Csub", component.getComponentSubgroup());
        settings.put("Cvariant", component.getComponentVariant());
        settings.put("Cversion", component.getComponentVersionString());
        settings.put("Capiversion", component.getComponentAPIVersionString());
        settings.put("condition", component.getComponentCondition());
        settings.put("description", component.getComponentDescription());

        // Written as an empty string when unset. loadComponent restores it only when it is
        // non-empty and the component's condition is non-empty.
        String conditionParentPack = (String) component.getData("CONDITON_PARENT_PACK");
        settings.put("CONDITON_PARENT_PACK", (conditionParentPack != null) ? conditionParentPack : "");

        // Only whether this data entry exists matters, and it is saved as true or false.
        boolean newlyCreatedComponent = (component.getData("NEW_USER_COMPONENT") != null);
        settings.put(DATAKEY_COMPONENT_NEW, newlyCreatedComponent);

        // Written only when set; loadComponent reads it back.
        if (component.getData("MODULE_DESCRIPTION") != null) {
            settings.put(DATAKEY_COMPONENT_MODULE_DESCRIPTION_FILE, (String) component.getData("MODULE_DESCRIPTION"));
        }

        // Files and source include directories are saved together in one indexed list, files
        // first, so their indexes run on from one group into the other.
        List<ModuleFileDetails> componentFiles = new ArrayList<ModuleFileDetails>();
        componentFiles.addAll(component.getFiles());
        componentFiles.addAll(component.getSourceIncludeDirectories());

        if (!componentFiles.isEmpty()) {
            // The count is written only when there is at least one entry. loadComponentFiles
            // treats a missing count as no files.
            settings.put(DATAKEY_COMPONENT_FILES_COUNT, componentFiles.size());
            int index = 0;
            for (ModuleFileDetails componentFile : componentFiles) {
                String fileSectionName = SAVEDATA_SECTION_COMPONENTFILE + index;
                IDialogSettings settingsUserComponentFile = DialogSettings.getOrCreateSection(settings, fileSectionName);
                saveComponentFile(componentFile, settingsUserComponentFile);
                index++;
            }
        }
    }

    private void saveComponentFile(ModuleFileDetails componentFile, IDialogSettings settings) {
        settings.put("name", componentFile.getFilePathName());
        settings.put("category", componentFile.getCategory());
        settings.put("attr", componentFile.getAttribute());
        settings.put("src", componentFile.getLibSourcePaths());
        settings.put("select", componentFile.getSelectName());
        settings.put("version", componentFile.getVersionString());
        settings.put("condition", componentFile.getCondition());

        String conditionParentPack = (String) componentFile.getData("CONDITON_PARENT_PACK");
        settings.put("CONDITON_PARENT_PACK", (conditionParentPack != null) ? conditionParentPack : "");

        // The original source path is stored in portable form and rebuilt with
        // Path.fromPortableString on load. It is left out when unset.
        if (componentFile.getData("ORIGINAL_FILE_SOURCE") != null) {
            IPath pathRsrc = (IPath) componentFile.getData("ORIGINAL_FILE_SOURCE");
            settings.put("ORIGINAL_FILE_SOURCE", pathRsrc.toPortableString());
        }
    }

    private List<IModuleDetails> loadComponents(IDialogSettings settings) {
        List<IModuleDetails> components = new ArrayList<IModuleDetails>();

        // Without a count key nothing is loaded. A non-numeric count throws NumberFormatException,
        // which loadData catches and reports as a failure.
        String componentCount = settings.get(DATAKEY_COMPONENTS_COUNT);
        if (componentCount != null) {
            int count = Integer.parseInt(componentCount);
            for (int index = 0; index < count; index++) {
                IDialogSettings settingsComponent = settings.getSection(SAVEDATA_SECTION_COMPONENT + index);
                // Missing sections and incomplete components are skipped, so the returned list can
                // be shorter than the count.
                if (settingsComponent != null) {
                    IModuleDetails component = loadComponent(settingsComponent);
                    if (component != null) {
                        components.add(component);
                    }
                }
            }
        }

        return components;
    }

    private IModuleDetails loadComponent(IDialogSettings settings) {
        String key = settings.get(DATAKEY_COMPONENT_UNIQUEKEY);
        String vendor = settings.get("Cvendor");
        String cclass = settings.get("Cclass");
        String group = settings.get("Cgroup");
        String subgroup = settings.get("Csub");
        String variant = settings.get("Cvariant");
        String version = settings.get("Cversion");
        String apiversion = settings.get("Capiversion");
        String condition = settings.get("condition");
        String description = settings.get("description");

        // Every field must be present, and the key and class must also be non-empty. A component
        // failing this check returns null, and loadComponents drops it.
        if ((key != null && !key.isEmpty()) && (vendor != null) && (cclass != null && !cclass.isEmpty()) && (group != null) && (subgroup != null)
                && (variant != null) && (version != null) && (apiversion != null) && (condition != null) && (description != null)) {
            // The saved key is used only in the check above. The constructor receives an empty
            // string as its first argument.
            ModuleDetails component = new ModuleDetails("", vendor, cclass, group, subgroup, variant, version, apiversion, condition, description);

            if (!condition.isEmpty()) {
                String conditionParentPack = settings.get("CONDITON_PARENT_PACK");
                if (conditionParentPack != null && !conditionParentPack.isEmpty()) {
                    component.setData("CONDITON_PARENT_PACK", conditionParentPack);
                }
            }

            // Components saved without the flag are treated as user created
            boolean newlyCreatedComponent = true;
            String newComponent = settings.get(DATAKEY_COMPONENT_NEW);
            if (newComponent != null) {
                newlyCreatedComponent = Boolean.parseBoolean(newComponent);
            }
            if (newlyCreatedComponent) {
                component.setData("NEW_USER_COMPONENT", new Object());
            }

            String moduleDescription = settings.get(DATAKEY_COMPONENT_MODULE_DESCRIPTION_FILE);
            if (moduleDescription != null) {
                component.setData("MODULE_DESCRIPTION", moduleDescription);
            }

            // Files are read after the component exists, because they are added to it directly.
            loadComponentFiles(settings, component);

            return component;
        }
        return null;
    }

    private void loadComponentFiles(IDialogSettings settings, ModuleDetails component) {
        List<ModuleFileDetails> componentFiles = new ArrayList<ModuleFileDetails>();
        String filesCount = settings.get(DATAKEY_COMPONENT_FILES_COUNT);
        if (filesCount != null) {
            int count = Integer.parseInt(filesCount);
            for (int index = 0; index < count; index++) {
                IDialogSettings settingsUserComponentFile = settings.getSection(SAVEDATA_SECTION_COMPONENTFILE + index);
                if (settingsUserComponentFile != null) {
                    ModuleFileDetails componentFile = loadComponentFile(settingsUserComponentFile);
                    if (componentFile != null) {
                        componentFiles.add(componentFile);
                    }
                }
            }

            // addFiles is called once with every restored entry, including those that were saved
            // from the source include directories.
            if (!componentFiles.isEmpty()) {
                component.addFiles(componentFiles);
            }
        }
    }

    private ModuleFileDetails loadComponentFile(IDialogSettings settings) {
        String filePathName = settings.get("name");
        String category = settings.get("category");
        String attribute = settings.get("attr");
        String libSrcPaths = settings.get("src");
        String select = settings.get("select");
        String version = settings.get("version");
        String condition = settings.get("condition");

        // The file name must be non-empty. The other fields only need to be present, and empty
        // strings are accepted.
        if ((filePathName != null && !filePathName.isEmpty()) && (category != null) && (attribute != null) && (libSrcPaths != null) && (select != null)
                && (version != null) && (condition != null)) {
            // The constructor takes condition before version and library source paths, which
            // differs from the order in which the fields are saved. Its last argument is null.
            ModuleFileDetails componentFile = new ModuleFileDetails(filePathName, category, attribute, condition, version, libSrcPaths, null);
            // The select name is not a constructor argument, so it is set separately.
            componentFile.setSelectName(select);

            if (!condition.isEmpty()) {
                String conditionParentPack = settings.get("CONDITON_PARENT_PACK");
                if (conditionParentPack != null && !conditionParentPack.isEmpty()) {
                    componentFile.setData("CONDITON_PARENT_PACK", conditionParentPack);
                }
            }

            String fileResourcePath = settings.get("ORIGINAL_FILE_SOURCE");
            if (fileResourcePath != null && !fileResourcePath.isEmpty()) {
                componentFile.setData("ORIGINAL_FILE_SOURCE", Path.fromPortableString(fileResourcePath));
            }

            return componentFile;
        }
        return null;
    }

    /**
     * Same layout as saveComponents: sections condition0, condition1 and so on, with the total
     * under DATAKEY_CONDITIONS_COUNT.
     */
    private void saveConditions(List<ConditionSet> conditions, IDialogSettings settingsParent) {
        int index = 0;
        for (ConditionSet condition : conditions) {
            String conditionSectionName = SAVEDATA_SECTION_CONDITION + index;
            IDialogSettings settingsCondition = DialogSettings.getOrCreateSection(settingsParent, conditionSectionName);
            saveCondition(condition, settingsCondition);
            index++;
        }
        settingsParent.put(DATAKEY_CONDITIONS_COUNT, conditions.size());
    }

    private void saveCondition(ConditionSet condition, IDialogSettings settings) {
        settings.put("CONDITON_PARENT_PACK", condition.getParentPackName());
        settings.put("id", condition.getConditionId());
        settings.put("description", condition.getConditionDescription());

        List<ConditionSet.ConditionItem> conditionItems = condition.getAllConditions();
        // The item count and item sections are written only when the condition has items.
        if (!conditionItems.isEmpty()) {
            settings.put(DATAKEY_CONDITION_ITEMS_COUNT, conditionItems.size());
            int index = 0;
            for (ConditionSet.ConditionItem conditionItem : conditionItems) {
                String ciSectionName = SAVEDATA_SECTION_CONDITIONITEM + index;
                IDialogSettings settingConditionItem = DialogSettings.getOrCreateSection(settings, ciSectionName);
                saveConditionItem(conditionItem, settingConditionItem);
                index++;
            }
        }
    }

    private void saveConditionItem(ConditionSet.ConditionItem conditionItem, IDialogSettings settings) {
        // The rule is stored by name so loadConditionItem can restore it with valueOf.
        settings.put(DATAKEY_CONDITION_TYPE, conditionItem.getConditionType().name());

        // Each attribute is stored as "key|value"
        Set<String> attributes = new HashSet<String>();
        // A pair with key "core" and value "arm" becomes "core|arm". Because the strings go into a
        // HashSet, duplicate pairs collapse and the saved order is not fixed.
        for (StringPair attribute : conditionItem.getConditionAttributes()) {
            attributes.add(attribute.getKey() + "|" + attribute.getValue());
        }
        settings.put(DATAKEY_CONDITION_ATTRIBUTES, attributes.toArray(new String[attributes.size()]));
    }

    private List<ConditionSet> loadConditions(IDialogSettings settings) {
        List<ConditionSet> conditions = new ArrayList<ConditionSet>();

        String conditionCount = settings.get(DATAKEY_CONDITIONS_COUNT);
        if (conditionCount != null) {
            // A non-numeric count throws NumberFormatException, which ends the whole load.
            int count = Integer.parseInt(conditionCount);
            for (int index = 0; index < count; index++) {
                IDialogSettings settingsCondition = settings.getSection(SAVEDATA_SECTION_CONDITION + index);
                if (settingsCondition != null) {
                    ConditionSet condition = loadCondition(settingsCondition);
                    if (condition != null) {
                        conditions.add(condition);
                    }
                }
            }
        }

        return conditions;
    }

    private ConditionSet loadCondition(IDialogSettings settings) {
        String parentPack = settings.get("CONDITON_PARENT_PACK");
        String conditionId = settings.get("id");
        String description = settings.get("description");

        // The id must be non-empty. The parent pack and description only need to be present, so an
        // empty parent pack is accepted.
        if ((conditionId != null && !conditionId.isEmpty()) && (parentPack != null) && (description != null)) {
            ConditionSet condition = new ConditionSet(parentPack, conditionId, description);
            loadConditionItems(settings, condition);
            return condition;
        }
        return null;
    }

    private void loadConditionItems(IDialogSettings settings, ConditionSet condition) {
        String itemCount = settings.get(DATAKEY_CONDITION_ITEMS_COUNT);
        if (itemCount != null) {
            int count = Integer.parseInt(itemCount);
            // A count of zero or less leaves the condition's item lists untouched.
            if (count > 0) {
                List<ConditionSet.ConditionItem> conditionItemsAccept = new ArrayList<ConditionSet.ConditionItem>();
                List<ConditionSet.ConditionItem> conditionItemsRequire = new ArrayList<ConditionSet.ConditionItem>();
                List<ConditionSet.ConditionItem> conditionItemsDeny = new ArrayList<ConditionSet.ConditionItem>();
                for (int index = 0; index < count; index++) {
                    IDialogSettings settingConditionItem = settings.getSection(SAVEDATA_SECTION_CONDITIONITEM + index);
                    if (settingConditionItem != null) {
                        ConditionSet.ConditionItem conditionItem = loadConditionItem(settingConditionItem, condition);
                        if (conditionItem != null) {
                            // Items are grouped by rule so each group can be handed to its own
                            // setter.
                            switch (conditionItem.getConditionType()) {
                            case ACCEPT:
                                conditionItemsAccept.add(conditionItem);
                                break;
                            case REQUIRE:
                                conditionItemsRequire.add(conditionItem);
                                break;
                            case DENY:
                                conditionItemsDeny.add(conditionItem);
                                break;
                            }
                        }
                    }
                }
                // All three setters are called, even with empty lists, once the count is positive.
                condition.setAcceptConditions(conditionItemsAccept);
                condition.setRequireConditions(conditionItemsRequire);
                condition.setDenyConditions(conditionItemsDeny);
            }
        }
    }

    private ConditionSet.ConditionItem loadConditionItem(IDialogSettings settings, ConditionSet conditionParent) {
        String ciType = settings.get(DATAKEY_CONDITION_TYPE);
        String[] ciAttributes = settings.getArray(DATAKEY_CONDITION_ATTRIBUTES);

        if ((ciType != null && !ciType.isEmpty()) && (ciAttributes != null)) {
            // An unknown rule name falls back to ACCEPT instead of dropping the item.
            ConditionSet.ConditionRule conditionType = ConditionSet.ConditionRule.ACCEPT;
            try {
                conditionType = ConditionSet.ConditionRule.valueOf(ciType);
            } catch (IllegalArgumentException e) {
                // ignore, no action required
            }

            Set<StringPair> attributes = new HashSet<StringPair>();
            for (String attributepair : ciAttributes) {
                // Splits at the first bar only, so "core|arm|v7" gives key "core" and value
                // "arm|v7". An entry with no bar yields one part and is skipped.
                String attributeKeyValue[] = attributepair.split("\\|", 2);
                if (attributeKeyValue.length == 2) {
                    attributes.add(new StringPair(attributeKeyValue[0], attributeKeyValue[1]));
                }
            }
            // The pairs pass through a HashSet first, so duplicates are removed and the list order
            // is not the saved order.
            List<StringPair> attributesList = Arrays.asList(attributes.toArray(new StringPair[attributes.size()]));

            return new ConditionSet.ConditionItem(conditionParent, conditionType, attributesList);
        }

        return null;
    }

    // *********************
    // Data access operations
    // *********************

    public eUserPackType getPackType() {
        return packType;
    }

    public String getPackLocation() {
        return packLocation;
    }

    public String getPackVendor() {
        return packVendor;
    }

    public String getPackName() {
        return packName;
    }

    public SynergyVersion getPackVersion() {
        return packVersion;
    }

    public String getPackDescription() {
        return packDescription;
    }

    public String getPackURL() {
        return packURL;
    }

    public String getPackSupportContact() {
        return packSupportContact;
    }

    public String getPackLicenseInfo() {
        return packLicenseInfo;
    }

    public List<SwpProperty> getSSPThreads() {
        // A read-only view. New threads go in through addSSPThread.
        return Collections.unmodifiableList(sspThreads);
    }

    /**
     * Gets the IDs of the threads or modes that were selected to be generated for the component.
     * 
     * @param componentUnqiueKey
     * @return Set of the thread ids, or an empty set if the component does not contain these.
     */
    public Set<String> getComponentsSelectedThreads(String componentUnqiueKey) {
        // Returns a read-only view of the stored set. For an unknown key, a new empty set is
        // returned on each call.
        if (mapSelectedUserComponentsToThreadIds.containsKey(componentUnqiueKey)) {
            return Collections.unmodifiableSet(mapSelectedUserComponentsToThreadIds.get(componentUnqiueKey));
        }
        return new HashSet<String>();
    }

    public List<IModuleDetails> getComponentsUserAll() {
        return Collections.unmodifiableList(componentsUser);
    }

    public List<IModuleDetails> getComponentsUserSelected() {
        return Collections.unmodifiableList(componentsUserSelected);
    }

    public Set<String> getSelectedComponentKeysUser() {
        return Collections.unmodifiableSet(selectedComponentKeys);
    }

    public List<ConditionSet> getSelectedConditions() {
        return Collections.unmodifiableList(conditionsSelected);
    }

    public Set<String> getSelectedConditionKeys() {
        return Collections.unmodifiableSet(conditionsSelectedKeys);
    }

    public List<ConditionSet> getCustomConditions() {
        return Collections.unmodifiableList(conditionsCustom);
    }

    public String getBspBoardName() {
        return bspBoardName;
    }

    public String getBspBoardNameSolid() {
        return bspBoardNameSolid;
    }

    public String getBspBoardId() {
        return bspBoardId;
    }

    /**
     * Returns the first board component, or null when the list is empty.
     */
    public IModuleDetails getBspBoardComponent() {
        if (!componentsBSPBoard.isEmpty()) {
            return componentsBSPBoard.get(0);
        }
        return null;
    }

    public List<IModuleDetails> getComponentsBspBoard() {
        return Collections.unmodifiableList(componentsBSPBoard);
    }

    public eForceSourceTemplateAttrType getSourceTemplateAttributeType() {
        return templateAttributeType;
    }

    // *********************
    // Data manipulation operations
    // *********************
    public void setPackType(eUserPackType type) {
        packType = type;
    }

    public void setPackLocation(String location) {
        // Null becomes an empty string, as in the other text setters, so these getters never
        // return null.
        packLocation = getNonNullString(location);
    }

    public void setPackVendor(String vendor) {
        // The old value is captured before assignment so the event carries both values. No event
        // is sent when the normalized value is unchanged.
        String oldValue = packVendor;
        packVendor = getNonNullString(vendor);
        notifyPropertyChange(DATAKEY_PACKVENDOR, oldValue, packVendor);
    }

    public void setPackName(String name) {
        packName = getNonNullString(name);
    }

    public void setPackVersion(SynergyVersion version) {
        // Versions are compared and reported as strings, with null passed through as null, so
        // changing from null to null sends nothing.
        String oldValue = (packVersion != null) ? packVersion.toString() : null;
        String newValue = (version != null) ? version.toString() : null;
        packVersion = version;
        notifyPropertyChange(DATAKEY_PACKVERSION, oldValue, newValue);
    }

    public void setPackDescription(String description) {
        packDescription = getNonNullString(description);
    }

    public void setPackURL(String url) {
        packURL = getNonNullString(url);
    }

    public void setPackSupportContact(String contact) {
        packSupportContact = getNonNullString(contact);
    }

    public void setPackLicenseInfo(String licenseInfo) {
        packLicenseInfo = getNonNullString(licenseInfo);
    }

    public void setUserComponents(List<IModuleDetails> components) {
        // The new contents are copied into the existing list, so views from getComponentsUserAll
        // show them.
        componentsUser.clear();
        componentsUser.addAll(components);

        // Selection is rebuilt from each component's getSelected flag. Previous keys are
        // discarded, including legacy keys added during a load.
        componentsUserSelected.clear();
        selectedComponentKeys.clear();
        for (IModuleDetails component : components) {
            if (component.getSelected()) {
                componentsUserSelected.add(component);
                selectedComponentKeys.add(component.getUniqueComponentKey());
            }
        }
    }

    public void setComponentsUserSelectedThreads(String componentUniqueKey, Set<String> threadIds) {
        // The caller's set is stored as given and replaces any earlier set for that key.
        mapSelectedUserComponentsToThreadIds.put(componentUniqueKey, threadIds);
    }

    public void addSSPThread(SwpProperty component) {
        sspThreads.add(component);
    }

    public void setSelectedConditions(List<ConditionSet> conditions) {
        // A new list is assigned, so earlier views from getSelectedConditions keep the old
        // entries. A null argument leaves the list empty.
        conditionsSelected = new ArrayList<ConditionSet>();
        if (conditions != null) {
            conditionsSelected.addAll(conditions);
        }
    }

    public void setSelectedConditionKeys(Set<String> conditionKeys) {
        // Cleared in place, unlike setSelectedConditions, so existing read-only views show the new
        // keys.
        conditionsSelectedKeys.clear();
        if (conditionKeys != null) {
            conditionsSelectedKeys.addAll(conditionKeys);
        }
    }

    public void setCustomConditions(List<ConditionSet> conditionsCustom) {
        // The parameter shadows the field, so this. refers to the stored list. A null argument
        // just clears it.
        this.conditionsCustom.clear();
        if (conditionsCustom != null) {
            this.conditionsCustom.addAll(conditionsCustom);
        }
    }

    public void setBspBoardName(String boardName) {
        bspBoardName = getNonNullString(boardName);
    }

    public void setBspBoardNameSolid(String boardNameSolid) {
        bspBoardNameSolid = getNonNullString(boardNameSolid);
    }

    public void setBspBoardId(String boardId) {
        bspBoardId = getNonNullString(boardId);
    }

    public void setComponentsBsp(List<IModuleDetails> bspBoardComponents) {
        // Cleared and refilled in place. It expects a non-null list, unlike the condition setters,
        // which accept null.
        componentsBSPBoard.clear();
        componentsBSPBoard.addAll(bspBoardComponents);
    }

    public void setSourceTemplateAttributeType(eForceSourceTemplateAttrType srcTemplateAttributeType) {
        templateAttributeType = srcTemplateAttributeType;
    }

    // *********************
    // Helper operations
    // *********************

    public String getPackFullName() {
        // Builds vendor.name.version.pack. For example, vendor "abc", name "core" and a version
        // whose text is 1.2.0 give "abc.core.1.2.0.pack". A pack version must be set, since
        // toString is called on it.
        StringBuilder sbPackFileName = new StringBuilder();
        sbPackFileName.append(getPackVendor());
        sbPackFileName.append(".");
        sbPackFileName.append(getPackName());
        sbPackFileName.append(".");
        sbPackFileName.append(getPackVersion().toString());
        sbPackFileName.append(".");
        sbPackFileName.append("pack");
        return sbPackFileName.toString();
    }

    public java.nio.file.Path getPackFullPathName() {
        String packFullName = getPackFullName();
        // Resolves the file name against the pack location. An empty location yields a path
        // holding just the file name.
        java.nio.file.Path pathPackFile = Paths.get(getPackLocation());
        return pathPackFile.resolve(packFullName);
    }

    public String getLastFileName() {
        return fileName;
    }

    public String getLastError() {
        return lastError;
    }

    private String getNonNullString(String s) {
        if (s != null) {
            return s;
        }
        return "";
    }

    // *****************
    // Property Listeners
    // *****************

    /**
     * @param suspend
     *            if true then no notifications will be sent.
     */
    public void setSuspendPropertyNotifications(boolean suspend) {
        // Suspension only blocks events, so values still change. No catch-up event is sent when
        // notifications resume.
        suspendPropertyNotifications = suspend;
    }

    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        propertyListeners.add(listener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        if (propertyListeners.contains(listener)) {
            propertyListeners.remove(listener);
        }
    }

    private void notifyPropertyChange(String propertyId, String oldValue, String newValue) {
        // No event is sent when nobody is listening, when the old and new values are equal (null
        // equals null), or while notifications are suspended.
        if (propertyListeners.isEmpty() || Objects.equals(newValue, oldValue) || suspendPropertyNotifications) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyId, oldValue, newValue);
        // Each listener is called in turn on the caller's thread, in HashSet order, all with the
        // same event object.
        for (IPropertyChangeListener listener : propertyListeners) {
            listener.propertyChange(event);
        }
    }

}
