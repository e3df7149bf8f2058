/*
 * Edits a semicolon-separated list of division output file entries for a converter tool option on
 * the managed-build tool settings page. doFillIntoGrid builds the list control, and every edit in
 * it reaches handleFileListChange. That method fires a VALUE event, runs the option's value
 * handler, and writes the list back to the store with an extension taken from the converter's
 * output-form option. doLoad, doLoadDefault and doStore move the list between the preference store
 * and the control through parseString and createList. init must run first, because it sets the
 * title, creates the controls and loads the value that most other methods rely on.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.internal.macros.OptionContextData;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class ConverterDivisionOutputFieldEditor extends FieldEditor implements ICustomBuildOptionEditor {
	private String toolId;
	private String optId;
	private String optName;
	/**
	 * Null until doFillIntoGrid runs; setToolTip, setFilterPath, setFilterExtensions,
	 * getStringListValue and setEnabled dereference it directly, so they need createControl to
	 * have run first.
	 */
	private AbstractConverterDivisionOutputFileListControl list;
	private int browseType;
	private Composite topLayout;

	private static final String SEPARATOR = ";";

	private final static String DIALOG_NAME = "Division output file\nFormat:\n<File name.ext>{=<Start address (hex)>-<End address (hex)>|<Section name>[:...]}[/Load Address]";

	private final static String  CCRL_CONVERTER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form"; //$NON-NLS-N$
	private final static String CCRL_CONVERTER_OPTION_FORM_HEX = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex";
	private final static String  CCRL_CONVERTER_OPTION_FORM_BINARY = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary";
	private final static String CCRL_CONVERTER_OPTION_FORM_MOTOROLA = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype";

	private final static String  CCRX_CONVERTER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOfOutputFile"; //$NON-NLS-N$
	private final static String CCRX_CONVERTER_OPTION_FORM_HEX = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.hexFile";
	private final static String CCRX_CONVERTER_OPTION_FORM_MOTOROLA = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.motorolaFile";
	private final static String CCRX_CONVERTER_OPTION_FORM_BINARY = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.binaryFile";

	private final static String DOT_HEX = ".hex"; //$NON-NLS-N$
	private final static String DOT_MOT = ".mot"; //$NON-NLS-N$
	private final static String DOT_BIN = ".bin"; //$NON-NLS-N$



	/**
	 * toolId is matched against tool superclass ids and optId against option superclass ids in
	 * handleFileListChange; optId also picks the CCRL or CCRX branch in getExtension.
	 */
	public ConverterDivisionOutputFieldEditor(String toolId, String opString)
	{
		this.toolId = toolId;
		this.optId = opString;
	}
	public void setToolTip(String tooltip) {
		list.getLabelControl().setToolTipText(tooltip);
	}

	public String getToolTipText() {
		return list.getLabelControl().getToolTipText();
	}

	public void setFilterPath(String filterPath) {
		list.setFilterPath(filterPath);
	}


	public void setFilterExtensions(String[] filterExtensions) {
		list.setFilterExtensions(filterExtensions);
	}



	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		   // Wraps the list control in its own zero-margin composite spanning two parent columns;
		   // adjustForNumColumns later resets that span to the page's column count.
		   topLayout = new Composite(parent, SWT.NONE);
	        GridLayout layout = new GridLayout();
	        layout.numColumns = numColumns;
	        layout.marginWidth = 0;
	        layout.marginHeight = 0;
	        layout.makeColumnsEqualWidth=false;
	        topLayout.setLayout(layout);
	        GridData gddata = new GridData(GridData.FILL_BOTH);
	        gddata.horizontalSpan = 2;
	        topLayout.setLayoutData(gddata);
			this.list = new AbstractConverterDivisionOutputFileListControl (topLayout, DIALOG_NAME, getType()) {};

	        // init sets optName before calling createControl, so on that path the title is applied
	        // here.
	        if (optName != null){
	        	list.setTitle(optName);
	        }

			// Every change in the list control is routed to handleFileListChange with the old and
			// new entries.
			list.addChangeListener(this::handleFileListChange);


	        topLayout.setLayout(layout);
	}

	private void handleFileListChange(String[] oldValue, String[] newValue) {
		// Old and new arrays are joined with ';' so listeners see the stored string format, e.g.
		// {"a.hex","b.mot"} becomes "a.hex;b.mot".
		fireValueChanged(FieldEditor.VALUE, createList(oldValue), createList(newValue));

		IPreferenceStore store = getPreferenceStore();
		// Only the tool settings store can supply the selected configuration; with any other store
		// just the event above is fired and nothing is written back.
		if(store != null && store instanceof ToolSettingsPrefStore) {
			IConfiguration configuration = ((ToolSettingsPrefStore) store).getSelectedConfig();
			// The tool and, below, the option are found by superclass id and then dereferenced
			// without a null check, so both must exist in the selected configuration.
			ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(configuration, toolId);

			String ext = "";

			ext = getExtension(configuration);
			IOption divisionOutput = converterTool.getOptionBySuperClassId(optId);
			// Notify the option's value handler with the apply event (4)
			divisionOutput.getValueHandler().handleValue(configuration, converterTool,
					divisionOutput,
					divisionOutput.getValueHandlerExtraArgument(),
					4);

				// The stored value and the control both receive the new entries passed through
				// addExtension with the extension from getExtension, which is "" when no output
				// form matched.
				store.setValue(getPreferenceName(), String.join(SEPARATOR, VelratorToolUtilities.addExtension(newValue, ext)));

				list.setList(VelratorToolUtilities.addExtension(newValue, ext));


		}
	}

	/**
	 * Maps the converter's selected output form to a file extension: an optId containing "ccrl"
	 * reads the CCRL form option, anything else reads the CCRX one. For example, a CCRX selection
	 * ending in motorolaFile gives ".mot". An unmatched selection yields "", and any exception,
	 * such as a missing form option, is logged and also yields "".
	 */
	protected String getExtension(IConfiguration configuration) {
		String extension = "";

		try {
			IOption converterFormOption = null;
			if (optId.contains("ccrl")) {
				converterFormOption = VelratorToolUtilities.getOptionById(configuration, CCRL_CONVERTER_OPTION_FORM);

				if (CCRL_CONVERTER_OPTION_FORM_BINARY.equals(converterFormOption.getSelectedEnum())) {
					extension = DOT_BIN;

				} else if(CCRL_CONVERTER_OPTION_FORM_HEX.equals(converterFormOption.getSelectedEnum())) {
					extension = DOT_HEX;
				} else if (CCRL_CONVERTER_OPTION_FORM_MOTOROLA.equals(converterFormOption.getSelectedEnum())) {
					extension = DOT_MOT;
				}

			} else {

				converterFormOption = VelratorToolUtilities.getOptionById(configuration, CCRX_CONVERTER_OPTION_FORM);

				if(CCRX_CONVERTER_OPTION_FORM_BINARY.equals(converterFormOption.getSelectedEnum())) {
					extension = DOT_BIN;
				} else if(CCRX_CONVERTER_OPTION_FORM_HEX.equals(converterFormOption.getSelectedEnum())) {
					extension = DOT_HEX;
				} else if(CCRX_CONVERTER_OPTION_FORM_MOTOROLA.equals(converterFormOption.getSelectedEnum())) {
					extension = DOT_MOT;
				}
			}
		} catch (Exception e) {
			RTcMBUIPluginUtils.logException("", e);
		}
		return extension;
	}


	private int getType() {
		return browseType;
	}


	@Override
	protected void doLoad() {
		// Before createControl the list is null, so nothing is loaded.
		if (list != null) {
			IPreferenceStore store = getPreferenceStore();
			if(store != null) {
				String s = store.getString(getPreferenceName());
				String[] array = parseString(s);
				list.setList(array);
				list.setSelection(0);

				// With the tool settings store, the configuration's owner decides whether
				// workspace browsing and the macro context are set up.
				if(store instanceof ToolSettingsPrefStore) {
					IConfiguration config = ((ToolSettingsPrefStore) store).getSelectedConfig();
					processForWorkSpace(store, config);
				}
			}
		}
		if (list != null){
			list.selectionChanged();
		}
	}

	/**
	 * Turns on workspace support when the configuration has an owning resource, then hands the
	 * option's macro context to the list; a null configuration or owner leaves the list unchanged.
	 */
	private void processForWorkSpace(IPreferenceStore store, IConfiguration config) {
		if (config != null) {
			IResource project = config.getOwner();
			if (project != null) {
				list.setWorkspaceSupport(true);

				if (store instanceof ToolSettingsPrefStore){
					ToolSettingsPrefStore btsStore = (ToolSettingsPrefStore)store;
					Object[] option = btsStore.getOption(getPreferenceName());
					setContextListOpt(btsStore, option);
				}
			}
		}
	}

	private void setContextListOpt(ToolSettingsPrefStore btsStore, Object[] option) {
		// getOption's result is read as the holder at index 0 and the option at index 1; a null
		// result skips the macro context.
		if (option != null) {
			list.setContext(btsStore.obtainMacroProvider().getMacroContextInfo(IBuildMacroProvider.CONTEXT_OPTION,
					new OptionContextData((IOption)option[1], (IHoldsOptions)option[0])));
		}
	}

	@Override
	protected void doLoadDefault() {
		if (list != null){
			// Unlike doLoad, this selects no entry and sets no workspace or macro context.
			list.removeAll();
			String s = getPreferenceStore().getDefaultString(getPreferenceName());
			String[] array = parseString(s);
			list.setList(array);
			list.selectionChanged();
		}
	}

	@Override
	protected void doStore() {
		// Writes the control's current items as one ';'-joined string; an empty list stores "".
		String s = createList(list.getItems());
		if (s != null)
			getPreferenceStore().setValue(getPreferenceName(), s);
	}

	public String[] getStringListValue() {

	    return list.getItems();
	}

	@Override
	public int getNumberOfControls() {

		// Reports one control to the hosting grid; the composite built in doFillIntoGrid sets its
		// own column span.
		return 1;
	}

	/**
	 * Create a string which is a concatenation of the elements in the give
	 * list using ; as separator.
	 */
	private String createList(String[] items) {
		// No separator follows the last item, so {"x"} gives "x" and an empty array gives "".
		StringBuilder path = new StringBuilder();

		for (int i = 0; i < items.length; i++) {
			path.append(items[i]);
			if (i < items.length - 1) {
				path.append(SEPARATOR);
			}
		}
		return path.toString();
	}

	private String[] parseString(String stringList) {
		// StringTokenizer drops empty tokens, so "a;;b;" parses to {"a","b"} and "" to an empty
		// array; empty entries do not survive a store and load.
		StringTokenizer tokenizer = new StringTokenizer(stringList, SEPARATOR);
		ArrayList<String> listString = new ArrayList<>();
		while (tokenizer.hasMoreElements()) {
			listString.add((String) tokenizer.nextElement());
		}
		return listString.toArray(new String[listString.size()]);
	}


	/**
	 * topLayout is created in doFillIntoGrid, so this must not run before it.
	 */
	protected void adjustForNumColumns(int numColumns) {
		((GridData) this.topLayout.getLayoutData()).horizontalSpan = numColumns;
	}

	/**
	 * The label comes from the list control, so it exists only after doFillIntoGrid.
	 */
	public Label getLabelControl(Composite parent){
		return list.getLabelControl();
	}

	public void setEnabled(boolean enabled, Composite parent){
		list.setEnabled(enabled);
	}

	public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) {
		// Must be set before createControl, because doFillIntoGrid reads it for the list title.
		optName = option.getName();

		// The preference name used by load and store becomes the option's base id through
		// FieldEditor.init.
		init(option.getBaseId(), TextProcessor.process(option.getName()));

		createControl(parent);
		// Runs after createControl because doLoad needs the list control to exist.
		doLoad();

		getLabelControl(parent).setToolTipText(TextProcessor.process(option.getToolTip()));

		// The help context is attached only for a non-empty context id.
		if(!option.getContextId().isEmpty()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(list.getListControl(), option.getContextId());
		}
		return true;
	}

	public Control[] getToolTipSources() {
		return new Control[0];
	}

}
