/*
 * Provides a text field for a build option, with a "..." push button beside it that calls the
 * subclass's performOpenSectionDialog hook. init labels the field with the option's name and
 * builds the controls, and doFillIntoGrid lays them out in one row as label, stretching text
 * field, then button. The button is created once and reused, so every method that reaches it goes
 * through getButtonControl. Subclasses supply only the dialog behaviour.
 */
package com.velrator.cdt.managedbuild.velrator.ui.section;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractVelratorLinkerSectionEditor extends
		StringFieldEditor implements ICustomBuildOptionEditor
{
	// Controls on editor
	private Button browse;

	/**
	 * Preferred width of the text field in pixels; the field can still grow because it grabs extra
	 * horizontal space.
	 */
	public static final int WIDTH_HINT_STRING_EDITOR = 150;

	protected abstract void performOpenSectionDialog();

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns)
	{
		GridData gd;
		getLabelControl(parent);

		Text field = getTextControl(parent);
		gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.widthHint = WIDTH_HINT_STRING_EDITOR;
		gd.grabExcessHorizontalSpace = true;
		field.setLayoutData(gd);

		Button button = getButtonControl(parent);
		gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		button.setLayoutData(gd);
	}

	/**
	 * Creates the button on first call and caches it; later calls only assert the same parent is
	 * passed.
	 */
	public Button getButtonControl(Composite parent)
	{
		if (browse == null) {
			browse = new Button(parent, SWT.PUSH);
			browse.setText("...");

			// The dialog opens once each time the button is selected, by mouse or keyboard.
			browse.addSelectionListener(new OpenSectionDialogListener());
		} else {
			checkParent(browse, parent);
		}

		return browse;
	}

	@Override
	protected void doLoadDefault()
	{
	}

	@Override
	protected void doStore()
	{
	}

	@Override
	public int getNumberOfControls()
	{
		// Label, text field and button, matching the three controls placed by doFillIntoGrid.
		return 3;
	}

	// Get data from optionPage
	@Override
	public boolean init(IOption option, String extraArgument, String preferenceName,
			Composite parent)
	{
		String value = option.getName();
		// The option's name becomes the label text and preferenceName the preference key, so both
		// must be set before createControl builds the label.
		super.init(preferenceName, value);
		createControl(parent);
		return true;
	}

	@Override
	public Control[] getToolTipSources()
	{
		// Tooltips go to the text field and label only, not to the button.
		Control[] control = new Control[2];
		control[0] = getTextControl();
		control[1] = getLabelControl();
		return control;
	}

	class OpenSectionDialogListener implements SelectionListener
	{
		@Override
		public void widgetDefaultSelected(SelectionEvent e)
		{
		}

		@Override
		public void widgetSelected(SelectionEvent e)
		{
			performOpenSectionDialog();
		}
	}

	@Override
	protected void adjustForNumColumns(int numColumns)
	{
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent)
	{
		super.setEnabled(enabled, parent);
		// Going through getButtonControl creates the button if the grid has not been filled yet,
		// so enabling never meets a null button.
		getButtonControl(parent).setEnabled(enabled);
	}
}
