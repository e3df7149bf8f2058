/* Stand-in for Eclipse CDT's Disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.disassembly.DisassemblyView):
 * a disassembler display is not rebuilt; this plain view shows the address it is asked to go to. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.disassembly;

import java.math.BigInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class DisassemblyView extends ViewPart {
	private Label fAddressLabel;
	private BigInteger fAddress;

	@Override
	public void createPartControl(Composite parent) {
		fAddressLabel = new Label(parent, SWT.NONE);
		showAddress();
	}

	@Override
	public void setFocus() {
		fAddressLabel.setFocus();
	}

	/** Goes to the address. */
	public void gotoAddress(BigInteger address) {
		fAddress = address;
		showAddress();
	}

	private void showAddress() {
		if (fAddressLabel != null && !fAddressLabel.isDisposed()) {
			fAddressLabel.setText(fAddress == null ? "" : "0x" + fAddress.toString(16)); //$NON-NLS-1$ //$NON-NLS-2$
			fAddressLabel.getParent().layout();
		}
	}
}
