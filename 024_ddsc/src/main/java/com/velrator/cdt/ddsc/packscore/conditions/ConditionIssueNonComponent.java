package com.velrator.cdt.ddsc.packscore.conditions;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

/**
 * A condition failure on one device, toolchain or processor attribute of the project.
 */
public class ConditionIssueNonComponent extends ConditionIssue {

	private final StringPair attribute;

	public ConditionIssueNonComponent(String description, String moduleKey, StringPair attribute) {
		super(description, moduleKey);
		this.attribute = attribute;
	}
}
