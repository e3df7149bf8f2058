/*
 * Builds the boards and RTOS choices offered for a new project for one device family and a
 * selected version, by parsing the module description files that the pack utilities list. The
 * constructor reads the map of description paths to module details once. getOptions skips modules
 * from FSP packs whose major.minor version differs from the selection, parses each remaining file,
 * and merges boards and RTOS entries into insertion-ordered maps. Results go into a static cache
 * keyed by family id and version that every instance shares, so a repeated request returns the
 * same object without reading files again.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.packs.utils.PackUtils;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;

public class ProjectRtosAndBoardOptionProvider {

    /**
     * Keyed by family id and selected version joined with '|', for example a family id F and
     * version 5.1.0 give "F|5.1.0"; getOptions only adds entries, so a cached result is returned
     * for that pair from then on.
     */
    private static final Map<String, BoardAndRtostOptions> fOptionsCache = new HashMap<>();

    /**
     * Result of one getOptions call; when no module offered a board, boardsList is the single
     * "_none" placeholder and isBspAvailable is false.
     */
    public static class BoardAndRtostOptions {
        public final List<BspBoard> boardsList;
        public final List<RtosOption> rtosOptionList;
        /**
         * Keys are board ids lower-cased with Locale.ENGLISH; values are the component keys chosen
         * by keepHighestVersion.
         */
        public final Map<String, String> mapBoardIdToComponentKey;
        public final boolean isBspAvailable;

        public BoardAndRtostOptions(List<BspBoard> boardsList, List<RtosOption> rtosOptionList,
                Map<String, String> mapBoardIdToComponentKey, boolean isBspAvailable)
        {
            this.boardsList = boardsList;
            this.rtosOptionList = rtosOptionList;
            this.mapBoardIdToComponentKey = mapBoardIdToComponentKey;
            this.isBspAvailable = isBspAvailable;
        }
    }

    /**
     * One RTOS choice tied to the component key of the module that declared it.
     */
    public static class RtosOption {
        public final SwpRtos swpRtos;
        public final boolean isFspCompanionRtos;
        public final String componentKey;
        public final String componentVersion;

        public RtosOption(SwpRtos swpRtos, String componentKey, boolean isFspRtos)
        {
            this.swpRtos = swpRtos;
            this.isFspCompanionRtos = isFspRtos;
            this.componentKey = componentKey;
            // The version is cut out of the component key, so it always matches the module that
            // produced this option.
            this.componentVersion = ModuleUtils.getVersionPartOfModuleKey(componentKey);
        }

        public String getId()
        {
            // Adding the version keeps the same RTOS from two module versions apart, for example
            // id X with versions 5.0.0 and 5.1.0 gives "X|5.0.0" and "X|5.1.0".
            return swpRtos.getId() + "|" + componentVersion;
        }

        public String getDisplay() {
            // The "_none" entry is shown without a version suffix; any other gets one, for example
            // display X with version 1.2.0 becomes "X (v1.2.0)".
            if (!swpRtos.getId().equals("_none")) {
                return swpRtos.getDisplay() + " (v" + componentVersion + ")";                              //$NON-NLS-1$ //$NON-NLS-2$
            }
            // else
            return swpRtos.getDisplay();
        }

        public String getVersion()
        {
            return componentVersion;
        }

        public String getNonVersionedDisplay() {
            return swpRtos.getDisplay();
        }

        /**
         * Uses the same three fields as equals; componentKey is left out, so options differing
         * only in their key count as equal. 1231 and 1237 are the values Boolean.hashCode gives
         * for true and false.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + (componentVersion == null ? 0 : componentVersion.hashCode());
            result = prime * result + (isFspCompanionRtos ? 1231 : 1237);
            result = prime * result + (swpRtos == null ? 0 : swpRtos.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RtosOption other = (RtosOption)obj;
            if (componentVersion == null) {
                if (other.componentVersion != null)
                    return false;
            } else if (!componentVersion.equals(other.componentVersion))
                return false;
            if (isFspCompanionRtos != other.isFspCompanionRtos)
                return false;
            if (swpRtos == null) {
                if (other.swpRtos != null)
                    return false;
            } else if (!swpRtos.equals(other.swpRtos))
                return false;
            return true;
        }
    }


    /**
     * Maps each module description file path to its module details; when it is null getOptions
     * returns EMPTY_OPTIONS.
     */
    private final Map<String, IModuleDetails> fXmlFileCache;
    private final IDeviceFamilyContext deviceFamilyContext;



    private static final String NO_BSP_MODULE_ENTRY = Messages.ProjectRtosAndBoardOptionProvider_NoBspModule;
    /**
     * Placeholder board list with id "_none" and the localized "no BSP" label, used whenever no
     * module offers a board.
     */
    private static final List<BspBoard> NO_BOARD_LIST = Collections
        .singletonList(new BspBoard("_none", NO_BSP_MODULE_ENTRY, null, null, null)); //$NON-NLS-1$

    public static final BoardAndRtostOptions EMPTY_OPTIONS = new BoardAndRtostOptions(NO_BOARD_LIST,
                                                                                      Collections.emptyList(),
                                                                                      Collections.emptyMap(),
                                                                                      false);



    public ProjectRtosAndBoardOptionProvider(IDeviceFamilyContext context) {
        this.deviceFamilyContext = context;
        PackUtils packUtils = new PackUtils(context);
        // Read once per instance and reused by getOptions for every version asked for.
        fXmlFileCache = packUtils.getModuleDescriptionPaths(null, true);
    }

    public BoardAndRtostOptions getOptions(SemVersion selectedVersion)
    {
        // Missing pack data or no version gives the placeholder result, which is not cached.
        if (fXmlFileCache == null || selectedVersion == null) {
            return EMPTY_OPTIONS;
        }

        // The cache is checked before any file is parsed, so the work below runs once per family
        // and version.
        String cacheKey = deviceFamilyContext.getFamilyId() + "|" + selectedVersion.toString(); //$NON-NLS-1$
        BoardAndRtostOptions cached = fOptionsCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        FSPPackUtils fspPackUtils = new FSPPackUtils(deviceFamilyContext);

        Map<String, BspBoard> boards = new LinkedHashMap<>();
        Map<String, RtosOption> rtoses = new LinkedHashMap<>();
        Map<String, String> mapBoardIdToComponentKey = new HashMap<>();

        // Every companion list across versions is flattened into non-versioned keys, and the
        // selected version's list maps each non-versioned key to its full versioned key;
        // processRtoses uses both to offer a known companion module only in the version that
        // belongs to the selection.
        Map<String, Set<String>> mapAllFspCompanionsLists = fspPackUtils.getAllFSPCompanionComponentsList();
        Set<String> selectedFspCompanionsList = fspPackUtils.getFSPCompanionComponentsList(selectedVersion.toString());
        Set<String> lookupAllFspCompanionsNV = new HashSet<>();
        mapAllFspCompanionsLists.values().forEach(fspCompanionIds -> fspCompanionIds.stream()
            .forEach(fspCompanionId -> lookupAllFspCompanionsNV.add(ModuleUtils.makeNonVersionedModuleKey(fspCompanionId))));

        Map<String, String> lookupSelectedFspCompanions = new HashMap<>();
        selectedFspCompanionsList.stream().forEach(fspCompanionId -> lookupSelectedFspCompanions
            .put(ModuleUtils.makeNonVersionedModuleKey(fspCompanionId), fspCompanionId));

        // Parsing module files
        for (Map.Entry<String, IModuleDetails> kvpXmlFilePath : fXmlFileCache.entrySet()) {
            String xmlFilePath = kvpXmlFilePath.getKey();
            IModuleDetails module = kvpXmlFilePath.getValue();
            // The pack version decides compatibility only for FSP packs; modules from other packs
            // are always parsed.
            String packFSPVersion = CommonPackUtils.getPackVersionPart(module.getParentPackName());
            boolean isFspPack = fspPackUtils.isFSPPack(module.getParentPackName());
            // Only major and minor must match, so a selection of 5.1.0 accepts a pack at 5.1.2 but
            // skips one at 5.2.0.
            if (isFspPack && !isFSPBugfixCompatible(selectedVersion, packFSPVersion)) {
                continue;
            }

            // Fresh lists for each file, filled from the parsed document by
            // getAvailableProjectOptions.
            List<BspBoard> availableBoards = new ArrayList<>();
            List<SwpRtos> availableRtos = new ArrayList<>();
            try {
                Document doc = ModuleUtils.parseModuleDescription(new File(xmlFilePath));

                ConfigurationUtils.getAvailableProjectOptions(doc, availableBoards, availableRtos, selectedVersion);
                processBoards(availableBoards, selectedVersion, module, mapBoardIdToComponentKey, boards);
                processRtoses(availableRtos, selectedVersion, module, rtoses, lookupSelectedFspCompanions, lookupAllFspCompanionsNV);
            }
            catch (CoreException e) {
                BundleUtils.logException("Could not process module file", e); //$NON-NLS-1$
            }
        }


        // Boards keyed by id, so a later module with the same id replaces the board object while
        // the LinkedHashMap keeps the position of its first insertion. An empty result is cached
        // too.
        BoardAndRtostOptions result = new BoardAndRtostOptions(boards.isEmpty() ? NO_BOARD_LIST : new ArrayList<>(boards.values()),
                                                               new ArrayList<>(rtoses.values()),
                                                               mapBoardIdToComponentKey,
                                                               !boards.isEmpty());

        fOptionsCache.put(cacheKey, result);
        return result;
    }

    /**
     * Patch versions are ignored; only major and minor are compared.
     */
    private static boolean isFSPBugfixCompatible(SemVersion selectedVersion, String packVersion)
    {
        return SemVersion.isMajorMinorVersionEqual(selectedVersion,
                                                   SemVersion.getValidatedVersion(packVersion));
    }

    private static void processBoards(List<BspBoard> availableBoards, SemVersion selectedVersion, IModuleDetails module,
            Map<String, String> mapIdToComponentKey, Map<String, BspBoard> collatedBoards)
    {
        // Board objects are deduplicated by their exact id, while the component-key map uses the
        // lower-cased id, so ids differing only in case give separate boards but share one key
        // entry.
        Map<String, BspBoard> boards = new LinkedHashMap<>();
        for (BspBoard board : availableBoards) {
            boards.put(board.getId(), board);
            keepHighestVersion(selectedVersion, board.getId().toLowerCase(Locale.ENGLISH), module.getUniqueComponentKey(), mapIdToComponentKey);
        }
        collatedBoards.putAll(boards);
    }

    private static void processRtoses(List<SwpRtos> availableRtoses, SemVersion selectedVersion,
            IModuleDetails module, Map<String, RtosOption> collatedRtoses, Map<String, String> selectedFspCompanionsMap,
            Set<String> allFspCompanionsListNonVersioned)
    {
        // Every option from this module is stored under the same component key, so each module
        // contributes at most one RTOS option, the last one kept by the loop.
        String componentKey = module.getUniqueComponentKey();
        Map<String, RtosOption> rtoses = new LinkedHashMap<>();
        for (SwpRtos rtos : availableRtoses) {
            if (!rtos.getId().equals("_none")) { //$NON-NLS-1$
                // A known FSP companion module is only offered when it is the companion of the selected version,
                // any other module is offered as is
                if (allFspCompanionsListNonVersioned.contains(module.getNonVersionedComponentKey())) {
                    // The companion is kept only when the selected version's list holds exactly
                    // this versioned component key; any other version of a known companion is
                    // dropped.
                    String nvCompanionKey = module.getNonVersionedComponentKey();
                    if (      selectedFspCompanionsMap.containsKey(nvCompanionKey)
                        && selectedFspCompanionsMap.get(nvCompanionKey).equals(componentKey))
                    {
                        // no version check needed
                        rtoses.put(componentKey, new RtosOption(rtos, componentKey, true));
                    }
                }
                else {
                    // Modules in no companion list are offered with the flag false and without a
                    // version check.
                    rtoses.put(componentKey, new RtosOption(rtos, componentKey, false));
                }

            }
            // This is "None" entry so compare versions to decide its addition
            else if (SemVersion.isVersionEqual(selectedVersion, module.getComponentVersion(), true)) {
                // The "_none" entry is kept only from a module whose component version equals the
                // selected version.
                rtoses.put(componentKey, new RtosOption(rtos, componentKey, true));
            }
        }
        collatedRtoses.putAll(rtoses);
    }

    /**
     * Records a component key for an element id when none is stored yet, when its version equals
     * the selection, or when it is at least as high as the stored one and the stored one is not
     * the selection. With selection 5.1.0, keys at 5.0.0, 5.2.0, 5.1.0 and 6.0.0 in that order
     * store 5.0.0, then 5.2.0 as higher, then 5.1.0 as the selection, and 6.0.0 is refused because
     * 5.1.0 is the selection. The && groups tighter than ||, which gives the last condition.
     */
    private static void keepHighestVersion(SemVersion selectedVersion, String elementId, String componentKey,
            Map<String, String> mapIdToComponentKey)
    {
        String previousKey = mapIdToComponentKey.get(elementId);
        SemVersion componentKeyVersion = SemVersion.getValidatedVersion(ModuleUtils.getVersionPartOfModuleKey(componentKey));
        SemVersion previousKeyVersion = previousKey != null ? SemVersion.getValidatedVersion(ModuleUtils.getVersionPartOfModuleKey(previousKey)) : null;

        if (previousKeyVersion == null
            || SemVersion.isVersionEqual(componentKeyVersion, selectedVersion) // the entry for current version: overwrite
            || SemVersion.isVersionEqualOrHigher(componentKeyVersion, previousKeyVersion)// put the highest version
                && !SemVersion.isVersionEqual(previousKeyVersion, selectedVersion))      // as long as the previous highest was not the selected version
        {
            mapIdToComponentKey.put(elementId, componentKey);
        }
    }

}
