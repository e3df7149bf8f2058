/*
 * A lazily created singleton ImageRegistry holding one image per Icons constant, keyed by the
 * constant's name. Each constant's string is first looked up as a workbench shared-image key and
 * otherwise loaded as a path inside the com.velrator.cdt.ddsc.devassist bundle. Construction calls
 * PlatformUI.getWorkbench, so the workbench must be running when getInstance is first called.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SynDevAssistImageRegistry {

	public enum Icons {
		RA("icons/ra.png"), //$NON-NLS-1$
		MODULE("icons/module_icon.gif"), //$NON-NLS-1$
		PUBLIC_FUNC("icons/function.png"), //$NON-NLS-1$
		TEMPLATE("icons/templates.png"), //$NON-NLS-1$
		THREAD("icons/thread_icon.gif"), //$NON-NLS-1$
		HAL_THREAD("icons/hal_icon.gif"), //$NON-NLS-1$
		PROGRESS("icons/progress_task.png"), //$NON-NLS-1$
		STOP("icons/progress_stop.png"), //$NON-NLS-1$
		/**
		 * This entry holds a shared-image key, not a file path, so it resolves from the workbench
		 * rather than from the bundle.
		 */
		FOLDER(ISharedImages.IMG_OBJ_FOLDER);
		
		private final String fPath;

		private Icons(String iconPath) {
			this.fPath = iconPath;
		}
		
		private String getIconPath() {
			return fPath;
		}
	}
	
	private static SynDevAssistImageRegistry instance;
	
	private final ImageRegistry fRegistry;
	
	private SynDevAssistImageRegistry() {
		// Own registry: workbench shared images first, plugin icons as fallback
		fRegistry = new ImageRegistry();
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		for (Icons icon : Icons.values()) {
			// For the bundle file paths the shared lookup finds nothing and returns null, which
			// sends them to the bundle path below.
			ImageDescriptor img = sharedImages.getImageDescriptor(icon.getIconPath());
			if (img == null) {
				img = AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.ddsc.devassist", icon.getIconPath()); //$NON-NLS-1$
			}
			fRegistry.put(icon.name(), img);
		}
	}
	
	/**
	 * The first check runs without a lock; createInstance checks again under the class lock, so
	 * the registry is built once.
	 */
	public static SynDevAssistImageRegistry getInstance() {
		if (instance == null) {
			createInstance();
		}
		
		return instance;
	}
	
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new SynDevAssistImageRegistry();
		}
	}
	
	/**
	 * The ImageRegistry creates the Image on first request and keeps ownership of it, so callers
	 * must not dispose what they receive.
	 */
	public Image getImage(Icons icon) {
		return fRegistry.get(icon.name());
	}
}
