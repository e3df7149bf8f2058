package com.velrator.cdt.synergy.synergycommon.ui.resources;

import com.velrator.cdt.synergy.synergycommon.SynergyCommonPlugin;

import org.eclipse.swt.graphics.Image;

/**
 * Helper class to centralize where the resources are used from. The images
 * could be obtained directly from the SynergyCommon plugin.
 * 
 */
public class SynergySharedImages {
	/**
	 * Get the folder icon
	 * 
	 * @return Image folder icon
	 */
	public static Image getImageFolder() {
		// Every getter returns a new Image built from the descriptor, so the caller owns it and
		// must dispose it.
		return getImage("icons/folder_obj.gif");
	}

	/**
	 * Get the file icon
	 * 
	 * @return Image file icon
	 */
	public static Image getImageFile() {
		return getImage("icons/file_obj.png");
	}

	/**
	 * Get the plain file icon
	 * 
	 * @return Image file icon
	 */
	public static Image getImagePlainFile() {
		return getImage("icons/plain_file_obj.png");
	}

	/**
	 * Get the C file icon
	 * 
	 * @return Image file icon
	 */
	public static Image getImageCFile() {
		return getImage("icons/cfile_obj.png");
	}

	/**
	 * Get the header file icon
	 * 
	 * @return Image file icon
	 */
	public static Image getImageHeaderFile() {
		return getImage("icons/header_file.png");
	}

	/**
	 * Get the library file icon
	 * 
	 * @return Image file icon
	 */
	public static Image getImageLibraryFile() {
		return getImage("icons/library_file.gif");
	}

	/**
	 * Get the library opened file icon, typically used for expanded library
	 * view in a tree
	 * 
	 * @return Image file icon
	 */
	public static Image getImageLibraryOpenedFile() {
		return getImage("icons/library_file_open.gif");
	}
	
	/**
	 * Get the hash, filter icon
	 *
	 * @return Image hash icon
	 */
	public static Image getImageHash() {
		return getImage("icons/hash.gif");
	}

	/**
	 * Get the "Collapse All" icon
	 * 
	 * @return Image collapseall.gif
	 */
	public static Image getImageCollapseAll() {
		return getImage("icons/collapseall.gif");
	}

	/**
	 * Get the "Expand All" icon
	 * 
	 * @return Image expandall.gif
	 */
	public static Image getImageExpandAll() {
		return getImage("icons/expandall.gif");
	}

	/**
	 * Get the "Select All" icon
	 * 
	 * @return Image selectall.gif
	 */
	public static Image getImageSelectAll() {
		return getImage("icons/selectall.gif");
	}

	/**
	 * Get the "Edit" icon
	 * 
	 * @return Image edit.png
	 */
	public static Image getImageEdit() {
		return getImage("icons/edit.png");
	}

	/**
	 * Get the "Add File(s)" icon
	 * 
	 * @return Image add_files.png
	 */
	public static Image getImageFilesAdd() {
		return getImage("icons/add_files.png");
	}

	/**
	 * Get the small "Add File(s)" icon
	 * 
	 * @return Image add_files_small.gif
	 */
	public static Image getImageFilesAddSmall() {
		return getImage("icons/add_files_small.gif");
	}

	/**
	 * Get the "Remove File(s)" icon
	 * 
	 * @return Image remove_files.gif
	 */
	public static Image getImageFilesRemove() {
		return getImage("icons/remove_files.gif");
	}

	/**
	 * Get the "Plus +" icon
	 * 
	 * @return Image add.png
	 */
	public static Image getImageSymbolAdd() {
		return getImage("icons/add.png");
	}

	/**
	 * Get the "Green Plus +" icon
	 * 
	 * @return Image green_add.png
	 */
	public static Image getImageSymbolAdd2() {
		return getImage("icons/green_add.png");
	}

	/**
	 * Get the "Red Cross x" icon
	 * 
	 * @return Image delete.png
	 */
	public static Image getImageSymbolRemove() {
		return getImage("icons/delete.png");
	}

	/**
	 * Get the "Component" icon
	 * 
	 * @return Image component.png
	 */
	public static Image getImageComponent() {
		return getImage("icons/component.png");
	}

	/**
	 * Get the "Component" icon
	 * 
	 * @return Image componentnew.png
	 */
	public static Image getImageComponentNew() {
		return getImage("icons/componentnew.png");
	}

	/**
	 * Get the "Include File folder +" icon
	 * 
	 * @return Image include.gif
	 */
	public static Image getImageInclude() {
		return getImage("icons/include.gif");
	}

	/**
	 * Get the Save File icon
	 * 
	 * @return Image save_file.png
	 */
	public static Image getImageSaveFile() {
		return getImage("icons/save_file.png");
	}

	/**
	 * Get the Open File icon
	 * 
	 * @return Image open_file.gif
	 */
	public static Image getImageOpenFile() {

		return getImage("icons/open_file.gif");
	}

	/**
	 * Get the Warning icon
	 * 
	 * @return Image warning.png
	 */
	public static Image getImageWarning() {
		return getImage("icons/warning.png");
	}

	/**
	 * Get the Project icon
	 * 
	 * @return Image project_obj.gif
	 */
	public static Image getImageProject() {
		// Unlike the other getters, this path has no "icons/" prefix, so the file is looked up at
		// the plugin root.
		return getImage("project_obj.gif");
	}

	/**
	 * Helper method used to get image resource included in plugin.xml within
	 * this plugin
	 * 
	 * @param resourceName
	 *            resource name in plugin resources
	 * @return Image resource
	 */
	public static Image getImage(String resourceName) {
		// Stays null if the descriptor cannot be found or the image cannot be created.
		Image image = null;

		try {
			image = SynergyCommonPlugin.getImageDescriptor(resourceName)
					.createImage();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return image;
	}
}
