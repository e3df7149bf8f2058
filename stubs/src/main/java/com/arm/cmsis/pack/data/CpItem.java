/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): a plain element of a pack
 * description tree. Only the members that are called. */
package com.arm.cmsis.pack.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CpItem implements ICpItem {

	private final ICpItem parent;
	private final List<ICpItem> children = new ArrayList<>();
	private final CpAttributes attributes = new CpAttributes();
	private String tag;
	private String text = ""; //$NON-NLS-1$

	public CpItem(ICpItem parent, String tag) {
		this.parent = parent;
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text == null ? "" : text.trim(); //$NON-NLS-1$
	}

	@Override
	public ICpItem getParent() {
		return parent;
	}

	@Override
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	@Override
	public Collection<? extends ICpItem> getChildren() {
		return children;
	}

	@Override
	public void addChild(ICpItem child) {
		children.add(child);
	}

	@Override
	public ICpItem getFirstChild(String childTag) {
		for (ICpItem child : children) {
			if (child.getTag().equals(childTag)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public CpAttributes attributes() {
		return attributes;
	}

	@Override
	public String getAttribute(String key) {
		return attributes.getAttribute(key);
	}

	@Override
	public String getName() {
		return firstOf(getAttribute("name"), childText("name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getVendor() {
		String vendor = firstOf(getAttribute("Cvendor"), getAttribute("vendor"), childText("vendor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (vendor == null && parent != null) {
			return parent.getVendor();
		}
		return vendor;
	}

	@Override
	public String getVersion() {
		return firstOf(getAttribute("Cversion"), getAttribute("version"), childText("version")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public String getDescription() {
		return firstOf(getAttribute("description"), childText("description")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String childText(String childTag) {
		ICpItem child = getFirstChild(childTag);
		return child == null ? null : child.getText();
	}

	private static String firstOf(String... values) {
		for (String value : values) {
			if (value != null) {
				return value;
			}
		}
		return null;
	}
}
