/*
 * Mutable model for generating one DA CMake project, holding an SDK project name, a location URI
 * and a C/C++ language flag. The plain project name and the SDK project name share one field, so
 * setting either changes both.
 */
package com.velrator.cdt.dialogsdk.internal.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;

import java.net.URI;

public class DAProjectGenerationModel implements IDAProjectGenerationModel {

	public static final int LANGUAGE_C = 0;
	public static final int LANGUAGE_CPP = 1;

	private String sdkProjectName = null;
	private URI sdkProjectLocationURI = null;
	/**
	 * Defaults to 0, LANGUAGE_C, until setCppProject is called.
	 */
	private int language;

	/**
	 * Either argument may be null. The URI is stored as given, and the generator later reads it as
	 * the project location.
	 */
	public DAProjectGenerationModel(String projectName, URI projectLocation) {
		sdkProjectName = projectName;
		sdkProjectLocationURI = projectLocation;

	}

	public void setProjectName(String projectName) {
		setSDKProjectName(projectName);
	}

	public boolean isCppProject() {
		// Compares against the literal 1, which is the value of LANGUAGE_CPP.
		if (language == 1) {
			return true;

		} else {
			return false;
		}
	}

	public void setCppProject(boolean cppProject) {
		if (cppProject) {
			language = LANGUAGE_CPP;
		} else {
			language = LANGUAGE_C;
		}
		return;

	}

	public IPGDevice getDevice() {
		throw new UnsupportedOperationException("Error; not implemented.");
	}

	public void setDevice(IPGDevice device) {
		throw new UnsupportedOperationException("Error; not implemented.");
	}

	public String getProjectType() {
		throw new UnsupportedOperationException("Error; not implemented.");
	}

	public void setProjectType(String projectTypeId) {
		throw new UnsupportedOperationException("Error; not implemented.");
	}

	public boolean isExistingProject() {
		throw new UnsupportedOperationException("Error; not implemented.");
	}

	@Override
	public URI getSDKProjectLocationURI() {
		return sdkProjectLocationURI;
	}

	@Override
	public void setSDKProjectLocationURI(URI location) {
		sdkProjectLocationURI = location;
		return;

	}

	@Override
	public String getSDKProjectName() {
		return sdkProjectName;
	}

	@Override
	public void setSDKProjectName(String name) {
		sdkProjectName = name;
		return;

	}

	@Override
	public String getProjectName() {
		return getSDKProjectName();
	}

}
