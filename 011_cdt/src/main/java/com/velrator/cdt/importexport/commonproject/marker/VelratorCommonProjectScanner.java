/*
 * Background job that drains the shared project queue. For each open project whose managed-build
 * project type is one of three listed ids, it searches the project tree for a file with extension
 * rcpc. If that file carries markers of the common-project warning type, they are deleted; nothing
 * happens when there are none or no such file exists. Errors reading members or markers are logged
 * and the scan goes on.
 */
package com.velrator.cdt.importexport.commonproject.marker;

import com.velrator.cdt.commonprojectconversion.Messages;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class VelratorCommonProjectScanner extends Job {

	private Queue<IProject> projects;

	public VelratorCommonProjectScanner(Queue<IProject> projects) {
		super(Messages.CheckCompatibilityCS);
		this.projects = projects;
		// LONG priority lets shorter jobs run ahead of this scan.
		setPriority(LONG);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Polls until the queue is empty, so projects added before that point are handled in the
		// same run.
		for (IProject project = projects.poll(); project != null; project = projects.poll()) {
			if (isApplicableProject(project)) {
				reportWarning(project);
			}
		}
		return Status.OK_STATUS;
	}

	protected boolean isApplicableProject(IProject project) {
		String projType = getProjectType(project);
		boolean isProjectTypeValid = projType != null && (PROJECT_TYPE_CCRX.equals(projType)
				|| PROJECT_TYPE_CCRL.equals(projType) || PROJECT_TYPE_CCRH.equals(projType));
		if ((project.isOpen() && isProjectTypeValid)) {
			return true;
		}
		return false;
	}

	/**
	 * Each lookup step may yield null, and any null gives a null type, which isApplicableProject
	 * rejects.
	 */
	protected String getProjectType(IProject project) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IManagedProject managedProj = info != null ? info.getManagedProject() : null;
		IProjectType projType = managedProj != null ? managedProj.getProjectType() : null;
		return projType != null ? projType.getId() : null;
	}

	protected void reportWarning(IProject project) {
		IResource resource = getRcpcFile(project);
		if (resource == null) {
			return;
		}
		try {
			IMarker[] rcpcMarkers = resource.findMarkers(VelratorCommonProjectMarker.MARKER_TYPE, false,
					IResource.DEPTH_ZERO);
			// Markers are searched on the file itself only, not its children, and all of those
			// found are deleted.
			if (rcpcMarkers.length > 0) {
				for (IMarker marker : rcpcMarkers) {
					marker.delete();
				}
				return;
			}
		} catch (CoreException e) {
			RCommonImporterPlugin.logException("Error during find or delete marker for .rcpc file.", e);
		}

	}

	/**
	 * Depth-first search with an explicit stack: top-level members are pushed, folders are
	 * expanded in place, and the first non-folder with extension rcpc is returned. With several
	 * rcpc files, which one wins depends on stack order, not depth. If listing the project fails,
	 * the stack stays empty and null is returned.
	 */
	private IResource getRcpcFile(IProject project) {
		Deque<IResource> stack = new ArrayDeque<>();
		try {
			for (IResource resource : project.members(IResource.NONE)) {
				stack.push(resource);
			}
		} catch (CoreException e1) {
			RCommonImporterPlugin.logException("", e1);
		}
		while (!stack.isEmpty()) {
			IResource resource = stack.pop();
			if (resource.getType() == IResource.FOLDER) {
				addResourceMembers(stack, resource);
				continue;
			}
			if ("rcpc".equals(resource.getFileExtension())) {
				return resource;
			}
		}
		return null;
	}

	private void addResourceMembers(Deque<IResource> stack, IResource resource) {
		try {
			for (IResource member : ((IContainer) resource).members(IResource.NONE)) {
				stack.push(member);
			}
		} catch (CoreException e) {
			RCommonImporterPlugin.logException("", e);
		}
	}

	protected static final String PROJECT_TYPE_CCRX = "com.velrator.cdt.managedbuild.velrator.ccrx.projectType"; //$NON-NLS-1$
	protected static final String PROJECT_TYPE_CCRL = "com.velrator.cdt.managedbuild.velrator.ccrl.projectType"; //$NON-NLS-1$
	protected static final String PROJECT_TYPE_CCRH = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType"; //$NON-NLS-1$
}
