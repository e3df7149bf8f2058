package com.velrator.cdt.newtoolchainmanagement;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Interface to describe toolchain versions
 *
 */
public interface IToolchainInstance {
	/**
	 * Get the id of the toolchain instance for ordering/comparing against other
	 * instances
	 *
	 * @return toolchain id
	 */
	public String getTypeId();

	/**
	 * Get the display name of the toolchain
	 *
	 * @return
	 */
	public String getName();

	/**
	 * Get the path of the toolchain
	 *
	 * @return
	 */
	public IPath getPath();

	/**
	 * Get the version of the toolchain itself
	 *
	 * @return
	 */
	public IToolchainVersion getVersion();

	/**
	 * Determine if the path is valid
	 *
	 * @return
	 */
	public boolean isPathValid();

	/**
	 * True if the version of the toolchain is supported by the plugin.<br>
	 * Supported means that the IDE has been tested against this toolchain.
	 *
	 * @return
	 */
	public boolean isSupportedVersion();

	/**
	 * Get additional attributes related to this instance, which can be used to get
	 * more specific toolchain attributes
	 *
	 * @return A map of the attributes, where a different implementation could pick
	 *         and choos what they find important
	 */
	public Map<String, String> getAttributes();

	/**
	 * Get the attribute value of a specific key
	 *
	 * @param key
	 * @return Value or null
	 */
	public String getAttribute(String key);

	/**
	 * Get the URI where the user can find help regarding this toolchain
	 *
	 * @return The path to the help or null
	 */
	public default @Nullable URI getHelpURI() {
		// Returns null unless an implementation overrides it, so callers must accept having no
		// help link.
		return null;
	}

	/**
	 * Returns toolchain status. If status is error, means toolchain has issue and
	 * cannot build project. Status with warning means toolchain with warnings.
	 * Status info means that toolchain is valid. For project debugging environment
	 * variables status will be only warning.
	 *
	 * @return toolchain status
	 */
	public default IStatus getToolchainStatus() {
		// By default every instance counts as OK; only implementations that override this can
		// report a warning or an error.
		return Status.OK_STATUS;
	}
}
