package com.velrator.cdt.managedbuild.core.toolchain;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICStorageElement;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IMultiConfiguration;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper class to store details about the toolchain and toolchain version used to build this configuration. This must
 * be kept in our own data structure so that we can always fetch it as required in order to reliably get the details
 * about the tools used.
 *
 */
public final class ToolchainInfoStore {

	private ToolchainInfoStore() {
	}

	private static final String TOOLCHAIN_VERSION = "toolchain.version"; //$NON-NLS-1$
	private static final String TOOLCHAIN_TYPE = "toolchain.id"; //$NON-NLS-1$
	private static final String TOOLCHAIN_ENABLE = "toolchain.enable"; //$NON-NLS-1$
	private static final String TOOLCHAIN_ENABLE_DEFAULT = Boolean.toString(true);

	private static final String STORAGE_ID = "com.velrator.cdt.managedbuild.core.toolchainInfo"; //$NON-NLS-1$
	private static final String ELEM_OPTION = "option"; //$NON-NLS-1$
	private static final String ATTR_ID = "id"; //$NON-NLS-1$
	private static final String ATTR_VALUE = "value"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * Only an MBS Configuration carries a configuration description; anything else, including a
	 * multi-configuration, is logged and yields null, so reads fall back to defaults and writes do
	 * nothing.
	 */
	private static ICStorageElement getStore(final @NonNull IConfiguration config) {
		final ICConfigurationDescription configDesc;
		if (config instanceof Configuration) {
			configDesc = ((Configuration) config).getConfigurationDescription();
			if (configDesc != null) {
				try {
					// Passing true creates the storage element if it does not exist yet.
					return configDesc.getStorage(STORAGE_ID, true);
				} catch (final CoreException e) {
					RMBuildPluginUtils.logException("Error getting storage for ToolchainInfoStore", e); //$NON-NLS-1$
				}
			}
		} else {
			/**
			 * If we are using this class to store or retrieve config info then we need a Configuration.
			 */
			Platform.getLog(RMBuildPluginUtils.getBundle()).log(new Status(IStatus.ERROR,
					"com.velrator.cdt.managedbuild.core", "ToolchainInfoStore requires MBS Configuration"));
		}
		return null;
	}

	/**
	 * Returns the first option child with a matching id; later duplicates are ignored.
	 */
	private static ICStorageElement getOption(final @NonNull IConfiguration config, final String id) {
		final ICStorageElement store = getStore(config);
		if (store != null) {
			for (final ICStorageElement option : store.getChildrenByName(ELEM_OPTION)) {
				/*
				 * Check the ID
				 */
				if (option.hasAttribute(ATTR_ID) && id.equals(option.getAttribute(ATTR_ID))) {
					return option;
				}
			}
		}
		return null;
	}

	private static String getValue(final @NonNull IConfiguration config, final String id, final String defaultValue) {
		final ICStorageElement option = getOption(config, id);
		if ((option != null) && option.hasAttribute(ATTR_VALUE)) {
			return option.getAttribute(ATTR_VALUE);
		}
		return defaultValue;
	}

	/**
	 * Updates the existing option in place, or creates one, so each id keeps a single entry.
	 */
	private static void setValue(final @NonNull IConfiguration config, final String id, final String value) {
		final ICStorageElement store = getStore(config);
		if (store != null) {
			ICStorageElement option = getOption(config, id);
			if (option == null) {
				option = store.createChild(ELEM_OPTION);
			}
			option.setAttribute(ATTR_ID, id);
			option.setAttribute(ATTR_VALUE, value);
		}
	}

	public static String getToolchainVersion(final @NonNull IConfiguration config) {
		return getValue(config, TOOLCHAIN_VERSION, EMPTY_STRING);
	}

	/**
	 * Get the toolchain type for the selected configuration.
	 *
	 * @param config
	 *            - IConfiguration object for which the toolchain is to be obtained
	 * @return String - The toolchain type used during the build of the configuration
	 */
	public static String getToolchainType(@NonNull IConfiguration config) {
		return getValue(config, TOOLCHAIN_TYPE, EMPTY_STRING);
	}

	/**
	 * Missing value counts as enabled; any value other than true or false, in any case, is logged
	 * and also treated as enabled.
	 */
	public static boolean isToolchainEnabled(@NonNull IConfiguration config) {
		boolean retVal = true;
		final String result = getValue(config, TOOLCHAIN_ENABLE, TOOLCHAIN_ENABLE_DEFAULT);
		if (Boolean.TRUE.toString().equalsIgnoreCase(result) || Boolean.FALSE.toString().equalsIgnoreCase(result)) {
			retVal = Boolean.parseBoolean(result);
		} else {
			RMBuildPluginUtils.logException(
					String.format("Error in Toolchain Enable(%s) value %s.", TOOLCHAIN_ENABLE, result), null); //$NON-NLS-1$
		}
		return retVal;
	}

	public static void setToolchainEnable(@NonNull IConfiguration config, boolean enabled) {
		final String value = Boolean.toString(enabled);
		setValue(config, TOOLCHAIN_ENABLE, value);
	}

	/**
	 * Type and version are written as two separate options; getToolchainInfo needs both to resolve
	 * an instance.
	 */
	private static void doPutToolchainInfo(@NonNull IConfiguration config, @NonNull IToolchainInstance value) {

		setValue(config, TOOLCHAIN_TYPE, value.getTypeId());
		setValue(config, TOOLCHAIN_VERSION, value.getVersion().getVersionString());

	}

	private static boolean putToolchainInfoSingleConfig(@NonNull IConfiguration config,
			@NonNull IToolchainInstance value) {

		doPutToolchainInfo(config, value);

		return true;

	}

	/**
	 * Writes the same toolchain into every member configuration, since the multi-configuration has
	 * no storage of its own.
	 */
	private static boolean putToolchainInfoMultiConfig(@NonNull IConfiguration config, @NonNull IToolchainInstance value) {
		for (final Object singleConfig : ((IMultiConfiguration) config).getItems()) {
			// Fails with an assertion error on a null member instead of writing partially.
			Assert.isNotNull(singleConfig);
			doPutToolchainInfo((IConfiguration) singleConfig, value);
		}

		return true;
	}

	/**
	 * Store the toolchain used for this configuration. Note: This must be a IToolchainInstance object in order to be
	 * able to accurately relate multiple different versions of the same toolchain type.
	 *
	 * @param config
	 *            - IConfiguration for which the toolchain used to build is to be recorded
	 * @param value
	 *            - IToolchainInstance object to associate with the configuration so that we can get this data later
	 * @return boolean value. Always true.
	 */
	public static boolean putToolchainInfo(@NonNull IConfiguration config, @NonNull IToolchainInstance value) {
		if (config instanceof IMultiConfiguration) {
			return putToolchainInfoMultiConfig(config, value);
		} else {
			return putToolchainInfoSingleConfig(config, value);
		}
	}

	/**
	 * Returns null when the stored type and version match no enabled toolchain, including disabled
	 * ones; the version match here is case-sensitive.
	 */
	public static @Nullable IToolchainInstance getToolchainInfo(@NonNull IConfiguration config) {
		final String tcType = getToolchainType(config);
		final String tcVersion = getToolchainVersion(config);

		// Stored values default to empty strings, so this check passes even when nothing was
		// stored and the empty type then finds no candidates.
		if ((tcType != null) && (tcVersion != null)) {
			/*
			 * We have the information required about the type and the version so now ask the Toolchain manager if it can
			 * find the instance we are looking for
			 */
			IToolchainInstance[] candidates = ToolchainManager.getInstance().getEnabledInstancesByType(tcType);
			for (IToolchainInstance instance : candidates) {
				if (tcVersion.equals(instance.getVersion().getVersionString())) {
					return instance;
				}
			}
			return null;
		}
		return null;
	}

}
