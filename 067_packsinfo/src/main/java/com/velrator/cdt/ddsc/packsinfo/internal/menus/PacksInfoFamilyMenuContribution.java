package com.velrator.cdt.ddsc.packsinfo.internal.menus;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.packsinfo.internal.common.ui.PacksInfoDialog;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Creates extension menu contribution to be used in main menu.
 * One menu item is added per device family, opening the packs dialog.
 *  
 */
public class PacksInfoFamilyMenuContribution extends
  CompoundContributionItem implements IWorkbenchContribution {

  /**
   * Id given to the single dynamic ContributionItem created below.
   */
  private static final String CONTRIBUTION_ID = 
    "com.velrator.cdt.ddsc.packsinfo.internal.menus.PacksInfoFamilyMenuContribution"; //$NON-NLS-1$

  /**
   * Contains reference to contribution items to be added to the main menu.
   */
  private IContributionItem[] contributionItems = null;

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.menus.IWorkbenchContribution#initialize(org.eclipse.ui.
   * services.IServiceLocator)
   */
  @Override
  public void initialize(IServiceLocator serviceLocator) {
    // No implementation required for initialize
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
   */
  @Override
  protected IContributionItem[] getContributionItems() {
    // Built once per instance, and later calls reuse the same array.
    if (this.contributionItems == null) { // lazy initialize
      this.contributionItems = createContributionItem();
    }
    // The caller gets a copy, so changing the returned array cannot change the cached items.
    return contributionItems.clone();  
  }
  
  /**
   * Creates the contribution item that lists all registered device
   * families.
   * 
   * @return The contribution items to be added to the menu
   */
  private IContributionItem[] createContributionItem() {
    // retrieve all registered device families
    Set<String> deviceFamilyContexts = 
      DeviceFamilyContextManager.getInstance().getFamilies();
    // A single item is created, and it adds its menu items at fill time. The set of family ids is
    // captured now, but each family's display name is looked up on every fill.
    IContributionItem[] contributionItems = 
      {new ContributionItem(CONTRIBUTION_ID) {
        
        /**
         * Populate appropriate items in main menu.
         */
        @Override
        public void fill(Menu menu, int index) {
          // sort the device family contexts with their display name
          Map<String, IDeviceFamilyContext> mapFamilyNameToContext =
            new TreeMap<String, IDeviceFamilyContext>();
          // A TreeMap keyed by display name sorts the families by name. Two families with the same
          // display name collapse into one entry, and the one put last wins.
          for (String deviceContextId : deviceFamilyContexts) {
            // A null context for an id would throw on the next line, because getFamilyDisplayName
            // is called without a check.
            IDeviceFamilyContext familyContext = 
              DeviceFamilyContextManager.getInstance().getFamilyContext(
                deviceContextId);
            mapFamilyNameToContext.put(
              familyContext.getFamilyDisplayName(), familyContext);
            }
          
          // Walking values() in key order gives menu items in alphabetical order of display name.
          for (IDeviceFamilyContext context : mapFamilyNameToContext.values()) {
            createNewProjectMenuItem(menu, context);
          }
        }
  }}; 
    return contributionItems;
  }
  
  /**
   * Adds a menu item for the given device family context.
   * 
   * @param parentMenu
   * @param familyContext
   */
  private void createNewProjectMenuItem(Menu parentMenu,
    final IDeviceFamilyContext familyContext) {
    // The item is appended at the end of the menu, and the index passed to fill is not used.
    MenuItem item = new MenuItem(parentMenu, SWT.NONE);
    // The label is "Velrator " followed by the display name, for example "Velrator RA".
    item.setText("Velrator " + familyContext.getFamilyDisplayName());
    item.addSelectionListener(new SelectionAdapter() {
      /**
       * Open the packs dialog for the selected device family.
       */
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The dialog's parent is whatever shell is active when the item is clicked.
        openPackManagementDialog(familyContext,
          e.widget.getDisplay().getActiveShell());
      }
    });
  }

  /**
   * Opens dialog for selected device
   * 
   * @param familyContext
   * @param parentShell
   */
  private void openPackManagementDialog(IDeviceFamilyContext familyContext,
    Shell parentShell) {
    // A null context does nothing, so no dialog opens.
    if (familyContext != null) {
      PacksInfoDialog dialog = new PacksInfoDialog(parentShell, familyContext);
      dialog.open();
    }
  }
}
