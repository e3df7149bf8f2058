/*
 * Holds the stored details of one installed support file. Instances come only from
 * createSupportFileInfo, which returns null unless file name, install folder, support type,
 * version and origin pack are all non-empty. Supplementary path and description are optional. No
 * setters are shown, so the fields stay fixed after construction, and the support-area relative
 * path can be built once and cached.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist;

import com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportFileInfo;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SupportFileInfo implements ISupportFileInfo {
	// Properties
	private String fileName;
	private String installFolder;
	private String supportType;
	private String supplementaryPath;
	private String version;
	private String originPack;
	private String description;
	
	// Support area relative path name
	private IPath supportAreaRelativePathName = null;
	
	/**
	 * Factory method - returns a SupportFileInfo object or null if the parms are invalid
	 * 
	 * @param fileName
	 * @param destInstallFolder	
	 * @param supportType
	 * @param supplementaryPath
	 * @param version
	 * @param originPack
	 * @param description
	 * @return
	 */
	public static SupportFileInfo createSupportFileInfo(String fileName, 
			String destInstallFolder,  
			String supportType,  
			String supplementaryPath,
			String version,
			String originPack,
			String description) {

		// Ensure required parms
		if (fileName != null && !fileName.isEmpty() &&
				destInstallFolder != null && !destInstallFolder.isEmpty() &&
				supportType != null && !supportType.isEmpty() &&
				version != null && !version.isEmpty() &&
				originPack != null && !originPack.isEmpty()) {
			// Supplementary path and description are not checked here, so either may be null or
			// empty on input.
			return new SupportFileInfo(fileName, destInstallFolder, 
					supportType, supplementaryPath, version, originPack, description);
		}
		else {
			// Callers must check for null. A single empty required value, such as version "",
			// rejects the whole entry.
			return null;
		}
	}

	/**
	 * Private constructor
	 * 
	 * @param fileName
	 * @param destInstallFolder
	 * @param supportType
	 * @param supplementaryPath
	 * @param version
	 * @param originPack
	 * @param description
	 */
	private SupportFileInfo(String fileName, String destInstallFolder,  
			String supportType,  
			String supplementaryPath, 
			String version, 
			String originPack,
			String description) {
		this.fileName = fileName;
		this.installFolder = destInstallFolder;
		this.supportType = supportType;
		// A null supplementary path is stored as "" so getSupplementaryPath never returns null.
		// Description is kept as given and may be null.
		this.supplementaryPath = supplementaryPath != null ? supplementaryPath : ""; //$NON-NLS-1$
		this.version = version;
		this.originPack = originPack;
		this.description = description;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}
	
	@Override
	public String getDestInstallFolder() {
		return installFolder;
	}
	
	@Override
	public String getSupportType() {
		return supportType;
	}
	
	@Override
	public String getSupplementaryPath() {
		return supplementaryPath;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getOriginPackName() {
		return originPack;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Built lazily from install folder plus file name. For example, folder "inc/dev" with file
	 * "cfg.h" gives the relative path inc/dev/cfg.h.
	 */
	public IPath getSupportAreaRelativeFileName() {
		// Caching is valid only because install folder and file name never change after
		// construction.
		if (this.supportAreaRelativePathName == null) {
			this.supportAreaRelativePathName = new Path(this.getDestInstallFolder()).append(this.getFileName());
		}
		return this.supportAreaRelativePathName;
	}
	
}
