/* Stand-in for the peripheral calculator (com.velrator.tools.periph.calculator.provider):
 * base of the contributions that give calculations for projects; tells its listeners when the
 * calculations change. */
package com.velrator.tools.periph.calculator.provider;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ListenerList;

public abstract class AbstractCalculatorModesProvider {

	private final ListenerList<Runnable> listeners = new ListenerList<>();

	/** The calculations that apply to the projects (all of them when none is given). */
	public abstract List<ICalculatorMode> getModes(List<IProject> projects);

	protected void fireModesChanged() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
