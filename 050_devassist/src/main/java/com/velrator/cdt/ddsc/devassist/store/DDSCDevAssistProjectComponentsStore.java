/*
 * Collects developer assistance content for a device family from the components of open DDSC
 * projects in the workspace. `discover` caches each family's components by family id, then parses
 * every component document that has content for `developerSupport` elements. It merges the APIs,
 * templates and calculations from those elements into one collection. Project-open deltas and
 * configuration updates add components to families already cached, and configuration updates also
 * notify store listeners. The constructor registers both event listeners and `dispose` removes
 * them.
 */
package com.velrator.cdt.ddsc.devassist.store;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.internal.DDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.internal.DevAssistUtils;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.parser.DevAssistParser;
import com.velrator.cdt.ddsc.devassist.parser.IDevAssistParseResult;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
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

public class DDSCDevAssistProjectComponentsStore implements IDDSCDevAssistStore, IResourceChangeListener, SwpConfigurationProxyManager.ISwpConfigurationProxyListener {

	/**
	 * Turns a component document into parse results, one for each `developerSupport` element.
	 */
	private final DDSCModuleDescriptionParser fParser;

	private final ListenerList<ISynDevAssistStoreListener> fListeners;

	/**
	 * The components of each device family asked for so far, by family id.
	 */
	private final Map<String, ComponentsList> fComponents;

	/**
	 * Projects whose components were read through `getComponents`; `configurationChanged` ignores
	 * updates for any other project.
	 */
	private final Set<IProject> fMonitoredProjects;

	public DDSCDevAssistProjectComponentsStore() {
		fParser = new DDSCModuleDescriptionParser();
		fListeners = new ListenerList<ISynDevAssistStoreListener>();
		// The wrapper synchronizes single calls; `discover` also locks `this` so that its
		// check-then-put runs as one step.
		fComponents = Collections.synchronizedMap(new HashMap<>());
		fMonitoredProjects = ConcurrentHashMap.newKeySet();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		SwpConfigurationProxyManager.getInstance().addListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IDDSCDevAssistCollection discover(String familyId, IProgressMonitor monitor) {
		// `SubMonitor.convert` accepts a null monitor, so callers may pass null.
		SubMonitor subMonitor = SubMonitor.convert(monitor);
		List<IDevAssistParseResult> parseResults = new ArrayList<>();
		if (familyId == null) {
			throw new IllegalArgumentException("familyId");
		}
		DDSCDevAssistCollection discoResult = new DDSCDevAssistCollection();
		// Only the first call for a family scans the workspace; later calls reuse its components,
		// to which opens and config updates add more.
		ComponentsList familyComponents;
		// Without this lock, two first calls for the same family could both scan, and the later
		// `put` would replace a list that events may already have added to.
		synchronized (this) {
			familyComponents = fComponents.get(familyId);
			if (familyComponents == null) {
				familyComponents = new ComponentsList();
				familyComponents.addAll(getAllComponents(familyId));
				fComponents.put(familyId, familyComponents);
			}
		}
		// Iterates a copy, so components added by events during this loop are picked up only on
		// the next call.
		List<AvailableDDSCComponent> components = familyComponents.getAll();
		// One unit per component; with four components, each `split(1)` covers a quarter of the
		// work.
		subMonitor.setWorkRemaining(components.size());
		for (AvailableDDSCComponent component : components) {
			SubMonitor iterationMonitor = subMonitor.split(1);
			// A component with no document is skipped but still uses up its unit of work.
			if (component.getDocument() != null) {
				Document document = component.getDocument();
				// Locks the shared component document so that two `discover` calls never parse the
				// same DOM at once.
				synchronized (document) {
					parseResults.addAll(fParser.parse(document, iterationMonitor));
				}
			}
		}

		//combine all of the results
		for (IDevAssistParseResult result : parseResults) {
			discoResult.addApis(result.getApis());
			discoResult.addTemplates(result.getCodeTemplates());
			discoResult.addCalculations(result.getCalculations());
		}
		return discoResult;
	}

	/**
	 * Returns the components of every open DDSC project whose device family equals the given id,
	 * and marks each of those projects as monitored.
	 */
	private List<AvailableDDSCComponent> getAllComponents(String deviceFamilyId) {
		List<AvailableDDSCComponent> components = new ArrayList<>();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		for (IProject project : root.getProjects()) {
			// Calling `equals` on the requested id means a project whose family is null never
			// matches.
			if (project.isOpen() && DevAssistUtils.isDdscProject(project) && deviceFamilyId.equals(DevAssistUtils.getProjectDeviceFamily(project))) {
				components.addAll(getComponents(project));
			}
		}
		return components;
	}

	private List<AvailableDDSCComponent> getComponents(final IProject project) {
		// The project is recorded before its components are read, so later configuration updates
		// for it are handled.
		fMonitoredProjects.add(project);
		return SwpConfigurationProxyManager.getInstance().getProxy(project).getAllComponents();
	}

	@Override
	public void addListener(ISynDevAssistStoreListener listener) {
		fListeners.add(listener);
	}

	@Override
	public void removeListener(ISynDevAssistStoreListener listener) {
		fListeners.remove(listener);
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			IResourceDelta deltaRoot = event.getDelta();
			if (deltaRoot != null) {
				try {
					deltaRoot.accept(new ProjectOpenChangeVisitor());
				} catch (CoreException e) {
					DDSCDevAssistPlugin.log(e);
				}
			}
		}
	}

	@Override
	public void configurationChanged(SwpConfigurationProxyManager.ISwpConfigurationProxyEvent event) {
		// A null family gives a null lookup from the map, so nothing is added and no event fires.
		// If the family is known but not yet cached, listeners are still told.
		if (event.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED && fMonitoredProjects.contains(event.getProject())) {
			String familyId = DevAssistUtils.getProjectDeviceFamily(event.getProject());
			ComponentsList familyComponents = fComponents.get(familyId);
			if (familyComponents != null) {
				// Entries are only added here or replaced by key; components missing from the new
				// configuration stay in the list.
				familyComponents.addAll(event.getConfiguration().getAllComponents());
			}
			if (familyId != null) {
				fireChangedEvent(familyId);
			}
		}
	}

	/**
	 * Listeners are called in turn on the thread that reported the configuration change.
	 */
	private void fireChangedEvent(final String familyId) {
		ISynDevAssistStoreEvent event = new ISynDevAssistStoreEvent() {
			@Override
			public SynDevAssistStoreEventType getType() {
				return SynDevAssistStoreEventType.CHANGED;
			}

			@Override
			public IDDSCDevAssistStore getStore() {
				return DDSCDevAssistProjectComponentsStore.this;
			}

			@Override
			public String getFamilyId() {
				return familyId;
			}
		};
		// `ListenerList` iterates a snapshot, so a listener may add or remove listeners during the
		// callback.
		for (ISynDevAssistStoreListener listener : fListeners) {
			listener.storeChanged(event);
		}
	}

	/**
	 * Stops event delivery; components already cached stay in place.
	 */
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		SwpConfigurationProxyManager.getInstance().removeListener(this);
	}

	private class ProjectOpenChangeVisitor implements IResourceDeltaVisitor {

		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			// `OPEN` marks both opening and closing. The `isOpen` check below keeps openings only,
			// so closing a project leaves its components cached.
			if (delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.OPEN) != 0) {
				if (delta.getResource() instanceof IProject) {
					IProject project = (IProject) delta.getResource();
					// Like the first scan, a project is added to the components of its own family,
					// once that family has been asked for.
					if (project.isOpen() && DevAssistUtils.isDdscProject(project)) {
						ComponentsList familyComponents = fComponents.get(DevAssistUtils.getProjectDeviceFamily(project));
						if (familyComponents != null) {
							familyComponents.addAll(getComponents(project));
						}
					}
				}
			}
			// Returning true lets the walk continue from the workspace root down to the project
			// deltas.
			return true;
		}
	}

	/**
	 * Components keyed by `getKey()`, so a later component with the same key replaces the earlier
	 * one. The concurrent map allows event handlers to add entries while `discover` copies them.
	 */
	private static class ComponentsList {
		private final Map<String, AvailableDDSCComponent> fComponents;

		public ComponentsList() {
			fComponents = new ConcurrentHashMap<>();
		}

		public void addAll(Collection<AvailableDDSCComponent> components) {
			for (AvailableDDSCComponent component : components) {
				fComponents.put(component.getKey(), component);
			}
		}

		public List<AvailableDDSCComponent> getAll() {
			// Returns a snapshot copy in no set order.
			return new ArrayList<>(fComponents.values());
		}
	}

	private static class DDSCModuleDescriptionParser {

		private static final String DOCUMENT_ELEMENT_NAME = "raModuleDescription";//$NON-NLS-1$
		private static final String DEVASSIST_ELEMENT_NAME = "developerSupport";//$NON-NLS-1$

		private final DevAssistParser fParser;

		public DDSCModuleDescriptionParser() {
			fParser = new DevAssistParser();
		}

		/**
		 * Returns one result per matching node, in document order, using one unit of work per
		 * node.
		 */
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
		 * Only direct children of a root element named `raModuleDescription` are considered. Any
		 * other root, or `developerSupport` elements nested deeper, give an empty list. Text nodes
		 * never match because their name is `#text`.
		 */
		private List<Node> getDevAssistNodes(Document root) {
			List<Node> devAssistNodes = new ArrayList<>();
			Element docElement = root.getDocumentElement();
			if (docElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
				NodeList nodes = docElement.getChildNodes();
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
}
