/*
 * Turns Synergy resources into the icon and name shown by JFace tree or table viewers, and gives
 * other objects no image and no text. The image is picked by the resource's interface type, while
 * the text is always the resource's own name.
 */
package com.velrator.cdt.synergy.workbenchui;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.ISynergyFolder;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.synergycommon.ui.resources.FileIconUtil;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for SynergyResources in a tree/table context.
 */
public class SynergyResourceLabelProvider implements ILabelProvider {
	@Override
	public Image getImage(Object t) {
		if (!(t instanceof ISynergyResource)) {
			return null;
		}

		// The folder test comes before the file and project tests, so an object that implements
		// several of these types gets the folder icon.
		if (t instanceof ISynergyFolder) {
			return FileIconUtil.getIconFolder();
		} else if (t instanceof ISynergyFile) {
			ISynergyFile synFile = (ISynergyFile) t;
			// Files get their icon from the file name.
			return FileIconUtil.getIcon(synFile.getName());
		} else if (t instanceof ISynergyProject || t instanceof ISynergyContainer) {
			return FileIconUtil.getIconProject();
		}
		// A resource of none of the listed kinds gets no image.
		return null;
	}

	@Override
	public String getText(Object t) {
		if (t instanceof ISynergyResource) {
			return ((ISynergyResource) t).getName();
		}
		return null;
	}

	/**
	 * Listeners are not kept, so no label-change events are ever sent.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false tells viewers that a property change never needs the label to be
		// refreshed.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}
}
