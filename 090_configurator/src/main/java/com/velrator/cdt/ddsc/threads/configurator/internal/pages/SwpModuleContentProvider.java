/*
 * Supplies the JFace tree for one thread. The top-level rows are property sources for the thread's
 * module references. A module's children are the named interfaces it requires, each shown as the
 * module reference that fills it or, if none does, as a bare interface node. inputChanged passes
 * the configuration root to the shared controller, and isSatisfiable later asks that controller
 * whether an optional interface can be filled at all. Every child records its parent element
 * through setData so getParent can walk back up the tree. In a non-secure configuration, NSC
 * modules show no children.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.controller.SwpConfigurationController;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.properties.IPropertySource;

public class SwpModuleContentProvider extends AbstractSwpContentProvider implements ITreeContentProvider {

    private ICHelpInvocationContext fContext;
    /**
     * When true, getChildren returns nothing for modules whose isNSC is true.
     */
    private boolean                 fIsNonSecure;
    private IDeviceFamilyContext    fDeviceFamilyContext;
    /**
     * May be null, in which case isSatisfiable treats every optional interface as satisfiable.
     */
    private SwpConfigurationController fConfigController;


    public SwpModuleContentProvider (ICHelpInvocationContext context,
      IDeviceFamilyContext deviceFamilyContext, boolean isNonSecure, SwpConfigurationController configController) {
        fContext = context;
        fDeviceFamilyContext = deviceFamilyContext;
        fIsNonSecure = isNonSecure;
        fConfigController = configController;
    }


    @Override
    public void inputChanged (Viewer viewer, Object oldInput, Object newInput) {
        if (newInput instanceof AbstractSwpContainer) {
            AbstractSwpContainer container = (AbstractSwpContainer)newInput;
            // Walks up to the model's root, whatever level of the model the viewer was given.
            AbstractSwpContainer root = container.getRoot();
            if ((Object)root instanceof SwpConfiguration) {
                SwpConfiguration config = (SwpConfiguration)(Object)root;
                // Only a SwpConfiguration root updates the controller; any other input leaves the
                // controller's previous configuration in place.
                fConfigController.setConfig(config);
            }
        }
    }

    @Override
    public Object[] getElements (Object inputElement) {
        // Input other than a SwpThread yields an empty array, so the viewer shows no rows.
        if (inputElement instanceof SwpThread) {
            SwpThread thread = (SwpThread)inputElement;
            List<IPropertySource> propertySources = new ArrayList<>();
            for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
                SwpModulePropertySource propertySource = createPropertySource(moduleReference,
                  fContext);
                propertySources.add(propertySource);
            }
            return propertySources.toArray();
        }
        return new Object[0];
    }


    @Override
    protected SwpModulePropertySource createPropertySource (AbstractSwpContainer container,
      ICHelpInvocationContext fContext) {
        return new SwpModulePropertySource(container, fContext, fDeviceFamilyContext);
    }


    @Override
    public Object[] getChildren (Object parentElement) {
        // Every parent element must be a SwpPropertySource wrapping a SwpModuleReference; anything
        // else throws ClassCastException.
        SwpModuleReference parent = (SwpModuleReference)((SwpPropertySource)parentElement)
          .getContainer();
        // Checked before any lookup, so a locked NSC module's requirements are never examined.
        if (fIsNonSecure && parent.getModule().isNSC()) {
            return new IPropertySource[0];
        }
        List<IPropertySource> children = new ArrayList<>();
        // Keys are the interface ids that this module's own references fill; if two references
        // share an id, the later one replaces the earlier.
        Map<String, SwpModuleReference> providedInterfaceMap = new HashMap<>();
        for (SwpModuleReference moduleReference : parent.getModule().getModuleReferences()) {
            providedInterfaceMap.put(moduleReference.getInterfaceId(), moduleReference);
        }
        for (SwpInterface iface : getRequiredNamedInterfaces(parent.getModule())) {
            // Matches the required interface's instance id against the references' interface ids,
            // so a requirement with instance id "x" pairs with the reference whose interface id is
            // "x".
            SwpModuleReference moduleReference = providedInterfaceMap.get(iface.getInstanceId());
            // Unfilled requirement: show a bare interface node so the user can see the slot is
            // still open.
            if (moduleReference == null) {
                SwpInterfacePropertySource source = new SwpInterfacePropertySource(iface);
                // Storing the parent lets getParent and the tooltip code find the owning module.
                source.setData(parentElement);
                children.add(source);
            } else {
                SwpModulePropertySource source = createPropertySource(moduleReference, fContext);
                source.setData(parentElement);
                children.add(source);
            }
        }
        // Children keep the order of the factory's required interfaces, not the order of the
        // references.
        return children.toArray();
    }


    @Override
    public Object getParent (Object element) {
        // Both child kinds return the parent element stored when getChildren built them; other
        // elements have no parent.
        if (element instanceof SwpInterfacePropertySource) {
            SwpInterfacePropertySource interfaceSource = (SwpInterfacePropertySource)element;
            return interfaceSource.getData();
        } else if (element instanceof SwpModulePropertySource) {
            SwpModulePropertySource moduleSource = (SwpModulePropertySource)element;
            return moduleSource.getData();
        }
        return null;
    }


    @Override
    public boolean hasChildren (Object element) {
        if (element instanceof SwpPropertySource) {
            // Same cast assumption as getChildren: the element's container must be a
            // SwpModuleReference.
            SwpModuleReference parent = (SwpModuleReference)((SwpPropertySource)element)
              .getContainer();
            // A module has no children only when it has no references and no required named
            // interfaces; if either list is nonempty, this returns true.
            if (parent.getModule().getModuleReferences().isEmpty() &&
              getRequiredNamedInterfaces(parent.getModule()).isEmpty())
            {
                return false;
            }
            return true;
        }
        return false;
    }


    private List<SwpInterface> getRequiredNamedInterfaces (SwpModule module) {
        List<SwpInterface> namedInterfaces = new ArrayList<>();
        // Assumes the module's root is the SwpConfiguration; the interface ids it lists as
        // non-module are dropped from the tree.
        Set<String> nonModuleInterfaces = ((SwpConfiguration)(Object)module.getRoot())
          .getNonModuleInterfaces();
        for (SwpInterface requiredInterface : module.getFactory().getRequiredInterfaces()) {
            // Kept only when the interface has both a display name and an instance id, is not a
            // non-module interface, and is either mandatory or can be satisfied by some factory.
            if ((requiredInterface.getDisplay() != null) &&
              (requiredInterface.getInstanceId() != null) &&
              !nonModuleInterfaces.contains(requiredInterface.getId()) &&
              (!requiredInterface.isOptional() || isSatisfiable(requiredInterface)))
            {
                namedInterfaces.add(requiredInterface);
            }
        }
        return namedInterfaces;
    }

    private boolean isSatisfiable(SwpInterface iface) {
        if (fConfigController != null) {
            // Gathers the factories that provide the interface, then keeps only those the
            // controller considers satisfiable; a nonempty result means the optional interface is
            // shown.
            AbstractSwpFactory[] factories = fConfigController.findProvidedInterfaceFactories(iface);
            return !fConfigController.filterUnsatisfiable(factories).isEmpty();
        }
        // With no controller, optional interfaces are always kept.
        return true;
    }
}
