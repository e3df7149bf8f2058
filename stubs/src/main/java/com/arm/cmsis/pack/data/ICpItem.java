/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): one element of a pack
 * description (PDSC) tree, with its tag, attributes, text and child elements. Only the members
 * that are called. */
package com.arm.cmsis.pack.data;

import java.util.Collection;

public interface ICpItem {

	String getTag();

	void setTag(String tag);

	/** The element's own text, trimmed; empty when it has none. */
	String getText();

	void setText(String text);

	ICpItem getParent();

	boolean hasChildren();

	Collection<? extends ICpItem> getChildren();

	void addChild(ICpItem child);

	/** The first direct child with the tag; null if none. */
	ICpItem getFirstChild(String tag);

	CpAttributes attributes();

	/** The attribute's value; null when the element does not have it. */
	String getAttribute(String key);

	/** The "name" attribute, else the "name" child's text; null if none. */
	String getName();

	/** The "Cvendor" or "vendor" attribute, else the "vendor" child's text, else the parent's vendor. */
	String getVendor();

	/** The "Cversion" or "version" attribute, else the "version" child's text; null if none. */
	String getVersion();

	/** The "description" attribute, else the "description" child's text; null if none. */
	String getDescription();
}
