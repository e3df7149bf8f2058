/* Stand-in for Eclipse CDT's GDB hardware debugging UI images (org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagImages): the
 * images of its launch tabs, taken from the workbench's shared images. Only the members that are called. */
package org.eclipse.cdt.debug.gdbjtag.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public final class GDBJtagImages {

	private GDBJtagImages() {
	}

	/** The image of the Startup tab. */
	public static Image getStartupTabImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD);
	}
}
