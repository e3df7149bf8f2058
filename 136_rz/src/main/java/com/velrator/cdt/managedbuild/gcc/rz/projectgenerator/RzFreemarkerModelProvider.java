/*
 * Fills the FreeMarker template model for an RZ project from the generation model. It adds the
 * source extension, the CPU type, the device group and name, and flags derived from the project
 * type. It also adds Smart Configurator support, the USB/RTC peripheral choices and a fixed
 * startup config header name and extension.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class RzFreemarkerModelProvider implements IFreemarkerModelProvider<RzProjectGenerationModel> {

	@Override
	public void populateModel(@NonNull RzProjectGenerationModel pgModel, @NonNull Map<String, Object> freeMarkerModel) {
		// C++ projects get "cpp"; all others get "c".
		String sourceExtension = pgModel.isCppProject() ? "cpp" : "c";
		freeMarkerModel.put("extension", sourceExtension);
		XmiPGDevice device = (XmiPGDevice) pgModel.getDevice();
		freeMarkerModel.put("cpuType", RZUtils.getCpuType(device));
		freeMarkerModel.put("deviceGroup", RZUtils.getGroupFromDevice(device));
		freeMarkerModel.put("deviceName", pgModel.getDevice().getBuilderDeviceName());
		// A missing project type becomes an empty string, so the key is present either way.
		freeMarkerModel.put("projectType", (pgModel.getProjectType() != null) ? pgModel.getProjectType() : "");
		// Calls RZUtils.getCpuType a second time; the flag is true when its text contains "A2M"
		// anywhere.
		boolean deviceA2Selected = RZUtils.getCpuType(device).contains("A2M");
		freeMarkerModel.put("deviceA2Selected", deviceA2Selected);
		String pType = pgModel.getProjectType();
		// Boolean when a type exists, e.g. "Application Project" gives true and "Library" gives
		// false; with no type the value is an empty string instead.
		freeMarkerModel.put("isSrcGenerated", (pType != null ? pType.startsWith("Application") : ""));
		boolean smartConfigurator = RZUtils.checkSupportCodeAssistTool(pgModel, "com.velrator.smc");
		freeMarkerModel.put("smartConfigurator", smartConfigurator);
		freeMarkerModel.put("useRTC0", pgModel.getRtc0());
		freeMarkerModel.put("useRTC1", pgModel.getRtc1());
		freeMarkerModel.put("useUSB0", pgModel.getUsb0());
		freeMarkerModel.put("useUSB1", pgModel.getUsb1());
		freeMarkerModel.put("headerExtension", "h");
		freeMarkerModel.put("headerName", "r_startup_config");
	}

}
