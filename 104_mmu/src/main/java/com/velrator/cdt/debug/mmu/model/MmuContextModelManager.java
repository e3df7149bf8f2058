package com.velrator.cdt.debug.mmu.model;

import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Page Table Manager class for multi-target
 * 
 */
public class MmuContextModelManager implements DsfSession.SessionEndedListener {

	// Key : IMemoryDMContext , Value : MmuContextModel
	private HashMap<IDMContext, MmuContextModel> contextModelMap = new HashMap<IDMContext, MmuContextModel>();
	private IDMContext currentDmContext;
	private static MmuContextModelManager instance;

	/**
	 * Gets current DM context
	 * 
	 * @return currentDmContext
	 */
	public IDMContext getCurrentDmContext() {
		return currentDmContext;
	}

	/**
	 * Sets current DM context
	 * 
	 * @param context
	 */
	public void setCurrentDmContext(IDMContext context) {
		currentDmContext = context;
	}

	/**
	 * Constructor
	 */
	private MmuContextModelManager() {
		// Registers once, when the singleton is built, so models of finished sessions get dropped
		// from the map.
		DsfSession.addSessionEndedListener(this);
	}

	/**
	 * Gets MMUContextModelManager instance
	 * 
	 * @return MmuContextModelManager
	 */
	public static synchronized MmuContextModelManager getInstance() {
		if (instance == null) {
			instance = new MmuContextModelManager();
		}
		return instance;
	}

	/**
	 * Gets MMU context model specified by the parameter
	 * 
	 * @param context
	 * @return MmuContextModel
	 */
	public synchronized MmuContextModel getModel(IDMContext context) {
		// Only memory contexts get a model; for any other context this returns null and the
		// current context is left unchanged.
		if (!(context instanceof IMemory.IMemoryDMContext)) {
			return null;
		}
		if (!contextModelMap.containsKey(context)) {
			MmuLogUtils.logInfo("Creating new MMU Page Table map for " //$NON-NLS-1$
					+ context.toString());
			
			contextModelMap.put(context, new MmuContextModel(context));
		}
		
		//set current DM context
		currentDmContext = context;
		return contextModelMap.get(context);
	}
	
	/**
	 * Gets active MMU context model
	 * 
	 * @return MmuContextModel
	 */
	public synchronized MmuContextModel getActiveModel() {
		if (!(currentDmContext instanceof IMemory.IMemoryDMContext)) {
			return null;
		}
		if (!contextModelMap.containsKey(currentDmContext)) {
			MmuLogUtils.logInfo("Creating new MMU Page Table map for " //$NON-NLS-1$
					+ currentDmContext.toString());
			contextModelMap.put(currentDmContext, new MmuContextModel(currentDmContext));
		}
		return contextModelMap.get(currentDmContext);
	}

	/**
	 * Gets update permission info
	 * 
	 * @return true if update permission is true
	 */
	public boolean getCanUpdateFromActiveModel() {
		MmuContextModel model = getActiveModel();
		if (model == null) {
			return false;
		}

		// The second lookup takes the same lock again and can create a new model if the map
		// changed in between.
		return getActiveModel().getCanUpdate();
	}

	/**
	 * Sets update permission info
	 * 
	 * @param value
	 */
	public void setCanUpdateToActiveModel(boolean value) {
		MmuContextModel model = getActiveModel();
		if (model != null) {
			model.setCanUpdate(value);
		}
	}

	/**
	 * Listener for session ended.
	 */
	@Override
	public void sessionEnded(DsfSession session) {
		// This locks the manager instance that also guards getModel and getActiveModel, so the
		// two kinds of access exclude each other.
		synchronized (this) {
			for (Iterator<IDMContext> keyIterator = contextModelMap.keySet().iterator(); keyIterator
					.hasNext();) {
				String sessionId1 = session.getId();
				String sessionId2 = keyIterator.next().getSessionId();
				// Every model whose context belongs to the ended session is removed; session ids
				// are compared without regard to case.
				if (sessionId1.compareToIgnoreCase(sessionId2) == 0) {
					MmuLogUtils.logInfo("Removing MMU model for session " //$NON-NLS-1$
							+ session.getId());
					keyIterator.remove();
				}
			}
		}
	}
	
	public List<AbstractPageTableEntry> getAllEntries(){
		MmuContextModel model = getInstance().getActiveModel();
		if(model == null){
			return Collections.emptyList();
		}
		
		// Builds a model for the active context if needed, but returns an empty list when there is
		// no memory context.
		return model.getActivePrimaryPageTable().getAllEntries();
	}



}
