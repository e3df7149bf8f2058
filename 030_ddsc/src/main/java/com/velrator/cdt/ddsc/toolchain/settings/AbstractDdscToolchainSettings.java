/*
 * Supplies a default for each IDdscToolchainSettings operation, so a concrete toolchain subclass
 * overrides only what it supports. Most methods throw a DdscToolchainSettingsException built by
 * unsupported, whose message names the method that was called. init returns false without doing
 * anything, and a few overloads delegate instead of throwing. setLinkerScriptRelatedFile calls the
 * four-argument setLinkerScriptPath with creationOnly true, which builds one IPath and calls the
 * three-argument form. The three-argument setDevice drops its flag and calls the two-argument one,
 * so overriding the base forms is enough to make these overloads work too.
 */
package com.velrator.cdt.ddsc.toolchain.settings;

import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public abstract class AbstractDdscToolchainSettings implements IDdscToolchainSettings {

	/**
	 * Does no work and reports false; unlike the other defaults it does not throw, so a toolchain
	 * with no setup step need not override it.
	 */
	@Override
	public boolean init(IBuildConfiguration cfg) throws DdscToolchainSettingsException {
		// optional
		return false;
	}

	@Override
	public boolean setMapFile(IBuildConfiguration cfg, String mapFilePath) throws DdscToolchainSettingsException {
		// unsupported only builds the exception and the throw happens here; the message gets this
		// method's name, e.g. "setMapFile method not supported by toolchain".
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setLogFile(IBuildConfiguration cfg, String logFilePath) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	// link
	@Override
	public boolean setEntrySymbol(IBuildConfiguration cfg, String entrySymbol) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public String getEntrySymbol(IBuildConfiguration cfg) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean addLibraryFile(IBuildConfiguration cfg, String pathFileLibrary, boolean isEnd) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean addObjectFile(IBuildConfiguration cfg, String pathObjectFile) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean removeObjectFile(IBuildConfiguration cfg, String pathObjectFile) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setLinkerScriptPath(IBuildConfiguration cfg, IPath pathLd, boolean creationOnly) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setLinkerScriptPath(IBuildConfiguration cfg, IPath pathDir, String filename, boolean creationOnly)
			throws DdscToolchainSettingsException {
		// A null pathDir leaves filename as a relative path on its own; otherwise it is appended,
		// e.g. pathDir /proj/ld with "app.ld" gives /proj/ld/app.ld. The call is virtual, so a
		// subclass override of the three-argument form receives it.
		return setLinkerScriptPath(
				cfg,
				pathDir == null ? new Path(filename) : pathDir.append(filename),
						creationOnly);
	}

	@Override
	public IPath getLinkerScriptPath(IBuildConfiguration cfg) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setLinkerOptionsFilePath(IBuildConfiguration cfg, String linkerOptionsFilePath, String paramRequiringOverwirte) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setLinkerScriptRelatedFile(IBuildConfiguration cfg, IPath pathDir, String filename) throws DdscToolchainSettingsException {
		// creationOnly is always passed as true here, whatever the caller wants.
		return setLinkerScriptPath(cfg, pathDir, filename, true);
	}

	@Override
	public boolean setDevice(IBuildConfiguration cfg, String deviceName) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	/**
	 * The creationOnly flag is dropped, and only deviceName reaches the two-argument setDevice.
	 */
	@Override
	public boolean setDevice(IBuildConfiguration cfg, String deviceName, boolean creationOnly) throws DdscToolchainSettingsException {
		// optional
		return setDevice(cfg, deviceName);
	}

	/**
	 * Returns the exception rather than throwing it, so callers write throw unsupported(...) and
	 * the compiler sees the method end there. Stack index 0 is getStackTrace, 1 is unsupported and
	 * 2 is its caller, so it must be called directly from the method to be reported; calling it
	 * through another helper would name that helper instead.
	 */
	protected DdscToolchainSettingsException unsupported(String pluginId) {
		return new DdscToolchainSettingsException(new Status(IStatus.ERROR, pluginId,
				Thread.currentThread().getStackTrace()[2].getMethodName() + " method not supported by toolchain"));
	}


	@Override
	public boolean appendLibraryPath(IBuildConfiguration cfg, IPath pathLdLibs) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean removeLibraryPath(IBuildConfiguration cfg, IPath pathLdLibs) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean appendIncludePath(IBuildConfiguration cfg, IPath pathAs) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean removeIncludePath(IBuildConfiguration cfg, IPath pathAs) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean removeLibrary2(IBuildConfiguration cfg, String library) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean addDefinedSymbol(IBuildConfiguration cfg, String defName) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean removeDefinedSymbol(IBuildConfiguration cfg, String defName) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean addCommandLinePrefix(IBuildConfiguration cfg, String prefix) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setLanguageByFileSuffix(IBuildConfiguration cfg) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	/**
	 * A subclass must override save as well, or save calls fail with this exception.
	 */
	@Override
	public void save(IBuildConfiguration cfg) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setOptimization(IBuildConfiguration cfg, OptimizationOption2 option) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setJumpTables(IBuildConfiguration cfg, boolean isEnable) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setStandardCLibrary(IBuildConfiguration cfg, CLibraryOption2 option) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	@Override
	public boolean setCompilationWarnings(IBuildConfiguration cfg, Set<WarningOption2> warningFlags, Map<IPath, Boolean> mapFolders) throws DdscToolchainSettingsException {
		throw unsupported("com.velrator.cdt.ddsc.toolchain");
	}

	// helpers

	protected static void checkNotNull2(Object obj, String errMsg) throws DdscToolchainSettingsException {
		// Returns normally for any non-null obj; for null it throws an ERROR status under this
		// plugin id, carrying errMsg as given.
		if (obj == null)
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", errMsg));
	}


}
