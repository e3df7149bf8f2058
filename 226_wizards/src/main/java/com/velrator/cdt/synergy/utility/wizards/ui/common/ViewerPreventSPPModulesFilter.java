/*
 * Hides any ModuleDetails whose parent pack name is non-empty and accepted by
 * PackUtils.isSynergyPack, so only modules outside such packs stay visible. Other elements always
 * pass.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerPreventSPPModulesFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
	    if (element instanceof ModuleDetails)
	    {
            ModuleDetails module = (ModuleDetails)element;

            String strPackName = module.getParentPackName();
            // An empty pack name skips the lookup and keeps the module visible.
            if (!strPackName.isEmpty() && PackUtils.isSynergyPack(strPackName))
            {
                return false;
            }
	    }

	    return true;
	}
}
