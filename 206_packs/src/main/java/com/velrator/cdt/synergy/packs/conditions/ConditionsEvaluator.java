package com.velrator.cdt.synergy.packs.conditions;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.conditions.ConditionIssue.ConditionIssueType;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionItem;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionResultType;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionRule;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

public class ConditionsEvaluator
{
	private ModulesModel model;
	private ISynergyProject project;
	private IConfigurationSettingsProvider settingsProvider;
	private Map<String,  //pack file name
		Map<String, ConditionSet> //condition ID and condition contents
		> packsConditionsMap = new HashMap<String, Map<String, ConditionSet>>();

	private Map<String, SynergyVersion> conflictingMultipleSelectedModulesMap = new HashMap<String, SynergyVersion>();

	private static final String CONDITION_STRING_MULTIPLE_MODULE_INSTANCES_SELECTED = "Multiple versions of the same component have been selected. Only the latest version of the component will be used";
	private static final String CONDITION_STRING_REQUIRED_COMPONENT_MISSING_ONEOFSET = "This component requires at least of one these component(s)";
	private static final String CONDITION_STRING_REQUIRED_COMPONENT_MISSING = "This component <xxx> the component ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_FAMILY =     "This component <xxx> the device family ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_SUBFAMILY =  "This component <xxx> the device sub-family ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_VARIANT =    "This component <xxx> the device variant ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_VENDOR =     "This component <xxx> the device vendor ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_NAME =        "This component <xxx> the device name ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_NAME_STARTING_WITH =           "This component <xxx> a device name starting with ";
	private static final String CONDITION_STRING_INCOMPATABLE_DEVICE_CORE =       "This component <xxx> the device core ";
	private static final String CONDITION_STRING_INCOMPATABLE_TOOLCHAIN =         "This component <xxx> the toolchain ";

	private static final String CONDITION_STRING_UNMATCHED_OPTION_DFPU =         "This component <xxx> the FPU option DFPU";
	private static final String CONDITION_STRING_UNMATCHED_OPTION_DMPU =         "This component <xxx> the FPU option DMPU";

	private static final String CONDITION_STRING_UNMATCHED_OPTION_ENDIAN =         "This component <xxx> the Endian option ";
	private static final String CONDITION_STRING_UNRECOGNISED_CONDITION_ATTR =         "This component contains an unrecognised CMSIS condition: ";
	private static final String CONDITION_STRING_UNSUPPORTED_CONDITION_ATTR =    "This condition attribute is currently unsupported: ";

	private static final String CONDITION_REQUIRES_PHRASE =    "requires";
	private static final String CONDITION_INCOMPATABLE_PHRASE =   "is not compatable with";

	private static final String WILDCARD_CHAR = "*";

	public ConditionsEvaluator(ModulesModel model, ISynergyProject project, IConfigurationSettingsProvider settingsProvider)
	{
		this.model = model;
		this.project = project;
		this.settingsProvider = settingsProvider;
	}
	
	/**
	 * Replaces, per pack file name, the whole condition map for each pack given; packs not in the
	 * argument keep their conditions. A duplicate condition ID within one pack keeps the last set.
	 */
	public void addPacksConditions(Map<String,  List<ConditionSet>> conditionsMap)
	{
		//save the conditions in a class-wide variable, keyed by pack file name
        //Sub-layer map holds the condition ID and contents
		for (Entry<String, List<ConditionSet>> conditionEntry : conditionsMap.entrySet()) 
	    {           
	        //add each pack's conditions to the map
			String packFilename = conditionEntry.getKey();
			List<ConditionSet> conditionsList = conditionEntry.getValue();
			Map<String, ConditionSet> mapConditionIdToContent = new HashMap<String, ConditionSet>();
			for (ConditionSet condition : conditionsList)
			{
				String conditionId = condition.getConditionId();
				mapConditionIdToContent.put(conditionId, condition);
			}
			packsConditionsMap.put(packFilename, mapConditionIdToContent);
	    } 		
		
		if (model!= null)
		{
			//notify the modules model that the conditions list has changed
			model.notifyConditionsListChanged();
		}
	}
	
	/**
	 * Returns a read-only view of the pack's conditions, or null when the name is null or the pack
	 * is unknown.
	 */
	public Map<String, ConditionSet> getPackConditions(String packFilename)
	{
		Map<String, ConditionSet> conditionsForPack = new HashMap<String, ConditionSet>();
		
		if (packFilename != null)
		{
			conditionsForPack = packsConditionsMap.get(packFilename);
		}	
		
		//return an umodifiable version of the collection
		if (conditionsForPack != null)
		{
			return (Collections.unmodifiableMap(conditionsForPack));
		}
		
		return (null);
	}
	
	//runs all condition evaluation on the SELECTED modules
	public void evaluateModulesSelected()
	{
		if (model != null)
		{
			// Resets both failures and cached results so conditions are re-checked against the
			// new selection.
			clearAllConditionFailures(true);
			checkMultipleModuleVersionsSelected(true);			
			evaluateModulesConditions(model.getSelectedModules(), true);
		}
	}
	
	//runs all condition evaluation on ALL modules, resetting previous condition results first
	public void evaluateModulesAll()
	{
		if (model != null)
		{
			// Resets both failures and cached results so every condition is evaluated afresh.
			clearAllConditionFailures(true);
			checkMultipleModuleVersionsSelected(true);			
			evaluateModulesConditions(model.getAllModules(), true);
		}
	}

	public ConditionResultType getConditionResult(String packFilename, String conditionId)
	{		
		Map<String, ConditionSet> conditions = getPackConditions(packFilename);
	
		if (conditions != null)
		{
			ConditionSet condition = conditions.get(conditionId);

			if (condition != null)
			{				
				return(condition.getLastEvaluationResult());
			}
		}

		return(ConditionResultType.UNEVALUATED);
	}
	
	public boolean isConditionEvaluated(String packFilename, String conditionId)
	{		
		Map<String, ConditionSet> conditions = getPackConditions(packFilename);
	
		if (conditions != null)
		{
			ConditionSet condition = conditions.get(conditionId);

			if (condition != null)
			{				
				return(condition.isEvaluated());
			}
		}

		return(false);
	}
	
	public List<ConditionIssue> getConditionFailures(String packFilename, String conditionId)
	{
		ConditionSet condition = null;

		Map<String, ConditionSet> conditions = getPackConditions(packFilename);
		if (conditions != null)
		{
			condition = conditions.get(conditionId);
		}

		if (condition!= null)
		{
			return (condition.getConditionFailures());
		}

		return(null);
	}

	public boolean hasConditionFailures()
	{
		boolean result = false;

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
						
						if ((listWarnings != null) && (listWarnings.size() > 0))
						{
							result = true;
							// This break leaves only the inner loop; outer packs are still visited
							// but the result can no longer change.
							break;
						}
				    }
				}
		    }
		}
		
		return (result);
	}

	public List<String> getDisplayableConditionFailures(String packFilename, String conditionId)
	{
		List<String> displayableConditionWarnings = new ArrayList<String>();
		
		List<ConditionIssue> conditionFailures = getConditionFailures(packFilename, conditionId);

		if (conditionFailures != null)
		{
			for (ConditionIssue condIssue : conditionFailures)
			{
				displayableConditionWarnings.add(condIssue.getDescription());
			}
		}		
		
		return(displayableConditionWarnings);
	}	
	
	public boolean hasModuleMultiplSelectionConflict(String moduleKeyWithoutVersion)
	{
		return (conflictingMultipleSelectedModulesMap.containsKey(moduleKeyWithoutVersion));
	}
	
	public boolean hasAnyModuleMultiplSelectionConflict()
	{
		if (conflictingMultipleSelectedModulesMap.size() > 0)
		{
			return(true);
		}
		
		return(false);
	}
	
	public String getModuleMultipleSelectionConflictMessage(String moduleKeyWithoutVersion)
	{
		StringBuilder message = new StringBuilder();
		
		message.append(CONDITION_STRING_MULTIPLE_MODULE_INSTANCES_SELECTED);
		
		if (conflictingMultipleSelectedModulesMap.containsKey(moduleKeyWithoutVersion))
		{
			SynergyVersion highestSelectedVersion = conflictingMultipleSelectedModulesMap.get(moduleKeyWithoutVersion);
			
			if (highestSelectedVersion != null)
			{
				message.append(" (").append(highestSelectedVersion.toString()).append(")");
			}	
		}
		
		return (message.toString());
	}
	
	/**
	 * Groups the selected modules by non-versioned key; for each group of two or more the highest
	 * version is stored as a conflict. The conflicts are rebuilt on each call, so a key whose
	 * modules are all deselected has none. The returned list is always empty, and the flag is not
	 * read.
	 */
	private List<ConditionIssue> checkMultipleModuleVersionsSelected(boolean addModuleIssueIndicators)
	{
		if (model == null)
		{
			return(null);
		}
		
		List<ConditionIssue> listConflicts = new ArrayList<ConditionIssue>();
		
		//each processed module is removed from the list, together with any other versions of it
		List<IModuleDetails> listModules = model.getSelectedModules();
		conflictingMultipleSelectedModulesMap.clear();
		
		while ((listModules != null) && (listModules.size() > 0))
		{		
			// Works on the list returned by getSelectedModules and empties it, so the outer loop
			// ends when every module has been grouped.
			IModuleDetails moduleCurrent = listModules.remove(0);
			List<IModuleDetails> listTemp = new ArrayList<IModuleDetails>();
			
			listTemp.add(moduleCurrent);
			
			ListIterator<IModuleDetails> it = listModules.listIterator();
			
			while (it.hasNext())
			{
				IModuleDetails moduleOther = it.next();
				
				//check whether this module has the same non-versioned key as current
				if (moduleCurrent.getNonVersionedComponentKey().equals(moduleOther.getNonVersionedComponentKey()))
				{
					listTemp.add(moduleOther);
					it.remove();
				}
			}
			
			if (listTemp.size() > 1)
			{
				//record the highest of the selected versions
				SynergyVersion synVersionLatest = null;
				for (IModuleDetails moduleTemp : listTemp)
				{
					if (synVersionLatest == null)
					{
						synVersionLatest = moduleTemp.getComponentVersion();
					}
					else
					{
						// E.g. versions 1.2.0, 1.3.0 and 1.1.0 of one component record 1.3.0 as
						// the version that will be used.
						synVersionLatest = SynergyVersion.getHighestVersion(synVersionLatest, moduleTemp.getComponentVersion());
					}
				}
				conflictingMultipleSelectedModulesMap.put(moduleCurrent.getNonVersionedComponentKey(), synVersionLatest);
			}
			else
			{
				//remove any record of this conflict as it no longer exists
				if (conflictingMultipleSelectedModulesMap.containsKey(moduleCurrent.getNonVersionedComponentKey()))
				{
					conflictingMultipleSelectedModulesMap.remove(moduleCurrent.getNonVersionedComponentKey());
				}
			}
			
		}
		
		return(listConflicts);
	}

	private void evaluateModulesConditions(List<IModuleDetails> listModules, boolean addModuleIssueIndicators)
	{
		for (IModuleDetails module : listModules)
		{
			//check if current module has conditions to be evaluated
			if (module.getComponentCondition().isEmpty() == false)
			{
				//perform evaluation of the condition in which the module is defined in the current pack file
				//note that this is not necessarily the same as the pack file that provided the module!
				String conditionId = module.getComponentCondition();
				String ownerPack = module.getParentPackName();
				ConditionResultType conditionResult = evaluateCondition(ownerPack, conditionId);
				//deselect the module if its condition filters it out
				if (conditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					// Only a filtered-out result deselects; warning results keep the module
					// selected and show only as failures.
					module.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Evaluates a condition by pack file name and ID. An unknown pack or ID counts as TRUE, so a
	 * module that names a missing condition stays selected. Any exception during evaluation is
	 * logged and turned into a warning rather than propagated.
	 */
	public ConditionResultType evaluateCondition(String packFilename, String conditionId)
	{
		ConditionResultType conditionResult = ConditionResultType.RESULT_TRUE;
		
		Map<String, ConditionSet> conditions = getPackConditions(packFilename);
		
		if (conditions != null)
		{
			ConditionSet condition = conditions.get(conditionId);
			
			if (condition != null)
			{					
				try 
				{
					conditionResult = evaluateConditionSet(condition);
				}
				catch (Exception e)
				{
					Activator.logException(e);
					conditionResult = ConditionResultType.RESULT_FALSE_WARNING;
				}
			}
		}
		
		return (conditionResult);
	}
	
	/**
	 * Evaluates one condition set and caches the result on it; later calls return the cached
	 * result until clearConditionResult resets it. FILTEREDOUT from any ACCEPT, REQUIRE or DENY
	 * item returns at once with the set's failures cleared, so a filtered-out set never shows
	 * warnings. Otherwise failures from all items are gathered and the set is FALSE_WARNING if no
	 * ACCEPT item was met, or any REQUIRE or DENY item failed.
	 */
	private ConditionResultType evaluateConditionSet(ConditionSet condition)
	{
		ConditionResultType conditionResult = ConditionResultType.UNEVALUATED;

		//check if the condition set has been already evaluated, and avoid re-evaluating if so
		if (condition.isEvaluated() == false)
		{
			conditionResult = ConditionResultType.RESULT_TRUE;
			List<ConditionIssue> listConditonFailures = new ArrayList<ConditionIssue>(); 	  
		  
			int acceptCountMet = 0;
			List<ConditionIssue> listConditonFailuresAccept = new ArrayList<ConditionIssue>(); 	  
			//if any ACCEPT item is filtered out and none is met, the condition set is filtered out
			ConditionResultType acceptHighestSeverityResult = ConditionResultType.RESULT_FALSE_WARNING;
			//1. process all ACCEPT items (if any exist) - only one of these must succeed
			List<ConditionItem> conditionsAccept = condition.getConditionsByType(ConditionRule.ACCEPT);
			for (ConditionItem conditionItem : conditionsAccept)
			{
				//Note - to return condition issues, pass them in and pass back up to condition_set level
				ConditionResultType subConditionResult = evaluateConditionItem(conditionItem, listConditonFailuresAccept);

	    		//if at least one item is TRUE, the condition is true
	    		if (subConditionResult == ConditionResultType.RESULT_TRUE)
	    		{
	    			acceptCountMet ++;
	    			// Stopping at the first TRUE item means later ACCEPT items are not evaluated
	    			// and add no failures to listConditonFailuresAccept.
	    			break;
	    		}
	    		else if (subConditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
	    		{
	    			acceptHighestSeverityResult = ConditionResultType.RESULT_FALSE_FILTEREDOUT;
	    		}
			}
			//check if any accept items were met - if not, we have the accept issues as failures, and we fail
			if ((conditionsAccept.isEmpty() == false) && (acceptCountMet == 0))
			{
				// A filtered-out ACCEPT item only wins when no ACCEPT item was TRUE, since the
				// loop stops at the first TRUE item.
				if (acceptHighestSeverityResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					condition.clearConditionFailures();
					condition.setConditionResult(acceptHighestSeverityResult);
					return(acceptHighestSeverityResult);
				}
				else
				{
					//build a more readable failure string, rather than recursively adding them all back to the main list
					StringBuilder message = new StringBuilder(CONDITION_STRING_REQUIRED_COMPONENT_MISSING_ONEOFSET);
					String propertySpacer = "    - ";
					for (ConditionIssue issue : listConditonFailuresAccept)
					{
						message.append(System.lineSeparator()).append(propertySpacer).append(issue.getDescription());
					}
					// The individual ACCEPT failures are folded into one multi-line issue, e.g.
					// the heading followed by one "    - " line per failed alternative, instead of
					// being added to the set's list one by one.
					listConditonFailures.add(new ConditionIssue(ConditionIssueType.CONDITION_CONFLICT, message.toString(), new ArrayList<>(), ""));
				}
			}

			boolean allRequiredMet = true;
			//2. process all REQUIRE items
			List<ConditionItem> conditionsRequire = condition.getConditionsByType(ConditionRule.REQUIRE);
			for (ConditionItem conditionItem : conditionsRequire)
			{
				ConditionResultType subConditionResult = evaluateConditionItem(conditionItem, listConditonFailures);
				
				//a filtered-out item filters out the whole condition set
				if (subConditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					condition.clearConditionFailures();
					condition.setConditionResult(subConditionResult);
					return(subConditionResult);
				}
				//check for a fail or non-blocking
				if (subConditionResult == ConditionResultType.RESULT_FALSE_WARNING)
				{
					allRequiredMet = false;
				}
	    	}
			
			boolean allDenyMet = true;
			//3. process all DENY items
			List<ConditionItem> conditionsDeny = condition.getConditionsByType(ConditionRule.DENY);
			for (ConditionItem conditionItem : conditionsDeny)
			{
				ConditionResultType subConditionResult = evaluateConditionItem(conditionItem, listConditonFailures);
	    		
				//a filtered-out item filters out the whole condition set
				if (subConditionResult == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					condition.clearConditionFailures();
					condition.setConditionResult(subConditionResult);
					return(subConditionResult);
				}
				//check for a fail or non-blocking
				if (subConditionResult == ConditionResultType.RESULT_FALSE_WARNING)
				{
					allDenyMet = false;
				}
	    	}			
			
			//update the condition set with any failures returned during the condition sub-item evaluation
			condition.addConditionFailures(listConditonFailures);
			
			// Java binds && tighter than ||, so this reads (accept items exist and none met) or a
			// required item failed or a deny item failed. An empty ACCEPT list never fails the set
			// by itself.
			if ( ! conditionsAccept.isEmpty() && acceptCountMet <= 0 || !allRequiredMet || !allDenyMet)
			{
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
			//if we have already determined the result, return the last result
			conditionResult = condition.getLastEvaluationResult();
		}
		
		//we always have the failures recorded against the condition, but we can return a true/false evaluation to the caller
		return(conditionResult);
	}
	
	/**
	 * Evaluates one ACCEPT, REQUIRE or DENY item. Component attributes (C*) are matched together
	 * against the selected modules as one test; all other attributes are checked one by one in
	 * pack-file order. Failures are appended to the given list. Returns UNEVALUATED only when the
	 * item has neither kind of attribute.
	 */
	private ConditionResultType evaluateConditionItem(ConditionItem conditionItem, List<ConditionIssue> listConditonFailures)
	{
		//separate all tag attributes relating to components and other attributes
		List<StringPair> componentAttributes = new ArrayList<StringPair>();
		List<StringPair> nonComponentAttributes    = new ArrayList<StringPair>();
		
		ConditionsUtils.separateConditionItemAttributes(conditionItem, componentAttributes, nonComponentAttributes);
		
		ConditionResultType resultComponentAttributes = ConditionResultType.UNEVALUATED;
		
		//Check if there are any component attributes
		if (componentAttributes.size() > 0)
		{
			//evaluate the component search
			boolean attributesResult = evaluateConditionAttribute_Components(componentAttributes, conditionItem.getConditionType());
			
			// For DENY the sense is inverted: the item is met when no selected module matches, so
			// a match becomes the failure.
			if ((attributesResult && conditionItem.getConditionType() != ConditionRule.DENY) ||
				 ( ! attributesResult && conditionItem.getConditionType() == ConditionRule.DENY))
			{
				resultComponentAttributes = ConditionResultType.RESULT_TRUE;
			}
			else
			{
				resultComponentAttributes = ConditionResultType.RESULT_FALSE_WARNING;
				String warningMessage = getFormattedConditionFailureMessage(CONDITION_STRING_REQUIRED_COMPONENT_MISSING, conditionItem.getConditionType());
				warningMessage += "\""  + ConditionsUtils.convertConditionAttributesToDisplayableComponent(componentAttributes) + "\"";
				listConditonFailures.add(new ConditionIssue(ConditionIssueType.CONDITION_CONFLICT, warningMessage, new ArrayList<>(), ""));
			}
		}
		
		//Then check the attributes in the order in which they appear in the CMSIS pack file (using list for preservation of order)
		ConditionResultType resultNonComponentAttributes = ConditionResultType.UNEVALUATED;
		if (nonComponentAttributes.size() > 0)
		{
			resultNonComponentAttributes = ConditionResultType.RESULT_TRUE;
			// This walks only the non-component attributes of the item; component attributes
			// were evaluated together above.
			List<StringPair> attributes = nonComponentAttributes;
			for (StringPair keyValue : attributes)
			{
				ConditionResultType resultNonComponentAttribute = ConditionResultType.UNEVALUATED;

				//we must have special handling for a condition evaluation request, i.e. "condition=NAME"
				if (keyValue.getKey().equalsIgnoreCase("condition") == true)
				{
					String subConditionId = keyValue.getValue();
					//the sub-condition is looked up in the pack that owns this condition set
					String ownerPackName = conditionItem.getParentConditionSet().getParentPackName();
					resultNonComponentAttribute = evaluateCondition(ownerPackName, subConditionId);
				}
				else
				{
					StringBuilder conditionFailureReason = new StringBuilder();
					boolean attributeResult = evaluateConditionAttribute_NonComponent(keyValue, conditionFailureReason);
					
					//we want to act on the REQUIRE/ACCEPT/DENY value of the attribute, not the attribute itself
					if ((attributeResult && conditionItem.getConditionType() != ConditionRule.DENY) ||
						 ( ! attributeResult && conditionItem.getConditionType() == ConditionRule.DENY))
					{
						resultNonComponentAttribute = ConditionResultType.RESULT_TRUE;
					}
					else
					{						 
						//unhandled attributes return unevaluated
						resultNonComponentAttribute = getConditionAttributeFailureType(keyValue.getKey());
						
						if (resultNonComponentAttribute == ConditionResultType.UNEVALUATED)
						{
							//treat a failing unhandled attribute as a warning
							resultNonComponentAttribute = ConditionResultType.RESULT_FALSE_WARNING;
						}
						
						if (resultNonComponentAttribute == ConditionResultType.RESULT_FALSE_WARNING)
						{
							String warningMessage = getFormattedConditionFailureMessage(conditionFailureReason.toString(), conditionItem.getConditionType());
							listConditonFailures.add(new ConditionIssue(ConditionIssueType.CONDITION_CONFLICT, warningMessage, new ArrayList<>(), ""));
						}
					}
				}
				
				if (resultNonComponentAttribute == ConditionResultType.RESULT_FALSE_FILTEREDOUT)
				{
					//this cannot be overridden by any other item
					return (ConditionResultType.RESULT_FALSE_FILTEREDOUT);
				}
				else if (resultNonComponentAttribute == ConditionResultType.RESULT_FALSE_WARNING)
				{
					//once a failure occurs, we still want to return this for all remaining items/results
					resultNonComponentAttributes = ConditionResultType.RESULT_FALSE_WARNING;
				}
			}
		}
	
		//now evaluate the combined result of the component and non-component attributes sections
		//assume that if any of the fields are unevaluated that evaluation was not performed,
		//so return the other evaluation result.  If both are evaluated, process the results
		if ((resultComponentAttributes != ConditionResultType.UNEVALUATED) && (resultNonComponentAttributes != ConditionResultType.UNEVALUATED))
		{
			return( ((resultComponentAttributes == ConditionResultType.RESULT_TRUE) && (resultNonComponentAttributes == ConditionResultType.RESULT_TRUE)) ? ConditionResultType.RESULT_TRUE : ConditionResultType.RESULT_FALSE_WARNING);
		}
		else if (resultComponentAttributes != ConditionResultType.UNEVALUATED)
		{
			return(resultComponentAttributes);
		}
		else
		{
			//otherwise return the non-component attribute result, even if unevaluated
			return(resultNonComponentAttributes);
		}
	}

	//conditionMessage is an output variable
	private boolean evaluateConditionAttribute_NonComponent(StringPair conditionAttribute, StringBuilder conditionMessage)
	{
		boolean result = false;

		//note - if this method succeeds, it means that the condition was met and will be treated as true for an ACCEPT or REQUIRE,
		//or false for DENY
		switch (conditionAttribute.getKey())
		{
			//device attributes
			case "Dfamily" :
			{
				String projectDeviceName = ConditionsUtils.getDeviceName(settingsProvider);
				if (projectDeviceName != null)
				{
                      String projectDeviceFamily = ConditionsUtils.getDeviceFamily(projectDeviceName);
					
		              if ((projectDeviceFamily != null) && (projectDeviceFamily.isEmpty() == false) && (conditionAttribute.getValue().isEmpty() == false))
                      {
		          			result = projectDeviceFamily.equalsIgnoreCase(conditionAttribute.getValue());
		          	  }
				}
                                      
				conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_FAMILY + conditionAttribute.getValue());
                break;
			}
			case "DsubFamily" :
			{
				String projectDeviceName = ConditionsUtils.getDeviceName(settingsProvider);					
				if (projectDeviceName != null)
				{
                      String projectDeviceSubFamily = ConditionsUtils.getDeviceSubFamily(projectDeviceName);
					
		              if ((projectDeviceSubFamily != null) && (projectDeviceSubFamily.isEmpty() == false) && (conditionAttribute.getValue().isEmpty() == false))
                      {
		          			result = projectDeviceSubFamily.equalsIgnoreCase(conditionAttribute.getValue());
		          	  }
					}
					
					conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_SUBFAMILY + conditionAttribute.getValue());
                  break;
                  }
			case "Dvariant" :
			{
				String projectDeviceName = ConditionsUtils.getDeviceName(settingsProvider);					
				// Unlike the other device cases this one does not check the device name or variant
				// for null.
				String projectDeviceVariant = ConditionsUtils.getDeviceVariant(projectDeviceName);
					
				if ((projectDeviceVariant.isEmpty() == false) && (conditionAttribute.getValue().isEmpty() == false))
                      {
		          			result = projectDeviceVariant.equalsIgnoreCase(conditionAttribute.getValue());
		          	  }
					
					conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_VARIANT + conditionAttribute.getValue());
                  break;
                  }
			case "Dvendor" :
			{
				String projectDeviceVendor = ConditionsUtils.getDeviceVendor();
				if ((projectDeviceVendor != null) && (projectDeviceVendor.isEmpty() == false) && (conditionAttribute.getValue().isEmpty() == false))
                      {
		          			result = projectDeviceVendor.equalsIgnoreCase(conditionAttribute.getValue());
                              if (result == false)
                              {
		          				// Case-sensitive prefix test used as a fallback after the
		          				// case-insensitive exact match fails.
		          				result = projectDeviceVendor.startsWith(conditionAttribute.getValue());
                              }
		          	  }
					
					conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_VENDOR + conditionAttribute.getValue());
                  break;
                  }
			case "Dname" :
			{
				String projectDeviceName = ConditionsUtils.getDeviceName(settingsProvider);
	                  
	                  if ((projectDeviceName != null ) && (projectDeviceName.isEmpty() == false) && (conditionAttribute.getValue().isEmpty() == false))
	                  {
	                      String conditionDName = conditionAttribute.getValue();
	                      if (conditionDName.endsWith(WILDCARD_CHAR) == false) 
	                      {
		                      result = projectDeviceName.equalsIgnoreCase(conditionAttribute.getValue());
	                      }
	                      else
	                      {
	                    	  //the name contains a wildcard, so check that the configured device matches the start of the specified mask
	                    	  String devicePrefix = conditionAttribute.getValue().toLowerCase();
	                    	  // Only a trailing wildcard is handled: "R7FS5*" gives the prefix
	                    	  // "r7fs5", compared against the lower-cased device name; "*" alone
	                    	  // gives an empty prefix and matches every device.
	                    	  devicePrefix = devicePrefix.substring(0, devicePrefix.lastIndexOf(WILDCARD_CHAR));
	                    	  //if no name before the wildcard, match all
	                    	  if (devicePrefix.isEmpty() || projectDeviceName.toLowerCase().startsWith(devicePrefix))
	                    	  {
	                    		  result = true;
	                    	  }
	                      }
	                  }
					
	                  if (conditionAttribute.getValue().endsWith(WILDCARD_CHAR))
	                  {
				conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_NAME_STARTING_WITH + conditionAttribute.getValue());
	                  }
	                  else
	                  {
				conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_NAME + conditionAttribute.getValue());
	                  }
				
                  break;
                  }
			case "Dcore" :
			{
				String projectDeviceName = ConditionsUtils.getDeviceName(settingsProvider);
				if (projectDeviceName != null)
				{
                      String projectDeviceCore = ConditionsUtils.getDeviceCore(projectDeviceName);
					
					if ((projectDeviceCore != null) && (projectDeviceCore.isEmpty() == false) && (conditionAttribute.getValue().isEmpty() == false))
                      {
							projectDeviceCore = projectDeviceCore.toLowerCase();
		          			result = projectDeviceCore.equalsIgnoreCase(conditionAttribute.getValue().toLowerCase());
		          			if ((result == false) && (projectDeviceCore.contains("plus")))
							{
								//also try matching with "plus" replaced by '+'
								projectDeviceCore = projectDeviceCore.replace("plus", "+");
		          				result = projectDeviceCore.equalsIgnoreCase(conditionAttribute.getValue().toLowerCase());
							}
		          	  }
				}
					
					conditionMessage.append(CONDITION_STRING_INCOMPATABLE_DEVICE_CORE + conditionAttribute.getValue());
                  break;
                  }
            case "Dendian":
			{
                  ConditionsEnum.DEndianEnum projectDeviceEndian = ConditionsEnumUtils.getDEndianEnum(project);
                  if (projectDeviceEndian != null)
                  {
                      result = projectDeviceEndian.toString().equalsIgnoreCase(conditionAttribute.getValue());
                  }
                  
				conditionMessage.append(CONDITION_STRING_UNMATCHED_OPTION_ENDIAN + conditionAttribute.getValue());
                  break;
              }
			case "Dfpu":
			{
                  ConditionsEnum.DFPUEnum projectDeviceFPU = ConditionsEnumUtils.getDFPUEnum(project);
                  if (projectDeviceFPU != null)
                  {
                      result = projectDeviceFPU.toString().equalsIgnoreCase(conditionAttribute.getValue());
                  }
                  
				conditionMessage.append(CONDITION_STRING_UNMATCHED_OPTION_DFPU);
                  break;
                  }
			case "Dmpu":
			{
                  ConditionsEnum.DMPUEnum projectDeviceMPU = ConditionsEnumUtils.getDMPUEnum(project);
                  if (projectDeviceMPU != null)
                  {
                      result = projectDeviceMPU.toString().equalsIgnoreCase(conditionAttribute.getValue());
                  }
                  
				conditionMessage.append(CONDITION_STRING_UNMATCHED_OPTION_DMPU);
                  break;
              }
			case "Tcompiler":
			{
				ConditionsEnum.DCompilerType projectCompilerTC = ConditionsEnumUtils.getDCompilerType(project);
                  if (projectCompilerTC != null)
                  {
                      result = projectCompilerTC.toString().equalsIgnoreCase(conditionAttribute.getValue());
                  }
                  
				conditionMessage.append(CONDITION_STRING_INCOMPATABLE_TOOLCHAIN + conditionAttribute.getValue());
				
				break;
			}
            //TODO - we should fail the following attributes, until we enable support for them as needed
            case "Dsecure" :
            case "Dtz" :
            case "Ddsp" :
			//Package attributes
            case "Pname" :
			{
                // These attributes always fail, so they pass only in DENY items; their failure
                // type is a warning, not a filter.
                result = false;
                  
				conditionMessage.append(CONDITION_STRING_UNSUPPORTED_CONDITION_ATTR + conditionAttribute.getKey());
                  break;			
			}
			default:
			{
				conditionMessage.append(CONDITION_STRING_UNRECOGNISED_CONDITION_ATTR + conditionAttribute.getKey());
			}
		}
		
		return (result);
	}
	
	/**
	 * Returns true if at least one selected module satisfies every component attribute of the
	 * item. Unknown keys leave componentMatched unchanged, so an item with only such keys matches
	 * any selected module, and none at all when nothing is selected.
	 */
	private boolean evaluateConditionAttribute_Components(List<StringPair> componentConditionAttributes, ConditionRule conditionType)
	{
		boolean conditionResult = false;

		if (model == null)
		{
			return(false);
		}

		List<IModuleDetails> modules = model.getSelectedModules();

		for (IModuleDetails module : modules)
		{
			boolean componentMatched = true;
			
			for (StringPair conditionAttribute : componentConditionAttributes)
			{
				switch (conditionAttribute.getKey())
				{
					case "Cvendor":
					{
						// These getters are assumed non-null; a null vendor, class, group,
						// subgroup or variant throws and is turned into a warning in
						// evaluateCondition.
						componentMatched = module.getComponentVendor().equalsIgnoreCase(conditionAttribute.getValue());
						break;
					}
					case "Cclass":
					{
						componentMatched = module .getComponentClass().equalsIgnoreCase(conditionAttribute.getValue());
						break;
					}
					case "Cgroup":
					{
						componentMatched = module .getComponentGroup().equalsIgnoreCase(conditionAttribute.getValue());
						break;
					}
					case "Csub":
					{
						componentMatched = module .getComponentSubgroup().equalsIgnoreCase(conditionAttribute.getValue());
						break;
					}
					case "Cvariant":
					{
						componentMatched = module .getComponentVariant().equalsIgnoreCase(conditionAttribute.getValue());
						break;
					}
                    case "Cbundle":
                    {
                        //option not yet supported
                        componentMatched = false;
                        break;
                    }
					case "Cversion":
					{
                        if (conditionType == ConditionRule.DENY)
                        {
                            //a DENY matches when the module version is LOWER than the version specified by the condition item
                            componentMatched = ! SynergyVersion.isVersionEqualOrHigher(module.getComponentVersion(), SynergyVersion.getValidatedVersion(conditionAttribute.getValue()));
						}
                        else
                        {
                            //version of module must be HIGHER than or EQUAL to the version specified by the condition item
                            componentMatched = SynergyVersion.isVersionEqualOrHigher(module.getComponentVersion(), SynergyVersion.getValidatedVersion(conditionAttribute.getValue()));
				}
						break;
					}
					case "Capiversion":
					{
                        if (conditionType == ConditionRule.DENY)
                        {
                            //a DENY matches when the module API version is LOWER than the version specified by the condition item
                            componentMatched = ! SynergyVersion.isVersionEqualOrHigher(module.getComponentAPIVersion(), SynergyVersion.getValidatedVersion(conditionAttribute.getValue()));
						}
                        else
                        {
                            //API version of module must at least match the version specified by the condition item
                            componentMatched = SynergyVersion.isVersionEqualOrHigher(module.getComponentAPIVersion(), SynergyVersion.getValidatedVersion(conditionAttribute.getValue()));
					}
						break;
					}
					default :
					{
						//other attributes do not affect the match
						break;
					}
				}

				if (componentMatched == false)
				{
					break;
				}
			}

			if (componentMatched == true)
			{
				conditionResult = true;
				break;
			}
		}
		
		return (conditionResult);
	}
	
	/**
	 * Maps a failed attribute key to its result: device, vendor and compiler mismatches filter
	 * out, option and unsupported attributes warn, anything else is UNEVALUATED and treated as a
	 * warning by the caller.
	 */
	private ConditionResultType getConditionAttributeFailureType(String attributeName)
	{
		//attributes that can filter out a component return RESULT_FALSE_FILTEREDOUT,
		//option mismatches return RESULT_FALSE_WARNING, unhandled attributes return UNEVALUATED
		switch (attributeName)
		{
			case "Dname" :
			case "Dfamily" :
			case "DsubFamily" :
			case "Dvariant" :
			case "Dcore" :
			case "Dvendor" :
			case "Tcompiler" :
				return (ConditionResultType.RESULT_FALSE_FILTEREDOUT);
        
			case "Dendian" :
			case "Dtz" :
			case "Ddsp" :
			case "Dfpu" :
			case "Dmpu" :
			case "Dsecure" :
			case "Pname" :
				//for the moment, these option mismatches will be presented as warnings, rather than blocking errors
				return (ConditionResultType.RESULT_FALSE_WARNING);

			default :
				return (ConditionResultType.UNEVALUATED);
		}
	}

	/**
	 * Clears recorded failures of every condition set in every pack; with resetConditionResult the
	 * cached results are also cleared so the next evaluation runs again.
	 */
	public void clearAllConditionFailures(boolean resetConditionResult)
	{
		//the following code loops through the second level map directly to avoid
		//creating a copy
		for (Entry<String, Map<String, ConditionSet>> packConditionsEntry : packsConditionsMap.entrySet()) 
	    {
			Map<String, ConditionSet> packConditions = packConditionsEntry.getValue();
			for (Entry<String, ConditionSet> kvp : packConditions.entrySet()) 
		    {
				kvp.getValue().clearConditionFailures();
				if (resetConditionResult) {
					kvp.getValue().clearConditionResult();
				}
		    }
	    }
	}
	
	/**
	 * Fills the "<xxx>" placeholder from the rule: "requires" for REQUIRE and ACCEPT, "is not
	 * compatable with" for DENY. Any other rule gives null.
	 */
	private String getFormattedConditionFailureMessage(String message, ConditionRule ruleType)
	{
		String formattedMessage = null;
		
		if (ruleType == ConditionRule.REQUIRE || ruleType == ConditionRule.ACCEPT)
		{
			formattedMessage = message.replace("<xxx>", CONDITION_REQUIRES_PHRASE);
		}
		else if (ruleType == ConditionRule.DENY)
		{
			formattedMessage = message.replace("<xxx>", CONDITION_INCOMPATABLE_PHRASE);
		}
		return formattedMessage;
	}
	
}
