package com.velrator.cdt.ddsc.internal.projectgen.template;

import java.util.List;

/**
 * Listener interface to notify Project Template content changes
 *
 */
public interface IProjectTypesContentChanged {
	/**
	 * Receives the full template list after a reload, not only the entries that differ.
	 */
	public void contentChanged(List<PredefinedProjectTemplate> changedEntities);

}
