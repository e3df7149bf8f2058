package com.velrator.cdt.newtoolchainmanagement.internal;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Keeps known toolchain instances grouped by type ID, indexes them by portable path, and tracks
 * which of them are enabled. Every instance in the path map is also in its type list.
 */
public class ToolchainRegistry {

	public static final int OK = 0;
	public static final int ERROR_DUPLICATE_INSTANCE = -1;
	public static final int ERROR_DUPLICATE_PATH = -2;
	public static final int ERROR_DUPLICATE_VERSION = -3;
	public static final int ERROR_UNKNOWN_INSTANCE = -4; // Unknown instance specified
	public static final int ERROR_UNKNOWN = Integer.MIN_VALUE; // An unknown error occurred

	
	/**
	 * Keyed by IPath.toPortableString(), so two paths that render to the same portable string
	 * count as one instance.
	 */
	private Map<String, IToolchainInstance> fKnownToolchainsPathMap = new HashMap<>();
	private Map<String, List<IToolchainInstance>> fKnownToolchains = new HashMap<>();
	private List<IToolchainInstance> fEnabledInstances = new ArrayList<>();


	/**
	 * The caller must already have checked that the path is new. Otherwise the path map entry is
	 * overwritten while the type list keeps both instances.
	 */
	private void addInstanceInternal(IToolchainInstance toAdd) {
		List<IToolchainInstance> addTo = fKnownToolchains.get(toAdd.getTypeId());
		if (addTo == null) {
			fKnownToolchains.put(toAdd.getTypeId(), new ArrayList<IToolchainInstance>());
			addTo = fKnownToolchains.get(toAdd.getTypeId());
		}
		addTo.add(toAdd);
		// Newest version first
		Collections.sort(addTo, (o1, o2) -> {
			try {
				return o2.getVersion().compareTo(o1.getVersion());
			} catch (Exception ex) {
				return 0;
			}
		});
		// Registered only after sorting, so the path map and the type lists change together.
		fKnownToolchainsPathMap.put(toAdd.getPath().toPortableString(), toAdd);
	}


	/**
	 * Add a toolchain instance to the registry. <br>
	 * 
	 * @param toAdd
	 *            The toolchain instance to add to the registry
	 * @return
	 * 		One of ToolchainRegistry.OK<br>
	 * 		or ToolchainRegistry.ERROR_DUPLICATE_PATH
	 */
	public int addInstance(IToolchainInstance toAdd) {
		// Only the path is checked here. Two instances with the same type and version but
		// different paths are both accepted, and enabling rejects the second.
		if (fKnownToolchainsPathMap.containsKey(toAdd.getPath().toPortableString())) {
			return ERROR_DUPLICATE_PATH;
		}

		addInstanceInternal(toAdd);

		return OK;
	}


	/**
	 * Remove a toolchain instance from the registry. <br>
	 * 
	 * @param instance
	 *            The toolchain instance to remove from the registry
	 * @return
	 * 		One of ToolchainRegistry.OK<br>
	 *              or ToolchainRegistry.ERROR_UNKNOWN_INSTANCE
	 */
	public int removeInstance(IToolchainInstance instance) {
		int status = ERROR_UNKNOWN_INSTANCE;
		List<IToolchainInstance> typeList = fKnownToolchains.get(instance.getTypeId());
		// An instance that was never added, or that was already removed, leaves all three
		// collections untouched.
		if ((typeList == null) || (!typeList.contains(instance))) {
			return status;
		}
		typeList.remove(instance);
		// Removal from the enabled list also happens here, so no enabled instance is left that the
		// registry no longer knows.
		fKnownToolchainsPathMap.remove(instance.getPath().toPortableString());
		if (fEnabledInstances.contains(instance)) {
			fEnabledInstances.remove(instance);
		}
		status = OK;
		return status;
	}


	/**
	 * Remove all the instances from the registry. <br>
	 * 
	 * @return
	 * 		ToolchainRegistry.OK
	 */
	public int clear() {
		fKnownToolchainsPathMap.clear();
		fKnownToolchains.clear();
		fEnabledInstances.clear();
		return OK;
	}


	/**
	 * Enable or disable the specified instance
	 *
	 * @param instance
	 * @param enable
	 * @return
	 *              if the instance can be enabled or is disabled, return OK (0)<br>
	 *              otherwise an error is returned
	 */
	public int setInstanceEnabled(IToolchainInstance instance, boolean enable) {
		// A non 0 value is activation was not succesful
		// A 0 value is activation was succesful
		int status = Integer.MIN_VALUE;

		// Enabling an already enabled instance fails in canEnableToolchainInstance, so the enabled
		// list never holds duplicates.
		if (enable) {
			if (canEnableToolchainInstance(instance)) {
				fEnabledInstances.add(instance);
				status = OK;
			}
		} else {
			// Disabling always returns OK, even for an instance that was not enabled or is not
			// known.
			fEnabledInstances.remove(instance);
			status = OK;
		}
		return status;
	}


	/**
	 * Check to see if the instance can be added to the enabled list.<br>
	 *
	 * 
	 * @param instance
	 * @return
	 * 		<I>true</I> If the toolchain instance can be enabled<br>
	 * 		<I>false</I> otherwise
	 */
	public boolean canEnableToolchainInstance(IToolchainInstance instance) {
		List<IToolchainInstance> typeList = fKnownToolchains.get(instance.getTypeId());
		// Only a registered instance that is not yet enabled can be enabled.
		boolean canEnable = ((typeList == null) || (!typeList.contains(instance))) ? false
				: !fEnabledInstances.contains(instance);
		if (canEnable) {
			// At most one enabled instance may exist per type and version string. For example,
			// with a 10.2 instance of type X enabled, a second 10.2 instance of type X is refused
			// but 10.3 is allowed.
			for (IToolchainInstance enabledInstance : getEnabledInstancesByType(instance.getTypeId())) {
				if (enabledInstance.getVersion().getVersionString()
						.equals(instance.getVersion().getVersionString())) {
					canEnable = false;
				}
			}
		}
		return canEnable;
	}


	/**
	 * 
	 * Get the instances enabled for the given typId.<br>
	 * 
	 * @param typeId
	 * 
	 * @return
	 * 		All the enabled instances for the type ID.<br>
	 * 		Empty array if none are enabled
	 */
	public IToolchainInstance[] getEnabledInstancesByType(String typeId) {
		List<IToolchainInstance> enabled = new ArrayList<>();
		for (IToolchainInstance instance : fEnabledInstances) {
			if (instance.getTypeId().equals(typeId)) {
				enabled.add(instance);
			}
		}
		// Keeps the order in which instances were enabled, not the newest-first order of the type
		// lists.
		return enabled.toArray(new IToolchainInstance[0]);
	}


	/**
	 * 
	 * Get all instances for the given typId.<br>
	 * 
	 * @param typeId
	 * @return
	 * 		All the instances known for the type ID.
	 * 		Empty array of the type id is not known
	 */
	public IToolchainInstance[] getToolchainsByType(String typeId) {
		List<IToolchainInstance> typeList = fKnownToolchains.get(typeId);
		if (typeList == null) {
			return new IToolchainInstance[0];
		}
		return typeList.toArray(new IToolchainInstance[0]);
	}


	/**
	 * Is the toolchain instance currently enabled?<br>
	 *
	 * @param instance
	 * @return
	 * 		<I>true</I> If the instance is enabled<br>
	 * 		<I>false</I> otherwise
	 */
	public boolean isInstanceEnabled(IToolchainInstance instance) {
		return fEnabledInstances.contains(instance);
	}


	/**
	 * Return a ToolchainStore representing the current state of the supplied ToolchainRegistry instance.
	 *
	 * @return
	 */
	public ToolchainStore toStore() {
		List<IToolchainInstance> allKnown = new ArrayList<>();
		// Instances are listed type by type in HashMap iteration order, and newest first within
		// each type.
		for (List<IToolchainInstance> type : fKnownToolchains.values()) {
			allKnown.addAll(type);
		}
		return ToolchainStore.createFromEnteries(allKnown, fEnabledInstances);
	}


	public boolean isExistingPath(IPath path) {
		return fKnownToolchainsPathMap.containsKey(path.toPortableString());
	}
	
	
	public boolean hasInstances() {
		boolean toolchainInstanceFound = false;
		for (List<IToolchainInstance> type : fKnownToolchains.values()) {
			// A type's list can be left empty after removeInstance, so a map key alone does not
			// mean an instance exists.
			if(type.size() > 0) {
				toolchainInstanceFound = true;
				break;
			}
		}
		return toolchainInstanceFound;
	}
}
