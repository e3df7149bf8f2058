/*
 * Reports Eclipse progress to a CLI console: each non-empty task name passed to beginTask is
 * printed, and subtask names are printed only when enabled at construction, while everything else
 * keeps the silent NullProgressMonitor behaviour.
 */
package com.velrator.cdt.core.internal.cli.project;

import com.velrator.platform.cli.ISystemConsoleWrapper;

import java.util.Objects;

import org.eclipse.core.runtime.NullProgressMonitor;

public class PrintingProgressMonitor extends NullProgressMonitor {
	private boolean printSubtasks;
	private ISystemConsoleWrapper console;
	/**
	 * Most recent task or subtask name, stored even when it was not printed, so a subtask that
	 * repeats it stays silent.
	 */
	private String last;
	
	public PrintingProgressMonitor(boolean printSubtasks, ISystemConsoleWrapper console) {
		this.printSubtasks = printSubtasks;
		this.console = console;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.NullProgressMonitor#beginTask(java.lang.String, int)
	 */
	@Override
	public void beginTask(String name, int totalWork) {
		if (name != null && !name.isEmpty()) {
			console.println(name);
		}
		last = name;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.NullProgressMonitor#subTask(java.lang.String)
	 */
	@Override
	public void subTask(String name) {
		if (printSubtasks && name != null && !name.isEmpty() && !Objects.equals(last, name)) {
			console.println(name);
		}
		last = name;
	}

	
}
