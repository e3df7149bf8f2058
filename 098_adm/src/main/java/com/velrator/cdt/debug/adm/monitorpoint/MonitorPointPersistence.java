package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.commons.eclipse.ResourceUtils;
import com.velrator.commons.source.SourceLineLocation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Keeps Monitor Points as markers on the source files: the marker's line number is the point's
 * line, its {@link #ATTR_ENABLED} attribute whether the point is enabled.
 */
public class MonitorPointPersistence
{
	/** The marker type, declared in this plug-in's plugin.xml. */
	public static final String MARKER_TYPE = AdmPlugin.PLUGIN_ID + ".monitorPointMarker"; //$NON-NLS-1$
	public static final String ATTR_ENABLED = "enabled"; //$NON-NLS-1$

	/**
	 * The Monitor Point marker at the location.
	 *
	 * @return The marker or {@code null} if there is none or the file does not exist.
	 */
	public IMarker findMarkerAt(SourceLineLocation lineLocation) throws CoreException
	{
		final IResource resource = ResourceUtils.getWorkspaceRoot().findMember(lineLocation.getFileLocation());
		if (resource == null || !resource.exists())
			return null;
		for (final IMarker marker : resource.findMarkers(MARKER_TYPE, false, IResource.DEPTH_ZERO))
		{
			if (marker.getAttribute(IMarker.LINE_NUMBER, -1) == lineLocation.getLineNumber())
				return marker;
		}
		return null;
	}

	public MonitorPoint readFromMarker(IMarker marker) throws CoreException
	{
		final int lineNo = marker.getAttribute(IMarker.LINE_NUMBER, -1);
		return new MonitorPoint(marker, lineNo, marker.getAttribute(ATTR_ENABLED, true));
	}

	public void saveToMarker(MonitorPoint mp) throws CoreException
	{
		mp.getMarker().setAttributes(new String[] { IMarker.LINE_NUMBER, ATTR_ENABLED },
				new Object[] { Integer.valueOf(mp.getLineNumber()), Boolean.valueOf(mp.isEnabled()) });
	}

	public MonitorPoint createNewMonitorPoint(IFile file, int lineNumber) throws CoreException
	{
		return createNewMonitorPoint(file, lineNumber, true);
	}

	public MonitorPoint createNewMonitorPoint(IFile file, int lineNumber, boolean enabled) throws CoreException
	{
		final IMarker marker = file.createMarker(MARKER_TYPE);
		final MonitorPoint mp = new MonitorPoint(marker, lineNumber, enabled);
		saveToMarker(mp);
		return mp;
	}

	/**
	 * The Monitor Points of the project, ordered by file and line.
	 *
	 * @param project  The project; {@code null} for those of the whole workspace.
	 */
	public List<MonitorPoint> getProjectMonitorPoints(IProject project) throws CoreException
	{
		final IResource scope = (project == null) ? ResourceUtils.getWorkspaceRoot() : project;
		final List<MonitorPoint> monitorPoints = new ArrayList<MonitorPoint>();
		if (!scope.isAccessible())
			return monitorPoints;
		for (final IMarker marker : findMarkers(scope))
			monitorPoints.add(readFromMarker(marker));
		monitorPoints.sort(Comparator.comparing((MonitorPoint mp) -> mp.getFileLocation().toString())
				.thenComparingInt(MonitorPoint::getLineNumber));
		return monitorPoints;
	}

	/** The number of Monitor Points in the resource. */
	public int getTotalCount(IResource resource) throws CoreException
	{
		return findMarkers(resource).length;
	}

	/** The number of enabled Monitor Points in the resource. */
	public int getEnabledCount(IResource resource) throws CoreException
	{
		int count = 0;
		for (final IMarker marker : findMarkers(resource))
		{
			if (marker.getAttribute(ATTR_ENABLED, true))
				count++;
		}
		return count;
	}

	protected IMarker[] findMarkers(IResource resource) throws CoreException
	{
		return resource.findMarkers(MARKER_TYPE, false, IResource.DEPTH_INFINITE);
	}
}
