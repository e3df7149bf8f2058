/*
 * Keeps one shared memory usage view reference in a process-wide singleton; getMapView returns
 * null until setMemoryUsageView is called.
 */
package com.velrator.cdt.debug.memoryusage.view;

public final class ViewManager {
	private ViewManager() {
		//nothing to do
	}

	private static final ViewManager INSTANCE = new ViewManager();
	private IMemoryUsageView mapView;

	public static ViewManager getInstance() {
		return INSTANCE;
	}

	public IMemoryUsageView getMapView() {
		return mapView;
	}

	public void setMemoryUsageView(final IMemoryUsageView mapView) {
		this.mapView = mapView;
	}

}
