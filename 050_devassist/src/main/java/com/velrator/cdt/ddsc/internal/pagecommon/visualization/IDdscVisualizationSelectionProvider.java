package com.velrator.cdt.ddsc.internal.pagecommon.visualization;

import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;

/**
 * A selection that the visualization view can show: the device family and selection id pick the
 * visualization provider, the configuration is handed to it.
 */
public interface IDdscVisualizationSelectionProvider {

	String getDeviceFamilyId();

	String getSelectionId();

	IDdscVisualizationConfig getSelectionConfig();

	/**
	 * The element to try next when no visualization serves this selection (e.g. its parent); null
	 * when there is none.
	 */
	default Object getNext() {
		return null;
	}
}
