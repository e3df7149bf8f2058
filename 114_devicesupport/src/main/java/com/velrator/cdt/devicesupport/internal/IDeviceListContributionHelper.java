package com.velrator.cdt.devicesupport.internal;

import java.io.InputStream;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper interface for contributing classes to query device lists using OSGi.
 */
public interface IDeviceListContributionHelper {
	/**
	 * Get list of {@link IContributedDeviceListFileLoader} provided by OSGi for
	 * a specific family.
	 * 
	 * @param family
	 * @return List of loaders.
	 */
	List<IContributedDeviceListFileLoader> getDeviceListFileLoaders(String family);

	/**
	 * Get list of {@link IContributedDeviceListFileLoader} provided by OSGi for
	 * a specific tool ID.
	 * 
	 * @param toolId
	 * @return List of loaders or null if none found.
	 */
	@Nullable
	List<IContributedDeviceListFileLoader> getToolDataFileLoaders(String toolId);

	/**
	 * The families this helper gives device lists for, so that a device can be found by its name
	 * alone.
	 * 
	 * @return Family names; none by default.
	 */
	default List<String> getFamilies() {
		return List.of();
	}

	/**
	 * Interface for a class that can provide access to a device file
	 * (uncompressed).
	 */
	public interface IContributedDeviceListFileLoader {
		/**
		 * Open a stream to an uncompressed device file.
		 * 
		 * @return Input stream.
		 * @throws CoreException
		 *             If the file cannot be opened.
		 */
		InputStream openStream() throws CoreException;

	}

}
