/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.target.ILaunchTargetProvider):
 * supplies the launch targets of one type and tells their status. Only the members that are
 * called. */
package org.eclipse.launchbar.core.target;

public interface ILaunchTargetProvider {
	void init(ILaunchTargetManager targetManager);

	TargetStatus getStatus(ILaunchTarget target);
}
