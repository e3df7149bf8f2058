/*
 * Mutable description of one module to download to a target: its file path, whether to load the
 * image, symbols or a raw binary, hex offset and destination address strings, memory type display
 * string, core, enabled flag and download-on-connection flag. programBinary is never set directly.
 * It is true when the file path is empty, and both the path-taking constructors and setFilePath
 * recompute it. toString lists every field, in a fixed order, inside braces.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.commons.util.CollectionUtil;
import com.velrator.commons.util.CommonUtil;

import java.io.Serializable;
import java.util.List;

public class DownloadModuleItem implements IDownloadModuleItem
{
	private String  moduleFilePathName = ""; //$NON-NLS-1$
	private boolean loadImage = true;
	private boolean loadSymbols = true;
	private boolean downloadOnConnection = true;
	private String  hexOffset = "0"; //$NON-NLS-1$
	private boolean programBinary = false;
	private boolean enabled = true;
	private String 	core = ""; //$NON-NLS-1$
	/**
	 * Stores the display string, not the enum, so the value follows the localized label;
	 * DownloadTargetType.fromDisplayString maps it back and falls back to internal memory when
	 * nothing matches.
	 */
	private String  memoryType = DownloadTargetType.getDefaultTypeDisplayString();
	private String  hexDestinationAddress = "0"; //$NON-NLS-1$
	private boolean loadRawBinary = false;
	
	public DownloadModuleItem() {
		// Nothing
	}

	/**
	 * Delegates to the full constructor with the default memory type, destination address "0" and
	 * raw binary loading off.
	 */
	public DownloadModuleItem(
			String moduleFileName, 
			boolean isEnabled,
			boolean isLoadImage,
			boolean isLoadSymbols,
			String  offset, 
			boolean isDownloadOnConnection,
			String  core) {
		this(moduleFileName, isEnabled, isLoadImage, isLoadSymbols,
			 offset, isDownloadOnConnection, core,
			 DownloadTargetType.getDefaultTypeDisplayString(),
			 "0", //$NON-NLS-1$
			 false
			);
	}

	/**
	 * Sets every field except loadRawBinary, which keeps its false initializer; moduleFileName
	 * must not be null because isEmpty is called on it.
	 */
	public DownloadModuleItem(
			String moduleFileName, 
			boolean isEnabled,
			boolean isLoadImage,
			boolean isLoadSymbols,
			String  offset, 
			boolean isDownloadOnConnection,
			String  core,
			String  memoryType,
			String  hexDestinationAddress) {

		this.moduleFilePathName = moduleFileName;
		this.loadImage          = isLoadImage;
		this.loadSymbols        = isLoadSymbols;
		this.downloadOnConnection = isDownloadOnConnection;
		this.hexOffset          = offset;
		// An empty path marks the item as the program binary entry rather than a separate module
		// file.
		this.programBinary      = this.moduleFilePathName.isEmpty();
		this.enabled            = isEnabled;
		this.core               = core;
		this.memoryType         = memoryType;
		this.hexDestinationAddress = hexDestinationAddress;
	}

	/**
	 * Full constructor. It sets the same fields and derives programBinary the same way as the
	 * nine-argument form, and also takes the raw binary flag.
	 */
	public DownloadModuleItem(
			String moduleFileName, 
			boolean isEnabled,
			boolean isLoadImage,
			boolean isLoadSymbols,
			String  offset, 
			boolean isDownloadOnConnection,
			String  core,
			String  memoryType,
			String  hexDestinationAddress,
			boolean loadRawBinary) {

		this.moduleFilePathName = moduleFileName;
		this.loadImage          = isLoadImage;
		this.loadSymbols        = isLoadSymbols;
		this.downloadOnConnection = isDownloadOnConnection;
		this.hexOffset          = offset;
		this.programBinary      = this.moduleFilePathName.isEmpty();
		this.enabled            = isEnabled;
		this.core               = core;
		this.memoryType         = memoryType;
		this.hexDestinationAddress = hexDestinationAddress;
		this.loadRawBinary	    = loadRawBinary;
	}

	@Override
	public String toString() {
		// The order of this list fixes the order of values in the string, so adding a field means
		// adding it here too to keep toString complete.
		List<Serializable> items = CommonUtil.list(
				moduleFilePathName,
				loadImage,
				loadSymbols,
				downloadOnConnection,
				hexOffset,
				programBinary,
				enabled,
				core,
				memoryType,
				hexDestinationAddress,
				loadRawBinary
		);
		String records = CollectionUtil.toString(items, ","); //$NON-NLS-1$
		return "{" + records + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean getLoadImage() {
		return this.loadImage;
	}

	@Override
	public boolean getLoadSymbols() {
		return this.loadSymbols;
	}

	@Override
	public boolean getDownloadOnConnection() {
		return this.downloadOnConnection;
	}

	@Override
	public String getOffset() {
		return this.hexOffset;
	}

	@Override
	public String getFilePath() {
		return this.moduleFilePathName;
	}

	@Override
	public boolean getProgramBinary() {
		return this.programBinary;
	}

	@Override
	public boolean getEnabled() {
		return this.enabled;
	}

	public void setLoadImage(boolean enableLoadImage) {
		this.loadImage = enableLoadImage;
	}

	public void setLoadSymbols(boolean enableLoadSymbols) {
		this.loadSymbols = enableLoadSymbols;
	}

	public void setDownloadOnConnection(boolean enableDownloadOnConnection) {
		this.downloadOnConnection = enableDownloadOnConnection;
	}

	/**
	 * The string is stored unchecked; DebugLaunchUtils.isValidHex is available for validating it
	 * first.
	 */
	public void setOffset(String offset)  {
		this.hexOffset = offset;
	}

	public void setFilePath(String validFilePathName) {
		this.moduleFilePathName = validFilePathName;
		// Recomputed on every path change so programBinary stays consistent with the path; a null
		// path throws here.
		this.programBinary = this.moduleFilePathName.isEmpty();
	}

	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	@Override
	public String getCore() {
		return this.core;
	}
    @Override
	public void setCore(String core) {
        this.core = core;
    }

	@Override
	public String getMemoryType() {
		return memoryType;
	}

	@Override
	public String getDestinationAddress() {
		return hexDestinationAddress;
	}

	@Override
	public boolean getLoadRawBinary() {
		return loadRawBinary;
	}

	@Override
	public void setLoadRawBinary(boolean enableLoadRawBinary) {
		this.loadRawBinary = enableLoadRawBinary;
	}
}
