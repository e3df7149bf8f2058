/*
 * Creates and looks up DA C build configurations, each tied to one toolchain, launch target and
 * launch mode and named da.<mode>.<target id>. The toolchain-based lookup searches the project's
 * build configurations by that name and reuses a match; otherwise it registers a new one with the
 * build configuration manager. createBuildConfiguration does the same creation using the active
 * launch bar target. Services are reached through ServiceCaller lambdas, which pass results out
 * through AtomicReference holders and rethrow CoreException with sneakyThrow.
 */
package com.velrator.cdt.dialogsdk.internal.build;

import com.velrator.cdt.build.cmake.core.ITargetedCBuildConfigurationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfigurationManager;
import org.eclipse.cdt.core.build.ICBuildConfigurationManager2;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.launchbar.core.target.ILaunchTargetManager;

/**
 * Provide Build configuration for Dialog SDK
 */
public class DACBuildConfigurationProvider implements ICBuildConfigurationProvider, ITargetedCBuildConfigurationProvider {
	public static final String ID = "com.velrator.cdt.dialogsdk.buildConfigProvider"; //$NON-NLS-1$
	/**
	 * Each ServiceCaller looks up its service per call; when the service is absent the lambda does
	 * not run, so holders filled inside it stay null.
	 */
	private final ServiceCaller<ICBuildConfigurationManager> cBuildConfigMgr = new ServiceCaller<>(DACBuildConfigurationProvider.class,
			ICBuildConfigurationManager.class);
	private final ServiceCaller<ILaunchBarManager> launchBarMgr = new ServiceCaller<>(DACBuildConfigurationProvider.class, ILaunchBarManager.class);
	private final ServiceCaller<ILaunchTargetManager> launchTargetMgr = new ServiceCaller<>(DACBuildConfigurationProvider.class, ILaunchTargetManager.class);

	public String getId() {
		return ID;
	}

	public ICBuildConfiguration getCBuildConfiguration(IBuildConfiguration config, String cBuildConfigName)
			throws CoreException {
		ICBuildConfiguration retVal = null;
		// A configuration with an empty name gets no C build configuration, and nothing is
		// constructed.
		if ("".equals(config.getName())) {
			return null;
		}
		try {
			// Restores a configuration from its stored settings; on CoreException the error is
			// logged and null is returned instead.
			retVal = new DACMakeBuildConfiguration(config, cBuildConfigName);
		} catch (CoreException e) {
			ILog.of(DACBuildConfigurationProvider.class)
					.error(String.format(
							"Cannot get ICBuildConfiguration for configuration %s. " //$NON-NLS-1$
									+ "The launch target or toolchain may have been removed.", //$NON-NLS-1$
							cBuildConfigName),
							e);
		}
		return retVal;
	}

	/**
	 * Prefers the launch bar's active target when it has the DA type, otherwise the first DA
	 * target known to the target manager. Throws CoreException when neither exists or the launch
	 * bar manager is unavailable.
	 */
	private ILaunchTarget getActiveDALaunchTarget() throws CoreException {
		AtomicReference<ILaunchTarget> target = new AtomicReference<ILaunchTarget>();

		launchBarMgr.call(lbm -> {
			try {
				ILaunchTarget activeTarget = lbm.getActiveLaunchTarget();
				if (activeTarget != null && "com.velrator.cdt.dialogsdk.launchTargetType".equals(activeTarget.getTypeId())) {
					target.set(activeTarget);
				} else {
					// get the first DA launch target
					target.set(getFirstDALaunchTarget());
				}
			} catch (CoreException e) {
				CoreException sneakException = new CoreException(Status.error("Error, cannot get the active Launch Target", e)); //$NON-NLS-1$
				// Rethrows past the lambda, which cannot declare CoreException, so the wrapped
				// error reaches the caller.
				sneakyThrow(sneakException);
			}
		});
		ILaunchTarget lt = target.get();
		if (lt != null) {
			return lt;
		} else {
			CoreException coreException = new CoreException(Status.error("Error active DA Launch Target is null")); //$NON-NLS-1$
			throw coreException;
		}
	}

	public ICBuildConfiguration getCBuildConfiguration(IProject project, ILaunchTarget target, String launchMode,
			IProgressMonitor monitor) throws CoreException {
		// This overload always throws; configurations are obtained only through the overloads that
		// take a toolchain.
		throw new CoreException(Status.error("Default toolchain no longer supported.")); //$NON-NLS-1$
	}

	public ICBuildConfiguration createBuildConfiguration(IProject project, IToolChain toolchain, String launchMode,
			IProgressMonitor monitor) throws CoreException {
		// Unsupported toolchains yield null. For a supported one, a missing target or a failed
		// creation is logged and also yields null. With mode debug and target id t1 the new
		// configuration is named da.debug.t1.
		if (isSupportedToolchain(toolchain)) {
			try {
				ILaunchTarget target = getActiveDALaunchTarget();
				String cBuildConfigName = getCBuildConfigName(target, launchMode);
				return createCBuildConfig(project, toolchain, target, launchMode, cBuildConfigName, monitor);
			} catch (CoreException e) {
				ILog.of(DACBuildConfigurationProvider.class).error("Cannot create ICBuildConfiguration", e); //$NON-NLS-1$
			}
		}
		return null;
	}

	private ILaunchTarget getFirstDALaunchTarget() {
		AtomicReference<ILaunchTarget> retVal = new AtomicReference<ILaunchTarget>();

		launchTargetMgr.call(ltm -> {
			// Only the first target of the DA type is used; null when none exist or the target
			// manager is unavailable.
			ILaunchTarget[] lts = ltm.getLaunchTargetsOfType("com.velrator.cdt.dialogsdk.launchTargetType");
			if (lts != null && lts.length > 0) {
				ILaunchTarget firstTarget = lts[0];
				if (firstTarget != null) {
					retVal.set(firstTarget);
				}
			}

		});
		return retVal.get();
	}

	public ICBuildConfiguration getCBuildConfiguration(IProject project, IToolChain toolchain, ILaunchTarget target,
			String launchMode, IProgressMonitor monitor) throws CoreException {
		// The mode is part of the configuration name, so null or empty is rejected before any
		// lookup.
		if (launchMode == null || launchMode.isEmpty()) {
			throw new CoreException(Status.error("Launch Mode not set")); //$NON-NLS-1$
		}
		String cBuildConfigName = getCBuildConfigName(target, launchMode);
		// An existing configuration is reused only when name, target, mode and toolchain all
		// match; otherwise a new one is created under that name.
		DACMakeBuildConfiguration retVal = findCBuildConfiguration(project, toolchain, target, launchMode, cBuildConfigName);
		if (retVal == null) {
			retVal = createCBuildConfig(project, toolchain, target, launchMode, cBuildConfigName, monitor);
		}
		return retVal;
	}

	private DACMakeBuildConfiguration createCBuildConfig(IProject project, IToolChain toolchain, ILaunchTarget target,
			String launchMode, String cBuildConfigName, IProgressMonitor monitor) throws CoreException {
		AtomicReference<DACMakeBuildConfiguration> retVal = new AtomicReference<>();
		cBuildConfigMgr.call(cbcm -> {
			try {

				// Creates the project build configuration first, then builds the C configuration
				// on it and registers the pair so later lookups by bConfig return it.
				IBuildConfiguration bConfig = cbcm.createBuildConfiguration(this, project, cBuildConfigName, monitor);

				if (bConfig != null) {
					DACMakeBuildConfiguration cBuildConfig = new DACMakeBuildConfiguration(bConfig, cBuildConfigName,
							toolchain, target, launchMode);
					retVal.set(cBuildConfig);
					cbcm.addBuildConfiguration(bConfig, cBuildConfig);
					// Only managers that also implement ICBuildConfigurationManager2 are asked to
					// recheck their configurations.
					if (cbcm instanceof ICBuildConfigurationManager2) {
						((ICBuildConfigurationManager2)cbcm).recheckConfigs();
					}
				}
			} catch (CoreException e) {
				CoreException sneakException = new CoreException(
						Status.error(String.format("Error creating Build Configuration %s", cBuildConfigName), e)); //$NON-NLS-1$
				sneakyThrow(sneakException);
			}
		});
		// Null here means the manager was unavailable or returned no build configuration; both
		// become a CoreException.
		if (retVal.get() != null) {
			return retVal.get();
		} else {
			CoreException coreException = new CoreException(
					Status.error(String.format("Error creating Build Configuration %s", cBuildConfigName))); //$NON-NLS-1$

			throw coreException;
		}
	}

	private String getBuildConfigName(String configName) {
		// Project build configuration names carry the provider id as prefix, e.g.
		// "com.velrator.cdt.dialogsdk.buildConfigProvider/da.debug.t1".
		String retVal = String.format("%s/%s", getId(), configName); //$NON-NLS-1$
		Assert.isNotNull(retVal);
		return retVal;
	}

	private String getCBuildConfigName(ILaunchTarget target, String launchMode) {
		// Mode comes before the target id: mode run and target id board1 give da.run.board1.
		return String.format("da.%s.%s", launchMode, target.getId()); //$NON-NLS-1$
	}

	private DACMakeBuildConfiguration findCBuildConfiguration(IProject project, IToolChain toolchain, ILaunchTarget target,
			String launchMode, String cBuildConfigName) throws CoreException {
		for (IBuildConfiguration bConfig : project.getBuildConfigs()) {
			// Project names carry the provider prefix, so da.debug.t1 is compared as
			// com.velrator.cdt.dialogsdk.buildConfigProvider/da.debug.t1. A name match that fails
			// the detail check keeps the loop going.
			if (bConfig.getName().equals(getBuildConfigName(cBuildConfigName))) {
				ICBuildConfiguration cBConfig = getCBuildConfiguration(bConfig);
				if (cBuildConfigurationMatches(cBConfig, toolchain, target, launchMode)) {
					return (DACMakeBuildConfiguration) cBConfig;
				}
			}
		}
		return null;
	}

	private ICBuildConfiguration getCBuildConfiguration(IBuildConfiguration bConfig) {
		AtomicReference<ICBuildConfiguration> retVal = new AtomicReference<>();
		cBuildConfigMgr.call(cbcm -> {
			try {
				// Null when the manager is unavailable, which the match check then rejects.
				retVal.set(cbcm.getBuildConfiguration(bConfig));
			} catch (CoreException e) {
				CoreException sneakException = new CoreException(
						Status.error(String.format("Build Configuration, %s, has no toolchain", bConfig.getName()), e)); //$NON-NLS-1$

				sneakyThrow(sneakException);
			}
		});
		return retVal.get();
	}

	private boolean cBuildConfigurationMatches(ICBuildConfiguration cBConfig, IToolChain toolchain,
			ILaunchTarget target, String launchMode) {
		if (cBConfig instanceof DACMakeBuildConfiguration) {
			DACMakeBuildConfiguration daCBuildConfig = (DACMakeBuildConfiguration) cBConfig;
			try {
				// The target is compared by identity, while mode and toolchain use equals.
				if (daCBuildConfig.getLaunchTarget() != target) {
					return false;
				} else if (!daCBuildConfig.getLaunchMode().equals(launchMode)) {
					return false;
				} else if (!daCBuildConfig.getToolChain().equals(toolchain)) {
					return false;
				}
			} catch (CoreException e) {
				// A read failure counts as no match, so the lookup can end in creating a new
				// configuration.
				ILog.of(DACBuildConfigurationProvider.class).error("Failed to retrieve launch target/toolchain.", e); //$NON-NLS-1$
				return false;
			}
			return true;
		}
		return false;
	}

	public Collection<IToolChain> getSupportedToolchains(Collection<IToolChain> toolchains) throws CoreException {
		List<IToolChain> retVal = new ArrayList<>();
		// Keeps the input order and drops unsupported toolchains; empty input gives an empty list.
		for (IToolChain toolchain : toolchains) {
			boolean isDAToolchain = isSupportedToolchain(toolchain);
			if (isDAToolchain)
				retVal.add(toolchain);
		}
		return retVal;
	}

	private boolean isSupportedToolchain(IToolChain toolchain) {
		if (toolchain != null) {
			String property = toolchain.getProperty("daToolchainProperty");
			// The property value must equal its own key. Any other value, a missing property, or a
			// null toolchain rejects it.
			if (property != null && "daToolchainProperty".equals(property)) {
				return true;
			}
		}
		return false;
	}

	private static <E extends Throwable> void sneakyThrow(Throwable e) throws E {
		// E is inferred as RuntimeException at each call site, so callers need no throws clause
		// while the thrown object stays the original CoreException.
		throw (E) e;
	}
}
