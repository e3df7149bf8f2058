package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.velrator.cdt.debug.memoryusage.LocalMessages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds byte totals for a fixed set of groups, keyed by their localized names.
 */
public class GroupSizeInfo {

	/** Include all group name and entry */
	private Map<String, GroupEntry> groupMap;

	/** Constructor */
	public GroupSizeInfo() {
		resetGroupSize();
	}

	/**
	 * add size to assigned group
	 * 
	 * @param name group name
	 * @param size size of group added
	 */
	public void addSizeToGroup(String name, long size) {
		if (size > 0 && !"".equals(name)) {
			GroupEntry groupEntry = groupMap
				.get(name);
			if (groupEntry != null) {
				groupEntry.addSize(size);
			}
		}
	}

	/**
	 * get total size of group name
	 * 
	 * @param name group name
	 * @return total size of this group
	 */
	public long getSize(String name) {
		if (name.isEmpty()) {
			return 0;
		}
		GroupEntry groupEntry = groupMap
				.get(name);
		if (groupEntry != null) {
			return groupEntry.getSize();
		}
		return 0;
	}

	/**
	 * reset size of all group name
	 */
	public void resetGroupSize() {
		// Replaces the whole map, so every total returns to zero and any GroupEntry held by a
		// caller is no longer updated.
		this.groupMap = new HashMap<>();
		groupMap.put(
				LocalMessages.GroupSize_Program_GroupName,
				new GroupEntry(LocalMessages.GroupSize_Program_GroupName));
		groupMap.put(LocalMessages.GroupSize_Constant_GroupName,
				new GroupEntry(
						LocalMessages.GroupSize_Constant_GroupName));
		groupMap
				.put(LocalMessages.GroupSize_UninitializedData_GroupName,
						new GroupEntry(
								LocalMessages.GroupSize_UninitializedData_GroupName));
		groupMap.put(
				LocalMessages.GroupSize_InitializedData_GroupName,
				new GroupEntry(
						LocalMessages.GroupSize_InitializedData_GroupName));
		groupMap.put(
				LocalMessages.GroupSize_Data_GroupName,
				new GroupEntry(LocalMessages.GroupSize_Data_GroupName));
		groupMap.put(LocalMessages.GroupSize_Other_GroupName,
				new GroupEntry(LocalMessages.GroupSize_Other_GroupName));
		groupMap.put(LocalMessages.GroupSize_Stack_GroupName,
				new GroupEntry(LocalMessages.GroupSize_Stack_GroupName));
	}
}
