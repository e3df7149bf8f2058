/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * what the view hands to the content providers that it hosts. Only the members that are called. */
package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;

public interface IDeveloperAssistanceProvider {

	/** The project whose assistance the view shows. */
	IProject getProject();

	void addAutoExpandConfig(IDapAutoExpandConfig config);

	void removeAutoExpandConfig(IDapAutoExpandConfig config);

	/** Marks the view's content as being updated (true) or up to date (false). */
	void setIsUpdating(boolean isUpdating);

	/** Refreshes the view; true to rebuild its whole content. */
	void updateViewer(boolean full);

	/** The label provider of the contribution that made the node. */
	IDapLabelProvider getLabelProvider();
}
