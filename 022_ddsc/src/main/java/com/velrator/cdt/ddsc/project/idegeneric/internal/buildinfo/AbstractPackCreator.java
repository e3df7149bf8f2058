package com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo;

import com.arm.cmsis.pack.data.CpItem;
import com.arm.cmsis.pack.data.CpPack;
import com.arm.cmsis.pack.data.ICpItem;
import com.arm.cmsis.pack.data.ICpPack;

import java.io.File;

/**
 * Common part of the pack description creators: the package element with its vendor, name and
 * description, and the folder that the file names are relative to.
 */
abstract class AbstractPackCreator {

	static final String VENDOR = "Velrator"; //$NON-NLS-1$

	protected final File fRoot;

	protected final CpPack fPack = new CpPack();

	AbstractPackCreator(File root, String name, String description) {
		fRoot = root;
		fPack.attributes().setAttribute("schemaVersion", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$
		addTextChild(fPack, "vendor", VENDOR); //$NON-NLS-1$
		addTextChild(fPack, "name", name); //$NON-NLS-1$
		addTextChild(fPack, "description", description); //$NON-NLS-1$
	}

	public ICpPack getPack() {
		return fPack;
	}

	protected static ICpItem addChild(ICpItem parent, String tag) {
		ICpItem child = new CpItem(parent, tag);
		parent.addChild(child);
		return child;
	}

	/** The first child with the tag, added when there is none. */
	protected static ICpItem getOrAddChild(ICpItem parent, String tag) {
		ICpItem child = parent.getFirstChild(tag);
		return child != null ? child : addChild(parent, tag);
	}

	protected static ICpItem addTextChild(ICpItem parent, String tag, String text) {
		ICpItem child = addChild(parent, tag);
		child.setText(text);
		return child;
	}
}
