/*
 * Lets the user pick one symbol of a binary from a table of names and hex addresses. The caller
 * passes the symbols to the constructor and opens the dialog. createDialogArea builds the filter
 * field and the two-column table, whose inner label providers, filter and comparator all read the
 * dialog's fields. Typing in the filter field refreshes the table, and clicking a column header
 * changes sortColumn and sortDirection before refreshing. OK or a double click stores the
 * selection, which getSymbol and getSymbolDisplayName return after the dialog closes.
 */
package com.velrator.cdt.core.common;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Symbol browser
 *
 */
public class SymbolDialog extends TrayDialog {
  /**
   * Created once when the class loads and shared by every dialog instance.
   */
  private static final Image FUNCTION_IMAGE =
      RCCorePlugin.getImageDescriptor("obj16/function_obj.gif").createImage(); //$NON-NLS-1$
  private static final Image VARIABLE_IMAGE =
      RCCorePlugin.getImageDescriptor("obj16/variable_obj.gif").createImage(); //$NON-NLS-1$

  // GCC-based CPU whose display name of symbol doesn't start with underscore
  private static final Set<String> NO_LEADING_UNDERSCORE_CPU_LIST =
      new HashSet<>(Arrays.asList("arm", "aarch64", "riscv", "x86_64", "amd64"));

  /**
   * Table input; ArrayContentProvider shows each element as one row.
   */
  IBinaryParser.ISymbol symbols[];
  /**
   * Set by okPressed; null before that, and also when OK is pressed with no row selected.
   */
  IBinaryParser.ISymbol selectedSymbol;

  Text filterText;
  TableViewer symbolViewer;

  /**
   * 0 sorts by symbol name and 1 by address; any other value leaves the order unchanged, because
   * the comparator then returns 0.
   */
  int sortColumn = 0;
  /**
   * 1 means ascending and -1 descending; the comparator multiplies its result by this.
   */
  int sortDirection = 1;

  Image functionSymbolImage;
  Image variableSymbolImage;
  /**
   * Applied once when the dialog area is built; null leaves the filter empty.
   */
  private String initialFilterText;

  class SymbolColumnLabelProvider extends ColumnLabelProvider {
    private static final String AT_THE_RATE = " @ ";

    @Override
    public String getText(Object element) {
      return getDisplayName((IBinaryParser.ISymbol) element);
    }

    @Override
    public Image getImage(Object element) {
      if (((IBinaryParser.ISymbol) element).getType() == IBinaryParser.ISymbol.FUNCTION) {
        return FUNCTION_IMAGE;
      } else if (((IBinaryParser.ISymbol) element).getType() == IBinaryParser.ISymbol.VARIABLE) {
        return VARIABLE_IMAGE;
      }
      return null;
    }

    @Override
    public String getToolTipText(Object element) {
      IBinaryParser.ISymbol sym = (IBinaryParser.ISymbol) element;
      // Without a file name the tooltip is just the display name; otherwise it reads like "main @
      // file.c:42", using the line number reported for offset 0.
      if (sym.getFilename() == null || sym.getFilename().segmentCount() == 0) {
        return getDisplayName(sym);
      }
      return getDisplayName(sym) + AT_THE_RATE + sym.getFilename().lastSegment() + ":" //$NON-NLS-1$
          + sym.getLineNumber(0);
    }

    @Override
    public boolean useNativeToolTip(Object element) {
      return true;
    }
  }

  class AddressColumnLabelProvider extends ColumnLabelProvider {
    @Override
    public String getText(Object element) {
      return ((IBinaryParser.ISymbol) element).getAddress().toHexAddressString();
    }
  }

  class SymbolFilter extends ViewerFilter {
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      // A case-sensitive substring match on the display name, checked again on every refresh; for
      // example, with filter "ma", "_main" shown as "main" passes.
      return getDisplayName((IBinaryParser.ISymbol) element).contains(filterText.getText());
    }
  }

  class SymbolViewerComparator extends ViewerComparator {
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
      // Sorts by the raw name, leading underscore included, even though the display drops it;
      // addresses compare by numeric value, not by hex text.
      if (sortColumn == 0) {
        return ((IBinaryParser.ISymbol) e1).getName()
            .compareTo(((IBinaryParser.ISymbol) e2).getName()) * sortDirection;
      } else if (sortColumn == 1) {
        return ((IBinaryParser.ISymbol) e1).getAddress().getValue()
            .compareTo(((IBinaryParser.ISymbol) e2).getAddress().getValue()) * sortDirection;
      }
      return 0;
    }
  }

  class SymbolDoubleClickListener implements IDoubleClickListener {
    @Override
    public void doubleClick(DoubleClickEvent event) {
      okPressed();
    }
  }

  class FilterKeyAdapter extends KeyAdapter {
    @Override
    public void keyReleased(KeyEvent e) {
      // Runs the filter again after each key release, because the filter reads the field's text
      // only on refresh.
      symbolViewer.refresh();
    }
  }

  public SymbolDialog(Shell shell, IBinaryParser.ISymbol[] symbols) {
    super(shell);
    this.symbols = symbols;
  }

  public SymbolDialog(Shell shell, IBinaryParser.ISymbol[] symbols, String initialFilterText) {
    super(shell);
    this.symbols = symbols;
    this.initialFilterText = initialFilterText;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);

    // Text field to add filtering capability
    Composite filterComposite = new Composite(composite, SWT.NONE);
    GridLayout filterCompositeLayout = new GridLayout(2, false);
    filterCompositeLayout.marginHeight = 0;
    filterCompositeLayout.marginWidth = 0;
    filterComposite.setLayout(filterCompositeLayout);
    filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    Label filterLabel = new Label(filterComposite, SWT.NONE);
    filterLabel.setText(Messages.SymbolDialog_FilterLabelText);

    filterText = new Text(filterComposite, SWT.BORDER);
    filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    filterText.addKeyListener(new FilterKeyAdapter());

    // Symbol table
    symbolViewer = new TableViewer(composite, SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    symbolViewer.getTable().setLinesVisible(true);
    symbolViewer.getTable().setHeaderVisible(true);

    GridData symbolTableLayoutData = new GridData();
    // The 300 pixel width hint equals the two column widths added together, 220 plus 80.
    symbolTableLayoutData.widthHint = 300;
    symbolTableLayoutData.heightHint = 200;
    symbolTableLayoutData.grabExcessHorizontalSpace = true;
    symbolTableLayoutData.horizontalAlignment = SWT.FILL;
    symbolViewer.getControl().setLayoutData(symbolTableLayoutData);

    // Enable tool tips
    ColumnViewerToolTipSupport.enableFor(symbolViewer, ToolTip.NO_RECREATE);

    // Sortable name column
    TableViewerColumn symbolColumn = new TableViewerColumn(symbolViewer, SWT.NONE);
    symbolColumn.getColumn().setText(Messages.SymbolDialog_SymbolColumnText);
    symbolColumn.getColumn().setWidth(220);
    // Index 0 here and 1 for the address column must match the sortColumn values the comparator
    // tests.
    symbolColumn.getColumn().addSelectionListener(getSelectionAdapter(symbolColumn.getColumn(), 0));
    symbolColumn.setLabelProvider(new SymbolColumnLabelProvider());

    // Sortable address column
    TableViewerColumn addressColumn = new TableViewerColumn(symbolViewer, SWT.NONE);
    addressColumn.getColumn().setText(Messages.SymbolDialog_AddressColumnText);
    addressColumn.getColumn().setWidth(80);
    addressColumn.getColumn().addSelectionListener(getSelectionAdapter(addressColumn.getColumn(), 1));
    addressColumn.setLabelProvider(new AddressColumnLabelProvider());

    symbolViewer.addDoubleClickListener(new SymbolDoubleClickListener());

    symbolViewer.addFilter(new SymbolFilter());
    symbolViewer.setComparator(new SymbolViewerComparator());

    symbolViewer.setContentProvider(new ArrayContentProvider());
    symbolViewer.setInput(symbols);

    // Check if a filter text has been specified
    if (initialFilterText != null) {
      filterText.setText(initialFilterText);
      // Setting the text in code sends no key event, so the table is refreshed here to show the
      // filtered rows when the dialog opens.
      symbolViewer.refresh();
    }

    setHelpAvailable(false);

    return composite;
  }

  /**
   * Needs createDialogArea to have run, since filterText is null before that; the table is
   * filtered again only at the next refresh, such as a key release.
   */
  public void setFilter(String text) {
    filterText.setText(text);
  }

  private SelectionAdapter getSelectionAdapter(TableColumn column, int index) {
    SelectionAdapter selectionAdapter = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Example: clicking the name header while it sorts ascending (0, 1) gives descending (0,
        // -1); clicking the address header next gives (1, 1).
        sortDirection = index == sortColumn ? -sortDirection : 1;
        sortColumn = index;
        // The header arrow follows the direction, and the refresh sorts again with the new field
        // values.
        symbolViewer.getTable().setSortDirection(sortDirection > 0 ? SWT.UP : SWT.DOWN);
        symbolViewer.getTable().setSortColumn(column);
        symbolViewer.refresh();
      }
    };
    return selectionAdapter;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(Messages.SymbolDialog_ShellText);
  }

  @Override
  protected void okPressed() {
    // First selected row, or null when none is selected; read before super.okPressed closes the
    // dialog and disposes the table.
    selectedSymbol = (IBinaryParser.ISymbol) ((IStructuredSelection) symbolViewer.getSelection())
        .getFirstElement();

    super.okPressed();
  }

  public IBinaryParser.ISymbol getSymbol() {
    return selectedSymbol;
  }

  public String getSymbolDisplayName() {
    // Null when nothing was chosen.
    return selectedSymbol == null ? null : getDisplayName(selectedSymbol);
  }


  /**
   * Example: "_main" on a CPU not in the list shows as "main"; on "arm" it stays "_main". A name
   * without a leading underscore is shown as it is.
   */
  private static String getDisplayName(IBinaryParser.ISymbol symbol) {
    // The CPU string comes from the binary object that owns the symbol, so symbols from different
    // binaries can be shown differently.
    String cpu = symbol.getBinaryObject().getCPU();
    String name = symbol.getName();

    // Map "_main" to "main" unless the CPU is listed
    return NO_LEADING_UNDERSCORE_CPU_LIST.contains(cpu) || !name.startsWith("_") ? name : name.substring(1); //$NON-NLS-1$
  }
}
