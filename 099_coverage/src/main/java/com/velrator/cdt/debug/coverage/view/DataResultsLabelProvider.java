package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Event;

/**
 * Draws the results column of the data coverage table: the share of a variable's bytes that were
 * accessed, kept on the variable as its results value for the sorter.
 */
public class DataResultsLabelProvider extends OwnerDrawLabelProvider {
	private final TableViewerColumn column;

	public DataResultsLabelProvider(TableViewerColumn column, TableViewer viewer) {
		this.column = column;
	}

	@Override
	protected void measure(Event event, Object element) {
	}

	@Override
	protected void paint(Event event, Object element) {
		if (!(element instanceof CoverageDataVariable)) {
			return;
		}
		CoverageDataVariable variable = (CoverageDataVariable) element;
		double results = CoverageLabelProvider.percentage(variable.getCount(), variable.getNumBytes());
		variable.setColumnHeaderResults(results);
		CoverageLabelProvider.drawResults(event, column.getColumn().getWidth(), results,
				String.format(Messages.CoverageLabelProvider_1, results));
	}
}
