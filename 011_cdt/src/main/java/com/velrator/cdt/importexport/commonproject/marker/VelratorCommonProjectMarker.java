/*
 * Keeps one listener that queues workspace projects for the scanner job. startup queues every
 * accessible project, schedules a scan and then registers for post-build events. After that, each
 * accessible project reported by such an event is queued and the scan is scheduled again. The
 * queue is concurrent because events add to it while the job polls it on its own thread.
 */
package com.velrator.cdt.importexport.commonproject.marker;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;

public class VelratorCommonProjectMarker implements IResourceChangeListener {

	private static VelratorCommonProjectMarker instance;
	private VelratorCommonProjectScanner scanningJob;
	private Queue<IProject> projects;
	
	public static final String MARKER_TYPE = "com.velrator.cdt.importexport.commonproject.warningmarker";

	/**
	 * The queue is shared with the scanner, which drains it.
	 */
	private VelratorCommonProjectMarker() {
		projects = new ConcurrentLinkedQueue<>();
		scanningJob = new VelratorCommonProjectScanner(projects);
	}

	
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		switch (event.getType()) {
			case IResourceChangeEvent.POST_BUILD:
				if (event.getResource() instanceof IProject && event.getResource().isAccessible()) {
					projects.add((IProject) event.getResource());
					runScanJob();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static VelratorCommonProjectMarker getInstance() {
		if (instance == null) {
			instance = new VelratorCommonProjectMarker();
		}
		return instance;
	}
	public void startup() { //starts listening to workspace
		// Clearing first drops projects left over from an earlier startup, so they are not queued
		// twice.
		projects.clear();
		loadProjects();		
		runScanJob();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_BUILD);
	}


	private void loadProjects() {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) { // load all projects
			if(project.isAccessible()) {
				projects.add(project);
			}
			
		}
	}


	private void runScanJob() {
		// Each request waits 200 ms before the job runs.
		scanningJob.schedule(200);
	}

}
