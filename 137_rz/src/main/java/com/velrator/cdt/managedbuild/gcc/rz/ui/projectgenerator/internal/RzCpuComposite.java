/*
 * Builds a two-column SWT form where the user picks CPU build settings for a new RZ project:
 * instruction set, interworking, target FPU, floating-point ABI and a stack usage limit. Each
 * read-only combo is filled from a string array, and the getters turn the selected index straight
 * into an enum constant, so array order has to match enum order. The constructor lays out the
 * widgets and then applies defaults. Callers can then change selections by index, enable or
 * disable controls, and read back the chosen values.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.projectgenerator.internal;

import com.velrator.cdt.managedbuild.gcc.rz.management.FloatingABI;
import com.velrator.cdt.managedbuild.gcc.rz.management.Fpu;
import com.velrator.cdt.managedbuild.gcc.rz.management.InstructionSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class RzCpuComposite extends Composite {

	private Label lblFloatingPointABI;
	private Label lblInstructionSet;
	private Combo comboInstructionSet;
	private Combo comboFloatingPointABI;
	private Button btnInterWorking;
	private Label lblTargetFPU;
	private Combo comboTargetFpu;
	private Text stackSize;
	private Label warnStackSize;
	/**
	 * getInstructionSet relies on this item order. initDefault selects index 1, and
	 * setInstructionSetByProjectType indexes into this array, so valid indexes are 0 to 2.
	 */
	private String instructionSet[] = { "Default", "Arm", "Thumb" };
	private String targetFpu[] = { "vfpv3-d16", "vfpv3", "none", "neon" };
	private String floatingPtABI[] = { "Soft", "Softfp", "Hard" };
	/**
	 * Starts false and becomes true when the user selects an item in the instruction set combo.
	 * Programmatic setText calls do not send a selection event, so they leave the flag as it is.
	 */
	private boolean customInstructionSet;
	private String activeProjectType;

	/**
	 * Create the composite.
	 * 
	 * @param parent the parent
	 * 
	 * @param style  the style
	 * 
	 */
	public RzCpuComposite(Composite parent, int style) {
		super(parent, style);
		
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 15;
		setLayout(gridLayout);
		
		lblInstructionSet = new Label(this, SWT.NONE);
		lblInstructionSet.setText(Messages.RzCpuCompositeInstructionSet);

		comboInstructionSet = new Combo(this, SWT.READ_ONLY);
		comboInstructionSet.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		populateInstructionSet();
		setCustomInstructionSet(false);
		
		comboInstructionSet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setCustomInstructionSet(true);
			}
		});
		
		

		btnInterWorking = new Button(this, SWT.CHECK);
		btnInterWorking.setText(Messages.RzCpuCompositeInterWorking);
		// This empty filler takes the second grid column next to the checkbox, so the target FPU
		// label starts on a new row.
		Label lblDummy = new Label(this, SWT.NONE);
		lblDummy.setText("");

		lblTargetFPU = new Label(this, SWT.NONE);
		lblTargetFPU.setText(Messages.RzCpuCompositeTargetFpu);
		

		comboTargetFpu = new Combo(this, SWT.READ_ONLY);
		GridData targetFpuData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		comboTargetFpu.setLayoutData(targetFpuData);
		populateTargetFpu();

		lblFloatingPointABI = new Label(this, SWT.NONE);
		lblFloatingPointABI.setText(Messages.RzCpuCompositeFloatingAbi);

		comboFloatingPointABI = new Combo(this, SWT.READ_ONLY);
		GridData toolchainComboFlPtABI = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		comboFloatingPointABI.setLayoutData(toolchainComboFlPtABI);
		populateFloPtABI();

		warnStackSize = new Label(this, SWT.WRAP);
		warnStackSize.setText(Messages.RzCpuCompositeStackUsageLimit);

		stackSize = new Text(this, SWT.BORDER);
		// Input is capped at eight characters. getLimit returns the text as typed, with no numeric
		// check in this class.
		stackSize.setTextLimit(8);
		stackSize.setText("100");
		stackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		stackSize.setEditable(true);

		// Must run after the populate methods, because setText on a read-only combo only takes
		// effect when the text matches an item that has already been added. The defaults are Arm,
		// vfpv3-d16 and Hard, with interworking unchecked.
		initDefault();

	}
	
	
	private void initDefault() {
		comboFloatingPointABI.setText(floatingPtABI[2]);
		comboTargetFpu.setText(targetFpu[0]);
		comboInstructionSet.setText(instructionSet[1]);
		btnInterWorking.setSelection(false);
	}

	/**
	 * index 0 selects Default, 1 selects Arm and 2 selects Thumb. A value outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setInstructionSetByProjectType(int index) {
		comboInstructionSet.setText(instructionSet[index]);
	}
	
	public void enableInstructionSet(boolean value) {
		comboInstructionSet.setEnabled(value);
	}
	

	private void populateFloPtABI() {
		for (String element : floatingPtABI) {
			comboFloatingPointABI.add(element);
			comboFloatingPointABI.setData(element, element);
		}
	}

	private void populateTargetFpu() {
		for (String element : targetFpu) {
			comboTargetFpu.add(element);
			comboTargetFpu.setData(element, element);
		}
	}

	private void populateInstructionSet() {
		for (String element : instructionSet) {
			comboInstructionSet.add(element);
			comboInstructionSet.setData(element, element);
		}
	}

	/**
	 * If nothing is selected, getSelectionIndex returns -1 and the array access throws. The
	 * selection made in initDefault means a value is always selected once construction finishes.
	 */
	public InstructionSet getInstructionSet() {
		// the combo items follow the order of the enum constants,
		// so the selection index maps directly to the enum value.
		return InstructionSet.values()[comboInstructionSet.getSelectionIndex()]; 
	}

	public boolean getInterWorking() {
		return btnInterWorking.getSelection();
	}

	public Fpu getFpu() {
		// the combo items follow the order of the enum constants,
		// so the selection index maps directly to the enum value.
		return Fpu.values()[comboTargetFpu.getSelectionIndex()];
	}

	public FloatingABI getFloatingABI() {
		// the combo items follow the order of the enum constants,
		// so the selection index maps directly to the enum value.
		return FloatingABI.values()[comboFloatingPointABI.getSelectionIndex()];
	}

	public String getLimit() {
		return stackSize.getText();
	}

	public boolean isCustomInstructionSet() {
		return customInstructionSet;
	}

	public void setCustomInstructionSet(boolean customInstructionSet) {
		this.customInstructionSet = customInstructionSet;
	}

	public String getActiveProjectType() {
		return activeProjectType;
	}

	public void setActiveProjectType(String activeProjectType) {
		this.activeProjectType = activeProjectType;
	}

	/**
	 * Disabling the box also clears its check, so getInterWorking reports false while it is
	 * disabled. Re-enabling leaves it unchecked until the user ticks it.
	 */
	public void setBtnInterWorking(boolean value) {
		btnInterWorking.setEnabled(value);
		if (!btnInterWorking.getEnabled()) {
			btnInterWorking.setSelection(false);
		}
	}

	/**
	 * i indexes targetFpu, so 0 selects vfpv3-d16 and 3 selects neon.
	 */
	public void setTargetFpu(int i) {
		comboTargetFpu.setText(targetFpu[i]);
	}

	public void setFloatingABI(int i) {
		comboFloatingPointABI.setText(floatingPtABI[i]);
	}

}
