/*
 * Gathers the "server" elements contributed to the debugHardware extension point into a single
 * shared registry of GDBServerContribution objects, indexed both by id and by name. The first
 * getInstance call reads every element already present and registers this object as a registry
 * listener, so later extension additions and removals go through the same add and remove paths. An
 * element becomes a contribution only if its server class loads from the contributing bundle and
 * its platform filter matches, and it is stored only if its id and name are both unused.
 */
package com.velrator.hardwaredebug.launch.device;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class GDBServerContributionFactory implements IRegistryEventListener  {

	private static final String EXTENSION_POINT_NAME = "com.velrator.cdt.core.debugHardware"; //$NON-NLS-1$

	private static final String MAIN_ELEMENT = "server"; //$NON-NLS-1$

	/**
	 * Maps server id to contribution; the capacity of 5 is only an initial sizing hint.
	 */
	protected HashMap<String,GDBServerContribution> contributionsSet = new HashMap<>(5);

	/**
	 * Kept in step with contributionsSet, so every name here resolves to an id that is present
	 * there.
	 */
	protected HashMap<String,String> nameResolutionMap = new HashMap<>(5); //<Name, ID>

	private static GDBServerContributionFactory instance;

	private GDBServerContributionFactory(){
		loadContributions();
	}

	public GDBServerContribution[] getGDBServerContribution(){
		// Order follows HashMap iteration, not the order in which contributions were registered.
		return contributionsSet.values().toArray(new GDBServerContribution[contributionsSet.size()]);
	}

	public GDBServerContribution getGDBServerContribution(String id){
		if (contributionsSet.containsKey(id)){
			return contributionsSet.get(id);
		}
		return null;
	}

	public GDBServerContribution getGDBServerContributionByName(String name){
		if (nameResolutionMap.containsKey(name)){
			return getGDBServerContribution(nameResolutionMap.get(name));
		}
		return null;
	}

	public void addContribution(GDBServerContribution server){
		// The first contribution wins. A later one that reuses either the id or the name is
		// dropped with an error log, and the name message takes priority when both collide.
		if ((!contributionsSet.containsKey(server.getServerId())) && (!nameResolutionMap.containsKey(server.getServerName()))){
			contributionsSet.put(server.getServerId(),server);
			nameResolutionMap.put(server.getServerName(),server.getServerId());
		} else {
			if (nameResolutionMap.containsKey(server.getServerName())){
				RCCorePlugin.getDefault().getLog().log(
				new Status(IStatus.ERROR, "com.velrator.cdt.core", Messages.GDBServerContributionFactory_DebugServerName_Msg1 + server.getServerName() + Messages.GDBServerContributionFactory_DebugServerName_Msg2)); //$NON-NLS-1$
			} else {
				RCCorePlugin.getDefault().getLog().log(
				new Status(IStatus.ERROR, "com.velrator.cdt.core", Messages.GDBServerContributionFactory_DebugServerId_Msg1 + server.getServerId() + Messages.GDBServerContributionFactory_DebugServerId_Msg2)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Lazy creation. The first call scans the extension registry through the constructor.
	 */
	public static GDBServerContributionFactory getInstance(){
		if (instance == null){
			instance = new GDBServerContributionFactory();
		}
		return instance;
	}

	/**
	 * A missing attribute is logged with code 120, but null is still returned and the caller
	 * carries on with it.
	 */
	private static String getRequired(IConfigurationElement e, String name) {
		String v = e.getAttribute(name);
		if (v == null)
			RCCorePlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.core", 120, //$NON-NLS-1$
					"Extension " + e.getDeclaringExtension().getUniqueIdentifier() + //$NON-NLS-1$
					Messages.GDBServerContributionFactory_MissingRequiredAttribute_Msg + name, null));
		return v;
	}

	/**
	 * Only ClassNotFoundException is mapped to an ERROR status, and the caller treats any other
	 * severity as loadable.
	 */
	private IStatus canLoadClass(String bundleName, String className) {
		IStatus canLoad = Status.CANCEL_STATUS;
		try {
			Platform.getBundle(bundleName).loadClass(className);
			canLoad = Status.OK_STATUS;
		} catch (ClassNotFoundException ex) {
			canLoad = new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error loading server class", ex); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return canLoad;
	}

	private void processConfigurationElementAdd(IConfigurationElement element){
		if (MAIN_ELEMENT.equals(element.getName())){
			String id = getRequired(element, "id"); //$NON-NLS-1$
			String name = getRequired(element, "name"); //$NON-NLS-1$
			String className = getRequired(element, "class"); //$NON-NLS-1$
			String migrationDelegateClassName = element.getAttribute("migrationDelegate"); //$NON-NLS-1$
			// The contributing bundle is used to load both the server class and the migration
			// delegate class.
			String classBundleName = element.getContributor().getName();
			String debuggerTypeId = element.getAttribute("debuggerTypeId"); //$NON-NLS-1$
			String platformFilter = element.getAttribute("platformFilter"); //$NON-NLS-1$
			IStatus canLoadClass = canLoadClass(classBundleName, className);
			if (canLoadClass.getSeverity() != IStatus.ERROR) {
				GDBServerContribution adapter = new GDBServerContribution(id, name, className,
						element.getContributor().getName(),
						migrationDelegateClassName,
						element.getContributor().getName(),
						debuggerTypeId,
						platformFilter);
				// Contributions whose platform filter does not match are skipped without any log.
				if (adapter.isPlatformSupported()) {
					addContribution(adapter);
				}
			} else {
				StatusManager.getManager().handle(canLoadClass, StatusManager.LOG);
			}
		}
	}

	private void processConfigurationElementRemove(IConfigurationElement element){
		if (MAIN_ELEMENT.equals(element.getName())){
			String id = getRequired(element, "id"); //$NON-NLS-1$
			String classBundleName = element.getContributor().getName();
			// The bundle check means an extension from another bundle that uses the same id cannot
			// remove this bundle's entry.
			if (contributionsSet.containsKey(id) &&
					contributionsSet.get(id).getServerClassBundleName().equals(classBundleName)){
				if (nameResolutionMap.containsKey(contributionsSet.get(id).getServerName())){
					nameResolutionMap.remove(contributionsSet.get(id).getServerName());
				}
				contributionsSet.remove(id);
			}
		}
	}

	/**
	 * Load all extensions at start
	 */
	private void loadContributions(){
		IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT_NAME);
		// The listener is registered before the null check, so extensions added after the point
		// appears are still processed.
		Platform.getExtensionRegistry().addListener(this, EXTENSION_POINT_NAME);

		if (ep == null) {
			return;
		}

		IConfigurationElement[] elements = ep.getConfigurationElements();
		for (IConfigurationElement element : elements) {
			processConfigurationElementAdd(element);
		}
	}

	@Override
	public void added(IExtension[] extensions) {
		// An exception from any element is logged and ends processing of the rest of this batch.
		try {
			for (IExtension extension : extensions) {
				if (EXTENSION_POINT_NAME.equals(extension.getExtensionPointUniqueIdentifier())) {
					IConfigurationElement[] elements = extension.getConfigurationElements();
					for (IConfigurationElement element : elements) {
						processConfigurationElementAdd(element);
					}
				}
			}
		} catch (Exception ex) {
			RCCorePlugin.logException(ex);
		}
	}

	/**
	 * Whole extension points being added or removed need no handling, because only extensions are
	 * tracked.
	 */
	@Override
	public void added(IExtensionPoint[] extensionPoints) {
	}

	@Override
	public void removed(IExtension[] extensions) {
		try {
			for (IExtension extension : extensions) {
				if (EXTENSION_POINT_NAME.equals(extension.getExtensionPointUniqueIdentifier())) {
					IConfigurationElement[] elements = extension.getConfigurationElements();
					for (IConfigurationElement element : elements) {
						processConfigurationElementRemove(element);
					}
				}
			}
		} catch (Exception ex) {
			RCCorePlugin.logException(ex);
		}
	}

	@Override
	public void removed(IExtensionPoint[] extensionPoints) {
	}

}
