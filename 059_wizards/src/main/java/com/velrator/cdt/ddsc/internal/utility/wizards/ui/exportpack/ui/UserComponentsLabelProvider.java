/*
 * Labels the components table, reusing DDSCColumnLabelProvider for the description column. Column
 * 0 shows the component description, falling back to the module's leaf name, with an icon that
 * tells user components (no parent pack) from pack components. Column 1 shows the version, and
 * column 2 shows the parent's tick image and no text.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class UserComponentsLabelProvider extends DDSCColumnLabelProvider implements ITableLabelProvider {

	private Image imageComponent = null;
	private Image imageComponentUser = null;

	/**
	 * super() has already created the tick image; failures loading the component icons are logged
	 * and leave them null, so no icon is drawn.
	 */
	public UserComponentsLabelProvider() {
		super();
	    try {
	    	imageComponent = DDSCSharedImages.getImageComponent();
	    	imageComponentUser = DDSCSharedImages.getImageComponentNew();
	    } catch (Exception e) {
	    	UtilityWizardsPlugin.logException(e);
	    }
	}

	// Columns: 0 = component, 1 = version, 2 = module description
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Images accept any IModuleDetails, while getColumnText handles only ModuleDetails.
		if(element instanceof IModuleDetails) {
			if(columnIndex == 0) {
				IModuleDetails module = (IModuleDetails) element;
				// An empty parent pack name marks a user component, which gets the "new" component
				// image.
				if(module.getParentPackName().isEmpty()) {
					return imageComponentUser;
				} else {
					return imageComponent;
				}
			} else if(columnIndex == 2) {
				return super.getImage(element);
			}
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof ModuleDetails) {
			ModuleDetails module = (ModuleDetails)element;
			if(columnIndex == 0) {
				String description = module.getComponentDescription();
				// A null or empty description falls back to the module's leaf name.
				if((description != null) && !description.isEmpty()) {
					return module.getComponentDescription();
				} else {
					return ModuleUtils.getModuleLeafName(module);
				}
			} else if(columnIndex == 1) {
				return module.getComponentVersionString();
			} else if(columnIndex == 2) {
				// The parent always returns null here, so column 2 carries only the tick image.
				return super.getText(element);
			}
		}
		return null;
	}

	@Override
	public void dispose() {
		// Only the tick image is disposed; the component images come from DDSCSharedImages and are
		// not disposed here.
		super.dispose();
	}
}
