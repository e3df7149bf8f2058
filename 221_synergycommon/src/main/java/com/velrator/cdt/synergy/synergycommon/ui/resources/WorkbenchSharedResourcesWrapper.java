package com.velrator.cdt.synergy.synergycommon.ui.resources;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * WorkbenchSharedResourcesWrapper is a helper class to allow the getting of
 * images used in the Eclipse workbench.
 * 
 */
public class WorkbenchSharedResourcesWrapper {
	/**
	 * Get the shared image for "Folder"
	 * 
	 * @return shared folder image, or null if not found
	 */
	public static Image getSharedImageFolder() {
		// Shared workbench images are owned by the workbench; callers must not dispose them.
		return getSharedImage(org.eclipse.ui.ISharedImages.IMG_OBJ_FOLDER);
	}

	/**
	 * Get the shared image for "File"
	 * 
	 * @return shared file image, or null if not found
	 */
	public static Image getSharedImageFile() {
		return getSharedImage(org.eclipse.ui.ISharedImages.IMG_OBJ_FILE);
	}

	/**
	 * Returns the shared image for a generic element, or null if not found.
	 */
	public static Image getSharedImageElement() {
		return getSharedImage(org.eclipse.ui.ISharedImages.IMG_OBJ_ELEMENT);
	}

	/**
	 * getSharedImage is a helper method used to obtain the named shared image
	 * from the Workbench plugin context. A shared image could be one of the
	 * images defined by the org.eclipse.ui.ISharedImages interface.
	 * 
	 * @param imageKey
	 *            key value of the image. Use {@link ISharedImages} for keys
	 * @return {@link Image} of object type or null if failed to found shared
	 *         image type
	 */
	public static Image getSharedImage(String imageKey) {
		Image sharedImage = null;

		// This uses the internal WorkbenchPlugin class; any exception, such as no running
		// workbench, gives null.
		try {
			sharedImage = WorkbenchPlugin.getDefault().getSharedImages()
					.getImage(imageKey);
		} catch (Exception e) {
			// no shared image found return null
		}

		return sharedImage;
	}
}
