/*
 * Turns IO register nodes into tab-separated text and prints it. readTXT writes a header row and
 * then walks each node depth-first through appendNode, adding four spaces of indent per level.
 * menuPrint first asks for a printer. It then refreshes the groups from the target in a background
 * job and, once every group's read has finished, prints readTXT's text on the UI thread through
 * print, which renders it with a hidden StyledText.
 */
package com.velrator.cdt.debug.ioview.dsf.utils;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints IO registers, or gives them as text: one line per module, register and bit field, with its
 * address, value and access, indented by level.
 */
public class PrintIoRegisters {

	private static final String INDENT = "    "; //$NON-NLS-1$
	private static final String SEPARATOR = "\t"; //$NON-NLS-1$
	private static final String NEW_LINE = System.lineSeparator();

	/**
	 * @return the nodes and all their child nodes as text
	 */
	public String readTXT(List<IORegisterModelNode> nodes) {
		StringBuilder text = new StringBuilder();
		text.append("Name").append(SEPARATOR).append("Address").append(SEPARATOR) //$NON-NLS-1$ //$NON-NLS-2$
				.append("Value").append(SEPARATOR).append("Access").append(NEW_LINE); //$NON-NLS-1$ //$NON-NLS-2$
		for (IORegisterModelNode node : nodes) {
			appendNode(text, node, 0);
		}
		return text.toString();
	}

	private void appendNode(StringBuilder text, IORegisterModelNode node, int level) {
		text.append(INDENT.repeat(level)).append(node.getName()).append(SEPARATOR);
		// A node without an address still gets an empty column, so the later columns stay aligned
		// with the header.
		text.append(node.getDisplayAddress() != null ? node.getDisplayAddress().toHexAddressString() : "") //$NON-NLS-1$
				.append(SEPARATOR);
		text.append(node.getHexValueString()).append(SEPARATOR).append(node.getAccessType()).append(NEW_LINE);
		if (node.hasChildNodes()) {
			for (IORegisterModelNode child : node.getChildList()) {
				// For a module PORT holding register P0 with bit field B0, the lines start with
				// PORT, then four spaces and P0, then eight spaces and B0.
				appendNode(text, child, level + 1);
			}
		}
	}

	/**
	 * Reads the registers of the groups from the target, then lets the user choose a printer and
	 * prints them.
	 */
	public void menuPrint(Shell shell, ArrayList<IORegisterModelNode> groups, IoRegisterModel model) {
		PrintDialog dialog = new PrintDialog(shell, SWT.NONE);
		PrinterData printerData = dialog.open();
		if (printerData == null) {
			return;
		}
		Job job = new Job("Printing IO Registers") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				CountingRequestMonitor readAll = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleCompleted() {
						// handleCompleted also runs when reads failed, so the text shows whatever
						// values the nodes hold; only cancellation or a closed shell stops the
						// printing.
						if (!monitor.isCanceled() && !shell.isDisposed()) {
							// Printing creates a widget on the shell, so it is posted to the UI
							// thread.
							shell.getDisplay().asyncExec(() -> print(shell, printerData, readTXT(groups)));
						}
					}
				};
				for (IORegisterModelNode group : groups) {
					group.updateStaleData(model.getCommandCache(), model.getDmContext(), readAll);
				}
				// The done count is set only after all reads are started, so the monitor completes
				// once every group has reported done; with no groups it completes at once.
				readAll.setDoneCount(groups.size());
				return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	private void print(Shell shell, PrinterData printerData, String text) {
		if (shell.isDisposed()) {
			return;
		}
		Printer printer = new Printer(printerData);
		StyledText styledText = new StyledText(shell, SWT.NONE);
		try {
			styledText.setVisible(false);
			styledText.setFont(new Font(shell.getDisplay(), "Courier", 10, SWT.NORMAL)); //$NON-NLS-1$
			styledText.setText(text);
			styledText.print(printer).run();
		} catch (RuntimeException e) {
			Activator.logError("Unable to print IO Registers: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			// The Font created above is disposed here by hand, before the widget it was set on is
			// disposed.
			styledText.getFont().dispose();
			styledText.dispose();
			printer.dispose();
		}
	}
}
