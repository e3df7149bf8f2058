/*
 * Dialog that creates a new chart line series or edits an existing one. Call setData for an edit
 * or setNewData for a new series before the dialog opens, because the widgets read those fields
 * while they are built. createContents builds the widgets, hooks validation and copies in the
 * starting values. Save is enabled only while the expression is not blank and the display name is
 * free in a static name set shared by every dialog instance, or matches the edited series' own id.
 * On Save, okPressed records the name in that set, then createChart copies the widget values into
 * the ChartSeries and its line series, which getChartSeries returns.
 */
package com.velrator.cdt.debug.realtimemanager.chart;

import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView.ChartSeries;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.LineStyle;

/**
 * Creates the dialog diplaying preferences to configure the edit supplied data
 * series
 *
 */
public class ChartSeriesPreferencesDialog extends Dialog {

	protected int result;
	protected Shell dialogShell;
	private Text expression;
	private Text name;
	private Combo lineStyle;
	private Button btnArea;
	private Button btnAntialias;
	private Button btnStepped;
	private ColorSelector colorButtonBG;
	private Label lblExistingName;
	private ChartSeries fChartSeries = null;
	private RealtimeChartView fChartView = null;
	private String newExpression;
	/**
	 * Shared by all instances; a name is added when a series is saved and swapped when one is
	 * renamed, and nothing here removes a name when a series is deleted.
	 */
	protected static final Set<String> seriesNameSet = new HashSet<>();

	public ChartSeriesPreferencesDialog(Shell parent) {
		super(parent);
		// The style must be set before the shell is created, which happens when the dialog opens.
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.APPLICATION_MODAL);
	}

	/**
	 * Create dialog contents
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogShell = new Composite(parent, SWT.NONE);
		dialogShell.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two columns: each label sits beside its control, and the check boxes and message label
		// span both.
		dialogShell.setLayout(new GridLayout(2, false));

		Label lblExpression = new Label(dialogShell, SWT.NONE);
		lblExpression.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblExpression.setText(Messages.ChartSeriesPreferencesDialog_EXPRESSION);

		expression = new Text(dialogShell, SWT.BORDER);
		expression.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Text.getText(start, end) includes end, so the name keeps following the expression while
		// it equals the expression without its newest last character; for example, name "ab"
		// follows expression "abc", but once the user edits the name it stops following.
		expression.addModifyListener(e -> {
			if (name.getText().isEmpty() || name.getText().equals(expression.getText(0, expression.getText().length() - 2))) {
				name.setText(expression.getText());
			}
		});

		expression.getText(0, expression.getText().length() - 2);

		Label lblName = new Label(dialogShell, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblName.setText(Messages.ChartSeriesPreferencesDialog_DISPLAY_NAME);

		name = new Text(dialogShell, SWT.BORDER);
		name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label lblLineColor = new Label(dialogShell, SWT.NONE);
		lblLineColor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblLineColor.setText(Messages.ChartSeriesPreferencesDialog_LINE_COLOR);

		colorButtonBG = new ColorSelector(dialogShell);
		colorButtonBG.setColorValue(new RGB(0, 0, 0));
		colorButtonBG.getButton().setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Label lblStyle = new Label(dialogShell, SWT.NONE);
		lblStyle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblStyle.setText(Messages.ChartSeriesPreferencesDialog_STYLE);

		lineStyle = new Combo(dialogShell, SWT.NONE);
		lineStyle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lineStyle.setItems(new String[] { Messages.ChartSeriesPreferencesDialog_NONE, Messages.ChartSeriesPreferencesDialog_SOLID, Messages.ChartSeriesPreferencesDialog_DASH,
				Messages.ChartSeriesPreferencesDialog_DOT, Messages.ChartSeriesPreferencesDialog_DASH_DOT, Messages.ChartSeriesPreferencesDialog_DASH_DOT_DOT });
		// The combo items are listed in the same order as the LineStyle constants, so the ordinal
		// picks the matching item; a new series defaults to index 1, solid.
		if (fChartSeries != null) {
			lineStyle.select(fChartSeries.lineSeries.getLineStyle().ordinal());
		} else
			lineStyle.select(1);

		btnArea = new Button(dialogShell, SWT.CHECK);
		btnArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		btnArea.setText(Messages.ChartSeriesPreferencesDialog_AREA);

		btnAntialias = new Button(dialogShell, SWT.CHECK);
		btnAntialias.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		btnAntialias.setText(Messages.ChartSeriesPreferencesDialog_ANTI_ALIAS);

		btnStepped = new Button(dialogShell, SWT.CHECK);
		btnStepped.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		btnStepped.setText(Messages.ChartSeriesPreferencesDialog_STEPPED);

		lblExistingName = new Label(dialogShell, SWT.NONE);
		lblExistingName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lblExistingName.setText(""); //$NON-NLS-1$
		// Stays empty until validate writes the duplicate-name message in red.
		lblExistingName.setForeground(dialogShell.getDisplay().getSystemColor(SWT.COLOR_RED));
		return dialogShell;
	}

	/**
	 * set the shell title bar text
	 */
	@Override
	protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.ChartSeriesPreferencesDialog_SERIES_PREF); 
	}

	/**
	 * On ok press add new data series, the title is the expression
	 */
	@Override
	protected void okPressed() {
		/* set name as expression value if name is 
		 * left empty before creating the chart series.
		 */
		if (name.getText().trim().isEmpty()) {
			name.setText(expression.getText());
		}
		// The trimmed name is the key kept in the shared name set.
		String seriesExperession = !name.getText().isEmpty() ? name.getText().trim() : "";

		// On a rename to a name that is not yet taken and differs, ignoring case, from the old id,
		// the old id is swapped for the new name. A new series just adds its name. Keeping the old
		// name leaves the set unchanged.
		if (fChartSeries != null && !seriesNameSet.contains(seriesExperession) && !fChartSeries.lineSeries.getId().equalsIgnoreCase(seriesExperession)) {
			seriesNameSet.remove(fChartSeries.lineSeries.getId());
			seriesNameSet.add(seriesExperession);
		} else if (fChartSeries == null) {
			if (!seriesNameSet.contains(seriesExperession))
				seriesNameSet.add(seriesExperession);
		}
		// createChart reads the widgets, so it must run before super.okPressed closes the dialog
		// and disposes them.
		createChart();
		super.okPressed();
	}

	/**
	 * Create the data series
	 */
	private void createChart() {
		String tempString = !name.getText().isEmpty() ? name.getText().replaceAll("\\&", "&").trim() : "";
		if (fChartSeries == null) {
			// A new series is created as an inner object of the view, and its line series is
			// registered on the chart using the name as its id.
			fChartSeries = fChartView.new ChartSeries();
			if (!tempString.isEmpty())
				fChartSeries.seriesID = tempString;
			else
				// Base case: tempString (or name.getText()) shouldn't be empty as it's checked on creation.
				throw new RuntimeException("name should never be empty here.");
			fChartSeries.name = tempString;
			fChartSeries.lineSeries = (ILineSeries) RealtimeChartView.chart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, fChartSeries.seriesID);
		}
		// The stored request is dropped when the expression text has changed.
		if (fChartSeries.expression != null && !fChartSeries.expression.equals(expression.getText())) {
			fChartSeries.request = null;
		}
		// When editing, the id and name fields take the new name.
		if (fChartSeries != null) {
			if(!tempString.isEmpty())
				fChartSeries.seriesID = tempString;
			fChartSeries.name = tempString;
		}
		fChartSeries.expression = expression.getText();
		fChartSeries.lineSeries.setSymbolType(ILineSeries.PlotSymbolType.NONE);
		Color lineColor = new Color(Display.getDefault(), colorButtonBG.getColorValue());
		fChartSeries.lineSeries.setLineColor(lineColor);
		fChartSeries.color = lineColor.toString();

		// The style is chosen by its display text. The combo is editable, so typed text that
		// matches no item leaves the line style as it was, while the text itself is still stored.
		String style = lineStyle.getText();
		if (style.equals(Messages.ChartSeriesPreferencesDialog_NONE))
			fChartSeries.lineSeries.setLineStyle(LineStyle.NONE);
		if (style.equals(Messages.ChartSeriesPreferencesDialog_SOLID))
			fChartSeries.lineSeries.setLineStyle(LineStyle.SOLID);
		if (style.equals(Messages.ChartSeriesPreferencesDialog_DASH))
			fChartSeries.lineSeries.setLineStyle(LineStyle.DASH);
		if (style.equals(Messages.ChartSeriesPreferencesDialog_DOT))
			fChartSeries.lineSeries.setLineStyle(LineStyle.DOT);
		if (style.equals(Messages.ChartSeriesPreferencesDialog_DASH_DOT))
			fChartSeries.lineSeries.setLineStyle(LineStyle.DASHDOT);
		if (style.equals(Messages.ChartSeriesPreferencesDialog_DASH_DOT_DOT))
			fChartSeries.lineSeries.setLineStyle(LineStyle.DASHDOTDOT);
		fChartSeries.lineStyle = style;

		fChartSeries.lineSeries.enableArea(btnArea.getSelection());
		fChartSeries.area = btnArea.getSelection();

		// 1 and 0 are SWT.ON and SWT.OFF.
		if (btnAntialias.getSelection()) {
			fChartSeries.lineSeries.setAntialias(1);

		} else {
			fChartSeries.lineSeries.setAntialias(0);
		}
		fChartSeries.antiAlias = btnAntialias.getSelection();

		fChartSeries.lineSeries.enableStep(btnStepped.getSelection());
		fChartSeries.stepped = btnStepped.getSelection();
		// pre allocate the data arrays
		fChartSeries.initializeArrays();
	}

	/**
	 * Set the dialog data for editing an existing series
	 *
	 * @param chartView the chart view owning the series
	 * @param currentSeries the series to edit
	 */
	public void setData(RealtimeChartView chartView, ChartSeries currentSeries) {
		// Edit mode: the series is loaded into the widgets and changed in place on Save.
		fChartView = chartView;
		fChartSeries = currentSeries;
	}

	/**
	 * Set the dialog data for a new series
	 *
	 * @param chartView the chart view the series will be added to
	 * @param newExpression the expression of the new series, may be null
	 */
	public void setNewData(RealtimeChartView chartView, String newExpression) {
		// New mode: the series stays null until createChart builds one; a null expression leaves
		// both text fields empty.
		fChartView = chartView;
		if (newExpression != null)
			this.newExpression = newExpression;
	}

	/**
	 * Create the contents, hook the validation and fill in the series data
	 */
	@Override
	protected Control createContents(Composite parent) {
		// The buttons exist only after super.createContents, so getButton(0), the OK button, is
		// used only after it.
		Control control =  super.createContents(parent);
		addValidateListener();
		// This runs after the listeners are hooked, so each setText here triggers validation
		// again.
		updateData();
		getButton(0).setText(Messages.ChartSeriesPreferencesDialog_SAVE);
		return control;
	}

	private void updateData() {
		if (fChartSeries != null) {
			// Edit mode copies every stored setting into its widget.
			expression.setText(fChartSeries.expression);
			name.setText(fChartSeries.name);
			colorButtonBG.setColorValue(fChartSeries.lineSeries.getLineColor().getRGB());
			String[] style = lineStyle.getItems();
			for (int i = 0; i < style.length; i++) {
				if (style[i].equals(fChartSeries.lineSeries.getLineStyle()))
					lineStyle.select(i);
			}
			btnArea.setSelection(fChartSeries.area);
			btnAntialias.setSelection(fChartSeries.antiAlias);
			btnStepped.setSelection(fChartSeries.stepped);
		}
		// A supplied expression fills both the expression and the name.
		if (newExpression != null) {
			expression.setText(newExpression);
			name.setText(newExpression);
		}
	}

	private void addValidateListener() {
		expression.addModifyListener(e -> validate());
		name.addModifyListener(e -> validate());
		validate();
	}

	/**
	 * Example: with "x" in the set, a new series named "x" with expression "y" passes none of the
	 * four checks, so Save is disabled and the message is shown. With a blank expression, Save is
	 * disabled but the message is left as it was.
	 */
	private void validate() {
		final String seriesName = name.getText().trim();
		String seriesExpression = expression.getText().trim();
		boolean isValidExpressionName = isValidExpression(seriesName, seriesExpression);	
		getButton(0).setEnabled(isValidExpressionName && !seriesExpression.isEmpty());
		if(isValidExpressionName ) {
			lblExistingName.setText(""); //$NON-NLS-1$
		} else if(!seriesExpression.isEmpty()){
			getButton(0).setEnabled(isValidExpressionName);
			lblExistingName.setText(Messages.RealtimeChartView_DUPPLICATE_SERIES_NAME_MSG);
		}
	}
	
	/**
	 * A name is accepted if any one of the four cases holds.
	 */
	private boolean isValidExpression(final String seriesName, String seriesExpression) {
		if (isSeriesNameDoNotExistsInSeriesNameSet(seriesName, seriesExpression) ||  isChartEditWithoutChangeDisplayName(seriesName) || isUseTheExpressionForSeriesName(seriesName, seriesExpression)
				|| isExpressionDoNotExistInSeriesNameSet(seriesName, seriesExpression)) {
			return true;
		} else
			return false;
	}

	/*
	 * Case 1: In edit dialog change name to not existing value
	 * Case 2: In edit dialog change next valid name to a non existing value leaving old value is empty 
	 */
	private boolean isSeriesNameDoNotExistsInSeriesNameSet(final String expName, String seriesExpression) {
		// Both fields are filled and the name is not yet in the set.
		return !seriesExpression.isEmpty() && !expName.isEmpty() && !seriesNameSet.contains(expName);
	}
	
	/**
	 * Editing and keeping the series' own id, ignoring case.
	 */
	private boolean isChartEditWithoutChangeDisplayName(final String expName) {
		if (fChartSeries == null || !fChartSeries.lineSeries.getId().equalsIgnoreCase(expName))
			return false;
		return true;
	}
	
	/**
	 * Editing with the name cleared while the expression matches the series' id, ignoring case.
	 */
	private boolean isUseTheExpressionForSeriesName(final String expName, String seriesExpression) {
		if (fChartSeries != null && expName.isEmpty() && fChartSeries.lineSeries.getId().equalsIgnoreCase(seriesExpression))
			return true;
		return false;
	}

	/**
	 * A blank name is accepted if the expression is free, since okPressed then uses the expression
	 * as the name.
	 */
	private boolean isExpressionDoNotExistInSeriesNameSet(final String expName,String seriesExpression) {
		return expName.isEmpty() && !seriesNameSet.contains(seriesExpression);
	}
	
	/**
	 * @return the{@link ChartSeries}
	 */
	public ChartSeries getChartSeries() {
		// Holds the created or edited series after Save; in new mode it stays null until then.
		return fChartSeries;
	}
}
