package com.velrator.cdt.managedbuild.velrator.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * Base for calculators that turn a linker link order option into command text and track how a user
 * edit differs from a reference list.
 */
public abstract class AbstractLinkerOrderListValueSupportCalculator {

	/** Items of the actual list that are not in the reference list. */
	protected ArrayList<String> addedValue;

	/** Items of the reference list that are not in the actual list. */
	protected ArrayList<String> removedValue;

	/** The first pass directory (Windows separator). */
	protected static final String FIRST_PASS_DIR_WIN = "1st\\"; //$NON-NLS-1$

	/** Extension of library file for option */
	protected static final String LNK_ORDER_LIB_EXT = "lib"; //$NON-NLS-1$

	/** Extension of library file for option */
	protected static final String LNK_ORDER_LIB_ELF = "libelf"; //$NON-NLS-1$

	/**	Extension of object file for option */
	protected static final String LNK_ORDER_OBJ_EXT = "obj"; //$NON-NLS-1$

	/**	Extension of object file for option */
	protected static final String LNK_ORDER_REL_EXT = "rel"; //$NON-NLS-1$

	/**	Extension of binary file for option */
	protected static final String LNK_ORDER_BIN_EXT = "bin"; //$NON-NLS-1$

	/** The command-line of library file. */
	protected static final String LNK_ORDER_LIBRARY_CMD = "-library="; //$NON-NLS-1$

	/** The command-line of object file. */
	protected static final String LNK_ORDER_INPUT_CMD = "-input="; //$NON-NLS-1$

	/** The command-line of binary file. */
	protected static final String LNK_ORDER_BINARY_CMD = "-binary="; //$NON-NLS-1$

	/** The separate pattern */
	protected static final String SEPARATOR_PATTERN = "\n"; //$NON-NLS-1$

	private boolean isShowGui = false;

	/**
	 * Using to calculate new objects order list value from current configuration, and ordering settings
	 *
	 * @param currentConfig Build information of current configuration.
	 */
	public AbstractLinkerOrderListValueSupportCalculator(IConfiguration currentConfig) {
	}

	/**
	 * Using to calculated corresponding generated linker setting value on
	 * GUI, and then using to display on GUI.
	 *
	 * @param variableSubstitutor The macro variable information
	 * @param activedOption Configuration options
	 * @return linkerLinkOrderListCommand Input linker link order in order list
	 */
	public abstract String linkerLinkOrderListCommand(IVariableSubstitutor variableSubstitutor, IOption activedOption);

	/**
	 * Returns the ordered list of files to be linked.
	 */
	public abstract String[] getLinkOrder(IConfiguration selectedConfig, IOption activedOption);

	/**
	 * Calculated a difference from default value to a current value:
	 * 	+ addedValue item: actual list has one item that does
	 * not exist on reference list;
	 * 	+ removedValue item: reference list has one item that
	 * does not exist on actual list.
	 *
	 * @param optionList: Reference list item.
	 * @param actualList: Actual list item.
	 * @return EVENT_NOTHING when nothing changed, otherwise EVENT_REFRESH.
	 */
	protected int getChangedList(List<String> optionList, List<String> actualList) {
		// Both lists are rebuilt on every call, so results from an earlier diff never leak into
		// this one.
		addedValue = new ArrayList<String>();
		removedValue = new ArrayList<String>();
		// Start from copies of both lists.
		addedValue.addAll(actualList);
		removedValue.addAll(optionList);

		// The exact-match removal runs first. The loop below then drops entries that differ only
		// in quoting, slashes or path spelling.
		removedValue.removeAll(actualList);
		// Delete redundant for removedValue item
		for (String srcItem : actualList) {
			for (String dstItem : removedValue) {
				final boolean isSame = LinkerLinkOrderCommon.isSameLinkOrderItem(srcItem, dstItem);
				if (isSame) {
					// Removing inside the for-each is only valid because of the break right after
					// it; without the break the next iteration would throw
					// ConcurrentModificationException.
					removedValue.remove(dstItem);
					break;
				}
			}
		}

		// This is the same two-step filter mirrored for added items. Each reference item cancels
		// at most one added item.
		addedValue.removeAll(optionList);
		// Delete redundant for addedValue item
		for (String srcItem : optionList) {
			for (String dstItem : addedValue) {
				final boolean isSame = LinkerLinkOrderCommon.isSameLinkOrderItem(srcItem, dstItem);
				if (isSame) {
					addedValue.remove(dstItem);
					break;
				}
			}
		}

		if (addedValue.isEmpty() && removedValue.isEmpty()) {
			return LinkerLinkOrderCommon.EVENT_NOTHING;
		}

		return LinkerLinkOrderCommon.EVENT_REFRESH;
	}

	/**
	 * Creating the item of linker link order list option.
	 *
	 * @param item: the file will be added into build command.
	 * @param cproject path information of current project.
	 */
	protected abstract String modifiedCSourceMapBuild(String item, IPath cproject);

	/**
	 * Processing added and removed user changes to the link order list.
	 *
	 * @param optionList: The reference link order list on current state.
	 */
	protected void processRemoveAndAddValue(List<String> optionList) {
		// Additions run before removals so addOrReplaceValue can still find a removed entry's
		// index and put the new item in its slot, which keeps the link position.
		for (String item : addedValue) {
			addOrReplaceValue(optionList, item);
		}

		for (String item : removedValue) {
			optionList.remove(item);
		}
	}

	/**
	 * An added item takes the place of the first listed removed item whose name contains it, or is contained by
	 * it, ignoring case. For example, adding "a.obj" replaces a removed "dir/a.obj" in place. It
	 * is appended only when nothing matches. Items already in the list are skipped, so a duplicate
	 * is never added.
	 */
	private void addOrReplaceValue(List<String> optionList, String addItem) {
		if (optionList.contains(addItem)) {
			return;
		}
		boolean added = false;
		for (String removeVal : removedValue) {
			int index = optionList.indexOf(removeVal);
			if (index > -1 && (removeVal.toLowerCase().indexOf(addItem.toLowerCase()) > -1 || addItem.toLowerCase().indexOf(removeVal.toLowerCase()) > -1)) {
				optionList.set(index, addItem);
				added = true;
				break;
			}
		}
		if (!added) {
			optionList.add(addItem);
		}
	}

	/**
	 * @return  Return the isShowGui value
	 */
	public boolean isShowGui() {
		return isShowGui;
	}

	/**
	 * @param isShowGui: The boolean value using to set the show of GUI
	 */
	public void setShowGui(boolean isShowGui) {
		this.isShowGui = isShowGui;
	}

	/**
	 * Maps one file to its linker option line by extension, ignoring case. For example, "x.rel"
	 * becomes "-input=x.rel\n". Any other extension yields "", so the item is dropped from the
	 * command.
	 */
	public static String transformToLinkOrderCommand(String item) {
		String command = ""; //$NON-NLS-1$
		String ext = LinkerLinkOrderCommon.getFileExtension(item);
		if (LNK_ORDER_BIN_EXT.equalsIgnoreCase(ext)) {
			command = LNK_ORDER_BINARY_CMD + item + SEPARATOR_PATTERN;
		} else if (LNK_ORDER_OBJ_EXT.equalsIgnoreCase(ext) || LNK_ORDER_REL_EXT.equalsIgnoreCase(ext)) {
			command = LNK_ORDER_INPUT_CMD + item + SEPARATOR_PATTERN;
		} else if (LNK_ORDER_LIB_EXT.equalsIgnoreCase(ext) || LNK_ORDER_LIB_ELF.equalsIgnoreCase(ext)) {
			command = LNK_ORDER_LIBRARY_CMD + item + SEPARATOR_PATTERN;
		}

		return command;
	}

}
