/*
 * Starts the project marker singleton when the workbench runs its early startup extensions.
 */
package com.velrator.cdt.importexport.commonproject.marker;

import org.eclipse.ui.IStartup;

public class VelratorCommonProjectStartup implements IStartup {

	public VelratorCommonProjectStartup() {
	}

	@Override
	public void earlyStartup() {
		VelratorCommonProjectMarker.getInstance().startup();

	}

}
