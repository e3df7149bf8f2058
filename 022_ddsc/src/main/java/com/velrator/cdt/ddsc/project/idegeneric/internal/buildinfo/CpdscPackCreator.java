package com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo;

import com.arm.cmsis.pack.data.ICpItem;

import java.io.File;

/**
 * Creates a project description (.cpdsc): a package whose create/project element names the
 * target devices.
 */
public class CpdscPackCreator extends AbstractPackCreator {

	private final ICpItem fProject;

	public CpdscPackCreator(File root, String name, String description) {
		super(root, name, description);
		fProject = addChild(addChild(fPack, "create"), "project"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Adds a target element for the device.
	 */
	public void addTarget(String device) {
		ICpItem target = addChild(fProject, "target"); //$NON-NLS-1$
		target.attributes().setAttribute("Dname", device); //$NON-NLS-1$
	}
}
