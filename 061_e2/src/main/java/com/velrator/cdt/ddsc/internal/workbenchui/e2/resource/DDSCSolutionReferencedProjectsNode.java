package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import com.velrator.cdt.ddsc.external.processor.DdscBundleChainProcessor;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A container node that holds all of the projects referenced by the parent DDSC solution project.
 *
 */
public class DDSCSolutionReferencedProjectsNode
{
	private IProject fProject;

	/**
	 * Constructor.
	 *
	 * @param project
	 *            The DDSC solution project.
	 */
	public DDSCSolutionReferencedProjectsNode(IProject project)
	{
		fProject = project;
	}

	/**
	 * Returns the name of this node.
	 *
	 * @return The name of this node.
	 */
	public String getName()
	{
		return Messages.DDSCSolutionReferencedProjectsNode_Name;
	}

	/**
	 * Returns all of the referenced projects as a list of {@link DDSCSolutionReferencedProjectNode} objects.
	 *
	 * @return The referenced projects as a list of {@link DDSCSolutionReferencedProjectNode} objects.
	 */
	public List<DDSCSolutionReferencedProjectNode> getChildren()
	{
		// The list is rebuilt from the solution file on every call, so nodes are new objects each
		// time.
		List<DDSCSolutionReferencedProjectNode> projectNodes = new ArrayList<>();
		Document solutionDocument = getSolutionDocument();
		if (solutionDocument != null)
		{
			// Get the list of smart bundles.
			DdscBundleChainProcessor processor = new DdscBundleChainProcessor();
			processor.load(solutionDocument);
			// Counted only for bundles that resolve to a workspace file, so ordinals stay
			// consecutive even when paths are skipped.
			int projectOrdinal = 1;
			for (String bundlePath : processor.getBundleChain())
			{
				// Resolve the bundle path and look up the workspace file at that location.
				try
				{
					String resolvedBundlePath;
					if (bundlePath.contains("${VAR_CMAKE_BUILD_CONFIG_OUTPUT}"))
					{
						// That variable is dropped from the path instead of being resolved. For
						// example, "${A}${VAR_CMAKE_BUILD_CONFIG_OUTPUT}/x" becomes "${A}/x"
						// before substitution.
						bundlePath = bundlePath.replace("${VAR_CMAKE_BUILD_CONFIG_OUTPUT}", ""); //$NON-NLS-1$ //$NON-NLS-2$
						// Resolve the variable, i.e. FOO in "${FOO}".
						resolvedBundlePath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(bundlePath);
					}
					else
					{
						// Resolve the variable, i.e. FOO in "${FOO}".
						resolvedBundlePath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(bundlePath);
					}
					IFile bundleFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(resolvedBundlePath));
					// Paths outside the workspace give no file and are skipped without any log
					// entry.
					if (bundleFile != null)
					{
						projectNodes.add(new DDSCSolutionReferencedProjectNode(bundleFile.getProject(), projectOrdinal++, this));
					}
				}
				catch (CoreException e)
				{
					// A path that fails substitution is logged and skipped, and the remaining
					// bundles are still processed.
					ILog.get().error("Error resolving smart bundle path", e); //$NON-NLS-1$
				}
			}
			return projectNodes;
		}
		return projectNodes;
	}

	/**
	 * Returns the contents of the DDSC solution file as an XML document.
	 *
	 * @return The contents of the DDSC solution file as an XML document.
	 */
	private Document getSolutionDocument()
	{
		try
		{
			// Returns null when the solution file is missing. Other failures, apart from parse
			// errors, are not caught here.
			File solutionFile = fProject.getFile(CommonProjectUtils.getSolutionConfigurationFileName()).getLocation().toFile();
			if (!solutionFile.isFile())
			{
				return null;
			}
			return DocumentUtils.parseDocument(solutionFile);
		}
		catch (SAXException e)
		{
			ILog.get().error("Error parsing solution file", e); //$NON-NLS-1$
		}

		return null;
	}
}
