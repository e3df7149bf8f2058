package com.velrator.cdt.ddsc.internal.packs.io;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Moves the selected components of a model to a new FSP version, choosing for each the matching,
 * migrated or highest compatible module, and reports companion mismatches through the subclass
 * message hooks.
 */
public abstract class AbstractFSPComponentVersionResolver {

	private static final String WARNING_MESSAGE_EXISTING_COMPANION_NOT_REQUIRED = com.velrator.cdt.ddsc.internal.packs.utils.Messages.FSPVersionResolver_ExistingCompanionNotRequired;
	private static final String WARNING_MESSAGE_REQUIRED_COMPANION_NOT_SELECTED = com.velrator.cdt.ddsc.internal.packs.utils.Messages.FSPVersionResolver_RequiredCompanionNotSelected;
	private ModulesModel model = null;
	private IDeviceFamilyContext familyContext = null;
	private FSPPackUtils fspPackUtils = null;
	private FSPComponentMigrationAssistant migrationHelper = null;
	private boolean migrationRequired = false;

	protected AbstractFSPComponentVersionResolver(ModulesModel model, IDeviceFamilyContext familyContext) {
		this.model = model;
		this.familyContext = familyContext;
		this.fspPackUtils = new FSPPackUtils(this.familyContext);
		this.migrationHelper = null;
		this.migrationRequired = false;
	}

	/**
	 * Returns true when any selection changed; every selected FSP-pack component counts as a
	 * change even if it ends up re-selected unchanged.
	 */
	public boolean processFSPVersionChange(String newFSPVersion) {
		return doUpdateSelectionsForFSPVersion(newFSPVersion);
	}

	/**
	 * Determine if we have any components during a FSP version change that will
	 * need migration.
	 * 
	 * @param newFSPVersion
	 * @return TRUE if we do have migrations to process.
	 */
	public boolean isComponentMigrationsRequired(String newFSPVersion) {
		// Without a family context or target version nothing can be looked up, so no migration is
		// reported and migrationRequired keeps its previous value.
		if ( (familyContext==null) || (newFSPVersion==null) ) return false;
		this.migrationHelper = new FSPComponentMigrationAssistant(this.familyContext, newFSPVersion);
		// Any substitution data for the target version is enough to answer true, without checking
		// the current selections; migrationRequired is set to true on this path.
		if (this.migrationHelper.hasMigrationSubstiutionData()) {
			this.migrationRequired = true;
			return true; // Shortcut!
		}
		this.migrationRequired = false;
		
		List<IModuleDetails> prevSelectedModules = this.getSelectedModules(); // existing selections
		List<IModuleDetails> listAvailableModules = null;
		if (model != null) { // model may be null
			// simply find the list of selections that don't have a matching FSP version
			listAvailableModules = this.model.getFilteredModules(true, true, false); // filtered selectable list
			Map<String, IModuleDetails> mapAvailableModules = ModuleUtils.convertModulesListToModulesMap(listAvailableModules);
			Set<String> companionsList = this.fspPackUtils.getFSPCompanionComponentsList(newFSPVersion); // dest. version
			Map<String, String> lookupNewFSPCompanions = new HashMap<String, String>();
			for (String destCompanionId : companionsList) {
				lookupNewFSPCompanions.put(ModuleUtils.makeNonVersionedModuleKey(destCompanionId), destCompanionId);
			}
			List<IModuleDetails> selectedFspModules = new ArrayList<IModuleDetails>();
			List<IModuleDetails> selectedFspCompanionModules = new ArrayList<IModuleDetails>();
			List<IModuleDetails> selectedThirdPartyModules = new ArrayList<IModuleDetails>();
			// filter previous selections (previous version)
			for (IModuleDetails modulePrev : prevSelectedModules) {
				// Classification order matters: a module counts as FSP first, then companion, and
				// anything else is treated as third party and only kept while still available.
				if ( (this.fspPackUtils.isFSPPack(modulePrev.getParentPackName())) || (this.isLegacyDDSCFSPComponent(modulePrev, mapAvailableModules, newFSPVersion))) {
					selectedFspModules.add(modulePrev);
				} else if ((this.fspPackUtils.isFSPCompanionPack(modulePrev.getParentPackName())) || isLegacyDDSCFSPCompanionComponent(modulePrev, lookupNewFSPCompanions)) {
					selectedFspCompanionModules.add(modulePrev);
				} else {
					selectedThirdPartyModules.add(modulePrev);
				}
			}
			// We don't care if related third-party packs have alternatives? Auto process if needed?
			// We don't care if related companions have alternatives? Auto process if needed?
			for (IModuleDetails moduleCurrent : selectedFspModules) {
				String nonVersionedKey = moduleCurrent.getNonVersionedComponentKey();
				String fspVersionedKey = ModuleUtils.makeVersionedModuleKey(nonVersionedKey, newFSPVersion);
				// A module already available at the new version needs no migration, only a version
				// switch.
				if (mapAvailableModules.containsKey(fspVersionedKey)) continue;
				String migratedComponentKey = this.migrationHelper.getMigratedComponentKey(moduleCurrent.getUniqueComponentKey(), moduleCurrent.getParentPackVersion().toString());
				if ( (migratedComponentKey != null) && (mapAvailableModules.containsKey(migratedComponentKey)) ) {
					this.migrationRequired = true;
					break; // Make fast
				}
			}
			// Companions are only checked when no FSP component already forced a migration.
			if (!this.migrationRequired) {
				Map<String, String> lookupDestFSPCompanionsLocal = new HashMap<String, String>(lookupNewFSPCompanions);
				for (IModuleDetails selectedCompanionComponent : selectedFspCompanionModules) {
					String nonVersionedComponentKey = selectedCompanionComponent.getNonVersionedComponentKey();
					if (lookupDestFSPCompanionsLocal.get(nonVersionedComponentKey) == null) {
						String migratedComponentKey = this.migrationHelper.getMigratedComponentKey(selectedCompanionComponent.getUniqueComponentKey(), null);
						if ( (migratedComponentKey != null) && (mapAvailableModules.containsKey(migratedComponentKey)) ) {
							this.migrationRequired = true;
							break; // Make fast
						}
					}
				}
			}
		}
		return this.migrationRequired;
	}
	
	/**
	 * Return if a migration has been found to be required.
	 * 
	 * @return TRUE if we need to auto-convert prior selections that were for an older FSP version.
	 */
	public boolean getComponentMigrationsResult() {
		return this.migrationRequired;
	}

	private boolean doUpdateSelectionsForFSPVersion(String newFSPVersion) {
		boolean modified = false;

		// The assistant is rebuilt for the target version so migrated keys are resolved against
		// it, not a version from an earlier check.
		this.migrationHelper = new FSPComponentMigrationAssistant(this.familyContext, newFSPVersion);
		List<IModuleDetails> prevSelectedModules = this.getSelectedModules(); // existing selections
		List<IModuleDetails> listAvailableModules = null;
		if (model != null) { // model may be null
			listAvailableModules = this.model.getFilteredModules(true, true, false); // filtered selectable list
			Map<String, IModuleDetails> mapAvailableModules = ModuleUtils.convertModulesListToModulesMap(listAvailableModules);
			Set<String> companionsList = this.fspPackUtils.getFSPCompanionComponentsList(newFSPVersion); // dest. version
			Map<String, String> lookupNewFSPCompanions = new HashMap<String, String>();
			for (String destCompanionId : companionsList) {
				lookupNewFSPCompanions.put(ModuleUtils.makeNonVersionedModuleKey(destCompanionId), destCompanionId);
			}
			List<IModuleDetails> selectedFspModules = new ArrayList<IModuleDetails>();
			List<IModuleDetails> selectedFspCompanionModules = new ArrayList<IModuleDetails>();
			List<IModuleDetails> selectedThirdPartyModules = new ArrayList<IModuleDetails>();
			// filter previous selections (previous version)
			for (IModuleDetails modulePrev : prevSelectedModules) {
				if ( (this.fspPackUtils.isFSPPack(modulePrev.getParentPackName())) || (this.isLegacyDDSCFSPComponent(modulePrev, mapAvailableModules, newFSPVersion))) {
					selectedFspModules.add(modulePrev);
				} else if ((this.fspPackUtils.isFSPCompanionPack(modulePrev.getParentPackName())) || isLegacyDDSCFSPCompanionComponent(modulePrev, lookupNewFSPCompanions)) {
					selectedFspCompanionModules.add(modulePrev);
				} else {
					selectedThirdPartyModules.add(modulePrev);
				}
			}
			for (IModuleDetails modulePrev : selectedFspModules) {
				this.updateFSPComponentSelection(modulePrev, listAvailableModules, mapAvailableModules, newFSPVersion);
				modified = true; // aways marked as modified
			}
			// The companion update is evaluated first so it runs even when modified is already
			// true.
			modified = this.updateFSPCompanionComponentSelections(selectedFspCompanionModules, mapAvailableModules, lookupNewFSPCompanions) || modified;
			for (IModuleDetails modulePrev : selectedThirdPartyModules) {
				// deselect third-party selections that are no longer available
				if (!mapAvailableModules.containsKey(modulePrev.getUniqueComponentKey())) {
					modulePrev.setSelected(false);
					modified = true;
				}
			}
			// Update the messages tab
			this.flushMessage();
		}
		return modified;
	}

	private void updateFSPComponentSelection(IModuleDetails moduleCurrent, List<IModuleDetails> listAvailableModules, Map<String, IModuleDetails> mapAvailableModules, String newFSPVersion) {
		String nonVersionedKey = moduleCurrent.getNonVersionedComponentKey();
		String fspVersionedKey = ModuleUtils.makeVersionedModuleKey(nonVersionedKey, newFSPVersion);
		// Preference order: the same component at the new version, then a migrated key, then the
		// highest compatible version up to the new FSP version, then keep the current module if
		// still available, otherwise deselect it.
		if (mapAvailableModules.containsKey(fspVersionedKey)) {
			IModuleDetails moduleAvailable = mapAvailableModules.get(fspVersionedKey);
			moduleAvailable.setSelected(true);
			this.deselectRelatedModuleVersions( moduleAvailable );
		} else {
			// make replacement
			String migratedComponentKey = this.migrationHelper.getMigratedComponentKey(moduleCurrent.getUniqueComponentKey(), moduleCurrent.getParentPackVersion().toString());
			if ( (migratedComponentKey != null) && (mapAvailableModules.containsKey(migratedComponentKey)) ) {
				IModuleDetails moduleAvailable = mapAvailableModules.get(migratedComponentKey);
				moduleAvailable.setSelected(true);
				// The replacement has a different non-versioned key, so every version of the old
				// component is deselected, including this one.
				this.deselectAllModuleVersions( moduleCurrent );
			} else {
				SemVersion fspVersionMax = SemVersion.getValidatedVersion(newFSPVersion);
				IModuleDetails moduleHighestAvailable = ModuleUtils.getCompatibleIModuleVersion(listAvailableModules, nonVersionedKey, fspVersionMax);
				if (moduleHighestAvailable != null) {
					moduleHighestAvailable.setSelected(true);
					this.deselectRelatedModuleVersions( moduleHighestAvailable );
				} else {
					// No upgrade for these currently imported platform FSP modules...
					if (mapAvailableModules.containsKey(moduleCurrent.getUniqueComponentKey())) {
						moduleCurrent.setSelected(true);
						this.deselectRelatedModuleVersions( moduleCurrent );
					} else {
						moduleCurrent.setSelected(false);
						this.deselectRelatedModuleVersions( moduleCurrent );
					}
				}
			}
		}
	}

	private boolean updateFSPCompanionComponentSelections(List<IModuleDetails> existingSelectedCompanionComponents, Map<String, IModuleDetails> mapAvailableModules, Map<String, String> lookupDestFSPCompanions) {
		boolean modified = false;
		// A copy is used so entries can be removed without changing the caller's lookup; whatever
		// remains afterwards are required companions nobody selected.
		Map<String, String> lookupDestFSPCompanionsLocal = new HashMap<String, String>(lookupDestFSPCompanions);
		for (IModuleDetails selectedCompanionComponent : existingSelectedCompanionComponents) {
			String nonVersionedComponentKey = selectedCompanionComponent.getNonVersionedComponentKey();
			String destVersionedComponentKey = lookupDestFSPCompanionsLocal.get(nonVersionedComponentKey);
			if (destVersionedComponentKey != null) {
				IModuleDetails upgradedComponent = mapAvailableModules.get(destVersionedComponentKey);
				// Assumes every companion listed for the destination version is in the available
				// map; a missing entry gives a null here.
				upgradedComponent.setSelected(true);
				this.deselectRelatedModuleVersions( upgradedComponent );
				// update so that we can detect if some entries remain
				lookupDestFSPCompanionsLocal.remove(nonVersionedComponentKey);
				modified = true;
			} else {
				String migratedComponentKey = this.migrationHelper.getMigratedComponentKey(selectedCompanionComponent.getUniqueComponentKey(), null);
				if ( (migratedComponentKey != null) && (mapAvailableModules.containsKey(migratedComponentKey)) ) {
					IModuleDetails moduleAvailable = mapAvailableModules.get(migratedComponentKey);
					moduleAvailable.setSelected(true);
					this.deselectAllModuleVersions( selectedCompanionComponent );
					// update so that we can detect if some entries remain
					lookupDestFSPCompanionsLocal.remove(nonVersionedComponentKey);
				} else {
					// report this selection
					this.writeMessage(WARNING_MESSAGE_EXISTING_COMPANION_NOT_REQUIRED + selectedCompanionComponent.getShortDisplayString());
				}
			}
		}
		// Each leftover entry is reported, not auto-selected.
		if (!lookupDestFSPCompanionsLocal.isEmpty()) {
			for(Map.Entry<String, String> kvp : lookupDestFSPCompanionsLocal.entrySet()){
				// Auto-add entries? At this point we should use existing logic and handle it a single instance.
				this.writeMessage(WARNING_MESSAGE_REQUIRED_COMPANION_NOT_SELECTED + ModuleDetails.getShortDisplayStringFromKey(kvp.getValue()));
			}
		}
		return modified;
	}

	/**
	 * Treats a module from a non-FSP pack as FSP when its same-named or migrated counterpart for
	 * the new version is in an FSP pack.
	 */
	private boolean isLegacyDDSCFSPComponent(IModuleDetails module, Map<String, IModuleDetails> mapAvailableModules, String newFSPVersion) {
		String nonVersionedKey = module.getNonVersionedComponentKey();
		String fspVersionedKey = ModuleUtils.makeVersionedModuleKey(nonVersionedKey, newFSPVersion);
		IModuleDetails potentialUpgradeComponent = mapAvailableModules.get(fspVersionedKey);
		if (potentialUpgradeComponent == null) {
			String migratedComponentKey = this.migrationHelper.getMigratedComponentKey(module.getUniqueComponentKey(), this.familyContext.getSoftwarePlatformId(), module.getParentPackVersion().toString());
			if (migratedComponentKey != null) {
				potentialUpgradeComponent = mapAvailableModules.get(migratedComponentKey);
			}
		}
		if ((potentialUpgradeComponent != null) && (this.fspPackUtils.isFSPPack(potentialUpgradeComponent.getParentPackName()))) {
			return true;
		}
		return false;
	}

	/**
	 * True when the component, or its migrated key without pack path, is among the destination
	 * version's companions.
	 */
	private boolean isLegacyDDSCFSPCompanionComponent(IModuleDetails module, Map<String, String> lookupDestFSPCompanions) {
		String nonVersionedKey = module.getNonVersionedComponentKey();
		boolean isLegacy = lookupDestFSPCompanions.containsKey(nonVersionedKey);
		if (!isLegacy) {
			String migratedComponentKey = this.migrationHelper.getMigratedComponentKey(module.getUniqueComponentKey(), this.familyContext.getSoftwarePlatformCompanionId(), module.getParentPackVersion().toString());
			if (migratedComponentKey != null) {
				nonVersionedKey = ModuleUtils.makeNonVersionedModuleKey( migratedComponentKey, false ); // no packpath
				isLegacy = lookupDestFSPCompanions.containsKey(nonVersionedKey);
			}
		}
		return isLegacy;
	}	

	/**
	 * Major sub-classs points for overriding
	 */	
	abstract protected void writeMessage( String message );
	protected abstract void flushMessage();
	/**
	 * @return the model's selected modules, or an empty list if there is no model
	 */
	private List<IModuleDetails> getSelectedModules() {
		if (model != null) {
			return model.getSelectedModules();
		}
		return new ArrayList<IModuleDetails>();
	}

	/**
	 * Deselects the related module versions for the selectedModule module passed in
	 * 
	 * @param selectedModule
	 *            can be null
	 */
	private void deselectRelatedModuleVersions(IModuleDetails selectedModule) {
		if (selectedModule != null) {
			String selectedComponentKey = selectedModule.getUniqueComponentKey();
			String nonVersionedComponentKey = selectedModule.getNonVersionedComponentKey();
			// Set Always to FALSE
			List<IModuleDetails> listSelectedModules = getSelectedModules();
			for (IModuleDetails moduleNext : listSelectedModules) {
				// deselect other modules that are of same class but not the passed in same module param
				// (itself)
				if ((moduleNext.getNonVersionedComponentKey().equals(nonVersionedComponentKey)) && (!moduleNext.getUniqueComponentKey().equals(selectedComponentKey))) {
					moduleNext.setSelected(false);
				}
			}
		}
	}

	/**
	 * Deselects all module versions, including itself, for the selectedModule module passed in
	 * 
	 * @param selectedModule
	 *            can be null
	 */
	private void deselectAllModuleVersions(IModuleDetails selectedModule) {
		if (selectedModule != null) {
			String nonVersionedComponentKey = selectedModule.getNonVersionedComponentKey();
			// Set Always to FALSE
			List<IModuleDetails> listSelectedModules = getSelectedModules();
			for (IModuleDetails moduleNext : listSelectedModules) {
				if ((moduleNext.getNonVersionedComponentKey().equals(nonVersionedComponentKey))) {
					moduleNext.setSelected(false);
				}
			}
		}
	}

}
