/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros.OptionContextData):
 * the option context of a macro: the option and the tool or tool chain holding it. */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;

public class OptionContextData implements IOptionContextData {

	private final IOption option;
	private final IHoldsOptions holder;

	public OptionContextData(IOption option, IHoldsOptions holder) {
		this.option = option;
		this.holder = holder;
	}

	@Override
	public IOption getOption() {
		return option;
	}

	@Override
	public IBuildObject getParent() {
		return holder;
	}
}
