package com.velrator.cdt.ddsc.internal.contentgen.bundle;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.InterlockBundleHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class creates a reader for BPE interlock artifact.
 * It opens the bundle from a file.
 */
public class DDSCInterlockBundleReader extends InterlockBundleHelper {

	/**
	 * Creates a reader for an interlock bundle from the given file
	 *
	 * @param bundlePath The interlock bundle file
	 * @throws IOException
	 */
	public DDSCInterlockBundleReader(IPath bundlePath) throws IOException {
		super(bundlePath);

	}

	/**
	 * Returns read-only settings from the secure document, or null when the bundle has none.
	 */
	public ConfigurationSettings getConfigSettings() throws SAXException, IOException {
		Document bundleDoc = getSecureDoc();
		if (bundleDoc != null) {
			ConfigurationSettings configSettings = new ConfigurationSettings();
			configSettings.loadReadOnly(bundleDoc);

			return configSettings;

		}
		return null;
	}

	/**
	 * Returns the import library entry stream from the bundle for the given core.
	 * The import library is a secure API object file that is used in the linking process.
	 *
	 * @param core The core name
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream getImportLibrary(String core) throws IOException {
		// Returns null when no entry exists for the core, so callers must check before reading the
		// stream.
		IPath entryName = getCoreEntryPath(OBJ_PATH.append(core).append("secure.o")); //$NON-NLS-1$
		if (fEntryNames.contains(entryName.toString())) {
			return fReader.getEntryStream(entryName);
		}
		return null;
	}

	/**
	 * Returns the API description stream from the bundle for the given core.
	 *
	 * @param core The core name
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream getApiStream(String core) throws IOException {
		IPath entryName = getCoreEntryPath(CFG_PATH.append(core).append("api.xml")); //$NON-NLS-1$
		if (fEntryNames.contains(entryName.toString())) {
			return fReader.getEntryStream(entryName);
		}
		return null;
	}

	/**
	 * Returns <code>true</code> if the bundle contains Bootloader data
	 *
	 * @return boolean
	 * @throws IOException
	 */
	public boolean hasBootloaderDataStream() throws IOException {
		IPath entryName = getCoreEntryPath(CFG_PATH.append("bootloader.bld")); //$NON-NLS-1$
		return fEntryNames.contains(entryName.toString());
	}

	/**
	 * Returns the stream of Bootloader data from the bundle.
	 * This data contains Bootloader configuration parameters. This method can return <code>null</code> if
	 * the bundle does not have Bootloader data.
	 *
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream getBootloaderDataStream() throws IOException {
		IPath entryName = getCoreEntryPath(CFG_PATH.append("bootloader.bld")); //$NON-NLS-1$
		if (fEntryNames.contains(entryName.toString())) {
			return fReader.getEntryStream(entryName);
		}
		return null;
	}

	/**
	 * Returns the input stream for the named entry in the bundle.
	 *
	 * @param path The name of the entry
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream getEntryStream(IPath path) throws IOException {
		// Unlike the getters above, this does not check that the entry exists before opening it.
		return fReader.getEntryStream(getCoreEntryPath(path));
	}

	public long getTime() throws IOException {
		return fReader.getTime(AZONE_FILE_PATH);
	}

	/**
	 * Releases all resources of this reader.
	 * Closes the open input file or stream.
	 *
	 * @throws IOException
	 */
	@Override
	public void close() throws IOException {
		fReader.close();
	}

	/**
	 * Resolution order: the exact entry name, then a unique entry matched by isCoreFileEntryName
	 * on the first segment and file name, then the name without its second-to-last segment. If
	 * none matches, the path is returned unchanged and callers must check it exists.
	 */
	private IPath getCoreEntryPath(IPath path) {
		if (fEntryNames.contains(path.toString())) {
			return path;
		}

		List<Path> coreFilePaths = fEntryNames.stream()
				.filter(e -> isCoreFileEntryName(e, path.uptoSegment(1), path.lastSegment()))
				.map(Path::new)
				.toList();
		// A match is used only when it is unique; several candidates fall through to the legacy
		// lookup.
		if (1 == coreFilePaths.size()) {
			return coreFilePaths.iterator().next();
		}

		// Support legacy bundles that do not have language extensions for core-specific files
		IPath legacyPath = path.removeLastSegments(2).append(path.lastSegment());
		if (fEntryNames.contains(legacyPath.toString())) {
			return legacyPath;
		}

		return path;
	}

}
