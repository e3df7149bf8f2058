/*
 * Evaluates pack conditions against the selected modules and the project's device, toolchain and
 * option settings, and records results and failure messages on each ConditionSet. Packs register
 * their condition sets by pack filename, then evaluateModulesSelected or evaluateModulesAll clears
 * old results, finds modules selected in more than one version, and evaluates each module's
 * condition. A condition set is judged by its accept, require and deny items; each item checks
 * component attributes against the selected modules and other attributes against the project info,
 * and an attribute naming another condition triggers a nested evaluation. A device or toolchain
 * mismatch yields a filtered-out result that deselects the module, while other mismatches give
 * warnings. Results are cached on each set until the failures and results are cleared again.
 */
package com.velrator.cdt.ddsc.packscore.conditions;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionItem;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionResultType;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionRule;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DCompilerType;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DDSPEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DEndianEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DFPUEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DMPUEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DSecureEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DTZEnum;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds per-pack condition sets and the multiple-version conflict map as mutable state that every
 * evaluation pass rebuilds, so one instance serves one project's module and device providers.
 */
public class ConditionsEvaluator
{
	private static final Logger logger = LoggerFactory.getLogger(ConditionsEvaluator.class);

	/**
	 * Failure texts are taken from the Messages bundle once, when the class loads; most are later
	 * combined with an attribute value, and those passed to getFormattedConditionFailureMessage
	 * are also used as MessageFormat patterns.
	 */
	private static final String CONDITION_STRING_MULTIPLE_MODULE_INSTANCES_SELECTED = Messages.Conditions_MultipleComponentVersions;
	private static final String CONDITION_STRING_REQUIRED_COMPONENT_MISSING_ONEOFSET = Messages.Conditions_RequiredComponentMissingOfSet;
	private static final String CONDITION_STRING_REQUIRED_COMPONENT_MISSING = Messages.Conditions_RequiredComponentMissing;

	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_FAMILY = Messages.Conditions_IncompatibleDeviceFamily;
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_SUBFAMILY = Messages.Conditions_IncompatibleDeviceSubFamily;
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_VARIANT = Messages.Conditions_IncompatibleDeviceVariant;
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_VENDOR = Messages.Conditions_IncompatibleDeviceVendor;
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_NAME = Messages.Conditions_IncompatibleDeviceName;
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_NAME_STARTING_WITH = Messages.Conditions_IncompatibleDeviceNameStartingWith;
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_CORE = Messages.Conditions_IncompatibleDeviceCore;
	private static final String CONDITION_STRING_INCOMPATABLE_TOOLCHAIN = Messages.Conditions_IncompatibleToolchain;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_DFPU = Messages.Conditions_UnmatchedOptionDFPU;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_DMPU = Messages.Conditions_UnmatchedOptionDMPU;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_ENDIAN = Messages.Conditions_UnmatchedOptionEndian;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_DTZ = Messages.Conditions_UnmatchedOptionDTZ;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_SECURE = Messages.Conditions_UnmatchedOptionSecure;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_DSP = Messages.Conditions_UnmatchedOptionDSP;
	private static final String CONDITION_STRING_UNMATCHED_OPTION_PNAME = Messages.Conditions_UnmatchedOptionPName;

	private static final String CONDITION_STRING_UNRECOGNISED_CONDITION_ATTR = Messages.Conditions_UnrecognisedConditionAtttribute;

	private static final String CONDITION_REQUIRES_PHRASE = Messages.Conditions_Requires;
	private static final String CONDITION_INCOMPATABLE_PHRASE = Messages.Conditions_IsNotCompatibleWith;

	/**
	 * A Dname value ending in this character is matched as a case-insensitive prefix instead of as
	 * a whole name.
	 */
	private static final String WILDCARD_CHAR = "*"; //$NON-NLS-1$

	// Outer key = Pack filename, includes each pack that has conditions.
	// Inner key = condition id.
	private Map<String, Map<String, ConditionSet>> packsConditionsMap = new HashMap<String, Map<String, ConditionSet>>();

	// This allows detection and reporting of multiple different version selections for a single module.
	// Key is the non-versioned component key.
	private Map<String, SemVersion> conflictingMultipleSelectedModulesMap = new HashMap<String, SemVersion>();

	/**
	 * Either provider may be null; with no modules provider, evaluation passes do nothing and
	 * component attributes never match, and with no project info provider, every device or option
	 * attribute evaluates as unmatched.
	 */
	private IModulesProvider modulesProvider;
	private IProjectCmsisInfoProvider projectInfoProvider;

	/**
	 * Eclipse ListenerList ignores adding a listener that is already present, so each listener is
	 * notified once per change.
	 */
	private final ListenerList<IConditionsChangedListener> fListeners = new ListenerList<>();

	/**
	 * Keeps both providers for later queries; no evaluation happens until addPacksConditions and
	 * an evaluate method are called.
	 */
	public ConditionsEvaluator(IModulesProvider modulesProvider, IProjectCmsisInfoProvider projectInfoProvider)
	{
		this.modulesProvider = modulesProvider;
		this.projectInfoProvider = projectInfoProvider;
	}

	/**
	 * Registers a listener that fireConditionsChanged notifies after each addPacksConditions call.
	 */
	public void addConditionsChangedListener(IConditionsChangedListener listener)
	{
		fListeners.add(listener);
	}

	public void removeConditionsChangedListener(IConditionsChangedListener listener)
	{
		fListeners.remove(listener);
	}

	/**
	 * Builds an id-to-set map for each pack filename and stores it, replacing any map already held
	 * for that filename, then notifies listeners once after all packs are stored.
	 */
	public void addPacksConditions(Map<String, List<ConditionSet>> conditionsMap)
	{
		for (Entry<String, List<ConditionSet>> conditionEntry : conditionsMap.entrySet())
		{
			String packFilename = conditionEntry.getKey();
			List<ConditionSet> conditionsList = conditionEntry.getValue();

			// A fresh map per pack means conditions from earlier calls for the same pack are
			// dropped, not merged.
			Map<String, ConditionSet> mapConditionIdToContent = new HashMap<String, ConditionSet>();
			for (ConditionSet condition : conditionsList)
			{
				// If two sets in one list share a condition id, the later one wins.
				mapConditionIdToContent.put(condition.getConditionId(), condition);
			}

			this.packsConditionsMap.put(packFilename, mapConditionIdToContent);
		}

		// Listeners are told only after every pack in the argument has been stored, so they see
		// the whole batch.
		fireConditionsChanged();
	}

	/**
	 * Returns a read-only view of one pack's conditions: an empty map for a null filename, or null
	 * for a filename that was never registered.
	 */
	public Map<String, ConditionSet> getPackConditions(String packFilename)
	{
		Map<String, ConditionSet> conditionsForPack = new HashMap<String, ConditionSet>();

		// A null filename skips the lookup and keeps the empty map, so callers only get null for
		// an unknown pack.
		if (packFilename != null)
		{
			conditionsForPack = packsConditionsMap.get(packFilename);
		}

		return conditionsForPack != null ? Collections.unmodifiableMap(conditionsForPack) : null;
	}

	/**
	 * Re-evaluates conditions only for the currently selected modules, after resetting every
	 * stored result and rebuilding the version-conflict map.
	 */
	public void evaluateModulesSelected()
	{
		if (modulesProvider != null)
		{
			// Clear all previous warnings and condition results, so conditions are re-checked
			// against the new selection.
			clearAllConditionFailures(true);

			// The conflict map is rebuilt before conditions run, so version conflicts reflect the
			// selection as it was before any module is deselected below.
			checkMultipleModuleVersionsSelected(true);
			// Modules whose condition turns out filtered out are deselected during this call.
			evaluateModulesConditions(modulesProvider.getSelectedModules(), true);
		}
	}

	/**
	 * Same sequence as evaluateModulesSelected but runs the conditions of every module the
	 * provider knows, so unselected modules also get results and may be marked unselected.
	 */
	public void evaluateModulesAll()
	{
		if (modulesProvider != null)
		{
			// Clear all previous warnings and condition results.
			clearAllConditionFailures(true);

			checkMultipleModuleVersionsSelected(true);
			evaluateModulesConditions(modulesProvider.getAllModules(), true);
		}
	}

	/**
	 * Reads the cached result without evaluating anything; an unknown pack or condition id yields
	 * UNEVALUATED.
	 */
	public ConditionResultType getConditionResult(String packFilename, String conditionId)
	{
		Map<String, ConditionSet> conditions = getPackConditions(packFilename);

		if (conditions != null)
		{
			ConditionSet condition = conditions.get(conditionId);
			if (condition != null)
			{
				return condition.getLastEvaluationResult();
			}
		}

		// UNEVALUATED here covers both an unknown pack and an unknown condition id.
		return ConditionResultType.UNEVALUATED;
	}

	/**
	 * Reports whether the named set has a stored result; false for an unknown pack or condition
	 * id.
	 */
	public boolean isConditionEvaluated(String packFilename, String conditionId)
	{
		Map<String, ConditionSet> conditions = getPackConditions(packFilename);

		if (conditions != null)
		{
			ConditionSet condition = conditions.get(conditionId);
			if (condition != null)
			{
				return condition.isEvaluated();
			}
		}

		return false;
	}

	/**
	 * Returns the set's failure list as the set provides it, or a new empty list when the pack or
	 * id is unknown.
	 */
	public List<ConditionIssue> getConditionFailures(String packFilename, String conditionId)
	{
		Map<String, ConditionSet> conditions = getPackConditions(packFilename);
		ConditionSet condition = conditions != null ? conditions.get(conditionId) : null;
		if (condition != null)
		{
			return condition.getConditionFailures();
		}

		return new ArrayList<ConditionIssue>();
	}

	/**
	 * Scans every set of every pack and returns true at the first one holding a non-empty failure
	 * list; with no packs registered it returns false.
	 */
	public boolean hasConditionFailures()
	{
		if (packsConditionsMap.size() > 0)
		{
			for (Entry<String, Map<String, ConditionSet>> packConditionsEntry : packsConditionsMap.entrySet())
			{
				Map<String, ConditionSet> packConditions = packConditionsEntry.getValue();

				if (packConditions != null)
				{
					for (Entry<String, ConditionSet> kvp : packConditions.entrySet())
					{
						List<ConditionIssue> listWarnings = kvp.getValue().getConditionFailures();
						if ((listWarnings != null) && !listWarnings.isEmpty())
						{
							return true;
						}
					}
				}
			}

			return false;
		}

		return false;
	}

	/**
	 * Turns the failures for one condition into their description strings, in the same order; an
	 * unknown condition or one with no failures gives an empty list.
	 */
	public List<String> getDisplayableConditionFailures(String packFilename, String conditionId)
	{
		List<String> displayableConditionWarnings = new ArrayList<String>();

		List<ConditionIssue> conditionFailures = getConditionFailures(packFilename, conditionId);
		if (!conditionFailures.isEmpty())
		{
			for (ConditionIssue condIssue : conditionFailures)
			{
				displayableConditionWarnings.add(condIssue.getDescription());
			}

			return displayableConditionWarnings;
		}

		return displayableConditionWarnings;
	}

	/**
	 * True only for keys found in the last run of checkMultipleModuleVersionsSelected, which keys
	 * the map by the component key without its version.
	 */
	public boolean hasModuleMultiplSelectionConflict(String moduleKeyWithoutVersion)
	{
		return conflictingMultipleSelectedModulesMap.containsKey(moduleKeyWithoutVersion);
	}

	/**
	 * True when the last conflict check found at least one module selected in two or more
	 * versions.
	 */
	public boolean hasAnyModuleMultiplSelectionConflict()
	{
		if (conflictingMultipleSelectedModulesMap.size() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Always starts with the generic multiple-versions text and adds the highest selected version
	 * in parentheses only when the key is in the conflict map with a non-null version.
	 */
	public String getModuleMultipleSelectionConflictMessage(String moduleKeyWithoutVersion)
	{
		StringBuilder message = new StringBuilder();

		message.append(CONDITION_STRING_MULTIPLE_MODULE_INSTANCES_SELECTED);

		if (conflictingMultipleSelectedModulesMap.containsKey(moduleKeyWithoutVersion))
		{
			SemVersion highestSelectedVersion = conflictingMultipleSelectedModulesMap.get(moduleKeyWithoutVersion);
			if (highestSelectedVersion != null)
			{
				// For example, a conflict whose highest version is 1.2.0 yields the base text
				// followed by " (1.2.0)".
				message.append(" (").append(highestSelectedVersion.toString()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		return message.toString();
	}

	/**
	 * Filters the given modules to those matching every recognised component attribute, using
	 * REQUIRE rules so version attributes mean equal or higher; an empty attribute list matches
	 * every module.
	 */
	public List<IModuleDetails> getModulesMatchedByComponentAttributes(List<StringPair> requiredConditionAttributes,
			List<IModuleDetails> componentsToCompareAgainst)
	{
		List<IModuleDetails> matchingComponents = new ArrayList<IModuleDetails>();

		for (IModuleDetails module : componentsToCompareAgainst)
		{
			// Passing REQUIRE keeps Cversion and Capiversion checks in their non-inverted form.
			if (matchComponentAttributesToComponent(requiredConditionAttributes, ConditionRule.REQUIRE, module))
			{
				matchingComponents.add(module);
			}
		}

		return matchingComponents;
	}

	/**
	 * Groups the selected modules by non-versioned key and records, for each key with two or more
	 * entries, the highest version among them.
	 */
	private List<ConditionIssue> checkMultipleModuleVersionsSelected(boolean addModuleIssueIndicators)
	{
		if (modulesProvider == null)
		{
			return new ArrayList<ConditionIssue>();
		}

		List<ConditionIssue> listConflicts = new ArrayList<ConditionIssue>();

		// Find those selected modules where there is more than one version for
		// any single module, and set the highest version used.
		List<IModuleDetails> listModules = modulesProvider.getSelectedModules();
		// Cleared first so keys from a previous selection that no longer conflict do not linger.
		conflictingMultipleSelectedModulesMap.clear();

		// Each pass removes the head module and every later module with the same key, so the loop
		// ends once the list returned by getSelectedModules is emptied.
		while ((listModules != null) && !listModules.isEmpty())
		{
			// Starting with the first available, cycle through the remaining selected components keys and find any matches.
			IModuleDetails moduleCurrent = listModules.remove(0);

			List<IModuleDetails> listTemp = new ArrayList<IModuleDetails>();
			listTemp.add(moduleCurrent);

			// The iterator's remove drops matched duplicates in place, so they are not taken as
			// the head of a later group.
			ListIterator<IModuleDetails> it = listModules.listIterator();
			while (it.hasNext())
			{
				IModuleDetails moduleOther = it.next();

				// For example, with selected A 1.0, B 2.0 and A 1.2, the first pass takes A 1.0,
				// collects A 1.2 and leaves only B 2.0 for the next pass.
				if (moduleCurrent.getNonVersionedComponentKey().equals(moduleOther.getNonVersionedComponentKey()))
				{
					listTemp.add(moduleOther);
					it.remove();
				}
			}

			// Only keys seen more than once are recorded; for the example, A maps to the higher of
			// 1.0 and 1.2 and B gets no entry.
			if (listTemp.size() > 1)
			{
				// Find highest version present in the duplicate keys.
				SemVersion synVersionLatest = null;

				for (IModuleDetails moduleTemp : listTemp)
				{
					if (synVersionLatest == null)
					{
						synVersionLatest = moduleTemp.getComponentVersion();
					}
					else
					{
						// Folds the group pairwise, so the result is the highest version across
						// all entries regardless of their order.
						synVersionLatest = SemVersion.getHighestVersion(synVersionLatest, moduleTemp.getComponentVersion());
					}
				}

				// Add the current module key & it's highest selected version to the conflicts map.
				conflictingMultipleSelectedModulesMap.put(moduleCurrent.getNonVersionedComponentKey(), synVersionLatest);
			}
			else
			{
				// Remove this entry in the conflict map for this module (if one exists).
				if (conflictingMultipleSelectedModulesMap.containsKey(moduleCurrent.getNonVersionedComponentKey()))
				{
					conflictingMultipleSelectedModulesMap.remove(moduleCurrent.getNonVersionedComponentKey());
				}
			}
		}

		return listConflicts;
	}

	/**
	 * Looks up one condition set and evaluates it; an unknown pack or condition id counts as
	 * satisfied and returns RESULT_TRUE.
	 */
	public ConditionResultType evaluateCondition(String packFilename, String conditionId)
	{
		// Starting at RESULT_TRUE means a reference to a condition that does not exist never
		// blocks or warns.
		ConditionResultType conditionResult = ConditionResultType.RESULT_TRUE;

		Map<String, ConditionSet> conditions = getPackConditions(packFilename);
		if (conditions != null)
		{
			ConditionSet condition = conditions.get(conditionId);
			if (condition != null)
			{
				try
				{
					// Also reached recursively when a condition item names another condition, so
					// nested conditions share this lookup and caching.
					conditionResult = evaluateConditionSet(condition);
				}
				catch (Exception e)
				{
					logger.error("Evaluate condition error", e); //$NON-NLS-1$

					// Any exception during evaluation is logged and downgraded to a warning, so
					// one broken condition does not deselect a module or stop the pass.
					conditionResult = ConditionResultType.RESULT_FALSE_WARNING;
				}
			}
		}

		return conditionResult;
	}

	/**
	 * Evaluates the condition of each module that names one, looking it up in the module's own
	 * parent pack.
	 */
	private void evaluateModulesConditions(List<IModuleDetails> listModules, boolean addModuleIssueIndicators)
	{
		for (IModuleDetails module : listModules)
		{
			// Modules with an empty condition id are left untouched.
			if (!module.getComponentCondition().isEmpty())
			{
				String conditionId = module.getComponentCondition();
				String ownerPack = module.getParentPackName();

				ConditionResultType conditionResult = evaluateCondition(ownerPack, conditionId);

				// Filter out modules as appropriate.
				if (conditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					// Only a filtered-out result deselects; a warning leaves the selection as it
					// is, with the failures stored on the condition set.
					module.setSelected(false);
				}
			}
		}
	}

	/**
	 * Computes and caches the result of one condition set from its accept, require and deny items,
	 * or returns the cached result if the set is already evaluated.
	 */
	private ConditionResultType evaluateConditionSet(ConditionSet condition)
	{
		ConditionResultType conditionResult = ConditionResultType.UNEVALUATED;

		// Because results are cached, a condition shared by many modules is computed once per pass
		// until clearAllConditionFailures resets it.
		if (!condition.isEvaluated())
		{
			// Assume success until a failure is found.
			conditionResult = ConditionResultType.RESULT_TRUE;

			// This stores the specific details of the particular attribute causing a condition failure.
			List<ConditionIssue> listConditonFailures = new ArrayList<ConditionIssue>();
			// Accept failures are gathered apart so they can be folded into a single grouped
			// issue, and only if no accept item matches.
			List<ConditionIssue> listConditonFailuresAccept = new ArrayList<ConditionIssue>();

			// Evaluate "accept" candidates (if any present); at least one must
			// match for the condition to be valid.
			int acceptCountMet = 0;
			// Records whether any unmatched accept item was filtered out.
			ConditionResultType acceptHighestSeverityResult = ConditionResultType.RESULT_FALSE_WARNING;

			// Accept items are checked in order and the loop stops at the first full match, so
			// later items are never evaluated and earlier failures are discarded.
			List<ConditionItem> conditionsAccept = condition.getConditionsByType(ConditionRule.ACCEPT);
			for (ConditionItem conditionItem : conditionsAccept)
			{
				ConditionResultType subConditionResult = evaluateConditionItem(conditionItem, listConditonFailuresAccept);
				// Only a full RESULT_TRUE counts; an item that returns UNEVALUATED because it had
				// no attributes neither matches nor fails.
				if (subConditionResult == ConditionResultType.RESULT_TRUE)
				{
					// An "accept" item with ALL attributes matched will trigger this.
					acceptCountMet++;
					break;
				}
				
				// Remembers that some unmatched accept item failed on a device or toolchain
				// attribute, which outranks a plain warning if nothing matches.
				if(subConditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					acceptHighestSeverityResult = ConditionResultType.RESULT_FALSE_FILTEREDOUT;
				}
			}

			// Do any of the "accept" items match?
			if (!conditionsAccept.isEmpty() && (acceptCountMet == 0))
			{
				// When no accept item matched and one was filtered out, the whole set is filtered
				// out at once, without evaluating require or deny items and without keeping any
				// failure messages.
				if(acceptHighestSeverityResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					// TODO: The message for this should probably use a different message format
					condition.clearConditionFailures();
					// The filtered-out result is stored, so later lookups of this set return it
					// from the cache.
					condition.setConditionResult(acceptHighestSeverityResult);
					return acceptHighestSeverityResult;
				}
				else
				{
					StringBuilder message = new StringBuilder(CONDITION_STRING_REQUIRED_COMPONENT_MISSING_ONEOFSET);
	
					// Now compile the summary list of accept problems if we're failing to find matches among the accept condition items.
					for (ConditionIssue issue : listConditonFailuresAccept)
					{
						// Each accept failure becomes an indented line under the one-of-set
						// heading, one per line separator.
						message.append(System.lineSeparator()).append("    - ").append(issue.getDescription()); //$NON-NLS-1$
					}
	
					// The grouped issue keeps the individual accept failures alongside the
					// combined message.
					listConditonFailures.add(new ConditionIssueAcceptGroup(message.toString(), "", listConditonFailuresAccept)); //$NON-NLS-1$
				}
			}

			// Evaluate "require" candidates.
			// These have to all match for condition to be valid.
			boolean allRequiredMet = true;

			// Every require item is evaluated even after a warning, so all failures are collected;
			// only a filtered-out result stops early.
			List<ConditionItem> conditionsRequire = condition.getConditionsByType(ConditionRule.REQUIRE);
			for (ConditionItem conditionItem : conditionsRequire)
			{
				ConditionResultType subConditionResult = evaluateConditionItem(conditionItem, listConditonFailures);
				
				// A filtered-out require item discards failures gathered so far and ends the
				// evaluation with that result.
				if(subConditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					condition.clearConditionFailures();
					condition.setConditionResult(subConditionResult);
					return subConditionResult;
				}
				else if (subConditionResult == ConditionResultType.RESULT_FALSE_WARNING)
				{
					// UNEVALUATED items, which had no attributes, do not clear this flag.
					allRequiredMet = false;
				}
			}

			// Evaluate "deny" candidates.
			// These have to all not match for condition to be valid.
			boolean allDenyMet = true;
			List<ConditionItem> conditionsDeny = condition.getConditionsByType(ConditionRule.DENY);
			for (ConditionItem conditionItem : conditionsDeny)
			{
				// Deny items return RESULT_TRUE when their attributes do not match, since the
				// inversion happens inside evaluateConditionItem.
				ConditionResultType subConditionResult = evaluateConditionItem(conditionItem, listConditonFailures);
				
				if(subConditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					condition.clearConditionFailures();
					condition.setConditionResult(subConditionResult);
					return subConditionResult;
				}
				else if (subConditionResult == ConditionResultType.RESULT_FALSE_WARNING)
				{
					allDenyMet = false;
				}
			}

			// Failures are attached to the set only on this path; the filtered-out returns above
			// clear them instead.
			condition.addConditionFailures(listConditonFailures);

			// Set the overall result from the accept, require and deny outcomes.
			if ((!conditionsAccept.isEmpty() && (acceptCountMet <= 0)) || !allRequiredMet || !allDenyMet)
			{
				// Any unmatched accept group, unmet require or matched deny gives a warning, never
				// a filtered-out result, at this point.
				conditionResult = ConditionResultType.RESULT_FALSE_WARNING;
			}
			else
			{
				conditionResult = ConditionResultType.RESULT_TRUE;
			}

			condition.setConditionResult(conditionResult);
		}
		else
		{
			// A cached filtered-out or warning result is returned as is, without its failures
			// being rebuilt.
			conditionResult = condition.getLastEvaluationResult();
		}

		return conditionResult;
	}

	/**
	 * Evaluates one accept, require or deny item and returns TRUE, a warning, a filtered-out
	 * result, or UNEVALUATED when it has no attributes, adding any warning messages to the given
	 * list.
	 */
	private ConditionResultType evaluateConditionItem(ConditionItem conditionItem, List<ConditionIssue> listConditonFailures)
	{
		// Get separate lists of the attributes for testing subordinately.
		List<StringPair> componentAttributes = new ArrayList<StringPair>();
		List<StringPair> nonComponentAttributes = new ArrayList<StringPair>();
		// Component attributes are checked together against one selected module, while other
		// attributes are checked one at a time against the project settings.
		ConditionsUtils.separateConditionItemAttributes(conditionItem, componentAttributes, nonComponentAttributes);

		ConditionResultType resultComponentAttributes = ConditionResultType.UNEVALUATED;

		// Check any component attributes specified in the condition.
		if (!componentAttributes.isEmpty())
		{
			// Check if any selected modules match *ALL* of the component criteria present in the condition.
			boolean attributesResult = evaluateConditionAttribute_Components(componentAttributes, conditionItem.getConditionType());

			// For deny items the match is inverted: the item holds only if no selected module
			// matches all component attributes.
			if ((attributesResult && (conditionItem.getConditionType() != ConditionRule.DENY))
					|| (!attributesResult && (conditionItem.getConditionType() == ConditionRule.DENY)))
			{
				resultComponentAttributes = ConditionResultType.RESULT_TRUE;
			}
			else
			{
				resultComponentAttributes = ConditionResultType.RESULT_FALSE_WARNING;

				String warningMessage = getFormattedConditionFailureMessage(CONDITION_STRING_REQUIRED_COMPONENT_MISSING, conditionItem.getConditionType());

				// The failure text ends with the required or denied component shown in quotes.
				warningMessage = warningMessage + " \"" + ConditionsUtils.convertConditionAttributesToDisplayableComponent(componentAttributes) + "\""; //$NON-NLS-1$ //$NON-NLS-2$

				// Component mismatches are always warnings, never filtered out, whatever the rule
				// type.
				listConditonFailures.add(new ConditionIssueComponent(warningMessage, "", componentAttributes)); //$NON-NLS-1$
			}
		}

		ConditionResultType resultNonComponentAttributes = ConditionResultType.UNEVALUATED;

		// Check remaining non-component condition attributes, bypass further
		// checking if any attribute is filtered out.
		if (!nonComponentAttributes.isEmpty())
		{
			// Starts as TRUE and is only downgraded, so one warning among several passing
			// attributes makes the whole group a warning.
			resultNonComponentAttributes = ConditionResultType.RESULT_TRUE;

			// Loop through all the non-component attributes, inspecting them individually and returning as soon as one is filtered out.
			for (StringPair keyValue : nonComponentAttributes)
			{
				ConditionResultType resultNonComponentAttribute = ConditionResultType.UNEVALUATED;

				// A "condition" attribute refers to another condition in the same pack, and its
				// result is used as returned, without the deny inversion applied to other
				// attributes.
				if (keyValue.getKey().equalsIgnoreCase("condition")) //$NON-NLS-1$
				{
					String subConditionId = keyValue.getValue();
					// Nested conditions are looked up in the pack that owns this item's condition
					// set, not the module's pack.
					String ownerPackName = conditionItem.getParentConditionSet().getParentPackName();

					// This condition may itself have sub-conditions, so this
					// part is recursive.
					resultNonComponentAttribute = evaluateCondition(ownerPackName, subConditionId);
				}
				else
				{
					StringBuilder conditionFailureReason = new StringBuilder();

					// The reason text is filled in whether or not the attribute matches, but it is
					// only used below when it fails.
					boolean attributeResult = evaluateConditionAttribute_NonComponent(keyValue, conditionFailureReason);

					if ((attributeResult && (conditionItem.getConditionType() != ConditionRule.DENY))
							|| (!attributeResult && (conditionItem.getConditionType() == ConditionRule.DENY)))
					{
						resultNonComponentAttribute = ConditionResultType.RESULT_TRUE;
					}
					else
					{
						// Get the specific attribute key result (it may be different from rule above).
						resultNonComponentAttribute = getConditionAttributeFailureType(keyValue.getKey());
						// Shouldn't happen, but ensure condition failure type
						// is set to something if uncategorised.
						if (resultNonComponentAttribute == ConditionResultType.UNEVALUATED)
						{
							// Unrecognised attribute keys therefore fail as warnings, not as
							// filtered out.
							resultNonComponentAttribute = ConditionResultType.RESULT_FALSE_WARNING;
						}

						// Now add any issues to the main list of conditions that are being evaluated.
						if (resultNonComponentAttribute == ConditionResultType.RESULT_FALSE_WARNING)
						{
							String warningMessage = getFormattedConditionFailureMessage(conditionFailureReason.toString(), conditionItem.getConditionType());

							listConditonFailures.add(new ConditionIssueNonComponent(warningMessage, "", keyValue)); //$NON-NLS-1$
						}
					}
				}

				// Quit all testing immediately on a FILTEREDOUT result.
				if (resultNonComponentAttribute == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					// A filtered-out attribute stops the loop and also skips the component result,
					// so it wins over everything else in the item.
					return ConditionResultType.RESULT_FALSE_FILTEREDOUT;
				}
				else if (resultNonComponentAttribute == ConditionResultType.RESULT_FALSE_WARNING)
				{
					resultNonComponentAttributes = ConditionResultType.RESULT_FALSE_WARNING;
				}
			}
		}

		// With both kinds present, the item is TRUE only if both are TRUE; for example a matching
		// component with a failed Dfpu gives a warning.
		if ((resultComponentAttributes != ConditionResultType.UNEVALUATED) && (resultNonComponentAttributes != ConditionResultType.UNEVALUATED))
		{
			// Both types of attributes were evaluated, so outcome depends on both results.
			return ((resultComponentAttributes == ConditionResultType.RESULT_TRUE) && (resultNonComponentAttributes == ConditionResultType.RESULT_TRUE))
					? ConditionResultType.RESULT_TRUE : ConditionResultType.RESULT_FALSE_WARNING;
		}
		else
		{
			// Return whichever of these was evaluated.
			return (resultComponentAttributes != ConditionResultType.UNEVALUATED) ? resultComponentAttributes : resultNonComponentAttributes;
		}
	}

	/**
	 * Matches one device, toolchain or option attribute against the project info and always
	 * appends a human-readable reason to the builder, returning false when the project value is
	 * missing or the provider is null.
	 */
	private boolean evaluateConditionAttribute_NonComponent(final StringPair conditionAttribute, StringBuilder conditionMessage)
	{
		boolean result = false;

		// Keys are compared case-sensitively here, even though the values are mostly compared
		// ignoring case.
		switch (conditionAttribute.getKey())
		{
			case "Dfamily": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectDeviceFamily = projectInfoProvider.getDeviceFamily();

					// An empty project value or an empty condition value leaves the result false,
					// so neither acts as a wildcard.
					if ((projectDeviceFamily != null) && !projectDeviceFamily.isEmpty() && !conditionAttribute.getValue().isEmpty())
					{
						result = projectDeviceFamily.equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_FAMILY, conditionAttribute.getValue()));
				break;
			case "DsubFamily": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectDeviceSubFamily = projectInfoProvider.getDeviceSubFamily();
					if ((projectDeviceSubFamily != null) && !projectDeviceSubFamily.isEmpty() && !conditionAttribute.getValue().isEmpty())
					{
						result = projectDeviceSubFamily.equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_SUBFAMILY, conditionAttribute.getValue()));
				break;
			case "Dvariant": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectDeviceVariant = projectInfoProvider.getDeviceVariant();
					if (!projectDeviceVariant.isEmpty() && !conditionAttribute.getValue().isEmpty())
					{
						result = projectDeviceVariant.equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_VARIANT, conditionAttribute.getValue()));
				break;
			case "Dvendor": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectDeviceVendor = projectInfoProvider.getDeviceVendor();
					if ((projectDeviceVendor != null) && !projectDeviceVendor.isEmpty() && !conditionAttribute.getValue().isEmpty())
					{
						// Also accept a project vendor name that starts with the
						// condition's vendor name, since packs may give a shorter form.
						result = projectDeviceVendor.equalsIgnoreCase(conditionAttribute.getValue());
						if (!result)
						{
							// The fallback prefix test is case-sensitive, unlike the first test;
							// for example project vendor "ABC:42" against condition "ABC" fails
							// equality but passes startsWith.
							result = projectDeviceVendor.startsWith(conditionAttribute.getValue());
						}
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_VENDOR, conditionAttribute.getValue()));
				break;
			case "Dcore": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectDeviceCore = projectInfoProvider.getDeviceCore();
					if ((projectDeviceCore != null) && !projectDeviceCore.isEmpty() && !conditionAttribute.getValue().isEmpty())
					{
						// Lowercasing first lets the replace below find "plus" whatever its
						// original case.
						projectDeviceCore = projectDeviceCore.toLowerCase();

						result = projectDeviceCore.equalsIgnoreCase(conditionAttribute.getValue().toLowerCase());

						// Allow "plus" in the device core name to match "+" in the condition.
						if (!result && projectDeviceCore.contains("plus")) //$NON-NLS-1$
						{
							// For example, project core "Cortex-M0plus" becomes "cortex-m0+",
							// which then equals the condition value "Cortex-M0+" ignoring case.
							projectDeviceCore = projectDeviceCore.replace("plus", "+"); //$NON-NLS-1$ //$NON-NLS-2$

							result = projectDeviceCore.equalsIgnoreCase(conditionAttribute.getValue().toLowerCase());
						}
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_CORE, conditionAttribute.getValue()));
				break;
			case "Dname": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectDeviceName = projectInfoProvider.getDeviceName();

					if ((projectDeviceName != null) && !projectDeviceName.isEmpty() && !conditionAttribute.getValue().isEmpty())
					{
						// With a trailing wildcard, "STM32F4*" becomes the prefix "stm32f4" and
						// matches a project device "STM32F407VG".
						String conditionDName = conditionAttribute.getValue();

						// A trailing asterisk means a case-insensitive prefix match.
						if (!conditionDName.endsWith(WILDCARD_CHAR))
						{
							result = projectDeviceName.equalsIgnoreCase(conditionAttribute.getValue());
						}
						else
						{
							String devicePrefix = conditionAttribute.getValue().toLowerCase();
							// Only the last asterisk is cut, so any earlier asterisks stay in the
							// prefix and are compared literally.
							devicePrefix = devicePrefix.substring(0, devicePrefix.lastIndexOf(WILDCARD_CHAR));

							// A bare "*" leaves an empty prefix and matches any non-empty project
							// device name.
							if (devicePrefix.isEmpty() || projectDeviceName.toLowerCase().startsWith(devicePrefix))
							{
								result = true;
							}
						}
					}
				}
				// The reason text uses the starts-with wording for wildcard values and the
				// exact-name wording otherwise.
				if (!conditionAttribute.getValue().endsWith(WILDCARD_CHAR))
				{
					conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_NAME, conditionAttribute.getValue()));
				}
				else
				{
					conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_DEVICE_NAME_STARTING_WITH, conditionAttribute.getValue()));
				}
				break;
			case "Tcompiler": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DCompilerType projectCompilerTC = projectInfoProvider.getDCompilerType();

					if (projectCompilerTC != null)
					{
						// Compares the enum's string form with the condition value, ignoring case.
						result = projectCompilerTC.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}

				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_INCOMPATABLE_TOOLCHAIN, conditionAttribute.getValue()));
				break;
			// option specification
			case "Dfpu": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DFPUEnum projectDeviceFPU = projectInfoProvider.getDFPUEnum();
					if (projectDeviceFPU != null)
					{
						// FPU is mapped to SP_FPU on both sides so a generic FPU and a
						// single-precision FPU compare as the same setting.
						String projectFpu = projectDeviceFPU == DFPUEnum.FPU ? DFPUEnum.SP_FPU.toString() : projectDeviceFPU.toString();
						// The condition value is matched against FPU's string form
						// case-sensitively before mapping, while the final comparison ignores
						// case.
						String conditionFpu = conditionAttribute.getValue().equals(DFPUEnum.FPU.toString()) ? DFPUEnum.SP_FPU.toString() : conditionAttribute.getValue();

						result = projectFpu.equalsIgnoreCase(conditionFpu);
					}
				}
				// Unlike the other options, the FPU and MPU reasons do not include the condition
				// value.
				conditionMessage.append(CONDITION_STRING_UNMATCHED_OPTION_DFPU);
				break;
			case "Dmpu": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DMPUEnum projectDeviceMPU = projectInfoProvider.getDMPUEnum();
					if (projectDeviceMPU != null)
					{
						result = projectDeviceMPU.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(CONDITION_STRING_UNMATCHED_OPTION_DMPU);
				break;
			case "Dendian": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DEndianEnum projectDeviceEndian = projectInfoProvider.getDEndianEnum();
					if (projectDeviceEndian != null)
					{
						result = projectDeviceEndian.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_UNMATCHED_OPTION_ENDIAN, conditionAttribute.getValue()));
				break;
			case "Dtz": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DTZEnum projectDeviceTZ = projectInfoProvider.getDTZEnum();
					if (projectDeviceTZ != null)
					{
						result = projectDeviceTZ.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_UNMATCHED_OPTION_DTZ, conditionAttribute.getValue()));
				break;
			case "Dsecure": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DSecureEnum projectDSecure = projectInfoProvider.getDSecureEnum();
					if (projectDSecure != null)
					{
						result = projectDSecure.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_UNMATCHED_OPTION_SECURE, conditionAttribute.getValue()));
				break;
			case "Ddsp": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					DDSPEnum projectDDSP = projectInfoProvider.getDDSPEnum();
					if (projectDDSP != null)
					{
						result = projectDDSP.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_UNMATCHED_OPTION_DSP, conditionAttribute.getValue()));
				break;
			case "Pname": //$NON-NLS-1$
				if (projectInfoProvider != null)
				{
					String projectPName = projectInfoProvider.getProcessorName();
					if (projectPName != null)
					{
						result = projectPName.toString().equalsIgnoreCase(conditionAttribute.getValue());
					}
				}
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_UNMATCHED_OPTION_PNAME, conditionAttribute.getValue()));
				break;
			default:

				// Unknown keys leave the result false and report the key itself rather than its
				// value.
				conditionMessage.append(messageConcatWithSpace(CONDITION_STRING_UNRECOGNISED_CONDITION_ATTR, conditionAttribute.getKey()));
				break;
		}

		return result;
	}

	/**
	 * Returns true when at least one selected module matches every component attribute, stopping
	 * at the first such module; false with no modules provider or no selected modules.
	 */
	private boolean evaluateConditionAttribute_Components(List<StringPair> componentConditionAttributes, ConditionRule conditionType)
	{
		if (modulesProvider == null)
		{
			return false;
		}

		boolean conditionResult = false;

		// Only selected modules are compared, so an unselected module never satisfies a require or
		// breaks a deny.
		for (IModuleDetails module : modulesProvider.getSelectedModules())
		{
			if (matchComponentAttributesToComponent(componentConditionAttributes, conditionType, module))
			{
				conditionResult = true;
				break;
			}
		}

		return conditionResult;
	}

	/**
	 * Checks attributes in order and stops at the first mismatch; keys it does not recognise are
	 * skipped, so a list of only unknown keys matches any module.
	 */
	private boolean matchComponentAttributesToComponent(List<StringPair> componentConditionAttributes, ConditionRule conditionType, IModuleDetails module)
	{
		// Starts true so an empty attribute list matches.
		boolean componentMatched = true;

		// Check each attribute, so long as all match the component criteria then it has been found.
		for (StringPair conditionAttribute : componentConditionAttributes)
		{
			switch (conditionAttribute.getKey())
			{
				case "Cclass": //$NON-NLS-1$
					componentMatched = module.getComponentClass().equalsIgnoreCase(conditionAttribute.getValue());
					break;
				case "Cgroup": //$NON-NLS-1$
					componentMatched = module.getComponentGroup().equalsIgnoreCase(conditionAttribute.getValue());
					break;
				case "Cvendor": //$NON-NLS-1$
					componentMatched = module.getComponentVendor().equalsIgnoreCase(conditionAttribute.getValue());
					break;
				case "Csub": //$NON-NLS-1$
					componentMatched = module.getComponentSubgroup().equalsIgnoreCase(conditionAttribute.getValue());
					break;
				// Any Cbundle attribute makes the module unmatched, so a require or accept naming
				// a bundle never matches and a deny naming one never matches either.
				case "Cbundle": //$NON-NLS-1$
					// TODO: For now, treat these as unmatched.
					componentMatched = false;
					break;
				case "Cvariant": //$NON-NLS-1$
					componentMatched = module.getComponentVariant().equalsIgnoreCase(conditionAttribute.getValue());
					break;
				case "Cversion": //$NON-NLS-1$
					// Any version greater than or equal to the one listed will
					// do. For deny, if the version is higher then it fails.
					if (conditionType == ConditionRule.DENY)
					{
						// For deny, the outcome of isVersionEqualOrHigher is negated, so the deny
						// check reports a match when that test is false.
						componentMatched = !SemVersion.isVersionEqualOrHigher(module.getComponentVersion(),
								SemVersion.getValidatedVersion(conditionAttribute.getValue()));
					}
					else
					{
						componentMatched = SemVersion.isVersionEqualOrHigher(module.getComponentVersion(),
								SemVersion.getValidatedVersion(conditionAttribute.getValue()));
					}
					break;
				case "Capiversion": //$NON-NLS-1$
					// Any version greater than or equal to the one listed will
					// do. For deny, if the version is higher then it fails.
					if (conditionType == ConditionRule.DENY)
					{
						// API version checks follow the same negation rule for deny as Cversion.
						componentMatched = !SemVersion.isVersionEqualOrHigher(module.getComponentAPIVersion(),
								SemVersion.getValidatedVersion(conditionAttribute.getValue()));
					}
					else
					{
						componentMatched = SemVersion.isVersionEqualOrHigher(module.getComponentAPIVersion(),
								SemVersion.getValidatedVersion(conditionAttribute.getValue()));
					}
					break;
				default:
					// Ignore anything else.
					break;
			}

			// No need to test against any more attributes if we've already detected a non-matching one.
			if (!componentMatched)
			{
				break;
			}
		}

		return componentMatched;
	}

	/**
	 * Sorts attribute keys by how a mismatch should be treated: device and toolchain keys filter
	 * the module out, option keys only warn, and other keys are left UNEVALUATED for the caller to
	 * turn into a warning.
	 */
	private ConditionResultType getConditionAttributeFailureType(String attributeName)
	{
		switch (attributeName)
		{
			// Device and compiler relevant attributes.
			case "Dvendor": //$NON-NLS-1$
			case "Dname": //$NON-NLS-1$
			case "Dcore": //$NON-NLS-1$
			case "Dfamily": //$NON-NLS-1$
			case "DsubFamily": //$NON-NLS-1$
			case "Dvariant": //$NON-NLS-1$
			case "Tcompiler": //$NON-NLS-1$
				// Filtered-out results propagate up and cause evaluateModulesConditions to
				// deselect the module.
				return ConditionResultType.RESULT_FALSE_FILTEREDOUT;

			// Option relevant attributes.
			case "Dfpu": //$NON-NLS-1$
			case "Dmpu": //$NON-NLS-1$
			case "Dendian": //$NON-NLS-1$
			case "Dtz": //$NON-NLS-1$
			case "Dsecure": //$NON-NLS-1$
			case "Ddsp": //$NON-NLS-1$
			case "Pname": //$NON-NLS-1$
				return ConditionResultType.RESULT_FALSE_WARNING;
			default:
				// Everything else is unknown.
				return ConditionResultType.UNEVALUATED;
		}
	}

	/**
	 * Clears the failure lists of every set in every pack; with true, each set's stored result is
	 * cleared as well, and evaluateConditionSet only recomputes a set whose isEvaluated() is
	 * false.
	 */
	public void clearAllConditionFailures(boolean resetConditionResult)
	{
		for (Entry<String, Map<String, ConditionSet>> packConditionsEntry : packsConditionsMap.entrySet())
		{
			Map<String, ConditionSet> packConditions = packConditionsEntry.getValue();
			for (Entry<String, ConditionSet> kvp : packConditions.entrySet())
			{
				kvp.getValue().clearConditionFailures();

				if (resetConditionResult)
				{
					kvp.getValue().clearConditionResult();
				}
			}
		}
	}

	/**
	 * Fills the message's first placeholder with the "requires" phrase for REQUIRE and ACCEPT or
	 * the "is not compatible with" phrase for DENY; any other rule type yields null.
	 */
	private String getFormattedConditionFailureMessage(String message, ConditionRule ruleType)
	{
		String formattedMessage = null;

		if ((ruleType == ConditionRule.REQUIRE) || (ruleType == ConditionRule.ACCEPT))
		{
			formattedMessage = MessageFormat.format(message, CONDITION_REQUIRES_PHRASE);
		}
		else if (ruleType == ConditionRule.DENY)
		{
			formattedMessage = MessageFormat.format(message, CONDITION_INCOMPATABLE_PHRASE);
		}

		return formattedMessage;
	}

	/**
	 * Joins the two parts with a single space through MessageFormat, so null arguments come out as
	 * the text "null".
	 */
	private String messageConcatWithSpace(String messagePart1, String messagePart2)
	{
		return MessageFormat.format("{0} {1}", messagePart1, messagePart2); //$NON-NLS-1$
	}

	/**
	 * Calls conditionsChanged on each registered listener, in the calling thread, with no
	 * arguments.
	 */
	private void fireConditionsChanged()
	{
		fListeners.forEach(IConditionsChangedListener::conditionsChanged);
	}
}
