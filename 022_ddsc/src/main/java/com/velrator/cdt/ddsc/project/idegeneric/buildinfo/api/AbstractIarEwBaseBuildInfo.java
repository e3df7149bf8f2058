/*
 * Writes the gathered build information for IAR Embedded Workbench style projects. When the
 * subclass enables it, save writes an .ipcf connection file through BuildIpcf, then three .xcl
 * command-line files into an "xcl" folder beside the save location. One BuildXcl, fed the tool
 * settings, defined macros and include paths, writes the .xcl files. Subclass hooks supply the
 * family type and project type id, and report whether the IAR project type applies; these steer
 * the device name in the .ipcf.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildIpcf;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildXcl;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;

public abstract class AbstractIarEwBaseBuildInfo extends AbstractBuildInfo{

	protected final Map<String, IIdeProjectTypeInfo> 	fIdeProjectTypeInfo;
	/**
	 * Read once per instance as a field initializer, so flipping the system property later does
	 * not affect an existing object.
	 */
	protected final boolean					fIpcfDeviceSetEnabled = hasProperty("com.velrator.cdt.ddsc.standalone.setIpcfDevice", true); //$NON-NLS-1$
	
	public AbstractIarEwBaseBuildInfo(File saveLocation, CompilerType compilerType, Supplier<IDeviceFamilyContext> deviceContextSupplier) {
		super(saveLocation, compilerType, deviceContextSupplier);
		
		// Keys project types by id; two types with the same id make Collectors.toMap throw
		// IllegalStateException during construction.
		fIdeProjectTypeInfo = IdeProjectTypeManager.getInstance().getProjectTypes().stream().collect(Collectors.toMap(IIdeProjectType::getId, Function.identity()));
	}

	/**
	 * Creates (or updates) a .ipcf (IAR Project Connection File) in the location specified
	 * at the time of the creation of this object. 
	 */
	@Override
	public void save() {	
		String linkerScript = fLinkerScript.map(IPath::toString).orElse(null);	
		
		if (isIpcfBuildEnabled()) {
			File ipcfFile = new File(fSaveLocation.getParent(), fSaveLocation.getName());
			
			String ipcfDeviceName = null;
			// When the property is off, the device name stays null and BuildIpcf is given none.
			if (fIpcfDeviceSetEnabled) {
				// The type info is only used if device name, core name and device command are all
				// set; otherwise the bare device command (or null) is used.
				if (fTargetDeviceName.isPresent() && fTargetCoreName.isPresent() && fTargetDeviceCommand.isPresent()
					&& isIarEwProjectType()) {
					ipcfDeviceName = Optional.ofNullable(fIdeProjectTypeInfo.get(getProjectType()))
						.map(i -> i.getDeviceId(fTargetDeviceCommand.get(), fTargetDeviceName.get(), fTargetCoreName.get()))
						.orElse(fTargetDeviceCommand.get());	
				} else {
					ipcfDeviceName = fTargetDeviceCommand.orElse(null);
				}
			}					
						
			new BuildIpcf(ipcfFile, fSourcePaths, fExcludedFilePaths, fObjectFiles, linkerScript, ipcfDeviceName, fEntrySymbol.orElse(null))
				.withDeviceContextSupplier(deviceContextSupplier)
				.withIdeProjectFamilyType(getIarIdeProjectFamilyType())
				.saveIpcf();
			
			File projectFolder = fSaveLocation.getParentFile();
			
			// Save project settings to ".xcl" files in the format required by IAR
			BuildXcl xclBuilder = new BuildXcl(projectFolder, fToolSettings, fDefinedMacros, fIncludePaths);
			File xclFolder = new File(projectFolder, "xcl"); //$NON-NLS-1$
			xclBuilder.save(getXclFile(xclFolder, "rasc_iasm"), "assembler"); //$NON-NLS-1$ //$NON-NLS-2$
			// C sources get no separate .xcl; the cppCompiler settings file stands for both
			// compilers.
			xclBuilder.save(getXclFile(xclFolder, "rasc_icc"), "cppCompiler"); //$NON-NLS-1$ //$NON-NLS-2$
			xclBuilder.save(getXclFile(xclFolder, "rasc_ilink"), "linker"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	protected abstract IdeProjectFamilyType getIarIdeProjectFamilyType();
	
	protected abstract boolean isIarEwProjectType();
	
	protected abstract boolean isIpcfBuildEnabled();

	protected static boolean hasProperty(String name, boolean defaultVal) {

		if (defaultVal) {
			// With defaultVal true, only the exact lowercase string "false" disables; unset or
			// "FALSE" both return true.
			return !Boolean.FALSE.toString().equals(System.getProperty(name));
		}

		// With defaultVal false, only the exact string "true" enables.
		return Boolean.TRUE.toString().equals(System.getProperty(name));
	}

	
	protected File getXclFile(File xclFolder, String filename) {
		// For example, folder "xcl" and name "rasc_icc" give xcl/rasc_icc.xcl.
		return new File(xclFolder, filename + ".xcl"); //$NON-NLS-1$
	}
	
	protected abstract String getProjectType();

}
