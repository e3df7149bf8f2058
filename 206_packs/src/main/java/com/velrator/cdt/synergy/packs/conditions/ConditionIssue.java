package com.velrator.cdt.synergy.packs.conditions;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;

import java.util.List;

/**
 * This class contains details information about any issues found during Evaluation of conditions
 * from a Pack selected by user.
 *
 */
public class ConditionIssue {

	/**
	 * Enum to represent the type of the issue found during Condition evaluation.
	 */
	public enum ConditionIssueType {
		/**
		 * Type to represent  multiple instances of a PACK component selected.
		 */
		IDENTICAL_MODULE_SELECTED,
		/**
		 * Type to represent there is a conflict caused by Conflict attribute of a Component.
		 */
		CONDITION_CONFLICT
	}

	private ConditionIssueType conditionType;
	private String description;
	/**
	 * Stays null unless the constructor is given a list, so callers of the getter must allow for
	 * null.
	 */
	private List<ModuleDetails> associatedModules = null;
	/**
	 * Identifies the module the issue was raised for, as distinct from the related modules in
	 * associatedModules.
	 */
	private String moduleUniqueKey;

	/**
	 * Constructor to create a Custom object
	 * @param type identifier which represent the type of the issue.
	 * @param description description that can be displayed for the issue.
	 * @param associatedModules modules related to the issue. (Conflict/RequiredBy modules)
	 * @param moduleUniqueKey key from which this issue is created.
	 */
	public ConditionIssue(ConditionIssueType type, String description,List<ModuleDetails> associatedModules, String moduleUniqueKey) {
		this.conditionType = type;
		this.description = description;
		// The list is stored as given, so later changes by the caller show through
		// getAssociatedModules; it may be null.
		this.associatedModules = associatedModules;
		this.moduleUniqueKey = moduleUniqueKey;
	}

	/**
	 * @return issue type
	 */
	public ConditionIssueType getType() {
		return conditionType;
	}


	/**
	 * @return description of the issue
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return list of Modules which create/affected by the Issue.
	 */
	public List<ModuleDetails> getAssociatedModules() {
		return associatedModules;
	}

	/**
	 * @return The uniqueKey of the Module for which this issue is created..
	 */
	public String getModuleKey() {
		return moduleUniqueKey;
	}


}
