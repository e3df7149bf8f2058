/*
 * Contributes the debug status tool control. It exposes the element ID and bundleclass URI used to
 * create the tool control, loads the shared status icons once per class, and on construction
 * builds the widgets through a new DebugStatusControl in the given parent.
 */
package com.velrator.cdt.dsf.ui.status;

import com.velrator.cdt.dsf.ui.Activator;

import javax.annotation.PostConstruct;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class DebugStatusToolbar {
	public static final String ID = "com.velrator.cdt.dsf.ui.status.debugStatus"; //$NON-NLS-1$
	public static final String CLASS_URI = "bundleclass://com.velrator.cdt.dsf.ui/" //$NON-NLS-1$
			+ DebugStatusToolbar.class.getName();
	/**
	 * These images are created when the class initializes, so the first access to
	 * DebugStatusToolbar already needs the Activator and its icons.
	 */
	public static final Image ARROW = Activator.getImageDescriptor("icons/arrow.png").createImage(); //$NON-NLS-1$
	public static final Image WATCH = Activator.getImageDescriptor("icons/watch.png").createImage(); //$NON-NLS-1$
	public static final Image RULER = Activator.getImageDescriptor("icons/ruler.png").createImage(); //$NON-NLS-1$
	public static final Image CYCLE = Activator.getImageDescriptor("icons/cycle.png").createImage(); //$NON-NLS-1$

	@PostConstruct
	public void createControl(Composite parent) {
		DebugStatusControl ctrl = new DebugStatusControl();
		ctrl.createControl(parent);
	}
}
