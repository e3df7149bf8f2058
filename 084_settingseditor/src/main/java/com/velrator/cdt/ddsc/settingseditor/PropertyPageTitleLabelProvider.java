/*
 * Labels a property page from a structured selection. The text is the title of the first selected
 * element when that element provides titles, and a lock image is shown only when that element also
 * reports itself locked.
 */
package com.velrator.cdt.ddsc.settingseditor;

import com.velrator.cdt.ddsc.pagecommon.ui.IPropertyTabTitleProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;

public class PropertyPageTitleLabelProvider extends LabelProvider {

	/**
	 * Created once, when the class loads, from the plugin icon and shared by every instance;
	 * nothing here disposes it.
	 */
	private static final Image SECURE_IMAGE;

	static {
		SECURE_IMAGE = Activator
				.getImageDescriptor("icons/secure.png").createImage(); //$NON-NLS-1$
	}

	public PropertyPageTitleLabelProvider() {
		super();
	}

	public String getText(Object selection) {
		if (selection instanceof StructuredSelection) {
			Object select = ((StructuredSelection) selection).getFirstElement();
			if (select instanceof IPropertyTabTitleProvider) {
				return ((IPropertyTabTitleProvider) select).getTitle();
			}
		}
		// Empty text, not null, when the selection is not structured or its first element gives no
		// title.
		return ""; //$NON-NLS-1$
	}

	public Image getImage(Object element) {
		if (element instanceof StructuredSelection) {
			Object selectedObject = ((StructuredSelection) element).getFirstElement();
			if (selectedObject instanceof IPropertyTabTitleProvider) {
				if(((IPropertyTabTitleProvider)selectedObject).isNscLocked()) {
					return SECURE_IMAGE;
				}
			}
		}
		
		return null;
	}
}
