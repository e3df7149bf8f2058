/*
 * Serves a flat list of API function nodes for a module, function or group input by walking the
 * tree built by a private AbstractDDSCDapContentProvider subclass. inputChanged creates that
 * helper for the input's project and viewer, or keeps it when both are unchanged, and it has to
 * run before getElements, getChildren or getParent, which all call the helper. getElements picks a
 * group filter from the input, then recursively collects the function nodes that match, descending
 * through group nodes and sorting the result. The helper listens for configuration updates on its
 * project, stores the new configuration and refreshes the viewer on the UI thread.
 */
package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.provider.AbstractDDSCDapContentProvider;
import com.velrator.cdt.ddsc.devassist.provider.GroupPath;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.developerassistance.provider.IDapNode;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides the function nodes below a module, function or group node as content.
 * Most of the actual work is done in AbstractDDSCDapContentProvider.
 */
public class SynDevAssistPropertyContentProvider implements ITreeContentProvider {

    private UtilityContentProvider fUtilityContentProvider;

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Null when the input is neither a DAP node nor a module wrapper.
        final IProject project = getProjectOfInput(newInput);

        if (fUtilityContentProvider != null) {
            // Keeping the helper keeps its listener registration and its cached configuration.
            if (fUtilityContentProvider.hasSameProjectAndViewer(project, viewer)) {
                return;
            }
            // dispose old content provider
            fUtilityContentProvider.dispose();
        }
        // The super constructor registers the new helper as a configuration listener, which is why
        // the previous one is disposed first.
        fUtilityContentProvider = new UtilityContentProvider(project, viewer);
    }

    private IProject getProjectOfInput(Object newInput) {
        if (newInput instanceof IDapNode) {
            return getNodeProject((IDapNode) newInput);

        } else if (newInput instanceof DDSCModuleNodeWrapper) {
            return ((DDSCModuleNodeWrapper) newInput).getProject();
        }
        return null;
    }

    @Override
    public Object[] getElements(Object element) {
        if (element instanceof DDSCModuleNodeWrapper) {
            // An empty filter admits every child, so all functions below the module are listed.
            return getAllFunctionNodesInSameGroup(((DDSCModuleNodeWrapper) element).getNode(), ""); //$NON-NLS-1$

        } else if (element instanceof IDDSCModuleNode) {
            return getAllFunctionNodesInSameGroup((IDDSCModuleNode) element, ""); //$NON-NLS-1$

        } else if (element instanceof IDDSCApiFuncNode) {

            final IDDSCApiFuncNode functionNode = (IDDSCApiFuncNode) element;

            final String group = functionNode.getFunction().getGroup();
            // The search starts at the function's parent with the function's own group, so the
            // result lists the function together with its group siblings.
            return getAllFunctionNodesInSameGroup(functionNode.getParent(), group);

        } else if (element instanceof IDDSCGroupNode) {

            final IDDSCGroupNode groupNode = (IDDSCGroupNode) element;
            final String group = groupNode.getFullPath();
            // The helper resolves a group node to its nearest non-group ancestor when fetching
            // children.
            return getAllFunctionNodesInSameGroup(groupNode, group);
        }
        return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parent) {
        // Children equal elements, so each listed function again yields the functions of its
        // group.
        return getElements(parent);
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof IDapNode) {
            // Uses the helper created by inputChanged.
            return fUtilityContentProvider.getParent((IDapNode) element);
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the whole sorted list just to test whether it is empty.
        if (getChildren(element).length != 0) return true;
        return false;
    }

    @Override
    public void dispose() {
        if (fUtilityContentProvider != null) {
            fUtilityContentProvider.dispose();
        }
    }

    /**
     * Binds the shared tree logic to one project and viewer so that configuration updates can
     * refresh that viewer.
     */
    private static class UtilityContentProvider extends AbstractDDSCDapContentProvider {

        private final Viewer fViewer;

        public UtilityContentProvider(IProject project, Viewer viewer) {
            super(project);
            fViewer = viewer;
        }

        @Override
        public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
            // Events of other types or for other projects are ignored.
            if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED &&
                    event.getProject().equals(getProject())) {
                setSwpConfig(event.getConfiguration());
                // The refresh is queued on the SWT UI thread because the event may arrive on
                // another thread.
                Display.getDefault().asyncExec(fViewer::refresh);
            }
        }

        private boolean hasSameProjectAndViewer(IProject project, Viewer viewer) {
            // Both comparisons are by reference.
            if (this.getProject() == project && viewer == fViewer) {
                return true;
            } else {
                return false;
            }
        }
    }

    private Object[] getAllFunctionNodesInSameGroup(IDapNode node, String group) {
        final ArrayList<IDapNode> functions = new ArrayList<>();
        getAllFunctionNodesInSameGroup(node, functions, group);
        // Ascending by sort category; List.sort is stable, so equal categories keep the order they
        // were found in.
        functions.sort((e1, e2) -> e1.getSortCategory() - e2.getSortCategory());
        return functions.toArray();
    }

    private void getAllFunctionNodesInSameGroup(IDapNode input, ArrayList<IDapNode> functions, String groupPath) {
        // The helper folds children in deeper groups into group nodes, so recursing into those
        // reaches nested functions; module and code template nodes are skipped.
        for (final IDapNode childNode : fUtilityContentProvider.getChildren(input)) {
            if (isInGroupPath(childNode, groupPath)) {
                if (childNode instanceof IDDSCGroupNode) {
                    getAllFunctionNodesInSameGroup(childNode, functions, groupPath);
                } else if (childNode instanceof IDDSCApiFuncNode) {
                    functions.add(childNode);
                }
            }
        }
    }

    /**
     * A null or blank filter admits every child. A group node also passes when the filter path
     * equals the group's path or lies below it, so ancestors of the target group are entered. For example,
     * group "A" is entered for filter "A|B".
     */
    private boolean isInGroupPath(IDapNode child, String filterGroupPath) {
        if ((filterGroupPath == null) || filterGroupPath.isBlank()) {
            return true;
        } else {
            if (child instanceof IDDSCGroupNode) {
                final String chilGroup = ((IDDSCGroupNode) child).getFullPath();
                if (GroupPath.of(chilGroup).contains(filterGroupPath)) {
                    return true;
                }
            }
            // A non-group child passes when its group, with null read as empty, lies within the
            // filter path.
            return GroupPath.of(filterGroupPath).contains(getNodeGroup(child));
        }
    }

    /**
     * Returns an empty string for null groups, for modules without an API description and for
     * other node types.
     */
    private String getNodeGroup(IDapNode node) {
        String group = ""; //$NON-NLS-1$
        if (node instanceof IDDSCModuleNode) {
            final IDDSCApiDescription api = ((IDDSCModuleNode) node).getApiDescription();
            if (api != null) {
                group = api.getGroup();
            }
        } else if (node instanceof IDDSCApiFuncNode) {
            group = ((IDDSCApiFuncNode) node).getFunction().getGroup();
        } else if (node instanceof IDDSCGroupNode) {
            group = ((IDDSCGroupNode) node).getFullPath();
        }
        return group != null ? group : ""; //$NON-NLS-1$
    }

    private IProject getNodeProject(IDapNode dapNode) {
        // Takes the project from the provider that created the node.
        return dapNode.getProvider().getProject();
    }

}
