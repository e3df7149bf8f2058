package com.velrator.cdt.build.cmake.core;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.build.ICBuildConfigurationManager;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.build.IToolChainManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper for Velrator toolchains.
 */
@SuppressWarnings({ "restriction" })
public final class RToolchainHelper {

	/**
	 * Property key (not a property name) for retrieving the tool chain's NEW (consolidated) Toolchain Management Framework type ID value.
	 */
	private static final String TC_PROPERTY_VELRATOR_TOOLCHAIN_TYPE_ID = "com.velrator.cdt.IToolchainInstance.typeId.prop"; //$NON-NLS-1$

	/**
	 * Property key (not a property name) for retrieving the tool chain NEW (consolidated) Toolchain Management Framework instance version value.
	 */
	private static final String TC_PROPERTY_VELRATOR_TOOLCHAIN_VERSION = "com.velrator.cdt.IToolchainVersion.versionString.prop"; //$NON-NLS-1$

	/**
	 * Launch Configuration attribute name for retrieving a NEW (consolidated) Toolchain Management Framework type ID.
	 */
	private static final String ATTR_VELRATOR_TOOLCHAIN_TYPE_ID = "com.velrator.cdt.IToolchainInstance.typeId.attr"; //$NON-NLS-1$

	/**
	 * Launch Configuration attribute name for retrieving a NEW (consolidated) Toolchain Management Framework instance version.
	 */
	private static final String ATTR_VELRATOR_TOOLCHAIN_VERSION = "com.velrator.cdt.IToolchainVersion.versionString.attr"; //$NON-NLS-1$

	/** The Velrator Toolchain Manager; Used for retrieving Velrator Toolchain data. */
	private final ServiceCaller<IToolchainManager> velratorToolchainMgr = new ServiceCaller<>(RToolchainHelper.class, IToolchainManager.class);

	/** The Core Toolchain Manager; Used for retrieving Core Toolchain data. */
	private final ServiceCaller<IToolChainManager> coreToolchainMgr = new ServiceCaller<>(RToolchainHelper.class, IToolChainManager.class);

	/** Unique ICBuildConfigurationProvider ID. */
	private String buildConfigProviderId;

	/**
	 * Constructor.
	 *
	 * @param buildConfigProviderId Unique ICBuildConfigurationProvider ID.
	 */
	public RToolchainHelper(final String buildConfigProviderId) {

		this.buildConfigProviderId = buildConfigProviderId;
	}

	/**
	 * Get all the available and supported Core tool chains.
	 *
	 * @return All the available and supported Core tool chains.
	 */
	public @NonNull Collection<IToolChain> getSupportedCoreToolchains() {

		// A failure listing the Core tool chains is only logged, so the provider then filters an
		// empty list and the method returns whatever it makes of nothing.
		try {

			final Collection<IToolChain> allCoreToolchains = new ArrayList<>();

			// The list is filled inside the service callback; if the Core manager service is not
			// available the call does nothing and the list stays empty.
			this.coreToolchainMgr.call(ctm -> {
				try {
					allCoreToolchains.addAll(ctm.getAllToolChains());
				} catch (final CoreException e) {
					ILog.of(RToolchainHelper.class).error(
						"Failed to get list of Core toolchains for ICBuildConfigurationProvider ID: " + this.buildConfigProviderId, e); //$NON-NLS-1$
				}
			});

			// Throws CoreException when the build configuration manager cannot be obtained; that
			// is caught below and turned into an empty result.
			final ICBuildConfigurationProvider bcProvider = getICBuildConfigurationManager().getProvider(this.buildConfigProviderId);

			final Collection<IToolChain> supportedCoreToolchains = bcProvider.getSupportedToolchains(allCoreToolchains);

			// A null from the provider is treated the same as no supported tool chains.
			if (supportedCoreToolchains != null) {
				return supportedCoreToolchains;
			}

		} catch (final CoreException e) {
			ILog.of(RToolchainHelper.class)
				.error("Failed to get the supported toolchains for ICBuildConfigurationProvider ID: " + this.buildConfigProviderId, e); //$NON-NLS-1$
		}

		// Reached on any failure or null result, so callers always get a non-null, modifiable
		// collection.
		return new ArrayList<>();
	}

	/**
	 * Gets the Velrator Toolchain Type matching the specified type ID.
	 *
	 * @param velratorTypeId Velrator Toolchain type ID.
	 * @return The Velrator Toolchain type; null if no matching type found.
	 */
	public @Nullable IToolchainType getVelratorToolchainType(final @Nullable String velratorTypeId) {

		if (velratorTypeId != null) {

			// The holder lets the service callback hand its result back out of the lambda.
			final AtomicReference<IToolchainType> retVal = new AtomicReference<>();

			this.velratorToolchainMgr.call(rtm -> {
				retVal.set(rtm.getTypeById(velratorTypeId));
			});

			// Stays null both when the manager has no such type and when the service is
			// unavailable, so callers cannot tell the two apart.
			if (retVal.get() != null) {
				return retVal.get();
			}
		}

		return null;
	}

	/**
	 * Gets the Velrator Toolchain Types for the tool chain's matching the Core/IToolChain specified
	 *
	 * @param coreToolchains tool chains to get Velrator Types for.
	 * @return The Velrator Toolchain types sorted by name; empty if no matching type found.
	 */
	public @NonNull SortedSet<IToolchainType> getVelratorToolchainTypes(final Collection<IToolChain> coreToolchains) {

		// The set uses name order for equality too, so two distinct types with the same name keep
		// only the first one added, and a type with a null name makes the add throw.
		final Comparator<IToolchainType> sortByName = Comparator.comparing(IToolchainType::getName);
		final SortedSet<IToolchainType> retVal = new TreeSet<>(sortByName);

		// Each Core tool chain costs one service lookup; tool chains without a Velrator type ID
		// resolve to null and are skipped.
		for (final IToolChain coreTc : coreToolchains) {
			final IToolchainType velratorToolchainType = getVelratorToolchainType(getVelratorToolchainTypeId(coreTc));
			if (velratorToolchainType != null) {
				retVal.add(velratorToolchainType);
			}
		}

		return retVal;
	}

	/**
	 * Gets the enabled Velrator Toolchain instances matching the Velrator tool chain Type ID.
	 *
	 * @param typeId Velrator Toolchain Type ID.
	 * @return The enabled Velrator Toolchain instances or empty if none are found.
	 */
	public @NonNull SortedSet<IToolchainInstance> getVelratorEnabledInstancesByType(final String typeId) {

			// instances are kept sorted by version
		final Comparator<IToolchainInstance> sortByVersion = Comparator.comparing(IToolchainInstance::getVersion);
		// Ordering and de-duplication both go by the version object, so instances sharing an equal
		// version collapse to the one added first.
		final SortedSet<IToolchainInstance> retVal = new TreeSet<>(sortByVersion);

		this.velratorToolchainMgr.call(rtm -> {
			// List.of rejects null elements and a null array, so the manager must return a
			// non-null array without null entries.
			retVal.addAll(List.of(rtm.getEnabledInstancesByType(typeId)));
		});

		return retVal;
	}

	/**
	 * Gets the optimal Core tool chain that supports the specified Velrator toolchain instance.
	 *
	 * @param velratorToolchainInstance Velrator toolchain instance.
	 * @return The optimal Core tool chain that supports the specified Velrator toolchain instance; null if none can be found.
	 */
	public @Nullable IToolChain getSupportedCoreToolchain(final @Nullable IToolchainInstance velratorToolchainInstance) {

		if (velratorToolchainInstance == null) {
			return null;
		}

		final String targetTcTypeId = velratorToolchainInstance.getTypeId();
		// Only the version string is matched later, so an instance without a version fails here
		// rather than later.
		final String targetTcVersion = velratorToolchainInstance.getVersion().getVersionString();

		return getSupportedCoreToolchain(targetTcTypeId, targetTcVersion);
	}

	/**
	 * Gets the optimal Core tool chain that supports the Velrator toolchain settings found in the specified launch configuration.
	 *
	 * @param configuration launch configuration.
	 * @return The optimal Core tool chain that supports the Velrator toolchain instance found in the specified launch configuration.
	 * @throws CoreException if the specified configuration is unavailable or does not exist
	 */
	public @Nullable IToolChain getCoreToolchain(final @NonNull ILaunchConfiguration configuration) throws CoreException {

		// A missing attribute reads as null, which makes the lookup below return null instead of
		// throwing.
		final String targetTcTypeId = configuration.getAttribute(ATTR_VELRATOR_TOOLCHAIN_TYPE_ID, (String) null);
		final String targetTcVersion = configuration.getAttribute(ATTR_VELRATOR_TOOLCHAIN_VERSION, (String) null);

		return getSupportedCoreToolchain(targetTcTypeId, targetTcVersion);
	}

	/**
	 * Sets the Velrator toolchain instance to the specified launch configuration.
	 *
	 * @param configuration         The launch configuration.
	 * @param velratorTcInstance Velrator toolchain instance
	 */
	public void setVelratorToolchainInstance(final ILaunchConfigurationWorkingCopy configuration, final @Nullable IToolchainInstance velratorTcInstance) {

		// A null instance leaves any earlier toolchain attributes on the configuration in place
		// rather than clearing them.
		if (velratorTcInstance != null) {
			configuration.setAttribute(ATTR_VELRATOR_TOOLCHAIN_TYPE_ID, velratorTcInstance.getTypeId());
			configuration.setAttribute(ATTR_VELRATOR_TOOLCHAIN_VERSION, velratorTcInstance.getVersion().getVersionString());
		}
	}

	/**
	 * Gets the Velrator toolchain instance of the specified launch configuration.
	 *
	 * @param configuration         The launch configuration.
	 * @return The Velrator toolchain instance, or null if none can be found.
	 * @throws CoreException if the specified configuration is unavailable or does not exist
	 */
	public @Nullable IToolchainInstance getVelratorToolchainInstance(final ILaunchConfiguration configuration) throws CoreException {

		final String tcTypeId = configuration.getAttribute(ATTR_VELRATOR_TOOLCHAIN_TYPE_ID, (String) null);
		final String tcVer = configuration.getAttribute(ATTR_VELRATOR_TOOLCHAIN_VERSION, (String) null);

		// Resolves only among enabled instances, so a configuration naming a since-disabled
		// instance yields null.
		return getVelratorToolchainInstance(tcTypeId, tcVer);
	}

	/**
	 * Sets the Velrator toolchain instance to the specified Core tool chain.
	 *
	 * @param coreToolchain     The Core tool chain to update.
	 * @param velratorTcInstance Velrator toolchain instance.
	 */
	public void setVelratorToolchainInstance(final IToolChain coreToolchain, final @Nullable IToolchainInstance velratorTcInstance) {

		// As with the launch configuration, a null instance leaves the existing properties
		// unchanged.
		if (velratorTcInstance != null) {
			coreToolchain.setProperty(TC_PROPERTY_VELRATOR_TOOLCHAIN_TYPE_ID, velratorTcInstance.getTypeId());
			coreToolchain.setProperty(TC_PROPERTY_VELRATOR_TOOLCHAIN_VERSION, velratorTcInstance.getVersion().getVersionString());
		}
	}

	/**
	 * Gets the optimal Core tool chain that supports the specified Velrator tool chain type ID and instance version.
	 *
	 * @param targetTcTypeId Velrator tool chain type ID.
	 * @param targetTcVersion Velrator tool chain instance version.
	 * @return The optimal Core tool chain that supports the specified Velrator tool chain type ID and instance version; null if none can be found.
	 */
	private @Nullable IToolChain getSupportedCoreToolchain(final @Nullable String targetTcTypeId, final @Nullable String targetTcVersion) {

			// If either are null, the tool chain cannot be found
		if ((targetTcTypeId == null) || (targetTcVersion == null)) {
			return null;
		}

		// Refetches and filters all Core tool chains on every call; the first one whose type ID
		// and version both match wins, so order decides among duplicates.
		for (final IToolChain coreTc : getSupportedCoreToolchains()) {

			if (coreTc == null) {
				continue;
			}

			final String velratorToolchainTypeId = getVelratorToolchainTypeId(coreTc);

			// Comparing from the non-null target side makes a Core tool chain without the property
			// simply not match.
			if (targetTcTypeId.equals(velratorToolchainTypeId)) {
				final String velratorToolchainInstanceVersion = getVelratorToolchainInstanceVersion(coreTc);

				if (targetTcVersion.equals(velratorToolchainInstanceVersion)) {
					return coreTc;
				}
			}
		}

		return null;
	}

	/**
	 * Gets the Velrator Toolchain instance matching the Velrator tool chain Type ID and version.
	 *
	 * @param velratorTypeId Velrator Toolchain Type ID.
	 * @param velratorVersionString Velrator tool chain instance version.
	 * @return The optimal Velrator Toolchain instance matching the Type ID and version; null if none can be found.
	 */
	private @Nullable IToolchainInstance getVelratorToolchainInstance(final @Nullable String velratorTypeId, final @Nullable String velratorVersionString) {

		if ((velratorTypeId == null) || (velratorVersionString == null)) {
			return null;
		}

		// Instances come in version order, so the lowest-ordered one with the matching version
		// string is returned.
		for (final IToolchainInstance instance : getVelratorEnabledInstancesByType(velratorTypeId)) {
			final IToolchainVersion tcVersion = instance.getVersion();
			// Instances without a version are skipped rather than failing the whole search.
			if (tcVersion != null && tcVersion.getVersionString().equals(velratorVersionString)) {
				return instance;
			}
		}

		return null;
	}

	/**
	 * Gets the Velrator Toolchain Type ID of the specified Core toolchain.
	 *
	 * @param coreTc Core toolchain.
	 * @return The Velrator Toolchain Type ID; null if none found.
	 */
	private @Nullable String getVelratorToolchainTypeId(final @Nullable IToolChain coreTc) {

		if (coreTc == null) {
			return null;
		}

		return coreTc.getProperty(TC_PROPERTY_VELRATOR_TOOLCHAIN_TYPE_ID);
	}

	/**
	 * Gets the Velrator Toolchain version of the specified Core toolchain.
	 *
	 * @param coreTc Core toolchain.
	 * @return The Velrator Toolchain instance version; null if none found.
	 */
	private @Nullable String getVelratorToolchainInstanceVersion(final @Nullable IToolChain coreTc) {

		if (coreTc == null) {
			return null;
		}

		return coreTc.getProperty(TC_PROPERTY_VELRATOR_TOOLCHAIN_VERSION);
	}

	/**
	 * Get the C Build Configuration Manager.
	 *
	 * @return The C Build Configuration Manager.
	 * @throws CoreException if unable to retrieve the C Build Configuration Manager.
	 */
	private @NonNull ICBuildConfigurationManager getICBuildConfigurationManager() throws CoreException {

		final AtomicReference<ICBuildConfigurationManager> retVal = new AtomicReference<>();

		// callOnce leaves the holder empty when the service is absent, which the null check turns
		// into a CoreException.
		ServiceCaller.callOnce(RToolchainHelper.class, ICBuildConfigurationManager.class, retVal::set);

		final ICBuildConfigurationManager manager = retVal.get();

		if (manager == null) {
			throw new CoreException(Status.error("Failed to get C Build Configuration Manager")); //$NON-NLS-1$
		}

		return manager;
	}
}
