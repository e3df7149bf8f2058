package com.velrator.cdt.ddsc.internal.commonutils.supportlocations;

import com.velrator.cdt.ddsc.commonutils.BundleUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.SupportLocationsLoggerWarnOnce;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ServiceCaller;

/**
 * Singleton which maintains one DDSCSupportLocations per familyID
 *
 * In short:
 * @return a family-specific DDSCSupportLocations instance
 */
public class DDSCSupportLocationsFactory {

    /**
     * The singleton
     */
    private static DDSCSupportLocationsFactory instance;


    /**
     * The table of singletons
     *
     * Maps each familyID to its DDSCSupportLocations
     */
    private Map<String /*familyID*/, DDSCSupportLocations> mapFamilyToSingleton;


    /**
     * Private constructor
     */
    private DDSCSupportLocationsFactory() {
        // Plain HashMap with no locking, so the factory is only consistent when used from one
        // thread.
        mapFamilyToSingleton = new HashMap<String /*familyID*/, DDSCSupportLocations>();
    }


    /**
     * Usual getter
     *
     * @return the DDSCSupportLocationsFactory object
     */
    public static DDSCSupportLocationsFactory getInstance() {

        // Lazy creation with no synchronisation; two threads arriving at once could each build a
        // factory.
        if (instance == null) {
            instance = new DDSCSupportLocationsFactory();
        }

        return instance;
    }


    /**
     * @return a family-specific DDSCSupportLocations from the deviceFamilyContext
     */
    public IDDSCSupportLocations getSupportLocations(IDeviceFamilyContext deviceFamilyContext) {
        // By default the packs are initialised before the first instance for a family is built.
        return getSupportLocations(deviceFamilyContext, false);
    }


    /**
     * @param deviceFamilyContext
     * @param skipInitialise
     * @return a family-specific DDSCSupportLocations from the deviceFamilyContext
     */
    public IDDSCSupportLocations getSupportLocations(IDeviceFamilyContext deviceFamilyContext, boolean skipInitialise) {

        // Retrieve the already-built locations
        if (mapFamilyToSingleton.containsKey(deviceFamilyContext.getFamilyId())) {
            // Once cached, an instance is returned for its family whatever skipInitialise is, so
            // packs are never re-initialised through this path.
            return mapFamilyToSingleton.get(deviceFamilyContext.getFamilyId());
        }

        // Otherwise, create them
        // To list all packs of the device we first need to initialise the packs
        if (!skipInitialise) {
            // Must run before the instance is built, so that the packs of the family are listed
            // when locations are resolved.
            forcePacksInitialisation(deviceFamilyContext.getFamilyId());
        }
        DDSCSupportLocations rval = new DDSCSupportLocations(deviceFamilyContext.getFamilyId(), new SupportLocationsLoggerWarnOnce());
        // A constructor result is never null, so this check always passes.
        if (rval != null) {
            // Each instance gets its own warn-once logger, so warnings are limited per family.
            mapFamilyToSingleton.put(deviceFamilyContext.getFamilyId(), rval);
        }

        return rval;
    }

    /*
     * Asks the pack manager service to initialise the packs of the family
     */
    private void forcePacksInitialisation(String familyId) {

        // Reaches the service once, without holding a reference to it; the call returns false if
        // no IPackManagerService is registered.
        boolean called = ServiceCaller.callOnce(DDSCSupportLocationsFactory.class, IPackManagerService.class, p -> {
            p.forcePacksInitialisation(familyId);
        });

        if (!called) {
            // Failing to reach the service is only logged; the instance is still built and cached.
            BundleUtils.log("Could not call IPackManagerService");
        }
    }


    /**
     * @return a family-specific DDSCSupportLocations from the familyID
     *   using the device family context
     *  otherwise null
     */
    public IDDSCSupportLocations getSupportLocations(String familyID) {

        // Retrieve the already-built locations
        if (mapFamilyToSingleton.containsKey(familyID)) {
            return mapFamilyToSingleton.get(familyID);
        }

        // Otherwise build them from the device family context, if there is one
         IDeviceFamilyContext devContext = DeviceFamilyContextManager.getInstance().getFamilyContext(familyID);
         // Unknown families give null here and are not cached, so the next call asks the context
         // manager again.
         if (devContext != null) {
             // Goes through the context overload, which forces pack initialisation.
             return getSupportLocations(devContext);
         }

        return null;
    }
}
