/*
 * Keeps the linker's link-order list option and its additional-input-files option in step when the
 * user edits the list. isEnumValueAppropriate snapshots the list into prevValue. A later
 * handleValue call compares that snapshot with the option's current value and sorts the change
 * into an addition, a removal or a single replacement. It then checks the change against the
 * project's own files and against existing entries. An accepted change is copied into the
 * additional input files option; a refused one resets the list to the items from
 * LinkerLinkOrderValueInitializer. The four list fields are instance state shared between these
 * calls, so the snapshot must be taken before handleValue runs for the diff to mean anything.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.management.LinkerLinkOrderCommon;
import com.velrator.cdt.managedbuild.gcc.core.handlers.management.LinkerLinkOrderValueInitializer;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;

public class LinkageOrderListValueHandler extends AbstractHandler implements IManagedOptionValueHandler {
	
	/**
	 * Snapshot taken in isEnumValueAppropriate; while it is null or empty, getChangedList reports
	 * -1 and handleValue changes nothing.
	 */
	private ArrayList<String> prevValue;
	/**
	 * The list value read in handleValue and compared against prevValue.
	 */
	private ArrayList<String> newValue;
	/**
	 * Set by getChangedList: addedValue holds entries of newValue not in prevValue, and
	 * removedValue holds the reverse; both are rebuilt on every diff.
	 */
	private ArrayList<String> addedValue;
	private ArrayList<String> removedValue;
	
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		
		// Events 2, 1 and 5 need no update of the list
		if (event == 2
				|| event == 1
				|| event == 5) {
		    return false;
		}
		
		IConfiguration currentConfig = getConfiguration(configuration);
		try {
			// Get the user list
			LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
			
			// Event 3 does no diff and writes the initializer's link-order items straight into
			// this option.
			if (event == 3) {
				List<String> linkOrder = linkOrderInit.getLinkOrderItems();
				currentConfig.setOption(holder, option, linkOrder.toArray(new String[linkOrder.size()]));
			} else {
				// Copy of the initializer's items, kept as the value to restore if the change is
				// refused.
				List<String> value = new ArrayList<String>(linkOrderInit.getLinkOrderItems());

				newValue = new ArrayList<String>(Arrays.asList(option.getStringListValue()));

				// A result of -1 (a reorder, no net change, or an empty list) leaves both options
				// untouched.
				int changeEvent = getChangedList();

				if (changeEvent != -1) {
					boolean canMakeChange = canMakeChange(currentConfig, changeEvent);
					if (canMakeChange) {
						IOption linkerAdditionalInputFilesOption = holder
								.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.additionalInputFiles");
						ArrayList<String> linkerAddditionalInputFiles = new ArrayList<String>(
								Arrays.asList(linkerAdditionalInputFilesOption.getUserObjects()));

						if (changeEvent != 2) {
							// For an addition or removal, each new entry is appended unless it is
							// already present, matches the GNU libgen library or is an internal
							// object; removed entries are then dropped, with removeAll taking
							// every occurrence.
							for (String item : addedValue) {
								if (!linkerAddditionalInputFiles.contains(item) && !(linkOrderInit.getGNUlibGenLibrary() != null && linkOrderInit.getGNUlibGenLibrary().contains(item))
										&& !(linkOrderInit.getInternalObjects() != null && linkOrderInit.getInternalObjects().contains(item))) {
									linkerAddditionalInputFiles.add(item);
								}
							}
							linkerAddditionalInputFiles.removeAll(removedValue);
						} else {
							// A replacement has exactly one entry on each side, as getChangedList
							// requires, so index 0 exists; remove(Object) drops only the first
							// occurrence of the old entry.
							String removed = removedValue.get(0);
							String added = addedValue.get(0);
							if (!linkerAddditionalInputFiles.contains(added) && !(linkOrderInit.getInternalObjects() != null && linkOrderInit.getInternalObjects().contains(added))) {
								linkerAddditionalInputFiles.add(added);
							}
							linkerAddditionalInputFiles.remove(removed);
						}
						currentConfig.setOption(holder, linkerAdditionalInputFilesOption, linkerAddditionalInputFiles
								.toArray(new String[linkerAddditionalInputFiles.size()]));
					} else {
						// Refused change: the list is reset to the initializer's items, undoing
						// the user's edit.
						currentConfig.setOption(holder, option, value.toArray(new String[value.size()]));
					}
				}
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}
		return false;
	}

	/**
	 * Routes to the check for the change kind; handleValue calls this only for 0, 1 or 2, so the
	 * default branch is not reached from there.
	 */
	private boolean canMakeChange(IConfiguration currentConfig, int changeEvent) {
		boolean addItem = true;
		switch (changeEvent) {
			case 0 : //Add event
				addItem = addItem(currentConfig);
				break;
			case 1 : //Delete event
				addItem = deleteItem(currentConfig);
				break;
			case 2 : //Edit. Same as delete event + add event
				addItem = editItem(currentConfig);
				break;
			default : 
				addItem = false; 
				break;
		}
		
		return addItem;
	}
	
	/**
	 * Refuses a replacement whose old entry equals the GNU libgen library (tested only while
	 * getlibGenLibrary is non-empty) or is an internal object; otherwise the new entry must pass
	 * the same duplicate check as an addition.
	 */
	private boolean editItem(IConfiguration currentConfig) {
		LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
		for (String item: removedValue) {
			if ((!"".equals(linkOrderInit.getlibGenLibrary()) && linkOrderInit.getGNUlibGenLibrary().equals(item))
					|| (linkOrderInit.getInternalObjects() != null && linkOrderInit.getInternalObjects().contains(item))) {
				LinkerLinkOrderCommon.shownWarningMessage("Cannot edit project file");
				return false;
			}
		}
		return addItem(currentConfig);
	}

	/**
	 * One removed entry that is the GNU libgen library or an internal object refuses the whole
	 * change and shows a warning.
	 */
	private boolean deleteItem(IConfiguration currentConfig) {
		LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
		for (String item: removedValue) {
			if ((!"".equals(linkOrderInit.getGNUlibGenLibrary()) && linkOrderInit.getGNUlibGenLibrary().equals(item))
					|| (linkOrderInit.getInternalObjects() != null && linkOrderInit.getInternalObjects().contains(item))){
				LinkerLinkOrderCommon.shownWarningMessage("Cannot remove project file");
				return false;
			}
		}
		return true;
	}

	/**
	 * Refuses an addition if any non-empty new entry already appears in prevValue, either as given
	 * or rewritten relative to the configuration's build folder.
	 */
	private boolean addItem(IConfiguration currentConfig) {
		IProject project = null;
		String duplicatePath = "";
		String relationPath = "";
		for (String item: addedValue) {
			if (item.isEmpty())
				continue;
			project = getProject(currentConfig);
			if (null != project) {
				String objDir = project.getFolder(currentConfig.getName()).getLocation().toString();
				// The build folder is named after the configuration; a location C:/ws/p/Debug
				// becomes objDir C:\ws\p\Debug, so entry C:\ws\p\Debug\a.o is also checked as
				// .\a.o.
				objDir = objDir.replace("/", "\\");
				duplicatePath = item;
				relationPath = item.replace(objDir, ".");
			}
			if (prevValue.contains(relationPath) || prevValue.contains(duplicatePath)) {
				LinkerLinkOrderCommon.shownWarningMessage("File already exists in the list");
				return false;
			}
		}
		return true;
	}

	/**
	 * Check difference of value between new one and saved one
	 * 
	 * @return int 0 if items were added, 1 if items were removed, 2 if one item was replaced.
	 *             If list has other case, return -1
	 */
	private int getChangedList() {
		addedValue = new ArrayList<String>();
		removedValue = new ArrayList<String>();
		
		// The lists are rebuilt before this check, so a -1 result leaves them empty rather than
		// holding an earlier diff.
		if (null == newValue || newValue.isEmpty() || null == prevValue || prevValue.isEmpty())
			return -1;
		
		// Example: prev [a,b] and new [a,b,c] give added [c], removed [] and 0; new [a,x] gives
		// added [x], removed [b] and 2; a reorder to [b,a] empties both and gives -1.
		addedValue.addAll(newValue);
		removedValue.addAll(prevValue);
		removedValue.removeAll(newValue);
		addedValue.removeAll(prevValue);
		
		// Because removeAll drops every occurrence, new [a,b,b] against prev [a,b] leaves added
		// empty and falls through to -1.
		if (newValue.size() > prevValue.size() && !addedValue.isEmpty()) {
			return 0;
		} else if (newValue.size() < prevValue.size() && !removedValue.isEmpty()) {
			return 1;
		} else if (addedValue.size() == removedValue.size() && addedValue.size() == 1) {
			return 2;
		} else {
			return -1;
		}
	}
	
	/**
	 * Get the current project of the managed build system
	 * 
	 * @param currentConfig
	 * @return IProject
	 */
	private IProject getProject(IConfiguration currentConfig) {
		IManagedProject mprj = currentConfig.getManagedProject();
		IProject proj = null;
		// Returns null when the configuration has no managed project; addItem then skips the path
		// rewrite.
		if (null != mprj) {
			proj = (IProject) mprj.getOwner();
		}
		return proj;
	}
	
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument){

		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, String enumValue){
		try {
			// Acts only as a hook that snapshots the list before handleValue runs; the enum value
			// is ignored and every value is accepted.
			prevValue = new ArrayList<String>(Arrays.asList(option.getStringListValue()));
		} catch (BuildException e) {
			// On failure prevValue keeps whatever it held before.
			RGccMBPluginUtils.logException("Unable to find option",e);
		}
		return true;
	}
}
