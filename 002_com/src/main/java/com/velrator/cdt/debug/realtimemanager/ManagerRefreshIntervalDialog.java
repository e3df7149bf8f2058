/*
 * Lets the user pick a refresh interval in milliseconds with a spinner limited to the range of a
 * task type. Text that is not a number, or that lies out of range, is flagged in a balloon tooltip
 * as the user types. Callers set the start value with setInterval before opening the dialog and
 * read the chosen value with getInterval after OK. The min, max and default getters expose the
 * limits taken from the task specification, or fixed fallbacks.
 */
package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.debug.realtimemanager.internal.ExpressionUpdateTask;
import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecification;
import com.velrator.cdt.debug.realtimemanager.internal.TaskStateManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Dialog box providing for adjustment of the refresh interval Delay
 *
 */
public class ManagerRefreshIntervalDialog extends Dialog
{
	/**
	 * Current value; it stays 0 until setInterval or OK sets it, so a dialog opened without
	 * setInterval starts at minInterval.
	 */
	private int myInterval;
	private int minInterval;
	private int maxInterval;
	private int incInterval = 10;
	private int pageInterval = 200;
	private int defaultInterval;
	private Spinner spinner;

	/**
	 * Constructor for the Refresh Interval Dialog
	 *
	 * @param parent shell where this dialog will be attached
	 */
	public ManagerRefreshIntervalDialog(final Shell parent)
	{
		// With no explicit task type, the limits of the expression update task apply.
		this(parent, ExpressionUpdateTask.class);
	}

	/**
	 * Constructor for the Refresh Interval Dialog
	 *
	 * @param parent shell where this dialog will be attached
	 */
	public ManagerRefreshIntervalDialog(final Shell parent, final Class<? extends RealtimeTask> taskClass)
	{
		super(parent);
		// The specification is looked up by the fully qualified class name; null means no limits
		// are registered for that task type.
		TaskSpecification taskSpecification = TaskStateManager.getTaskSpecification(taskClass.getName());
		if (taskSpecification != null)
		{
			minInterval = taskSpecification.getMinValue();
			maxInterval = taskSpecification.getMaxValue();
			defaultInterval = taskSpecification.getDefaultValue();
		}
		else
		{
			// Fallback range is 1 to 1000, and the default reuses the page step, 200.
			minInterval = 1;
			maxInterval = 1000;
			defaultInterval = pageInterval;
		}
		setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
	}

	@Override
	protected void configureShell(final Shell newShell)
	{
		newShell.setText(Messages.ManagerRefreshIntervalDialog_REFRESH_INTERVAL);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		control.setLayout(new GridLayout(2, false));

		Label lblMilliseconds = new Label(control, SWT.NONE);
		lblMilliseconds.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		lblMilliseconds.setText(Messages.ManagerRefreshIntervalDialog_MILLISECONDS);

		spinner = new Spinner(control, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		spinner.setMinimum(minInterval);
		spinner.setMaximum(maxInterval);
		spinner.setIncrement(incInterval);
		spinner.setTextLimit(maxInterval);
		spinner.setPageIncrement(pageInterval);
		// Clamps the start value into the range; e.g. with the fallback range an interval of 5000
		// shows as 1000, and an unset 0 shows as 1.
		if (myInterval < minInterval)
		{
			spinner.setSelection(minInterval);
		}
		else if (myInterval > maxInterval)
		{
			spinner.setSelection(maxInterval);
		}
		else
		{
			spinner.setSelection(myInterval);
		}

		ToolTip toolTip = new ToolTip(getShell(), SWT.BALLOON | SWT.ICON_ERROR);

		// Runs on every edit, so partial input is checked as it is typed; the tooltip is only a
		// hint and does not disable the OK button.
		spinner.addModifyListener(e ->
		{
			String text = spinner.getText();

			String errorMessage = null;
			try
			{
				int value = Integer.parseInt(text);
				if ((value < minInterval) || (value > maxInterval))
				{
					errorMessage = String.format(Messages.ManagerRefreshIntervalDialog_OutOfRange, minInterval, maxInterval);
				}
			}
			catch (Exception ex)
			{
				errorMessage = Messages.ManagerRefreshIntervalDialog_InvalidValue;
			}

			if (errorMessage != null)
			{
				// get the bounds of the widget
				Rectangle rect = spinner.getBounds();
				/* Use GC to compute the width of the text. */
				GC gc = new GC(spinner);
				// The text width places the tooltip just after the typed digits, under the
				// spinner; the point is in shell coordinates, so it is mapped to display
				// coordinates, and the GC is disposed to release its native resource.
				Point pt = gc.textExtent(text);
				gc.dispose();
				toolTip.setLocation(getShell().getDisplay().map(getShell(), null, rect.x + pt.x, rect.y + rect.height));
				toolTip.setMessage(errorMessage);
				toolTip.setVisible(true);
			}
			else
			{
				toolTip.setVisible(false);
			}
		});

		return control;
	}

	@Override
	protected void okPressed()
	{
		// Read before super.okPressed closes the dialog and disposes the spinner; the spinner
		// keeps its selection within its minimum and maximum.
		myInterval = spinner.getSelection();
		super.okPressed();
	}

	/**
	 * Comes from the task specification or is 200; the dialog itself never applies it to the
	 * spinner.
	 */
	public int getDefaultInterval()
	{
		return defaultInterval;
	}

	public int getMinInterval()
	{
		return minInterval;
	}

	public int getMaxInterval()
	{
		return maxInterval;
	}

	public void setInterval(int interval)
	{
		// Only the lower bound is enforced here; a value above maxInterval is stored as given and
		// clamped only when the spinner is built.
		if (interval < minInterval)
		{
			interval = minInterval;
		}
		myInterval = interval;
	}

	public int getInterval()
	{
		return myInterval;
	}
}
