/*
 * SWT panel for the RL78 CPU code generation options: a read-only combo for multiplication code
 * generation, a check box for 64-bit doubles and a text field for the stack usage warning limit.
 * Callers read the choices through the getters and switch the check box and the limit field
 * between legacy and normal modes with the paired setters. The legacy setters clear and disable
 * their control, and the normal setters enable it again.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.projectgenerator.internal;

import com.velrator.cdt.managedbuild.gcc.rl78.management.CodeGeneration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RL78CpuComposite extends Composite {

	private Button checkbox;
	private String cpuAdditionalOption = Messages.RL78CpuCompositem64bitDouble;
	private Label warnStackSize;
	private Text stackSize;
	private Combo mmulCombo;
	private Label multiplication;

	// Combo entries in the order of CodeGeneration.values()
	private static final String[] MUL_COMBO_INPUT_DATA = { Messages.RL78CpuCompositem64bitDoublesDefault, Messages.RL78CpuCompositem64bitDoublesEmulation, Messages.RL78CpuCompositem64bitDoublesHardwareG13,
			Messages.RL78CpuCompositem64bitDoublesNativeG14 };

	public RL78CpuComposite(Composite parent, int style) {
		super(parent, style);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 15;
		this.setLayout(gridLayout);

		multiplication = new Label(this, SWT.NONE);
		multiplication.setText("Multiplication code Generation Option:");
		mmulCombo = new Combo(this, SWT.READ_ONLY);
		mmulCombo.setItems(MUL_COMBO_INPUT_DATA);
		// Index 0 is preselected, so getCodeGeneration returns CodeGeneration.values()[0] until
		// the user picks another entry; the read-only style keeps the index within the four items.
		mmulCombo.select(0);

		checkbox = new Button(this, SWT.CHECK);
		checkbox.setText(cpuAdditionalOption);
		checkbox.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));

		warnStackSize = new Label(this, SWT.WRAP);
		warnStackSize.setText(Messages.RL78CpuCompositeStackUsageLimit);

		stackSize = new Text(this, SWT.BORDER);
		// The field accepts at most 8 characters and starts with the default limit of 40.
		stackSize.setTextLimit(8);
		stackSize.setText("40");
		stackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		stackSize.setEditable(true);

	}

	public String getLimit() {
		return stackSize.getText();
	}

	public boolean get64Double() {
		return checkbox.getSelection();
	}

	public CodeGeneration getCodeGeneration() {
		// The combo index is used directly as the enum index, so the items must stay in
		// CodeGeneration.values() order; for example, selecting the third item yields values()[2].
		return CodeGeneration.values()[mmulCombo.getSelectionIndex()];
	}

	/**
	 * The check box is unchecked as well as disabled, so get64Double returns false in legacy mode.
	 */
	public void set64DoubleForLegacy() {
		checkbox.setSelection(false);
		checkbox.setEnabled(false);
	}

	/**
	 * This only re-enables the box; it stays unchecked until the user ticks it.
	 */
	public void set64Double() {
		checkbox.setEnabled(true);
	}

	public void setWarnStackForLegacy() {
		// While in legacy mode, getLimit returns an empty string.
		stackSize.setText("");
		stackSize.setEnabled(false);
	}

	public void setWarnStack() {
		// Restores the default limit when leaving legacy mode, which cleared and disabled the field;
		// a limit the user cleared stays empty.
		if (!stackSize.getEnabled()) {
			stackSize.setText("40");
		}
		stackSize.setEnabled(true);
	}
}
