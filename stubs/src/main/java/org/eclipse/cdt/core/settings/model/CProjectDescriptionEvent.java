/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.CProjectDescriptionEvent): a project description was applied; carries the active configuration delta. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public class CProjectDescriptionEvent {
	public static final int APPLIED = 1 << 2;

	private final int type;
	private final IProject project;
	private final ICDescriptionDelta activeCfgDelta;

	public CProjectDescriptionEvent(int type, IProject project, ICDescriptionDelta activeCfgDelta) {
		this.type = type;
		this.project = project;
		this.activeCfgDelta = activeCfgDelta;
	}

	public int getEventType() {
		return type;
	}

	public IProject getProject() {
		return project;
	}

	/** Null when the active configuration did not change. */
	public ICDescriptionDelta getActiveCfgDelta() {
		return activeCfgDelta;
	}
}
