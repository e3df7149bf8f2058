/*
 * Navigates a parsed pack tree to pull out what the converters need: top-level properties,
 * components, conditions, component files and condition expressions. Lookups match children by tag
 * or type. Each returns an empty list or empty string instead of null when a node or section is
 * missing, so callers can iterate results without checks.
 */
package com.velrator.cdt.ddsc.internal.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.ICpComponent;
import com.arm.cmsis.pack.data.ICpCondition;
import com.arm.cmsis.pack.data.ICpExpression;
import com.arm.cmsis.pack.data.ICpFile;
import com.arm.cmsis.pack.data.ICpItem;
import com.arm.cmsis.pack.data.ICpPack;

import java.util.ArrayList;
import java.util.List;

public class PdscTreeUtils {
	private PdscTreeUtils() {
	}

	/**
	 * Returns the text of the first child tagged propertyName. It returns the empty string when
	 * the pack is null, has no children or lacks that child.
	 */
	public static String getPackPropertyFromPdsc(ICpPack treePackTopLevel, String propertyName) {
		String propertyValue = "";
		
		if (treePackTopLevel != null && treePackTopLevel.hasChildren()) {
			ICpItem	cpItem = treePackTopLevel.getFirstChild(propertyName);
			if (cpItem != null) {
				propertyValue = cpItem.getText();
			}
		}

		return propertyValue;
	}

	/**
	 * Only the first "components" section is searched. Its "component" children are kept when they
	 * are ICpComponent instances, and others are dropped.
	 */
	public static List<ICpComponent> getComponentsFromPdsc(ICpPack treePackTopLevel) {
		List<ICpComponent>		componentNodes = new ArrayList<ICpComponent>();
		List<ICpItem>			listChildItems;
		
		if (treePackTopLevel != null && treePackTopLevel.hasChildren()) {
			listChildItems = getPackItemChildren(treePackTopLevel, "components");		//$NON-NLS-1$
			if (!listChildItems.isEmpty() && listChildItems.get(0).hasChildren()) {
				listChildItems = getPackItemChildren(listChildItems.get(0), "component");		//$NON-NLS-1$
				for (ICpItem childItem : listChildItems) {
					if (childItem instanceof ICpComponent) {
						componentNodes.add((ICpComponent) childItem);
					}
				}
				
				return componentNodes;
			}
		}

		return componentNodes;
	}

	/**
	 * Same two-level lookup as for components, using the first "conditions" section and its
	 * "condition" children.
	 */
	public static List<ICpCondition> getConditionsFromTree(ICpPack treePackTopLevel) {
		List<ICpCondition>	conditionNodes = new ArrayList<ICpCondition>();
		List<ICpItem>		listChildItems;

		if (treePackTopLevel != null && treePackTopLevel.hasChildren()) {
			listChildItems = getPackItemChildren(treePackTopLevel, "conditions");		//$NON-NLS-1$
			if (!listChildItems.isEmpty() && listChildItems.get(0).hasChildren()) {
				listChildItems = getPackItemChildren(listChildItems.get(0), "condition");		//$NON-NLS-1$
				for (ICpItem childItem : listChildItems) {
					if (childItem instanceof ICpCondition) {
						conditionNodes.add((ICpCondition) childItem);
					}
				}
				
				return conditionNodes;
			}
		}

		return conditionNodes;
	}

	/**
	 * Unlike the other section lookups, children of the first "files" node are not filtered by
	 * tag; any child that is an ICpFile is taken.
	 */
	public static List<ICpFile> getComponentChildFilesFromPdsc(ICpComponent treeComponentNode) {
		List<ICpFile>		componentFileNodes = new ArrayList<ICpFile>();
		List<ICpItem>		listChildItems;
		ICpItem				componentFilesNode;

		if (treeComponentNode != null && treeComponentNode.hasChildren()) {
			listChildItems = getPackItemChildren(treeComponentNode, "files");		//$NON-NLS-1$
			if (!listChildItems.isEmpty()) {
				componentFilesNode = listChildItems.get(0);
				if (componentFilesNode != null && componentFilesNode.hasChildren()) {
					for (ICpItem fileNode : componentFilesNode.getChildren()) {
						if (fileNode instanceof ICpFile) {
							componentFileNodes.add((ICpFile) fileNode);
						}
					}
					
					return componentFileNodes;
				}
			}
		}

		return componentFileNodes;
	}

	/**
	 * Takes every direct child that is an ICpExpression, whatever its tag, keeping child order.
	 */
	public static List<ICpExpression> getConditionSubItemsFromPdsc(ICpCondition treeConditionNode) {
		List<ICpExpression>	conditionItemNodes = new ArrayList<ICpExpression>();
		
		if (treeConditionNode != null && treeConditionNode.hasChildren()) {
			for (ICpItem childNode : treeConditionNode.getChildren()) {
				if (childNode instanceof ICpExpression expressionNode) {
					conditionItemNodes.add(expressionNode);
				}
			}

			return conditionItemNodes;
		}

		return conditionItemNodes;
	}

	/**
	 * Returns all direct children whose tag equals sectionTag, in child order. sectionTag must be
	 * non-null because equals is called on it.
	 */
	private static List<ICpItem> getPackItemChildren(ICpItem cpItem, String sectionTag) {
		List<ICpItem>	result = new ArrayList<ICpItem>();
		
		if (cpItem != null && cpItem.hasChildren()) {
			for (ICpItem child : cpItem.getChildren()) {
				if (sectionTag.equals(child.getTag())) {
					result.add(child);
				}
			}
			return result;
		}
		
		return result;
	}
}
