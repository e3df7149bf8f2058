/*
 * Builds a two-column checkbox tree of toolchain types and their installed instances, taking its
 * input from the ToolchainManager singleton, with a row of four buttons below it. Checking a type
 * node copies its new state to every child instance. Checking an instance flips that instance's
 * enabled flag. In both cases the type's box is then recomputed from its children as checked,
 * unchecked or grayed. After the download wizard's optional scan, a scan, an add or a remove, the
 * private refresh resets the input and expands the tree, so the view is rebuilt from the manager.
 * The remove button is enabled only while an instance row is selected.
 */
package com.velrator.cdt.newtoolchainmanagement.ui;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.internal.toolchaininstaller.ToolchainInstallerWizard;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.ui.model.ToolchainContentProvider;
import com.velrator.cdt.newtoolchainmanagement.ui.model.ToolchainPreferencesModelInstanceNode;
import com.velrator.cdt.newtoolchainmanagement.ui.model.ToolchainPreferencesModelTypeNode;
import com.velrator.cdt.newtoolchainmanagement.ui.model.TreeCheckedStateProvider;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This viewer is controller of properties viewer. In the
 * viewer, there are models, label providers and content providers.
 *
 */
@Deprecated(forRemoval = true)
public class ToolchainCheckboxViewer{
 
  /**
   * Pixel height and width hints for the tree's grid layout data, applied at the end of
   * initializeColumns.
   */
  private static final int TOOLCHAIN_TREE_HIGH = 100;
  private static final int TOOLCHAIN_TREE_WIDTH = 350;

  /**
   * The viewer object that will show toolchain names and corresponding paths
   */
  protected CheckboxTreeViewer treeViewer;

  /**
   * Text object to input data
   */
  protected Text text;

  /**
   * Created by initializeButtons, after the tree already exists, so the tree's selection listener
   * must tolerate it being null; it starts disabled.
   */
  Button removeButton;
  boolean isRemoved = false;


  private Button scanButton;

  /**
   * Constructor of ToolchainCheckboxViewer
   */
  public ToolchainCheckboxViewer(final Composite parent) {
    // The tree is created before the button composite, so it comes first in the parent's grid; the
    // selection listener added here runs before removeButton exists, hence its null check.
    initializeTreeTable(parent);
    initializeButtons(parent);
  }

  /**
   * Creates an initializes the Toolchain tree table on parent composite
   * @param parent Parent composite
   */
  private void initializeTreeTable(Composite parent) {

    // FULL_SELECTION highlights the whole row across both columns rather than only the first cell.
    treeViewer = new CheckboxTreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);

    TreeViewerColumn column1 = new TreeViewerColumn(getTreeViewer(),SWT.NULL);

    TreeViewerColumn column2 = new TreeViewerColumn(getTreeViewer(),SWT.NULL);

    initializeColumns(column1, column2);

    treeViewer.setContentProvider(new ToolchainContentProvider());

    treeViewer.setCheckStateProvider(new TreeCheckedStateProvider());


    // The manager singleton is the viewer input; ToolchainContentProvider turns it into type nodes
    // with instance-node children, and TreeCheckedStateProvider gives the initial boxes.
    treeViewer.setInput(ToolchainManager.getInstance());

    treeViewer.getTree().addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // Selecting an instance row enables Remove; selecting a type row disables it again.
        TreeItem treeItem = (TreeItem)e.item;
        Object element = treeItem.getData();
        if(removeButton != null) {
          if(element instanceof ToolchainPreferencesModelInstanceNode) {
          removeButton.setEnabled(true);
        } else {
          removeButton.setEnabled(false);
          }
        }

      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    treeViewer.addCheckStateListener(event -> {
      if (event.getElement() instanceof ToolchainPreferencesModelTypeNode) {
        ToolchainPreferencesModelTypeNode tcTypeNode = (ToolchainPreferencesModelTypeNode)event.getElement();

        List<ToolchainPreferencesModelInstanceNode> childNodes = tcTypeNode.getChildren();

        if(!childNodes.isEmpty()) {
          for(ToolchainPreferencesModelInstanceNode tcInstanceNode : childNodes) {
            // Each child takes the type node's new check state as its enabled flag, and its box is
            // set from that flag. Example: a type with children enabled [true, false] that is
            // checked ends with both enabled, and parentCheckState then shows the type checked and
            // not grayed.
            tcInstanceNode.setEnabled(event.getChecked());
            if(tcInstanceNode.isEnabled()) {
              treeViewer.setChecked(tcInstanceNode, true);
            } else {
              treeViewer.setChecked(tcInstanceNode, false);
            }
          }
          parentCheckState(tcTypeNode);
        } else {
          // A type with no instances cannot stay checked; the click is undone at once.
          treeViewer.setChecked(tcTypeNode, false);
        }
      } else if(event.getElement() instanceof ToolchainPreferencesModelInstanceNode) {
        ToolchainPreferencesModelInstanceNode tcNode = (ToolchainPreferencesModelInstanceNode)event.getElement();

        // The model flag is toggled rather than copied from event.getChecked(), and the box is
        // then set from the flag.
        tcNode.setEnabled(tcNode.isEnabled() ? false : true);

        if (tcNode.isEnabled()) {
          treeViewer.setChecked(tcNode, true);
        } else {
          treeViewer.setChecked(tcNode, false);
        }
        // The owning type's box is recalculated after any change to one of its instances.
        parentCheckState(tcNode.getParent());
      }

    });

    treeViewer.addTreeListener(new ITreeViewerListener() {

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
        // This is the viewer's own refresh, not the private one, so it does not re-expand
        // everything; asyncExec defers it until after the expand or collapse event has been
        // handled.
        Display.getCurrent().asyncExec(() -> treeViewer.refresh());
      }

      @Override
      public void treeExpanded(TreeExpansionEvent event) {
        Display.getCurrent().asyncExec(() -> treeViewer.refresh());
      }
    });

    // Loading and expanding the rows before pack lets the columns be sized to the text they will
    // show.
    refresh();

    //set default width of the columns such that the text fits within them:
    column1.getColumn().pack();
    column2.getColumn().pack();
  }

  /**
   * Creates an initializes a composite containing download button, scan button, add button and remove button
   * @param parent Parent composite
   */
  private void initializeButtons(Composite parent) {
    // A four-column, equal-width grid holding the four buttons, centered and spanning four columns
    // of the parent's grid.
    Composite blankComposite = new Composite(parent, SWT.NONE);
    GridData gridData = new GridData();
    gridData.horizontalAlignment = SWT.CENTER;
    gridData.verticalAlignment = SWT.CENTER;
    gridData.horizontalSpan = 4;
    gridData.grabExcessVerticalSpace = false;
    blankComposite.setLayoutData(gridData);
    blankComposite.setLayout(new GridLayout(4, true));

    GridData gridData2 = new GridData();
    gridData2.heightHint = 30;
    gridData2.widthHint = 100;
    gridData2.verticalAlignment = SWT.FILL;
    gridData2.horizontalAlignment = SWT.FILL;
    // The span applies to gridData2; the minimum sizes apply to the outer composite's gridData, and
    // repeating them in the later blocks changes nothing after the first time.
    gridData2.horizontalSpan = 1;
    gridData.minimumHeight = 30;
    gridData.minimumWidth = 100;

    // Once the composite is laid out, the grid layout replaces the size set here; gridData2's
    // hints decide the button size.
    Button downloadButton = new Button(blankComposite, SWT.PUSH | SWT.FILL);
    downloadButton.setText(Messages.ToolchainViewer_Download_ButtonText);
    downloadButton.setSize(200, 30);
    downloadButton.setLayoutData(gridData2);
    downloadButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {

        WizardDialog wizardDialog = new WizardDialog(parent.getShell(), new ToolchainInstallerWizard());
        wizardDialog.setHelpAvailable(false);
        wizardDialog.setMinimumPageSize(600, 400);
        // Zero is the dialog's OK code; a scan follows only when the autoRegister preference under
        // the core plugin's toolchainDownload node is true, and it is false when absent.
        if (wizardDialog.open() == 0) {
          if (InstanceScope.INSTANCE.getNode("com.velrator.cdt.core").node("toolchainDownload").getBoolean("autoRegister", false)) {
            scan(parent.getShell());
          }
        }
      }
    });

    // Each button gets a fresh GridData, since SWT layout data must not be shared between
    // controls.
    gridData2 = new GridData();
    gridData2.heightHint = 30;
    gridData2.widthHint = 100;
    gridData2.verticalAlignment = SWT.FILL;
    gridData2.horizontalAlignment = SWT.FILL;
    gridData2.horizontalSpan = 1;
    gridData.minimumHeight = 30;
    gridData.minimumWidth = 100;

    scanButton = new Button(blankComposite, SWT.PUSH | SWT.FILL);
    scanButton.setText(Messages.ToolchainViewer_Scan_ButtonText);
    scanButton.setSize(200, 30);
    scanButton.setLayoutData(gridData2);
    scanButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        scan(parent.getShell());
      }
    });

    gridData2 = new GridData();
    gridData2.heightHint = 30;
    gridData2.verticalAlignment = SWT.FILL;
    gridData2.horizontalAlignment = SWT.FILL;
    gridData2.horizontalSpan = 1;
    gridData.minimumHeight = 30;
    gridData.minimumWidth = 100;

    Button addButton = new Button(blankComposite, SWT.PUSH);
    // The setLayoutData call a few lines below replaces this one, so gridData2 is what the layout
    // uses.
    addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    addButton.setText(Messages.ToolchainViewer_Add_ButtonText);
    addButton.setSize(100, 30);
    addButton.setLayoutData(gridData2);
    addButton.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        ToolchainBrowseDialog dialog = new ToolchainBrowseDialog(parent.getShell());
        dialog.setBlockOnOpen(true);
        dialog.open();
        // The dialog blocks until closed, and the tree is reloaded whatever the dialog's result.
        refresh();

      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {}
    });

    gridData2 = new GridData();
    gridData2.heightHint = 30;
    gridData2.verticalAlignment = SWT.FILL;
    gridData2.horizontalAlignment = SWT.FILL;
    gridData2.horizontalSpan = 1;
    gridData.minimumHeight = 30;
    gridData.minimumWidth = 100;

    removeButton = new Button(blankComposite, SWT.PUSH);
    removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    removeButton.setText(Messages.ToolchainViewer_Remove_Scan_ButtonText);
    removeButton.setEnabled(false);
    removeButton.setSize(100, 30);
    removeButton.setLayoutData(gridData2);
    removeButton.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        CheckboxTreeViewer tv = getTreeViewer();
        // With nothing selected, the method returns without reloading.
        if(tv.getSelection().isEmpty()) {
          return;
        }
        IStructuredSelection ss = (IStructuredSelection)tv.getSelection();
        // Only the first selected element is considered; if it is a type node nothing is removed,
        // but the tree is still reloaded.
        Object element = ss.getFirstElement();
        if (element instanceof ToolchainPreferencesModelInstanceNode) {
          ToolchainManager.getInstance().removeInstance(((ToolchainPreferencesModelInstanceNode)element).getInstance());
        }

        refresh();
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
  }

  /**
   * Returns the tree table viewer
   */
  public CheckboxTreeViewer getTreeViewer() {
    return treeViewer;
  }

  /**
   * Sets the input of tree table to the toolchain
   * manger
   */
  private void refresh() {
    // Setting the input again rebuilds every node from the manager, and expandAll shows each
    // instance, since the rebuilt tree is not expanded.
    treeViewer.setInput(ToolchainManager.getInstance());
    treeViewer.expandAll();
  }

  /**
   * Manages the toolchain type check box depending on
   * the status of child nodes
   * @param tcParent Toolchain type node
   */
  private void parentCheckState(ToolchainPreferencesModelTypeNode tcParent) {
    // Both flags start true and each child clears one of them. Example: children enabled [true,
    // false] clear both, giving a gray check; [true, true] gives a plain check. With no children
    // both stay true and the type is checked.
    boolean allChecked = true;
    boolean noneChecked = true;
    List<ToolchainPreferencesModelInstanceNode> childNodes = tcParent.getChildren();
    for(ToolchainPreferencesModelInstanceNode tcChild: childNodes) {
      if(tcChild.isEnabled()) {
        noneChecked=false;
      }
      else {
        allChecked=false;
      }
    }
    if(allChecked||noneChecked) {
      if (allChecked) {
        treeViewer.setChecked(tcParent, true);
        treeViewer.setGrayed(tcParent, false);
      }
      else {
        // Clears both the check and the gray state.
        treeViewer.setGrayChecked(tcParent, false);
      }
    }
    else {
      treeViewer.setGrayChecked(tcParent, true);
    }
  }

  /**
   * Establishes the column labels and allows copy
   * of contents of column2.
   * @param tcTypeColumn
   * @param filePathColumn
   */
  private void initializeColumns(TreeViewerColumn tcTypeColumn, TreeViewerColumn filePathColumn) {
    tcTypeColumn.getColumn().setText(Messages.ToolchainViewer_ToolchainType_ColumnHeader);
    // The first column shows the type name on type rows and the version on instance rows; any
    // other element gets an empty label.
    tcTypeColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        if (element instanceof ToolchainPreferencesModelTypeNode) {
          return ((ToolchainPreferencesModelTypeNode)element).getName();
        } else if (element instanceof ToolchainPreferencesModelInstanceNode) {
          return ((ToolchainPreferencesModelInstanceNode)element).getVersion();
        }
        return "";
      }
    });

    filePathColumn.getColumn().setText(Messages.ToolchainViewer_InstallationPath_ColumnHeader);
    filePathColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        if (element instanceof ToolchainPreferencesModelInstanceNode) {
          return ((ToolchainPreferencesModelInstanceNode)element).getPath();
        } else {
          return "";
        }
      }
    });

    MenuManager copyMenu = new MenuManager();
    // The menu is emptied each time it is shown, and the listener refills it, so Copy Path appears
    // only when the first selected row is an instance.
    copyMenu.setRemoveAllWhenShown(true);
    copyMenu.addMenuListener(manager-> {
        IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
        Object element = selection.getFirstElement();
        if (element instanceof ToolchainPreferencesModelInstanceNode) {
          manager.add(new Action(Messages.ToolchainViewer_Menu_CopyPath) {
            @Override
            public void run() {
              // The element is captured when the menu is shown, so the copied path belongs to the
              // row selected at that moment.
              ToolchainPreferencesModelInstanceNode tcNode = ((ToolchainPreferencesModelInstanceNode)element);
              StringSelection fpSelectionCopy = new StringSelection(tcNode.getPath());
              Clipboard fpClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
              // The path goes to the system clipboard through AWT, with the same StringSelection
              // passed as the clipboard owner.
              fpClipboard.setContents(fpSelectionCopy,fpSelectionCopy);
            }
          });
        }
    });

    Menu menu = copyMenu.createContextMenu(treeViewer.getControl());
    treeViewer.getControl().setMenu(menu);

    // Names for the two columns in the order they were created.
    String[] COLUMN_PROPERTIES = { "column1", "column2" };
    treeViewer.setColumnProperties(COLUMN_PROPERTIES);

    Tree tree = treeViewer.getTree();

    int numOfColumns = 2;

    tree.setHeaderVisible(true);
    tree.setLinesVisible(true);

    // The tree spans two columns of the parent's grid and takes spare space in both directions.
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, numOfColumns,
        1);


    gridData.heightHint = TOOLCHAIN_TREE_HIGH;
    gridData.widthHint = TOOLCHAIN_TREE_WIDTH;

    tree.setLayoutData(gridData);
  }

  private void scan(Shell shell) {
    // Not cancelable and opened as soon as run starts, so the user waits while discovery runs.
    ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(shell);
    monitorDialog.setCancelable(false);
    monitorDialog.setOpenOnRun(true);
    try {
      // With fork true, discovery runs off the UI thread. callOnce looks up the IToolchainManager
      // service for this call only, and if no such service is registered nothing runs.
      monitorDialog.run(true, false, monitor -> ServiceCaller.callOnce(
          ToolchainCheckboxViewer.class, IToolchainManager.class,
          toolchainManager -> toolchainManager.runDiscovery(monitor)));
    } catch (InvocationTargetException | InterruptedException e) {
      // A failed or interrupted scan is only logged; the tree is reloaded below either way.
      RCCorePlugin.logException("Error scanning installed toolchains", e);
    }
    refresh();
  }

}
