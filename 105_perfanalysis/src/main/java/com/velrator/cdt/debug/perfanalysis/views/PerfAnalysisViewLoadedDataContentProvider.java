/*
 * Tree content provider for loaded timer data: the input list of TimerDetailsNode forms the top
 * level, and each node's timer results are its children. getElements returns the list stored by
 * inputChanged, or the list that replaced it when getChildren was last given a list.
 */
package com.velrator.cdt.debug.perfanalysis.views;

import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PerfAnalysisViewLoadedDataContentProvider implements ITreeContentProvider {
	List<TimerDetailsNode> timers;

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		timers = (List<TimerDetailsNode>) newInput;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof List<?>) {
			timers = (List<TimerDetailsNode>) parentElement;
			return timers.toArray();
		} else if (parentElement instanceof TimerDetailsNode) {
			TimerDetailsNode timerDetails = (TimerDetailsNode) parentElement;
			if (timerDetails.getTimerResults() != null)
				return timerDetails.getTimerResults().toArray();
		}
		// Any element other than a list, or a node whose results are null, gets null here rather
		// than an empty array.
		return null;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof TimerDetailsNode) {
			return true;
		}
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return timers.toArray();
	}
}
