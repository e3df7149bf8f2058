/*
 * Checked CoreException subtype that the toolchain settings code throws, carrying its error as an
 * IStatus.
 */
package com.velrator.cdt.ddsc.toolchain.settings;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class DdscToolchainSettingsException extends CoreException {

	private static final long serialVersionUID = 7457353462428828003L;

	public DdscToolchainSettingsException(IStatus status) {
		super(status);
	}

}
