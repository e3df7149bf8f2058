/*
 * Supplies the text and icon for each file-tree node in a viewer column. A node shows its own
 * name, a folder icon when it has children and a file icon otherwise, and any other element falls
 * back to the default label provider. Both icons are shared workbench images fetched once when the
 * class loads, so a running workbench is needed at that point.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration;

import com.velrator.cdt.managedbuild.ui.internal.devicemigration.PgFileContentProvider.IPgFileNode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for the file tree viewer
 * 
 * @deprecated Part of the wizard-based device migration
 */
@Deprecated
public class PgFileLabelProvider extends ColumnLabelProvider {
	private static final Image IMG_FOLDER = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	private static final Image IMG_FILE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	
	@Override
	public String getText(Object element) {
		if(element instanceof IPgFileNode) {
			return ((IPgFileNode) element).getName();
		}
		return super.getText(element);
	}
	
	@Override
	public Image getImage(Object element) {
		if(element instanceof IPgFileNode) {
			// The icon depends on hasChildren, not on the node's type, so a directory node with no
			// children gets the file icon.
			if(((IPgFileNode) element).hasChildren()) {
				return IMG_FOLDER;
			} else {
				return IMG_FILE;
			}
		}
		return super.getImage(element);
	}
}
