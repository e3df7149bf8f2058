package com.velrator.cdt.ddsc.packscore.conditions;

/**
 * One failure found while evaluating a pack condition, with the text shown to the user.
 */
public abstract class ConditionIssue {

	private final String description;

	/** Key of the module the issue was raised for; empty where the evaluator has none. */
	private final String moduleKey;

	protected ConditionIssue(String description, String moduleKey) {
		this.description = description;
		this.moduleKey = moduleKey;
	}

	/**
	 * @return displayable description of the issue
	 */
	public String getDescription() {
		return description;
	}
}
