/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsTab):
 * the Tool Settings tab of the build settings page. It lists the configuration's tool chain and
 * tools; the selected one's options are shown as fields by their value type (a check box, a choice
 * of the enumerated values, a text, a list as one value a line), but those whose applicability
 * calculator hides them, and disabled where it disables them. OK (or Apply) sets the changed values
 * on the configuration's root folder. The parts' own option field editors are not hosted. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.ArrayList;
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
import org.eclipse.core.runtime.ILog;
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

	private org.eclipse.swt.widgets.List holderList;
	private Composite fields;
	private IConfiguration cfg;
	private final List<IHoldsOptions> holders = new ArrayList<>();
	/** The values changed on the tab, by { holder, option }. */
	private final Map<List<Object>, Object> changed = new LinkedHashMap<>();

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
			for (IOption option : holder.getOptions()) {
				IOptionApplicability applicability = option.getApplicabilityCalculator();
				if (applicability != null && !applicability.isOptionVisible(cfg, holder, option)) {
					continue;
				}
				try {
					Control field = addField(holder, option);
					if (field != null && applicability != null) {
						field.setEnabled(applicability.isOptionEnabled(cfg, holder, option));
					}
				} catch (BuildException e) {
					ILog.of(ToolSettingsTab.class).error("The option " + option.getId() + " cannot be shown", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		fields.layout(true, true);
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
