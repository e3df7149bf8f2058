package com.velrator.cdt.ddsc.visualization.view;

import com.velrator.cdt.ddsc.internal.pagecommon.visualization.IDdscVisualizationSelectionProvider;
import com.velrator.cdt.ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigListener;
import com.velrator.cdt.ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigProvider;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationProvider;
import com.velrator.cdt.ddsc.visualization.core.DdscVisualizationManager;
import com.velrator.tools.pinconfigurator.ui.api.PinConfiguratorUIFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;

/**
 * Page for the DDSC visualization view.
 *
 */
@SuppressWarnings("restriction")
public class DdscVisualizationPage extends Page implements IPartListener, ISelectionListener, IDdscVisualizationConfigListener {
  /**
   * _none keys the fallback page in fPages. A selection whose ID is _pins is remembered as
   * fDefaultSelection.
   */
  private static final String NO_SELECTION_ID = "_none"; //$NON-NLS-1$
  private static final String DEFAULT_SELECTION_ID = "_pins"; //$NON-NLS-1$

  // Internal selection provider used if part selection does not implement an IDdscVisualizationSelectionProvider
  private static final IDdscVisualizationSelectionProvider NO_SELECTION_PROVIDER = new IDdscVisualizationSelectionProvider() {
    /**
     * Returns a device family ID of null.
     * 
     * @return null
     */
    @Override
    public String getDeviceFamilyId() {
      // No provider manager is registered under a null key, so this selection has no visualization
      // of its own.
      return null;
    }

    /**
     * Returns the no selection ID.
     * 
     * @return No selection ID
     */
    @Override
    public String getSelectionId() {
      return NO_SELECTION_ID;
    }

    /**
     * Returns a selection configuration of null.
     * 
     * @return null
     */
    @Override
    public IDdscVisualizationConfig getSelectionConfig() {
      return null;
    }

  };

  private PageBook fPageBook;

  /**
   * Pages are cached per resolved selection ID and reused while undisposed. The fallback page sits
   * under _none.
   */
  private Map<String, Control> fPages = new HashMap<>();

  private IDdscVisualizationProvider fActiveVisualization;

  /**
   * This holds the last selection whose ID was _pins. It is shown in place of an empty selection.
   */
  private IDdscVisualizationSelectionProvider fDefaultSelection;

  private IDdscVisualizationSelectionProvider fActiveSelection;

  private IWorkbenchPart fSourcePart;

  /**
   * Constructs a new page associated with the source part.
   * 
   * @param sourcePart Source workbench part
   */
  public DdscVisualizationPage(IWorkbenchPart sourcePart) {
    fSourcePart = sourcePart;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.IPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite parent) {

    // Create the page book that contains pages for each visualization selection
    fPageBook = new PageBook(parent, SWT.NONE);

    // Create the default page that is shown when there is no compatible visualization selection
    var noSelectionComposite = new Composite(fPageBook, SWT.NONE);
    noSelectionComposite.setLayout(new GridLayout());
    var label = new Label(noSelectionComposite, SWT.NONE);
    GridDataFactory.fillDefaults().applyTo(label);
    label.setText(Messages.DdscVisualizationView_noSelectionText);

    // Save the default visualization page and show it
    fPages.put(NO_SELECTION_ID, noSelectionComposite);
    // The fallback page must be stored before the initial selectionChanged below, because
    // selectPage falls back to it.
    fPageBook.showPage(noSelectionComposite);

    // Start listening for selection events from source part
    PinConfiguratorUIFacade.startPackageViewListener(fSourcePart);
    getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);
    getSite().getWorkbenchWindow().getPartService().addPartListener(this);
    // This replays the source part's present selection so the view does not wait for a change. Any
    // null step in the chain simply skips it.
    Optional.ofNullable(fSourcePart.getSite())
          .flatMap(s -> Optional.ofNullable(s.getSelectionProvider()))
          .map(ISelectionProvider::getSelection)
          .ifPresent(s -> selectionChanged(fSourcePart, s));
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.IPage#getControl()
   */
  @Override
  public Control getControl() {
    return fPageBook;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.IPage#setFocus()
   */
  @Override
  public void setFocus() {
    getControl().setFocus();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.velrator.cdt.ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigListener#configChanged(com.velrator.
   * cdt. ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigProvider)
   */
  @Override
  public void configChanged(IDdscVisualizationConfigProvider source) {
    // Once the page book is disposed, the listener unhooks itself on the next event from that
    // source.
    if (fPageBook.isDisposed()) {
      source.removeConfigChangedListener(this);
    } else {
      if (fActiveVisualization != null) {
        fActiveVisualization.configChanged(null);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart,
   * org.eclipse.jface.viewers.ISelection)
   */
  @Override
  public void selectionChanged(IWorkbenchPart sourcepart, ISelection selection) {
    // Selections from any other part are ignored; this page follows only its own source part.
    if (sourcepart.equals(fSourcePart)) {
      if (sourcepart instanceof IDdscVisualizationConfigProvider) {
        ((IDdscVisualizationConfigProvider) sourcepart).addConfigChangedListener(this);
      }

      // Use the first element of the selection if it is a visualization selection provider.
      if (selection instanceof IStructuredSelection) {
        // Only the first element counts. Empty selections and elements of other types fall through
        // to NO_SELECTION_PROVIDER.
        var element = ((IStructuredSelection) selection).getFirstElement();
        if (element instanceof IDdscVisualizationSelectionProvider selectionProvider) {
          selectPage(selectionProvider);
          return;
        }
      }
      selectPage(NO_SELECTION_PROVIDER);
    }
  }

  /**
   * Frees up listeners and resources.
   */
  public void destroy() {
    getSite().getWorkbenchWindow().getPartService().removePartListener(this);
    getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
    PinConfiguratorUIFacade.stopPackageViewListener(fSourcePart);
  }

  /**
   * Selects the visualization page for the specified visualization selection.
   * 
   * @param selectionProvider Visualization selection provider
   */
  private void selectPage(IDdscVisualizationSelectionProvider selectionProvider) {
    // Reselecting the same selection does nothing while a visualization is active. A null active
    // visualization forces a retry.
    if (!selectionProvider.equals(fActiveSelection) || fActiveVisualization == null) {

      // Remember the pins selection as the default selection
      if (DEFAULT_SELECTION_ID.equals(selectionProvider.getSelectionId())) {
        fDefaultSelection = selectionProvider;
      }

      // If there is no selection, use the default selection (e.g. selection pins) (if there is one)
      if (NO_SELECTION_PROVIDER.equals(selectionProvider) && fDefaultSelection != null) {
        selectionProvider = fDefaultSelection;
      }

      // Find a parent selection provider that has a visualization
      fActiveSelection = selectionProvider;
      selectionProvider = getVisualizationSelectionProvider(selectionProvider);

      // Get the visualization provider, and set its configuration
      fActiveVisualization = DdscVisualizationManager.getInstance().getProvider(selectionProvider);
      Control page = null;
      if (fActiveVisualization != null) {
        var config = selectionProvider.getSelectionConfig();
        // setConfig runs only when every property has a value. A false result from either check
        // leaves page null and shows the fallback page.
        if (isCompatible(fActiveVisualization, config) && fActiveVisualization.setConfig(config)) {
          var selectionId = selectionProvider.getSelectionId();
          page = fPages.get(selectionId);
          // A child without its own visualization resolves to its ancestor's selection ID and so
          // reuses that page.
          if (page == null || page.isDisposed()) {
            var comp = fActiveVisualization.createContents(fPageBook);
            fPages.put(selectionId, comp);
            page = comp;
          }
          fActiveVisualization.configChanged(null);
        }
      }

      // If a compatible page could not be selected, select the default page
      if (page == null) {
        page = fPages.get(NO_SELECTION_ID);
      }
      if (page != null) {
        fPageBook.showPage(page);
      }
    }
  }

  /**
   * Return a visualization selection provider that has a visualization or the first parent for which that is true.
   * 
   * @param selectionProvider Visualization selection provider to start from
   * @return Visualization selection provider
   */
  private IDdscVisualizationSelectionProvider getVisualizationSelectionProvider(IDdscVisualizationSelectionProvider selectionProvider) {
    // The walk climbs getNext while no provider is found and the next link is a selection
    // provider. It returns the last one tried, which may still have none. Each step may
    // instantiate a provider.
    var next = selectionProvider.getNext();
    if (DdscVisualizationManager.getInstance().getProvider(selectionProvider) == null
          && next instanceof IDdscVisualizationSelectionProvider parentSelectionProvider) {
      selectionProvider = getVisualizationSelectionProvider(parentSelectionProvider);
    }
    return selectionProvider;
  }

  /**
   * Returns true if all properties for a visualization provider are available in the configuration.
   * 
   * @param provider Visualization provider
   * @param config Visualization configuration
   * @return true if all properties for a visualization provider are available in the configuration, false otherwise.
   */
  private boolean isCompatible(IDdscVisualizationProvider provider, IDdscVisualizationConfig config) {
    // A provider with no property IDs matches any configuration. A single missing property is
    // enough to reject it.
    return !provider.getPropertyIds()
          .stream()
          .anyMatch(id -> config.getPropertyValue(id)
                .isEmpty());
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  public void partActivated(IWorkbenchPart part) {
    // This refreshes the provider of fActiveSelection itself, without the parent walk or the
    // compatibility check, and leaves the shown page unchanged.
    if (part.equals(fSourcePart) && fActiveSelection != null) {
      fActiveVisualization = DdscVisualizationManager.getInstance().getProvider(fActiveSelection);
      if (fActiveVisualization != null) {
        fActiveVisualization.setConfig(fActiveSelection.getSelectionConfig());
        fActiveVisualization.configChanged(null);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  public void partBroughtToTop(IWorkbenchPart part) {
    // Do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  public void partClosed(IWorkbenchPart part) {
    // Do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  public void partDeactivated(IWorkbenchPart part) {
    // Do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  public void partOpened(IWorkbenchPart part) {
    // Do nothing
  }
}
