/*
 * Sorts a condition item's attributes into component-identifying ones and all others, and turns a
 * list of component attributes into a hyphen-joined display name. The component list filled by
 * separateConditionItemAttributes has the shape convertConditionAttributesToDisplayableComponent
 * takes. Classification ignores case, but name building looks keys up with exact case, so only
 * attributes spelled like the constants (or "Cbundle") appear in the name. Both methods are static
 * and keep no state between calls.
 */
package com.velrator.cdt.ddsc.packscore.conditions;

import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_APIVERSION;
import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_CLASS;
import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_GROUP;
import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_SUBGROUP;
import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_VARIANT;
import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_VENDOR;
import static com.velrator.cdt.ddsc.packscore.constants.CMSISConstants.PACK_COMPONENT_ATTRIB_VERSION;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.HashMap;
import java.util.List;

public class ConditionsUtils {

	/**
	 * Private so the class cannot be instantiated; all members are static.
	 */
	private ConditionsUtils() {

	}



	/**
	 * Given an condition item, separate and return the item condition
	 * attributes
	 *
	 * @param conditionItem
	 *            item to analyse
	 * @param componentAttributes
	 *            reference to list for storing component attributes
	 * @param otherAttributes
	 *            reference to list for storing other attributes
	 */
	public static void separateConditionItemAttributes(ConditionSet.ConditionItem conditionItem, List<StringPair> componentAttributes, List<StringPair> otherAttributes) {

		// Each attribute is appended to exactly one of the two caller-owned lists, in input order.
		// Nothing is cleared first, so existing entries stay and duplicate keys are kept.
		for (StringPair conditionAttribute : conditionItem.getConditionAttributes()) {
			// An attribute counts as "other" only if its key matches none of the seven component
			// keys or "Cbundle", ignoring case. For example, "cclass" goes to componentAttributes
			// and "Dname" goes to otherAttributes.
			if (!conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_VENDOR) && !conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_CLASS)
					&& !conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_GROUP) && !conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_SUBGROUP)
					&& !conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_VARIANT) && !conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_VERSION)
					&& !conditionAttribute.getKey().equalsIgnoreCase(PACK_COMPONENT_ATTRIB_APIVERSION) && !conditionAttribute.getKey().equalsIgnoreCase("Cbundle")) {
				otherAttributes.add(conditionAttribute);
			} else {
				componentAttributes.add(conditionAttribute);
			}
		}
	}



	/**
	 * Given a list of component attributes, convert these attributes to a
	 * displayable component name.
	 *
	 * E.g. "ARM" "RTOS" "CMSIS-RTOS" "API" "391" would convert to
	 * "ARM-RTOS-CMSIS-RTOS-API-391
	 *
	 * @param componentAttributes
	 *            component attributes
	 * @return a component name for displaying to user, otherwise if theres a
	 *         configuration issue, return best effort name
	 */
	public static String convertConditionAttributesToDisplayableComponent(List<StringPair> componentAttributes) {

		// Each present part is appended followed by "-", so a non-empty result always ends with
		// one surplus separator, which is trimmed at the end.
		StringBuilder componentName = new StringBuilder();

		// Keyed by exact attribute name. If a key repeats in the input, the later pair overwrites
		// the earlier one.
		HashMap<String, String> mapComponentParts = new HashMap<String, String>();

		for (StringPair attr : componentAttributes) {
			mapComponentParts.put(attr.getKey(), attr.getValue());
		}

		// Parts are emitted in a fixed order whatever the input order: vendor, bundle, class,
		// group, sub, variant, version, API version. For example, Cclass=RTOS, Cversion=1.0,
		// Cvendor=ARM builds "ARM-RTOS-1.0-", which is returned as "ARM-RTOS-1.0".
		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_VENDOR)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_VENDOR));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey("Cbundle")) {
			componentName.append(mapComponentParts.get("Cbundle"));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_CLASS)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_CLASS));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_GROUP)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_GROUP));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_SUBGROUP)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_SUBGROUP));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_VARIANT)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_VARIANT));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_VERSION)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_VERSION));
			componentName.append("-");
		}

		if (mapComponentParts.containsKey(PACK_COMPONENT_ATTRIB_APIVERSION)) {
			componentName.append(mapComponentParts.get(PACK_COMPONENT_ATTRIB_APIVERSION));
			componentName.append("-");
		}

		String componentReturn = componentName.toString();
		// Drops only the final separator. An empty or unmatched input list leaves the builder
		// empty and returns "".
		if (componentReturn.length() > 0 && componentReturn.endsWith("-")) {
			componentReturn = componentReturn.substring(0, componentReturn.length() - 1);
		}
		return componentReturn;
	}

}
