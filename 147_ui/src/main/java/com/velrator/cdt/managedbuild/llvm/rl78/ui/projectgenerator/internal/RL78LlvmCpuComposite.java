/*
 * Builds a two-column grid of three checkboxes: code generation, 64-bit double and stack-usage
 * warning. Each checkbox spans both columns, so each sits on its own row. Callers read the checked
 * state through the getters. The setters mostly change only whether a box is enabled. The one
 * exception is setCodeGeneration, which sets the checked state of the code-generation box.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.projectgenerator.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RL78LlvmCpuComposite extends Composite {

	private Button mmul;
	private Button bitDouble;
	private Button warnStackSize;
	/**
	 * Read only once, in the constructor, as the label of the 64-bit double box; changing the
	 * field later does not relabel the button.
	 */
	private String cpuAdditionalOption =  Messages.RL78CpuCompositem64bitDouble;


	public RL78LlvmCpuComposite(Composite parent, int style) {
		super(parent, style);

		GridLayout gridLayout = new GridLayout(2, false);

		gridLayout.verticalSpacing = 15;
		setLayout(gridLayout);

		mmul = new Button(this, SWT.CHECK);
		mmul.setText(Messages.RL78CpuCompositemCodeGeneration);
		mmul.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));

		bitDouble = new Button(this, SWT.CHECK);
		bitDouble.setText(cpuAdditionalOption);
		bitDouble.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));

		warnStackSize = new Button(this, SWT.CHECK);
		warnStackSize.setText(Messages.RL78CpuCompositeStackUsageLimit);
		warnStackSize.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
	}

	public boolean getCodeGeneration() {
		return this.mmul.getSelection();
	}

	/**
	 * The Boolean is unboxed for SWT's setSelection, so a null argument throws
	 * NullPointerException.
	 */
	public void setCodeGeneration(Boolean bool) {
		this.mmul.setSelection(bool);
	}

	public void setCodeGenerationEnabled() {
		this.mmul.setEnabled(true);
	}

	/**
	 * Only disables the box; its checked state stays as it was, so getCodeGeneration can still
	 * return true.
	 */
	public void setCodeGenerationFalse() {
		this.mmul.setEnabled(false);
	}

	public boolean get64Double() {
		return this.bitDouble.getSelection();
	}

	/**
	 * Despite the name, this only enables the 64-bit double box and never checks it; setWarnStack
	 * below behaves the same way for its box.
	 */
	public void set64Double() {
		bitDouble.setEnabled(true);
	}

	public boolean getWarnStack() {
		return this.warnStackSize.getSelection();
	}

	public void setWarnStack() {
		warnStackSize.setEnabled(true);
	}
}
