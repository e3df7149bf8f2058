/*
 * Builds an SWT panel for choosing RISC-V CPU options: a two-column grid with an architecture
 * combo, four extension check boxes and an ABI combo, all created in the constructor. The
 * multiplication/division and atomic boxes start checked, and the floating-point boxes start
 * unchecked. Both combos start at their first item. The getters read the widgets at call time. The
 * combo getters map the selected index straight onto the Architecture and FloatingABI enum
 * ordinals, so combo item order must match enum declaration order.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.projectgenerator.internal;

import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.Architecture;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.FloatingABI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RiscVLlvmCpuComposite extends Composite {
	/**
	 * Order matters: in getArch, item 0 maps to Architecture.values()[0] and item 1 to
	 * values()[1].
	 */
	private static final String[] ARCH_COMBO_INPUT_DATA = new String[]
			{Messages.RiscCpuCompositeArch32, Messages.RiscCpuCompositeArch64};
	/**
	 * There is a single entry, so getFloatingABI can only return FloatingABI.values()[0].
	 */
	private static final String[] ABI_COMBO_INPUT_DATA = new String[]
			{Messages.RiscCpuCompositeAbi32};

	private Combo arch;
	private Label labelArch;
	private Button mulDiv;
	private Button atomic;
	private Button sfp;
	private Button dfp;
	private Combo abi;

	private Label labelAbi;

	public RiscVLlvmCpuComposite(Composite composite, int style) {
		super(composite, style);
		// Labels take column one and combos column two, while each check box spans both columns.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 15;
		this.setLayout(gridLayout);

		labelArch = new Label(this, SWT.NONE);
		labelArch.setText(Messages.RiscCpuCompositeArchitecture);
		labelArch.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false ,false, 1, 1));
		arch = new Combo(this, SWT.READ_ONLY);
		arch.setLayoutData(new GridData(SWT.FILL, SWT.RIGHT, true, false, 1, 1));
		arch.setItems(ARCH_COMBO_INPUT_DATA);
		arch.select(0);

		mulDiv = new Button(this, SWT.CHECK);
		mulDiv.setText(Messages.RiscCpuCompositeMultiplicationAndDivision);
		mulDiv.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));
		setMulDiv();

		atomic = new Button(this, SWT.CHECK);
		atomic.setText(Messages.RiscCpuCompositeAtomicInstructions);
		atomic.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, true, false, 2, 1));
		setAtomic();

		sfp = new Button(this, SWT.CHECK);
		sfp.setText(Messages.RiscCpuCompositeSFP);
		sfp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
		dfp = new Button(this, SWT.CHECK);
		dfp.setText(Messages.RiscCpuCompositeDFP);
		dfp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));

		labelAbi = new Label(this, SWT.NONE);
		labelAbi.setText(Messages.RiscCpuCompositeABI);
		labelAbi.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false ,false, 1, 1));
		abi = new Combo(this, SWT.READ_ONLY);
		abi.setLayoutData(new GridData(SWT.FILL, SWT.RIGHT, true, false, 1, 1));
		abi.setItems(ABI_COMBO_INPUT_DATA);
		abi.select(0);
	}

	public Architecture getArch() {
		// Relies on select(0) in the constructor, because getSelectionIndex returns -1 with no
		// selection, which is out of range for values().
		return Architecture.values()[arch.getSelectionIndex()];
	}

	public FloatingABI getFloatingABI() {
		return FloatingABI.values()[abi.getSelectionIndex()];
	}

	public boolean getMulDiv() {
		return mulDiv.getSelection();
	}

	public boolean getAtomic() {
		return atomic.getSelection();
	}

	public boolean getSfp() {
		return sfp.getSelection();
	}

	public boolean getDfp() {
		return dfp.getSelection();
	}

	/**
	 * Takes no argument and always checks the box; the constructor calls it to set the default.
	 */
	public void setMulDiv() {
		mulDiv.setSelection(true);
	}

	/**
	 * Like setMulDiv, it only ever sets the box to checked and never clears it.
	 */
	public void setAtomic() {
		atomic.setSelection(true);
	}

}
