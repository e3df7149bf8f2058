/*
 * Asks the user for a save path, builds CSV text from every series of the real-time chart and
 * writes it as UTF-8. open returns the chosen path, or null if the dialog was cancelled or the
 * write failed. In the failure case the exception is logged and an error box is shown. toCsv does
 * the formatting and takes no UI state, so it can be called on its own.
 */
package com.velrator.cdt.debug.realtimemanager.dialogs;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.swtchart.Chart;
import org.swtchart.ISeries;

/**
 * Asks for a file and writes the values of every series of the real-time chart into it as CSV:
 * one column per series (headed by its id), one row per sample.
 */
public class ExportToCSVDialog {
	private final Shell shell;
	private final RealtimeChartView view;
	/**
	 * Stays null until set; the dialog then keeps its default filters.
	 */
	private String[] filterExtensions;

	public ExportToCSVDialog(Shell shell, RealtimeChartView view) {
		this.shell = shell;
		this.view = view;
	}

	public void setFilterExtensions(String[] extensions) {
		filterExtensions = extensions;
	}

	/**
	 * @return the file written, or null when the user cancelled or writing failed
	 */
	public String open() {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(Messages.ExportToCSVDialog_0);
		if (filterExtensions != null) {
			dialog.setFilterExtensions(filterExtensions);
		}
		// With overwrite on, the SWT dialog asks for confirmation before returning the name of a
		// file that already exists.
		dialog.setOverwrite(true);
		String fileName = dialog.open();
		if (fileName == null) {
			return null;
		}
		// The chart comes from a static getter; the view is only checked for null. With no chart
		// the series array is empty, and the file holds the header line alone.
		Chart chart = view != null ? RealtimeChartView.getChart() : null;
		ISeries[] series = chart != null ? chart.getSeriesSet().getSeries() : new ISeries[0];
		// The whole CSV is built in memory first; try-with-resources closes the writer on both
		// paths.
		try (Writer out = Files.newBufferedWriter(Paths.get(fileName), StandardCharsets.UTF_8)) {
			out.write(toCsv(series));
		} catch (IOException e) {
			RealtimeManagerPlugin.logException(e);
			MessageDialog.openError(shell, Messages.ExportToCSVDialog_1, Messages.ExportToCSVDialog_2 + ' ' + fileName);
			return null;
		}
		return fileName;
	}

	static String toCsv(ISeries[] series) {
		// The header starts with a message text, or an empty string if that text is null, followed
		// by one column per series id.
		StringBuilder sb = new StringBuilder(Messages.ExportToCSVDialog_3 == null ? "" : Messages.ExportToCSVDialog_3); //$NON-NLS-1$
		int rows = 0;
		for (ISeries s : series) {
			sb.append(',').append(s.getId());
			// The row count is the longest Y series. For series of 3 and 2 values, row 2 ends with
			// an empty cell for the shorter one.
			rows = Math.max(rows, s.getYSeries().length);
		}
		sb.append('\n');
		for (int row = 0; row < rows; row++) {
			// Each row opens with its zero-based index.
			sb.append(row);
			for (ISeries s : series) {
				double[] y = s.getYSeries();
				sb.append(',');
				if (row < y.length) {
					sb.append(y[row]);
				}
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
