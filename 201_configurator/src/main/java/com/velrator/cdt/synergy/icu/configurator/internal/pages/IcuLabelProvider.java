/*
 * Supplies the text and icons for the three-column ICU tree. Column 0 shows each container's
 * display name, with a folder icon for groups and a node icon for nodes. Column 1 shows a node's
 * selected option and column 2 its mode. Both images are built once, when the class loads, and are
 * shared by every instance.
 */
package com.velrator.cdt.synergy.icu.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.icu.IIcuDisplayContainer;
import com.velrator.cdt.synergy.configurator.model.icu.IcuGroup;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.icu.configurator.Activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class IcuLabelProvider implements ITableLabelProvider {

	private static final Image GROUP_IMAGE = WorkbenchPlugin.getDefault().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	/**
	 * Created once in the static block below from the plugin's bundled icon file.
	 */
	private static final Image NODE_IMAGE;

	static {
		ImageDescriptor imageDesc = Activator.getImageDescriptor("icons/icu_node.gif");
		NODE_IMAGE = imageDesc.createImage();
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Anything that is not a display container gets no text in any column.
		if ((element instanceof IIcuDisplayContainer)) {
			if (columnIndex == 0) {
				return ((IIcuDisplayContainer) element).getDisplay();
			}
			// Groups fall through to null here, so their Priority and Mode cells stay blank.
			if ((columnIndex == 1) && (element instanceof IcuNode)) {
				return ((IcuNode) element).getSelection().getDisplay();
			}
			// A node without a mode leaves the Mode cell empty instead of calling getDisplay on a
			// null mode.
			if ((columnIndex == 2) && ((element instanceof IcuNode)) && (((IcuNode) element).getMode() != null)) {
				return ((IcuNode) element).getMode().getDisplay();
			}
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only the first column carries an icon; other columns and other element types return
		// null.
		if (columnIndex == 0) {
			if ((element instanceof IcuGroup)) {
				return GROUP_IMAGE;
			} else if ((element instanceof IcuNode)) {
				return NODE_IMAGE;
			}
		}
		return null;
	}
}
