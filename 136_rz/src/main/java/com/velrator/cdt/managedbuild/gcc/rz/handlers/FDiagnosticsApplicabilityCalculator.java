/*
 * Keeps the option it governs hidden and disabled in the settings UI. Whether the option reaches
 * the command line depends only on RZUtils.isOptionCompatibleWithFixit for the configuration taken
 * from the build object.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class FDiagnosticsApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The holder and the option are ignored; only the configuration decides the result.
		return RZUtils.isOptionCompatibleWithFixit(RZUtils.getConfiguration(configuration));
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

}
