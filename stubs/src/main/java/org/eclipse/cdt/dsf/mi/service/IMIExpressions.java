/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.IMIExpressions): the expressions service
 * of an MI session. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IExpressions;

public interface IMIExpressions extends IExpressions {
}
