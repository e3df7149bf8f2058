/*
 * Project-generation model extended with a readable and writable SDK project name and location
 * URI, which the DA CMake generator and the template model provider read.
 */
package com.velrator.cdt.dialogsdk.internal.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import java.net.URI;

public interface IDAProjectGenerationModel extends IProjectGenerationModel {

	URI getSDKProjectLocationURI();


	void setSDKProjectLocationURI(URI location);


	String getSDKProjectName();


	void setSDKProjectName(String name);

}
