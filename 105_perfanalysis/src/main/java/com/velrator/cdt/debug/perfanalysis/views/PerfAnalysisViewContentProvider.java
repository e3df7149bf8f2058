package com.velrator.cdt.debug.perfanalysis.views;

import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree of timer nodes whose children are per-core results, for the live session view.
 */
public class PerfAnalysisViewContentProvider implements ITreeContentProvider {
	/**
	 * List of timer details.
	 */
	List<TimerDetailsNode> timers;
	private PerfAnalysisViewModel viewModel;

	public PerfAnalysisViewContentProvider(PerfAnalysisViewModel viewModel) {
		this.viewModel = viewModel;
	}

	/**
	 * This function will take input and will store it in List timers
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The unchecked cast assumes the viewer input is always a List of TimerDetailsNode.
		timers = (List<TimerDetailsNode>) newInput;
	}

	@Override
	public void dispose() {
	}

	/**
	 * This function will return the children of the parent element
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof List<?>) {
			// Replaces the cached list as a side effect, so later getElements calls use this list.
			timers = (List<TimerDetailsNode>) parentElement;
			return timers.toArray();
		} else if (parentElement instanceof TimerDetailsNode) {
			TimerDetailsNode timerDetails = (TimerDetailsNode) parentElement;
			if (timerDetails.getTimerResults() != null)
				return timerDetails.getTimerResults().toArray();
		}
		return new Object[0];
	}

	/**
	 * Parents are not tracked; always returns null.
	 */
	@Override
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * This function will return true if it has children
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof TimerDetailsNode) {
			return true;
		}
		return false;
	}

	/**
	 *  This function will return the all the elements
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		// When timers are linked, only the first two timers are shown as roots, which requires at
		// least two entries; timers must be set by inputChanged beforehand or this throws.
		if (!timers.isEmpty()) {
			if (PerfAnalysisController.getInstance().isLinkTimers(viewModel)) {
				return new Object[] { timers.get(0), timers.get(1) };
			}
		}
		return timers.toArray();
	}
}
