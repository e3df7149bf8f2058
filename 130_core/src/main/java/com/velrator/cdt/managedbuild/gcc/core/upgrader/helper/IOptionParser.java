/*
 * Declares how GCC build settings are translated: one setting at a time against a mapped EOption,
 * or whole lists of configuration or resource settings at once.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;

import java.util.ArrayList;
import java.util.List;

public interface IOptionParser {

	public IPGBuildSetting<?> upgradeSetting(EOption mappedOption,
			IPGBuildSetting<?> oldSetting);

	public ArrayList<IPGBuildSetting<?>> mapOptions(
			ArrayList<IPGBuildSetting<?>> settings);

	public List<IPGBuildSetting<?>> mapResourceOptions(
			List<IPGBuildSetting<?>> oldresourceConf);
}
