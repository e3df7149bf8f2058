package com.velrator.cdt.stackanalysis.model.sni;

import com.velrator.cdt.stackanalysis.model.common.LocalMessages;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * This class to manage all information that use for analyzing
 */
public class SymbolInfo {
	/*Use to store Format String:
	 *symbol (mark)
	 */
	private static final String CAPTION_FORMAT_NO_STACK = "%s (%s)";
	/*Use to store Format String:
	 *symbol (Funtion name + Stack Size)
	 */
	private static final String CAPTION_FORMAT_NAME_STACK = "%s ( %s %s )";
	/*Use to store Format String:
	 *symbol ( MARK_ROOT : stack size)
	 */
	private static final String CAPTION_FORMAT_ROOT_NAME_STACK = "%s ( %s : %s %s )";

	/**Node infoes of Parent Item, use to save Parent Item*/
	private SymbolInfo parentNodeInfo;

	/**Node infoes list of Child Items, use to save all Child Items*/
	private ArrayList<SymbolInfo> childrenNodeInfo;

	/**The Index of item in the treedata.*/
	private int indexInTreeData;

	/**The Image Resource ID of Symbol.*/
	private int imageID;

	/**The Function name.*/
	private String name;

	/**The Function Stack Size.*/
	private long stackSize;

	/**The Function Size.*/
	private long codeSize;

	/**The Function Address.*/
	private long address;

	/**The Required Stack Size.*/
	private long requiredStackSize;

	/**The Used Stack Size.*/
	private long usedStackSize;

	/**The State of item when a function in item calls to itself then item will be "true" or not will be "false"*/
	private boolean isRecursive;

	/**The omitted state of an item, when the item have same functions with its parent nodes, the state of item will be "true"*/
	private boolean isOmitted;

	/**The Maximum symbol of CallTree*/
	private boolean isMaxSymbol;

	/**The exist state of an symbol, if symbol is exist-in loaded module then the state will be "true" or not will be "false"*/
	private boolean isExist;

	/**The Key of Symbol*/
	private String key;

	/**The exist state that use for checking a symbol is a User's Module library or not*/
	private boolean isExistInUserLibs;
	
	/**Save sum of stack size of symbol when is a User Lib Module*/
	private long userStackSize;
	
	/**The state that use for checking a symbol is file has been set non display or not*/
	private boolean isNoneDisplay;
	
	/**The state that use for checking a symbol is function pointer or not*/
	private boolean isFuncPointer = false;

	/**
	 * Initialize all data for symbol node information
	 *
	 * @param node Symbol
	 * @param omitted boolean
	 */
	public SymbolInfo(Symbol node, boolean omitted){
		// Copies the symbol's display data; stack, recursion and user-lib sums start at zero, are
		// filled in later by the tree, and children stay null until the first add.
		isExist = node.isExist();
		key = node.getItemKey();
		name = node.getName();
		imageID = node.getImageIndex();
		indexInTreeData = node.getIndexInTreeData();
		// A stack size of zero or below, such as the -1 that getStackSize reports for an unknown
		// size, is stored as 0 so it adds nothing to the sums.
		if (node.getStackSize() > 0) {
			stackSize = node.getStackSize();
		} else {
			stackSize = 0;
		}
		codeSize = node.getSize();
		address = node.getAddress();
		requiredStackSize = 0;
		isRecursive = false;
		isOmitted = omitted;
		isMaxSymbol = false;
		userStackSize = 0;
		isExistInUserLibs = false;
		isNoneDisplay = false;
		parentNodeInfo = null;
		childrenNodeInfo = null;
	}

	/**
	 * Initialize all data for root node information
	 *
	 * @param node Symbol
	 */
	public SymbolInfo(Symbol node){
		isExist = node.isExist();
		key = node.getItemKey();
		name = node.getName();
		imageID = node.getImageIndex();
		indexInTreeData = node.getIndexInTreeData();
		if (node.getStackSize() > 0) {
			stackSize = node.getStackSize();
		} else {
			stackSize = 0;
		}
		codeSize = node.getSize();
		address = node.getAddress();
		requiredStackSize = 0;
		isRecursive = false;
		isOmitted = false;
		isMaxSymbol = false;
		userStackSize = 0;
		isExistInUserLibs = false;
		isNoneDisplay = false;
		parentNodeInfo = null;
		// Only the root gets an empty child list up front, so its getChildItems is never null even
		// before any children are added.
		childrenNodeInfo = new ArrayList<SymbolInfo>();
	}

	/**
	 * Initialize all data for symbol node information
	 *
	 * @param symInfo SymbolInfo
	 */
	public SymbolInfo(SymbolInfo symInfo) {
		// The copy takes identity and sizes but not tree links, flags or user-lib data, so a clone
		// is a detached node that must be reattached and recalculated.
		isExist = symInfo.isExist();
		key = symInfo.getKey();
		name = symInfo.getName();
		imageID = symInfo.getImage();
		indexInTreeData = symInfo.getIndexInTreeData();
		stackSize = symInfo.stackSize;
		codeSize = symInfo.getSize();
		address = symInfo.getAddress();
		requiredStackSize = 0;
		isRecursive = false;
		isOmitted = false;
		isMaxSymbol = false;
		userStackSize = 0;
		isExistInUserLibs = false;
		isNoneDisplay = false;
		parentNodeInfo = null;
		childrenNodeInfo = null;
		isFuncPointer = symInfo.isFunctionPointer();
	}

	/**
	 * @return SymbolInfoClone.
	 */
	@Override
	public SymbolInfo clone() {
		return new SymbolInfo(this);
	}

	/**
	 * Add a new children item node into children tree.
	 * @param item Symbol item to be inserted
	 */
	public void addChildNodeInfo(SymbolInfo item){
		if (childrenNodeInfo == null){
			childrenNodeInfo = new ArrayList<SymbolInfo>();
		}
		// Null items and symbols not found in the loaded module are skipped, but the list is still
		// created, so a node given only such items ends with an empty list, not a null one.
		if (item != null && item.isExist()){
			childrenNodeInfo.add(item);
		}
		//Sort symbol in treeinfo by alphabetical order
		childrenNodeInfo.sort(Comparator.comparing(
			symbol -> symbol.getName(), Comparator.nullsFirst(String::compareTo)));
	}

	/**
	 * Return Parent node of node
	 * @return SymbolInfo of Parent node.
	 */
	public SymbolInfo getParentNodeInfo(){
		return parentNodeInfo;
	}

	/**
	 * Set parentNodeInfo is parent, Add node to children of parent node.
	 *
	 * @param parent SymbolInfo to be set.
	 */
	public void setParentNodeInfo(SymbolInfo parent){
		parentNodeInfo = parent;
		// Walks up the ancestors and compares tree indexes, so a function that already appears
		// higher on the same call path is marked recursive; for example A -> B -> A marks the
		// second A.
		SymbolInfo loopItem = parent;
		while (loopItem != null) {
			if (loopItem.getIndexInTreeData() == indexInTreeData) {
				isRecursive = true;
				// The icon is overwritten with image 3 as soon as recursion is found, replacing
				// the image taken from the symbol.
				imageID = 3;	//recursive image
				break;
			}
			loopItem = loopItem.getParentNodeInfo();
		}
		if (parentNodeInfo != null) {
			// The recursion check runs before this node is added, so the node is never compared
			// with itself.
			parentNodeInfo.addChildNodeInfo(this);
		}
	}

	/**
	 * Return The index of item in the treedata.
	 *
	 * @return int.
	 */
	public int getIndexInTreeData()
	{
		return indexInTreeData;
	}

	/**
	 * @return	Return isRecursive
	 */
	public boolean isReCursive(){
		return isRecursive;
	}

	/**
	 * @return	Return isOmitted
	 */
	public boolean isOmitted(){
		return isOmitted;
	}

	/**
	 * @param omitted
	 */
	public void setOmitted(boolean omitted) {
		this.isOmitted = omitted;
	}

	/**
	 * @return	The Image Resource ID of Symbol.
	 */
	public int getImage(){
		return imageID;
	}

	/**
	 * @return	The Function name.
	 */
	public String getName(){
		return name;
	}

	/**
	 * @return	The RequiredStackSize of Symbol.
	 */
	public long getRequiredStackSize(){
		// Hidden or recursive nodes always report 0, and the stored value is cleared too, even if
		// it was set directly.
		if (isNoneDisplay) {
			requiredStackSize = 0;
		} else if (isRecursive) {
			requiredStackSize = 0;
		}
		return requiredStackSize;
	}

	/**
	 * @param newValue The new value of Symbol's requiredStackSize
	 */
	public void setRequiredStackSize(long newValue){
		requiredStackSize = newValue;
	}

	/**
	 * @return	The UsedStackSize of Symbol.
	 */
	public long getUsedStackSize(){
		if (isNoneDisplay) {
			usedStackSize = 0;
		} else if (isRecursive) {
			usedStackSize = 0;
		}
		return usedStackSize;
	}

	/**
	 * @param newValue The new value of Symbol's usedStackSize.
	 */
	public void setUsedStackSize(long newValue){
		usedStackSize = newValue;
	}

	/**
	 * Update require stack size when saved data changes
	 */
	public void updateRequiredStackSize() {
		long result = 0;
		long max = 0;
		long tmpResult = 0;
		//function is non display -> stack = 0
		if (isNoneDisplay == false && isRecursive == false) {
			if (isExistInUserLibs == false) {
				result = stackSize;
			} else {
				result = userStackSize;
			}
		}

		// Recursive nodes are not descended, which stops endless recursion in the size walk.
		// Otherwise the deepest branch is added: own 16 with children needing 32 and 48 gives 64.
		if (isRecursive == false) {
			if (childrenNodeInfo != null) {
				// update require stack size of children
				for (SymbolInfo child : childrenNodeInfo) {
					// Children are refreshed first so their values are current when the maximum is
					// taken.
					child.updateRequiredStackSize();
					tmpResult = child.getRequiredStackSize();
					if (max < tmpResult) {
						max = tmpResult;
					}
				}
				result += max;
			}
		}
		requiredStackSize = result;
	}

	/**
	 * Update the used stack size of the symbol.
	 */
	public void updateUsedStackSize(){
		long result = 0;
		if (parentNodeInfo != null) {
			// The root's own usage is left out, so the running total starts at its first children.
			if (!parentNodeInfo.isRootNodeInfo()) {
				// The parent must already be up to date, so this walk goes top-down, the reverse
				// order of the required-size walk.
				result += parentNodeInfo.getUsedStackSize();
			}
		}
		if (isNoneDisplay == false && isRecursive == false) {
			if (isExistInUserLibs == false) {
				result += stackSize;
			} else {
				result += userStackSize;
			}
		}
		usedStackSize = result;

		// Hidden and recursive nodes do not pass totals down, so their subtrees keep their old
		// used sizes.
		if (isNoneDisplay == false && isRecursive == false && childrenNodeInfo != null) {
			for (SymbolInfo child : childrenNodeInfo) {
				child.updateUsedStackSize();
			}
		}
	}

	/**
	 * Check the symbol is real exist or not.
	 *
	 * @return boolean.
	 */
	public boolean isExist() {
		return isExist;
	}

	/**
	 * Check The item is the maximum symbol or not.
	 *
	 * @return boolean.
	 */
	public boolean isMaxSymbol() {
		return isMaxSymbol;
	}

	/**
	 * Set isMaxSymbol is true or not.
	 *
	 * @param maxSymbol boolean.
	 */
	public void isMaxSymbol(boolean maxSymbol) {
		isMaxSymbol = maxSymbol;
	}

	/**
	 * Check The node is root node or not.
	 *
	 * @return boolean.
	 */
	public boolean isRootNodeInfo(){
		if (parentNodeInfo == null){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the isNoneDisplay
	 */
	public boolean isNoneDisplay() {
		return isNoneDisplay;
	}

	/**
	 * Get the Key of item
	 * @return String
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Get the StackSize of item
	 * @return long
	 */
	public long getStackSize() {
		long tmp = 0;
		if (isExistInUserLibs == false) {
			tmp = stackSize;
		} else {
			tmp = userStackSize;
		}
		return tmp;
	}

	/**
	 * Get the size of items
	 * @return long
	 */
	public long getSize() {
		return codeSize;
	}

	/**
	 * Get the address of items
	 * @return long
	 */
	public long getAddress() {
		return address;
	}

	/**
	 * @return the isExistInUserLibs
	 */
	public boolean isExistInUserLibs() {
		return isExistInUserLibs;
	}

	/**
	 * Get stack size of symbol when is a User Lib Module
	 * @return long
	 */
	public long getUserStackSize() {
		return userStackSize;
	}

	/**
	 * Get the caption of column 0.
	 *
	 * @return String.
	 */
	public String getCaption() {
		return getCaption(ShowMaxStackSizeInclude.NONE, false);
	}

	/**
	 * Get the caption of column 0.
	 *
	 * @param showStackSizeType TreeNode select
	 * @param hexFormat string format in hex or decimal
	 * @return String.
	 */
	public String getCaption(ShowMaxStackSizeInclude showStackSizeType, boolean hexFormat) {
		String caption = "";
		long maxStackSize = 0;
		String textOfStackSize = "";
		String fmtDispl = hexFormat ? "0x%x" : "%d";

		switch (showStackSizeType) {
		// The required size is shown for callee views and the used size for caller views; these
		// are the stored fields, so they are current only after the matching update call.
		case CALLEES: //get Required stack size
			maxStackSize = requiredStackSize;
			break;

		case CALLERS: //get Used stack size
			maxStackSize = usedStackSize;
			break;
		
		default:
			break;
		}
		if (showStackSizeType == ShowMaxStackSizeInclude.NONE) {
			if (parentNodeInfo == null) {
				caption = String.format(CAPTION_FORMAT_NO_STACK, name, LocalMessages.StackAnalysisModel_MarkRoot);
			} else {
				if (isRecursive) {
					caption = String.format(CAPTION_FORMAT_NO_STACK, name, LocalMessages.StackAnalysisModel_MarkRecursive);
				} else {
					caption = String.format(CAPTION_FORMAT_NAME_STACK, name, String.format(fmtDispl, stackSize),
							LocalMessages.StackAnalysisModel_UnitDisplay);
				}
			}
		} else {
			textOfStackSize = String.format(fmtDispl, maxStackSize);

			if (parentNodeInfo == null) {
				caption = String.format(CAPTION_FORMAT_ROOT_NAME_STACK, name, LocalMessages.StackAnalysisModel_MarkRoot,
						textOfStackSize, LocalMessages.StackAnalysisModel_UnitDisplay);
			} else {
				if (isRecursive) {
					caption = String.format(CAPTION_FORMAT_NO_STACK, name, LocalMessages.StackAnalysisModel_MarkRecursive);
				} else if (isFuncPointer) {
					// Function-pointer entries show only the name, with no size; this applies only
					// when a stack view is selected.
					caption = name;
				} else {
					caption = String.format(CAPTION_FORMAT_NAME_STACK, name, textOfStackSize,
							LocalMessages.StackAnalysisModel_UnitDisplay);
				}
			}
		}
		return caption;
	}

	/**
	 * Set flag to indicate that a function is called by a function pointer.
	 *
	 * @param value boolean.
	 */
	public void setFunctionPointer(boolean value) {
		isFuncPointer  = value;
	}

	/**
	 * @return boolean - flag if a function is called by a pointer.
	 */
	public boolean isFunctionPointer() {
		return isFuncPointer;
	}

	/**
	 * Get the children node list of this SymbolInfo.
	 *
	 * @return List
	 */
	public ArrayList<SymbolInfo> getChildItems() {
		return childrenNodeInfo;
	}

	/**
	 * Get number of child items in the tree.
	 *
	 * @return int.
	 */
	public int getChildItemsSize() {
		// Counts only visible children, while getChildItems returns every child, hidden ones
		// included.
		int size = 0;
		if (childrenNodeInfo != null) {
			for (SymbolInfo childItem : childrenNodeInfo) {
				if (childItem != null) {
					if (!childItem.isNoneDisplay()) {
						size++;
					}
				}
			}
			return size;
		}
		return size;
	}

	/**
	 * Get the next sibling item of this node.
	 *
	 * @return SymbolInfo
	 */
	public SymbolInfo getNextSiblingItem() {
		SymbolInfo siblingItem = null;
		if (null != parentNodeInfo) {
			ArrayList<SymbolInfo> allSiblingItems = parentNodeInfo.getChildItems();
			// The loop stops before the last index, so the last child has no next sibling and gets
			// null.
			for (int i = 0; i < allSiblingItems.size() - 1; i++) {
				if (allSiblingItems.get(i) == this) {
					siblingItem = allSiblingItems.get(i + 1);
					break;
				}
			}
		}
		return siblingItem;
	}

	/**
	 * Get the next item of this item.
	 *
	 * @return SymbolInfo. Return the nextVisibleItem if the current item have children, if not
	 * but this item have a SiblingItem then return the SiblingItem or else Return the first Parent nodes that has a SiblingItem.
	 * If this item do not have a SiblingItem that do not have any Parent, return null
	 */
	public SymbolInfo getNextVisibleItem() {
		// If the current item has children, return the first child item.
		SymbolInfo nextVisibleItem = null;
		if (getChildItemsSize() > 0)
		{
			// If the first child is hidden it can still be returned here, because only the visible
			// count is checked.
			nextVisibleItem = getChildItems().get(0);
			return nextVisibleItem;
		}
		nextVisibleItem = getNextSiblingItem();
		if (nextVisibleItem == null)
		{
			SymbolInfo parentItem = getParentNodeInfo();
			SymbolInfo nextItem = null;
			while (parentItem != null)
			{
				// Get sibling item of this parent item.
				nextItem = parentItem.getNextSiblingItem();
				if (nextItem != null)
				{
					nextVisibleItem = nextItem;
					break;
				}
				parentItem = parentItem.getParentNodeInfo();
			}
		}
		return nextVisibleItem;
	}

	/**
	 * Check if any functions or functions will not be calculated
	 * If a function is included in uLibNonDisplayModule or its parent has the attribute "isNoneDisplay",
	 * the status of parameter isNoneDisplay of the function will be set to true
	 *
	 * @param uLibModule HashMap<String, Long>
	 * @param uLibNonDisplayModule HashMap<String, Long>
	 * @return State of change symbol's data
	 */
	public int updateUserLibModules(HashMap<String, Long> uLibModule, HashMap<String, Long> uLibNonDisplayModule) {
		int hasChanges = 0;

		// The return value is 0 for no change, 1 when only user-library stack data changed, and 2
		// when visibility changed. A 2 from this node or any child wins over a 1.
		if (uLibModule != null && uLibModule.containsKey(name)) {
			long newUserStackSize = uLibModule.get(name);
			if (isExistInUserLibs) {
				if (userStackSize != newUserStackSize) {
					userStackSize = newUserStackSize;
					hasChanges = 1;
				}
			} else {
				userStackSize = newUserStackSize;
				isExistInUserLibs = true;
				hasChanges = 1;
			}
		} else if (isExistInUserLibs) {
			isExistInUserLibs = false;
			hasChanges = 1;
		}

		// Hiding passes down from the parent, so the parent must be updated before its children,
		// as the recursion below does.
		if ((uLibNonDisplayModule != null && uLibNonDisplayModule.containsKey(name)) ||
			(parentNodeInfo != null && parentNodeInfo.isNoneDisplay)) {
			if (!isNoneDisplay) {
				isNoneDisplay = true;
				hasChanges = 2;
			}
		} else {
			if (isNoneDisplay) {
				isNoneDisplay = false;
				hasChanges = 2;
			}
		}

		if (childrenNodeInfo != null) {
			for (SymbolInfo child : childrenNodeInfo) {
				int result = child.updateUserLibModules(uLibModule, uLibNonDisplayModule);
				if (result != 0 && hasChanges != 2) {
					// status is updated if changed
					hasChanges = result;
				}
				// Omitted children stand in for a full copy kept in the shared tree data; that
				// copy is updated too, but its change code is not added to the result.
				if (child.isReCursive() == false && child.isOmitted() == true) {
					try {
						SymbolTreeData data = SymbolTreeData.getInstance();
						SymbolInfo notOmittedSymbol = data.getMapOmittedSymbol().get(child);
						if (notOmittedSymbol != null) {
							notOmittedSymbol.updateUserLibModules(uLibModule, uLibNonDisplayModule);
						}
					} catch (Throwable e) {
						// Do nothing
					}
				}
			}
		}
		return hasChanges;
	}

	/**
	 * Dispose resources.
	 */
	public void dispose() {
		// Only this node's child list is dropped; the children themselves are not disposed and the
		// parent link stays in place.
		if (childrenNodeInfo != null ) {
			childrenNodeInfo.clear();
			childrenNodeInfo = null;	
		}
	}
}
