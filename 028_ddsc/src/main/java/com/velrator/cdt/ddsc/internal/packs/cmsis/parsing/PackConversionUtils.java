/*
 * Turns parsed pack trees into the plugin's own model. Each pack's components become ModuleDetails
 * with their file entries, and each pack's conditions become ConditionSets split into accept,
 * require and deny items. The map-level methods walk the pack-name-to-tree map, skip null trees
 * and call the per-pack methods. Those per-pack methods use PdscTreeUtils to find the relevant
 * nodes and delegate per-file and per-expression conversion to private helpers. No state is kept
 * between calls apart from the logger and a message constant.
 */
package com.velrator.cdt.ddsc.internal.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.ICpComponent;
import com.arm.cmsis.pack.data.ICpCondition;
import com.arm.cmsis.pack.data.ICpExpression;
import com.arm.cmsis.pack.data.ICpFile;
import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionItem;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackConversionUtils {
	private static final String		ERROR_INVALID_PACK_COMPONENT_CHILDFILE	= Messages.PdscParser_Error_InvalidPackComponentChildFile;

	private static final Logger		logger									= LoggerFactory.getLogger(PackConversionUtils.class);

	/**
	 * Flattens all packs into one list in the map's iteration order; the pack key is stored in
	 * each module, so modules from different packs stay distinguishable. An empty map gives an
	 * empty list.
	 */
	public static List<ModuleDetails> convertPDSCTreeToModuleDetails(Map<String, ICpPack> mapPackFileToPdscNode) {
		List<ModuleDetails>	componentsList = new ArrayList<ModuleDetails>();

		for (Entry<String, ICpPack> entry : mapPackFileToPdscNode.entrySet()) {
			String			packShortFilename	= entry.getKey();
			ICpPack 		pdscPackNode		= entry.getValue();

			if (pdscPackNode != null) {
				componentsList.addAll(convertPDSCComponentsToModuleDetails(pdscPackNode, packShortFilename));
			}
		}

		return componentsList;
	}

	/**
	 * A null pack gives an empty list. Each non-null component becomes one module, built from its
	 * vendor, version, condition id and description plus the Cclass, Cgroup, Csub, Cvariant and
	 * Capiversion attributes, passed in the constructor order shown below.
	 */
	public static List<ModuleDetails> convertPDSCComponentsToModuleDetails(ICpPack pdscPack, String packShortFilename) {
		List<ModuleDetails>			componentsList = new ArrayList<ModuleDetails>();
		List<ICpComponent>			componentNodes;
		List<ICpFile>				childFiles;
		ModuleDetails				module;
		ModuleFileDetails			fileDetails;

		if (pdscPack != null) {
			componentNodes = PdscTreeUtils.getComponentsFromPdsc(pdscPack);

			for (ICpComponent component : componentNodes) {
				if (component != null) {
					module = new ModuleDetails(	packShortFilename, component.getVendor(),
												component.getAttribute("Cclass"), component.getAttribute("Cgroup"),
												component.getAttribute("Csub"), component.getAttribute("Cvariant"),
												component.getVersion(), component.getAttribute("Capiversion"),
												component.getConditionId(), component.getDescription());
					childFiles = PdscTreeUtils.getComponentChildFilesFromPdsc(component);
					for (ICpFile childFile : childFiles) {
						// A file whose conversion failed comes back as null and is left out, so
						// one bad file entry does not drop the whole component.
						fileDetails = convertPDSComponentFileToModuleFile(childFile);
						if (fileDetails != null) {
							module.addFile(fileDetails);
						}
					}
					componentsList.add(module);
				}
			}

			return componentsList;
		}

		return componentsList;
	}

	/**
	 * Unlike the module conversion, results stay grouped per pack key. A pack with a null tree
	 * gets no entry at all, while a pack with no conditions maps to an empty list.
	 */
	public static Map<String, List<ConditionSet>> convertPDSCTreeToConditionSets(Map<String, ICpPack> mapPackFileToPdscNode) {
		Map<String, List<ConditionSet>>	conditionsMap = new HashMap<String, List<ConditionSet>>();

		for (Entry<String, ICpPack> entry : mapPackFileToPdscNode.entrySet()) {
			String					packShortFilename	= entry.getKey();
			ICpPack 				pdscPackNode		= entry.getValue();
			List<ConditionSet>		listConditionSet;

			if (pdscPackNode != null) {
				listConditionSet = convertPDSCConditionsToConditionSets(pdscPackNode, packShortFilename);
				conditionsMap.put(packShortFilename, listConditionSet);
			}
		}

		return conditionsMap;
	}

	/**
	 * Each non-null condition node yields one ConditionSet carrying the pack key and the node's id
	 * attribute. The helper below sorts its child expressions into three fresh lists, which are
	 * then attached to the set.
	 */
	public static List<ConditionSet> convertPDSCConditionsToConditionSets(ICpPack pdscPack, String packShortFilename) {
		List<ConditionSet>			listPackConditions = new ArrayList<ConditionSet>();
		List<ICpCondition>			conditionNodes;
		ConditionSet				conditionSet;
		List<ConditionItem>			conditionItemsAccept, conditionItemsRequire, conditionItemsDeny;
		List<ICpExpression>			childConditionItems;

		if (pdscPack != null) {
			conditionNodes = PdscTreeUtils.getConditionsFromTree(pdscPack);

			for (ICpCondition conditionNode : conditionNodes) {
				if (conditionNode != null) {
					conditionSet = new ConditionSet(packShortFilename, conditionNode.getAttribute("id"), conditionNode.getDescription());
					conditionItemsAccept = new ArrayList<ConditionItem>();
					conditionItemsRequire = new ArrayList<ConditionItem>();
					conditionItemsDeny = new ArrayList<ConditionItem>();

					childConditionItems = PdscTreeUtils.getConditionSubItemsFromPdsc(conditionNode);
					for (ICpExpression childConditionItem : childConditionItems) {
						convertPDSCConditionExpressionToConditionItem(childConditionItem, conditionSet, conditionItemsAccept,
																		conditionItemsRequire, conditionItemsDeny);
					}

					conditionSet.setAcceptConditions(conditionItemsAccept);
					conditionSet.setRequireConditions(conditionItemsRequire);
					conditionSet.setDenyConditions(conditionItemsDeny);
					listPackConditions.add(conditionSet);
				}
			}

			return listPackConditions;
		}

		return listPackConditions;
	}

	/**
	 * Builds a file entry from the node's attribute map, passing six named attributes separately
	 * and the whole map as well; any attribute that is absent comes through as null. Any exception
	 * is logged and turned into null, which the caller skips.
	 */
	private static ModuleFileDetails convertPDSComponentFileToModuleFile(ICpFile pdscComponentFileNode) {
		ModuleFileDetails			moduleFileDetails;
		Map<String, String>			propertiesList;

		try {
			propertiesList = pdscComponentFileNode.attributes().getAttributesAsMap();
			moduleFileDetails = new ModuleFileDetails(	propertiesList.get("name"),
														propertiesList.get("category"),
														propertiesList.get("attr"), 
														propertiesList.get("condition"),
														propertiesList.get("version"),
														propertiesList.get("src"),
														propertiesList);
			return moduleFileDetails;
		} catch (Exception e) {
			logger.error(ERROR_INVALID_PACK_COMPONENT_CHILDFILE, e);
			return null;
		}
	}

	/**
	 * Converts one expression into a ConditionItem owned by parentConditionSet and appends it to
	 * exactly one of the three caller-supplied lists.
	 */
	private static void convertPDSCConditionExpressionToConditionItem(	ICpExpression pdscConditionItemNode, ConditionSet parentConditionSet,
																		List<ConditionItem> conditionItemsAccept, List<ConditionItem> conditionItemsRequire,
																		List<ConditionItem> conditionItemsDeny) {
		ConditionRule				conditionType;
		ConditionItem				conditionItem;
		List<StringPair>			conditionItemAttributes;

		// 'a' gives ACCEPT and 'd' gives DENY; every other value falls back to REQUIRE. For
		// example, an expression of type 'x' would land in the require list.
		switch (pdscConditionItemNode.getExpressionType()) {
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

		// Attributes are copied in map iteration order into name/value pairs, and entries with an
		// empty name are dropped. A node without attributes gives an empty list rather than null.
		conditionItemAttributes = new ArrayList<StringPair>();
		if (pdscConditionItemNode.attributes().hasAttributes()) {
			for (Entry<String, String> kvpAttribute : pdscConditionItemNode.attributes().getAttributesAsMap().entrySet()) {
				if (!kvpAttribute.getKey().isEmpty()) {
					conditionItemAttributes.add(new StringPair(kvpAttribute.getKey(), kvpAttribute.getValue()));
				}
			}
		}

		conditionItem = new ConditionItem(parentConditionSet, conditionType, conditionItemAttributes);

		// Routes the item by the type it reports; the default branch adds it nowhere.
		switch (conditionItem.getConditionType()) {
		case ACCEPT:
			conditionItemsAccept.add(conditionItem);
			break;
		case DENY:
			conditionItemsDeny.add(conditionItem);
			break;
		case REQUIRE:
			conditionItemsRequire.add(conditionItem);
			break;
		default:
			break;
		}
	}
}
