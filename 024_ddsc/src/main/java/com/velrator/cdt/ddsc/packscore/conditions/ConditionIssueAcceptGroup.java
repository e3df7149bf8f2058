package com.velrator.cdt.ddsc.packscore.conditions;

import java.util.List;

/**
 * A condition failure where none of the accept items matched; holds the failures of each item.
 */
public class ConditionIssueAcceptGroup extends ConditionIssue {

	private final List<ConditionIssue> acceptIssues;

	public ConditionIssueAcceptGroup(String description, String moduleKey, List<ConditionIssue> acceptIssues) {
		super(description, moduleKey);
		this.acceptIssues = acceptIssues;
	}
}
