/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.CoreModelUtil): helpers of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.core.runtime.CoreException;

public class CoreModelUtil {
	/** The binary parser that the reference names by id. */
	public static IBinaryParser getBinaryParser(ICConfigExtensionReference ref) throws CoreException {
		return CCorePlugin.getDefault().getBinaryParser(ref.getID());
	}
}
