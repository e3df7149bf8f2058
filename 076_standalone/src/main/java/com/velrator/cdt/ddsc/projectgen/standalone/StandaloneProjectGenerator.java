/*
 * Creates a standalone DDSC project from a set of configuration properties. It adapts the project
 * to an initializer and sets the location from the "locationURI" property. It then copies name,
 * secure type, artefact type, compiler type, C++ flag and IDE family onto the initializer. Next it
 * runs the configuration generator (init, then mainProcess) and saves build info when the project
 * is a StandaloneDDSCProject. When GPG_ENABLED is set, it also generates IDE project files.
 * Progress is spread over one 14-unit SubMonitor split across these phases in that order.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.project.idegeneric.GenericIdeProjectGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCException;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCProject;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.idegeneric.internal.IdeProjectType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.URIUtil;

public class StandaloneProjectGenerator {
	/**
	 * Read once when the class loads and defaults to true when the property is unset. Any value
	 * other than "true" (case-insensitive) turns off both compiler-type lookup and IDE project
	 * generation.
	 */
	private static final boolean GPG_ENABLED = Boolean.parseBoolean(System.getProperty("com.velrator.cdt.ddsc.standalone.enableGpg", Boolean.TRUE.toString()));

	private ConfigurationSettings settings;

	private IDDSCProject ddscProject;

	public StandaloneProjectGenerator(ConfigurationSettings settings, IDDSCProject ddscProject) {
		this.settings = settings;
		this.ddscProject = ddscProject;
	}

	public void generateStandaloneProject(IProgressMonitor monitor) throws CoreException {
		final int settingsWork = 1;
		final int ddscProjWork = 1;
		final int ideProjWork = 2;
		final int cfgInitWork = 1;
		final int cfgProcessWork = 9;
		// 1 + 1 + 2 + 1 + 9 = 14 units. The 2 IDE units stay unconsumed when no IDE generator
		// runs.
		final int totalWork = settingsWork + ddscProjWork + ideProjWork + cfgInitWork + cfgProcessWork;
		SubMonitor subMon = SubMonitor.convert(monitor, totalWork);

		// Consumes the settings unit up front; no work is reported against it.
		subMon.split(settingsWork);

		IDDSCProjectInitializer initializer = Adapters.adapt(ddscProject, IDDSCProjectInitializer.class);
		// Fails before any project state is touched when the project cannot be adapted to an
		// initializer.
		if (initializer == null) {
			throw new CoreException(Status.error("Unable to get initializer for DDSC project"));
		}
		IPath fLocation = null;
		try {
			// The property value is cast to String. A malformed URI is rethrown as a CoreException
			// wrapping the URISyntaxException.
			URI uri = URIUtil.fromString((String) settings.getPropertyValue("locationURI"));
			fLocation = org.eclipse.core.filesystem.URIUtil.toPath(uri);
			initializer.setLocation(fLocation);
		} catch (URISyntaxException e) {
			throw new CoreException(Status.error("Unable set location for the project", e));
		}

		// The settings view is built from every configuration property, plus a factory for device
		// capability descriptors.
		IIdeProjectGenSettings projGenSettings = new IdeProjectGenSettings(ddscProject, settings.getAllProperties(),
				DDSCDeviceCapabilityDescriptor::createCapabilityDescriptor);
		applyDdscProjectChanges(initializer, projGenSettings, subMon.split(ddscProjWork));
		projGenSettings.getDdscProjectBuildInformation();

		GenerateDDSCProject fspConfigGenerator = new GenerateDDSCProject(settings,
				this.ddscProject.getDeviceFamilyContext());
		try {
			fspConfigGenerator.init(subMon.split(cfgInitWork));
			// The returned status is only inspected after build info is saved and IDE files are
			// generated, so those steps still run when main processing reports a problem.
			IStatus status = fspConfigGenerator.mainProcess(this.ddscProject, subMon.split(cfgProcessWork));

			if (ddscProject instanceof StandaloneDDSCProject) {
				StandaloneDDSCProject standaloneDDSCProject = (StandaloneDDSCProject) ddscProject;
				standaloneDDSCProject.saveBuildInfo();
			}

			if (GPG_ENABLED) {
				GenericIdeProjectGenerator ideProjGenerator = getIdeProjectGenerator(projGenSettings);
				if (ideProjGenerator != null) {
					ideProjGenerator.generate(subMon.split(ideProjWork));
				}
			}

			// Non-OK statuses are logged. Only severity ERROR or CANCEL (values at or above ERROR)
			// is rethrown, so warnings leave the project in place.
			if (!status.isOK()) {
				ILog.get().info(status.getMessage());
			}
			if (status.getSeverity() >= IStatus.ERROR ) {
				throw new CoreException(status);
			}
		} catch (GenerateDDSCException e) {
			throw new CoreException(Status.error("Project creation failed", e));
		}
	}

	/**
	 * Secure is tested before non-secure, so SECURE wins if both report true. Only the non-secure
	 * case receives the secure bundle path, and neither case clears the type to null.
	 */
	private void applyDdscProjectChanges(IDDSCProjectInitializer initializer, IIdeProjectGenSettings pgSettings,
			IProgressMonitor monitor) throws CoreException {
		SubMonitor.convert(monitor);

		initializer.setProjectName(pgSettings.getName());

		if (pgSettings.isSecure()) {
			initializer.setTzType(IDDSCProjectInitializer.TzType.SECURE);
		} else if (pgSettings.isNonSecure()) {
			initializer.setTzType(IDDSCProjectInitializer.TzType.NON_SECURE);
			initializer.setSecureBundlePath(pgSettings.getSecureBundleLoc());
		} else {
			initializer.setTzType(null);
		}

		initializer.setBuildArtefactType(BuildArtefactType.EXECUTABLE);

		// An unknown toolchain id fails here. When GPG is disabled the compiler type is left
		// unset.
		if (GPG_ENABLED) {
			ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(pgSettings.getToolchainId());
			if (compilerTypeInfo == null) {
				throw new CoreException(Status.error("Unable to get compiler type info from ID"));
			}
			initializer.setCompilerType(compilerTypeInfo.getCompilerType());
		}
		// A missing or non-Boolean property value counts as false.
		initializer.setCppProject(Boolean.TRUE.equals(settings.getPropertyValue("#isCppProject#")));

		Object projectType = settings.getPropertyValue("ideProjectType");
		// Leaves the IDE family unset when the property is absent or of another type.
		if (projectType instanceof IdeProjectType) {
			IdeProjectType ideProjectType = (IdeProjectType) projectType;
			initializer.setIdeProjectType(ideProjectType.getIdeProjectFamily());
		}

	}

	/**
	 * Accepts any IIdeProjectType implementation, not only the concrete IdeProjectType checked in
	 * applyDdscProjectChanges. Returns null when no usable type is set.
	 */
	private GenericIdeProjectGenerator getIdeProjectGenerator(IIdeProjectGenSettings projGenSettings) {
		Object projectType = settings.getPropertyValue("ideProjectType");
		if (projectType instanceof IIdeProjectType) {
			IIdeProjectType ideProjectType = (IIdeProjectType) projectType;
			return new GenericIdeProjectGenerator(ideProjectType, projGenSettings);
		}
		return null;
	}
}
