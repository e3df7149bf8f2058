/*
 * Builds the list of available services, each a label with a bundled image. Eight candidate
 * entries are tried in a fixed order, and each is added only if its image loads, so the result
 * holds zero to eight entries in that order.
 */
package com.velrator.cdt.synergy.pagecommon.settings;

import com.velrator.cdt.synergy.pagecommon.global.SynergyGlobalConstants;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ConfigurationSettingsHelper {


	private ConfigurationSettingsHelper() {
	}

	/**
	 * Immutable pair of a display label and its image. The constructor is package-private, so only
	 * this package creates instances.
	 */
	public static class StringIconPair {

		private String name = "";
		private Image icon = null;

		/**
		 * Both fields are assigned here, so their defaults are always overwritten. A null icon is
		 * accepted, but getAvailableServices never passes one.
		 */
		StringIconPair(String name, Image icon) {
			this.name = name;
			this.icon = icon;
		}


		public String getName() {
			return this.name;
		}


		public Image getIcon() {
			return this.icon;
		}

	}

	/**
	 * Returns a new list on each call. An image that comes back null drops its entry without
	 * notice, so callers cannot rely on a given label being present or at a fixed position.
	 */
	public static List<StringIconPair> getAvailableServices(ConfigurationSettings wizardSettings) {

		List<StringIconPair> listServices = new ArrayList<StringIconPair>();
		Image icon = CommonUiUtils.getPluginImage("icons/mockup/availableService_swpdriverconfig.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			// Example: SYNERGY_TAG "synergy" upper-cased gives the label "SYNERGY Driver
			// Configuration".
			StringIconPair service = new StringIconPair(SynergyGlobalConstants.SYNERGY_TAG.toUpperCase() + " Driver Configuration", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage(
				"icons/mockup/availableservice_registerdriverconfig.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("Register Driver Configuration", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage(
				"icons/mockup/availableservice_clockgeneration.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("Clock Generation", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage(
				"icons/mockup/availableservice_seggerjlinkdebugging.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("Segger J-Link Debugging", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage(
				"icons/mockup/availableservice_e1nextdebugging.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("E1-Next Debugging", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage(
				"icons/mockup/availableservice_threadxrtossupport.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("ThreadX RTOS Support", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage(
				"icons/mockup/availableservice_tracexinstrumentation.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("TraceX Instrumentation", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		icon = CommonUiUtils.getPluginImage("icons/mockup/availableservice_smartmanual.png", "com.velrator.cdt.synergy.pagecommon"); //$NON-NLS-1$
		if (icon != null) {
			StringIconPair service = new StringIconPair("Smart Manual", icon); //$NON-NLS-1$
			listServices.add(service);
		}
		return listServices;
	}
}
