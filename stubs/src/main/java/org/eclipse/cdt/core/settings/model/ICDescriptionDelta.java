/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICDescriptionDelta): what changed in a project description; flag ACTIVE_CFG marks a change of the active configuration. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICDescriptionDelta {
	int ACTIVE_CFG = 1 << 1;

	int getChangeFlags();
}
