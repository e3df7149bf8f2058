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
	private static final Map<Image, Map<Image, Image>> DECORATED_IMAGES = new HashMap<>();

	/** The base image with the decorator drawn over its bottom right corner, cached per pair. */
	public static synchronized Image decorateImage(Image baseImage, Image decorator) {
		Map<Image, Image> byDecorator = DECORATED_IMAGES.computeIfAbsent(baseImage, k -> new HashMap<>());
		Image result = byDecorator.get(decorator);
		if (result == null) {
			result = new org.eclipse.jface.viewers.DecorationOverlayIcon(baseImage, ImageDescriptor.createFromImage(decorator),
					org.eclipse.jface.viewers.IDecoration.BOTTOM_RIGHT).createImage();
			byDecorator.put(decorator, result);
		}
		return result;
	}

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
