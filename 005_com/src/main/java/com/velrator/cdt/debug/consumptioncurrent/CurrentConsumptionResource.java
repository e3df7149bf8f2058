package com.velrator.cdt.debug.consumptioncurrent;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Icons and images used by the current consumption plug-in
 */
@SuppressWarnings("restriction")
public final class CurrentConsumptionResource
{
    
	/**
	 * Only static constants are exposed, so the class is never instantiated. The Image fields are
	 * created once when the class is loaded and are never disposed here, so they stay alive for
	 * the whole session. Their file names come from LocalMessage, so that class must initialise
	 * before these fields are built.
	 */
	private CurrentConsumptionResource()
	{
	}

    /**
     * Acquisition setting
     */
    public static final ImageDescriptor ACQUISITION_SETTING_ICON = Activator.getImageDescriptor("icons/acquisition_setting.png");

    /**
     * Trigger condition settings
     */
    public static final ImageDescriptor TRIGGER_ICON = Activator.getImageDescriptor("icons/trigger.png");

    /**
     * Trigger condition settings in case of disabling
     */
    public static final ImageDescriptor DISABLED_TRIGGER_ICON = Activator.getImageDescriptor("icons/disabled_trigger.png");

    /**
     * Move marker A here
     */
    public static final ImageDescriptor MOVE_MARKER_A_ICON = Activator.getImageDescriptor("icons/move_marker_a_here.png");

    /**
     * Move marker B here
     */
    public static final ImageDescriptor MOVE_MARKER_B_ICON = Activator.getImageDescriptor("icons/move_marker_b_here.png");

    /**
     * Move the cursor here
     */
    public static final ImageDescriptor MOVE_THE_CURSOR_ICON = Activator.getImageDescriptor("icons/current_cursor.png");

    /**
     * Hide all markers
     */
    public static final ImageDescriptor HIDE_ALL_MARKERS_ICON = Activator.getImageDescriptor("icons/hide_all_markers.png");

    /**
     * Find the conditions
     */
    public static final ImageDescriptor FIND_ICON = Activator.getImageDescriptor("icons/find.png");

    /**
     * Find the first
     */
    public static final ImageDescriptor FIND_FIRST_ICON = Activator.getImageDescriptor("icons/find_first.png");

    /**
     * Find the previous
     */
    public static final ImageDescriptor FIND_PREVIOUS_ICON = Activator.getImageDescriptor("icons/find_previous.png");

    /**
     * Find the next
     */
    public static final ImageDescriptor FIND_NEXT_ICON = Activator.getImageDescriptor("icons/find_next.png");

    /**
     * Find the last
     */
    public static final ImageDescriptor FIND_LAST_ICON = Activator.getImageDescriptor("icons/find_last.png");
    
    /**
     * An image of the Find Dialog
     */
    public static final Image FIND_CONDITION_DIALOG_IMAGE = ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.consumptioncurrent",  // $NON-NLS-1$
            "icons/" + LocalMessage.findConditionImage).createImage();  // $NON-NLS-1$


    /**
     * An image of the trigger conditions dialog
     */
    public static final Image TRIGGER_CONDITION_DIALOG_IMAGE = ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.consumptioncurrent",  // $NON-NLS-1$
            "icons/" + LocalMessage.triggerConditionImage).createImage();  // $NON-NLS-1$

    /**
     * The Synchronize Source View action icon in "Consumption Current" window
     */
    public static final ImageDescriptor SYNCHRONIZE_SOURCE_VIEW_ICON = Activator.getImageDescriptor("icons/synchronize_source_view.png");

    /**
     * The Show Monitor Points action icon in "Consumption Current" window
     */
    public static final ImageDescriptor SHOW_MONITOR_POINTS_ICON = Activator.getImageDescriptor("icons/showMonitorPoints.png");

    /**
     * An image of the monitor points table
     */
    public static final Image MONITOR_POINT_IMAGE = ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.consumptioncurrent",  // $NON-NLS-1$
            "icons/" + "MonitorPoint" + ".png").createImage();  // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$



    /**
     * Start Measurement
     */
    public static final ImageDescriptor START_MEASUREMENT_ICON = Activator.getImageDescriptor("icons/start_measurement.png");

    /**
     * Start Measurement without rebuild
     */
    public static final ImageDescriptor START_MEAUREMENT_WITHOUT_REBUILD_ICON = Activator.getImageDescriptor("icons/start_measurement_without_rebuild.png");

    /**
     * Suspend Image
     */
    public static final ImageDescriptor SUSPEND_ICON = Activator.getImageDescriptor("icons/suspend.png");


}
