/*
 * Chooses the name and icon shown in the tree's main column for each pack node. The text is the
 * node name. The icon depends on the node type and, for pack nodes, on the attached pack info's
 * warnings or error status. Two icons are created from workbench descriptors and released in
 * dispose, so dispose must be called once the viewer no longer uses this provider.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo.PackErrorStatus;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for main column in pack node tree viewer.
 */
public class PacksLabelProviderMain extends ColumnLabelProvider {

	/* Images */
	private final Image imageRootFsp = DDSCSharedImages.getImage("icons/pack_group_blue.png"); //$NON-NLS-1$
	private final Image imageRootCmsis = DDSCSharedImages.getImage("icons/pack_group_green.png"); //$NON-NLS-1$
	private final Image imageRootUnspecified = DDSCSharedImages.getImage("icons/hprio_tsk.png"); //$NON-NLS-1$
	private final Image imageSubroot = DDSCSharedImages.getImage("icons/fsp_zip.png"); //$NON-NLS-1$
	private final Image imagePack = DDSCSharedImages.getImage("icons/module_icon.gif"); //$NON-NLS-1$
	/**
	 * Created from a descriptor rather than borrowed, so this provider owns it and must dispose
	 * it.
	 */
	private final Image imageWarning = PlatformUI.getWorkbench()
				.getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK)
				.createImage();
	private final Image imageError = PlatformUI.getWorkbench()
			.getSharedImages()
			.getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK)
			.createImage();

	/* Fields */
	private boolean fDeveloperModeEnabled;

	/**
	 * Create a label provider for main column in pack node tree viewer.
	 * @param developerModeEnabled shall show warning icon for packs with warnings
	 */
	public PacksLabelProviderMain(boolean developerModeEnabled) {
		super();
		// When false, packs with warnings still get the plain pack icon.
		fDeveloperModeEnabled = developerModeEnabled;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IPackNode packNode) {
			return packNode.getNodeName();
		}
		return null; // text not set
	}

	@Override
	public String getToolTipText(Object element) {
		return null; // text not set
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IPackNode packNode) {
			// Node types without a case here, such as the root, fall through to the null image.
			switch (packNode.getPackNodeType()) {
			case FSP:
			case COMPANION: {
				return imageRootFsp;
			}
			case FSP_VERSION:
			case COMPANION_VENDOR:
			case CMSIS_VENDOR: {
				return imageSubroot;
			}
			case FSP_PACK:
			case COMPANION_PACK:
			case CMSIS_PACK: {
				// Pack nodes are expected to carry an IPackInfo or null as data; null yields the
				// plain pack icon.
				IPackInfo packInfo = (IPackInfo) packNode.getData();
				if (fDeveloperModeEnabled && packInfo != null && !packInfo.getPackWarnings().isEmpty()) {
					return imageWarning;
				} else {
					return imagePack;
				}
			}
			case CMSIS: {
				return imageRootCmsis;
			}
			case ERRORS: {
				return imageRootUnspecified;
			}
			case ERRORS_PACK: {
				IPackInfo packInfo = (IPackInfo) packNode.getData();
				if (packInfo != null && packInfo.getPackErrorStatus() != PackErrorStatus.NOERROR) {
					return imageError;
				}
				// A pack under the error group whose status is NOERROR gets no icon at all.
				break;
			}
			}
		}
		return null; // image not set
	}

	/**
	 * Releases only the two created images; the shared DDSC images are not touched here.
	 */
	public void dispose() {
		imageWarning.dispose();
		imageError.dispose();
	}

}
