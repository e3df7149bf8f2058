/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsTab):
 * the Tool Settings tab of the build settings page. It lists the configuration's tool chain and
 * tools; the selected one's options are shown as fields by their value type (a check box, a choice
 * of the enumerated values, a text, a list as one value a line), but those whose applicability
 * calculator hides them, and disabled where it disables them. OK (or Apply) sets the changed values
 * on the configuration's root folder. An option that names a field editor of the buildDefinitionsUI
 * extension is shown by that editor, on the page's store of the tool's options and values, and the
 * value it reports (or stores) is its change. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ToolSettingsTab extends AbstractCBuildPropertyTab {

	/** The extension point of the option editors that options name in their fieldEditor attribute. */
	private static final String FIELD_EDITORS = "org.eclipse.cdt.managedbuilder.ui.buildDefinitionsUI"; //$NON-NLS-1$

	private org.eclipse.swt.widgets.List holderList;
	private Composite fields;
	private IConfiguration cfg;
	private final List<IHoldsOptions> holders = new ArrayList<>();
	/** The values changed on the tab, by { holder, option }. */
	private final Map<List<Object>, Object> changed = new LinkedHashMap<>();
	/** The store of the shown tool's options, which their field editors read and write. */
	private ToolSettingsPrefStore store;

	@Override
	public void createControls(Composite parent) {
		super.createControls(parent);
		usercomp.setLayout(new GridLayout(2, false));
		holderList = new org.eclipse.swt.widgets.List(usercomp, SWT.BORDER | SWT.SINGLE);
		holderList.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		holderList.addListener(SWT.Selection, e -> showOptions());
		fields = new Composite(usercomp, SWT.NONE);
		fields.setLayout(new GridLayout(2, false));
		fields.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	@Override
	protected void updateData(ICResourceDescription res) {
		cfg = getCfg(res.getConfiguration());
		changed.clear();
		holders.clear();
		holderList.removeAll();
		if (cfg == null) {
			return;
		}
		holders.add(cfg.getToolChain());
		holders.addAll(List.of(cfg.getFilteredTools()));
		holders.forEach(holder -> holderList.add(holder.getName() == null ? holder.getId() : holder.getName())); // a tool chain of another tool's .cproject may have no name
		holderList.select(0);
		showOptions();
	}

	/**
	 * Shows the options of the selected tool (or tool chain) as fields, asking their applicability
	 * calculators with the configuration, as the command line does, whether each is shown and enabled.
	 */
	private void showOptions() {
		for (Control control : fields.getChildren()) {
			control.dispose();
		}
		int selected = holderList.getSelectionIndex();
		if (selected >= 0) {
			IHoldsOptions holder = holders.get(selected);
			store = newStore(holder);
			for (IOption option : holder.getOptions()) {
				IOptionApplicability applicability = option.getApplicabilityCalculator();
				if (applicability != null && !applicability.isOptionVisible(cfg, holder, option)) {
					continue;
				}
				try {
					Control field = addFieldEditor(holder, option);
					field = field == null ? addField(holder, option) : field;
					if (field != null && applicability != null) {
						boolean enabled = applicability.isOptionEnabled(cfg, holder, option);
						if (field.getData() instanceof FieldEditor editor) {
							editor.setEnabled(enabled, (Composite) field);
						} else {
							field.setEnabled(enabled);
						}
					}
				} catch (BuildException e) {
					ILog.of(ToolSettingsTab.class).error("The option " + option.getId() + " cannot be shown", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		fields.layout(true, true);
	}

	/**
	 * The page's store of the holder's options, each one's value (or its change made on the tab; a list as its entries
	 * joined by ';') under its ids; what a field editor stores there is its option's change.
	 */
	private ToolSettingsPrefStore newStore(IHoldsOptions holder) {
		ToolSettingsPrefStore options = new ToolSettingsPrefStore(cfg,
				Arrays.stream(holder.getOptions()).map(option -> new Object[] { holder, option }).toArray(Object[][]::new));
		for (IOption option : holder.getOptions()) {
			List<Object> key = List.of(holder, option);
			try {
				String value = storeText(changed.containsKey(key) ? changed.get(key) : value(option));
				options.setValue(option.getBaseId(), value);
				options.setValue(option.getId(), value);
			} catch (BuildException e) {
				ILog.of(ToolSettingsTab.class).error(e.getMessage(), e);
			}
		}
		options.addPropertyChangeListener(e -> {
			Object[] pair = options.getOption(e.getProperty());
			if (pair != null) {
				fieldEditorChanged((IHoldsOptions) pair[0], (IOption) pair[1], e.getNewValue());
			}
		});
		return options;
	}

	/** The option's value: a Boolean, the selected enumerated value's id, a String or a list; null for a tree. */
	private static Object value(IOption option) throws BuildException {
		return switch (option.getBasicValueType()) {
		case IOption.BOOLEAN -> Boolean.valueOf(option.getBooleanValue());
		case IOption.ENUMERATED -> option.getSelectedEnum();
		case IOption.STRING -> option.getStringValue();
		case IOption.STRING_LIST -> option.getBasicStringListValue();
		default -> null;
		};
	}

	/** The value as the store holds it: a list's entries joined by ';', "" for none. */
	private static String storeText(Object value) {
		return value instanceof String[] list ? String.join(";", list) : value == null ? "" : value.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Takes the value a field editor reports for the option (a list's as its entries joined by ';') as its change, but the option's own. */
	private void fieldEditorChanged(IHoldsOptions holder, IOption option, Object value) {
		List<Object> key = List.of(holder, option);
		try {
			Object typed = value instanceof String text && option.getBasicValueType() == IOption.STRING_LIST
					? Arrays.stream(text.split(";")).filter(entry -> !entry.isEmpty()).toArray(String[]::new) //$NON-NLS-1$
					: value;
			if (storeText(typed).equals(storeText(value(option)))) {
				changed.remove(key);
			} else {
				changed.put(key, typed);
			}
		} catch (BuildException e) {
			ILog.of(ToolSettingsTab.class).error(e.getMessage(), e);
		}
	}

	/**
	 * Shows the option by the field editor that its fieldEditor attribute names (a fieldEditor element of the
	 * buildDefinitionsUI extension, whose class is an ICustomBuildOptionEditor and a FieldEditor) on the page's store,
	 * in a composite of its own that holds the editor as its data; null when it names none or that editor cannot show it.
	 */
	private Composite addFieldEditor(IHoldsOptions holder, IOption option) {
		Object made = null;
		if (option.getFieldEditorId() != null) {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(FIELD_EDITORS)) {
				try {
					if ("fieldEditor".equals(element.getName()) && option.getFieldEditorId().equals(element.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
						made = element.createExecutableExtension("class"); //$NON-NLS-1$
					}
				} catch (CoreException e) {
					ILog.of(ToolSettingsTab.class).error(e.getMessage(), e);
				}
			}
		}
		if (!(made instanceof FieldEditor editor) || !(made instanceof ICustomBuildOptionEditor custom)) {
			return null;
		}
		Composite box = new Composite(fields, SWT.NONE);
		box.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		editor.setPage(new BuildOptionSettingsUI(holder, this::showOptions)); // updateFields shows every field of the tool again
		editor.setPreferenceStore(store);
		editor.setPropertyChangeListener(e -> {
			if (FieldEditor.VALUE.equals(e.getProperty())) {
				fieldEditorChanged(holder, option, e.getNewValue());
			}
		});
		if (!custom.init(option, option.getFieldEditorExtraArgument(), option.getId(), box)) {
			box.dispose();
			return null;
		}
		editor.load();
		box.setData(editor);
		return box;
	}

	/** Adds the option's field (after a label with its name, but a check box); returns it, null for none. */
	private Control addField(IHoldsOptions holder, IOption option) throws BuildException {
		List<Object> key = List.of(holder, option);
		String name = option.getName() == null ? option.getId() : option.getName();
		switch (option.getBasicValueType()) {
		case IOption.BOOLEAN -> {
			Button check = new Button(fields, SWT.CHECK);
			check.setText(name);
			check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			check.setSelection(changed.containsKey(key) ? (Boolean) changed.get(key) : option.getBooleanValue());
			check.addListener(SWT.Selection, e -> changed.put(key, check.getSelection()));
			return check;
		}
		case IOption.ENUMERATED -> {
			new Label(fields, SWT.NONE).setText(name);
			Combo choice = new Combo(fields, SWT.READ_ONLY);
			choice.setItems(option.getApplicableValues());
			String id = changed.containsKey(key) ? (String) changed.get(key) : option.getSelectedEnum();
			if (id != null) {
				choice.setText(option.getEnumName(id));
			}
			choice.addListener(SWT.Selection, e -> {
				try {
					changed.put(key, option.getEnumeratedId(choice.getText()));
				} catch (BuildException ex) {
					ILog.of(ToolSettingsTab.class).error(ex.getMessage(), ex);
				}
			});
			return choice;
		}
		case IOption.STRING -> {
			new Label(fields, SWT.NONE).setText(name);
			Text text = new Text(fields, SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			String value = changed.containsKey(key) ? (String) changed.get(key) : option.getStringValue();
			text.setText(value == null ? "" : value); //$NON-NLS-1$
			text.addListener(SWT.Modify, e -> changed.put(key, text.getText()));
			return text;
		}
		case IOption.STRING_LIST -> {
			new Label(fields, SWT.NONE).setText(name);
			Text text = new Text(fields, SWT.BORDER | SWT.MULTI);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			String[] value = changed.containsKey(key) ? (String[]) changed.get(key) : option.getBasicStringListValue();
			text.setText(value == null ? "" : String.join("\n", value)); //$NON-NLS-1$ //$NON-NLS-2$
			text.addListener(SWT.Modify, e -> changed.put(key,
					text.getText().isBlank() ? new String[0] : text.getText().split("\\R"))); //$NON-NLS-1$
			return text;
		}
		default -> {
			return null; // tree options have no field here
		}
		}
	}

	@Override
	protected void performApply(ICResourceDescription src, ICResourceDescription dst) {
		for (Control control : fields.getChildren()) {
			if (control.getData() instanceof FieldEditor editor) {
				editor.store();
			}
		}
		for (Map.Entry<List<Object>, Object> change : changed.entrySet()) {
			IHoldsOptions holder = (IHoldsOptions) change.getKey().get(0);
			IOption option = (IOption) change.getKey().get(1);
			if (change.getValue() instanceof Boolean value) {
				ManagedBuildManager.setOption(cfg.getRootFolderInfo(), holder, option, value.booleanValue());
			} else if (change.getValue() instanceof String[] value) {
				ManagedBuildManager.setOption(cfg.getRootFolderInfo(), holder, option, value);
			} else {
				ManagedBuildManager.setOption(cfg.getRootFolderInfo(), holder, option, (String) change.getValue());
			}
		}
		changed.clear();
		showOptions(); // the calculators asked again with the values applied
	}

	@Override
	protected void performDefaults() {
		changed.clear();
		showOptions();
	}

	@Override
	protected void updateButtons() {
		// the tab has no buttons
	}
}
