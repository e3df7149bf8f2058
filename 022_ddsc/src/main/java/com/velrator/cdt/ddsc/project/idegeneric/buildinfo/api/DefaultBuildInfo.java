package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.util.function.Supplier;

/**
 * Just an IBuildInfo type that does not write any information to files.
 */
public class DefaultBuildInfo extends AbstractBuildInfo {

	/**
	 * Every setter still records state; only save writes nothing.
	 */
	public DefaultBuildInfo(File saveLocation, CompilerType compilerType, Supplier<IDeviceFamilyContext> deviceContextSupplier) {
		super(saveLocation, compilerType, deviceContextSupplier);
	}

	/**
	 * Nothing is written to disk, though the collected state can still be read through
	 * toDDSCProjectBuildInformation.
	 */
	@Override
	public void save() {
		// Do nothing
	}

}
