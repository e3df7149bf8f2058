package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import com.velrator.cdt.debug.realtimemanager.IRealtimeSessionService;
import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.extension.RealtimeTaskExtensionManager;

import java.util.ConcurrentModificationException;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.internal.ui.viewmodel.DsfCastToTypeSupport;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.register.RegisterBitFieldVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.register.RegisterGroupVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.register.RegisterVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.register.SyncRegisterDataAccess;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.gdb.internal.ui.VelratorGdbExpressionVMProvider;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMNode;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.RootDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate;
import org.eclipse.cdt.dsf.ui.viewmodel.update.AutomaticUpdatePolicy;
import org.eclipse.cdt.dsf.ui.viewmodel.update.IVMUpdatePolicy;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.internal.core.IExpressionsListener2;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdateListener;
import org.eclipse.debug.internal.ui.viewers.model.provisional.TreeModelViewer;
import org.eclipse.debug.internal.ui.views.expression.ExpressionView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Expression view model provider for RT project. Provides support for register
 * groups, all registers, and individual registers.
 *
 */
public class RtGdbExpressionVMProvider extends VelratorGdbExpressionVMProvider implements IExpressionsListener2, Observer {
	private static final String ID_REALTIME_UPDATE_POLICY = "org.eclipse.cdt.dsf.ui.viewmodel.update.defaultUpdatePolicy1"; //$NON-NLS-1$
	private static final String ID_DEFAULT_UPDATE_POLICY = "org.eclipse.cdt.dsf.ui.viewmodel.update.defaultUpdatePolicy"; //$NON-NLS-1$
	private IVMUpdatePolicy[] policies = null;
	private IWorkbenchPart wbPart;
	
	final Tree expTree=null;
	private boolean isUpdateStarted = false;
	private final Object updateLock = new Object();

	public RtGdbExpressionVMProvider(AbstractVMAdapter adapter, IPresentationContext context, DsfSession session) {
		super(adapter, context, session);
		RealtimeManager.getInstance().addObserver(this);
		
		// Start with the default update policy
		int policySet = 0;
		this.wbPart = context.getPart();
		// Called with a null observable and 0, so if the view is already visible the default
		// policy is made active and a refresh is queued.
		update(null,policySet);
		// Listen for viewer updates to know when a refresh has completed
		// The listener that clears the pending-refresh flag is only attached when the part is an
		// Expressions view backed by a TreeModelViewer; in any other part the flag is never reset
		// after the first refresh.
		if (wbPart instanceof ExpressionView) {
			ExpressionView exView = (ExpressionView) wbPart;
			Viewer viewer = exView.getViewer();
			if(viewer instanceof TreeModelViewer){
				((TreeModelViewer) viewer).addViewerUpdateListener(vuListener);
			}
		}
	}
	
	/*
	 * Add the realtime update policy
	 */
	public void addUpdatePolicy(){
		
		policies = getAvailableUpdatePolicies();
		IVMUpdatePolicy currentPolicy = getActiveUpdatePolicy();

		// Returning early avoids re-activating the realtime policy when it is already the active
		// one.
		if (ID_REALTIME_UPDATE_POLICY.equals(currentPolicy.getID())){
			return;// The realtime policy is already active
		}
		
		// If no available policy has the realtime ID, the active policy is left unchanged.
		for (IVMUpdatePolicy policy : policies){
			if (ID_REALTIME_UPDATE_POLICY.equals(policy.getID())){
				setActiveUpdatePolicy(policy);// Only set the Realtime Policy as active
			}
		}
	}
	
	/**
	 * Remove the realtime update policy
	 */
	public void removeUpdatePolicy(){
		policies = getAvailableUpdatePolicies();
		for (IVMUpdatePolicy policy : policies){
			if (ID_DEFAULT_UPDATE_POLICY.equals(policy.getID())){
				setActiveUpdatePolicy(policy);// Only set the Default Policy as active
			}
		}
	}
	
	@Override
	protected IVMUpdatePolicy[] createUpdateModes() {
		// The RT automatic policy is listed last so that the plain automatic policy stays first
		// and remains the default.
		return new IVMUpdatePolicy[] {
	    		new AutomaticUpdatePolicy(), /* automatic policy must be first, it's used by default */
	    		new ExpressionsManualUpdatePolicy(),
	    		new ExpressionsBreakpointHitUpdatePolicy(),
	    		new RTAutomaticUpdatePolicy(),
    	};
	}
	
    /**
	 * The method registers the viewer hierarchy and initializes them.
	 */
	@Override
	protected void configureLayout() {
	
		SyncRegisterDataAccess syncRegDataAccess = new SyncRegisterDataAccess(getSession());
		SyncVariableDataAccess syncvarDataAccess = new SyncVariableDataAccess(getSession());
		
        IExpressionVMNode registerGroupNode, registerNode;
        
        RootDMVMNode node = new RootDMVMNode(this);
        if ("org.eclipse.cdt.dsf.ui.expression_hover".equals(getPresentationContext().getId())) { //$NON-NLS-1$
			// The expression hover shows a single expression only
			SingleExpressionVMNode expressionManagerNode = new SingleExpressionVMNode(this);
			addChildNodes(node, new IVMNode[] {expressionManagerNode});
        }
        else {
        	ExpressionManagerVMNode expressionManagerNode = new ExpressionManagerVMNode(this);
        
        	addChildNodes(node, new IVMNode[] {expressionManagerNode});
        }
        
        IExpressionVMNode disabledExpressionNode = new DisabledExpressionVMNode(this);

		registerGroupNode = new RegisterGroupVMNode(this, getSession(), syncRegDataAccess);
        registerNode = new RegisterVMNode(this, getSession(), syncRegDataAccess);
        addChildNodes(registerGroupNode, new IExpressionVMNode[] { registerNode });
        
        IVMNode bitFieldNode = new RegisterBitFieldVMNode(this, getSession(), syncRegDataAccess);
        addChildNodes(registerNode, new IVMNode[] { bitFieldNode });

        IExpressionVMNode gdbVariableNode = new GdbVariableVMNode(this, getSession(), syncvarDataAccess);
        // Each variable node is its own child, so nested struct and array members are shown with
        // the same node type.
        addChildNodes(gdbVariableNode, new IExpressionVMNode[] {gdbVariableNode});
        
		// Cast To Type support is only attached when the GDB variable node is also an
		// RTGdbVariableVMNode.
		if (gdbVariableNode instanceof RTGdbVariableVMNode)
			((RTGdbVariableVMNode) gdbVariableNode).setCastToTypeSupport(new DsfCastToTypeSupport(getSession(), this, syncvarDataAccess));
		
		IExpressionVMNode variableNode = new RTGdbVariableVMNode(this, getSession(), syncvarDataAccess);
        addChildNodes(variableNode, new IExpressionVMNode[] {variableNode});
        // added for Cast To Type Menu Item
		((RTGdbVariableVMNode)variableNode).setCastToTypeSupport(new DsfCastToTypeSupport(getSession(), this, syncvarDataAccess));
		
		// The order of this array decides which node is offered an expression first; disabled
		// expressions are matched before registers and variables.
		setExpressionNodes(new IExpressionVMNode[] { disabledExpressionNode, registerGroupNode, variableNode ,    gdbVariableNode});                  

        setRootNode(node);
        
	}
 
	@Override
	public void dispose() {
		// Stops observer notifications before the provider is torn down, so update() is not called
		// on a disposed provider.
		RealtimeManager.getInstance().deleteObserver(this);
		if (wbPart instanceof ExpressionView) {
			Viewer viewer = ((ExpressionView) wbPart).getViewer();
			if (viewer instanceof TreeModelViewer) {
				((TreeModelViewer) viewer).removeViewerUpdateListener(vuListener);
			}
		}
		super.dispose();
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		boolean isVisible = false;
		if (wbPart instanceof ExpressionView) {
			ExpressionView exView = (ExpressionView) wbPart;
			isVisible = exView.isVisible();
		}
		// Policy switching and refresh happen only while the Expressions view is visible and the
		// active policy is either the default or the realtime one; with a manual or breakpoint-hit
		// policy chosen, realtime notifications are ignored.
		if (isVisible && (ID_DEFAULT_UPDATE_POLICY.equals(getActiveUpdatePolicy().getID()) || ID_REALTIME_UPDATE_POLICY.equals(getActiveUpdatePolicy().getID()))) {
			// An Integer argument of 1 selects the realtime policy, any other Integer selects the
			// default policy, and a non-Integer argument only triggers a refresh.
			if (arg1 instanceof Integer) {
				int policySet = (Integer)arg1;
				switch(policySet){
				case 1:
					addUpdatePolicy();// Switch to the realtime policy
					break;
				default:
					removeUpdatePolicy();// Switch back to the default policy
					break;
				}
			}
			boolean refreshRequired = false;
			synchronized (updateLock) {
				// The flag is tested and set under updateLock because observer notifications and
				// the viewer listener can run on different threads.
				if (!isUpdateStarted) {
					isUpdateStarted = true;
					refreshRequired = true;
				}
			}
			if (refreshRequired) {
				// Only one refresh is queued at a time: isUpdateStarted stays true until the tree
				// viewer reports viewerUpdatesComplete, so observer notifications arriving in
				// between are dropped instead of piling up asyncExec calls on the UI thread.
				Display.getDefault().asyncExec(this::refresh);
			}
		}
	}
	
	/**
	 * This method retrieves all the expression from the expression manager and runs
	 * them per valid update
	 */
	public void update(){
		IExpression[] expresList= DebugPlugin.getDefault().getExpressionManager().getExpressions();
		IExpressionManager eM = DebugPlugin.getDefault().getExpressionManager();
		
		// Clear the expression manager before re-evaluating
		for(IExpression exp :expresList){
			eM.removeExpression(exp);
		}
		eM.addExpressions(expresList);
		
		//for each expression in the Expression manager
		for(int i=0;i<expresList.length;i++){
			String expText = expresList[i].getExpressionText();
			// Only process if the expression does not say "Add new expression" and is not blank
			if(!expText.contains(Messages.RtGdbExpressionVMProvider_AddNewExpression) && !expText.isEmpty()){
				// Get a request for them
				RealtimeExpressionRequest expressionRequest;
				try {
					expressionRequest = new RealtimeExpressionRequest(DebugUITools.getDebugContext());
				} catch (RejectedExecutionException | NoSessionException e) {
					RealtimeManagerPlugin.logException(e);
					// Returning here skips the final refresh.
					return;
				}
				try {
					expressionRequest.updateExpressionValue(DebugUITools.getDebugContext());
					expressionsChanged(expresList);
				}catch (ExecutionException e) {
				}
				catch (ConcurrentModificationException cme){
					// A concurrent cache flush aborts the whole pass; the next notification cycle
					// re-evaluates.
					System.out.println("Warning: refresh updateExpr/flushCache concurrent updates, skipping to next cycle.");
					return;
				}
			}
		}
		super.refresh();
	}

	@Override
	public void handleEvent(Object event, RequestMonitor rm) {
		super.handleEvent(event, rm);
		// Realtime task clients are told to update only after the base handling of an
		// expression-changed event has run.
		if (event instanceof IExpressions.IExpressionChangedDMEvent) {
			RealtimeTaskExtensionManager.getInstance().updateClients();
		}
	}

	@Override
	public void update(IPropertiesUpdate[] updates) {
		if (updates.length == 1) {
			Set<String> updateProperties = updates[0].getProperties();
			// Only a lone request for the list of available formats is a candidate for cancelling;
			// any other property request always goes on to the base class.
			if (updateProperties.size() == 1 && updateProperties.contains("formatted_value_available_formats")) { //$NON-NLS-1$
				// Skip available-format requests while the session is being updated in realtime
				if (RealtimeManager.getInstance().isRunning()) {
					final DsfServicesTracker fServicesTracker = new DsfServicesTracker(RealtimeManagerPlugin.getContext(), getSession().getId());
					IRealtimeSessionService realtimeSessionService = fServicesTracker.getService(IRealtimeSessionService.class);
					// The tracker is disposed as soon as the service reference is obtained, since
					// the service is only needed for the state check below.
					fServicesTracker.dispose();
					if (realtimeSessionService.isInUpdatableState()) {
						// While the realtime session is in an updatable state, the format request
						// is cancelled instead of being forwarded.
						updates[0].cancel();
						return;
					}
				}
			}
		}
		super.update(updates);
	}
	
	/*
	 * Clears the pending-refresh flag once the viewer has finished its updates,
	 * so that the next notification can schedule a new refresh.
	 */
	private IViewerUpdateListener vuListener = new IViewerUpdateListener() {

		@Override
		public void updateStarted(IViewerUpdate update) {
		}

		@Override
		public void updateComplete(IViewerUpdate update) {
	        // handled in viewerUpdatesComplete()
		}

		@Override
		public void viewerUpdatesBegin() {
		}

		@Override
		public void viewerUpdatesComplete() {
			synchronized (updateLock) {
				isUpdateStarted = false;
			}
		}

	};

}
