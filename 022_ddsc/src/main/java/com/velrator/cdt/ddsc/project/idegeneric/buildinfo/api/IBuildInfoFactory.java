/*
 * Creates an IBuildInfo from a build-info file and a compiler type, and reports through two checks
 * whether it handles a given compiler type or IDE project family type.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

public interface IBuildInfoFactory {
	/**
	 * The Supplier lets an implementation fetch the device family context only when it needs it.
	 */
	IBuildInfo create(File buildInfoFilePath, CompilerType compilerType, Supplier<IDeviceFamilyContext> supplier)
			throws IOException;

	boolean supports(CompilerType compilerType);
	
	boolean supportsIdeProjectFamilyType(IdeProjectFamilyType familyType);
}
