/* Stand-in for the maker's Smart Manual integration (com.velrator.tools.smartmanual.integration.editor.hovers): makes the hover input of an IO register from the Smart Manual database, which is not part of this build. */
package com.velrator.tools.smartmanual.integration.editor.hovers;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public final class IoViewSmartManualIoRegisterHoverInputFactory {

	private IoViewSmartManualIoRegisterHoverInputFactory() {
	}

	/** The hover input of the module, register or bit; null when no Smart Manual documents it. */
	public static Object create(IDMContext dmContext, String module, String register, String bit) {
		return null;
	}
}
