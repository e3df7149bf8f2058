package com.velrator.hardwaredebug.ui;

import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.swt.graphics.Image;

/**
 * Images of the hardware debug launch tabs.
 */
public class GDBJtagImages {

	private GDBJtagImages() {
	}

	/** The debugger tab shows the platform's debug image; the image is shared, not to be disposed. */
	public static Image getDebuggerTabImage() {
		return DebugUITools.getImage(IDebugUIConstants.IMG_ACT_DEBUG);
	}
}
