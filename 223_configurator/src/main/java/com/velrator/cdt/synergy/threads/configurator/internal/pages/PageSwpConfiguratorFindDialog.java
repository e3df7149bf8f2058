/*
 * Shows the SWP configuration as a filterable tree so the user can pick the HAL, a thread, one of
 * its added modules, or an object. createDialogArea builds a FilteredTree whose content provider
 * lists the HAL and threads as roots and their modules and objects as children, with the
 * configuration as input. Each selection change goes through setSelection, which records the
 * chosen container and the root of its tree path, and enables the Select button only when a
 * container is chosen. Callers open the dialog and, on OK, read getSelection and getThread.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpObject;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Search for a thread, thread object, or thread module.
 * 
 * 
 */
public class PageSwpConfiguratorFindDialog extends Dialog implements
        ISelectionChangedListener, IDoubleClickListener {

    /**
     * Width in average characters, turned into pixels in createDialogArea; with a 7 px average
     * character the tree asks for 560 px.
     */
    private static final int TREE_WIDTH = 80;
    /**
     * Multiplied by the tree's item height, so 20 px rows give a 300 px height hint.
     */
    private static final int TREE_HEIGHT = 15; // rows

    // Set our text

    private static final String SHELL_TEXT = "Find";
    private static final String SELECT_LABEL = "Select";

    /**
     * Tree input; getElements returns no roots for anything that is not an SwpConfiguration.
     */
    private SwpConfiguration fConfig;
    private AbstractSwpContainer fSelection; // the selected thread, object, or module
    private AbstractSwpContainer fThread; // the thread that contains the selected module or object

    /**
     * Search pattern filter for thread factory dialog
     */
    private class SwpFactoryPatternFilter extends PatternFilter {

        @Override
        public boolean isElementSelectable(Object element) {
            // All elements are selectable
            return true;
        }

        /**
         * PatternFilter calls this for elements without visible children; matching uses the
         * display text of instances and module references, while any other element never matches
         * by itself and stays visible only through a matching descendant.
         */
        @Override
        protected boolean isLeafMatch(Viewer viewer, Object element) {
            if (element instanceof AbstractSwpInstance) {
                AbstractSwpInstance instance = (AbstractSwpInstance) element;
                return wordMatches(instance.getDisplay());
            }
            if (element instanceof SwpModuleReference) {
                SwpModuleReference instance = (SwpModuleReference) element;
                return wordMatches(instance.getDisplay());
            }

            return false;
        }
    }

    /**
     * Roots are the HAL followed by the threads; a container's children are its module references
     * that point to a module, then, for an SwpThread only, its objects.
     */
    private class PageSwpConfiguratorFindContentProvider implements ITreeContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof SwpConfiguration) {
                final List<SwpThread> threads = new ArrayList<>();

                // The HAL is added before the threads, so it is the first root in the tree.
                threads.add(((SwpConfiguration) inputElement).getHal());
                threads.addAll(((SwpConfiguration) inputElement).getThreads());

                return threads.toArray(new SwpThread[threads.size()]);
            }

            return new Object[0];
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof AbstractSwpModuleContainer) {
                final List<AbstractSwpContainer> children = new ArrayList<>();

                // Threads and HAL have object instances and modules. Let's add both, but only show modules that
                // have been added.
        
                AbstractSwpModuleContainer thread = (AbstractSwpModuleContainer) parentElement;
                
                for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
                    // References without a module are skipped; hasChildren applies the same test
                    // so the expand arrow matches the listed children.
                    if (moduleReference.getModule() != null) {
                        children.add(moduleReference);
                    }
                }
                
                // Only an SwpThread contributes objects; other module containers list modules
                // alone.
                if (thread instanceof SwpThread) {
                    ((SwpThread) thread).getObjects().forEach(object -> children.add(object));
                }
                
                return children.toArray(new AbstractSwpContainer[children.size()]);
            } else if (parentElement instanceof SwpModuleReference) {
                // A module reference shows the children of its module
                return getChildren(((SwpModuleReference) parentElement).getModule());
            }

            // Any other element is a leaf.
            return new Object[0];
        }

        @Override
        public Object getParent(Object element) {
            // Lets the viewer walk from a child back towards its root; roots and unknown elements
            // return null.
            if (element instanceof SwpModuleReference) {
                return ((SwpModuleReference) element).getParent();
            } else if (element instanceof AbstractSwpInstance) {
                return ((AbstractSwpInstance) element).getParent();
            }

            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // Mirrors getChildren without building the list, returning true at the first reference
            // that has a module.
            if (element instanceof AbstractSwpModuleContainer) {
                AbstractSwpModuleContainer thread = (AbstractSwpModuleContainer) element;
                
                for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
                    if (moduleReference.getModule() != null) {
                        return true;
                    }
                }
                
                if (thread instanceof SwpThread) {
                    return !((SwpThread) thread).getObjects().isEmpty();
                }
                
                return false;
            } else if (element instanceof SwpModuleReference) {
                // A module reference has the children of its module
                return hasChildren(((SwpModuleReference) element).getModule());
            }

            return false;
        }
    }

    private class PageSwpConfiguratorFindLabelProvider extends LabelProvider {

        /**
         * Reuses the images of the configurator's own module, object and thread label providers.
         */
        private final SwpModuleLabelProvider fModuleLabelProvider = new SwpModuleLabelProvider();
        private final SwpObjectLabelProvider fObjectLabelProvider = new SwpObjectLabelProvider();
        private final SwpThreadLabelProvider fThreadLabelProvider = new SwpThreadLabelProvider();

        @Override
        public String getText(Object element) {
            if (element instanceof SwpModuleReference) {
               return ((SwpModuleReference) element).getDisplay();
            } else if (element instanceof AbstractSwpInstance) {
                return ((AbstractSwpInstance) element).getDisplay();
            }

            // Elements that are neither references nor instances get no text.
            return null;
        }

        @Override
        public Image getImage(Object element) {
            if (element instanceof SwpObject) {
                // The object label provider is used like a table provider, so its column 0 image
                // is taken.
                return fObjectLabelProvider.getColumnImage(element, 0);
            } else if (element instanceof SwpThread) {
                return fThreadLabelProvider.getImage(element);
            } else if (element instanceof SwpModuleReference) {
                return fModuleLabelProvider.getImage(element);
            }

            return null;
        }
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param config
     *            The SWP configuration
     */
    protected PageSwpConfiguratorFindDialog(Shell parentShell, SwpConfiguration config) {
        super(parentShell);
        fConfig = config;
        // Nothing is selected until the first selection event; fThread also starts null.
        fSelection = null;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // The fields are updated first, so getSelection below reflects this event.
        setSelection(event.getSelection());

        // An empty selection or a first element that is not a container disables Select.
        getButton(IDialogConstants.OK_ID).setEnabled(getSelection() != null);
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        // Closing with OK makes open() return OK; the result is whatever setSelection stored for
        // the double-clicked row.
        setReturnCode(OK);
        close();
    }

    /**
     * Get the currently selected item, which can be a thread, thread object, or thread module
     * 
     * @return The selected item
     */
    public AbstractSwpContainer getSelection() {
        return fSelection;
    }

    /**
     * Get the selected thread
     * 
     * @return The thread which contains the selected object or is the selected element
     */
    public AbstractSwpContainer getThread() {
        return fThread;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        // A GC is needed only to read font metrics and is disposed right after to free its native
        // resource.
        GC gc = new GC(composite);
        int widthHint = TREE_WIDTH * gc.getFontMetrics().getAverageCharWidth();
        
        gc.dispose();

        // Create our filtered tree viewer

        PatternFilter filter = new SwpFactoryPatternFilter();
        FilteredTree tree = new FilteredTree(composite, SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.BORDER, filter, true);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

        layoutData.widthHint = widthHint;
        // Height is derived from the tree's own row height so TREE_HEIGHT rows fit regardless of
        // font.
        layoutData.heightHint = tree.getViewer().getTree().getItemHeight() * TREE_HEIGHT;

        tree.setLayoutData(layoutData);
        // Focus goes to the filter text so the user can type a search at once.
        tree.getFilterControl().setFocus();

        StructuredViewer viewer = tree.getViewer();
        
        // The dialog itself receives selection and double-click events, which drive setSelection
        // and closing.
        viewer.addSelectionChangedListener(this);
        viewer.addDoubleClickListener(this);

        viewer.setContentProvider(new PageSwpConfiguratorFindContentProvider());
        viewer.setLabelProvider(new PageSwpConfiguratorFindLabelProvider());
        // Setting the input last means the providers above are in place when the viewer first asks
        // for elements.
        viewer.setInput(fConfig);

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Select takes the standard OK id, so pressing it returns OK from open(); it is the
        // default button.
        Button okButton = createButton(parent, OK, SELECT_LABEL, true);

        okButton.setEnabled(false); // We need a selection before we can continue
        createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(SHELL_TEXT);
    }

    private void setSelection(ISelection selection) {
        // Both fields are cleared first, so an empty or unusable selection leaves neither pointing
        // at an older choice.
        fSelection = null;
        fThread = null;

        if (selection instanceof IStructuredSelection) {
            // Only the first element counts; further elements of a multiple selection are ignored.
            Object firstElement = ((IStructuredSelection) selection).getFirstElement();

            if (firstElement instanceof AbstractSwpContainer) {
                fSelection = (AbstractSwpContainer) firstElement;
            }
        }

        // The thread is the root segment of the selected element's tree path.
        if (fSelection != null && selection instanceof ITreeSelection) {
            // Only the first path is used; selecting an object under thread T gives the path [T,
            // object] and fThread becomes T, while selecting T itself also gives T.
            TreePath[] paths = ((ITreeSelection) selection).getPaths();

            // An empty path array or a non-container root leaves fThread null even though
            // fSelection is set.
            if (paths.length > 0 && paths[0].getFirstSegment() instanceof AbstractSwpContainer) {
                fThread = (AbstractSwpContainer) paths[0].getFirstSegment();
            }
        }
    }
}
