/*
 * A tree content provider for the property list, working on module nodes, API function nodes and
 * API descriptions. A module node yields only its function-node children, a function node yields
 * its children from a helper provider, and an API description yields its function list. The helper
 * is built in inputChanged from the module node's project, and getChildren and getParent rely on
 * it for node types. The helper also listens for configuration updates of that project and
 * refreshes the viewer, so the children are re-read.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.internal.ISynergyApiFuncNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyModuleNode;
import com.velrator.cdt.synergy.devassist.provider.AbstractSynergyDapContentProvider;
import com.velrator.developerassistance.provider.IDapNode;

import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SynDevAssistPropertyContentProvider implements ITreeContentProvider {

  /**
   * Replaced on each module-node input; the old helper is disposed before replacement and in
   * dispose.
   */
  private UtilityContentProvider fUtilityContentProvider;
  
  /**
   * Reuses the shared base provider's child and parent logic, tied to one project and one viewer.
   */
  private static class UtilityContentProvider extends AbstractSynergyDapContentProvider{
    
    private final Viewer fViewer;
    
    public UtilityContentProvider(IProject project, Viewer viewer) {
      super(project);
      fViewer = viewer;
    }
    
    @Override
    public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
      // Only CONFIG_UPDATED events for this provider's own project are handled. The new
      // configuration is stored before refresh, so the re-read children come from it.
      if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED
          && event.getProject().equals(getProject())) {
        setSwpConfig(event.getConfiguration());
        fViewer.refresh();
      }
    }
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    if (fUtilityContentProvider != null) {
      fUtilityContentProvider.dispose();
    }
    // The project comes from the module node's provider.
    if (newInput != null && newInput instanceof ISynergyModuleNode) {
      ISynergyModuleNode node = (ISynergyModuleNode) newInput;
      fUtilityContentProvider = new UtilityContentProvider(node.getProvider().getProject(), viewer);
    }
  }

  @Override
  public Object[] getElements(Object parent) {
    // Top-level elements are the input's children, so the input itself is never shown.
    return getChildren(parent);
  }

  @Override
  public Object[] getChildren(Object parent) {
    if (parent instanceof ISynergyModuleNode) {
      IDapNode[] children = fUtilityContentProvider.getChildren((ISynergyModuleNode) parent);
      // Keeps only function nodes; a module with 3 function nodes and 2 other nodes yields 3
      // elements.
      return Stream.of(children).filter(n -> n instanceof ISynergyApiFuncNode).toArray();
    }
    else if (parent instanceof ISynergyApiFuncNode) {
      return fUtilityContentProvider.getChildren((ISynergyApiFuncNode) parent);
    }
    else if (parent instanceof ISynergyApiDescription) {
      return ((ISynergyApiDescription)parent).getFunctions().toArray();
    }

    // Any other object type has no children, which makes hasChildren return false for it.
    return new Object[] {};
  }

  @Override
  public Object getParent(Object element) {
    if (element instanceof IDapNode) {
      // Only IDapNode elements are resolved through the helper; anything else has no parent.
      return fUtilityContentProvider.getParent((IDapNode)element);
    }
    return null;
  }

  @Override
  public boolean hasChildren(Object element) {
    // Builds the full child list just to test it for emptiness.
    if (getChildren(element).length != 0) {
      return true;
    }
    return false;
  }

  @Override
  public void dispose() {
    if (fUtilityContentProvider != null)  {
      fUtilityContentProvider.dispose();
    }

  }

}
