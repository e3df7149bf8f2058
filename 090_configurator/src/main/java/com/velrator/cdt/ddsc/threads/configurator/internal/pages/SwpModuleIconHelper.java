/*
 * Adapts the shared module icon helper to this page's tree elements. Its nested attribute provider
 * accepts a module property source, which it unwraps to its module, or a module itself. It then
 * forwards the problem, common, framework and NSC queries to the inherited checks for that module.
 * Any other object answers false to every query. The constructor installs this provider on the
 * base helper, and the public hasProblem uses the same instance.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.SwpModuleAttributeProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.DDSCModuleIconHelper;

public class SwpModuleIconHelper extends DDSCModuleIconHelper {


    private static class AttributeProvider extends SwpModuleAttributeProvider {


        /**
         * Returns null for anything that is neither a module property source nor a module; each
         * query below turns null into false.
         */
        private SwpModule getModule (Object object) {
            if (object instanceof SwpModulePropertySource) {
                SwpModulePropertySource moduleSource = (SwpModulePropertySource)object;
                // Assumes a module property source always wraps a SwpModuleReference.
                return ((SwpModuleReference)moduleSource.getContainer()).getModule();
            } else if (object instanceof SwpModule) {
                return (SwpModule)object;
            }
            return null;
        }


        @Override
        public boolean hasProblem (Object object) {
            SwpModule module = getModule(object);
            if (module != null) {
                // The base check receives the unwrapped module, never the tree element itself.
                return super.hasProblem(module);
            }
            return false;
        }


        @Override
        public boolean isCommon (Object object) {
            SwpModule module = getModule(object);
            if (module != null) {
                return super.isCommon(module);
            }
            return false;
        }


        @Override
        public boolean isFramework (Object object) {
            SwpModule module = getModule(object);
            if (module != null) {
                return super.isFramework(module);
            }
            return false;
        }


        @Override
        public boolean isNSC (Object object) {
            SwpModule module = getModule(object);
            if (module != null) {
                return super.isNSC(module);
            }
            return false;
        }
    }

    private final AttributeProvider fProvider;


    public SwpModuleIconHelper () {
        fProvider = new AttributeProvider();
        // The same instance is given to the base helper and kept here, so hasProblem below gives
        // the answer the base helper gets.
        setAttributeProvider(fProvider);
    }


    public boolean hasProblem (Object object) {
        return fProvider.hasProblem(object);
    }

}
