/*
 * Answers UI attribute queries for objects that are SwpModule instances, using the module's
 * problem list and its factory's settings. Any other object, including null, gets false for each
 * query.
 */
package com.velrator.cdt.synergy.configurator.model.utils;

import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.synergycommon.ui.utils.ISynergyAttributeProvider;

/**
 * Static configurator implementation of Synergy UI attribute provider for thread based modules
 * 
 *
 */
public class SwpModuleAttributeProvider implements ISynergyAttributeProvider {

   /**
    * @see com.velrator.cdt.synergy.synergycommon.ui.utils.ISynergyAttributeProvider#hasProblem(java.lang.Object)
    */
   @Override
   public boolean hasProblem(Object element) {
      if (element instanceof SwpModule) {
         // A module has a problem when its problem list is not empty.
         return !((SwpModule)element).getProblems().isEmpty();
      }
      return false;
   }

   /**
    * @see com.velrator.cdt.synergy.synergycommon.ui.utils.ISynergyAttributeProvider#isCommon(java.lang.Object)
    */
   @Override
   public boolean isCommon(Object element) {
      if (element instanceof SwpModule) {
         // A module counts as common when its factory's common maximum is above zero. For example,
         // 1 gives true, while 0 or a negative value gives false.
         if (((SwpModule)element).getFactory().getCommonMax() > 0) {
            return true;
         }
      }
      return false;
   }

   /**
    * @see com.velrator.cdt.synergy.synergycommon.ui.utils.ISynergyAttributeProvider#isFramework(java.lang.Object)
    */
   @Override
   public boolean isFramework(Object element) {
      if (element instanceof SwpModule) {
         return ((SwpModule)element).getFactory().isFramework();
      }

      return false;
   }
}
