/*
 * Checked CoreException carrying an IStatus, used to report every toolchain settings failure.
 */
package com.velrator.cdt.synergy.toolchain.settings;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class SynergyToolchainSettingsException extends CoreException
{
private static final long serialVersionUID = -5187572643367931211L;

public SynergyToolchainSettingsException(IStatus status)
{
  super(status);
}
}
