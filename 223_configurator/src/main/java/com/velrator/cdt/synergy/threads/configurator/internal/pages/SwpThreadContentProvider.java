/*
 * Supplies the tree behind the thread property page. The roots are the configuration's HAL
 * followed by each of its threads, each wrapped in a property source. A thread's children are
 * property sources for its module references. Property sources are created anew on every call.
 * getChildren and hasChildren both test the same module-reference list, so they agree. getParent
 * always returns null.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Thread property page content provider.
 */
public class SwpThreadContentProvider extends AbstractSwpContentProvider implements ITreeContentProvider {

    private ICHelpInvocationContext fContext;

    /**
     * Constructor
     * @param context
     */
    public SwpThreadContentProvider(ICHelpInvocationContext context) {
        fContext = context;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // Any other input produces an empty tree.
        if (inputElement instanceof SwpConfiguration) {
            List<IPropertySource> elements = new ArrayList<>();
            // The HAL is added before the threads, so it is always the first root.
            elements.add(createPropertySource(((SwpConfiguration) inputElement).getHal(), fContext));
            for (SwpThread thread : ((SwpConfiguration) inputElement).getThreads()) {
                elements.add(createPropertySource(thread, fContext));
            }
            return elements.toArray();
        }
        return new Object[0];
    }

    @Override
    protected IPropertySource createPropertySource(AbstractSwpContainer container, ICHelpInvocationContext context) {
        if (container instanceof SwpThread) {
            // Threads get a thread-specific source. Every other container, including the HAL and
            // module references, gets a module source.
            return new SwpThreadPropertySource(container, context);
        } else {
            return new SwpModulePropertySource(container, context);
        }
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof SwpPropertySource) {
            AbstractSwpContainer container = ((SwpPropertySource) parentElement).getContainer();
            if (container instanceof SwpThread) {
                // Each module reference is wrapped in a new property source using the same help
                // context as the roots.
                return ((SwpThread) container).getModuleReferences().stream()
                        .map(p -> createPropertySource(p, fContext))
                        .toArray(IPropertySource[]::new);
            }
        }
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof SwpPropertySource) {
            AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
            if (container instanceof SwpThread) {
                // A thread shows an expand arrow only when it has at least one module reference,
                // matching what getChildren returns.
                return !((SwpThread) container).getModuleReferences().isEmpty();
            }
        }
        return false;
    }

}
