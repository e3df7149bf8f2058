package com.velrator.cdt.ddsc.packs.io;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.packs.io.PackIOManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton factory to the family implementation for the {@link IPackIOManagerAdmin}
 * interface.
 * <p>
 * There is only one instance of the pack manager allocated for each family;
 * a mapping from family ID to manager is used to make sure of this.
 */
public class PackIOManagerFactory {
	
	
	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static PackIOManagerFactory instance = null;
	
	/**
	 * The key is the family ID, so two context objects with the same ID share one manager.
	 */
	private Map<String, PackIOManager> mapFamilyToSingleton = new HashMap<>();
	
	
	/**
	 * Private constructors prevent initialisation.
	 */
	private PackIOManagerFactory () {
		// no-op
	}

	
	/**
	 * Thread-safe singleton access.
	 * @return the singleton instance of this PackManagerFactory
	 */
	public static PackIOManagerFactory getInstance () {
		
		// The check and the creation happen under the class lock, so two threads calling together
		// cannot build two factories.
		synchronized (PackIOManagerFactory.class) {
			if (null == instance) {
				instance = new PackIOManagerFactory ();
			}
		}
		// This read is outside the lock; once set, the instance is never replaced.
		return instance;
	}
	
	/**
	 * 
	 * @param context is required to create the constructor to the IO manager
	 * @return the public interface of a manager that provides methods for getting pack information.
	 */
	public IPackIOManager getPackManager (IDeviceFamilyContext context) {
		// The same PackIOManager is returned here and by getPackManagerAdmin; only the static type
		// differs.
		return getOrCreatePackManager (context);
	}
	
	/**
	 * 
	 * @param familyId to get the family context (then to get the IO manager)
	 * @return the public interface of a manager that provides methods for getting pack information,
	 * or null if there is no family context for the ID.
	 */
	public IPackIOManager getPackManager (String familyId) {	
		
		DeviceFamilyContextManager deviceFamilyContextManager = DeviceFamilyContextManager.getInstance();
		// A null return means the family ID is unknown, and then no manager is created.
		IDeviceFamilyContext context = deviceFamilyContextManager.getFamilyContext(familyId);
		
		if (null != context) {
			return getPackManager (context);
		}
		
		return null;
	}
	
	/**
	 * 
	 * @return the public interface of a manager that provides methods for getting pack information, and
	 * also admin methods for deleting packs.
	 */
	public IPackIOManagerAdmin getPackManagerAdmin (IDeviceFamilyContext context) {
		return getOrCreatePackManager (context);
	}

	
	/**
	 * Get or create the pack manager for the family of the context. Synchronized so that
	 * only one manager is created for each family.
	 * 
	 * @param context to create the pack IO manager if one doesn't exist
	 * @return the PackIOManager for the family of the context.
	 */
	private synchronized PackIOManager getOrCreatePackManager (IDeviceFamilyContext context) {
		
		// This and getPackManagerAdmin both call this synchronized method, so the check and the
		// put happen as one step and a family never gets two managers.
		if (mapFamilyToSingleton.containsKey(context.getFamilyId())) {
			return mapFamilyToSingleton.get (context.getFamilyId());
		}
		else {
			// explicitly create the family manager using the context.
			PackIOManager familyManager = new PackIOManager (context);
			mapFamilyToSingleton.put(context.getFamilyId(), familyManager);
			return familyManager;
		}	
	}
	
}
