/*
 * Labels a description column: a tick image when a module carries "MODULE_DESCRIPTION" data, with
 * that description (or a default message) as the tooltip, and never any cell text. It creates the
 * tick image itself and frees it in dispose.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class DDSCColumnLabelProvider extends ColumnLabelProvider {
	private static final String TOOLTIP_COLUMN_DDSC_MD_NONE = Messages.DDSCColumnLabelProvider_Column_Component_Tooltip;

	private Image imageTick = null;

	public DDSCColumnLabelProvider() {
		try {
			// If loading fails the exception is logged and imageTick stays null, so getImage
			// returns null and no tick is drawn.
			imageTick = UtilityWizardsPlugin.getImageDescriptor("icons/checkGreen.png").createImage(); //$NON-NLS-1$
	    } catch (Exception e) {
	    	UtilityWizardsPlugin.logException(e);
	    }
	}

	@Override
	public Image getImage(Object element) {
		// Casts without a type check, so the element must be an IModuleDetails, unlike in
		// getToolTipText.
		IModuleDetails module = (IModuleDetails) element;
		if(module.getData("MODULE_DESCRIPTION") != null) { //$NON-NLS-1$
			return imageTick;
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		return null;
	}

	@Override
	public String getToolTipText(Object element) {
		if(element != null && (element instanceof IModuleDetails)) {
			IModuleDetails module = ((IModuleDetails)element);
			if(module.getData("MODULE_DESCRIPTION") != null) { //$NON-NLS-1$
				// The cast assumes the description data is stored as a String.
				return (String) module.getData("MODULE_DESCRIPTION"); //$NON-NLS-1$
			}
			return TOOLTIP_COLUMN_DDSC_MD_NONE;
		}
		return null;
	}

	@Override
	public void dispose() {
		// The image is null when creation failed in the constructor.
		if(imageTick != null) {
			imageTick.dispose();
		}
	}

	/**
	 * Listeners are ignored, so no label-change events are ever sent.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

}
