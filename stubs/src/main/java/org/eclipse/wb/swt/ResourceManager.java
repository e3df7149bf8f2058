/* Stand-in for WindowBuilder's org.eclipse.wb.swt.ResourceManager: images of plug-ins, cached. Only the members that are called. */
package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class ResourceManager extends SWTResourceManager {
	private static final Map<String, Image> PLUGIN_IMAGES = new HashMap<>();

	/** The descriptor of the image at the path in the plug-in; null when the plug-in or the file is missing. */
	public static ImageDescriptor getPluginImageDescriptor(String symbolicName, String path) {
		Bundle bundle = Platform.getBundle(symbolicName);
		URL url = bundle == null ? null : bundle.getEntry(path);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}

	/** The image at the path in the plug-in; null when the plug-in or the file is missing. */
	public static synchronized Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + '|' + path;
		Image image = PLUGIN_IMAGES.get(key);
		if (image == null) {
			Bundle bundle = Platform.getBundle(symbolicName);
			URL url = bundle == null ? null : bundle.getEntry(path);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage(false);
			if (image != null) {
				PLUGIN_IMAGES.put(key, image);
			}
		}
		return image;
	}
}
