package com.velrator.cdt.synergy.synergycommon.ui.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Icons for resources shown in trees and tables: folders and projects get the workbench's shared
 * images, files the image the workbench gives their name (that of the editor that opens them).
 * All images are shared; callers must not dispose them.
 */
public class FileIconUtil {

	/** File images by descriptor, created once each. */
	private static final Map<ImageDescriptor, Image> FILE_IMAGES = new HashMap<>();

	/**
	 * Get the folder icon
	 * 
	 * @return shared folder image, or null if not found
	 */
	public static Image getIconFolder() {
		return WorkbenchSharedResourcesWrapper.getSharedImageFolder();
	}

	/**
	 * Get the project icon
	 * 
	 * @return shared project image, or null if not found
	 */
	@SuppressWarnings("deprecation")
	public static Image getIconProject() {
		return WorkbenchSharedResourcesWrapper.getSharedImage(ISharedImages.IMG_OBJ_PROJECT);
	}

	/**
	 * Get the icon for a file, chosen from its name alone
	 * 
	 * @param fileName
	 *            name of the file
	 * @return file image, the shared file image if the workbench has none for the name
	 */
	public static synchronized Image getIcon(String fileName) {
		ImageDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(fileName);
		if (descriptor == null) {
			return WorkbenchSharedResourcesWrapper.getSharedImageFile();
		}
		return FILE_IMAGES.computeIfAbsent(descriptor, ImageDescriptor::createImage);
	}
}
