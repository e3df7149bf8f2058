/*
 * Describes one support pack: its short name, path, a version taken from the short name, whether
 * its support files are installed, its software platform, and its tooling manifest. Name, path and
 * version are stored as empty strings instead of null. The platform may stay null. Manifest state
 * starts as unchecked and changes only through setManifest, which keeps the manifest and its state
 * consistent.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist;

import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifest;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;
import com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo;

/**
 * Support pack info
 *
 */
public class SupportPackInfo implements ISupportPackInfo {

	/* Members */
	private String packShortName;
	private String packPath;
	private String packVersion;
	private boolean packSupportFilesInstalled;
	private String softwarePlatform;
	/**
	 * Unchecked means setManifest has not yet been called. After that call the state is only EXIST
	 * or NONE.
	 */
	private eManifestState manifestState = eManifestState.MANIFEST_UNCHECKED;
	private IToolingManifest manifest;

	public SupportPackInfo(String packShortName, String packFullPathName, 
			boolean supportFilesInstalled, String softwarePlatform) {

		this.packShortName = getNonNullString(packShortName);
		this.packPath = getNonNullString(packFullPathName);
		// The version comes from the raw packShortName argument rather than the normalized field.
		// A null result is stored as "".
		this.packVersion = getNonNullString(CommonPackUtils.getPackVersionPart(packShortName));
		this.packSupportFilesInstalled = supportFilesInstalled;
		// Unlike the string fields above, the platform is not normalized and can be null.
		this.softwarePlatform = softwarePlatform;
		this.manifest = null;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo#getPackShortName()
	 */
	@Override
	public String getPackShortName() {
		return packShortName;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo#getPackPath()
	 */
	@Override
	public String getPackPath() {
		return packPath;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo#getPackVersion()
	 */
	@Override
	public String getPackVersion() {
		return packVersion;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo#getSupportFilesInstalled()
	 */
	@Override
	public boolean getSupportFilesInstalled() {
		return packSupportFilesInstalled;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportPackInfo#getSoftwarePlatform()
	 */
	@Override
	public String getSoftwarePlatform() {
		return softwarePlatform;
	}
	
	public void setSupportFilesInstalled(boolean installed) {
		this.packSupportFilesInstalled = installed;
	}
	
	public void setSoftwarePlatform(String softwarePlatform) {
		this.softwarePlatform = softwarePlatform;
	}

	@Override
	public IToolingManifest getManifest() {
		return manifest;
	}

	@Override
	public eManifestState getManifestState() {
		return manifestState;
	}

	/**
	 * Passing null records that the pack has no manifest (NONE), not that it is unchecked.
	 */
	public void setManifest(IToolingManifest toolingManifest) {
		this.manifest = toolingManifest;
		this.setManifestState(toolingManifest != null ? 
				eManifestState.MANIFEST_EXIST : eManifestState.MANIFEST_NONE);
	}

	/**
	 * Private so the state cannot be set apart from the manifest it describes.
	 */
	private void setManifestState(eManifestState state) {
		this.manifestState = state;
	}

	private String getNonNullString(String str) {
		return str != null ? str : ""; //$NON-NLS-1$
	}
}
