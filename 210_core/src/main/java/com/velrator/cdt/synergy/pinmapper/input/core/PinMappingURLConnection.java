package com.velrator.cdt.synergy.pinmapper.input.core;

import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.runtime.IPath;

/**
 * Connection for a "pinmapping:/PATH" URL: PATH is read from the support area, where the pin
 * mapping files are installed (formerly reached as "platform:/base/../PATH").
 */
public class PinMappingURLConnection extends URLConnection {

	private File file = null;

	public PinMappingURLConnection(URL url) {
		super(url);
	}

	@Override
	public void connect() throws IOException {
		if (!connected) {
			IPath supportArea = CoreUtilities.getSupportAreaPath();
			if (supportArea == null) {
				throw new FileNotFoundException(url.toString());
			}
			file = resolve(supportArea.toFile(), url);
			if (!file.isFile()) {
				throw new FileNotFoundException(file.getPath());
			}
			connected = true;
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		connect();
		return new FileInputStream(file);
	}

	/**
	 * The file that a pinmapping URL names below the given root folder.
	 */
	static File resolve(File root, URL url) {
		String path = url.getPath();
		while (path.startsWith("/")) { //$NON-NLS-1$
			path = path.substring(1);
		}
		return new File(root, path);
	}
}
