/*
 * Builds an SWT panel for RX CPU options with three checkboxes and a stack-limit text field, laid
 * out in a two-column grid. Each checkbox spans both columns, and the warning label sits beside
 * the text field. Getters read the widgets' current state. The two setWarnStack methods switch the
 * field between a cleared, disabled legacy mode and an enabled mode.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.projectgenerator.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RXCpuComposite extends Composite {

	private Button fpuInstruction;
	private Button m64Double;
	private Button as100;

	// Legacy
	private boolean warnLegacy = false;
	private final static String FPU_INSTRUCTION = Messages.RXCpuCompositeDisableHardwareFPU;
	private final static String DOUBLE64BITS = Messages.RXCpuCompositem64bitDoubles;
	private final static String AS100ASSEMBLER = Messages.RXCpuCompositeAS100AssemblerOutput;

	private Label warnStackSize;
	private Text stackSize;

	public RXCpuComposite(Composite parent, int style) {
		super(parent, style);

		GridLayout gridLayout = new GridLayout(2, false);

		gridLayout.verticalSpacing = 15;
		setLayout(gridLayout);

		fpuInstruction = new Button(this, SWT.CHECK);
		fpuInstruction.setText(FPU_INSTRUCTION);
		fpuInstruction.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));

		m64Double = new Button(this, SWT.CHECK);
		m64Double.setText(DOUBLE64BITS);
		m64Double.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));

		as100 = new Button(this, SWT.CHECK);
		as100.setText(AS100ASSEMBLER);
		as100.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));

		warnStackSize = new Label(this, SWT.WRAP);
		warnStackSize.setText(Messages.RXCpuCompositeStackUsageLimit);

		stackSize = new Text(this, SWT.BORDER);
		// Input is capped at eight characters, and getLimit returns the default of 100 until the
		// user edits the field.
		stackSize.setTextLimit(8);
		stackSize.setText("100");
		stackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		stackSize.setEditable(true);
	}

	public boolean getFpuInstructions() {
		return fpuInstruction.getSelection();
	}

	public void setFpuInstructionsToDefault() {
		fpuInstruction.setSelection(Boolean.FALSE);
		fpuInstruction.setEnabled(true);
	}
	public boolean get64Double() {
		return m64Double.getSelection();
	}

	public boolean getAs100() {
		return as100.getSelection();
	}

	public String getLimit() {
		return stackSize.getText();
	}

	/**
	 * Enters legacy mode, in which getLimit returns an empty string; the flag makes the next
	 * setWarnStack call restore the default instead of keeping the text.
	 */
	public void setWarnStackForLegacy() {
		stackSize.setText("");
		stackSize.setEnabled(false);
		warnLegacy = true;
	}

	/**
	 * Re-enables the field and leaves legacy mode. Coming from legacy mode it refills the field
	 * with 100; otherwise it writes the current text back unchanged, so repeated calls keep the
	 * user's value.
	 */
	public void setWarnStack() {
		if(!warnLegacy) {
			stackSize.setText(getLimit());
			stackSize.setEnabled(true);
		} else {
			stackSize.setText("100");
			stackSize.setEnabled(true);
		}
		warnLegacy = false;
	}
}
