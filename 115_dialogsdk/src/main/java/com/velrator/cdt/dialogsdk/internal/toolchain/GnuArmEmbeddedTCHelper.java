package com.velrator.cdt.dialogsdk.internal.toolchain;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.ServiceCaller;

/**
 * Manages the gcc-arm-embedded toolchain
 */
public class GnuArmEmbeddedTCHelper {

	/* The toolchain ID */
	private static final String TOOLCHAIN_ID = "gcc-arm-embedded"; //$NON-NLS-1$

	/**
	 * Private Constructor
	 */
	private GnuArmEmbeddedTCHelper() {
		// Empty
	}

	/**
	 * Get the enabled toolchain instance with the highest version
	 * @return the latest toolchain instance of the gnu arm embedded toolchain, or null if none is enabled
	 */
	public static IToolchainInstance getLatestToolchainInstance() {
		// The lambda cannot assign a local variable, so the result is held in an AtomicReference.
		AtomicReference<IToolchainInstance> retVal = new AtomicReference<>();
		// If the service is not available the callback does not run and null is returned.
		ServiceCaller.callOnce(GnuArmEmbeddedTCHelper.class, IToolchainManager.class,
				toolchainManager -> {
					IToolchainInstance[] toolchainInstances = toolchainManager.getEnabledInstancesByType(TOOLCHAIN_ID);
					if (toolchainInstances.length > 0) {
						// Sorting is ascending by version, so the last element is the highest
						// version.
						Arrays.sort(toolchainInstances, Comparator.comparing(IToolchainInstance::getVersion));
						retVal.set(toolchainInstances[toolchainInstances.length - 1]);
					}
				});

		return retVal.get();
	}

	/**
	 * Returns an empty list, never null, when the service is missing or no instance is enabled.
	 */
	public static List<IToolchainInstance> getAllToolchainInstance(){
		List<IToolchainInstance> retVal = new ArrayList<>();
		ServiceCaller.callOnce(GnuArmEmbeddedTCHelper.class, IToolchainManager.class, toolchainManager -> {
			IToolchainInstance[] toolchainInstances = toolchainManager.getEnabledInstancesByType(TOOLCHAIN_ID);
			retVal.addAll(Arrays.asList(toolchainInstances));
		});
		return retVal;
	}
}
