/*
 * Lists the names of the chart view's series and deletes the one the user selects. A deletion
 * drops the series' expression from the real-time data and disposes its two menu items. It also
 * removes the series from the chart and from the shared series list, then resizes the view. open
 * builds the shell at the position given to setLocation, fills the list and runs its own event
 * loop. That loop holds the caller until the shell is closed.
 */
package com.velrator.cdt.debug.realtimemanager.chart;

import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView.ChartSeries;
import com.velrator.cdt.debug.realtimemanager.models.RealTimeData;

import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ChartSeriesDeleteDialog extends Dialog {

	/**
	 * Only the Cancel handler writes this, setting it to 0.
	 */
	protected int result;
	protected Shell dialogShell;
	/**
	 * Stays at 0 unless setLocation is called before open, since createContents reads it only
	 * once.
	 */
	private int myX;
	private int myY;
	private RealtimeChartView fChartView = null;
	private org.eclipse.swt.widgets.List lstSeries;

	public ChartSeriesDeleteDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Open the dialog.
	 */
	public void open(RealtimeChartView chartView) {
		// Kept so the delete handler can resize the view after a series is removed.
		fChartView = chartView;
		createContents();
		// Items are added in series-list order, one per series, including any series that share a
		// name.
		ListIterator<ChartSeries> list = RealtimeChartView.seriesList
				.listIterator();
		while (list.hasNext()) {
			ChartSeries currentSeries = list.next();
			lstSeries.add(currentSeries.name);
		}
		dialogShell.open();
		dialogShell.layout();
		Display display = getParent().getDisplay();
		// This nested loop keeps open from returning until a button handler or the window's close
		// disposes the shell.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create the dialog.
	 */
	private void createContents() {
		dialogShell = new Shell(getParent(), getStyle());
		dialogShell.setLocation(myX, myY);
		dialogShell.setSize(295, 245);
		dialogShell.setText(Messages.ChartSeriesDeleteDialog_CHART_EXPR_DELETE);
		dialogShell.setLayout(new FormLayout());

		Button btnDelete = new Button(dialogShell, SWT.NONE);
		FormData fd_btnDelete = new FormData();
		// The button sits 10 px above the bottom edge and starts at 85% of the height. It runs
		// from 29% of the width to 108 px from the right edge, so it ends just before Cancel,
		// which starts at 64%.
		fd_btnDelete.bottom = new FormAttachment(100, -10);
		fd_btnDelete.right = new FormAttachment(100, -108);
		fd_btnDelete.top = new FormAttachment(85);
		fd_btnDelete.left = new FormAttachment(29);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The list has no SWT.MULTI style, so at most one index is selected; with none
				// selected, nothing is deleted and the dialog just closes.
				for (int index : lstSeries.getSelectionIndices()) {
					final String seriesName = lstSeries.getItem(index);
					// Series are matched by name, not by position in the list.
					ListIterator<ChartSeries> list = RealtimeChartView.seriesList
							.listIterator();
					while (list.hasNext()) {
						ChartSeries currentSeries = list.next();
						if (currentSeries.name.equals(seriesName)) {
							RealTimeData.getInstance().removeExpression(
									currentSeries.getExpressionName());
							// remove listener and dispose menu items
							currentSeries.menuItemEdit.removeSelectionListener(currentSeries.menuSelectionListener);
							// The shared selection listener is removed before each menu item is
							// disposed.
							currentSeries.menuItemEdit.dispose();
							currentSeries.menuItemDelete.removeSelectionListener(currentSeries.menuSelectionListener);
							currentSeries.menuItemDelete.dispose();
							RealtimeChartView.chart.getSeriesSet()
									.deleteSeries(
											currentSeries.lineSeries.getId());
							// Removing through the iterator keeps the loop from breaking on a
							// modified list.
							list.remove();
							fChartView.viewResize();
							// The scan stops at the first match, so a second series with the same
							// name stays.
							break;
						}
					}
				}
				dialogShell.close();
			}
		});
		btnDelete.setText(Messages.ChartSeriesDeleteDialog_DELETE);

		Button btnCancel = new Button(dialogShell, SWT.NONE);
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -10);
		fd_btnCancel.right = new FormAttachment(100, -10);
		fd_btnCancel.top = new FormAttachment(85);
		fd_btnCancel.left = new FormAttachment(64);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result = 0;
				dialogShell.close();
			}
		});
		btnCancel.setText(Messages.ChartSeriesDeleteDialog_CANCEL);

		lstSeries = new org.eclipse.swt.widgets.List(dialogShell,
				SWT.BORDER);
		FormData fd_lstSeries = new FormData();
		fd_lstSeries.top = new FormAttachment(0, 31);
		// The list stretches from 31 px below the top to 6 px above Cancel, and its right edge is
		// aligned with Cancel's.
		fd_lstSeries.bottom = new FormAttachment(btnCancel, -6);
		fd_lstSeries.right = new FormAttachment(btnCancel, 0, SWT.RIGHT);
		fd_lstSeries.left = new FormAttachment(0, 10);
		lstSeries.setLayoutData(fd_lstSeries);

		Label lblChartedExpressions = new Label(dialogShell, SWT.NONE);
		FormData fd_lblChartedExpressions = new FormData();
		fd_lblChartedExpressions.right = new FormAttachment(btnCancel, 0,
				SWT.RIGHT);
		// The label has no top attachment; it sits 6 px above the list.
		fd_lblChartedExpressions.bottom = new FormAttachment(lstSeries, -6);
		fd_lblChartedExpressions.left = new FormAttachment(0, 10);
		lblChartedExpressions.setLayoutData(fd_lblChartedExpressions);
		lblChartedExpressions.setText(Messages.ChartSeriesDeleteDialog_CHARTED_EXPR);

	}

	public void setLocation(int x, int y) {
		myX = x;
		myY = y;
	}
}
