package com.velrator.cdt.build.cmake.launch;

import com.velrator.cdt.build.cmake.core.RToolchainHelper;
import com.velrator.cdt.newtoolchainmanagement.IProjectToolchainProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.text.MessageFormat;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.ProjectPerTargetLaunchConfigProvider;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.launchbar.core.target.ILaunchTargetManager;

/**
 * Abstract implementation of ProjectPerTargetLaunchConfigProvider.
 *
 * Provides a base to be extended for creating a ProjectPerTargetLaunchConfigProvider specific to Velrator hardware.
 */
public abstract class AbstractVelratorHardwareLaunchConfigProvider extends ProjectPerTargetLaunchConfigProvider {

	/** Launch Configuration Type. */
	private static final String LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbremote.targeted.launchConfigurationType"; //$NON-NLS-1$

	/** Launch Configuration Launch Target type ID attribute. */
	private static final String ATTR_LAUNCH_TARGET_TYPE_ID = "com.velrator.cdt.build.cmake.launchTarget.type.id.attr"; //$NON-NLS-1$

	/** Launch Configuration Launch Target ID attribute. */
	private static final String ATTR_LAUNCH_TARGET_ID = "com.velrator.cdt.build.cmake.launchTarget.id.attr"; //$NON-NLS-1$

	/** Launch Configuration C Configuration Provider ID attribute. */
	public static final String ATTR_C_BUILD_CONFIGURATION_PROVIDER_ID = "cdt.cBuildConfigurationProviderId.attr"; //$NON-NLS-1$

	/**
	 * Extension point id with the various toolchain providers registered.
	 */
	private static final String EXTENSION_ID_PROJECT_TOOLCHAIN_PROVIDER = "toolchainProvider"; //$NON-NLS-1$

	/**
	 * Creates and returns a new ILaunchConfiguration based on the given ILaunchDescriptor and ILaunchTarget.
	 * @param descriptor the descriptor the new configuration is for
	 * @param target the target the new configuration is for
	 * @return new configuration
	 * @throws CoreException
	 */
	protected ILaunchConfiguration createLaunchConfiguration(ILaunchDescriptor descriptor, ILaunchTarget target) throws CoreException {
		// The name is made unique before creation so it cannot clash with an existing
		// configuration.
		String name = getLaunchConfigurationName(descriptor, target);
		ILaunchConfigurationType type = getLaunchConfigurationType(descriptor, target);
		ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, name);
		populateLaunchConfiguration(descriptor, target, workingCopy);
		// Nothing is persisted until doSave, so an exception while populating leaves no half-built
		// configuration behind.
		return workingCopy.doSave();
	}

	/**
	 * Gets the name to use for generating the launch configuration.
	 * @param descriptor
	 * @param target
	 * @return launch configuration name
	 */
	private String getLaunchConfigurationName(ILaunchDescriptor descriptor, ILaunchTarget target) {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		// For example descriptor "blinky" and target "board1" give "blinky_board1", which the
		// manager may further alter to be unique.
		String name = String.format("%s_%s", descriptor.getName(), target.getId()); //$NON-NLS-1$
		return launchManager.generateLaunchConfigurationName(name);
	}

	/**
	 * Gets the ILaunchConfigurationType for the descriptor and target.
	 * @param descriptor - descriptor the new configuration is for
	 * @param target - target the new configuration is for
	 * @return launch configuration type
	 * @throws CoreException
	 */
	public ILaunchConfigurationType getLaunchConfigurationType(ILaunchDescriptor descriptor, ILaunchTarget target) throws CoreException {
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(LAUNCH_CONFIGURATION_TYPE);
	}

	/**
	 * Populate the launch configuration
	 * @param descriptor
	 * @param launchTarget
	 * @param workingCopy
	 * @throws CoreException
	 */
	@Override
	protected void populateLaunchConfiguration(ILaunchDescriptor descriptor, ILaunchTarget launchTarget, ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
		// The base provider's attributes are set first so the attributes below can override them.
		super.populateLaunchConfiguration(descriptor, launchTarget, workingCopy);
		@Nullable IProject project = descriptor.getAdapter(IProject.class);
		if (project != null) {
			workingCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName()); //$NON-NLS-1$
		}
		workingCopy.setAttribute(ATTR_C_BUILD_CONFIGURATION_PROVIDER_ID, getCBuildConfigProviderId());
		workingCopy.setAttribute(ATTR_LAUNCH_TARGET_TYPE_ID, launchTarget.getTypeId());
		workingCopy.setAttribute(ATTR_LAUNCH_TARGET_ID, launchTarget.getId());
		// The JTAG device ID must be written before the device lookup below, which reads it from
		// the working copy.
		workingCopy.setAttribute("com.velrator.cdt.core.jtagDeviceId", getJtagDeviceId(launchTarget)); //$NON-NLS-1$
		workingCopy.setAttribute("com.velrator.cdt.core.targetDevice", getTargetDeviceName(launchTarget)); //$NON-NLS-1$
		IVelratorGDBDevice gdbDevice = HardwareDebugUtils.getGDBJtagDevice(workingCopy);
		if (gdbDevice != null) {
			// Defaults are applied before the toolchain and subclass attributes, so those later
			// settings take precedence.
			gdbDevice.setDefaults(workingCopy, getTargetDeviceName(launchTarget));
		} else {
			// Creating the configuration fails outright when no device matches the JTAG ID, rather
			// than saving one without debugger settings.
			throw new CoreException(Status.error(MessageFormat.format("Unable to get launcher for {0}", getJtagDeviceId(launchTarget)))); //$NON-NLS-1$
		}
		//Set the toolchain for the launch config
		if (project != null) {
			// Toolchain errors are only logged, so a configuration is still created without a
			// toolchain.
			try {
				IProjectToolchainProvider toolchainProvider = getProjectToolchainProvider(project);
				if (toolchainProvider != null) {
					Set<IToolchainInstance> toolchains = toolchainProvider.getToolchainInstances(project);
					if (!toolchains.isEmpty()) {
						RToolchainHelper toolchainHelper = new RToolchainHelper(getCBuildConfigProviderId());
						// The set's iteration order decides which instance is chosen when a
						// project has several.
						toolchainHelper.setVelratorToolchainInstance(workingCopy, toolchains.iterator().next());
					}
				} else {
					ILog.get().warn("Warning no toolchain for the project could be set"); //$NON-NLS-1$
				}
			} catch (Exception ex) {
				ILog.get().error("Error getting default toolchain for project", ex); //$NON-NLS-1$
			}
		} else {
			ILog.get().warn("Warning no toolchain for the project could be set"); //$NON-NLS-1$
		}
		// Called last so subclasses see, and can override, every attribute set above.
		setLaunchAttributes(descriptor, launchTarget, workingCopy);
	}

	/**
	 * Provides access to an IProjectToolchainProvider for the supplied project. The first registered provider whose
	 * nature ID matches one of the project's natures is used.
	 * 
	 * @param project
	 * @return The relevant IProjectToolchainProvider to use for this project, or null if none is found
	 */
	private @Nullable IProjectToolchainProvider getProjectToolchainProvider(IProject project) {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		IExtensionPoint ep = extensionRegistry.getExtensionPoint("com.velrator.cdt.core", EXTENSION_ID_PROJECT_TOOLCHAIN_PROVIDER); //$NON-NLS-1$
		if (ep != null) {
			for (IExtension e : ep.getExtensions()) {
				for (IConfigurationElement ce : e.getConfigurationElements()) {
					// Only elements named like the extension point are considered; other element
					// kinds in the same extension are ignored.
					if (EXTENSION_ID_PROJECT_TOOLCHAIN_PROVIDER.equals(ce.getName())) {
						try {
							final String natureIdString = ce.getAttribute("natureId"); //$NON-NLS-1$
							// The first provider whose nature the project has is returned, so
							// registration order decides between overlapping providers.
							if (project.hasNature(natureIdString)) {
								return (IProjectToolchainProvider) ce.createExecutableExtension("class"); //$NON-NLS-1$
							}
						} catch (Exception ex) {
							ILog.get().error("Error loading toolchain provider from plugin", ex); //$NON-NLS-1$
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Hook called last from populateLaunchConfiguration; the default sets nothing.
	 */
	protected void setLaunchAttributes(ILaunchDescriptor descriptor, ILaunchTarget launchTarget, ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {

		// Extending classes should override this method to set specific attributes for their type of project/target

	}

	/**
	 * Returns the name of the target device.
	 *
	 * Default version does nothing and returns an empty string -- expected to be overridden, if needed, in derived class
	 *
	 * @param launchTarget - Launch target to query for target device
	 *
	 * @return Name of the target device.
	 */
	protected @NonNull String getTargetDeviceName(@NonNull ILaunchTarget launchTarget) {
		// The empty default is still written into the configuration and passed to the device
		// defaults.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Must be overridden in derived class to provide the default JTAG device ID.
	 *
	 * @return The default JTAG device ID
	 */
	protected abstract @NonNull String getJtagDeviceId();

	/**
	 * Returns the JTAG device ID.
	 *
	 * This method makes it easy to return a different string based on the ILaunchTarget (if needed).
	 * In most cases, though, it will probably just return the value returned by getJtagDeviceId(), above.
	 *
	 * @param launchTarget - Launch target to query for JTAG device ID
	 *
	 * @return The JTAG device ID to use with the GDB Jtag Device Integration Extension.
	 */
	protected @NonNull String getJtagDeviceId(ILaunchTarget launchTarget) {
		return getJtagDeviceId();
	}

	/**
	 * Must be overridden in derived class to provide the C build configuration provider ID.
	 *
	 * @return The C build configuration provider ID.
	 */
	protected abstract @NonNull String getCBuildConfigProviderId();

	/**
	 * Missing target attributes default to empty strings; the result is null when no target
	 * matches.
	 */
	protected ILaunchTarget getLaunchTarget(ILaunchConfiguration configuration) throws CoreException {
		AtomicReference<ILaunchTarget> retVal = new AtomicReference<>();
		ServiceCaller.callOnce(AbstractVelratorHardwareLaunchConfigProvider.class, ILaunchTargetManager.class, launchTargetManager -> {
			try {
				retVal.set(launchTargetManager.getLaunchTarget(configuration.getAttribute(ATTR_LAUNCH_TARGET_TYPE_ID, ""), //$NON-NLS-1$
						configuration.getAttribute(ATTR_LAUNCH_TARGET_ID, "")));//$NON-NLS-1$
			} catch (CoreException e) {
				// The lambda cannot throw a checked exception, so the wrapped CoreException is
				// rethrown unchecked and escapes this method as CoreException despite the callback
				// signature.
				sneakyThrow(new CoreException(Status.error(String.format("Error retrieving Launch Target from Launch Configuration %s", configuration.getName()), e)));
			}
		});
		// Also null when the launch target manager service is not available.
		return retVal.get();
	}

	/**
	 * Hack method to allow throwing a checked Exception out of an inner lambda
	 *
	 * @param e
	 * @throws E
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void sneakyThrow(Throwable e) throws E {

		// The cast is erased at run time, so the original throwable is thrown unchanged without
		// wrapping.
		throw (E) e;
	}
}
