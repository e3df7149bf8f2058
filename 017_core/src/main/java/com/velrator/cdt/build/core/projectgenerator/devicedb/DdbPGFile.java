package com.velrator.cdt.build.core.projectgenerator.devicedb;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDevicePackage;

import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * {@link IPGFile} to go along with {@link AbstractPgToolData}, used to handle JSON project generator data.
 */
public sealed class DdbPGFile implements IPGFile permits DdbPGDocFile {

	/** Name of file to append to target destination. */
	@JsonProperty("destName") //$NON-NLS-1$
	private String fileName;

	/** Source file path, within bundle of provided data. */
	@JsonProperty("source") //$NON-NLS-1$
	private String source;

	/**
	 * Null means no restriction. An empty set, by contrast, matches nothing.
	 */
	@JsonProperty("applicablePackages") //$NON-NLS-1$
	private Set<String> applicablePackages = null;

	@JsonProperty("applicableModes") //$NON-NLS-1$
	private Set<String> applicableModes = null;

	protected DdbPGFile() {
		// For use in JSON deserialization
	}

	public String getFileName() {
		return fileName;
	}

	protected String getDestDirectory() {
		// A variable reference left unresolved here and expanded later by whoever consumes the
		// destination path.
		return "${velrator.projectgen.model:pgBase.genSource}"; //$NON-NLS-1$
	}

	@Override
	public IPath getDestPath() {
		// E.g. destName "a.c" gives "${velrator.projectgen.model:pgBase.genSource}/a.c".
		IPath newPath = new Path(getDestDirectory()).addTrailingSeparator().append(fileName);
		Assert.isNotNull(newPath);
		return newPath;
	}

	@Override
	public String getLoaderString() {
		return "support-file:" + source; //$NON-NLS-1$
	}

	public String getDescription() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * A file is applicable only if both the package filter and the mode filter pass; each filter
	 * is skipped when its set is null.
	 */
	public boolean isApplicable(IDeviceConfiguration config) {
		Optional<IDevicePackage> configPackage = config.getPackage();
		Set<String> configModes = config.getModeIds();
		// If package/modes are null, automatically true
		boolean packageApplicable = applicablePackages == null;
		if (!packageApplicable) {
			// A package restriction never matches a configuration that has no package.
			if (configPackage.isEmpty()) {
				packageApplicable = false;
			} else {
				packageApplicable = applicablePackages.contains(configPackage.get().getPackageName());
			}
		}
		boolean modeApplicable = applicableModes == null;
		if (!modeApplicable) {
			// A mode restriction never matches a configuration that has no modes.
			if (configModes.isEmpty()) {
				modeApplicable = false;
			} else {
				// Mode is applicable if at least one existing mode is applicable
				modeApplicable = configModes.stream().anyMatch(applicableModes::contains);
			}
		}
		if (packageApplicable && modeApplicable) {
			return true;
		} else {
			return false;
		}
	}

}
