/*
 * Shows a modal, resizable dialog in which the user filters a SwpConfiguration tree by typing and
 * picks one node. The inner content provider lays out the HAL, threads and objects as roots with
 * their resolved module references nested below them, the label provider supplies text and icons,
 * and the pattern filter matches on each node's display text. Each selection change stores the
 * picked container and, when the tree path starts at a thread, that thread too, then updates the
 * Select button; a double-click closes the dialog with OK. Callers read getSelection and getThread
 * after the dialog returns.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class PageSwpConfiguratorFindDialog extends Dialog implements ISelectionChangedListener, IDoubleClickListener {
  /**
   * Builds the tree structure: roots come from the configuration, and children come from module
   * references whose module is set.
   */
  private class PageSwpConfiguratorFindContentProvider implements ITreeContentProvider {
    /*
     * Package
     */
    PageSwpConfiguratorFindContentProvider() {
    }

    @Override
    public Object[] getElements(Object inputElement) {
      // Roots are the HAL first, then every thread, then every object, in list order; any other
      // input gives an empty tree.
      if (inputElement instanceof SwpConfiguration) {
        List<AbstractSwpInstance> elements = new ArrayList<>();
        elements.add(((SwpConfiguration) inputElement).getHal());
        elements.addAll(((SwpConfiguration) inputElement).getThreads());
        elements.addAll(((SwpConfiguration) inputElement).getObjects());
        return elements.toArray(new AbstractSwpInstance[elements.size()]);
      }
      return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      // Only references with a non-null module become children, so unresolved references are
      // hidden; a reference's own children are those of the module it points to, found by one
      // recursive call with that module.
      if (parentElement instanceof AbstractSwpModuleContainer) {
        List<AbstractSwpContainer> children = new ArrayList<>();
        AbstractSwpModuleContainer container = (AbstractSwpModuleContainer) parentElement;
        for (SwpModuleReference reference : container.getModuleReferences()) {
          if (reference.getModule() != null) {
            children.add(reference);
          }
        }
        return children.toArray(new AbstractSwpContainer[children.size()]);
      } else if (parentElement instanceof SwpModuleReference) {
        return getChildren(((SwpModuleReference) parentElement).getModule());
      }
      return new Object[0];
    }

    /**
     * Lets the viewer walk up from an element, for example to reveal a node in the tree; elements
     * of other types have no parent.
     */
    @Override
    public Object getParent(Object element) {
      if (element instanceof SwpModuleReference) {
        return ((SwpModuleReference) element).getParent();
      } else if (element instanceof AbstractSwpInstance) {
        return ((AbstractSwpInstance) element).getParent();
      }
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      // Must agree with getChildren: it returns true only if at least one reference has a module,
      // otherwise a node would show an expand arrow that opens to nothing.
      if (element instanceof AbstractSwpModuleContainer) {
        for (SwpModuleReference reference : ((AbstractSwpModuleContainer) element).getModuleReferences()) {
          if (reference.getModule() != null) {
            return true;
          }
        }
        return false;
      } else if (element instanceof SwpModuleReference) {
        return hasChildren(((SwpModuleReference) element).getModule());
      }
      return false;
    }
  }

  private class PageSwpConfiguratorFindLabelProvider extends LabelProvider {
    private final SwpModuleLabelProvider fModuleLabelProvider   = new SwpModuleLabelProvider();
    private final SwpObjectLabelProvider fObjectLabelProvider   = new SwpObjectLabelProvider();
    private final SwpThreadLabelProvider fThreadLabelProvider   = new SwpThreadLabelProvider();

    /*
     * Package
     */
    PageSwpConfiguratorFindLabelProvider() {
    }

    @Override
    public String getText(Object element) {
      if (element instanceof SwpModuleReference) {
        return ((SwpModuleReference) element).getDisplay();
      } else if (element instanceof AbstractSwpInstance) {
        return ((AbstractSwpInstance) element).getDisplay();
      }
      return null;
    }

    /**
     * Icons come from the page's existing label providers, so nodes look as they do elsewhere;
     * objects use the image of column 0 of the object provider, and nodes of any other type get no
     * icon.
     */
    @Override
    public Image getImage(Object element) {
      if (element instanceof SwpObject) {
        return fObjectLabelProvider.getColumnImage(element, 0);
      } else if (element instanceof SwpThread) {
        return fThreadLabelProvider.getImage(element);
      } else if (element instanceof SwpModuleReference) {
        return fModuleLabelProvider.getImage(element);
      }
      return null;
    }
  }

  private class SwpFactoryPatternFilter extends PatternFilter {
    /*
     * Package
     */
    SwpFactoryPatternFilter() {
    }

    /**
     * Tests each node's display text against the typed pattern; PatternFilter keeps a parent
     * visible when one of its descendants matches.
     */
    @Override
    protected boolean isLeafMatch(Viewer viewer, Object element) {
      if (element instanceof AbstractSwpInstance) {
        return wordMatches(((AbstractSwpContainer) element).getDisplay());
      } else if (element instanceof SwpModuleReference) {
        return wordMatches(((SwpModuleReference) element).getDisplay());
      }
      return false;
    }

    /**
     * Every visible node, not only leaves, may be selected from the filter results.
     */
    @Override
    public boolean isElementSelectable(Object element) {
      return true;
    }

  }

  private static final String               SELECT_LABEL  = Messages.PageSwpConfiguratorFindDialog_Select;
  private static final String               SHELL_TEXT    = Messages.PageSwpConfiguratorFindDialog_Find;

  /**
   * Tree size in rows (item heights) and in average character widths; both are turned into pixels
   * in createDialogArea.
   */
  private static final int                  TREE_HEIGHT   = 15;
  private static final int                  TREE_WIDTH    = 80;

  private SwpConfiguration                  fConfig;
  /**
   * Both stay null until the tree reports a usable selection; fThread holds an SwpThread but is
   * typed as the container supertype.
   */
  private AbstractSwpContainer              fSelection;
  private AbstractSwpContainer              fThread;

  protected PageSwpConfiguratorFindDialog(Shell parentShell, SwpConfiguration config) {
    super(parentShell);
    fConfig = config;
    fSelection = null;
  }

  // ISelectionChangedListener

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    // The value is stored first and the button is then driven from it, so Select is enabled only
    // while an AbstractSwpContainer is selected.
    setSelection(event.getSelection());
    getButton(IDialogConstants.OK_ID).setEnabled(null != getSelection());
  }

  // IDoubleClickListener

  @Override
  public void doubleClick(DoubleClickEvent event) {
    // Closes as if Select had been pressed; the result is whatever selectionChanged last stored.
    setReturnCode(OK);
    close();
  }

  public AbstractSwpContainer getSelection() {
    return fSelection;
  }

  public AbstractSwpContainer getThread() {
    return fThread;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Create the dialog area
    Composite composite = (Composite) super.createDialogArea(parent);

    // Create tree viewer in a filtered tree control
    GC gc = new GC(composite);
    // The GC is needed only to measure the font, and it is disposed at once because it holds a
    // native resource.
    int charWidth = gc.getFontMetrics().getAverageCharWidth();
    gc.dispose();
    PatternFilter filter = new SwpFactoryPatternFilter();
    FilteredTree tree = new FilteredTree(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, filter, true);
    GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // For example, an average character width of 7 px gives a width of 560 px, and an item height
    // of 20 px gives a height of 300 px.
    treeLayoutData.widthHint = charWidth * TREE_WIDTH;
    treeLayoutData.heightHint = tree.getViewer().getTree().getItemHeight() * TREE_HEIGHT;
    tree.setLayoutData(treeLayoutData);
    // Focus goes to the filter text so the user can type a search straight away.
    tree.getFilterControl().setFocus();

    // Set up the tree viewer
    StructuredViewer viewer = tree.getViewer();
    // Listeners and providers are attached before setInput, so the tree is built with these
    // providers from the start.
    viewer.addSelectionChangedListener(this);
    viewer.addDoubleClickListener(this);
    viewer.setContentProvider(new PageSwpConfiguratorFindContentProvider());
    viewer.setLabelProvider(new PageSwpConfiguratorFindLabelProvider());
    viewer.setInput(fConfig);
    return composite;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Select starts disabled and is enabled only through selectionChanged.
    createButton(parent, IDialogConstants.OK_ID, SELECT_LABEL, true).setEnabled(false);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }

  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(SHELL_TEXT);
  }

  /*
   * Internal
   */

  private void setSelection(ISelection selection) {
    // Both results are cleared first, so an empty or non-structured selection leaves nothing
    // stale.
    fSelection = null;
    fThread = null;
    // Only the first element counts; anything that is not an AbstractSwpContainer leaves
    // fSelection null.
    if (selection instanceof IStructuredSelection) {
      Object element = ((IStructuredSelection) selection).getFirstElement();
      if (element instanceof AbstractSwpContainer) {
        fSelection = (AbstractSwpContainer) element;
      }
    }
    // The thread is the root segment of the selected element's tree path.
    if (fSelection != null && selection instanceof ITreeSelection) {
      // For example, picking a module reference under a thread gives the path [thread, reference],
      // so fThread becomes that thread; picking a node under the HAL or an object leaves fThread
      // null.
      TreePath[] paths = ((ITreeSelection) selection).getPaths();
      if (paths.length > 0 && paths[0].getFirstSegment() instanceof SwpThread) {
        fThread = (SwpThread) paths[0].getFirstSegment();
      }
    }
  }
} // PageSwpConfiguratorFindDialog
