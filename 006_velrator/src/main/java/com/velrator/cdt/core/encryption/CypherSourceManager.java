package com.velrator.cdt.core.encryption;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/*This class will discover the extension points and from it load the cipher implementations.
 * It will then delegate to those cipher implementations as needed.
 */

/**
 * @deprecated The encryption support related implementation is deprecated and marked for future removal.
 */
@Deprecated(forRemoval = true)
public final class CypherSourceManager {
	/**
	 * Built lazily under the class lock in getInstance, so the extension registry is scanned at
	 * most once per class load.
	 */
	private static CypherSourceManager instance;

	/**
	 * Contributed sources in registry order; empty, never null, when nothing is contributed or
	 * every contribution failed to load.
	 */
	IVelratorCipherInputStreamSource[] sourceImp;

	public static synchronized CypherSourceManager getInstance() {
		if (instance == null) {
			instance = new CypherSourceManager();
		}

		return instance;
	}

	private CypherSourceManager() {
		sourceImp = getContributedSources();
	}

	/**
	 * Get the array of contributed sources of IVelratorCipherInputStreamSource.
	 *
	 * @return An array of contributed IVelratorCipherInputStreamSource class instances
	 */
	private static IVelratorCipherInputStreamSource[] getContributedSources() {
		final List<IVelratorCipherInputStreamSource> toReturn = new ArrayList<>();
		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		final IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.core", "cypherStreamSource");

		// if there are no sources, skip the loop,
		if (extensionPoint != null) {
			for (IExtension extension : extensionPoint.getExtensions()) {
				for (IConfigurationElement configElement : extension.getConfigurationElements()) {
					if ("cypherStreamSource".equals(configElement.getName())) {
						try {
							// A contribution whose class cannot be created is logged and skipped,
							// so one broken contributor does not stop the others from loading.
							toReturn.add((IVelratorCipherInputStreamSource) configElement.createExecutableExtension("class"));
						} catch (CoreException e) {
							RCCorePlugin.logException(e);
						}
					}
				}
			}
		}

		return toReturn.toArray(new IVelratorCipherInputStreamSource[0]);
	}

	/**
	 * Convenience routine to query all contributed source extension points to see if they believe the stream is encrypted
	 *
	 * @param is
	 *            The input stream to check
	 * @return true if any contributor returns true for isEncrptedStream, false if all return false.
	 * @throws IOException
	 */
	public boolean isEncryptedStream(InputStream is) throws IOException {
		boolean isEncrypted = false;

		// Stops at the first contributor that says true; with no contributors the result is false.
		for (int i = 0; i < sourceImp.length && !isEncrypted; ++i) {
			// Each contributor reads from the stream, so the stream must support mark/reset and be
			// marked at its start before this call, or reset throws IOException.
			is.reset();
			isEncrypted = sourceImp[i].isEncryptedStream(is);
		}

		return isEncrypted;
	}

	/*
	 * loop through all of the contributed sources and pick the first one that says this is the one to use. Using reset to resume
	 * the stream.
	 */
	public IVelratorCipherInputStreamSource getCypherInputStreamSource(InputStream is) throws IOException {
		IVelratorCipherInputStreamSource foundSource = null;
		// Returns the first matching contributor in registry order, or null when none claims the
		// stream.
		for (int i = 0; i < sourceImp.length && foundSource == null; ++i) {
			// Rewinds for each contributor so every check sees the stream from its marked start.
			is.reset();
			if (sourceImp[i].isEncryptedStream(is)) {
				foundSource = sourceImp[i];
			}
		}

		return foundSource;
	}

}
