package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IMultiConfiguration;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Version;

/**
 * <p>
 * This class is used to process toolchain versions.
 * </p>
 * 
 * 
 */
public class VelratorToolChainVersion
{
	/** NULL_OR_EMPTY */
	public static final int NULL_OR_EMPTY = -1;

	/** FALSE */
	public static final int FALSE = 0;

	/** TRUE */
	public static final int TRUE = 1;

	/**
	 * <p>
	 * An {@link IToolchainVersion} implementation that can parse velrator toolchain version strings.
	 * <p>
	 * 
	 */
	public static final class VelratorToolchainVersionImpl implements IToolchainVersion
	{
		private final Version tcVersion;

		private final char prefix;

		/**
		 * <p>
		 * Constructor VelratorToolchainVersionImpl
		 * <p>
		 * 
		 * @param tcVersion toolchain version
		 */
		public VelratorToolchainVersionImpl(String tcVersion)
		{
			// The first character is kept in lower case as the prefix, for example "V1.02.03"
			// gives 'v'. An empty string throws here.
			prefix = tcVersion.toLowerCase(Locale.ENGLISH).charAt(0); // leading letter of the version string
			// The rest must be an OSGi version (major.minor.micro, optional qualifier). Otherwise
			// IllegalArgumentException is thrown.
			this.tcVersion = Version.parseVersion(tcVersion.substring(1)); // remove prefix char
		}

		@Override
		public int compareTo(IToolchainVersion o)
		{
			// Ordering ignores the prefix letter, so "v1.0.0" and "x1.0.0" compare as equal. Any
			// other implementation throws ClassCastException.
			return tcVersion.compareTo(((VelratorToolchainVersionImpl) o).tcVersion);
		}

		@Override
		public String getVersionString()
		{
			// Pads minor and micro to two digits, for example 1.2.3 with prefix 'v' formats as
			// "v1.02.03".
			return String.format("%s%d.%02d.%02d", prefix, tcVersion.getMajor(), tcVersion.getMinor(), tcVersion.getMicro()); //$NON-NLS-1$
		}

	} // VelratorToolchainVersionImpl

	
	private VelratorToolChainVersion()
	{
		// Do Nothing
	}

	/**
	 * <p>
	 * Compare currently selected toolchain is greater than, equal to, or less than the toolchain for the toolchain version
	 * provided in the api call.
	 * </p>
	 * 
	 * @param configuration for selected toolchain.
	 * @param versionInput the version input
	 * @return a negative value (LESS THAN), zero (EQUAL TO) or a positive value (GREATER THAN)
	 */
	@Deprecated
	public static int compareWithCurrentToolchainVersion(@NonNull IConfiguration configuration, String versionInput)
	{
		String versionCurrentInput = ""; //$NON-NLS-1$
		// For a multi-configuration, only the last item's version is used; an empty version there
		// makes the constructor below throw.
		if (configuration instanceof IMultiConfiguration)
		{
			IConfiguration[] multicfgs = (IConfiguration[]) ((IMultiConfiguration) configuration).getItems();
			// the version of the last configuration is used
			for (IConfiguration config : multicfgs)
			{
				versionCurrentInput = getToolchainVersionFromConfig(config);
			}
		} else
		{
			versionCurrentInput = ToolchainInfoStore.getToolchainVersion(configuration);
		}
		
		
		// Current Version
		VelratorToolchainVersionImpl currentToolchain = new VelratorToolchainVersionImpl(versionCurrentInput);

		// Compare with input version
		return currentToolchain.compareTo(new VelratorToolchainVersionImpl(versionInput));

	}
	
    
	/**
	 * <p>
	 * Checks whether there is Toolchain in the configuration.
	 * </p>
	 * 
	 * @param configuration for selected toolchain.
	 * @return true, if no toolchain in the configuration
	 */
	public static boolean isNoToolchainInConfig(@NonNull IConfiguration configuration)
	{
		String versionTC = ""; //$NON-NLS-1$
		
		if (configuration instanceof IMultiConfiguration)
		{
			IConfiguration[] multicfgs = (IConfiguration[]) ((IMultiConfiguration) configuration).getItems();
			// the version of the last configuration is used
			for (IConfiguration config : multicfgs)
			{
				versionTC = getToolchainVersionFromConfig(config);
			}
		} else
		{
			versionTC = ToolchainInfoStore.getToolchainVersion(configuration);
		}
		
		// For a multi-configuration, only the last item decides; earlier items with a toolchain
		// are ignored.
		return versionTC.isEmpty();
	}
	
	/**
	 * Gets the toolchain version from config.
	 *
	 * @param config the config
	 * @return the toolchain version from config
	 */
	private static String getToolchainVersionFromConfig(IConfiguration config)
	{
		// A null item or an empty version both map to the empty string.
		if (config != null) 
		{
			String toolchainVersion = ToolchainInfoStore.getToolchainVersion(config);
			if (!toolchainVersion.isEmpty())
			{
				return toolchainVersion;
			}
		}
		
		return ""; //$NON-NLS-1$
	}

	/**
	 * <p>
	 * Compare two Toolchain version input
	 * </p>
	 * 
	 * @param versionInput1 the version input 1
	 * @param versionInput2 the version input 2
	 * @return a negative value (LESS THAN), zero (EQUAL TO) or a positive value (GREATER THAN) <br>
	 *         Integer.MAX_VALUE if failed to compare
	 */
	public static int compareTwoToolchainVersion(String versionInput1, String versionInput2)
	{
		// Integer.MAX_VALUE marks a failed parse; callers must check it before treating the result
		// as "greater than".
		int result = Integer.MAX_VALUE;
		try
		{
			// toolchain version input 1
			VelratorToolchainVersionImpl currentToolchain = new VelratorToolchainVersionImpl(versionInput1);

			// Compare with input version 2
			result = currentToolchain.compareTo(new VelratorToolchainVersionImpl(versionInput2));
		} catch (Exception e)
		{
			RTcMBPluginUtils.logException("", e);
		}

		return result;
	}

}
