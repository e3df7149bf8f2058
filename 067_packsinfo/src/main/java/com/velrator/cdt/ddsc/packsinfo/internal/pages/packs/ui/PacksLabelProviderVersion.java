package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider for version column in pack node tree viewer.
 */
public class PacksLabelProviderVersion extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IPackNode packNode) {
			// Version nodes hold a SemVersion rather than IPackInfo, so only pack leaves show text
			// in this column.
			if (packNode.getData() instanceof IPackInfo) {
				IPackInfo packInfo = (IPackInfo) packNode.getData();

				// version
				return packInfo.getPackVersionString();
			}
		}
		return null; // text not set
	}
}
