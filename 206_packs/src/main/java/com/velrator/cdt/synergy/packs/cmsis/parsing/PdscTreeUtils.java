package com.velrator.cdt.synergy.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.ICpComponent;
import com.arm.cmsis.pack.data.ICpCondition;
import com.arm.cmsis.pack.data.ICpExpression;
import com.arm.cmsis.pack.data.ICpFile;
import com.arm.cmsis.pack.data.ICpItem;
import com.arm.cmsis.pack.data.ICpPack;

import java.util.ArrayList;
import java.util.List;

/**
 * Pack PDSC tree structure utility class
 */
public class PdscTreeUtils {

	private PdscTreeUtils() {}

	/**
	 * Get a pack property from the root PDSC node value
	 * @param treePackTopLevel
	 * @param propertyName
	 * @return property for the given pack
	 */
	public static String getPackPropertyFromPdsc(ICpPack treePackTopLevel, String propertyName)
	{
		// Returns an empty string, never null, when the pack, its children or the named child is
		// missing.
		String propertyValue = "";

		if (treePackTopLevel != null)
		{
			if (treePackTopLevel.hasChildren())
			{
				// Valid root structure - get the name property ...
				ICpItem cpItem = treePackTopLevel.getFirstChild(propertyName);
				if (cpItem != null)
				{
					propertyValue = cpItem.getText();
				}
			}
		}

		return propertyValue;
	}

	/**
	 * Get the 'components' section child nodes
	 * @param treePackTopLevel Parsed pack PDSC tree structure
	 * @return List of child nodes for the components section
	 */
	public static List<ICpComponent> getComponentsFromPdsc(ICpPack treePackTopLevel)
	{
		List<ICpComponent> componentNodes = new ArrayList<ICpComponent>();

		if (treePackTopLevel != null)
		{
			if (treePackTopLevel.hasChildren())
			{
				// Get the components section ...
				List<ICpItem> listChildItems = getPackItemChildren(treePackTopLevel, "components");
				// Only the first 'components' section is read; any further ones are ignored.
				if (!listChildItems.isEmpty())
				{
					if (listChildItems.get(0).hasChildren())
					{
						// Get the 'component' items within the 'components' section ...
						listChildItems = getPackItemChildren(listChildItems.get(0), "component");

						// Have found the 'component' nodes within the 'components' node - build the result list ...
						for (ICpItem childItem : listChildItems)
						{
							// Children tagged 'component' that are not ICpComponent instances are
							// skipped silently.
							if (childItem instanceof ICpComponent)
							{
								ICpComponent conditionNode = (ICpComponent) childItem;

								componentNodes.add(conditionNode);
							}
						}
					}
				}
			}
		}

		return componentNodes;
	}

	/**
	 * Get the 'conditions' section child nodes
	 * @param treePackTopLevel Parsed pack PDSC tree structure
	 * @return List of child nodes for the conditions section
	 */
	public static List<ICpCondition> getConditionsFromTree(ICpPack treePackTopLevel)
	{
		List<ICpCondition> conditionNodes = new ArrayList<>();

		if (treePackTopLevel != null)
		{
			if (treePackTopLevel.hasChildren())
			{
				// Get the conditions section ...
				List<ICpItem> listChildItems = getPackItemChildren(treePackTopLevel, "conditions");
				// Only the first 'conditions' section is read, as with components.
				if (!listChildItems.isEmpty())
				{
					if (listChildItems.get(0).hasChildren())
					{
						// Get the 'conditions' items within the 'conditions' section ...
						listChildItems = getPackItemChildren(listChildItems.get(0), "condition");

						// Have found the 'condition' nodes within the 'conditions' node - build the result list ...
						for (ICpItem childItem : listChildItems)
						{
							if (childItem instanceof ICpCondition)
							{
								ICpCondition conditionNode = (ICpCondition) childItem;

								conditionNodes.add(conditionNode);
							}
						}
					}
				}
			}
		}

		return conditionNodes;
	}

	/**
	 * Get the 'files' for the given 'component' node
	 * @param treeComponentNode parent component node
	 * @return
	 */
	public static List<ICpFile> getComponentChildFilesFromPdsc(ICpComponent treeComponentNode)
	{
		List<ICpFile> componentFileNodes = new ArrayList<ICpFile>();

		if (treeComponentNode != null)
		{
			if (treeComponentNode.hasChildren())
			{
				// Get the files section within the given component ...
				List<ICpItem> listChildItems = getPackItemChildren(treeComponentNode, "files");
				// Only the first 'files' section of a component is used.
				if (!listChildItems.isEmpty())
				{
					ICpItem componentFilesNode = listChildItems.get(0);
					if (componentFilesNode != null)
					{
						if (componentFilesNode.hasChildren())
						{
							// Found the parent 'files' component, here add the child 'file' components ...
							for (ICpItem fileNode : componentFilesNode.getChildren())
							{
								// Every ICpFile child is taken whatever its tag, unlike the tag
								// match used for components and conditions.
								if (fileNode instanceof ICpFile)
								{
									componentFileNodes.add((ICpFile)fileNode);
								}
							}
						}
					}
				}
			}
		}

		return componentFileNodes;
	}

	/**
	 * Get the condition expression nodes for the given condition node (expects 'require', 'accept' or 'deny')
	 * @param treeConditionNode
	 * @return
	 */
	public static List<ICpExpression> getConditionSubItemsFromPdsc(ICpCondition treeConditionNode)
	{
		List<ICpExpression> conditionItemNodes = new ArrayList<ICpExpression>();

		if (treeConditionNode != null)
		{
			if (treeConditionNode.hasChildren())
			{
				for (ICpItem childNode : treeConditionNode.getChildren())
				{
					// Any non-expression child of a condition is skipped; the expression type is
					// decided later, when items are converted.
					if (!(childNode instanceof ICpExpression))
					{
						continue;
					}
					ICpExpression expressionNode = (ICpExpression)childNode;
					conditionItemNodes.add(expressionNode);
				}
			}
		}

		return conditionItemNodes;
	}

	/**
	 * Get the 'item' children of the given packItem node using the given section tag
	 * @param cpItem Parent pack node to look at
	 * @param sectionTag Section tag name to check for
	 * @return list of matching pack item child nodes
	 */
	@SuppressWarnings("rawtypes")
	private static List<ICpItem> getPackItemChildren(ICpItem cpItem, String sectionTag)
	{
		List<ICpItem> result = new ArrayList<ICpItem>();
		if (cpItem != null)
		{
			if (cpItem.hasChildren())
			{
				for (ICpItem child : cpItem.getChildren())
				{
					// Tags are compared exactly and case-sensitively; a result that is never null
					// and may be empty lets callers check isEmpty without a null test.
					if (sectionTag.equals(child.getTag()))
					{
						result.add(child);
					}
				}
			}
		}

		return result;
	}
}
