package com.velrator.cdt.synergy.devassist.store;

import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;
import com.velrator.cdt.synergy.devassist.parser.DevAssistParser;
import com.velrator.cdt.synergy.devassist.parser.IDevAssistParseResult;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides a store that supplies {@link ISynergyApiDescription} from
 * the SSP module descriptions (SSP stacks + user components)
 */
public class SynergyDevAssistProjectComponentsStore
		implements ISynergyDevAssistStore, IResourceChangeListener, SwpConfigurationProxyManager.ISwpConfigurationProxyListener {

	/**
	 * Extracts developerSupport elements that are direct children of a synergyModuleDescription
	 * root and parses each one.
	 */
	private static class SynergyModuleDescriptionParser {
		private static final String DOCUMENT_ELEMENT_NAME = "synergyModuleDescription"; //$NON-NLS-1$
		private static final String DEVASSIST_ELEMENT_NAME = "developerSupport"; //$NON-NLS-1$

		private final DevAssistParser fParser = new DevAssistParser();

		public List<IDevAssistParseResult> parse(Document doc, IProgressMonitor monitor) {
			SubMonitor subMonitor = SubMonitor.convert(monitor);
			List<IDevAssistParseResult> results = new ArrayList<>();
			List<Node> devAssistNodes = getDevAssistNodes(doc);

			subMonitor.setWorkRemaining(devAssistNodes.size());

			for (Node node : devAssistNodes) {
				results.add(fParser.parse(node, subMonitor.split(1)));
			}

			return results;
		}

		/**
		 * Check the document has the correct name and dig out the <tt>developerSupport</tt> nodes
		 *
		 * @param root
		 *            the root node
		 * @return a list of {@link Node} representing developer assist nodes.
		 */
		private List<Node> getDevAssistNodes(Document root) {
			List<Node> devAssistNodes = new ArrayList<>();
			Element docElement = root.getDocumentElement();

			// A document with any other root element yields an empty list, so it contributes
			// nothing.
			if (docElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
				NodeList nodes = docElement.getChildNodes();

				// Only direct children are checked; developerSupport elements nested deeper are
				// not found.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node child = nodes.item(i);

					if (child.getNodeName().equals(DEVASSIST_ELEMENT_NAME)) {
						devAssistNodes.add(child);
					}
				}

				return devAssistNodes;
			}

			return devAssistNodes;
		}
	}

	/**
	 * A {@link IResourceDeltaVisitor} in this context should provide a notification when a project
	 * is opened, and whether the project is an SSP project. The following case is not covered:
	 *
	 * Project opened and it has the absolute path of a project that was previously opened
	 */
	private class ProjectOpenChangeVisitor implements IResourceDeltaVisitor {

		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			// Reacts only to a project changing its open state; closing is seen here too but is
			// filtered out by the isOpen check below.
			if (delta.getKind() == IResourceDelta.CHANGED && ((delta.getFlags() & IResourceDelta.OPEN) != 0)
					&& delta.getResource() instanceof IProject) {

				IProject project = (IProject) delta.getResource();

				if (project.isOpen()) {
					boolean isSynergyProject;

					try {
						// A failure to read the nature is treated the same as a project that is
						// not a Synergy project.
						isSynergyProject = project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature");
					} catch (CoreException e) {
						isSynergyProject = false;
					}

					if(isSynergyProject) {
						fComponents.addAll(getComponents(project));
					}
				}
			}

			return true;
		}
	}

	/**
	 * A thread-safe collection of {@link AvailableSynergyComponent}s keyed by {@link AvailableSynergyComponent#getKey()}
	 */
	private static class ComponentsList {
		/**
		 * Keyed by component key, so a later addition with the same key replaces the earlier one.
		 * Entries are never removed, so components of closed projects remain.
		 */
		private final Map<String, AvailableSynergyComponent> fComponents = new ConcurrentHashMap<>();

		public void addAll(Collection<AvailableSynergyComponent> components) {
			for(AvailableSynergyComponent component : components) {
				fComponents.put(component.getKey(), component);
			}
		}

		public List<AvailableSynergyComponent> getAll() {
			return new ArrayList<>(fComponents.values());
		}
	}

	private final SynergyModuleDescriptionParser fParser;
	private final ListenerList<ISynDevAssistStoreListener> fListeners;
	private final ComponentsList fComponents;

	/**
	 * Concurrent set because it is filled from resource-change callbacks as well as from discover.
	 */
	private final Set<IProject> fMonitoredProjects;

	// Track the intialised state of the store
	private boolean fInitialised = false;

	public SynergyDevAssistProjectComponentsStore() {
		fParser = new SynergyModuleDescriptionParser();
		fListeners = new ListenerList<>();
		fComponents = new ComponentsList();
		fMonitoredProjects = ConcurrentHashMap.newKeySet();

		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		SwpConfigurationProxyManager.getInstance().addListener(this);
	}

	@Override
	public void discover(List<ISynergyApiDescription> apiDescriptions, List<ISynergyCodeTemplate> codeTemplates,
			IProgressMonitor monitor) {
		// The work total is set below once the number of components is known.
		SubMonitor subMonitor = SubMonitor.convert(monitor);
		List<IDevAssistParseResult> parseResults = new ArrayList<>();

		// Initialise the store!
		if (!fInitialised) {
			fInitialised = true;
			fComponents.addAll(getAllComponents());
		}

		// Parse the components
		List<AvailableSynergyComponent> components = fComponents.getAll();
		subMonitor.setWorkRemaining(components.size());

		for (AvailableSynergyComponent component : components) {
			SubMonitor iterationMonitor = subMonitor.split(1);

			// Components without a document are skipped but still consume their tick of progress.
			if (null != component.getDocument()) {
				Document document = component.getDocument();

				parseResults.addAll(fParser.parse(document, iterationMonitor));
			}
		}

		// Collect the results
		for (IDevAssistParseResult result : parseResults) {
			apiDescriptions.addAll(result.getApiDescriptions());
			codeTemplates.addAll(result.getCodeTemplates());
		}
	}

	/**
	 * Get all the currently available synergy components in the workspace
	 *
	 * @return an ArrayList of {@link AvailableSynergyComponent}
	 */
	private List<AvailableSynergyComponent> getAllComponents() {
		List<AvailableSynergyComponent> components = new ArrayList<>();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		for(IProject project : root.getProjects()) {
			try {
				if(project.isOpen() && project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature")) {
					components.addAll(getComponents(project));
				}
			} catch (CoreException e) {
				SynergyDevAssistPlugin.log(e);
			}
		}

		return components;
	}

	/**
	 * Get all the {@link AvailableSynergyComponent}s form the project's
	 * configuration proxy and update the state.
	 *
	 * @param project
	 *            the project to get the components from.
	 * @return the components
	 */
	private List<AvailableSynergyComponent> getComponents(IProject project) {
		// Recording the project here is what lets configurationChanged accept later updates for
		// it.
		fMonitoredProjects.add(project);
		return SwpConfigurationProxyManager.getInstance().getProxy(project).getAllComponents();

		/*
		 * NOTE: It is not necessary to add a listener to the proxy -- the configuration changed
		 * event provided by this class to this listener will be notified.
		 */
	}

	@Override
	public void addListener(ISynDevAssistStoreListener listener) {
		fListeners.add(listener);
	}

	@Override
	public void removeListener(ISynDevAssistStoreListener listener) {
		fListeners.remove(listener);
	}

	/*******************************
	 * {@link IResourceChangeListener}
	 ******************************/

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			IResourceDelta deltaRoot = event.getDelta();
			if (deltaRoot != null) {
				try {
					deltaRoot.accept(new ProjectOpenChangeVisitor());
				} catch (CoreException e) {
					SynergyDevAssistPlugin.log(e);
				}
			}
		}
	}

	/*******************************
	 * ISwpConfigurationProxyListener
	 ******************************/

	/**
	 * This implementation only handles configuration updates of monitored projects;
	 * other event types are ignored.
	 */
	@Override
	public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
		// Updates for projects never seen by getComponents are ignored, as are events other than
		// configuration updates.
		if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED && fMonitoredProjects.contains(event.getProject())) {
			// Merges the new configuration's components by key before notifying listeners, so a
			// rerun of discover sees them.
			fComponents.addAll(event.getConfiguration().getAllComponents());
			fireChangedEvent();

		}
	}

	/**
	 * Fire a changed event to notify all components that {@link #discover(List, List, IProgressMonitor)}
	 * should be run again to get the new API descriptions.
	 */
	private void fireChangedEvent() {
		ISynDevAssistStoreEvent event = new ISynDevAssistStoreEvent() {

			@Override
			public ISynergyDevAssistStore getStore() {
				return SynergyDevAssistProjectComponentsStore.this;
			}

			@Override
			public SynDevAssistStoreEventType getType() {
				return SynDevAssistStoreEventType.CHANGED;
			}
		};

		for (ISynDevAssistStoreListener listener : fListeners) {
			listener.storeChanged(event);
		}
	}

	/**
	 * To be called to clean-up the store when it is no longer required.
	 */
	public void dispose() {
		// Both registrations made in the constructor must be removed here, or the store stays
		// referenced by the workspace and the proxy manager.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		SwpConfigurationProxyManager.getInstance().removeListener(this);
	}
}
