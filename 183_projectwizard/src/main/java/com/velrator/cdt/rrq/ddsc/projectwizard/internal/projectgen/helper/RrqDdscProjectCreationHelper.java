package com.velrator.cdt.rrq.ddsc.projectwizard.internal.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ToolchainType;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

import java.util.function.Consumer;

import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The project creation helper class for DDSC RRQ device.
 */
public class RrqDdscProjectCreationHelper extends ProjectCreationHelper {

	/**
	 * Constructor for RrqDdscProjectCreationHelper.
	 */
	public RrqDdscProjectCreationHelper() {
		super();
	}

	/**
	 * Constructor for RrqDdscProjectCreationHelper.
	 *
	 * @param isLibrary
	 *                  Is library project or not
	 */
	public RrqDdscProjectCreationHelper(boolean isLibrary) {
		super(isLibrary);
	}

	@Override
	public IProject doCreate(final IDeviceFamilyContext fc, final ConfigurationSettings settings,
			final Consumer<IProject> preTemplatesSetup, final IProgressMonitor monitor) throws CoreException {

		// Only a stored Boolean TRUE counts; a missing, null or non-Boolean property value means a
		// non-library project.
		final boolean isLibrary = Boolean.TRUE.equals(settings.getPropertyValue("isLibraryProject"));
		// The library flag is read from the settings on each call, not from the flag given to this
		// helper's constructor.
		RrqDdscProjectCreator creator = new RrqDdscProjectCreator(fc, isLibrary, settings);
		return creator.doCreate(preTemplatesSetup, monitor);
	}

	/**
	 * The project creator class for DDSC RRQ device.
	 */
	protected static class RrqDdscProjectCreator extends ProjectCreationHelper.ProjectCreator {

		protected final ConfigurationSettings settings;

		/**
		 * Constructor for RrqDdscProjectCreator.
		 *
		 * @param devFamilyContext
		 *                         The device family context
		 * @param isLibrary
		 *                         Is library project or not
		 * @param settings
		 *                         The configuration settings
		 * @throws CoreException
		 *                       If an error occurs during creation, a CoreException is thrown
		 */
		public RrqDdscProjectCreator(IDeviceFamilyContext devFamilyContext, final Boolean isLibrary,
				final ConfigurationSettings settings) throws CoreException {
			// The project type comes from the selected toolchain name and the library flag, so the
			// "#SELECTED_TOOLCHAIN#" property must be set before a creator is built.
			super(devFamilyContext, isLibrary, settings,
					ToolchainUtils.getInternalArmProjectType(
							(String) settings.getPropertyValue("#SELECTED_TOOLCHAIN#"),
							isLibrary));
			// The settings are kept here as well, so subclasses can read them through this field.
			this.settings = settings;
		}

		/**
		 * Constructor for RrqDdscProjectCreator.
		 *
		 * @param devFamilyContext
		 *                         The device family context
		 * @param isLibrary
		 *                         Is library project or not
		 * @param settings
		 *                         The configuration settings
		 * @param projectProjectTemplateInfo
		 *                         The project type
		 * @throws CoreException
		 *                       If an error occurs during creation, a CoreException is thrown
		 */
		public RrqDdscProjectCreator(IDeviceFamilyContext devFamilyContext, final Boolean isLibrary,
				final ConfigurationSettings settings, final IProjectType projectProjectTemplateInfo)
				throws CoreException {
			super(devFamilyContext, isLibrary, settings, projectProjectTemplateInfo);
			this.settings = settings;
		}

		@Override
		protected TemplateInfo getProjectTemplateInfo(final ToolchainType toolchainType,
				final boolean isLibraryProject) {
			// This simply delegates to the base template lookup; it exists as a point where RRQ
			// can choose another template.
			return super.getProjectTemplateInfo(toolchainType, isLibraryProject);
		}
	}
}
