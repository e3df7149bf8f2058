/*
 * Records changes to the set of enabled workbench activities as Java Flight Recorder events. On
 * activation, if the UI bundle is active and the workbench is running, it takes a snapshot of the
 * enabled ids and registers itself as a listener. Each change notification then compares the new
 * set with the snapshot, commits an event describing the added and removed ids, and replaces the
 * snapshot. The snapshot field is the only state kept between calls.
 */
package com.velrator.cdt.core.ui.internal;

import java.util.HashSet;
import java.util.Set;

import jdk.jfr.Category;
import jdk.jfr.Description;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;
import jdk.jfr.StackTrace;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.ActivityManagerEvent;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IActivityManagerListener;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.osgi.framework.Bundle;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;

@Component(service=ActivityEventListener.class, immediate = true )
public class ActivityEventListener implements IActivityManagerListener
{

	@Reference
    private IWorkbench workbench;

	@Name("com.velrator.cdt.core.ActivityChange")
	@Label("Activity Change")
	@Description("JFR event for tracing activity changes")
	@Category({ "Velrator", "Core" })
	@StackTrace(false)
	@Enabled(false)
	private static class ActivityChangeEvent extends Event
	{
		@Label("ActivityChangeText")
		protected String changeText;
	}

	/**
	 * Holds the ids that were enabled at setup or at the last recorded change; each new set is
	 * compared against it to find additions and removals.
	 */
	private Set<String> prevEnabledIds = new HashSet<>();
	
	@Activate
    private void setup() {
		if(isWorkbenchRunning())
		{
			IWorkbenchActivitySupport workbenchActivitySupport = workbench.getActivitySupport();
			IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
			prevEnabledIds = new HashSet<>(activityManager.getEnabledActivityIds());
			activityManager.addActivityManagerListener(this);
     }
    }
	
	@Deactivate
    private void deactivate() {
		IWorkbenchActivitySupport workbenchActivitySupport = workbench.getActivitySupport();
    	IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
    	activityManager.removeActivityManagerListener(this);
    }
	

	private static boolean isWorkbenchRunning() {
        Bundle uiBundle = Platform.getBundle("org.eclipse.ui"); //$NON-NLS-1$
        if (uiBundle != null && Bundle.ACTIVE == uiBundle.getState() && PlatformUI.isWorkbenchRunning()) {
            return true;
        }
        return false;
    }

     

	public void activityManagerChanged(ActivityManagerEvent activityManagerEvent) {

		ActivityChangeEvent activityChangeEvent = new ActivityChangeEvent();
		
		// isEnabled reports whether a running recording has enabled this event type, so without
		// one no ids are read or compared.
		if(activityChangeEvent.isEnabled()) {
			
			Set<String> currentEnabledIds = activityManagerEvent.getActivityManager().getEnabledActivityIds();
			
			if (!currentEnabledIds.equals(prevEnabledIds)) 
			{
				// Returning here leaves prevEnabledIds untouched, so differences that arise before
				// the workbench is up are reported together with the first later recorded change.
				if (!PlatformUI.isWorkbenchRunning()) {
					/* dont record changes until the workbench is up. */ 
					return;
				}
				
				activityChangeEvent.changeText = getChangeText(currentEnabledIds, prevEnabledIds);
				activityChangeEvent.commit();
				// A new HashSet is stored, so later changes to the manager's set cannot alter the
				// snapshot.
				prevEnabledIds = new HashSet<>(currentEnabledIds);
				
			}
		}
	}


	/**
	 * Lists ids found only in the current set after "+:" and ids found only in the previous set
	 * after "-:". Each group is comma-separated, with no separator between the two groups: with
	 * previous {a,b} and current {b,c} it returns "+:c-:a". An empty group adds nothing, and the
	 * order within a group follows set iteration order.
	 */
	private String getChangeText(Set<String> currentEnabledIds, Set<String> prevEnabledIds) {		
		StringBuilder changeText = new StringBuilder("");
		boolean first = true;
		
		for(String id: currentEnabledIds) {
			if(!prevEnabledIds.contains(id))
			{
				if(first) {
					changeText.append("+:").append(id);
					first = false;
				}
				else {
					changeText.append(",").append(id);
				}
			}			
		}
				
		first = true;
		for(String id: prevEnabledIds) {
			if(!currentEnabledIds.contains(id))
			{
				if(first) {
					changeText.append("-:").append(id);
					first = false;
				}
				else {
					changeText.append(",").append(id);
				}
			}			
		}
		return changeText.toString();
	}
	
}
