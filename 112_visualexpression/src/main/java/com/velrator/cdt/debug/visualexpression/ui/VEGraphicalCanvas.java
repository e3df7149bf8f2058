package com.velrator.cdt.debug.visualexpression.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates the Graphical Canvas for the Visual Expressions plugin.
 * 
 */
public class VEGraphicalCanvas extends Composite {
	

	/**
	 * Constructor for the Canvas Class
	 * @param parentComposite Parent Composite
	 * @param style
	 */
	public VEGraphicalCanvas(Composite parentComposite, int style) {
		// The style argument is ignored; the canvas is always created with SWT.NONE.
		super(parentComposite, SWT.NONE);

		// Contents are built on the parent composite, not on this canvas.
		Composite itsSashRight = getParent();
		createContents(itsSashRight);
	}

	/**
	 * Creates the contents for the Graphical Canvas
	 * @param parent Parent Composite
	 */
	private void createContents(Composite parent) {
	}

}
