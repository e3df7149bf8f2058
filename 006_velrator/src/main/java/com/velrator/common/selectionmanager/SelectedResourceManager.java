/*
 * Tracks the workbench's current resource selection and the active debug data-model context, and
 * forwards each change to registered listeners together with the device name resolved for it. A
 * single lazily created instance registers a selection listener with workbench windows and a debug
 * context listener when it is constructed. On a selection change, the active part's selection is
 * re-read and reduced to one IResource through a chain of extractors. A non-null result is
 * remembered as the last valid resource, and every result is broadcast. Debug context changes are
 * unwrapped to an IDMContext, broadcast the same way and optionally recorded as a JFR event.
 */
package com.velrator.common.selectionmanager;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.Objects;

import jdk.jfr.Category;
import jdk.jfr.Description;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;
import jdk.jfr.StackTrace;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class hides implementation details of resource tracking according to active workbench page
 * selection providers and debug context.
 * 
 * 
 */
public class SelectedResourceManager {
	/**
	 * Debug context changed event
	 */
	@Name("com.velrator.cdt.debug.DebugContextChangedEvent")
	@Label("DebugContextChangedEvent ")
	@Description("Debug context changed event")
	@Category({ "Velrator", "Debug" })
	@StackTrace(false)
	@Enabled(false)
	private static class DebugContextChangedJFREvent extends Event {
		// These fields are filled only just before commit, and only when the event is enabled in
		// the active recording; @Enabled(false) keeps it off by default.
		@Label("Context")
		protected String context;
		@Label("Device name")
		protected String deviceName;
	}

	/**
	 * Stays null if construction threw, so a later getInstance call tries again.
	 */
	private static SelectedResourceManager instance;
	/**
	 * Notification walks these lists directly; null entries are skipped.
	 */
	private ArrayList<IResourceSelectionListener> _resourceListeners;
	private ArrayList<IDebugContextSelectionListener> _debugListeners;

	/**
	 * Set only by the selection listener and only with non-null results, so an empty selection
	 * keeps the previous resource.
	 */
	private IResource lastValidResource = null;

	/**
	 * Field initializers, including the three listener fields declared at the end of the class,
	 * run before this body, so they are non-null when registered here. The window listener is
	 * added before existing windows are walked, so windows opened later are covered too.
	 */
	private SelectedResourceManager() {
		this._resourceListeners = new ArrayList<IResourceSelectionListener>();
		this._debugListeners = new ArrayList<IDebugContextSelectionListener>();
		
		// initialize resource selection tracking
		PlatformUI.getWorkbench().addWindowListener(this.wbWindowListener);
		if (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			// register with the workbench windows that are already open
			for (IWorkbenchWindow win : PlatformUI.getWorkbench().getWorkbenchWindows())
				win.getSelectionService().addSelectionListener(this.wbSelectionListener);
		}

		// initialize debug context selection tracking
		DebugUITools.getDebugContextManager().addDebugContextListener(dcListener);
	}

	/**
	 * Synchronized so concurrent first calls create one instance. If the constructor throws, the
	 * exception is logged and null is returned, so callers must handle null.
	 */
	public static synchronized SelectedResourceManager getInstance() {
		if (instance == null) {
			try {
				instance = new SelectedResourceManager();
			} catch (Exception ex) {
				RCCorePlugin.logException(ex);
			}
		}
		return instance;
	}

	protected void notifyListenersResourceSelectionChanged(IResource resource) {
		// Listeners get an empty string, not null, when the resource is null or the device lookup
		// throws.
		String devName = "";  //$NON-NLS-1$
		try {
			if (resource != null)
				devName = DeviceNameUtils.getResourceDevice(resource);
		} catch (Exception e) {
			RCCorePlugin.logException(e);
		}
		
		// Each call is isolated, so an exception from one listener does not stop the others from
		// being notified.
		for (IResourceSelectionListener listener : this._resourceListeners) {
			if (listener != null) {
				try {
					listener.resourceSelectionChanged(resource, devName);
				} catch(Exception ex) {
					// listener failures are ignored
				}
			}
		}
	}

	protected void notifyListenersDebugContextSelectionChanged(IDMContext dmc) {
		// The event begins before device lookup and dispatch, so its duration covers the whole
		// notification.
		DebugContextChangedJFREvent debugContextChangedJFREvent = new DebugContextChangedJFREvent();
		debugContextChangedJFREvent.begin();

		String devName = "";  //$NON-NLS-1$
		try {
			if (dmc != null)
				devName = DeviceNameUtils.getDebugContextDevice(dmc);
		} catch (Exception e) {
			RCCorePlugin.logException(e);
		}
		
		for (IDebugContextSelectionListener listener : this._debugListeners) {
			if (listener != null) {
				try {
					listener.debugContextSelectionChanged(dmc, devName);
				} catch(Exception ex) {
					// listener failures are ignored
				}
			}
		}

		// This is false unless the event is enabled in the recording, so the string conversions
		// are skipped by default. A null dmc is recorded as "null".
		if (debugContextChangedJFREvent.shouldCommit()) {
			debugContextChangedJFREvent.context = Objects.toString(dmc);
			debugContextChangedJFREvent.deviceName = devName;
			debugContextChangedJFREvent.commit();
		}
	}

	/**
	 * There is no duplicate check: a listener added twice is notified twice, and remove drops only
	 * its first occurrence.
	 */
	public void addResourceListener(IResourceSelectionListener listener) {
		this._resourceListeners.add(listener);
	}

	public void removeResourceListener(IResourceSelectionListener listener) {
		this._resourceListeners.remove(listener);
	}

	public void addDebugContextListener(IDebugContextSelectionListener listener) {
		this._debugListeners.add(listener);
	}

	public void removeDebugContextListener(IDebugContextSelectionListener listener) {
		this._debugListeners.remove(listener);
	}

	/**
	 * Only file-backed editor inputs yield a resource; any other input gives null.
	 */
	protected IResource extractResourceFromEditor(IEditorPart editor) {
		IEditorInput input = editor.getEditorInput();
		if (!(input instanceof IFileEditorInput))
			return null;
		return ((IFileEditorInput) input).getFile();
	}

	/**
	 * An active editor wins: it is wrapped as a one-element selection so extractSelection resolves
	 * its file. Otherwise the active part's provider selection is used. A missing window, page,
	 * part, site or provider, or a non-structured selection, gives StructuredSelection.EMPTY
	 * rather than null.
	 */
	private IStructuredSelection getCurrentSelection0() {
		IWorkbenchWindow window = DebugUIPlugin.getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				IWorkbenchPart part = page.getActivePart();
				if (part instanceof IEditorPart) return new StructuredSelection(part);
				if (part != null) {
					IWorkbenchSite site = part.getSite();
					if (site != null) {
						ISelectionProvider provider = site.getSelectionProvider();
						if (provider != null) {
							ISelection selection = provider.getSelection();
							if (selection != null && selection instanceof IStructuredSelection) return (IStructuredSelection) provider.getSelection();
						}
					}
				}
			}
		}
		return StructuredSelection.EMPTY;
	}

	/**
	 * get IResource from Platform IAdaptable
	 * 
	 * @param adaptable
	 * @return null or IResource from Platform
	 */
	protected IResource extractResourceFromPlatformAdaptable(IAdaptable adaptable) {
		@Nullable
		Object adapter = Platform.getAdapterManager().getAdapter(adaptable, IResource.class);
		if (adapter != null) return (IResource) adapter;
		return null;
	}

	/**
	 * get IResource from IAdaptable
	 * 
	 * @param adaptable
	 * @return null or IResource
	 */
	protected IResource extractResourceFromIAdaptable(IAdaptable adaptable) {
		// Three sources are tried in order: the object's own IResource adapter, then an ICProject
		// adapter mapped to its resource, then the platform adapter manager.
		@Nullable
		Object adapter = adaptable.getAdapter(IResource.class);
		if (adapter != null) return (IResource) adapter;

		adapter = adaptable.getAdapter(ICProject.class);
		if (adapter != null) return ((ICProject) adapter).getResource();
		return extractResourceFromPlatformAdaptable(adaptable);
	}

	/**
	 * The resource is resolved in this order: the element's own resource, its underlying resource,
	 * the IAdaptable chain, and finally its C project's IProject. Null results only when all of
	 * these fail.
	 */
	protected IResource extractResourceFromCElement(ICElement element) {
		IResource extracted = null;
		if (element.getResource() != null)
			extracted = element.getResource();
		else if (element.getUnderlyingResource() != null)
			extracted = element.getUnderlyingResource();
		else
			extracted = extractResourceFromIAdaptable(element);

		if (extracted == null && element.getCProject() != null) {
			extracted = element.getCProject().getProject();
		}

		return extracted;
	}

	/**
	 * Extract IResource from user selection
	 * 
	 * @param sel
	 * @return null or IResource
	 */
	protected IResource extractSelection(ISelection sel) {
		// Only the first element counts. Editor parts and C elements are also IAdaptable, so their
		// specific handlers must be tested before the generic adapter path. Non-structured
		// selections and unmatched elements give null.
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) sel;
			Object element = ss.getFirstElement();
			if (element instanceof IResource) return (IResource) element;
			if (element instanceof IEditorPart) return extractResourceFromEditor((IEditorPart) element);
			if (element instanceof ICElement) return extractResourceFromCElement((ICElement) element);
			if (element instanceof IAdaptable) return extractResourceFromIAdaptable((IAdaptable) element);
			return null;
		}
		return null;
	}

	/**
	 * Only DSF view-model contexts carry an IDMContext; any other debug context, or none, yields
	 * null.
	 */
	private IDMContext getCurrentDebugContext0() {
		IAdaptable debugContext = DebugUITools.getDebugContext();
		IDMContext dmContext = null;
		if (debugContext instanceof IDMVMContext) dmContext = ((IDMVMContext) debugContext).getDMContext();
		return dmContext;
	}

	public IResource getLastValidResource() {
		// A remembered resource that no longer exists is reported as null, though the field keeps
		// it until a new non-null selection replaces it.
		if (lastValidResource != null && lastValidResource.exists()) return lastValidResource;
		return null;
	}
	/**
	 * @deprecated misspelled, use getLastValidResource()
	 * @return last valid resource
	 */
	@Deprecated(forRemoval=true)
	public IResource getLastVaidResource() {
		return getLastValidResource();
	}

	public String getLastValidResourceDevice() {
		return DeviceNameUtils.getResourceDevice(getLastVaidResource());
	}

	/**
	 * The result is computed afresh from the active part on each call, independently of
	 * lastValidResource, and may be null.
	 */
	public IResource getSelectedResource() {
		return extractSelection(getCurrentSelection0());
	}

	public String getSelectedResourceDevice() {
		return DeviceNameUtils.getResourceDevice(extractSelection(getCurrentSelection0()));
	}

	public IDMContext getSelectedDebugContext() {
		return getCurrentDebugContext0();
	}

	public String getSelectedDebugContextDevice() {
		return DeviceNameUtils.getDebugContextDevice(getCurrentDebugContext0());
	}
	
	public String getResourceDeviceGroup(IResource res) {
		return DeviceNameUtils.getDeviceGroup(DeviceNameUtils.getResourceDevice(res));
	}
	
	/**
	 * If the device group starts with RX, the result is "RX". Otherwise it is the text before the
	 * first slash, then before the first space; for example "ABC/DEF" and "ABC DEF" both give
	 * "ABC". Because the RX test runs first, "RX/ABC" gives "RX". With no group or separator, it
	 * falls back to DeviceNameUtils.getDeviceFamily.
	 */
	public String getResourceDeviceFamily(IResource res) {
		final String device = DeviceNameUtils.getResourceDevice(res);
		final String devGroup = DeviceNameUtils.getDeviceGroup(device);
		if(devGroup != null && devGroup.startsWith("RX")) //$NON-NLS-1$
			return "RX"; //$NON-NLS-1$
		if(devGroup != null && devGroup.contains("/")) //$NON-NLS-1$
			return devGroup.split("/")[0]; //$NON-NLS-1$
		if(devGroup != null && devGroup.contains(" ")) //$NON-NLS-1$
			return devGroup.split(" ")[0]; //$NON-NLS-1$
		return DeviceNameUtils.getDeviceFamily(device);
	}

	/**
	 * The part and selection arguments are ignored and the active part's selection is re-read
	 * instead. Exceptions are logged rather than thrown.
	 */
	private final ISelectionListener wbSelectionListener = (part, selection) -> {
			try {
				IResource res = extractSelection(getCurrentSelection0());
				if (res != null) this.lastValidResource = res;
				notifyListenersResourceSelectionChanged(res);
			} catch (Exception e) {
				RCCorePlugin.logException(e);
			}
		};
		
	/**
	 * The event payload is ignored; the current context is queried from DebugUITools.
	 */
	private final IDebugContextListener dcListener = event -> {
			try {
				notifyListenersDebugContextSelectionChanged(getCurrentDebugContext0());
			} catch (Exception e) {
				RCCorePlugin.logException(e);
			}
		};

	/**
	 * Registration follows window activation, so a deactivated window stops feeding selections
	 * until it is activated again.
	 */
	private final IWindowListener wbWindowListener = new IWindowListener() {
		public void windowActivated(IWorkbenchWindow window) {
			window.getSelectionService().addSelectionListener(wbSelectionListener);
		}

		public void windowDeactivated(IWorkbenchWindow window) {
			window.getSelectionService().removeSelectionListener(wbSelectionListener);
		}

		public void windowClosed(IWorkbenchWindow window) {
			window.getSelectionService().removeSelectionListener(wbSelectionListener);
		}

		public void windowOpened(IWorkbenchWindow window) {
			window.getSelectionService().addSelectionListener(wbSelectionListener);
		}
	};
}
