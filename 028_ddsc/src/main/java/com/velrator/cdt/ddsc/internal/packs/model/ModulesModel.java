/*
 * Keeps the module catalogue for a device family, keyed by unique component key in insertion
 * order, and tracks which modules are selected and whether that selection needs saving. Modules
 * arrive from packs through addPackModules or from a saved selection through loadFromXML; both
 * register this model as a selection and content listener on each module, run
 * resolveVersionPlaceholders, then tell content listeners which modules arrived. A selection
 * change on a module calls back into selectionChanged, which marks the model dirty and notifies
 * dirty listeners, while saveToXML clears the flag. Filtering and placeholder resolution depend on
 * the evaluator and settings provider given through the two setters.
 */
package com.velrator.cdt.ddsc.internal.packs.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.IConfigurationSettingsProviderCore;
import com.velrator.cdt.ddsc.internal.packs.persist.ModulePersist;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.conditions.IConditionsChangedListener;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleContentChanged;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleSelectionChanged;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesContentChanged;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesProvider;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class ModulesModel implements IModulesProvider, IModuleSelectionChanged, IModuleContentChanged,
    IConditionsChangedListener {

    /**
     * Callback for code that must react to selection edits; within this class modified() is fired
     * only from selectionChanged, not from other dirty flag changes.
     */
    public interface ModuleModelModifiedListener extends EventListener {
        public void modified();
    }

    /**
     * Only read by the FSP version filter, which builds an FSPPackUtils from it to decide whether
     * a module's parent pack is an FSP pack.
     */
    private final IDeviceFamilyContext familyContext; // used to filter modules
                                                      // by device

    private Map<String, ModuleDetails> modulesMap = new LinkedHashMap<String, ModuleDetails>();

    /**
     * A HashSet, so adding the same listener twice still gives one notification per change, and
     * the order listeners are called in is unspecified.
     */
    private HashSet<IModulesContentChanged> contentChangedlisteners = new HashSet<IModulesContentChanged>();

    /**
     * Same set semantics as the content listeners: duplicates collapse and call order is
     * unspecified.
     */
    private HashSet<ModuleModelModifiedListener> dirtyListeners = new HashSet<ModuleModelModifiedListener>();

    /**
     * True once the selection differs from what was last saved; it is only assigned inside
     * setDirty, so the suspension flag is always honoured.
     */
    private boolean isDirty = false;

    /**
     * While true, every setDirty call is ignored; it is raised around bulk merges in
     * addPackModules and loadFromXML so that the merge itself does not mark the model dirty.
     */
    private boolean dirtyUpdatesSuspended = false;

    /**
     * When null, ModulesConditionFilter lets every module through, so condition filtering is
     * effectively off.
     */
    private ConditionsEvaluator conditionsEvaluator = null;

    /**
     * When null, getSelectedSSPVersion returns null and the FSP version filter keeps every module.
     */
    private IConfigurationSettingsProviderCore settingsProvider = null;

    public ModulesModel(IDeviceFamilyContext context) {
        this.familyContext = context;
    }

    /**
     * Moves this model's listener registration from the old evaluator to the new one, so
     * conditionsChanged only arrives from the current evaluator; passing null detaches it and
     * turns condition filtering off.
     */
    public void setConditionsEvaluator(ConditionsEvaluator conditionsEvaluator) {
        if (this.conditionsEvaluator != null) {
            this.conditionsEvaluator.removeConditionsChangedListener(this);
        }
        this.conditionsEvaluator = conditionsEvaluator;
        if (this.conditionsEvaluator != null) {
            this.conditionsEvaluator.addConditionsChangedListener(this);
        }
    }

    /**
     * Source of the "#FSPVersion#" setting used by the version filter and by placeholder
     * resolution.
     */
    public void setConfigurationSettingsProvider(IConfigurationSettingsProviderCore settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    /**
     * Merges a pack's modules into the map, replacing any entry with the same unique key while
     * carrying its selected and template flags onto the new object, so a saved selection or
     * placeholder state survives a pack reload.
     */
    public void addPackModules(List<ModuleDetails> modulesList) {

        // Keeps the flag copying below from marking the model dirty; it is lifted before
        // placeholder resolution, which may then set it.
        dirtyUpdatesSuspended = true;
        for (ModuleDetails module : modulesList) {
            // check if module doesn't already exist in modulesMap and if we
            // perform an update of the existing object
            // so as not to lose any selection info; this also covers
            // preserving the state of placeholder module
            ModuleDetails existingEntry = modulesMap.get(module.getUniqueComponentKey());
            modulesMap.put(module.getUniqueComponentKey(), module);
            if (existingEntry != null) {
                if (existingEntry.getSelected()) {
                    module.setSelected(true);
                }
                if (existingEntry.getTemplateComponent()) {
                    module.setTemplateComponent(true);
                }
            }
            // Each added module reports selection changes to selectionChanged and key changes to
            // componentContentChanged.
            module.addSelectionListener(this);
            module.addContentChangedListener(this);
        }
        dirtyUpdatesSuspended = false;

        // Runs with dirty updates enabled, so swapping a placeholder for a real module marks the
        // model dirty.
        resolveVersionPlaceholders();

        // Listeners receive only the modules passed in here, not the whole map.
        List<IModuleDetails> iModulesList = ModuleUtils.convertModulesListToIModulesList(modulesList);
        notifyContentChanged(iModulesList);
    }

    /**
     * Unknown keys are skipped; listeners are told only when at least one module was actually
     * removed, and receive the removed objects.
     */
    public void removeModules(List<String> removeModuleKeys) {
        if (!removeModuleKeys.isEmpty()) {
            List<IModuleDetails> removedComponents = new ArrayList<IModuleDetails>();
            for (String componentKey : removeModuleKeys) {
                IModuleDetails component = modulesMap.get(componentKey);
                if (component != null) {
                    removedComponents.add(component);
                    modulesMap.remove(componentKey);
                }
            }
            if (!removedComponents.isEmpty()) {
                notifyContentChanged(removedComponents);
            }
        }
    }

    public void addContentChangedListener(IModulesContentChanged listener) {
        contentChangedlisteners.add(listener);
    }

    public void removeContentChangedListener(IModulesContentChanged listener) {
        contentChangedlisteners.remove(listener);
    }

    /**
     * The same callback reports additions, removals and condition changes, so the list alone does
     * not say which of these happened.
     */
    private void notifyContentChanged(List<IModuleDetails> changedModules) {
        for (IModulesContentChanged listener : contentChangedlisteners) {
            listener.contentChanged(changedModules);
        }
    }

    /**
     * Builds a new list in map insertion order; editing it leaves the map unchanged, though the
     * module objects are shared.
     */
    @Override
    public List<IModuleDetails> getAllModules() {
        List<IModuleDetails> modules = new ArrayList<IModuleDetails>();
        for (IModuleDetails module : modulesMap.values()) {
            modules.add(module);
        }
        return modules;
    }

    /**
     * This is the set that saveToXML persists.
     */
    @Override
    public List<IModuleDetails> getSelectedModules() {
        List<IModuleDetails> selecteModules = new ArrayList<IModuleDetails>();
        for (IModuleDetails module : modulesMap.values()) {
            if (module.getSelected()) {
                selecteModules.add(module);
            }
        }
        return selecteModules;
    }

    /**
     * A module is kept only if it passes every enabled filter, conditions first, then FSP version;
     * with both flags false every module is returned.
     */
    public List<IModuleDetails> getFilteredModules(boolean applyConditionsFilter, boolean applySSPVersionFilter) {
        List<IModuleDetails> filteredInModules = new ArrayList<IModuleDetails>();
        for (IModuleDetails module : modulesMap.values()) {
            if (applyConditionsFilter) {
                // Besides testing, this may evaluate and store the module's condition in the
                // evaluator when it has not been evaluated yet.
                if (!ModulesConditionFilter.isFilteredIn(module, getConditionsEvaluator())) {
                    continue; // module removed
                              // from the
                              // filtered list
                }
            }
            if (applySSPVersionFilter) {
                // The version setting is read again for each module; a null setting lets the
                // module through.
                if (!ModulesFPPVersionFilter.isFilteredIn(familyContext, module, getSelectedSSPVersion())) {
                    continue; // module
                              // removed
                              // from the
                              // filtered
                              // list
                }
            }
            // earlier exclude code above ensures that the module being added
            // here passes the filter
            filteredInModules.add(module);
        }
        return filteredInModules;
    }

    /**
     * Same as the two-flag overload, plus dropping modules whose placeholder flag is set when
     * includePlaceholderModules is false; loadFromXML sets that flag on selections whose key was
     * not yet in the map.
     */
    public List<IModuleDetails> getFilteredModules(boolean applyConditionsFilter, boolean applySSPVersionFilter,
        boolean includePlaceholderModules) {
        List<IModuleDetails> filteredInModules = new ArrayList<IModuleDetails>();
        for (IModuleDetails module : modulesMap.values()) {
            if (applyConditionsFilter) {
                if (!ModulesConditionFilter.isFilteredIn(module, getConditionsEvaluator())) {
                    continue; // module removed
                              // from the
                              // filtered list
                }
            }
            if (applySSPVersionFilter) {
                if (!ModulesFPPVersionFilter.isFilteredIn(familyContext, module, getSelectedSSPVersion())) {
                    continue; // module
                              // removed
                              // from the
                              // filtered
                              // list
                }
            }
            if (!includePlaceholderModules) {
                if (module.getPlaceholder()) {
                    continue;
                }
            }
            // earlier exclude code above ensures that the module being added
            // here passes the filter
            filteredInModules.add(module);
        }
        return filteredInModules;
    }

    /**
     * Matches pack names ignoring case; an empty name list gives an empty result, and a name given
     * twice adds each of its modules twice because every name is checked per module.
     */
    public List<IModuleDetails> getModulesByPack(List<String> packShortNames) {
        List<IModuleDetails> packModules = new ArrayList<IModuleDetails>();
        if (!packShortNames.isEmpty()) {
            for (IModuleDetails module : modulesMap.values()) {
                for (String packShortName : packShortNames) {
                    if (module.getParentPackName().equalsIgnoreCase(packShortName)) {
                        packModules.add(module);
                    }
                }
            }
            return packModules;
        }
        return packModules;
    }

    /**
     * Drops modules that are both unselected and from an unavailable pack; selected ones stay so a
     * saved choice is not lost while its pack is missing.
     */
    public void removeDeselectedComponentsWherePackUnavailable() {
        List<IModuleDetails> removedComponents = new ArrayList<IModuleDetails>();
        Iterator<Map.Entry<String, ModuleDetails>> iterator = modulesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            IModuleDetails component = modulesMap.get(iterator.next().getKey());

            if ((!component.getSelected() && !component.getParentPackAvailable())) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                iterator.remove();
                removedComponents.add(component);
            }
        }
        if (!removedComponents.isEmpty()) {
            notifyContentChanged(removedComponents);
        }
    }

    /**
     * Returns null for an unknown key.
     */
    public IModuleDetails findModule(String unqiueComponentKey) {
        if (modulesMap.containsKey(unqiueComponentKey)) {
            return modulesMap.get(unqiueComponentKey);
        }
        return null;
    }

    /**
     * Keys with no module are silently ignored.
     */
    public void selectComponents(List<String> uniqueComponentKeys) {
        for (String key : uniqueComponentKeys) {
            setSelected(key, true);
        }
    }

    /**
     * An unknown key is a no-op.
     */
    public void setSelected(String uniqueComponentKey, boolean selected) {
        IModuleDetails details = findModule(uniqueComponentKey);
        if (details != null) {
            details.setSelected(selected);
        }
    }

    /**
     * Writes only the selected modules; if dirty updates are suspended at the time, the flag reset
     * is ignored.
     */
    public void saveToXML(Document document) {
        ModulePersist.save(document, getSelectedModules());
        // must reset the dirty flag once we save otherwise config will always
        // be resaved after a change
        setDirty(false);
    }

    /**
     * Applies a saved selection: keys already in the map are selected and marked as coming from an
     * available pack, and unknown keys are stored as selected placeholders with an unavailable
     * pack, for resolveVersionPlaceholders to swap for real modules.
     */
    public void loadFromXML(Document document) {
        dirtyUpdatesSuspended = true;
        List<ModuleDetails> loadedModuleSelections = ModulePersist.load(document);
        // With nothing loaded only the suspension is lifted; no placeholders are resolved and no
        // listeners are told.
        if (!loadedModuleSelections.isEmpty()) {
            for (ModuleDetails moduleSelection : loadedModuleSelections) {
                if (modulesMap.containsKey(moduleSelection.getUniqueComponentKey())) { // check
                                                                                       // if
                                                                                       // module
                                                                                       // exists
                                                                                       // in
                                                                                       // the
                                                                                       // modulesMap
                    modulesMap.get(moduleSelection.getUniqueComponentKey()).setSelected(true);
                    // A module named in the saved file is treated as available even if
                    // removeDeselectedComponentsWherePackUnavailable would otherwise consider its
                    // pack missing.
                    modulesMap.get(moduleSelection.getUniqueComponentKey()).setParentPackAvailable(true);
                    modulesMap.get(moduleSelection.getUniqueComponentKey())
                        .setTemplateComponent(moduleSelection.getTemplateComponent());
                }
                else {
                    // The loaded object itself becomes the map entry, keeping the template flag it
                    // was loaded with.
                    modulesMap.put(moduleSelection.getUniqueComponentKey(), moduleSelection);
                    moduleSelection.setSelected(true);
                    moduleSelection.setParentPackAvailable(false);
                    moduleSelection.setPlaceholder(true);
                    moduleSelection.addSelectionListener(this);
                }
                moduleSelection.addSelectionListener(this);
                moduleSelection.addContentChangedListener(this);
            }

            // Lifted before resolving so that replacing a placeholder marks the model dirty.
            dirtyUpdatesSuspended = false;
            resolveVersionPlaceholders();

            // Listeners get the loaded objects; for keys already present these are not the objects
            // held in the map.
            List<IModuleDetails> iModulesList = ModuleUtils.convertModulesListToIModulesList(loadedModuleSelections);
            notifyContentChanged(iModulesList);
        }
        else {
            dirtyUpdatesSuspended = false;
        }
    }

    /**
     * Replaces each module whose component version is null with a real module sharing its
     * non-versioned key. A first pass searches filtered modules for one matching the selected FSP
     * version, else a compatible one; leftovers then search the whole map for a matching version,
     * else the latest. A replaced placeholder leaves the map, its selection is copied onto the
     * chosen module, and the model is marked dirty.
     */
    private void resolveVersionPlaceholders() {
        List<ModuleDetails> placeholderModules = new ArrayList<ModuleDetails>();
        List<ModuleDetails> placeholderModulesRemaining;

        for (Map.Entry<String, ModuleDetails> existingModuleEntry : modulesMap.entrySet()) {
            ModuleDetails module = existingModuleEntry.getValue();
            // A null version is what marks a placeholder here, independent of the module's
            // placeholder flag.
            if (module.getComponentVersion() == null) {
                placeholderModules.add(module);
            }
        }

        placeholderModulesRemaining = new ArrayList<>();
        placeholderModulesRemaining.addAll(placeholderModules);

        // Parsed once and shared by both passes.
        SemVersion semVersionSSP = SemVersion.getValidatedVersion(getSelectedSSPVersion());
        if (!placeholderModules.isEmpty()) {

            // Groups the filtered modules by non-versioned key so each placeholder looks up only
            // its own candidates.
            List<IModuleDetails> filteredModules = this.getFilteredModules(true, true);
            Map<String, List<IModuleDetails>> mapGroupedFilteredModules = ModuleUtils
                .convertModulesListToUnkeyedModulesMap(filteredModules);

            // use filtered modules to resolve placeholders
            for (ModuleDetails placeholderModule : placeholderModules) {
                String nvKey = placeholderModule.getNonVersionedComponentKey();
                if (mapGroupedFilteredModules.containsKey(placeholderModule.getNonVersionedComponentKey())) {
                    List<IModuleDetails> listMatchingNames = mapGroupedFilteredModules.get(nvKey);
                    IModuleDetails nearestModuleVersion = ModuleUtils.getMatchingIModuleVersion(listMatchingNames,
                        nvKey, semVersionSSP);
                    // if there are no matching modules to the current selected
                    // ssp version, can we find a compatible module?
                    if (nearestModuleVersion == null) {
                        nearestModuleVersion = ModuleUtils.getCompatibleIModuleVersion(listMatchingNames, nvKey,
                            semVersionSSP);
                    }
                    // With no match in either search the placeholder stays in the map for the
                    // second pass.
                    if (nearestModuleVersion != null) {
                        // replace placeholder module with a real one
                        modulesMap.remove(placeholderModule.getUniqueComponentKey());
                        // we ensure that we preserve any selected state
                        if (placeholderModule.getSelected()) {
                            // The chosen module takes over the selection; its own other state is
                            // left untouched.
                            nearestModuleVersion.setSelected(true);
                        }
                        // make dirty
                        placeholderModulesRemaining.remove(placeholderModule);
                        setDirty(true);
                    }
                }
            }

            // The second pass uses the unfiltered map, so a module hidden by conditions or FSP
            // version can still replace a placeholder; the grouping is built after the first pass
            // removals.
            if (!placeholderModulesRemaining.isEmpty()) {
                // for remaining modules use the full set as they may not be
                // filtered in yet

                Map<String, List<ModuleDetails>> mapGroupedModules = ModuleUtils
                    .convertKeyedModulesMapToUnkeyedModulesMap(modulesMap);

                for (ModuleDetails placeholderModule : placeholderModulesRemaining) {
                    String nvKey = placeholderModule.getNonVersionedComponentKey();
                    if (mapGroupedModules.containsKey(placeholderModule.getNonVersionedComponentKey())) {
                        List<ModuleDetails> listMatchingNames = mapGroupedModules.get(nvKey);
                        IModuleDetails nearestModuleVersion = ModuleUtils.getMatchingModuleVersion(listMatchingNames,
                            nvKey, semVersionSSP);
                        // if no matching modules to the current selected ssp
                        // version, just load in the latest one
                        if (nearestModuleVersion == null) {
                            // Fallback ignores the FSP version entirely and takes the newest
                            // candidate.
                            nearestModuleVersion = ModuleUtils.getLatestModuleVersion(listMatchingNames, nvKey);
                        }
                        // Placeholders with no candidate at all stay in the map, selected.
                        if (nearestModuleVersion != null) {
                            // replace placeholder module with a real one
                            modulesMap.remove(placeholderModule.getUniqueComponentKey());
                            // we ensure that we preserve any selected state
                            if (placeholderModule.getSelected()) {
                                nearestModuleVersion.setSelected(true);
                            }
                            // make dirty
                            setDirty(true);
                        }
                    }
                }
            }
        }
    }

    public boolean getDirty() {
        return isDirty;
    }

    /**
     * While suspended the call is dropped, not deferred, so a true set during a bulk merge is
     * lost.
     */
    public void setDirty(boolean dirty) {
        if (!dirtyUpdatesSuspended) {
            isDirty = dirty;
        }
    }

    /**
     * Dirty listeners are notified even while dirty updates are suspended, since only setDirty
     * checks that flag.
     */
    @Override
    public void selectionChanged() {
        setDirty(true);
        notifyDirtyListeners();
    }

    /**
     * New condition results can change which modules filter in, so every module is reported as
     * changed; the dirty flag is left alone.
     */
    @Override
    public void conditionsChanged() {
        List<ModuleDetails> listAllModules = new ArrayList<ModuleDetails>(modulesMap.values());
        List<IModuleDetails> iModulesList = ModuleUtils.convertModulesListToIModulesList(listAllModules);
        notifyContentChanged(iModulesList);
    }

    /**
     * Re-keys a module's map entry when its unique key changes; the entry moves to the end of
     * iteration order because the map appends new keys, and an existing entry under the new key is
     * overwritten.
     */
    @Override
    public void componentContentChanged(String uniqueComponentKey, String uniqueComponentKeyPrevious) {
        if (!uniqueComponentKey.equals(uniqueComponentKeyPrevious)) { // only
            // continue
            // if the
            // unique
            // key
            // has
            // changed
            if (modulesMap.containsKey(uniqueComponentKeyPrevious)) { // check if
                                                                      // the
                                                                      // old id
                                                                      // exists
                                                                      // in the
                                                                      // internal
                                                                      // map
                ModuleDetails module = modulesMap.remove(uniqueComponentKeyPrevious);
                modulesMap.put(uniqueComponentKey, module);
            }
        }
    }

    public void addDirtyListener(ModuleModelModifiedListener listener) {
        dirtyListeners.add(listener);
    }

    public void removeDirtyListener(ModuleModelModifiedListener listener) {
        dirtyListeners.remove(listener);
    }

    /**
     * Protected so subclasses can fire it outside selectionChanged.
     */
    protected void notifyDirtyListeners() {
        for (ModuleModelModifiedListener listener : dirtyListeners) {
            listener.modified();
        }
    }

    /**
     * Returns null when no settings provider is set, which turns the FSP version filter off.
     */
    protected String getSelectedSSPVersion() {
        String selectedSSPVersion = null;
        if (settingsProvider != null) {
            selectedSSPVersion = settingsProvider.getSettingString("#FSPVersion#");
        }
        return selectedSSPVersion;
    }

    protected ConditionsEvaluator getConditionsEvaluator() {
        return this.conditionsEvaluator;
    }

    /**
     * Returns the live map, so changes made through it bypass listeners and the dirty flag.
     */
    protected Map<String, ModuleDetails> getModulesMap() {
        return modulesMap;
    }
}
