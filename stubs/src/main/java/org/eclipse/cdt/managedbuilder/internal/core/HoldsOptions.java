/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the part
 * of a tool or tool chain that holds its options; an option adds itself to its holder. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public abstract class HoldsOptions implements IHoldsOptions {

	private final String id;
	private final String name;
	private final List<IOption> options = new ArrayList<>();

	protected HoldsOptions(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The holder this one derives from, or null. */
	protected abstract IHoldsOptions getSuperHolder();

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBaseId() {
		IHoldsOptions superHolder = getSuperHolder();
		return superHolder == null ? id : superHolder.getBaseId();
	}

	@Override
	public IOption[] getOptions() {
		return options.toArray(new IOption[0]);
	}

	@Override
	public IOption getOptionBySuperClassId(String optionId) {
		for (IOption option : options) {
			for (IOption o = option; o != null; o = o instanceof Option ? ((Option) o).getSuperClass() : null) {
				if (o.getId().equals(optionId)) {
					return option;
				}
			}
		}
		return null;
	}

	void addOption(IOption option) {
		options.add(option);
	}

	@Override
	public void removeOption(IOption option) {
		options.remove(option);
	}
}
