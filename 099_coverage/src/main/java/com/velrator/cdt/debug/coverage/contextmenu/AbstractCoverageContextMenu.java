package com.velrator.cdt.debug.coverage.contextmenu;

import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.view.Coverageview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Base class for creating the context menu item of Coverage View
 * 
 */
public abstract class AbstractCoverageContextMenu extends MenuItem {

  /** The coverage view. */
  protected Coverageview coverageView;

  /**
   * Instantiates a new abstract address range context menu.
   *
   * @param parent the parent
   * @param style the style
   * @param viewModel the view model
   */
  public AbstractCoverageContextMenu(Menu parent, int style, CoverageViewModel viewModel) {
    // The text and listener are set right in the constructor, so getMenuItemText runs before
    // subclass fields are assigned and must not depend on them.
    super(parent, style);
    // Assigned before the listener is attached so run always sees the model.
    this.viewModel = viewModel;
    this.setText(getMenuItemText());
    this.addSelectionListener(createSelectionListener());
  }

  /**
   * Gets the menu item text.
   *
   * @return the menu item text
   */
  public abstract String getMenuItemText();

  /**
   * Creates the selection listener.
   *
   * @return the selection listener
   */
  protected SelectionListener createSelectionListener() {
    return new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Each selection calls run on the UI thread.
        run();
      }
    };
  }

  /**
   * Run.
   */
  protected abstract void run();

  /**
   * Check subclass.
   *
   */
  protected void checkSubclass() {
    // Allow subclassing of this SWT widget
  }

  /** The view model. */
  protected CoverageViewModel viewModel;
}
