/*
 * Supplies the module tree of a thread. The top-level elements are property sources for the
 * thread's module references. Each module's children are its required named interfaces, followed
 * by its remaining module references. Every child stores its parent element through setData, so
 * getParent can walk back up the tree. hasChildren checks the same two lists, so a node can be
 * expanded when either list is non-empty.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpInterface;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.views.properties.IPropertySource;

public class SwpModuleContentProvider extends AbstractSwpContentProvider implements ITreeContentProvider
{
	/**
	 * Passed on to each property source this provider creates.
	 */
	private ICHelpInvocationContext fContext;

	public SwpModuleContentProvider(ICHelpInvocationContext context)
	{
		super();
		fContext = context;
	}

	/**
	 * The input for this provider is the Thread; its module references are the top-level elements.
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof SwpThread)
		{
			List<IPropertySource> elements = new ArrayList<IPropertySource>();
			for (SwpModuleReference moduleReference : ((SwpThread) inputElement).getModuleReferences())
			{
				elements.add(createPropertySource(moduleReference, fContext));
			}
			return elements.toArray();
		}

		return new Object[0];
	}

	@Override
	protected SwpModulePropertySource createPropertySource(AbstractSwpContainer container,
															ICHelpInvocationContext fContext)
	{
		return new SwpModulePropertySource(container, fContext);
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		// The element must be a SwpPropertySource wrapping a SwpModuleReference, or the casts
		// fail.
		SwpModuleReference parent = (SwpModuleReference) ((SwpPropertySource) parentElement).getContainer();
		List<IPropertySource> children = new ArrayList<IPropertySource>();
		
		/*
		 * Required named interfaces come first, each shown as its providing module if there is one, followed by the
		 * remaining module references.
		 */

		Map<String, SwpModuleReference> providedInterfaceMap = new HashMap<String, SwpModuleReference>();
		List<SwpModuleReference> shownReferences = new ArrayList<SwpModuleReference>();
		for (SwpModuleReference moduleReference : parent.getModule()
														.getModuleReferences())
		{
			// Keyed by the interface each reference provides; if two references provide the same
			// interface, the later one takes the map entry and the earlier one appears in the
			// trailing loop.
			providedInterfaceMap.put(moduleReference.getInterfaceId(), moduleReference);
		}

		for (SwpInterface iface : getRequiredNamedInterfaces(parent.getModule()))
		{
			// Example: if the module requires an interface with instance id "x" and one of its
			// references provides "x", that reference is shown in the interface's place; otherwise
			// the bare interface is shown as an unfilled slot.
			SwpModuleReference moduleReference = providedInterfaceMap.get(iface.getInstanceId());
			if (moduleReference == null)
			{
				SwpInterfacePropertySource source = new SwpInterfacePropertySource(iface);
				source.setData(parentElement);
				children.add(source);
			}
			else
			{
				shownReferences.add(moduleReference);
				SwpModulePropertySource source = createPropertySource(moduleReference, fContext);
				source.setData(parentElement);
				children.add(source);
			}
		}

		for (SwpModuleReference moduleReference : parent.getModule()
														.getModuleReferences())
		{
			// A reference is added here only if it was not already shown for a required named
			// interface.
			if (!shownReferences.contains(moduleReference))
			{
				SwpModulePropertySource source = createPropertySource(moduleReference, fContext);
				source.setData(parentElement);
				children.add(source);
			}
		}

		
		return children.toArray();
	}

	@Override
	public Object getParent(Object element)
	{
		if (element instanceof SwpInterfacePropertySource)
		{
			return ((SwpInterfacePropertySource) element).getData();
		}
		else if (element instanceof SwpModulePropertySource)
		{
			return ((SwpModulePropertySource) element).getData();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element)
	{
		if (element instanceof SwpPropertySource)
		{
			SwpModuleReference parent = (SwpModuleReference) ((SwpPropertySource) element).getContainer();
			if (!parent.getModule()
						.getModuleReferences()
						.isEmpty() || !getRequiredNamedInterfaces(parent.getModule()).isEmpty())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	private List<SwpInterface> getRequiredNamedInterfaces(SwpModule module)
	{
		List<SwpInterface> namedInterfaces = new ArrayList<SwpInterface>();
		// The module's root must be a SwpConfiguration; interfaces in its BSP set are left out of
		// the tree.
		Set<String> bspInterfaces = ((SwpConfiguration) (Object) module.getRoot()).getBspInterfaces();
		for (SwpInterface requiredInterface : module.getFactory()
													.getRequiredInterfaces())
		{

			// Only interfaces that have both a display name and an instance id count as named.
			if (requiredInterface.getDisplay() != null && requiredInterface.getInstanceId() != null)
			{
				if (!bspInterfaces.contains(requiredInterface.getId()))
				{
					namedInterfaces.add(requiredInterface);
				}
			}

		}
		return namedInterfaces;

	}

}
