/*
 * Colors the gdb CLI console so that standard-error text uses the debug UI's standard-output color
 * preference, while other streams keep the default colors from ConsoleColorProvider.
 */
package com.velrator.cdt.dsf.ui.gdb;

import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.console.ConsoleColorProvider;
import org.eclipse.swt.graphics.Color;

public class GdbCliConsoleColorProvider extends ConsoleColorProvider {
	@Override
	public Color getColor(String streamIdentifer) {
		if (IDebugUIConstants.ID_STANDARD_ERROR_STREAM.equals(streamIdentifer))
			return DebugUIPlugin.getPreferenceColor("org.eclipse.debug.ui.outColor"); //$NON-NLS-1$

		return super.getColor(streamIdentifer);
	}
}
