package com.velrator.cdt.synergy.devassist.parameters;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.project.Adapters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

/**
 * Resolver for synergy templates using properly defined properties as variables.
 *
 * <p>Properties may be project or module specific depending on Synergy Configurator syntax, semantics and data restricted by RASC concepts.
 * Examples are: Velrator.LPMv2.project_name, Velrator.LPMv2.module_name, Synergy.Module.G_BUS.G_BUS.load_address_header.</p>
 * 
 * <p>The primary use case is to populate input fields of 'New File' wizard pages according to parsing of template file contents.</p>
 *
 */
public class SynergyPropertyResolver extends TemplateVariableResolver
{
	public static final String TYPE_NAME = "synergyProperty"; //$NON-NLS-1$
	
	private static final String PROJ_EXP_ID = "org.eclipse.ui.navigator.ProjectExplorer"; //$NON-NLS-1$
	
	private static final int IDX_PROPERTY = 0;
	private static final int IDX_PROJECT = 1;
	private static final int IDX_MODULE_ID = 2;
	
	/**
	 * Creates a resolver for the synergyProperty template variable.
	 */
	public SynergyPropertyResolver() {
	}
	
	@Override
	public void resolve(final TemplateVariable variable, final TemplateContext context)
	{
		List<String> params = variable.getVariableType().getParams();
		String property = null;
		String projectName = null;
		String moduleId = null;
		
		// Parameters are positional: property, then project, then module id; each may be absent.
		if (params.size() > IDX_PROPERTY) {
			property = params.get(IDX_PROPERTY);
		}
		if (params.size() > IDX_PROJECT) {
			projectName = params.get(IDX_PROJECT);
		}
		if (params.size() > IDX_MODULE_ID) {
			moduleId = params.get(IDX_MODULE_ID);
		}
		
		/* Resolve SynergyContext using contexts stored previously for a project and/or module */
		SynergyContext synergyContext = resolveContext(context, projectName, moduleId);
		
		/* Resolve property values and apply them if resolution was successful */
		String[] values = getPropertyValues(synergyContext, property);
		// When no value is found the variable keeps its default values; a single value counts as
		// unambiguous.
		if (values.length != 0) {
			variable.setValues(values);
		}
		
		// The resolved flag is never set here, unlike in the other resolvers.
		variable.setUnambiguous(values.length <= 1);
	}
	
	/**
	 * Looks for an eligible context object and generates an object to be used for resolving template variables.
	 * 
	 * @param context the current template context
	 * @param projName name of the project synergyProperty is for
	 * @param moduleId identifier of the module synergyProperty is for
	 * @return applicable context
	 */
	private SynergyContext resolveContext(final TemplateContext context, final String projName, final String moduleId)
	{
		/* Look for project name in function arguments */
		if (projName != null) {
			// Explicit arguments take precedence over a context stored by a start marker.
			return new SynergyContext(projName, moduleId);
		}
		
		/* Look for context for project in context registry */
		SynergyContext synergyContext = SynergyContextRegistry.getInstance().get(context);
		if (synergyContext != null) {
			return synergyContext;
		}
		
		/* Nothing works - an empty object returned */
		return new SynergyContext((String) null, (String) null);
	}
	
	
	/**
	 * Gets a list of plausible values for resolving a template variable.
	 * 
	 * @param context specifies contextual information applicable to the variable 
	 * @param property identifier of an SC property which exposes information to be used in resolving the variable
	 * @return list of plausible values
	 */
	private static String[] getPropertyValues(final SynergyContext context, final String property)
	{
		/* Check whether a valid project can be acquired */
		IProject project = getProject(context.getProjectName());
		// Both a project and a property are required; otherwise the result is an empty array.
		if (project == null || property == null) {
			return new String[0];
		}
		
		return getPropertyValues(SwpConfigurationProxyManager.getInstance().getProxy(project),
				property, context.getModuleId());
	}
	
	/**
	 * Gets a list of plausible values for resolving a template variable.
	 * 
	 * @param swpConfig SwpConfiguration object to be used for resolving a property
	 * @param property identifier of an SC property which exposes information to be used in resolving the variable
	 * @param currentModuleId identifier of the current module; use <tt>null</tt> if not actual
	 * @return list of plausible values
	 */
	private static String[] getPropertyValues(final ISwpConfiguration swpConfig, final String property,
			final String currentModuleId)
	{
		Deque<String> values = new LinkedList<>();
		String output;
		// For example, property "A.b" becomes "${A.b}". A module that leaves this unchanged does
		// not define the property.
		String input = new StringBuilder("${").append(property).append('}').toString(); //$NON-NLS-1$
		
		for (SwpModule module : swpConfig.getModules()) {
			output = module.withPropertyValues(input);
			if (output.equals(input)) {
				continue;
			}
			
			// The current module's value is placed first, so it becomes the default; other modules
			// follow in iteration order.
			if (module.getId().equals(currentModuleId)) {
				values.addFirst(output);
			}
			else {
				values.addLast(output);
			}
		}
		
		// Duplicates are removed, keeping the first occurrence, so the current module's value
		// stays first.
		return values.stream().distinct().toArray(String[]::new);
	}
	
	/**
	 * Gets the project object for a specified project name.
	 * @param name the project name
	 * @return IProject object for the project name
	 */
	private static IProject getProject(final String name)
	{
		IProject project = null;
		
		if (name != null) {
			/* Try to acquire project by name */
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			// Projects that do not exist are discarded and the lookup falls back to the workspace
			// selection.
			if (!project.exists()) {
				/* Name resolution failed - null project */
				project = null;
			}
		}
		
		/* If no correct project name provided, then look for eligible projects */
		if (project != null) {
			return project;
		}
		
		return getCurrentProject();
	}
	
	/**
	 * Decides which project is the current or intended one on the basis of project browser selection.
	 * @return current project
	 */
	private static IProject getCurrentProject() {
		/* Check all projects and check whether you need user feedback */
		/* Get selected project from the project explorer */
		List<IProject> projects = new ArrayList<>(Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProjects()));
		
		/* Remove irrelevant projects */
		Iterator<IProject> it = projects.iterator();
		while (it.hasNext()) {
			IProject project = it.next();
			// Only open projects with the Synergy nature are candidates.
			if (!project.isOpen() || !project.exists() || !hasSynergyNature(project)) {
				it.remove();
			}
		}
		
		if (projects.isEmpty()) {
			return null;
		}
		
		// A single candidate is returned without consulting the selection.
		if (projects.size() == 1) {
			return projects.get(0);
		}
		
		ISelectionService selService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService();
		ISelection sel = selService.getSelection(PROJ_EXP_ID);
		if (sel instanceof IStructuredSelection) {
			Object selObj = ((IStructuredSelection) sel).getFirstElement();
			if (selObj != null) {
				IResource resource = Adapters.adapt(selObj, IResource.class);
				if (resource != null) {
					// The selected resource's project is returned even if it was not among the
					// filtered candidates.
					return resource.getProject();
				}
			}
		}
		
		// With no usable selection the first candidate is used.
		return projects.get(0);
	}
	
	private static boolean hasSynergyNature(final IProject project)
	{
		try {
			return project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature"); //$NON-NLS-1$
		}
		catch (CoreException e) {
			// A failure to read the nature counts as not having it.
			SynergyDevAssistPlugin.log(e);
		}
		return false;
	}
}
