package com.velrator.cdt.synergy.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.ICpComponent;
import com.arm.cmsis.pack.data.ICpCondition;
import com.arm.cmsis.pack.data.ICpExpression;
import com.arm.cmsis.pack.data.ICpFile;
import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionItem;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionRule;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Helper class to extract data from the pack PDSC parsing tree, and convert to SSP pack objects
 */
public class PackConversionUtils
{
	private static final String ERROR_INVALID_PACK_COMPONENT_CHILDFILE = "Invalid pack component file details: ";

	/**
	 * Get the full pack component information
	 * @param mapPackFileToPdscNode Map of pack filename short-name -to- the parsed PDSC tree structure
	 * @return List of full pack component definitions
	 */
	public static List<ModuleDetails> convertPDSCTreeToModuleDetails(Map<String, ICpPack> mapPackFileToPdscNode)
	{
		// Modules from every pack end up in one flat list in map iteration order; each module
		// keeps its own pack short filename, so the source can still be told apart.
		List<ModuleDetails> componentsList = new ArrayList<>();

		for (Entry<String, ICpPack> entry : mapPackFileToPdscNode.entrySet())
		{
			// For each pack PDSC file content ...
			String packShortFilename = entry.getKey();
			ICpPack pdscPackNode = entry.getValue();
			// A pack whose parse stored null is skipped, so it adds no modules and raises no error
			// here.
			if (pdscPackNode != null)
			{
				componentsList.addAll(convertPDSCComponentsToModuleDetails(pdscPackNode, packShortFilename));
			}
		}

		return componentsList;
	}

	/**
	 * Convert parsed PDSC 'components' section to the list of pack component definitions
	 * @param pdscPack parsed PDSC pack tree
	 * @param packShortFilename short file name for location of the pack PDSC file
	 * @return list of pack component definitions
	 */
	public static List<ModuleDetails> convertPDSCComponentsToModuleDetails(ICpPack pdscPack, String packShortFilename)
	{
		List<ModuleDetails> componentsList = new ArrayList<>();
		if (pdscPack != null)
		{
			// Components are available - convert them to pack objects ...
			List<ICpComponent> componentNodes = PdscTreeUtils.getComponentsFromPdsc(pdscPack);
			for (ICpComponent component : componentNodes)
			{
				if (component != null)
				{
					// Attribute names are the PDSC component attribute keys, matched exactly; any
					// attribute absent from the component is passed through as whatever
					// getAttribute returns for it.
					ModuleDetails module = new ModuleDetails(packShortFilename,
							component.getVendor(),
							component.getAttribute("Cclass"),
							component.getAttribute("Cgroup"),
							component.getAttribute("Csub"),
							component.getAttribute("Cvariant"),
							component.getVersion(),
							component.getAttribute("Capiversion"),
							component.getConditionId(),
							component.getDescription());
					// Now add the file components, if any, to the module ...
					List<ICpFile> childFiles = PdscTreeUtils.getComponentChildFilesFromPdsc(component);
					for (ICpFile childFile : childFiles)
					{
						// A file whose attributes cannot be read yields null and has already been
						// logged, so it is dropped while the rest of the component's files are
						// still added.
						ModuleFileDetails fileDetails = convertPDSComponentFileToModuleFile(childFile);
						if (fileDetails != null)
						{
							module.addFile(fileDetails);
						}
					}
					// Add module with list of files
					componentsList.add(module);
				}
			}
		}

		return componentsList;
	}

	/**
	 * Get the conditions information for each pack found in a pack PDSC file
	 * @param mapPackFileToPdscNode Map of pack filename short-name -to- the parsed PDSC tree structure
	 * @return map of list of conditions sets to pack
	 */
	public static Map<String, List<ConditionSet>> convertPDSCTreeToConditionSets(Map<String, ICpPack> mapPackFileToPdscNode)
	{
		// Keyed by pack short filename, so a second entry with the same key would replace the
		// earlier list; a pack with no conditions still gets an entry holding an empty list.
		Map<String, List<ConditionSet>> conditionsMap = new HashMap<>();

		for (Entry<String, ICpPack> entry : mapPackFileToPdscNode.entrySet())
		{
			// For each pack PDSC file content ...
			String packShortFilename = entry.getKey();
			ICpPack pdscPackNode = entry.getValue();
			// Null packs get no map entry at all, unlike packs with zero conditions.
			if (pdscPackNode != null)
			{
				List<ConditionSet> listConditionSet = convertPDSCConditionsToConditionSets(pdscPackNode, packShortFilename);

				// Add the set of conditions for this pack to the map ...
				conditionsMap.put(packShortFilename, listConditionSet);
			}
		}

		return conditionsMap;
	}

	/**
	 * Convert a parsed PDSC 'conditions' section to a list of pack condition sets
	 * @param pdscPack PDSC tree structure for a given pack
	 * @param packShortFilename short file name for location of the pack PDSC file
	 * @return list of pack condition sets
	 */
	public static List<ConditionSet> convertPDSCConditionsToConditionSets(ICpPack pdscPack, String packShortFilename)
	{
		// Now get the list of conditions for this pack, add to the map ...
		List<ConditionSet> listPackConditions = new ArrayList<>();

		if (pdscPack != null)
		{
			// Conditions are available - convert them to pack objects ...
			List<ICpCondition> conditionNodes = PdscTreeUtils.getConditionsFromTree(pdscPack);
			for (ICpCondition conditionNode : conditionNodes)
			{
				if (conditionNode != null)
				{
					// Each condition set records which pack it came from and the condition id that
					// components refer to through getConditionId.
					ConditionSet conditionSet = new ConditionSet(packShortFilename, conditionNode.getAttribute("id"), conditionNode.getDescription());

					// The three rule lists are filled item by item and only attached to the set
					// once every expression has been sorted, so the set never holds partially
					// filled lists.
					List<ConditionItem> conditionItemsAccept = new ArrayList<>();
					List<ConditionItem> conditionItemsRequire = new ArrayList<>();
					List<ConditionItem> conditionItemsDeny = new ArrayList<>();

					List<ICpExpression> childConditionItems = PdscTreeUtils.getConditionSubItemsFromPdsc(conditionNode);
					for (ICpExpression childConditionItem : childConditionItems)
					{
						convertPDSCConditionExpressionToConditionItem(childConditionItem, conditionSet, conditionItemsAccept, conditionItemsRequire, conditionItemsDeny);
					}

					conditionSet.setAcceptConditions(conditionItemsAccept);
					conditionSet.setRequireConditions(conditionItemsRequire);
					conditionSet.setDenyConditions(conditionItemsDeny);

					listPackConditions.add(conditionSet);
				}
			}
		}

		return listPackConditions;
	}

	/**
	 * Convert a parsed PDSC 'component file' section to a pack module file
	 * @param pdscComponentFileNode
	 * @return pack module
	 */
	private static ModuleFileDetails convertPDSComponentFileToModuleFile(ICpFile pdscComponentFileNode)
	{
		try
		{
			// Add the attributes found for the file ...
			Map<String, String> propertiesList = pdscComponentFileNode.attributes().getAttributesAsMap();
	
			// Only these six keys are lifted into named fields; the whole attribute map is passed
			// as well, so less common file attributes are kept too.
			return new ModuleFileDetails(
					        propertiesList.get("name"),
					        propertiesList.get("category"),
	
					        propertiesList.get("attr"),
					        propertiesList.get("condition"),
					        propertiesList.get("version"),
							propertiesList.get("src"),
							propertiesList);
		}
		catch (Exception e)
		{
			Activator.logException(ERROR_INVALID_PACK_COMPONENT_CHILDFILE, e);
		}

		return null;

	}

	/**
	 * Convert a parsed PDSC condition item to pack structure condition item, and add to the appropriate list (given by ConditionType)
	 * @param pdscConditionItemNode
	 * @param parentConditionSet
	 * @param conditionItemsAccept
	 * @param conditionItemsRequire
	 * @param conditionItemsDeny
	 */
	private static void convertPDSCConditionExpressionToConditionItem(ICpExpression pdscConditionItemNode, ConditionSet parentConditionSet,
															 List<ConditionItem> conditionItemsAccept,
															 List<ConditionItem> conditionItemsRequire,
															 List<ConditionItem> conditionItemsDeny)
	{
		// Check the expression type (eg 'require' or 'deny')
		ConditionRule conditionType;
		// Any expression type other than 'a' or 'd' counts as REQUIRE, so unrecognised types are
		// treated as requirements rather than ignored.
		switch (pdscConditionItemNode.getExpressionType())
		{
			case 'a':
				conditionType = ConditionRule.ACCEPT;
				break;
			case 'd':
				conditionType = ConditionRule.DENY;
				break;
			default:
				conditionType = ConditionRule.REQUIRE;
				break;
		}

		// Add the attributes found for the condition item ...
		List<StringPair> conditionItemAttributes = new ArrayList<>();
		if (pdscConditionItemNode.attributes().hasAttributes())
		{
			for (Entry <String, String> kvpAttribute : pdscConditionItemNode.attributes().getAttributesAsMap().entrySet())
			{
				// Attributes with an empty key are left out of the item's attribute list.
				if (!kvpAttribute.getKey().isEmpty())
				{
					conditionItemAttributes.add(new StringPair(kvpAttribute.getKey(), kvpAttribute.getValue()));
				}
			}
		}

		// Create the condition item with attributes list, and set it's type/rule from the expression
		ConditionItem conditionItem = new ConditionItem(parentConditionSet, conditionType, conditionItemAttributes);

		// Add the item to the corresponding list ...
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
		}
	}
}
