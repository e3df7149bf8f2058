/*
 * Supplies JFace viewers with a name and an icon for each DDSC resource, picking the icon by the
 * element's kind and, for files, by file name through FileIconUtil. Anything else gets null, and
 * the listener and disposal methods do nothing.
 */
package com.velrator.cdt.ddsc.internal.workbenchui;

import com.velrator.cdt.synergy.synergycommon.ui.resources.FileIconUtil;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class DDSCResourceLabelProvider implements ILabelProvider {
	@Override
	public Image getImage(Object elem) {
		if (elem instanceof IDDSCResource) {
			// Checks run folder, then file, then project or container, so an element matching
			// several kinds gets the icon of the first match.
			if (elem instanceof IDDSCFolder) {
				return FileIconUtil.getIconFolder();
			} else if (elem instanceof IDDSCFile) {
				final IDDSCFile raFile = (IDDSCFile) elem;
				return FileIconUtil.getIcon(raFile.getName());
			} else if (elem instanceof IDDSCProject ||
					elem instanceof IDDSCContainer) {
				// A project reaches this only if it is also an IDDSCResource; otherwise it falls
				// through to null.
				return FileIconUtil.getIconProject();
			}
		}
		return null;
	}
	@Override
	public String getText(Object elem) {
		if (elem instanceof IDDSCResource) {
			return ((IDDSCResource) elem).getName();
		}
		return null;
	}
	@Override
	public void addListener(ILabelProviderListener listener) {
		
	}
	@Override
	public void dispose() {
		
	}
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// No property change ever makes a viewer refresh a label.
		return false;
	}
	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}
}
