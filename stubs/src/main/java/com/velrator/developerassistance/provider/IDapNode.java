/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * one node of an assistance tree. Only the members that are called. */
package com.velrator.developerassistance.provider;

import org.eclipse.core.runtime.IAdaptable;

public interface IDapNode extends IAdaptable {

	IDeveloperAssistanceProvider getProvider();

	/** Nodes are sorted by category first, then by text. */
	int getSortCategory();
}
