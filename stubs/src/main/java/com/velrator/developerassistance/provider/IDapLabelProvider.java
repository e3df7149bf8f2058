/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * the labels of one contribution's nodes. Only the members that are called. */
package com.velrator.developerassistance.provider;

import org.eclipse.swt.graphics.Image;

public interface IDapLabelProvider {

	String getText(IDapNode element);

	Image getImage(IDapNode element);

	/** The longer text shown for the node. */
	String getBodyText(IDapNode element);

	void dispose();
}
