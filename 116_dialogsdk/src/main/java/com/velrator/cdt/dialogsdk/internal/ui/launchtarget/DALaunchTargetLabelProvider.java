/*
 * Supplies the text and icon shown for launch targets in a JFace viewer. A launch target is
 * labelled by its id and drawn with one shared icon, and any other element falls back to the
 * default label provider behaviour. The icon lives in an image registry that is created on the
 * first image request and released in dispose, so the provider owns the images it hands out and
 * must be disposed once the viewer is done with it.
 */
package com.velrator.cdt.dialogsdk.internal.ui.launchtarget;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.swt.graphics.Image;

public class DALaunchTargetLabelProvider extends LabelProvider {

	private static final String LAUNCH_TARGET_IMAGE_KEY = "launchTarget";
	
	private ImageRegistry imageRegistry = null;
	
	/**
	 * Constructs a new instance
	 */
	public DALaunchTargetLabelProvider() {
		super();
	}

	//@formatter:off
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	//@formatter:on
	@Override
	public String getText(Object element) {
		if (element instanceof ILaunchTarget) {
			ILaunchTarget lt = (ILaunchTarget) element;
			return lt.getId();
		}
		return super.getText(element);
	}

	//@formatter:off
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	//@formatter:on
	@Override
	public Image getImage(Object element) {
		if (element instanceof ILaunchTarget) {
			// If the icon file could not be resolved, the registry has no entry for the key and
			// this returns null, so the target is shown without an image.
			return getImageRegistry().get(LAUNCH_TARGET_IMAGE_KEY);
		}
		return super.getImage(element);
	}

	private ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
			// The icon is registered only when the bundle resource resolves; the registry builds
			// the image from this descriptor on its first get.
			ResourceLocator.imageDescriptorFromBundle(DALaunchTargetLabelProvider.class, "icons/dialog_32.png").ifPresent(id -> imageRegistry.put(LAUNCH_TARGET_IMAGE_KEY, id));
		}
		return imageRegistry;
	}

	@Override
	public void dispose() {
		if (imageRegistry != null) {
			imageRegistry.dispose();
			// Clearing the field lets a later getImage call rebuild the registry instead of using
			// disposed images.
			imageRegistry = null;
		}
		super.dispose();
	}

}
