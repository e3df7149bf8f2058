/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.text.IColorManager): colours kept under keys. Only the members that are called. */
package org.eclipse.cdt.ui.text;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public interface IColorManager {
	/** The colour bound to the key; null when none is. */
	Color getColor(String key);

	void bindColor(String key, RGB rgb);

	void unbindColor(String key);
}
