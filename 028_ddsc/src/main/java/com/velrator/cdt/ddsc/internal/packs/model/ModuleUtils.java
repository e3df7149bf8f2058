/*
 * Groups module descriptors by their non-versioned component key, picks one version per group by
 * semantic version, and finds, parses and schema-validates each chosen module's description and
 * configuration fragment XML. Files are looked up in the project's module directory first and then
 * in the device family's module descriptions directory. Per-project files are parsed on every
 * request, while shared files go through a static document cache.
 * getModulesListForAvailableModulesEvent turns module lists into AvailableDDSCComponent lists and
 * memoizes one result per group in a static cache. checkKnownPacksChanges clears that cache when
 * packs that contribute modules appear, and invalidateProjectCache clears one project's entries.
 */
package com.velrator.cdt.ddsc.internal.packs.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IReadOnlyDocumentCache;
import com.velrator.cdt.ddsc.internal.packs.persist.EditorKnownPackInfo;
import com.velrator.cdt.ddsc.internal.packs.persist.EditorPacksListPersist;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonModuleUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Static functions for manipulating module lists
 * 
 */
@SuppressWarnings("restriction")
public class ModuleUtils {

	/**
	 * Shared by every static method here; lookup and parse failures are mostly logged through it
	 * and turned into null results rather than thrown.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EditorPacksListPersist.class);

	/**
	 * Resolved through the platform: URL scheme when first needed by parseDocument; the compiled
	 * schema is then kept in SCHEMA_CACHE under this exact string.
	 */
	private static final String MODULE_DESCRIPTION_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.ddsc.packs/schemas/ddscModuleDescription.xsd"; //$NON-NLS-1$
	private static final String CONFIGURATION_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.ddsc.packs/schemas/ddscConfiguration.xsd"; //$NON-NLS-1$

	public static final String BSP_COMPONENT_CLASS = "BSP"; //$NON-NLS-1$

	public static final String KEY_IMPORT_CONFIGURATION_FRAGMENT = "ImportConfigurationFragment"; //$NON-NLS-1$

	/**
	 * Holds parsed documents for files outside project directories; the keys its put returns let
	 * AvailableDDSCComponent refer to a document through this cache instead of holding it.
	 */
	private static final IDocumentCache fComponentDocumentCache = new DocumentCache();

	/**
	 * Values are wrapped in Optional because ConcurrentHashMap rejects null values; a group that
	 * yields no component is stored as empty and is not recomputed on later calls with the same
	 * key.
	 */
	private static final Map<GroupCacheKey, Optional<AvailableDDSCComponent>> fGroupComponentCache = new ConcurrentHashMap<>();

	/**
	 * Compiled Schema objects keyed by schema URL, so each schema file is read and compiled once
	 * rather than for every document parsed.
	 */
	private static final Map<String, Schema> SCHEMA_CACHE = new ConcurrentHashMap<>(1);

	/**
	 * Always returns a new, non-null list holding the same module objects; a null input gives an
	 * empty list.
	 */
	public static List<IModuleDetails> convertModulesListToIModulesList(final List<ModuleDetails> modulesList) {
		final List<IModuleDetails> iModulesList = new ArrayList<>();

		if (modulesList != null) {
			for (final ModuleDetails module : modulesList) {
				iModulesList.add(module);
			}
			return iModulesList;
		} else {
			return iModulesList;
		}
	}

	/**
	 * Groups modules by getNonVersionedComponentKey, keeping input order inside each group; for
	 * example two modules with key K at versions 1.0.0 and 2.0.0 both end up in the list under K.
	 * A null list throws NullPointerException from the loop.
	 */
	public static Map<String, List<IModuleDetails>> convertModulesListToUnkeyedModulesMap(final List<IModuleDetails> modulesList) {
		final HashMap<String, List<IModuleDetails>> map = new HashMap<String, List<IModuleDetails>>();

		// non-versioned key -> modules
		for (final IModuleDetails module : modulesList) {
			final String nvKey = module.getNonVersionedComponentKey();

			if (!map.containsKey(nvKey)) {
				map.put(nvKey, new ArrayList<IModuleDetails>());
			}

			final List<IModuleDetails> modulesGrouped = map.get(nvKey);
			modulesGrouped.add(module);
		}

		return map;
	}

	/**
	 * Same grouping as convertModulesListToUnkeyedModulesMap, but the input map's own keys are
	 * ignored and order inside a group follows the map's iteration order.
	 */
	public static Map<String, List<ModuleDetails>> convertKeyedModulesMapToUnkeyedModulesMap(final Map<String, ModuleDetails> modulesMap) {
		final HashMap<String, List<ModuleDetails>> map = new HashMap<String, List<ModuleDetails>>();

		for (final Map.Entry<String, ModuleDetails> moduleEntry : modulesMap.entrySet()) {
			final ModuleDetails module = moduleEntry.getValue();
			final String nvKey = module.getNonVersionedComponentKey();

			if (!map.containsKey(nvKey)) {
				map.put(nvKey, new ArrayList<ModuleDetails>());
			}

			final List<ModuleDetails> modulesGrouped = map.get(nvKey);
			modulesGrouped.add(module);
		}

		return map;
	}

	/**
	 * Convert list to a map keyed by the unique component key.
	 * 
	 * @param listAvailableModules
	 * @return mapAvailableModules
	 */
	public static Map<String, IModuleDetails> convertModulesListToModulesMap(final List<IModuleDetails> listAvailableModules) {

		// If two modules share a unique key, the later one in the list replaces the earlier entry.
		final Map<String, IModuleDetails> mapAvailableModules = new HashMap<String, IModuleDetails>();

		for (final IModuleDetails module : listAvailableModules) {
			mapAvailableModules.put(module.getUniqueComponentKey(), module);
		}

		return mapAvailableModules;
	}

	/**
	 * Scans every module and keeps the highest version among those with the given non-versioned
	 * key, skipping modules without a version; returns null when none qualify. Equal versions pass
	 * the test, so for versions 1.2.0, 2.0.0, 2.0.0 the second 2.0.0 is returned.
	 */
	public static ModuleDetails getLatestModuleVersion(final List<ModuleDetails> listModules, final String nonVersionedModuleKey) {
		ModuleDetails moduleLatest = null;

		for (final ModuleDetails module : listModules) {
			// Only consider modules with same partial key
			if (module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)) {
				// Only consider modules with semver version
				if (module.getComponentVersion() != null) {
					if (moduleLatest == null || (SemVersion.isVersionEqualOrHigher(module.getComponentVersion(), moduleLatest.getComponentVersion()))) {
						moduleLatest = module;
					}
				}
			}
		}

		return moduleLatest;
	}

	/**
	 * Same selection as getLatestModuleVersion over the interface type; computeComponentForGroup
	 * uses it to find a group's highest version.
	 */
	public static IModuleDetails getLatestIModuleVersion(final List<IModuleDetails> listModules, final String nonVersionedModuleKey) {
		IModuleDetails moduleLatest = null;

		for (final IModuleDetails module : listModules) {
			// Only consider modules with same partial key
			if (module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)) {
				// Only consider modules with semver version
				if (module.getComponentVersion() != null) {
					if (moduleLatest == null || (SemVersion.isVersionEqualOrHigher(module.getComponentVersion(), moduleLatest.getComponentVersion()))) {
						moduleLatest = module;
					}
				}
			}
		}

		return moduleLatest;
	}

	/**
	 * @param listModules
	 * @param nonVersionedModuleKey
	 * @param versionMaximum
	 *            - inclusive
	 * @return latest version of nonVersionedModuleKey in listModules that is
	 *         less or equal to the maximum version. If any versions below the
	 *         maximum are found, then the highest is returned. If none are
	 *         found, then this function returns null.
	 */
	public static IModuleDetails getCompatibleIModuleVersion(final List<IModuleDetails> listModules,
			final String nonVersionedModuleKey,
			final SemVersion versionMaximum) {
		// Example: versions 1.0.0, 1.5.0 and 2.0.0 with a maximum of 1.5.0 give 1.5.0, because
		// 2.0.0 fails the inclusive upper bound; a maximum of 0.9.0 gives null.
		IModuleDetails moduleLatest = null;

		for (final IModuleDetails module : listModules) {
			// Only consider modules with same partial key
			if (module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)) {
				// Only consider modules with semver version
				if (module.getComponentVersion() != null) {
					if (SemVersion.isVersionLessThanOrEqual(module.getComponentVersion(), versionMaximum)) {
						if (moduleLatest == null
								|| (SemVersion.isVersionEqualOrHigher(module.getComponentVersion(), moduleLatest.getComponentVersion()))) {
							moduleLatest = module;
						}
					}
				}
			}
		}

		return moduleLatest;
	}

	/**
	 * Returns the first module in list order whose key matches and whose version equals
	 * versionToMatch, or null; a null versionToMatch returns null without scanning.
	 */
	public static IModuleDetails getMatchingModuleVersion(final List<ModuleDetails> listModules, final String nonVersionedModuleKey,
			final SemVersion versionToMatch) {
		IModuleDetails moduleMatching = null;

		if (versionToMatch == null) {
			return moduleMatching;
		}

		for (final ModuleDetails module : listModules) {
			// Once a match is set, the next iteration breaks, so later modules with the same
			// version are never considered.
			if (moduleMatching == null) {
				// Only consider modules with same partial key
				if (module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)) {
					// Only consider modules with semver version
					if (module.getComponentVersion() != null) {
						if (SemVersion.isVersionEqual(module.getComponentVersion(), versionToMatch)) {
							moduleMatching = module;
						}
					}
				}
			} else {
				break;
			}
		}

		return moduleMatching;
	}

	/**
	 * Interface-typed twin of getMatchingModuleVersion with the same first-match rule and null
	 * handling.
	 */
	public static IModuleDetails getMatchingIModuleVersion(final List<IModuleDetails> listModules, final String nonVersionedModuleKey,
			final SemVersion versionToMatch) {
		IModuleDetails moduleMatching = null;

		if (versionToMatch == null) {
			return moduleMatching;
		}

		for (final IModuleDetails module : listModules) {
			if (moduleMatching == null) {
				// Only consider modules with same partial key
				if (module.getNonVersionedComponentKey().equals(nonVersionedModuleKey)) {
					// Only consider modules with semver version
					if (module.getComponentVersion() != null) {
						if (SemVersion.isVersionEqual(module.getComponentVersion(), versionToMatch)) {
							moduleMatching = module;
						}
					}
				}
			} else {
				break;
			}
		}

		return moduleMatching;
	}

	/**
	 * Parses each regular file and validates it against the module description schema; entries
	 * that are not files and files that fail are left out (failures are logged), so the result may
	 * be shorter than the input but keeps its order.
	 */
	public static List<Document> parseModuleDescriptionFiles(final File[] xmlFiles, final IProgressMonitor monitor) {
		if (monitor != null) {
			// Total work is the array length, but worked(1) is reported only after a successful
			// parse, so skipped or failed entries add no progress.
			monitor.beginTask(Messages.ModuleUtils_ParseModuleDescription_ReadingFile, xmlFiles.length);
		}

		final List<Document> documents = new ArrayList<>();

		for (final File xmlFile : xmlFiles) {
			if (xmlFile.isFile()) {
				try {
					if (monitor != null) {
						monitor.subTask(xmlFile.getName());
					}
					documents.add(parseModuleDescription(xmlFile));

					if (monitor != null) {
						monitor.worked(1);
					}

				} catch (final CoreException e) {
					logger.error("Parse module description", e); //$NON-NLS-1$
				}
			}
		}

		if (monitor != null) {
			monitor.done();
		}

		return documents;
	}

	/**
	 * Returns null when the path is not a regular file or when parsing or validation fails.
	 */
	public static Document parseModuleDescriptionFile(final File xmlFile) {
		Document document = null;
		if (xmlFile.isFile()) {
			try {
				document = parseModuleDescription(xmlFile);
			} catch (final CoreException e) {
				logger.error("Parse module error", e); //$NON-NLS-1$
			}
		}

		return document;
	}

	/**
	 * Each entry pairs the last path element with the full path and is marked true; list order
	 * follows the set's iteration order.
	 */
	public static List<EditorKnownPackInfo> createKnownPacksList(final Set<String> packsList) {
		final List<EditorKnownPackInfo> listKnownPacks = new ArrayList<EditorKnownPackInfo>();

		for (final String packFilePathname : packsList) {
			// Path from is a Path object not File object
			final String packShortName = Paths.get(packFilePathname).getFileName().toString();
			final EditorKnownPackInfo knownPack = new EditorKnownPackInfo(packShortName, packFilePathname, true);
			listKnownPacks.add(knownPack);
		}

		return listKnownPacks;
	}

	/**
	 * Stores the available component list under "#AvailableDDSCComponents#", then adds the
	 * non-versioned key of each selected component that has a configuration fragment to the
	 * pipe-separated "#ConfigurationFragments#" setting. Nothing happens for a null model.
	 */
	public static void saveAvailableComponentsSetting(final ModulesModel model, final IConfigurationSettingsProvider settingsProvider,
			final IDDSCProject project, final IProgressMonitor monitor) {

		if (model != null) {
			final String selectedFSPVersion = settingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$

			// Store all modules in property for wizards.
			final List<IModuleDetails> listFilteredModules = model.getFilteredModules(true, true);
			List<AvailableDDSCComponent> possibleProblemComponents;
			// If the filtered list or the "#FSPVersion#" setting is missing, an empty component
			// list is stored instead.
			if (listFilteredModules != null && selectedFSPVersion != null) {
				// The project is dereferenced here for its device family context, so it must be
				// non-null on this path.
				possibleProblemComponents = getModulesListForAvailableModulesEvent(listFilteredModules, selectedFSPVersion, project,
						project.getDeviceFamilyContext(), monitor);

				settingsProvider.putSetting("#AvailableDDSCComponents#", possibleProblemComponents); //$NON-NLS-1$

				String fragmentsProperty = settingsProvider.getSettingString("#ConfigurationFragments#"); //$NON-NLS-1$

				if (fragmentsProperty == null) {
					// An absent setting starts as an empty string; splitting it yields a single
					// empty element, which matches no key.
					fragmentsProperty = new String();
				}

				boolean fragmentAdded = false;
				// The pipe is escaped because split takes a regular expression; "A|B" splits into
				// A and B. The list is a snapshot taken before the loop appends anything.
				final List<String> fragmentsList = Arrays.asList(fragmentsProperty.split("\\|")); //$NON-NLS-1$

				for (final AvailableDDSCComponent component : possibleProblemComponents) {
					// Returns null if the component key contains no key element separator.
					final String key = ModuleUtils.makeNonVersionedModuleKey(component.getKey());

					if (component.isSelected() && (component.getConfigurationFragment() != null)) {
						if (!fragmentsList.contains(key)) {
							// Record that we are using a component and its
							// configuration fragment
							if (!fragmentsProperty.isEmpty()) {
								fragmentsProperty += "|"; //$NON-NLS-1$
							}
							fragmentsProperty += key;
							// Every newly recorded fragment is written to the same setting key, so
							// after the loop it holds the fragment of the last component added.
							settingsProvider.putSetting(KEY_IMPORT_CONFIGURATION_FRAGMENT, component.getConfigurationFragment());
							fragmentAdded = true;
						}
					}
				}

				// The setting is written back only when at least one key was appended.
				if (fragmentAdded) {
					settingsProvider.putSetting("#ConfigurationFragments#", fragmentsProperty); //$NON-NLS-1$
				}
			} else {
				settingsProvider.putSetting("#AvailableDDSCComponents#", new ArrayList<AvailableDDSCComponent>()); //$NON-NLS-1$
			}
		}
	}

	public static List<AvailableDDSCComponent> getModulesListForAvailableModulesEvent(final List<IModuleDetails> listModules,
			final String selectedFSPVersion, final IDeviceFamilyContext context, final IProgressMonitor monitor) {
		// With no project, cache keys use an empty project id and no per-project module files are
		// consulted.
		return getModulesListForAvailableModulesEvent(listModules, selectedFSPVersion, null, context, monitor);
	}

	/*
	 * Builds one available component per non-versioned component key. The
	 * component version to use is chosen in this order:
	 *
	 * 1. Module selected in the project. 2. Module provided by the FSP pack with
	 * the selected FSP version. 3. FSP companion module of the selected FSP
	 * version. 4. Highest version otherwise (not for companion components).
	 *
	 * Results are cached per group, FSP version, selection and project.
	 */
	public static List<AvailableDDSCComponent> getModulesListForAvailableModulesEvent(final List<IModuleDetails> listModules,
			final String selectedFSPVersion, final IDDSCProject project, final IDeviceFamilyContext context, final IProgressMonitor monitor) {
		final List<AvailableDDSCComponent> availableComponentsList = new ArrayList<>();

		// For empty or null input the monitor is started with zero work and then finished below;
		// the result is an empty list.
		if (listModules == null || listModules.isEmpty()) {
			if (monitor != null) {
				monitor.beginTask("", 0); //$NON-NLS-1$
			}
		} else {
			// Group modules by non-versioned key
			final Map<String, List<IModuleDetails>> groupedModules = convertModulesListToUnkeyedModulesMap(listModules);
			final SemVersion fspVersion = SemVersion.getValidatedVersion(selectedFSPVersion);

			if (monitor != null) {
				monitor.beginTask(Messages.ModuleUtils_ReadingModuleDescriptionFile, groupedModules.size());
			}

			final FSPPackUtils fspPackUtils = new FSPPackUtils(context);
			// Holds unique (versioned) component keys for the selected FSP version;
			// computeComponentForGroup compares them with getUniqueComponentKey.
			final Set<String> companionComponentIDs = new FSPPackUtils(context).getFSPCompanionComponentsList(selectedFSPVersion);

			final Map<String, Set<String>> mapAllFspCompanionsLists = fspPackUtils.getAllFSPCompanionComponentsList();

			// Flatten the companion lists of all FSP versions into a set of
			// non-versioned keys
			final Set<String> lookupAllFspCompanionsNV = new HashSet<>();
			mapAllFspCompanionsLists.values().forEach(fspCompanionIds -> {
				fspCompanionIds.stream().forEach(fspCompanionId -> {
					lookupAllFspCompanionsNV.add(makeNonVersionedModuleKey(fspCompanionId));
				});
			});

			for (final Map.Entry<String, List<IModuleDetails>> entryModuleGroup : groupedModules.entrySet()) {
				// The first selected module's unique key becomes part of the cache key, so
				// changing the selection in a group gives a new cache entry instead of a stale
				// one.
				String selectedModuleKey = null;

				for (final IModuleDetails m : entryModuleGroup.getValue()) {
					if (m.getSelected()) {
						selectedModuleKey = m.getUniqueComponentKey();
						break;
					}
				}

				final String projectId = project != null ? project.getName() : ""; //$NON-NLS-1$

				// The context must be non-null because its family id is part of every cache key.
				final GroupCacheKey cacheKey = new GroupCacheKey(context.getFamilyId(), entryModuleGroup.getKey(), selectedFSPVersion,
						selectedModuleKey, projectId);

				// computeIfAbsent runs the computation once per key. A null result is cached as
				// Optional.empty, and later calls reuse the cached component even if they pass a
				// different monitor.
				Optional<AvailableDDSCComponent> cached = fGroupComponentCache.computeIfAbsent(cacheKey,
						key -> Optional.ofNullable(computeComponentForGroup(entryModuleGroup, fspVersion, fspPackUtils,
								companionComponentIDs, lookupAllFspCompanionsNV, project, context, monitor)));

				// Recompute cached entries whose document is no longer available
				if (cached.isPresent() && cached.get().getDocument() == null) {
					// The replacement result, including a null turned into Optional.empty,
					// overwrites the old entry.
					cached = Optional.ofNullable(computeComponentForGroup(entryModuleGroup, fspVersion, fspPackUtils,
							companionComponentIDs, lookupAllFspCompanionsNV, project, context, monitor));
					fGroupComponentCache.put(cacheKey, cached);
				}

				// Groups that produced no component contribute nothing; result order follows
				// HashMap iteration over groups, not the input order.
				cached.ifPresent(availableComponentsList::add);

				if (monitor != null) {
					// One unit per group, matching the groupedModules.size() total given to
					// beginTask.
					monitor.worked(1);
				}
			}
		}

		if (monitor != null) {
			monitor.done();
		}

		return availableComponentsList;
	}

	/**
	 * Picks one module for a group in this order: selected, FSP-pack module at the FSP version,
	 * FSP companion of the selected version, then highest version for groups that are not
	 * companions. It loads that module's description and fragment documents and wraps them in an
	 * AvailableDDSCComponent; it returns null when no module qualifies.
	 */
	private static AvailableDDSCComponent computeComponentForGroup(final Map.Entry<String, List<IModuleDetails>> entryModuleGroup,
			final SemVersion fspVersion, final FSPPackUtils fspPackUtils, final Set<String> companionComponentIDs,
			final Set<String> lookupAllFspCompanionsNV, final IDDSCProject project, final IDeviceFamilyContext context,
			final IProgressMonitor monitor) {
		AvailableDDSCComponent availableComponent = null;
		IModuleDetails moduleHighestVersion = null;
		IModuleDetails moduleSelected = null;
		IModuleDetails moduleMatchingFSP = null;
		IModuleDetails moduleMatchingFSPCompanionVersion = null;

		// Find selected, FSP matching and companion matching modules
		for (final IModuleDetails m : entryModuleGroup.getValue()) {
			// Stopping at a selected module is harmless because the selection takes precedence
			// over every other candidate; if several modules match before it, the last match seen
			// is kept.
			if (m.getSelected()) {
				moduleSelected = m;
				break;
			}
			// FSP-pack modules are only compared with the FSP version, while other modules are
			// only checked against the companion list, so one module can never fill both candidate
			// slots.
			if (fspPackUtils.isFSPPack(m.getParentPackName())) {
				if (SemVersion.isVersionEqual(m.getComponentVersion(), fspVersion)) {
					moduleMatchingFSP = m;
				}
			} else {
				if (companionComponentIDs.contains(m.getUniqueComponentKey())) {
					moduleMatchingFSPCompanionVersion = m;
				}
			}

		}

		// The group key is the non-versioned key, which is how the lookup set was built with
		// makeNonVersionedModuleKey.
		final boolean isFspCompanionComponentOfAnyFSP = lookupAllFspCompanionsNV.contains(entryModuleGroup.getKey());

		// Exclude companions from latest version; they need an FSP match or a
		// previous selection
		if (!isFspCompanionComponentOfAnyFSP) {
			moduleHighestVersion = ModuleUtils.getLatestIModuleVersion(entryModuleGroup.getValue(), entryModuleGroup.getKey());
		}

		// For a companion group moduleHighestVersion stays null, so with no selection, FSP match
		// or companion match the method returns null and the group is left out.
		IModuleDetails moduleToUse = moduleSelected;

		if (moduleToUse == null) {
			if (moduleMatchingFSP != null) {
				moduleToUse = moduleMatchingFSP;
			} else if (moduleMatchingFSPCompanionVersion != null) {
				moduleToUse = moduleMatchingFSPCompanionVersion;
			} else {
				moduleToUse = moduleHighestVersion; // allowed to be null
			}
		}

		if (moduleToUse != null) {
			if (monitor != null) {
				monitor.subTask(CommonModuleUtils.getModuleDefaultsXMLFilename(moduleToUse));
			}
			// The map is empty when there is no project or no project module directory.
			final Map<String, File> projectModules = getProjectModuleFiles(project);

			Document docModuleDescription = getPossibleModuleDescriptionDocument(moduleToUse, projectModules, context);
			Document docConfigurationFragment = getPossibleConfigurationFragmentDocument(moduleToUse, projectModules, context);

			// The selected module has no module description; use the highest
			// version if it has one
			if (docModuleDescription == null && moduleToUse == moduleSelected && moduleHighestVersion != null) {
				final Document docModuleDescriptionHigher = getPossibleModuleDescriptionDocument(moduleHighestVersion, projectModules,
						context);

				if (docModuleDescriptionHigher != null) {
					docModuleDescription = docModuleDescriptionHigher;
					moduleToUse = moduleHighestVersion;

					docConfigurationFragment = getPossibleConfigurationFragmentDocument(moduleToUse, projectModules, context);
				}
			}

			// Key may be null if the document is null
			final IReadOnlyDocumentCache.IDocumentKey docKey = fComponentDocumentCache.put(docModuleDescription);

			if (docKey != null) {
				// With a cache key the component reads its document through the shared cache;
				// otherwise it holds the document directly, and that may be null.
				availableComponent = new AvailableDDSCComponent(moduleToUse.getUniqueComponentKey(), docKey, fComponentDocumentCache);
			} else {
				availableComponent = new AvailableDDSCComponent(moduleToUse.getUniqueComponentKey(), docModuleDescription);
			}

			// Selected list objects require pack name, version and key fields
			availableComponent.setSelected(moduleToUse.getSelected());
			availableComponent.setPackName(moduleToUse.getParentPackName());
			availableComponent.setPackVersion(moduleToUse.getParentPackVersionString());

			if (docConfigurationFragment != null) {
				// The fragment is registered in the shared cache and also handed over directly.
				final IReadOnlyDocumentCache.IDocumentKey configFragKey = fComponentDocumentCache.put(docConfigurationFragment);
				availableComponent.setConfigurationFragment(configFragKey, docConfigurationFragment);
			}
		}

		return availableComponent;
	}

	/**
	 * Finds the module's defaults XML, project directory first. Files inside the project directory
	 * bypass the document cache for both reading and storing, so each call parses them again. Any
	 * exception is logged and gives null.
	 */
	public static final Document getPossibleModuleDescriptionDocument(final IModuleDetails module, final IDDSCProject project,
			final IDeviceFamilyContext context) {
		Document document = null;

		if (module == null) {
			return null;
		}

		try {
			final File xmlFile = getPossibleModuleDescriptionFile(module, project, context,
					CommonModuleUtils.getModuleDefaultsXMLFilename(module));
			if (xmlFile != null && xmlFile.exists()) {
				final boolean isPerProjectFile = project != null && isProjectXmlFile(project, xmlFile);

				if (!isPerProjectFile) {
					document = fComponentDocumentCache.get(xmlFile.toURI());
				}

				if (document == null) {
					document = parseModuleDescriptionFile(xmlFile);

					if (document != null && !isPerProjectFile) {
						// The cache key that put returns is not needed here; storing the document
						// lets later lookups by file URI skip parsing.
						fComponentDocumentCache.put(document);
					}
				}
			}
		} catch (final Exception e) {
			logger.error("Get possible module error", e); //$NON-NLS-1$
		}

		return document;
	}

	/**
	 * Variant that decides whether a file is per-project by checking whether its file name is a
	 * key of the map. A shared file parsed here is returned without being put into the cache.
	 */
	public static final Document getPossibleModuleDescriptionDocument(final IModuleDetails module, final Map<String, File> projectModuleFiles,
			final IDeviceFamilyContext context) {
		Document document = null;

		if (module != null) {
			try {
				final String xmlFileName = CommonModuleUtils.getModuleDefaultsXMLFilename(module);
				final boolean isPerProjectFile = projectModuleFiles.containsKey(xmlFileName);

				if (!isPerProjectFile) {
					// Because the name is absent from the map, the lookup below goes to the
					// family's module descriptions directory.
					final File xmlFile = getPossibleModuleDescriptionFile(module, projectModuleFiles, context,
							CommonModuleUtils.getModuleDefaultsXMLFilename(module));
					if (xmlFile != null && xmlFile.exists()) {
						document = fComponentDocumentCache.get(xmlFile.toURI());

						if (document == null) {
							document = parseModuleDescriptionFile(xmlFile);

							return document;
						}
					}
				} else {
					// Per-project copies are always parsed again and never cached.
					return parseModuleDescriptionFile(projectModuleFiles.get(xmlFileName));
				}
			} catch (final Exception e) {
				logger.error("Get module description error", e); //$NON-NLS-1$
				return document;
			}
		}

		return document;
	}

	/**
	 * Needs both module and project, otherwise returns null. It validates against the
	 * configuration schema and does not add documents it parses to the cache.
	 */
	public static final Document getPossibleConfigurationFragmentDocument(final IModuleDetails module, final IDDSCProject project,
			final IDeviceFamilyContext context) {
		Document document = null;

		if (module != null && project != null) {
			try {
				final File xmlFile = getPossibleModuleDescriptionFile(module, project, context,
						CommonModuleUtils.getConfigurationFragmentXMLFilename(module));
				if (xmlFile != null && xmlFile.exists()) {
					final boolean isPerProjectFile = isProjectXmlFile(project, xmlFile);
					if (!isPerProjectFile) {
						document = fComponentDocumentCache.get(xmlFile.toURI());
					}
					if (document == null) {
						document = parseDocument(xmlFile, CONFIGURATION_SCHEMA_URL);
					}
				}
			} catch (final Exception e) {
				logger.error("Get configuration fragment error", e); //$NON-NLS-1$
			}
		}

		return document;
	}

	public static final Document getPossibleConfigurationFragmentDocument(final IModuleDetails module, final Map<String, File> projectModuleFiles,
			final IDeviceFamilyContext context) {
		File xmlFile;

		if (module != null) {
			try {
				final String xmlFileName = CommonModuleUtils.getConfigurationFragmentXMLFilename(module);
				final boolean isPerProjectFile = projectModuleFiles.containsKey(xmlFileName);

				// Per project files are always parsed, never taken from the cache
				if (isPerProjectFile) {
					xmlFile = projectModuleFiles.get(xmlFileName);
					return parseDocument(xmlFile, CONFIGURATION_SCHEMA_URL);
				}
				// The name is already known to be absent from the map, so this resolves only in
				// the family's module descriptions directory.
				xmlFile = getPossibleModuleDescriptionFile(module, projectModuleFiles, context, xmlFileName);

				if (xmlFile == null || !xmlFile.exists()) {
					// No configuration fragment file for this module
					return null;
				}

				Document document;
				// A cache hit happens only if the document was stored earlier, for example by
				// computeComponentForGroup after it resolved a fragment.
				document = fComponentDocumentCache.get(xmlFile.toURI());
				if (document == null) {
					document = parseDocument(xmlFile, CONFIGURATION_SCHEMA_URL);
				}

				return document;
			} catch (final Exception e) {
				logger.error("Get possible fragment error", e); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Returns the project copy when it exists, otherwise the family copy when it exists, otherwise
	 * null. A null module or an empty name also gives null, and any exception during lookup is
	 * logged and gives null.
	 */
	public static final File getPossibleModuleDescriptionFile(final IModuleDetails module, final IDDSCProject project,
			final IDeviceFamilyContext context,
			final String fileName) {
		File xmlFile = null;

		if (module != null && fileName != null && !fileName.isEmpty()) {

			try {
				// Search per project files first
				if (project != null) {
					xmlFile = new File(CommonProjectUtils.getProjectModuleDescriptionsDirectory(project), fileName);
				}

				if (xmlFile == null || !xmlFile.exists()) {
					// Search FSP module files second
					xmlFile = new File(CommonProjectUtils.getModuleDescriptionsDirectory(context), fileName);
					if (!xmlFile.exists()) {
						xmlFile = null;
					}
				}
			} catch (final Exception e) {
				logger.error("Get module description error", e); //$NON-NLS-1$
				xmlFile = null;
			}
		}

		return xmlFile;
	}

	/**
	 * A hit in the map is returned before the module and name checks and without testing whether
	 * that file still exists; only the family directory path is checked with exists().
	 */
	public static final File getPossibleModuleDescriptionFile(final IModuleDetails module, final Map<String, File> projectModuleFiles,
			final IDeviceFamilyContext context,
			final String fileName) {

		// Search per project files first
		File xmlFile = projectModuleFiles.get(fileName);
		if (xmlFile != null) {
			return xmlFile;
		}

		if (module != null && fileName != null && !fileName.isEmpty()) {
			try {
				// Search FSP module files second
				xmlFile = new File(CommonProjectUtils.getModuleDescriptionsDirectory(context), fileName);
				if (!xmlFile.exists()) {
					xmlFile = null;
				}

			} catch (final Exception e) {
				logger.error("Get module description error", e); //$NON-NLS-1$
				xmlFile = null;
			}
		}

		return xmlFile;
	}

	// Document will always exist or CoreException thrown
	public static Document parseModuleDescription(final File xmlFile) throws CoreException {
		// Uses the module description schema, so a file that parses but does not conform still
		// throws CoreException.
		return parseDocument(xmlFile, MODULE_DESCRIPTION_SCHEMA_URL);
	}

	// Document will always exist or CoreException thrown
	public static Document parseModuleDescription(final URL xmlUrl) throws CoreException {
		return parseDocument(xmlUrl, MODULE_DESCRIPTION_SCHEMA_URL);
	}

	/**
	 * Path.startsWith compares whole name elements, so a sibling directory whose name merely
	 * begins with the same characters does not count as inside the project directory.
	 */
	private static boolean isProjectXmlFile(final IDDSCProject project, final File xmlFile) {
		return xmlFile.toPath().startsWith(CommonProjectUtils.getProjectModuleDescriptionsDirectory(project));
	}

	private static Document parseDocument(final File xmlFile, final String schemaUrl) throws CoreException {
		try {
			// Converting through a URI produces a file: URL that the string-based parse below
			// accepts as a system id.
			return parseDocument(xmlFile.toURI().toURL(), schemaUrl);
		} catch (final MalformedURLException e) {
			// Should never happen
			throw new CoreException(
					Status.error("Error parsing file '" + xmlFile.getPath() + "': " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Builds a namespace-aware DOM with external entities disabled, validates it against the
	 * schema if a schema URL is given, and normalizes it. Every parse or validation failure
	 * becomes a CoreException that carries the URL path.
	 */
	private static Document parseDocument(final URL xmlUrl, final String schemaUrl) throws CoreException {
		Document doc = null;
		try {
			final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps namespace URIs on the DOM nodes, which the W3C schema
			// validator matches against the schema's target namespace.
			docBuilderFactory.setNamespaceAware(true);
			// Do not resolve external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			// With expansion off, entity references stay as EntityReference nodes instead of being
			// replaced by their content.
			docBuilderFactory.setExpandEntityReferences(false);

			final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(xmlUrl.toString());

			// Every caller in this class passes a schema URL; a null one skips validation.
			if (schemaUrl != null) {
				// SCHEMA_CACHE is a concurrent map; concurrent first use may compile a schema twice,
				// and the last compiled schema is kept.
				Schema schema = SCHEMA_CACHE.get(schemaUrl);
				if (schema == null) {
					final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
					// The stream is opened through the URL handler for the scheme, which is
					// platform: for both schemas here, and it is closed by try-with-resources once
					// compilation ends.
					try (InputStream schemaStream = URI.create(schemaUrl).toURL().openConnection().getInputStream()) {
						final StreamSource schemaSource = new StreamSource(schemaStream);
						// The system id lets the schema's relative includes and imports resolve
						// against the schema's own location.
						schemaSource.setSystemId(schemaUrl);
						schema = schemaFactory.newSchema(schemaSource);
					}

					SCHEMA_CACHE.put(schemaUrl, schema);
				}

				// A Schema may be shared between threads, but a Validator may not, so a new
				// Validator is made for every document.
				final Validator validator = schema.newValidator();
				validator.validate(new DOMSource(doc));
			}

			// normalize merges adjacent Text nodes and drops empty ones, so code reading the DOM
			// sees one text node for each run of text.
			if (doc != null && doc.getDocumentElement() != null) {
				// Normalize the XML Structure; It's just too important !!
				doc.getDocumentElement().normalize();
			}
		} catch (final SAXParseException e) {
			// Line and column come from either the parser or the validator, so schema violations
			// are reported at their position in the file.
			throw new CoreException(Status.error(
					"Error parsing file '" + xmlUrl.getPath() + "' at " + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage(), e)); //$NON-NLS-1$
		} catch (final SAXException e) {
			// SAX, parser configuration and I/O failures are all wrapped the same way, keeping the
			// original exception as the cause.
			throw new CoreException(Status.error("Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final ParserConfigurationException e) {
			throw new CoreException(Status.error("Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final IOException e) {
			throw new CoreException(Status.error("Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return doc;
	}

	public static String makeVersionedModuleKey(final String nonVersionedModuleKey, final String version) {
		// Joins the parts with the key element separator; it is the inverse of
		// makeNonVersionedModuleKey for a version that contains no separator.
		return nonVersionedModuleKey + ModuleDetails.getKeyElementSeparator() + version;
	}

	/**
	 * Cuts the key at the last key element separator; with separator S, "aSbS1.0.0" gives "aSb". A
	 * key without the separator returns null.
	 */
	public static String makeNonVersionedModuleKey(final String componentVersionedKey) {
		final String nonVersionedKey = null;

		// search last index
		final int indexVersion = componentVersionedKey.lastIndexOf(ModuleDetails.getKeyElementSeparator());
		if (indexVersion != -1) {
			return componentVersionedKey.substring(0, indexVersion);
		}

		return nonVersionedKey;
	}

	/**
	 * With keepElementSeparatorEndings true the trailing separator is kept, so with separator S,
	 * "aSbS1.0.0" gives "aSbS"; with false it matches the one-argument form.
	 */
	public static String makeNonVersionedModuleKey(final String componentVersionedKey, final boolean keepElementSeparatorEndings) {
		final String nonVersionedKey = null;

		// search last index
		final int indexVersion = componentVersionedKey.lastIndexOf(ModuleDetails.getKeyElementSeparator());
		if (indexVersion != -1) {
			final int endingsLength = keepElementSeparatorEndings ? ModuleDetails.getKeyElementSeparator().length() : 0;
			return componentVersionedKey.substring(0, indexVersion + endingsLength);
		}

		return nonVersionedKey;
	}

	public static String getVersionPartOfModuleKey(final String uniqueModuleKey) {
		String moduleVersion = null;

		// String.split treats the separator as a regular expression and drops trailing empty
		// parts; only a key that splits into exactly six parts yields a version, taken from the
		// sixth part, and any other count gives null.
		final String[] moduleKeyParts = uniqueModuleKey.split(ModuleDetails.getKeyElementSeparator());
		if (moduleKeyParts.length == 6) {
			moduleVersion = moduleKeyParts[5];
		}

		return moduleVersion;
	}

	public static String getClassPartOfModuleKey(final String uniqueModuleKey) {
		String moduleClass = null;

		// The second of exactly six parts is the component class; any other part count gives null.
		final String[] moduleKeyParts = uniqueModuleKey.split(ModuleDetails.getKeyElementSeparator());
		if (moduleKeyParts.length == 6) {
			moduleClass = moduleKeyParts[1];
		}

		return moduleClass;
	}

	public static String getModuleLeafName(final IModuleDetails module) {
		String moduleLeaf = null;

		// Always prefer subgroup as leaf since there are duplicate component class
		// names
		// Some configuration fragments do not exist for specific class but are provided
		// as fragments specific to the group
		// Group -> Subgroup is more specific (child group of parent)
		if (!module.getComponentSubgroup().isEmpty()) {
			// Returns null when subgroup, group and class are all empty; the getters must not
			// return null because isEmpty is called on them.
			moduleLeaf = module.getComponentSubgroup();
		} else if (!module.getComponentGroup().isEmpty()) {
			moduleLeaf = module.getComponentGroup();
		} else if (!module.getComponentClass().isEmpty()) {
			moduleLeaf = module.getComponentClass();
		}

		return moduleLeaf;
	}

	/**
	 * Writes one block per module to standard output, and prints the pack version only when one is
	 * present.
	 */
	public static void DebugDumpModules(final List<ModuleDetails> listModules) {

		System.out.println("Dumping modules..."); //$NON-NLS-1$

		for (final ModuleDetails module : listModules) {
			System.out.println("Module key:  " + module.getUniqueComponentKey()); //$NON-NLS-1$
			System.out.println("Parent pack:  " + module.getParentPackName()); //$NON-NLS-1$
			if (module.getParentPackVersion() != null) {
				System.out.println("Parent pack version:  " + module.getParentPackVersionString()); //$NON-NLS-1$
			}
			System.out.println("Is selected:  " + Boolean.toString(module.getSelected())); //$NON-NLS-1$

			System.out.println("Is template:  " + module.getTemplateComponent()); //$NON-NLS-1$
			System.out.println("---"); //$NON-NLS-1$
		}
	}

	public static void DebugDumpIModules(final List<IModuleDetails> listModules) {

		System.out.println("Dumping modules..."); //$NON-NLS-1$

		for (final IModuleDetails module : listModules) {
			System.out.println("Module key:  " + module.getUniqueComponentKey()); //$NON-NLS-1$
			System.out.println("Parent pack:  " + module.getParentPackName()); //$NON-NLS-1$
			if (module.getParentPackVersion() != null) {
				System.out.println("Parent pack version:  " + module.getParentPackVersionString()); //$NON-NLS-1$
			}
			System.out.println("Is selected:  " + Boolean.toString(module.getSelected())); //$NON-NLS-1$

			System.out.println("Is template:  " + module.getTemplateComponent()); //$NON-NLS-1$
			System.out.println("---"); //$NON-NLS-1$
		}
	}

	/**
	 * Marked synchronized, so concurrent checks are serialized on the class lock. Packs not yet
	 * known (compared case-insensitively with the persisted short names) are treated as new; if
	 * the model has modules from them, the full pack list is saved, the group cache is cleared and
	 * true is returned.
	 */
	public static synchronized boolean checkKnownPacksChanges(final IDeviceFamilyContext context, final ModulesModel model) {
		// Get new list of available packs
		final IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(context);
		final Set<String> availablePacksList = packManager.getPackFilesShortNameList(null);

		final List<EditorKnownPackInfo> knownPacksList = EditorPacksListPersist.load(context);

		// Create delta list from the last known list; remove what packages we
		// already know
		final Set<String> deltaPacksList = new HashSet<String>();
		deltaPacksList.addAll(availablePacksList);

		for (final EditorKnownPackInfo knownPack : knownPacksList) {
			for (final String availablePackFile : availablePacksList) {
				if (availablePackFile.compareToIgnoreCase(knownPack.getPackShortName()) == 0) {
					// Removing from the copy rather than the set being iterated avoids a
					// ConcurrentModificationException.
					deltaPacksList.remove(availablePackFile);
				}
			}
		}

		// Create list of new pack files
		final List<String> listFilteredInPacks = new ArrayList<String>();
		for (final String newPackFile : deltaPacksList) {
			listFilteredInPacks.add(newPackFile);
		}

		// Check to see if we have new modules available or not; if so, that means
		// we have some new pack files
		final List<IModuleDetails> listModulesForXMLExtraction = new ArrayList<IModuleDetails>();
		listModulesForXMLExtraction.addAll(model.getModulesByPack(listFilteredInPacks));

		// A new pack with no modules triggers no save, so it stays outside the known list and is
		// checked again on the next call.
		if (!listModulesForXMLExtraction.isEmpty()) {
			// Save all available packs since we have changes
			saveKnownPacksList(context, packManager.getPackFilesList(null));
			// Cached components were chosen without the new packs' modules, so every group must be
			// worked out again.
			invalidateAllGroupCache();

			return true;
		}

		return false;
	}

	private static void saveKnownPacksList(final IDeviceFamilyContext context, final Set<String> packsList) {
		// Known pack entries keep the full path and derive the short name from its last element.
		final List<EditorKnownPackInfo> listKnownPacks = createKnownPacksList(packsList);

		EditorPacksListPersist.save(context, listKnownPacks);
	}

	// Cache key
	private static final class GroupCacheKey {
		private final String fspFamilyId;
		private final String nonVersionedKey;
		private final String selectedFSPVersion;
		private final String selectedModuleKey;
		private final String projectId;

		GroupCacheKey(final String fspFamilyId,
				final String nonVersionedKey,
				final String selectedFSPVersion,
				final String selectedModuleKey,
				final String projectId) {
			this.fspFamilyId = fspFamilyId;
			this.nonVersionedKey = nonVersionedKey;
			this.selectedFSPVersion = selectedFSPVersion;
			this.selectedModuleKey = selectedModuleKey;
			this.projectId = projectId;
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof GroupCacheKey)) {
				return false;
			}
			final GroupCacheKey other = (GroupCacheKey) o;
			return Objects.equals(fspFamilyId, other.fspFamilyId)
					&& Objects.equals(nonVersionedKey, other.nonVersionedKey)
					&& Objects.equals(selectedFSPVersion, other.selectedFSPVersion)
					&& Objects.equals(selectedModuleKey, other.selectedModuleKey)
					&& Objects.equals(projectId, other.projectId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(fspFamilyId, nonVersionedKey, selectedFSPVersion, selectedModuleKey, projectId);
		}
	}

	public static void invalidateAllGroupCache() {
		fGroupComponentCache.clear();
	}

	public static void invalidateProjectCache(final String projectName) {
		// Entries built without a project use an empty project id, so they are removed only when
		// the empty string is passed or invalidateAllGroupCache runs.
		fGroupComponentCache.keySet().removeIf(key -> key.projectId.equals(projectName));
	}

	/**
	 * Maps each entry name to its File in the project's module defaults directory, including any
	 * subdirectories because listFiles is not filtered; returns an empty map when there is no
	 * project or location, or when listFiles returns null for a missing directory or an I/O error.
	 */
	public static Map<String, File> getProjectModuleFiles(final IDDSCProject project) {
		if (project == null || project.getLocation() == null) {
			return Collections.emptyMap();
		}

		final File[] files = project.getLocation().append(CommonProjectUtils.getProjectModuleDefaultsShortPath()).toFile().listFiles();

		if (files != null) {
			return Arrays.stream(files).collect(Collectors.toMap(File::getName, f -> f));
		}

		return Collections.emptyMap();
	}
}
