/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * a node of the view's own top level, for one project. Only the members that are called. */
package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;

public interface IDeveloperAssistanceNode {

	IProject getProject();
}
