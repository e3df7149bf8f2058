package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import java.util.Map;

/**
 * An observable that allows notification listeners to register and receive events related to
 * modules being loaded, added or removed.
 *
 */
public interface ISwpModuleObservable
{
    public enum SwpModuleChangeType { ADDED, REMOVED }


    public interface ISwpModuleChangeListener {
        /**
         * Called once the module cache is built; the map is keyed by module ID.
         */
        void modulesLoaded(SwpConfiguration configuration, Map<String, AbstractSwpModuleContainer> moduleCache);
        /**
         * Called for each single module added to or removed at the given location.
         */
        void moduleChanged(SwpConfiguration configuration, String changeLocationId, AbstractSwpModuleContainer module, SwpModuleChangeType changeType);
    }

    void addModuleChangeListener(ISwpModuleChangeListener listener);
    void removeModuleChangeListener(ISwpModuleChangeListener listener);
}
