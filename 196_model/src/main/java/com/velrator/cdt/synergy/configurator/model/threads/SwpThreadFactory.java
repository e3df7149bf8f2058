package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;

/**
 * A static thread factory
 *
 */
public class SwpThreadFactory extends AbstractSwpFactory {

   /**
    * Code fragments this factory holds for threads it creates; each starts as an empty string, so
    * a getter returns non-null text until a setter stores null.
    */
   private String fHeaderFragment;
   private String fIncludesFragment;
   private String fMacrosFragment;
   private String fDeclarationsFragment;
   private String fFunctionsFragment;
   private String fInitFragment;
   private String fStartFragment;
   private String fEntryFragment;

   /**
    * Starts empty, like the fragments; the module configuration object itself stays null until
    * setModuleConfig is called.
    */
   private String fModuleConfigId;
   private SwpModuleConfig fModuleConfig;

   /**
    * @param id
    * @param p_displayName
    *
    * Constructor
    */
   public SwpThreadFactory(String id, String p_displayName, String version) {
      // Passes null as the last argument to the base factory, so this factory is built without
      // whatever that parameter supplies.
      super(id, p_displayName, version, null);

      // initialise
      fHeaderFragment = new String();
      fIncludesFragment = new String();
      fMacrosFragment = new String();
      fDeclarationsFragment = new String();
      fFunctionsFragment = new String();
      fInitFragment = new String();
      fStartFragment = new String();
      fEntryFragment = new String();
      fModuleConfigId = new String();
   }

   /**
    * @return the new thread
    *
    * Creates a thread
    */
   SwpThread createThread(SwpConfiguration p_configuration) {
      SwpThread thread;

      // The thread keeps this factory as its source, so later fragment changes on the factory are
      // seen through that thread.
      thread = new SwpThread(this, p_configuration);
      // Registering the thread with the configuration is part of creation; a thread returned here
      // is always already added to p_configuration.
      p_configuration.addThread(thread);
      return thread;
   }

   /**
    * @return the new thread
    *
    * Creates a thread with a specified instanceId
    */
   SwpThread createThread(String instanceId, SwpConfiguration p_configuration) {
      SwpThread thread;

      // Same as the other overload, but the caller chooses the instance id; any check for a
      // duplicate id is up to SwpThread or the configuration.
      thread = new SwpThread(instanceId, this, p_configuration);

      p_configuration.addThread(thread);
      return thread;
   }

   /**
    * @param p_fragment
    *
    * Sets the header fragment
    */
   public void setHeaderFragment(String p_fragment) {
      // Stores the reference as given, so passing null replaces the empty default with null.
      fHeaderFragment = p_fragment;
   }

   /**
    * @return the header fragment
    *
    * Returns the header fragment
    */
   public String getHeaderFragment() {
      return fHeaderFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the includes fragment
    */
   public void setIncludesFragment(String p_fragment) {
      fIncludesFragment = p_fragment;
   }

   /**
    * @return the includes fragment
    *
    * Returns the includes fragment
    */
   public String getIncludesFragment() {
      return fIncludesFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the entry fragment
    */
   public void setEntryFragment(String p_fragment) {
      fEntryFragment = p_fragment;
   }

   /**
    * @return the entry fragment
    *
    * Returns the entry fragment
    */
   public String getEntryFragment() {
      return fEntryFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the macros fragment
    */
   public void setMacrosFragment(String p_fragment) {
      fMacrosFragment = p_fragment;
   }

   /**
    * @return the macros fragment
    *
    * Returns the macros fragment
    */
   public String getMacrosFragment() {
      return fMacrosFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the declarations fragment
    */
   public void setDeclarationsFragment(String p_fragment) {
      fDeclarationsFragment = p_fragment;
   }

   /**
    * @return the declarations fragment
    *
    * Returns the declarations fragment
    */
   public String getDeclarationsFragment() {
      return fDeclarationsFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the functions fragment
    */
   public void setFunctionsFragment(String p_fragment) {
      fFunctionsFragment = p_fragment;
   }

   /**
    * @return the functions fragment
    *
    * Returns the functions fragment
    */
   public String getFunctionsFragment() {
      return fFunctionsFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the init fragment
    */
   public void setInitFragment(String p_fragment) {
      fInitFragment = p_fragment;
   }

   /**
    * @return the init fragment
    *
    * Returns the init fragment
    */
   public String getInitFragment() {
      return fInitFragment;
   }

   /**
    * @param p_fragment
    *
    * Sets the start fragment
    */
   public void setStartFragment(String p_fragment) {
      fStartFragment = p_fragment;
   }

   /**
    * @return the start fragment
    *
    * Returns the start fragment
    */
   public String getStartFragment() {
      return fStartFragment;
   }

   /**
    * @param p_configId
    *
    * Sets the module configuration Id
    */
   public void setModuleConfigId(String p_configId) {
      // Accepts null as well, which replaces the empty default id.
      fModuleConfigId = p_configId;
   }

   /**
    * @return the module configuration id
    *
    * Returns the module configuration id
    */
   public String getModuleConfigId() {
      return fModuleConfigId;
   }

   /**
    * @param p_config
    *
    * Sets module configuration
    */
   public void setModuleConfig(SwpModuleConfig p_config) {
      fModuleConfig = p_config;
   }

   /**
    * @return the module configuration
    *
    * Returns the module configuration
    */
   public SwpModuleConfig getModuleConfig() {
      return fModuleConfig;
   }
}
