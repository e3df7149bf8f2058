package com.velrator.cdt.build.core.projectgenerator.devicedb;

/**
 * {@link IPGFile} used for documentation files, will be copied binarily.
 */
public final class DdbPGDocFile extends DdbPGFile {

	protected DdbPGDocFile() {
		// Empty constructor
	}

	@Override
	protected String getDestDirectory() {
		// Doc files land in a fixed "docs" folder instead of the generated source folder used by
		// the parent class.
		return "docs"; //$NON-NLS-1$
	}

	@Override
	public boolean isBinaryCopy() {
		return true;
	}

}
