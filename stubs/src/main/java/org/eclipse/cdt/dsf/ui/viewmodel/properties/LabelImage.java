/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelImage): a column's image.
 * Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.jface.resource.ImageDescriptor;

public class LabelImage extends LabelAttribute {
	private final ImageDescriptor fImageDescriptor;

	public LabelImage(ImageDescriptor imageDescriptor) {
		fImageDescriptor = imageDescriptor;
	}

	public ImageDescriptor getImageDescriptor() {
		return fImageDescriptor;
	}

	@Override
	public void updateAttribute(ILabelUpdate update, int columnIndex, IStatus status, Map<String, Object> properties) {
		update.setImageDescriptor(fImageDescriptor, columnIndex);
	}
}
