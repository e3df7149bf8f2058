/*
 * Fills the FreeMarker data map for ASSP project templates under fixed keys: extension, cpuType,
 * deviceGroup, deviceName and projectType.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class AsspFreemarkerModelProvider implements IFreemarkerModelProvider<AsspProjectGenerationModel> {

	@Override
	public void populateModel(@NonNull AsspProjectGenerationModel pgModel, @NonNull Map<String, Object> freeMarkerModel) {
		// C++ projects get "cpp", all others "c".
		String sourceExtension = pgModel.isCppProject() ? "cpp" : "c" ;
		freeMarkerModel.put("extension", sourceExtension);

		// The device is cast to XmiPGDevice, so any other device implementation throws
		// ClassCastException here.
		freeMarkerModel.put("cpuType", AsspUtils.getCpuType((XmiPGDevice) pgModel.getDevice()));

		freeMarkerModel.put("deviceGroup", AsspUtils.getGroupFromDevice((XmiPGDevice) pgModel.getDevice()));

		freeMarkerModel.put("deviceName", pgModel.getDevice().getBuilderDeviceName()  );

		// A null project type is stored as "" so templates always find a value under this key.
		freeMarkerModel.put("projectType", pgModel.getProjectType() != null ? pgModel.getProjectType() : "");
	}
}
