/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICProjectDescriptionListener): told of project description events. */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescriptionListener {
	void handleEvent(CProjectDescriptionEvent event);
}
