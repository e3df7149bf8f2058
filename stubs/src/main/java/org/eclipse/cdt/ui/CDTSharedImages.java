/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.CDTSharedImages): the shared images by their
 * icon path, loaded once and kept; the icons the parts ask for ship here as blank placeholders,
 * and an icon that no bundle on the class path holds shows as the missing image. */
package org.eclipse.cdt.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class CDTSharedImages {

	private static final Map<String, ImageDescriptor> DESCRIPTORS = new HashMap<>();
	private static final Map<String, Image> IMAGES = new HashMap<>();

	private CDTSharedImages() {
	}

	public static synchronized ImageDescriptor getImageDescriptor(String key) {
		return DESCRIPTORS.computeIfAbsent(key, k -> {
			java.net.URL url = CDTSharedImages.class.getResource("/" + k); //$NON-NLS-1$
			return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
		});
	}

	public static synchronized Image getImage(String key) {
		return IMAGES.computeIfAbsent(key, k -> getImageDescriptor(k).createImage());
	}
}
