/*
 * Fills a template variable with the values of one configuration property. The parameters name the
 * property and, optionally, a project and a module id. resolveContext chooses the project and
 * module, and getPropertyValues expands the property in every module of that project's
 * configuration. The project comes from an explicit name first, then from the context the start
 * marker registered, then from the open DDSC projects and the Project Explorer selection. The
 * value from the current module comes first, duplicates are dropped, and the variable is ambiguous
 * when more than one value remains.
 */
package com.velrator.cdt.ddsc.devassist.parameters;

import com.velrator.cdt.ddsc.devassist.internal.DevAssistUtils;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.project.Adapters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

/*
 * Resolves a property from the named project, from the context registered for the template context, or from the
 * currently selected project.
 */
public class DDSCPropertyResolver extends TemplateVariableResolver {
    public static final String TYPE_NAME = "raProperty";

    /**
     * View whose selection decides between several open DDSC projects.
     */
    private static final String PROJ_EXP_ID = "org.eclipse.ui.navigator.ProjectExplorer";

    /**
     * Parameter positions; for example raProperty('x','p','m') asks for property x in project p,
     * preferring module m.
     */
    private static final int IDX_PROPERTY = 0;
    private static final int IDX_PROJECT = 1;
    private static final int IDX_MODULE_ID = 2;

    @Override
    public void resolve(TemplateVariable variable, TemplateContext context) {
        List<String> params = variable.getVariableType().getParams();

        String property = null;
        String projectName = null;
        String moduleId = null;

        if (params.size() > IDX_PROPERTY) {
            property = params.get(IDX_PROPERTY);
        }
        if (params.size() > IDX_PROJECT) {
            projectName = params.get(IDX_PROJECT);
        }
        if (params.size() > IDX_MODULE_ID) {
            moduleId = params.get(IDX_MODULE_ID);
        }

        DDSCContext ddscContext = resolveContext(context, projectName, moduleId);

        String[] values = getPropertyValues(ddscContext, property);
        // With no values the variable keeps its existing values; zero or one value counts as
        // unambiguous.
        if (values.length != 0) {
            variable.setValues(values);
        }
        variable.setUnambiguous(values.length <= 1);
    }

    private DDSCContext resolveContext(TemplateContext context, String projName, String moduleId) {
        // An explicit project parameter takes precedence over the registered context even if that
        // project does not exist, because getProject falls back later.
        if (projName != null) {
            return new DDSCContext(projName, moduleId);
        }

        DDSCContext ddscContext = DDSCContextRegistry.getInstance().get(context);
        if (ddscContext != null) {
            return ddscContext;
        }

        // An all-null context makes getProject choose the current project.
        return new DDSCContext((String) null, (String) null);
    }

    private static String[] getPropertyValues(DDSCContext context, String property) {
        IProject project = getProject(context.getProjectName());
        // A missing property parameter, or no usable project, yields no values.
        if (project == null || property == null) {
            return new String[0];
        }

        ISwpConfiguration swpConfig = SwpConfigurationProxyManager.getInstance().getProxy(project);

        return getPropertyValues(swpConfig, property, context.getModuleId());
    }

    private static String[] getPropertyValues(ISwpConfiguration swpConfig, String property, String currentModuleId) {
        // A deque lets the current module's value go to the front while the other values keep
        // module order.
        Deque<String> values = new LinkedList<>();
        // A module whose substitution returns this placeholder unchanged is treated as having no
        // value for the property and is skipped.
        String input = "${" + property + "}";

        for (SwpModule module : swpConfig.getModules()) {
            String output = module.withPropertyValues(input);

            if (!output.equals(input)) {
                // When currentModuleId is null the comparison is false, so every value is appended
                // in order.
                if (module.getId().equals(currentModuleId)) {
                    values.addFirst(output);
                } else {
                    values.addLast(output);
                }
            }
        }

        // distinct keeps the first occurrence. With modules A='1', B='2', C='1' and current module
        // C, the deque is ['1','1','2'] and the result is ['1','2'].
        return values.stream().distinct().toArray(String[]::new);
    }

    private static IProject getProject(String name) {
        IProject project = null;

        if (name != null) {
            // The root returns a handle even for a name with no project, which is why existence is
            // checked.
            project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
            if (!project.exists()) {
                project = null;
            }
        }

        if (project != null) {
            return project;
        }

        // A named project that does not exist also ends up here rather than producing no values.
        return getCurrentProject();
    }

    private static IProject getCurrentProject() {
        // The array is copied into an ArrayList so the iterator can remove entries.
        List<IProject> projects = new ArrayList<>(Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProjects()));

        /*
         * Include only opened and existent DDSC projects. Result is either an empty list, a list with one project, or
         * a list with multiple projects.
         */
        for (Iterator<IProject> it = projects.iterator(); it.hasNext();) {
            IProject project = it.next();

            if (!project.isOpen() || !project.exists() || !DevAssistUtils.isDdscProject(project)) {
                it.remove();
            }
        }

        if (projects.isEmpty()) {
            return null;
        }
        // A single candidate is used without consulting the selection.
        if (projects.size() == 1) {
            return projects.get(0);
        }

        ISelectionService selService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService();
        ISelection sel = selService.getSelection(PROJ_EXP_ID);
        // The first selected element is adapted to a resource, and its project is returned as is,
        // without checking it against the filtered list.
        if (sel instanceof IStructuredSelection) {
            Object selObj = ((IStructuredSelection) sel).getFirstElement();
            if (selObj != null) {
                IResource resource = Adapters.adapt(selObj, IResource.class);
                if (resource != null) {
                    return resource.getProject();
                }
            }
        }

        // With no usable selection, the first remaining candidate is used.
        return projects.get(0);
    }
}
