/*
 * Presents a CDT build option as an editable list and keeps it in step with a preference string
 * whose items are joined by ";". The list widget comes from the subclass through getControlList.
 * It is built in doFillIntoGrid, which runs inside createControl, so init must create the controls
 * before it reads the label. doLoad and doLoadDefault split the stored string into list items, and
 * doStore joins them back. Each edit fires a value change and writes the joined string to the
 * store. When the store is a ToolSettingsPrefStore, the edit also pushes the option onto the tool
 * in the selected configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractConverterCRCOperationListCtrlFieldEditor extends FieldEditor
		implements ICustomBuildOptionEditor {

	/**
	 * Splits and joins items, so ["a","b"] is stored as "a;b".
	 */
	private static final String DEFAULT_SEPARATOR = ";"; //$NON-NLS-1$
	/**
	 * Only the starting span of the outer composite; adjustForNumColumns later overwrites it with
	 * the page's column count.
	 */
	protected static final int HORIZONTAL_SPAN_VALUE = 2;
	/**
	 * Superclass ids that handleFileListChange uses to find the tool and its option in the
	 * selected configuration.
	 */
	private String toolId;
	private String optId;
	/**
	 * Null until doFillIntoGrid runs, which is why the load methods check it.
	 */
	protected AbstractCustomOptionListControl list;
	protected Composite topLayout;

	public AbstractConverterCRCOperationListCtrlFieldEditor(String toolId, String opString) {
		this.toolId = toolId;
		this.optId = opString;
	}

	@Override
	public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) {
		// Sets the preference name and label text first, because createControl reads the label
		// text when it builds the list.
		init(option.getBaseId(), TextProcessor.process(option.getName()));
		createControl(parent);
		// getLabelControl returns the list's own label, so this call needs createControl to have
		// run.
		getLabelControl(parent).setToolTipText(TextProcessor.process(option.getToolTip()));
		return true;
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) topLayout.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	public Control[] getToolTipSources() {
		return new Control[] {};
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		topLayout = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.makeColumnsEqualWidth = false;
		topLayout.setLayout(layout);
		GridData gddata = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		gddata.horizontalSpan = HORIZONTAL_SPAN_VALUE;
		topLayout.setLayoutData(gddata);

		list = getControlList(topLayout, getLabelText());
		list.addChangeListener(this::handleFileListChange);
	}

	protected abstract AbstractCustomOptionListControl getControlList(Composite parent, String labelText);

	@Override
	protected void doLoad() {
		if (list != null) {
			IPreferenceStore store = getPreferenceStore();

			if (store != null) {
				String s = store.getString(getPreferenceName());
				// A blank value gives an empty list; splitting "" would instead give one empty
				// item.
				String[] array = s.isBlank() ? new String[0] : s.split(DEFAULT_SEPARATOR);

				list.setList(array);
				list.setSelection(0);

				// The selected configuration is only reachable through the tool-settings store, so
				// other stores leave the list without one.
				if (store instanceof org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore) {
					IConfiguration config = ((org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore) store)
							.getSelectedConfig();
					list.setConfig(config);
				}
			}
			// This runs even when there is no store, so the list refreshes its selection state
			// anyway.
			list.selectionChanged();
		}
	}

	@Override
	protected void doLoadDefault() {
		if (list != null) {
			list.removeAll();

			IPreferenceStore store = getPreferenceStore();
			String s = store.getDefaultString(getPreferenceName());

			String[] array = s.isBlank() ? new String[0] : s.split(DEFAULT_SEPARATOR);

			list.setList(array);
			list.selectionChanged();
		}
	}

	@Override
	protected void doStore() {
		// Each item becomes one ";"-separated segment of the stored value.
		String s = String.join(DEFAULT_SEPARATOR, list.getItems());
		if (s != null) {
			getPreferenceStore().setValue(getPreferenceName(), s);
		}
	}

	@Override
	public int getNumberOfControls() {
		return 1;
	}

	protected void handleFileListChange(String[] oldValue, String[] newValue) {
		// Listeners receive the old and new lists in the same ";"-joined form that is stored.
		fireValueChanged(VALUE, String.join(DEFAULT_SEPARATOR, oldValue), String.join(DEFAULT_SEPARATOR, newValue));
		IPreferenceStore store = getPreferenceStore();
		if (store instanceof org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore) {
			IConfiguration configuration = ((org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore) store)
					.getSelectedConfig();
			ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(configuration, toolId);
			IOption converterInput = converterTool.getOptionBySuperClassId(optId);
			// The new value goes into the store before the option is set on the configuration's
			// tool.
			store.setValue(getPreferenceName(), String.join(DEFAULT_SEPARATOR, newValue));

			try {
				ManagedBuildManager.setOption(configuration, converterTool, converterInput,
						converterInput.getStringListValue());
			} catch (BuildException e) {
				// A failed update is only logged; the list and the store keep the new value.
				RTcMBUIPluginUtils.logException("Error setting option" + converterInput, e);
			}
		}
	}

	@Override
	public Label getLabelControl(Composite parent) {
		return list.getLabelControl();
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		list.setEnabled(enabled);
	}
}
