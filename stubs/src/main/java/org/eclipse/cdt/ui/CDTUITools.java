/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.CDTUITools): the shared colour manager. Only the members that are called. */
package org.eclipse.cdt.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.ui.text.IColorManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public final class CDTUITools {
	private static final IColorManager COLOR_MANAGER = new IColorManager() {
		private final Map<String, Color> colors = new HashMap<>();

		@Override
		public synchronized Color getColor(String key) {
			return colors.get(key);
		}

		@Override
		public synchronized void bindColor(String key, RGB rgb) {
			if (colors.containsKey(key)) {
				throw new UnsupportedOperationException("Key " + key + " is already bound"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			colors.put(key, new Color(rgb));
		}

		@Override
		public synchronized void unbindColor(String key) {
			colors.remove(key);
		}
	};

	private CDTUITools() {
	}

	public static IColorManager getColorManager() {
		return COLOR_MANAGER;
	}
}
