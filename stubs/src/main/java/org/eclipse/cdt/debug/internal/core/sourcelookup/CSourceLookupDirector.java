/* Stand-in for Eclipse CDT's C/C++ source lookup director (org.eclipse.cdt.debug.internal.core.sourcelookup.CSourceLookupDirector),
 * the source locator org.eclipse.cdt.debug.core.sourceLocator that C/C++ launch types name: the platform's director with
 * one participant, which takes a source file name as its own. */
package org.eclipse.cdt.debug.internal.core.sourcelookup;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

public class CSourceLookupDirector extends AbstractSourceLookupDirector {

	@Override
	public void initializeParticipants() {
		addParticipants(new ISourceLookupParticipant[] { new AbstractSourceLookupParticipant() {
			@Override
			public String getSourceName(Object object) {
				return object instanceof String name ? name : null;
			}
		} });
	}
}
