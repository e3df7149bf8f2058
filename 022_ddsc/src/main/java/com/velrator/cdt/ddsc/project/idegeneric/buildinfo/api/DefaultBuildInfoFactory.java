/*
 * Builds a DefaultBuildInfo, which records settings but whose save does nothing. Because both
 * supports checks return true, this factory accepts every compiler type and IDE project family.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.util.function.Supplier;

/**
 * {@link IBuildInfoFactory} that builds the default {@link IBuildInfo} implementation and
 * doesn't save anything to disk
 */
public class DefaultBuildInfoFactory implements IBuildInfoFactory {
	
	@Override
	public IBuildInfo create(File saveLocation, CompilerType compilerType, Supplier<IDeviceFamilyContext> deviceContextSupplier) {
		// The device context supplier is passed through but is not called here.
		return new DefaultBuildInfo(saveLocation, compilerType, deviceContextSupplier);
	}

	@Override
	public boolean supports(CompilerType type) {
		return true;
	}

	@Override
	public boolean supportsIdeProjectFamilyType(IdeProjectFamilyType type) {
		return true;
	}

}
