package com.velrator.cdt.ddsc.external.processor;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * *********************************************************************************************************************
 * Handles the reading and writing of the smart bundle chain in a document.
 **********************************************************************************************************************/
public class DdscBundleChainProcessor {

	/** Smart bundle root element */
	private static final String SMART_BUNDLES_ELEMENT_NAME = "raSmartBundles"; //$NON-NLS-1$

	/** Smart bundle element */
	private static final String BUNDLE_ELEMENT_NAME = "bundle"; //$NON-NLS-1$

	/** The build Variable for the workspace location */
	private static final String VARIABLE_WORKSPACE_LOC = "workspace_loc"; //$NON-NLS-1$

	/** The default build configuration of the solution  */
	private static final String SOLUTION_BUILD_CONFIG = "build"; //$NON-NLS-1$

	/** The bundle list */
	private LinkedList<String> fBundleChain = new LinkedList<>();
	
	/** The initial (final) .sbd file path */
	private IPath fInitialBundlePath = null;

	/**
	 * Create a new smart bundle processor instance.
	 */
	public DdscBundleChainProcessor() {
		super();
	}

	/**
	 * Load the bundle list from a given document.
	 * @param document the document to read from.
	 */
	public void load(Document document) {
		Element documentElement = document.getDocumentElement();

		for (Node docChild : DocumentUtils.iterableChildNodes(documentElement)) {
			if (docChild.getNodeName().equals(SMART_BUNDLES_ELEMENT_NAME)) {
				loadBundleChain(docChild);
			}
		}
	}

	/**
	 * Read all bundles into local array.
	 * @param bundlesNode the node with all bundles in it.
	 */
	private void loadBundleChain(Node bundlesNode) {

		for (Node bundlesChild : DocumentUtils.iterableChildNodes(bundlesNode)) {
			if (bundlesChild.getNodeName().equals(BUNDLE_ELEMENT_NAME)) {
				fBundleChain.add(bundlesChild.getTextContent());
			}
		}
	}

	/**
	 * Write the bundle list to the document.
	 * @param document the document to write to.
	 */
	public void save(Document document) {

		Element bundlesNode = DocumentUtils.replaceChildElement(document, SMART_BUNDLES_ELEMENT_NAME);
		saveBundleChain(document, bundlesNode);
	}

	/**
	 * Write the bundles list to the document as children of bundlesNode.
	 * @param document the document.
	 * @param bundlesNode the bundle chain root.
	 */
	private void saveBundleChain(Document document, Element bundlesNode) {

		for (String bundle : fBundleChain) {
			Element bundleElement = document.createElement(BUNDLE_ELEMENT_NAME);
			bundleElement.setTextContent(bundle);
			bundlesNode.appendChild(bundleElement);
		}
	}

	/**
	 * Set the complete bundle chain.
	 * @param bundleChain the new chain.
	 */
	public void setBundleChain(List<String> bundleChain) {
		fBundleChain.clear();
		fBundleChain.addAll(bundleChain);
	}
	
	/**
	 * Rebuilds the chain from the given .sbd file by following each project's SmartBundle (or
	 * SecureBundle) variable; the file reached last ends up first in the chain.
	 */
	public void setFinalBundlePath(IPath bundlePath) throws CoreException {
		// Cleared up front so a failure part way leaves no entries from an earlier call, only
		// those added before the throw.
		fBundleChain.clear();
		fInitialBundlePath = null;
				
		// Set current path to the bundle path, loop through each chained file (link)
		// until path = null
		IPath currentPath = bundlePath;
		Set<IFile> visitedFiles = new HashSet<>();
		while(currentPath != null) {
			// Find the file - which will tell us where the project is located
			URI bundleUri = currentPath.toFile().toURI();
			IFile[] chainedProjectFiles = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(bundleUri);
			// Zero matches (outside the workspace) and several matches (linked locations) are both
			// rejected, since the owning project must be unique.
			if (1 != chainedProjectFiles.length) {
				throw new CoreException(Status.error("Error locating project for " + currentPath.toString())); //$NON-NLS-1$
			}
			if (!visitedFiles.add(chainedProjectFiles[0])) {
				throw new CoreException(Status.error("Circular bundle chain at " + currentPath.toString())); //$NON-NLS-1$
			}
			
			// From the file we've found, get the project
			IProject projectContainingPath = chainedProjectFiles[0].getProject();
			// Example: project "app" with default configuration "Debug" gives the workspace_loc
			// variable expression for "/app" followed by "/Debug/app.sbd".
			String resolvedPath = VariablesPlugin.getDefault().getStringVariableManager().
					generateVariableExpression(VARIABLE_WORKSPACE_LOC, projectContainingPath.getFullPath().toString()) +
					IPath.ROOT.append(getBuildConfigurationName(projectContainingPath)).append(projectContainingPath.getName()).addFileExtension("sbd").toString(); //$NON-NLS-1$
			// addFirst makes the deepest link the head, so the chain runs from the innermost
			// bundle out to the starting path.
			fBundleChain.addFirst(resolvedPath);
			// Overwritten each pass, so after the loop it holds the location of the last file
			// followed, not of bundlePath.
			fInitialBundlePath = chainedProjectFiles[0].getLocation();
			
			// Get the project's smart bundle (if it has one)
			String smartBundle = getSmartBundleVariable(projectContainingPath);
			// A chain whose variables point back to an earlier file is rejected on the next pass.
			currentPath = (smartBundle != null) ? new Path(smartBundle) : null;
		}		
	}
	
	/**
	 * Get the configuration name for a project. If the project has the 
	 * DDSC solution nature, return the default DDSC build configuration name.
	 * Otherwise return the project's default build configuration name.
	 *
	 * @param project the project
	 * @return configuration name
	 * @throws CoreException if the project nature or configuration cannot be read
	 */
	private String getBuildConfigurationName(IProject project) throws CoreException {
		
		// Solution projects always map to the fixed "build" configuration, whatever their own
		// default is.
		if (project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature")) { //$NON-NLS-1$
			return SOLUTION_BUILD_CONFIG;
		}
		return CommonProjectUtils.getDefaultBuildConfigurationName(project);		
	}

	/**
	 * @return the initial (final) bundle path
	 */
	public IPath getInitialBundlePath() {
		
		return fInitialBundlePath;
	}
	
	/**
	 * @return the current bundle chain.
	 */
	public List<String> getBundleChain() {
		// Read-only view over the live list, so later load or set calls show through it.
		return Collections.unmodifiableList(fBundleChain);
	}

	/**
	 * Returns the resolved SmartBundle value of the active configuration, falling back to
	 * SecureBundle only when SmartBundle is undefined; null if the project has no CDT description,
	 * no active configuration, or neither variable.
	 */
	private String getSmartBundleVariable(IProject project) throws CoreException {
		// false requests a read-only description, so nothing is written back to the project.
		ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, false);
		if ( projectDescription != null ) {
			ICConfigurationDescription activeConfiguration = projectDescription.getActiveConfiguration();
			if ( activeConfiguration != null ) {
				ICdtVariableManager variableManager = CCorePlugin.getDefault().getCdtVariableManager();
				
				// Get the smart bundle variable, or if not set, get the secure bundle variable
				ICdtVariable bundle = variableManager.getVariable("SmartBundle", activeConfiguration); //$NON-NLS-1$
				if ( bundle != null ) {
					try {
						return variableManager.resolveValue(CdtVariableResolver.createVariableReference("SmartBundle"), null, null, activeConfiguration); //$NON-NLS-1$
					} catch (CdtVariableException e) {
						throw new CoreException(Status.error("Error getting SmartBundle value", e)); //$NON-NLS-1$
					}
				} else {
					ICdtVariable secureBundle = variableManager.getVariable("SecureBundle", activeConfiguration); //$NON-NLS-1$
					if ( secureBundle != null ) {
						try {
							return variableManager.resolveValue(CdtVariableResolver.createVariableReference("SecureBundle"), null, null, activeConfiguration); //$NON-NLS-1$
						} catch (CdtVariableException e) {
							throw new CoreException(Status.error("Error getting SecureBundle value", e)); //$NON-NLS-1$
						}
					} 
				}		
			}
		}
		return null;
	}
}
