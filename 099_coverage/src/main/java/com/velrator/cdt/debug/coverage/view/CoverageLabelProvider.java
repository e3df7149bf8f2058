package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageFunction;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * Draws the results column of the coverage tree: the share of hit lines (bytes) of a binary,
 * address range or function as a bar with its percentage. The share is kept on the element as its
 * results value, which the sorters and the saved coverage file read.
 */
public class CoverageLabelProvider extends OwnerDrawLabelProvider {
	private final TreeViewerColumn column;
	private final Coverageview view;

	public CoverageLabelProvider(TreeViewerColumn column, TreeViewer viewer, Coverageview view) {
		this.column = column;
		this.view = view;
	}

	/** Percentage of hit over total, 0 when there is nothing to hit; never above 100. */
	static double percentage(long hit, long total) {
		if (total <= 0 || hit <= 0) {
			return 0.0;
		}
		return Math.min(100.0, hit * 100.0 / total);
	}

	@Override
	protected void measure(Event event, Object element) {
	}

	@Override
	protected void paint(Event event, Object element) {
		if (view != null && view.isDisposed()) {
			return;
		}
		double results;
		long hit;
		long total;
		if (element instanceof CoverageBinary) {
			CoverageBinary binary = (CoverageBinary) element;
			hit = binary.getHitLines();
			total = binary.getTotalLines();
			results = percentage(hit, total);
			binary.setColumnHeaderResults(results);
		} else if (element instanceof CoverageAddressRange) {
			CoverageAddressRange range = (CoverageAddressRange) element;
			hit = range.getHitLines();
			total = range.getTotalLines();
			results = percentage(hit, total);
			range.setColumnHeaderResults(results);
		} else if (element instanceof CoverageFunction) {
			CoverageFunction function = (CoverageFunction) element;
			hit = function.getHitCount();
			total = function.getTotalLine();
			results = percentage(hit, total);
			function.setColumnHeaderResults(results);
		} else {
			return;
		}
		drawResults(event, column.getColumn().getWidth(), results,
				String.format(Messages.CoverageLabelProvider_0, results, hit, total));
	}

	/** A bar as wide as the share of the cell, then the text over it. */
	static void drawResults(Event event, int width, double results, String text) {
		GC gc = event.gc;
		Color background = gc.getBackground();
		int barWidth = (int) ((width - 2) * results / 100.0);
		if (barWidth > 0) {
			gc.setBackground(event.display.getSystemColor(SWT.COLOR_GREEN));
			gc.fillRectangle(event.x + 1, event.y + 1, barWidth, event.height - 2);
			gc.setBackground(background);
		}
		gc.drawText(text, event.x + 2, event.y + 2, true);
	}
}
