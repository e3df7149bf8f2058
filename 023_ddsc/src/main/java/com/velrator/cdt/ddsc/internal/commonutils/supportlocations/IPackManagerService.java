package com.velrator.cdt.ddsc.internal.commonutils.supportlocations;

/**
 * There is one operation, keyed by the server URL whose packs must be initialised again.
 */
public interface IPackManagerService {

    /**
     * Method to force the initialisation of packs for given server.
     */
    void forcePacksInitialisation(String serverURL);

}
