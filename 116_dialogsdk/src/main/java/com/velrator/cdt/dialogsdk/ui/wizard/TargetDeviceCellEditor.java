/*
 * A cell editor that edits a target device name with a CommonTextMenu control whose entries come
 * from a device content provider. Its input is the server of the first GDB server contribution
 * whose id equals the class constant; with no match, no input is set. Values come back as strings,
 * or null when none is chosen.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.core.common.CommonTextMenu;
import com.velrator.cdt.launch.dsf.gdbremote.VelratorTargetDeviceContentProvider;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TargetDeviceCellEditor extends CellEditor {

	private static final String JLINK_ARM_SEVER_ID = "com.velrator.hardwaredebug.rz.jlink";

	private CommonTextMenu targetDeviceCommonTextMenu;

	public TargetDeviceCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected Control createControl(Composite parent) {
		targetDeviceCommonTextMenu = new CommonTextMenu(parent, SWT.SINGLE);
		targetDeviceCommonTextMenu.setContentProvider(new VelratorTargetDeviceContentProvider());
		GDBServerContribution[] gdbServerContributions = GDBServerContributionFactory.getInstance()
				.getGDBServerContribution();
		// The loop stops at the first matching contribution, so later ones with the same id are
		// ignored.
		for (GDBServerContribution gdbServerContribution : gdbServerContributions) {
			if (JLINK_ARM_SEVER_ID.equals(gdbServerContribution.getServerId())) {
				targetDeviceCommonTextMenu.setInput(gdbServerContribution.getServer());
				break;
			}
		}
		return targetDeviceCommonTextMenu;
	}

	@Override
	protected void doSetValue(Object value) {
		targetDeviceCommonTextMenu.setValue(value);
	}

	@Override
	protected void doSetFocus() {
		targetDeviceCommonTextMenu.setFocus();
	}

	@Override
	protected Object doGetValue() {
		// Any non-null value is turned into its string form, which matches the String check in the
		// device column's setValue.
		return targetDeviceCommonTextMenu.getValue() != null ? targetDeviceCommonTextMenu.getValue().toString() : null;
	}
}
