/*
 * A module instance inside a thread or another module. Its references are kept in the order of its
 * factory's required interfaces, and its placeholders resolve through its child references before
 * its own properties.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;

import java.util.HashSet;
import java.util.Set;

public class SwpModule extends AbstractSwpModuleContainer implements Comparable<SwpModule>
{
	public SwpModule(SwpModuleFactory factory, AbstractSwpModuleContainer parent)
	{
		super(factory, parent);
	}

	public SwpModule(String id, SwpModuleFactory factory, AbstractSwpModuleContainer parent)
	{
		super(id, factory, parent);
	}
	
	@Override
	public SwpModuleFactory getFactory()
	{
		return (SwpModuleFactory)super.getFactory();
	}
	
	@Override
	@Deprecated
	public AbstractSwpContainer getParent()
	{
		return super.getParent();
	}

	@Override
	public int compareTo(SwpModule another) {
		return getDisplay().compareTo(another.getDisplay());
	}

    @Override
    public String withPropertyValues(String input)
    {
        // Children substitute first, so their ${interface::prop} forms resolve before this
        // module's own ${key} tokens.
        String output = input;
        for (SwpModuleReference moduleReference : getModuleReferences()) {
            output = moduleReference.withPropertyValues(output);
        }
        output = super.withPropertyValues(output);
        return output;
    }

	@Override
	public void addModuleReference(SwpModuleReference module)
	{
		// Collects the instance ids of required interfaces listed before the one the new reference
		// binds to. For example, interfaces A, B, C and a reference on C give {A, B}, and existing
		// references on A, B, X then put the new one at index 2, before X. With no match, or a
		// null interface id, every instance id is collected.
		Set<String> precedingInterfaces = new HashSet<String>();
		for (SwpInterface iface : getFactory().getRequiredInterfaces()) {
			if (module.getInterfaceId() != null && module.getInterfaceId().equals(iface.fInstanceId)) {
				break;
			}
			precedingInterfaces.add(iface.getInstanceId());
		}

		int index = 0;
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			if (!precedingInterfaces.contains(moduleReference.getInterfaceId())) {
				break;
			}
			index++;
		}

		getModuleReferences().add(index, module);
	}
}
