/*
 * Builds the developer-assistance tree for one project: thread nodes at the root, module nodes
 * under threads and modules, API function and code template nodes under modules, and template
 * nodes under functions. getChildren filters a node's real children by group path and folds those
 * in deeper groups into virtual group nodes made by GroupNodeFactory. The configuration is loaded
 * lazily from SwpConfigurationProxyManager and can be replaced by subclasses through setSwpConfig.
 * Each instance registers as a configuration listener when constructed and stays registered until
 * dispose. Nothing is shown when the project has no device family or the family's registry is
 * empty.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCChildNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCThreadNode;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.devassist.registry.ApiDescriptionFilterModule;
import com.velrator.cdt.ddsc.devassist.registry.CodeTemplateFilterApiFunc;
import com.velrator.cdt.ddsc.devassist.registry.CodeTemplateFilterModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;

/**
 * Subclasses supply configurationChanged from the listener interface.
 */
public abstract class AbstractDDSCDapContentProvider
        implements SwpConfigurationProxyManager.ISwpConfigurationProxyListener, IDapContentProvider {

    private final IProject fProject;
    /**
     * Null when the project does not adapt to a DDSC project, which makes isEnabled false.
     */
    protected final String fDeviceFamilyId;
    /**
     * Combined with each module's NSC flag to choose which API functions a module node shows.
     */
    private final boolean fIsNonSecure;
    /**
     * Receives a null provider when the instance was built from a project alone.
     */
    private final DapNodeFactory fNodeFactory;
    /**
     * Null until the first getSwpConfig call; both accessors synchronize on this instance.
     */
    private volatile ISwpConfiguration fSwpConfig;

    /**
     * Turns each filtered child of one parent into either itself or a group node below that
     * parent.
     */
    private class GroupNodeFactory {

        private final IDapNode parent;
        private final GroupPath.Filter<IDapNode> filter;

        private GroupNodeFactory(IDapNode parent, GroupPath.Filter<IDapNode> filter) {
            this.parent = parent;
            this.filter = filter;
        }

        private IDapNode toGroupableNode(IDapNode originalChildNode) {
            // A child the filter counts as directly in the current path is kept unchanged.
            if (filter.isElementContained(originalChildNode)) {
                return originalChildNode;
            }
            String basePath = ""; //$NON-NLS-1$
            if (parent instanceof IDDSCGroupNode) {
                // Sub-paths are joined with "|"; for parent group "A" and subsegment "B" the new
                // group path is "A|B", while a non-group parent uses just "B".
                basePath = ((IDDSCGroupNode) parent).getFullPath() + "|"; //$NON-NLS-1$
            }
            // Group nodes are created with sort index 0.
            return fNodeFactory.createGroupNode(parent, basePath + filter.getContainingSubsegment(originalChildNode), 0);
        }

    }

    public AbstractDDSCDapContentProvider(IDeveloperAssistanceProvider provider) {
        // Takes the project from the provider.
        this(provider, provider.getProject());
    }

    public AbstractDDSCDapContentProvider(IProject project) {
        // With no provider, the node factory receives null.
        this(null, project);
    }

    private AbstractDDSCDapContentProvider(IDeveloperAssistanceProvider provider, IProject project) {
        this.fProject = project;
        // The family id stays null when the project does not adapt to a DDSC project; the
        // provider is then disabled.
        final IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
        this.fDeviceFamilyId = (ddscProject != null) ? ddscProject.getDeviceFamilyContext().getFamilyId() : null;
        this.fIsNonSecure = ((ddscProject != null) && ddscProject.isNonSecureProject());
        this.fNodeFactory = new DapNodeFactory(provider);

        // The instance stays registered until dispose is called.
        SwpConfigurationProxyManager.getInstance().addListener(this);
    }

    public boolean isEnabled() {
        // Requires a family id and a non-empty registry for that family.
        return fDeviceFamilyId != null && !DDSCDevAssistPlugin.getRegistryManager().getRegistry(fDeviceFamilyId).isEmpty();
    }

    @Override
    public IDapNode[] getDapRootChildren() {
        if (!isEnabled()) {
            return new IDapNode[0];
        }
        final ISwpConfiguration swpConfig = getSwpConfig();
        // An invalid or uninitialised configuration gives no roots.
        if (swpConfig.isValid() && swpConfig.isInitialised()) {
            final SwpThread hal = swpConfig.getHal();
            final List<SwpThread> threads = swpConfig.getThreads();

            // The HAL node comes first when present, then one node per thread with indexes 0 to
            // n-1.
            return Stream.concat(
                    hal == null ? Stream.empty() : Stream.of(fNodeFactory.createHalThreadNode(hal)),
                    IntStream.range(0, threads.size()).mapToObj(i -> fNodeFactory.createThreadNode(threads.get(i), i)))
                    .toArray(IDDSCThreadNode[]::new);
        }
        return new IDapNode[0];
    }

    /**
     * Filters the real parent's children by the group path, then folds those in deeper groups into
     * group nodes. Children of one subgroup share a single group node.
     */
    @Override
    public IDapNode[] getChildren(IDapNode parent) {
        // A non-group parent filters with the empty path.
        String groupPath = ""; //$NON-NLS-1$
        if (parent instanceof IDDSCGroupNode) {
            groupPath = ((IDDSCGroupNode) parent).getFullPath();
        }
        // group nodes are virtual; the children come from the first non-group ancestor
        IDapNode realParent = parent;
        while (realParent instanceof IDDSCGroupNode) {
            realParent = ((IDDSCGroupNode) realParent).getParent();
        }
        // nodeToGroup supplies each child's group for the filter.
        final GroupPath.Filter<IDapNode> nodeFilter = new GroupPath.Filter<>(this::nodeToGroup, groupPath);
        final GroupNodeFactory nodeGenerator = new GroupNodeFactory(parent, nodeFilter);
        // Children outside the path are dropped before the rest are folded into group nodes.
        return allChildrenOf(realParent)
                .filter(nodeFilter::byGroup)
                .map(nodeGenerator::toGroupableNode)
                .toArray(IDapNode[]::new);
    }

    private Stream<IDapNode> allChildrenOf(IDapNode parent) {
        if (!isEnabled()) {
            return Stream.empty();
        }
        final ISwpConfiguration swpConfig = getSwpConfig();
        // A thread's children are its module references in order, each paired with its API
        // description or null.
        if (parent instanceof IDDSCThreadNode) {
            final SwpThread thread = ((IDDSCThreadNode) parent).getThread();
            final List<SwpModuleReference> modRefs = thread.getModuleReferences();
            return IntStream.range(0, modRefs.size()).mapToObj(i -> fNodeFactory.createModuleNode(parent,
                    getApiDescription(swpConfig, modRefs.get(i)), modRefs.get(i), i));
        } else if (parent instanceof IDDSCModuleNode) {
            final IDDSCModuleNode node = (IDDSCModuleNode) parent;
            final SwpModule module = node.getModuleRef().getModule();
            // The flag is true only for an NSC module in a non-secure project; getApiFunctions
            // then keeps only NSC functions, otherwise only non-NSC functions.
            final List<IFunction> apiFunctions = getApiFunctions(node.getApiDescription(), fIsNonSecure && module.isNSC());
            final List<IDDSCApiFuncNode> apiElemNodes = IntStream.range(0, apiFunctions.size())
                    .mapToObj(i -> fNodeFactory.createApiFuncNode(parent, apiFunctions.get(i), i))
                    .collect(Collectors.toCollection(ArrayList::new));

            final List<IDDSCCodeTemplate> templates = DDSCDevAssistPlugin.getRegistryManager()
                    .getRegistry(fDeviceFamilyId)
                    .getCodeTemplates(new CodeTemplateFilterModule(swpConfig, module, apiElemNodes.isEmpty()));
            final Stream<IDDSCCodeTemplateNode> codeTemplateNodes = IntStream.range(0, templates.size())
                    .mapToObj(i -> fNodeFactory.createCodeTemplateNode(parent, templates.get(i), i));

            final List<SwpModuleReference> modRefs = module.getModuleReferences();
            final Stream<IDDSCModuleNode> moduleNodes = IntStream.range(0, modRefs.size()).mapToObj(
                    i -> fNodeFactory.createModuleNode(parent, getApiDescription(swpConfig, modRefs.get(i)),
                            modRefs.get(i), i));

            // Order is API functions, then code templates, then referenced modules.
            return Stream.concat(Stream.concat(apiElemNodes.stream(), codeTemplateNodes), moduleNodes);
        } else if (parent instanceof IDDSCApiFuncNode) {
            final IDDSCApiFuncNode node = (IDDSCApiFuncNode) parent;
            // Null when the function's parent is not a module node.
            final SwpModule module = getParentModule(node);
            final List<IDDSCCodeTemplate> templates = DDSCDevAssistPlugin.getRegistryManager()
                    .getRegistry(fDeviceFamilyId)
                    .getCodeTemplates(new CodeTemplateFilterApiFunc(swpConfig, module, node.getFunction()));

            return IntStream.range(0, templates.size())
                    .mapToObj(i -> fNodeFactory.createCodeTemplateNode(parent, templates.get(i), i));
        }
        return Stream.empty();
    }

    private String nodeToGroup(IDapNode node) {
        if (node instanceof IDDSCModuleNode) {
            final IDDSCApiDescription api = getApiDescription(getSwpConfig(),
                    ((IDDSCModuleNode) node).getModuleRef());
            // A module without an API description belongs to the empty group.
            if (api == null) {
                return ""; //$NON-NLS-1$
            }
            final String group = api.getGroup();
            return group != null ? group : ""; //$NON-NLS-1$
        } else if (node instanceof IDDSCApiFuncNode) {
            return ((IDDSCApiFuncNode) node).getFunction().getGroup();
        } else if (node instanceof IDDSCCodeTemplateNode) {
            return ((IDDSCCodeTemplateNode) node).getTemplate().getGroup();
        }
        return null;
    }

    @Override
    public IDapNode getParent(IDapNode element) {
        if (element instanceof IDDSCChildNode) {
            return ((IDDSCChildNode) element).getParent();
        }
        return null;
    }

    @Override
    public boolean hasDapRootChildren() {
        if (!isEnabled()) {
            return false;
        }
        final ISwpConfiguration swpConfig = getSwpConfig();
        // True exactly when getDapRootChildren would return at least one node.
        return swpConfig.isValid() && swpConfig.isInitialised() && ((swpConfig.getHal() != null) || !swpConfig.getThreads().isEmpty());
    }

    @Override
    public boolean hasChildren(IDapNode parent) {
        if (!isEnabled()) {
            return false;
        }
        final ISwpConfiguration swpConfig = getSwpConfig();
        if (parent instanceof IDDSCThreadNode) {
            final SwpThread thread = ((IDDSCThreadNode) parent).getThread();
            return !thread.getModuleReferences().isEmpty();
        } else if (parent instanceof IDDSCGroupNode) {
            // Group nodes always report children without checking them.
            return true;
        } else if (parent instanceof IDDSCModuleNode) {
            final IDDSCModuleNode node = (IDDSCModuleNode) parent;
            final SwpModule module = node.getModuleRef().getModule();

            final boolean haveCodeTemplates = !DDSCDevAssistPlugin.getRegistryManager().getRegistry(fDeviceFamilyId)
                    .getCodeTemplates(new CodeTemplateFilterModule(swpConfig, module, true)).isEmpty();
            final List<IFunction> apiFunctions = getApiFunctions(node.getApiDescription(), fIsNonSecure && module.isNSC());
            // True when the module has any matching function, any template or any referenced
            // module.
            return !(apiFunctions.isEmpty() && !haveCodeTemplates && module.getModuleReferences().isEmpty());
        } else if (parent instanceof IDDSCApiFuncNode) {
            final IDDSCApiFuncNode node = (IDDSCApiFuncNode) parent;
            final SwpModule module = getParentModule(node);
            return !DDSCDevAssistPlugin.getRegistryManager().getRegistry(fDeviceFamilyId).getCodeTemplates(
                    new CodeTemplateFilterApiFunc(swpConfig, module, node.getFunction())).isEmpty();
        }
        return false;
    }

    @Override
    public void dispose() {
        // Ends the registration made by the constructor.
        SwpConfigurationProxyManager.getInstance().removeListener(this);
    }

    private synchronized ISwpConfiguration getSwpConfig() {
        // The first call fetches the project's proxy, and later calls reuse it.
        if (fSwpConfig == null) {
            fSwpConfig = SwpConfigurationProxyManager.getInstance().getProxy(this.fProject);
        }
        return fSwpConfig;
    }

    protected synchronized void setSwpConfig(ISwpConfiguration swpConfig) {
        // A configuration is stored only once one has been loaded; before that, the next
        // getSwpConfig fetches it from the manager.
        if (this.fSwpConfig != null) {
            this.fSwpConfig = swpConfig;
        }
    }

    protected IProject getProject() {
        return this.fProject;
    }

    private IDDSCApiDescription getApiDescription(ISwpConfiguration swpConfig, SwpModuleReference module) {
        // Uses the first matching API description, or null when none matches.
        return DDSCDevAssistPlugin.getRegistryManager().getRegistry(fDeviceFamilyId)
                .getApiDescriptions(new ApiDescriptionFilterModule(swpConfig, module.getModule()))
                .stream().findFirst().orElse(null);
    }

    private static List<IFunction> getApiFunctions(IDDSCApiDescription api, boolean nsc) {
        if (api == null) {
            return Collections.emptyList();
        }
        // Keeps functions whose NSC flag equals the requested one.
        return api.getFunctions().stream()
                .filter(f -> f.isNsc() == nsc)
                .collect(Collectors.toList());
    }

    private static SwpModule getParentModule(IDDSCApiFuncNode node) {
        // Returns null when the parent is not a module node.
        final IDapNode parent = node.getParent();
        if (parent instanceof IDDSCModuleNode)
            return ((IDDSCModuleNode) parent).getModuleRef().getModule();
        return null;
    }

}
