/*
 * Lists device names from the XML map files in a bundle directory and, if a subclass names one, a
 * working-sample directory next to the installation, then loads a device's map on request.
 * Subclasses supply both directory names, and loadDeviceAndWorkingSampleList must run before the
 * lookup methods. Lookups try the name as given, then its upper-case form, and read the bundle
 * copy before the working-sample copy.
 */
package com.velrator.cdt.memorymap.providers;

import com.velrator.cdt.memorymap.internal.Activator;
import com.velrator.cdt.memorymap.internal.BundleFileReader;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.internal.XmlMemoryMap;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.AbstractSet;
import java.util.Locale;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public abstract class AbstractMemoryMapProvider implements IMemoryMapProvider
{
	/**
	 * Matched against whole file names: "ABC.xml" and "ABC.XML" pass, "ABC.Xml" does not.
	 */
	protected static final String FILE_FILTER = ".*\\.(xml|XML)";
	/**
	 * Appended to a device name to match that device's file; for example, "ABC" gives
	 * ABC\.(xml|XML).
	 */
	protected static final String FILE_EXTENSTION_FILTER = "\\.(xml|XML)";

	protected AbstractSet<String> devicesSet;

	protected BundleFileReader fileReader;

	/**
	 * Loads nothing, so a subclass can set the fields its directory getters read and then call
	 * loadDeviceAndWorkingSampleList itself.
	 */
	protected AbstractMemoryMapProvider() {

	}
	
	public AbstractMemoryMapProvider(String bundleId) {
		loadDeviceAndWorkingSampleList(bundleId);
	}

	/**
	 * Each call builds a new set, so it replaces any earlier list. If listing throws, the set
	 * keeps only the names added before the exception.
	 */
	protected void loadDeviceAndWorkingSampleList(String bundleId) {
		devicesSet = new TreeSet<String>();
		fileReader = new BundleFileReader(bundleId);

		try {
			loadDevicesList();
			loadWsList();
		} catch (Exception e) {

		}
	}
	
	protected abstract String getWsDirectoryName();

	protected abstract String getBundleMapDirectoryPath();

	/**
	 * Takes the parent of the install location and appends internal. For example,
	 * /opt/ide/eclipse/ gives /opt/ide/internal/.
	 */
	private static IPath getInternalPath() {
		URL platformInstallationURL = Platform.getInstallLocation().getURL();
		String platformInstallationPath = platformInstallationURL.getPath();
		IPath newInstallationPath = new Path(platformInstallationPath);
		IPath installationDirectory = newInstallationPath.removeLastSegments(1);
		return installationDirectory.addTrailingSeparator().append("internal")
				.addTrailingSeparator();
	}

	/**
	 * For example, the working-sample name "ws" gives /opt/ide/internal/MemoryMaps/ws/. A null
	 * name gives /opt/ide/internal/MemoryMaps/.
	 */
	protected IPath buildWsDirectoryPath() {
		String wsDirectoryName = getWsDirectoryName();
		
		if (wsDirectoryName == null)
		{
			return getInternalPath().append("/" + "MemoryMaps" + "/");
		}
		else
		{
			return getInternalPath().append("/" + "MemoryMaps" + "/") //$NON-NLS-1$ //$NON-NLS-2$
					.append(wsDirectoryName).addTrailingSeparator();
		}	
	}

	protected void loadDevicesList() {
		IPath[] files = fileReader.getFileNamesInPath(getBundleMapDirectoryPath(), FILE_FILTER);

		for (IPath filePath : files) {
			// The file name without its extension becomes the device name, so maps/ABC.xml gives
			// ABC.
			String deviceName = filePath.removeFileExtension().lastSegment();
			if (!devicesSet.contains(deviceName)) {
				devicesSet.add(deviceName);
			}
		}
	}

	protected void loadWsList() {
		String wsDirectoryName = getWsDirectoryName();
		if (wsDirectoryName == null) {
			return;
		}
		File searchDirectory = buildWsDirectoryPath().toFile();
		if (!searchDirectory.exists() || !searchDirectory.isDirectory())
			return;

		FilenameFilter filter = (dir, fileName) -> fileName.matches(FILE_FILTER);

		File[] workingSampleFiles = searchDirectory.listFiles(filter);

		for (File file : workingSampleFiles) {
			// Skips directories whose names end in .xml.
			if (file.isFile()) {
				String deviceName = Path.fromOSString(file.getPath()).removeFileExtension().lastSegment();
				if (!devicesSet.contains(deviceName)) {
					devicesSet.add(deviceName);
				}
			}
		}
	}

	@Override
	public String[] getDeviceNames() {
		return devicesSet.toArray(new String[0]);
	}

	protected IMemoryMap2 loadMapFile(File xmlFile)
	{
		return XmlMemoryMap.Read(xmlFile);
	}

	protected IMemoryMap2 loadBundleMapFile(IPath path)
	{
		File xmlFile = fileReader.getFile(path);
		return loadMapFile(xmlFile);
	}

	/**
	 * Uses the upper-case name when the exact name is not listed, so "abc" becomes "ABC". The name
	 * goes into the regex unescaped, so a '.' in it matches any character. Only the first match in
	 * each place is read. A device with no file gives null, and so does any exception, which is
	 * logged.
	 */
	@Override
	public IMemoryMap2 getMapForDevice(String deviceName) {
		IMemoryMap2 loadedMap = null;
		String devName = deviceName;

		// check just in case
		if (!hasMapForDevice(deviceName, false)) {
			devName = correctName(deviceName);
		}
		final String cDevName = devName;

		try {
			// 1st try to load map from bundle
			IPath[] bundleFiles = fileReader.getFileNamesInPath(getBundleMapDirectoryPath(), cDevName + FILE_EXTENSTION_FILTER);
			if (bundleFiles.length > 0) {
				loadedMap = loadBundleMapFile(bundleFiles[0]);
			} else {
				// if not working with working sample skip it
				String wsDirectoryName = getWsDirectoryName();
				if (wsDirectoryName == null) {
					return loadedMap;
				}
				// next try to load map from the working sample
				File searchDirectory = buildWsDirectoryPath().toFile();
				if (!searchDirectory.exists() || !searchDirectory.isDirectory())
					return loadedMap;

				FilenameFilter filter = (dir, fileName) -> fileName.matches(cDevName + FILE_EXTENSTION_FILTER);

				File[] workingSampleFiles = searchDirectory.listFiles(filter);
				if (workingSampleFiles.length > 0) {
					loadedMap = loadMapFile(workingSampleFiles[0]);
				}
			}
		} catch (Exception ex) {
			Activator.logException(ex);
		}
		return loadedMap;
	}

	protected String correctName(String devName) {
		return devName.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * With correctName false, only the exact name counts. With true, the upper-case form is also
	 * tried.
	 */
	protected boolean hasMapForDevice(String deviceName, boolean correctName) {
		if (!correctName)
			return devicesSet.contains(deviceName);
		
		if (devicesSet.contains(deviceName))
			return true;

		return devicesSet.contains(correctName(deviceName));
	}
	
	@Override
	public boolean hasMapForDevice(String deviceName) {
		return hasMapForDevice(deviceName,true);
	}
}
