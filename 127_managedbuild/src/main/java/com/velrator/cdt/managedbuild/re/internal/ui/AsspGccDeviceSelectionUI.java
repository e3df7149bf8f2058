package com.velrator.cdt.managedbuild.re.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Assp GCC tool chain specific implementation of AbstractXmiDeviceSelectionUI. Obtains
 * tool chain id and tool chain instance.
 */
public class AsspGccDeviceSelectionUI extends AbstractXmiDeviceSelectionUI
{
	/**
	 * This id and a null instance are what the base selection UI receives for this tool chain.
	 */
	@Override
	protected @NonNull String getToolchainId()
	{
		return "ARM_RE";
	}

	@Override
	protected @Nullable IToolchainInstance getToolchainInstance()
	{
		// No tool chain instance is provided; the return type allows null.
		return null;
	}
}
