/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): DownloadModuleDetails,
 * one module to download to the target, as a commanding machine names it.
 */
package com.velrator.common.is.service;

public class DownloadModuleDetails {

	private final String filePath;
	private final String offset;
	private final boolean loadImage;
	private final boolean loadSymbols;
	private final String core;

	public DownloadModuleDetails(String filePath, String offset, boolean loadImage, boolean loadSymbols, String core) {
		this.filePath = filePath;
		this.offset = offset;
		this.loadImage = loadImage;
		this.loadSymbols = loadSymbols;
		this.core = core;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getOffset() {
		return offset;
	}

	public boolean getLoadImage() {
		return loadImage;
	}

	public boolean getLoadSymbols() {
		return loadSymbols;
	}

	public String getCore() {
		return core;
	}
}
