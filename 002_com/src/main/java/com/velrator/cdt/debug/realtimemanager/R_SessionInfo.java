package com.velrator.cdt.debug.realtimemanager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 *  
 * DsfExecutor fExecutor = R_SessionInfo.getSessionInfo().getDsfExecutor(myDsfAdaptable)
 * IDMContext dataModelContext = R_SessionInfo.getSessionInfo().getIDMContext(myDsfAdaptable)
 *    where myDsfAdaptable is a Data Model VM adaptable viewModel element: i.e. an instance of  
 *             org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext
 *             or org.eclipse.cdt.dsf.datamodel.IDMContext
 */
@SuppressWarnings("restriction")
public class R_SessionInfo implements  DsfSession.SessionEndedListener, DsfSession.SessionStartedListener {

    /**
     * Launch configurations keyed by DSF session id, shared by all callers; an entry lives until
     * sessionEnded removes that id.
     */
    private static final Map <String,ILaunchConfiguration> launchConfigMap = new HashMap<String,ILaunchConfiguration>();

    /**
     * Holder idiom: the instance, and with it the listener registration in the constructor, is
     * created on the first getSessionInfo() call, and class initialization makes that creation
     * happen once.
     */
    private static class SingletonSessionInfo {
        private static final R_SessionInfo instance = new R_SessionInfo();
    }


    public static R_SessionInfo getSessionInfo() {
        return SingletonSessionInfo.instance;
    }

    // ----- member  fields -----
    private ILaunchConfiguration fLaunchConfig = null;
    /**
     * Doubles as the "initialized" flag: the public getters call initialize() only while this is
     * null.
     */
    private IDMContext           dataModelContext = null;
    /**
     * Holds one session for all callers: set by initialize(), overwritten by any sessionStarted
     * and cleared by any sessionEnded, so it may belong to a different session than the context
     * last passed in.
     */
    private DsfSession           fSession   = null;

    /**
     * private constructor
     */
    private R_SessionInfo() {
        // Track the session status:
        DsfSession.addSessionEndedListener(this);
        // Both listeners are registered once and never removed, since the singleton lives as long
        // as its class.
        DsfSession.addSessionStartedListener(this);
    }

    /**
     * Initialize the cached data model context, DsfSession
     * and launch configuration from the given debug context.
     */
    private void initialize(IAdaptable debugContext) throws NoSessionException {

        // Clear the cached context and config first so a failed or early return leaves the getters
        // re-trying initialization on the next call.
        fLaunchConfig   = null;
        dataModelContext = null;
        IDMVMContext dataViewModelContext = null;

        // Obtain session context pointers:
        if(debugContext instanceof org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext) {
            // An instanceof test is false for null, so this null check never fires.
            dataViewModelContext = (org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext) debugContext;
            if(dataViewModelContext==null) {
                RealtimeManagerPlugin.log("R_SessionInfo.initialize() :dataViewModelContext==null !!!!");
                throw new NoSessionException();
            }
            dataModelContext = dataViewModelContext.getDMContext();   
        }
        else if(debugContext instanceof IDMContext) {
            dataModelContext = (IDMContext) debugContext;
        }
        else {
            RealtimeManagerPlugin.log("  R_SessionInfo.initialize() :not in a debug session - wait till later...");
            // No exception here: callers get null, and the next getter call tries to initialize
            // again.
            return;   // debugging session doesn't exist yet (see getILaunchConfiguration())
        }
        
        if(dataModelContext==null) {
            RealtimeManagerPlugin.log("R_SessionInfo.initialize() :dataModelContext==null !!!!");
            throw new NoSessionException();
        }
        // An existing session, from sessionStarted or an earlier call, is kept only if the
        // context's session id matches it.
        if(fSession==null || !fSession.getId().equals(dataModelContext.getSessionId())) {
            DsfSession session = DsfSession.getSession(dataModelContext.getSessionId());
            if(session==null){
                RealtimeManagerPlugin.log("R_SessionInfo.initialize() :session==null !!!!");
                throw new NoSessionException(Messages.R_SessionInfo_OBJECT_NULL_SESSION_TERMINATED);
            }
            fSession = session;
        }
        // This assumes the session's launch adapter is registered; no null check follows.
        ILaunch launch = fSession.getModelAdapter(ILaunch.class);
        fLaunchConfig =  launch.getLaunchConfiguration();
    }

    /**
     * Obtain the DSF session pointer.
     * @return - fSession variable, 
     *           or null if no session is currently known.
     */
    @Deprecated
    public DsfSession getSession() {
        return fSession;
    }
    
    /**
     * Obtain the ILaunchConfiguration object of the DSF session
     * belonging to the given debug context.
     * @return - fLaunchConfig variable.
     *           Or null if the debugging session hasn't yet been created.
     *           (in such cases cannot tell if the type matches.)
     */
    public ILaunchConfiguration getILaunchConfiguration(IAdaptable iAdaptable) throws NoSessionException {
        // Initializes only once per session; after that the argument is ignored and the cached
        // values are returned.
        if(dataModelContext==null){
            // not yet initialized - try again:
            initialize(iAdaptable);   // iAdaptable
        }           
        if (fLaunchConfig!=null) {
            return fLaunchConfig;  // fLaunchConfig was initialized in initialize()
        }
        // Reached when initialize() returned early or found a config of null.
        if (fSession == null) {
            return null;
        }
        ILaunch launch = fSession.getModelAdapter(ILaunch.class);
        fLaunchConfig =  launch.getLaunchConfiguration();
        return fLaunchConfig;
    }

    
    /**
     * Obtain the launch configuration of the DsfSession the given context belongs to.
     * Found configurations are cached per session id until the session ends.
     * @param debugContext - the IAdaptable object to get the DsfSession from: 
     * @return the launch configuration, or null if it cannot be determined
     */
    protected static ILaunchConfiguration getSessionLaunchConfiguration(IAdaptable debugContext) {
        String sessionId;
        // IDMContext is tested first; for a view model element the data model context is
        // unwrapped, and a null getDMContext() there throws NullPointerException.
        if(debugContext instanceof IDMContext){
            sessionId = ((IDMContext)debugContext).getSessionId();
        }
        else if(debugContext instanceof IDMVMContext){
            IDMVMContext dataViewModelContext = (org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext) debugContext;
            sessionId = dataViewModelContext.getDMContext().getSessionId();   
        }
        else {
            return null;
        }
        // Only non-null configs are cached, so a session whose launch has no config is looked up
        // again on each call.
        ILaunchConfiguration launchConfiguration = launchConfigMap.get(sessionId);
        if (launchConfiguration != null) {
            return launchConfiguration;
        }
        
        DsfSession session = DsfSession.getSession(sessionId);
        if (session != null) {
            // get pointer to launch config so as to get the pointer to it later:
            ILaunch launch = session.getModelAdapter(ILaunch.class);
            launchConfiguration = launch.getLaunchConfiguration();  // may be null
            if (launchConfiguration != null) {
                launchConfigMap.put(sessionId, launchConfiguration);
                return launchConfiguration;
            }
        }
        return null;
    }
    
    /**
     * Obtain the IDMContext object.
     * @return - dataModelContext variable, 
     *           or null if debugging session hasn't yet been created.
     */
    @Deprecated
    public IDMContext getIDMContext(IAdaptable iAdaptable) throws NoSessionException {
        // Like getILaunchConfiguration: the argument matters only until the first successful
        // initialization.
        if(dataModelContext==null){
            // not yet initialized - try again:
            initialize(iAdaptable);   // iAdaptable
        }
        return dataModelContext;
    }


    /**
     * Obtain the DSF session executor service; 
     * This is necessary if we are to run operations on the DSF event thread.
     * @return - DsfExecutor object of the current session
     * @throws NoSessionException if no session exists
     */
    @Deprecated
    public DsfExecutor getDsfExecutor(IAdaptable iAdaptable) throws NoSessionException {
        if(dataModelContext==null){
            // not yet initialized - try again:
            initialize(iAdaptable);   // iAdaptable
        }
        if(fSession!=null) {
            return fSession.getExecutor();
        }
        throw new NoSessionException(Messages.R_SessionInfo_OBJECT_NULL_SESSION_TERMINATED);
    }


    /**
     * Any session starting replaces the cached one, even while another is still running.
     */
    @Override
    public void sessionStarted(DsfSession session){
        fSession = session;
    }
    
    @Override
    public void sessionEnded(DsfSession session) {
        // All cached state is cleared on any session end, even one other than fSession, forcing
        // re-initialization on the next getter call.
        fSession   = null;
        fLaunchConfig = null;
        dataModelContext =  null;
        // clean up launch configuration object references...
        try {
            // Removal is by the ended session's id, so the static cache of other sessions stays
            // intact.
            launchConfigMap.remove(session.getId());
        } 
        catch (IllegalStateException illStateEx) {
            RealtimeManagerPlugin.log("Warning: during Debug sessionEnded() clean-up. " + illStateEx.toString() );
        }
        catch (Exception e){
            RealtimeManagerPlugin.log("Error: during Debug sessionEnded() clean-up." );
            RealtimeManagerPlugin.logException(e);
        }
    }
  
}
