package com.velrator.cdt.ddsc.packscore.conditions;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.List;

/**
 * A condition failure on component attributes: no selected component matched them (require,
 * accept) or one did (deny).
 */
public class ConditionIssueComponent extends ConditionIssue {

	private final List<StringPair> componentAttributes;

	public ConditionIssueComponent(String description, String moduleKey, List<StringPair> componentAttributes) {
		super(description, moduleKey);
		this.componentAttributes = componentAttributes;
	}
}
