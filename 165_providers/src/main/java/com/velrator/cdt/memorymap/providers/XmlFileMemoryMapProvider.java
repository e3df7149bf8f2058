/*
 * Lists and reads maps only from a given directory in a bundle, with no working-sample directory.
 */
package com.velrator.cdt.memorymap.providers;

public class XmlFileMemoryMapProvider extends AbstractMemoryMapProvider {

	private String mapDirectoryPath;

	public XmlFileMemoryMapProvider(String bundleId, String mapDirectoryPath) {
		// Set before loading, because listing reads getBundleMapDirectoryPath.
		this.mapDirectoryPath = mapDirectoryPath;
		loadDeviceAndWorkingSampleList(bundleId);
	}

	@Override
	protected String getWsDirectoryName() {
		return null;
	}

	@Override
	protected String getBundleMapDirectoryPath() {
		return mapDirectoryPath;
	}
}
