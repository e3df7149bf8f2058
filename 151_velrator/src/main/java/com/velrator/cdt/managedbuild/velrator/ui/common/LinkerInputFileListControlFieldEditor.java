/*
 * A JFace field editor for a tool-settings page that shows an option's value as a list of file
 * entries and keeps that value in the preference store as one semicolon-joined string. init builds
 * the widgets, then doLoad splits the stored string into items for the embedded list control. Each
 * change in the list reaches handleFileListChange, which fires a value-change event. When the
 * store is a ToolSettingsPrefStore, it also writes the joined items back and re-applies the linker
 * option to the selected configuration. createList and parseString convert between the array and
 * string forms.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;

public class LinkerInputFileListControlFieldEditor extends FieldEditor implements ICustomBuildOptionEditor{
	
	/**
	 * Column span given to the outer composite when it is first created; adjustForNumColumns later
	 * replaces it with the page's column count.
	 */
	private static final int HORIZONTAL_SPAN_VALUE = 2;
	/**
	 * Joins items into the stored string and splits it back, so an item that itself contains this
	 * character comes back from parseString as two items.
	 */
	private static final String DEFAULT_SEPARATOR = ";";


	/**
	 * Superclass ids of the tool and of its option, which handleFileListChange looks up in the
	 * selected configuration on every change.
	 */
	private String toolId;
	private String optId;
	private VelratorLinkerInputFileListControl list;
	private Composite topLayout;

	/**
	 * Creates an editor to show a File List Control .
	 * 
	 * @param toolId
	 * @param opString - option name to display
	 */
	public LinkerInputFileListControlFieldEditor(String toolId, String opString) {
		this.toolId = toolId;
		this.optId = opString;
	}

	public void setToolTip(String tooltip) {
		list.getLabelControl().setToolTipText(tooltip);
	}

	public String getToolTipText(){
		return list.getLabelControl().getToolTipText();
	}

	/**
	 * Order matters here. The inherited init sets the preference name and label text that
	 * doFillIntoGrid reads when createControl builds the list, and doLoad only fills the list once
	 * it exists. The tooltip lands on the list's title label, because getLabelControl returns that
	 * label.
	 */
	public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) {
		this.init(option.getBaseId(), TextProcessor.process(option.getName()));
		createControl(parent);
		doLoad();
		this.getLabelControl(parent).setToolTipText(TextProcessor.process(option.getToolTip()));
		// A help context is attached to the list widget only when the option declares a non-empty
		// context id.
		if(!option.getContextId().isEmpty()){
			PlatformUI.getWorkbench().getHelpSystem().setHelp(this.list.getListControl(), option.getContextId());
		}
		return true;
	}

	public Control[] getToolTipSources(){
		return new Control[]{};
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
		GridData gddata = new GridData(GridData.FILL_BOTH);
		gddata.horizontalSpan = HORIZONTAL_SPAN_VALUE;
		topLayout.setLayoutData(gddata);
		// The list control carries its own title label, which is why getLabelControl and
		// setEnabled both delegate to it.
		list = new VelratorLinkerInputFileListControl(topLayout, getLabelText()) {
			
		};
		list.addChangeListener(this::handleFileListChange );
	}

	protected void handleFileListChange(String[] oldValue, String[] newValue) {
		fireValueChanged("field_editor_value", createList(oldValue), createList(newValue));
		IPreferenceStore store = getPreferenceStore();
		if(store instanceof ToolSettingsPrefStore) {
			IConfiguration configuration = ((ToolSettingsPrefStore)store).getSelectedConfig();
			ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(configuration,toolId);
			IOption linkerInput = linkerTool.getOptionBySuperClassId(optId);
			// Stores the joined items, so [a.obj, b.lib] becomes "a.obj;b.lib". It then passes the
			// option's own string-list value, read after that write, to ManagedBuildManager for
			// the selected configuration.
			store.setValue(getPreferenceName(), String.join(DEFAULT_SEPARATOR, newValue));
			try {
				ManagedBuildManager.setOption(configuration, linkerTool, linkerInput, linkerInput.getStringListValue());
			}catch (BuildException e) {
				RTcMBUIPluginUtils.logException("Error setting option"+linkerInput, e);
			}
		}
	}

	protected List getListControl() {
		return this.list.getListControl();
	}

	/**
	 * Reads the stored string, fills the list, selects the first item and gives the list the
	 * selected configuration when the store provides one. The move buttons are refreshed last,
	 * even when there is no store.
	 */
	protected void doLoad() {
		if(this.list != null){
			IPreferenceStore store = getPreferenceStore();
			if (store != null) {
				String s = store.getString(getPreferenceName());
				String[] array = parseString(s);
				list.setList(array);
				list.setSelection(0);
				if(store instanceof ToolSettingsPrefStore) {
					IConfiguration config = ((ToolSettingsPrefStore)store).getSelectedConfig();
					list.setConfig(config);
				}
			}
			list.selectionChanged();
		}
	}

	@Override
	protected void doLoadDefault() {
		if(list != null){
			list.removeAll();
			IPreferenceStore store = getPreferenceStore();
			String s = store.getDefaultString(getPreferenceName());
			String[] array = parseString(s);
			list.setList(array);
			list.selectionChanged();
		}
	}

	@Override
	protected void doStore() {
		String s = createList(list.getItems());
		if (s != null){
			getPreferenceStore().setValue(getPreferenceName(), s);
		}
	}

	public String[] getStringListValue(){
		return list.getItems();
	}

	@Override
	public int getNumberOfControls() {
		return 1;
	}

	/**
	 * Joins with no trailing separator: [a, b, c] gives "a;b;c", and an empty array gives the
	 * empty string.
	 */
	protected String createList(String[] items) {
		StringBuilder path = new StringBuilder(""); //$NON-NLS-1$
		for (int i = 0; i < items.length; i++) {
			path.append(items[i]);
			if (i < (items.length - 1))
				path.append(DEFAULT_SEPARATOR);
		}
		return path.toString();
	}

	/**
	 * Splits a separator-delimited preference value into its items.
	 */
	protected String[] parseString(String stringList) {
		// StringTokenizer skips empty tokens, so "a;;b;" yields [a, b] and an empty string yields
		// an empty array.
		StringTokenizer tokenizer = new StringTokenizer(stringList, DEFAULT_SEPARATOR);
		ArrayList<String> listValue = new ArrayList<String>();
		while (tokenizer.hasMoreElements())
			listValue.add((String) tokenizer.nextElement());
		return listValue.toArray(new String[listValue.size()]);
	}

	/**
	 * Only valid after doFillIntoGrid has created topLayout.
	 */
	public void setStyle() {
		((GridLayout)this.topLayout.getLayout()).marginWidth = 0;
	}

	/**
	 * Adjust the horizontal span of this field editor.
	 * {@inheritDoc}
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) this.topLayout.getLayoutData()).horizontalSpan = numColumns;
	}

	public Label getLabelControl(Composite parent) {
		return list.getLabelControl();
	}

	@Override
    public void setEnabled(boolean enabled, Composite parent) {
	    this.list.setEnabled(enabled);
    }
}
