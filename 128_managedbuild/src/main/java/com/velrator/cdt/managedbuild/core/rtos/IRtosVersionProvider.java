package com.velrator.cdt.managedbuild.core.rtos;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Interface for RTOS entities to provide available versions for a given toolchain and device
 */
public interface IRtosVersionProvider
{
	/**
	 * <strong> DEPRECATED </strong> - This method should no longer be implemented if possible, as it does not support the case
	 * where multiple toolchains may be desired by the user. Please use
	 * the new #getAvailableVersions(String, String, String, Map<String, Object>)
	 * method instead.
	 * 
	 * @return The array of RTOS versions available, or <strong>UNDEFINED</strong> if <code>null</code> is returned.
	 */
	@Deprecated
	public @NonNull IRtosVersion @NonNull [] getAvailableVersions(String toolchain, String toolchainVersion, String device);
	
	/**
	 * @param attributes - Default attributes such as if we are a Multicore project etc.
	 * @return The array of RTOS versions available, or <strong>UNDEFINED</strong> if <code>null</code> is returned.
	 */
	public default @NonNull IRtosVersion @NonNull [] getAvailableVersions(String toolchainId, String toolchainVersion, String device, Map<String, Object> attributes)
	{
		// The attributes map is dropped here, so providers that implement only the old method
		// ignore attributes such as multicore.
		return getAvailableVersions(toolchainId, toolchainVersion, device);
	}
	
	/**
	 * May optionally be implemented to return a list of potential valid versions.
	 * 
	 * The toolchain and toolchain version to use will be supplied when querying the {@link IRtosVersionProvider}
	 * The device however may be unknown and is thus not included here.
	 * 
	 * Returning <code>null</code> indicates it is unknown what versions are available.
	 * 
	 * Note: This list of potential versions returned by this method, if populated, should
	 * be a superset of the {@link IRtosVersionProvider#getAvailableVersions} method (if implemented),
	 * so that any values provided by this list should also be accepted by that method.
	 */
	public default @NonNull IRtosVersion @Nullable [] getAvailableVersions(String toolchainId, String toolchainVersion)
	{
		// Null by default, meaning the set of possible versions is unknown, unlike the
		// device-specific queries which must not return null.
		return null;
	}
	
	/**
	 * May optionally be implemented by Rtos Version Providers to validate user selection. This is called
	 * when toolchain, device or rtos version are changed.
	 * 
	 * @param toolchain - May be null if no toolchain selected. The current toolchain in the user interface selection
	 * @param device - May be null if no device is selected. The current device in the user interface selection
	 * @param rtosVersion - May be null if no Rtos version selected. The current Rtos version in the user interface selection.
	 * @return The Status for the current selection in the UI.
	 */
	public default @NonNull IStatus validateRtosSelection(@Nullable IToolchainInstance toolchain,
														  @Nullable IPGDevice device,
														  @Nullable IRtosVersion rtosVersion)
	{
		// Accepts every selection by default, including all-null inputs, with an OK status and
		// empty message.
		return new Status(IStatus.OK, "com.velrator.cdt.managedbuild.core", "");
	}
}
