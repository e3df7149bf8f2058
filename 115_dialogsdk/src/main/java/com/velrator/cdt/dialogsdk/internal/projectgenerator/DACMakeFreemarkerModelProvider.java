/*
 * Copies the SDK project name and location URI from the generation model into the FreeMarker data
 * map, under the keys sdkProjectName and sdkProjectLocation, for templates to read.
 */
package com.velrator.cdt.dialogsdk.internal.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;

import java.util.Map;

public class DACMakeFreemarkerModelProvider implements IFreemarkerModelProvider<IDAProjectGenerationModel> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.build.core.projectgenerator.
	 * IFreemarkerModelProvider#populateModel(com.velrator.cdt.build.core.
	 * projectgenerator.IProjectGenerationModel, java.util.Map)
	 */
	@Override
	public void populateModel(IDAProjectGenerationModel pgModel, Map<String, Object> freeMarkerModel) {

		freeMarkerModel.put("sdkProjectName", pgModel.getSDKProjectName());
		// Stored as a URI object, not as a string.
		freeMarkerModel.put("sdkProjectLocation", pgModel.getSDKProjectLocationURI());

	}

}
