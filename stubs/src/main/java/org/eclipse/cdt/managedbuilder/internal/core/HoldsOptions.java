/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the part
 * of a tool or tool chain that holds its options: its own, and those of its super class that none of
 * its own derives from; an option adds itself to its holder. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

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

	/** True for a holder of a build definition (its base id is its own id). */
	public abstract boolean isExtensionElement();

	/** The holder this one derives from, or null. */
	protected abstract IHoldsOptions getSuperHolder();

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name == null && getSuperHolder() != null ? getSuperHolder().getName() : name;
	}

	@Override
	public String getBaseId() {
		IHoldsOptions superHolder = getSuperHolder();
		return superHolder == null || isExtensionElement() ? id : superHolder.getBaseId();
	}

	@Override
	public IOption[] getOptions() {
		IHoldsOptions superHolder = getSuperHolder();
		return merge(superHolder == null ? new IOption[0] : superHolder.getOptions(), options, IOption::getSuperClass)
				.toArray(new IOption[0]);
	}

	/**
	 * The inherited elements, each in its place replaced by the first own element that derives from
	 * it, followed by the other own elements.
	 */
	static <T> List<T> merge(T[] inherited, List<T> own, UnaryOperator<T> superOf) {
		Map<T, T> replaced = new LinkedHashMap<>();
		for (T element : inherited) {
			replaced.put(element, element);
		}
		List<T> added = new ArrayList<>();
		for (T element : own) {
			T ancestor = superOf.apply(element);
			while (ancestor != null && !replaced.containsKey(ancestor)) {
				ancestor = superOf.apply(ancestor);
			}
			if (ancestor != null && replaced.get(ancestor) == ancestor) {
				replaced.put(ancestor, element);
			} else {
				added.add(element);
			}
		}
		List<T> result = new ArrayList<>(replaced.values());
		result.addAll(added);
		return result;
	}

	@Override
	public IOption getOptionBySuperClassId(String optionId) {
		for (IOption option : getOptions()) {
			for (IOption o = option; o != null; o = o.getSuperClass()) {
				if (o.getId().equals(optionId)) {
					return option;
				}
			}
		}
		return null;
	}

	/**
	 * The option to write a value into: the option given when it is the holder's own (or the holder a
	 * build definition's); else the holder's option deriving from the same build definition option,
	 * as in CDT a new one of the holder's own where the holder only inherits it; the option given
	 * where the holder has none.
	 */
	@Override
	public IOption getOptionToSet(IOption option, boolean adjustExtension) {
		if (isExtensionElement() || option.getOptionHolder() == this) {
			return option;
		}
		IOption definition = option;
		while (!definition.isExtensionElement() && definition.getSuperClass() != null) {
			definition = definition.getSuperClass();
		}
		IOption held = getOptionBySuperClassId(definition.getId());
		if (held == null) {
			return option;
		}
		if (held.getOptionHolder() == this) {
			return held;
		}
		return new Option(this, held, org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.calculateChildId(held.getId(), null),
				held.getName(), false);
	}

	void addOption(IOption option) {
		options.add(option);
	}

	@Override
	public void removeOption(IOption option) {
		options.remove(option);
	}
}
