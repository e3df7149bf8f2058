/*
 * Stores the preferences of StandaloneScope nodes as a properties file in each project's
 * directory. load, save and removed all resolve their node path through getFilenameForPath, which
 * looks up the project id in StandaloneScope's registry. A project only gets an id when a node is
 * requested through StandaloneScope.getNode, so paths for projects that were never registered fail
 * with BackingStoreException.
 */
package com.velrator.cdt.ddsc.project.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.AbstractPreferenceStorage;
import org.osgi.service.prefs.BackingStoreException;

/**
 * A preference store that reads/writes all preferences to the well-known location ".settings/standalone.prefs" under
 * the respective stand-alone project's location.
 *
 */
public class StandalonePreferenceStorage extends AbstractPreferenceStorage {

	public static final String PREFS_FILENAME = "standalone.prefs";
	public static final String LOCATION_DIRNAME = ".settings";

	
	/**
	 * Path must be exactly "<scope>/<id>", for example SCOPE + "/3", which resolves to project 3's
	 * location plus ".settings/standalone.prefs"; any other shape, scope or unknown id throws.
	 */
	private File getFilenameForPath(String path) throws BackingStoreException {
		IPath p = new Path(path);
		if (p.segmentCount() != 2) {
			throw new BackingStoreException("Unexpected number of segments loading prefs: "+path);
		}
		if (!p.segment(0).equals(StandaloneScope.SCOPE)) {
			throw new BackingStoreException("Unexpected scope loading prefs: "+p.segment(0));
		}
		StandaloneDDSCProject project = StandaloneScope.getProject(p.segment(1));
		if (project == null) {
			throw new BackingStoreException("StandaloneScope does not know project for id: "+p.segment(1));
		}
		return project.getLocation().append(LOCATION_DIRNAME).append(PREFS_FILENAME).toFile();
	}
	
	@Override
	public Properties load(String path) throws BackingStoreException {

		File f = getFilenameForPath(path);

		// A missing file returns null rather than empty Properties, signalling that nothing has
		// been stored yet.
		if ((f == null) || !f.exists())
			return null;

		try (InputStream is = new FileInputStream(f)) {
			return loadProperties(is);
		} catch (IOException e) {
			throw new BackingStoreException("Failed to read preferences file " + f, e);
		}
	}

	@Override
	public void save(String path, Properties props) throws BackingStoreException {

		File f = getFilenameForPath(path);
		if (f == null)
			return;

		// The .settings directory is created first because FileOutputStream cannot create missing
		// parent directories.
		final File containingDir = f.getParentFile();
		if (!containingDir.exists()) {
			containingDir.mkdirs();
		}

		try (OutputStream os = new FileOutputStream(f)) {
			saveProperties(os, props);
		} catch (IOException e) {
			throw new BackingStoreException("Failed to write preferences file " + f, e);
		}
	}

	/**
	 * The path argument is not used; every currently registered project id is returned.
	 */
	@Override
	public String[] childrenNames(String path) throws BackingStoreException {
		
		return StandaloneScope.getProjectIds();
	}

	/**
	 * Deletes the backing preferences file when the node is removed
	 */
	@Override
	public void removed(String path) {

		File f = null;
		// removed cannot throw, so an unresolvable path just means there is no file to delete.
		try {
			f = getFilenameForPath(path);
		} catch (BackingStoreException e) {
			return;
		}

		if (f == null || !f.exists())
			return;

		f.delete();
	}
}
