/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.internal.ui.text.CHelpBookDescriptor): a help book with its enabled state for one project. Only the members that are called. */
package org.eclipse.cdt.internal.ui.text;

import org.eclipse.cdt.ui.ICHelpBook;

public class CHelpBookDescriptor {
	private final ICHelpBook book;
	private boolean enabled;

	public CHelpBookDescriptor(ICHelpBook book, boolean enabled) {
		this.book = book;
		this.enabled = enabled;
	}

	public ICHelpBook getCHelpBook() {
		return book;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void enable(boolean enable) {
		enabled = enable;
	}
}
