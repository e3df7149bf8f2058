/*
 * Adds a dynamic help menu with one cascade for each toolchain type that has instances, each
 * cascade listing the versions of those instances. Choosing a version opens that instance's help
 * URI in the system's default program. The contribution item is created once and cached, while its
 * fill queries the toolchain manager service anew each time the menu is shown.
 */
package com.velrator.cdt.core.ui.menus;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.net.MalformedURLException;
import java.net.URI;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

public class ToolchainHelpMenu extends CompoundContributionItem
    implements IWorkbenchContribution {

  private static final String CONTRIBUTION_ID = "com.velrator.cdt.core.ui.menus.ToolchainHelpMenu";

  @Override
  public void initialize(IServiceLocator serviceLocator) {
  }

  private IContributionItem[] contributionItems = null;

  @Override
  protected IContributionItem[] getContributionItems() {
    if (contributionItems == null) {
      contributionItems = createContributionItem();
    }
    return contributionItems.clone();
  }

  private IContributionItem[] createContributionItem() {
    return new IContributionItem[] { new ContributionItem(CONTRIBUTION_ID) {
      @Override
      public void fill(Menu menu, int index) {
        // callOnce looks up the service, runs the lambda only if one is found and then releases
        // it, so without a registered manager the menu gets no entries.
        ServiceCaller.callOnce(getClass(), IToolchainManager.class, sc -> {
          for (IToolchainType type : sc.getToolchainTypes()) {
            IToolchainInstance[] instances = sc.getToolchainsByType(type.getId());
            if (instances.length != 0) {
              createNewCascadeMenuItem(menu, instances);
            }
          }
        });
      }

    } };
  }

  private void createNewCascadeMenuItem(Menu parentMenu,
      IToolchainInstance[] toolchainInstances) {
    MenuItem item = new MenuItem(parentMenu, SWT.CASCADE);
    // The cascade is labeled with the first instance's name; the caller passes only non-empty
    // arrays, so index 0 exists.
    item.setText(toolchainInstances[0].getName());
    Menu cascadeMenu = new Menu(item);
    item.setMenu(cascadeMenu);
    for (IToolchainInstance instance : toolchainInstances) {
      createNewCascadeSubMenuItem(cascadeMenu, instance);
    }
    // Sanity protect against nothing to launch given 'null' URI
    if (cascadeMenu.getItemCount() < 1) {
      item.dispose();
    }
  }

  /*
   * Create the menu item if there is a valid help URI
   *
   */
  private void createNewCascadeSubMenuItem(Menu parentMenu, IToolchainInstance instance) {
    URI uri = instance.getHelpURI();

    if (uri != null) {
      MenuItem item = new MenuItem(parentMenu, SWT.PUSH);
      item.setText(instance.getVersion().getVersionString());

      item.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          if (uri != null) {
            try {
              // toURL throws MalformedURLException when no protocol handler exists for the URI's
              // scheme; that case is logged and nothing is opened.
              Program.launch(uri.toURL().toExternalForm());
            } catch (MalformedURLException e1) {
              ILog.of(ToolchainHelpMenu.class).error(
                  "Failed to launch the associated application for the URI: " + uri, e1);
            }
          }
        }
      });
    }
  }

}
