/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry): one change that importing a system design model makes to a project, offered for selection and then applied. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.api;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

public interface ISdmChangeSetEntry {

	enum ChangeSetType {
		ADD, CHANGE, REMOVE
	}

	boolean isSelected();

	void setSelected(boolean selected);

	ChangeSetType getChangeSetType();

	String getDisplay();

	void selectContext(ISdmChangeSetContext context);

	ISdmChangeSetContext getSelectedContext();

	List<ISdmChangeSetContext> getAvailableContexts();

	String getContextDisplay();

	void apply() throws CoreException;
}
