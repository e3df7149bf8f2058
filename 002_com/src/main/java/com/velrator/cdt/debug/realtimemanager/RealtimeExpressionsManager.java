package com.velrator.cdt.debug.realtimemanager;

import java.util.Random;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionListener;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Singleton that mirrors edits in the platform Expressions view into the real-time maps. The timer
 * is paused around each edit and restarted only if it was running and not suspended.
 */
public class RealtimeExpressionsManager implements IExpressionListener {
	private static RealtimeExpressionsManager instance;
	private boolean accept = false;
	
	/**
	 * The listener is registered only when the first instance is created, so each expression event
	 * reaches this class once.
	 */
	public static RealtimeExpressionsManager getInstance() {
		if (instance == null) { 
			instance = new RealtimeExpressionsManager();
			DebugPlugin.getDefault().getExpressionManager().addExpressionListener(instance); 
		}
		return instance;
	}

	@Override
	public void expressionAdded(IExpression expression) {
		pauseIfRunning();
		RealtimeExpressionMap man = RealtimeExpressionMap.getInstance();
		// The same text can be added to the view more than once; a repeat only raises the count on
		// the existing entry instead of adding a second entry.
		if (man.containsExpression(expression.getExpressionText())) {
			// add just count
			// same text was already added
			RealTimeExpressionObject rtObject = man.getObject(expression.getExpressionText());
			rtObject.addAgain();
		}
		else {
			// new one.
			RealTimeExpressionObject expressionObject = new RealTimeExpressionObject (expression.getExpressionText(), false);
			man.putExpression(expression.hashCode(), expressionObject); 			
		}
		
		// track the expression text in the RealtimeExpressionHasMap list
		RealtimeExpressionHasMap expressionHasMap = RealtimeExpressionHasMap.getInstance();
		expressionHasMap.trackExpressionTextChange(expression);
		
		// start up
		startIfRunning();
	}

	@Override
	public void expressionRemoved(IExpression expression) {
		pauseIfRunning();
		String expName = expression.getExpressionText();
		removeRTExpression(expName);//remove the expression text from RTE Map
		RealtimeManager.getInstance().forceUpdate();//update to make the view to auto refresh
		RealtimeManager.getInstance().stopUpdate();

		// remove tracking object from RealtimeExpressionHasMap list
		RealtimeExpressionHasMap expressionHasMap = RealtimeExpressionHasMap.getInstance();
		expressionHasMap.untrackExpressionTextChange(expression);
		
		startIfRunning();
	}

	@Override
	public void expressionChanged(IExpression expression) {

		// get old expression text if changed
		RealtimeExpressionHasMap expressionsMap = RealtimeExpressionHasMap.getInstance();
		// Leaves early when the text is unchanged, so the timer is not stopped and restarted for
		// every other kind of change.
		if (expressionsMap.isExpressionTextChanged(expression) == false) {
			// do nothing
			return;
		}
		// Records the new text and hands back the text from before the edit, which is the one to
		// remove.
		String oldExpressionText = expressionsMap.trackExpressionTextChange(expression);

		// pause
		pauseIfRunning();

		// check if old expression is a real-time expression
		if (expressionsMap.containsExpressionName(oldExpressionText)) {

			// remove old
			removeChangedExpression(oldExpressionText);

			// add if confirmed
			if (expressionsMap.containsExpressionName(expression.getExpressionText()) == false) {
				// A renamed real-time expression is re-added only after the user agrees, and only
				// when the new text is not tracked already.
				addNewExpressionAsRealTimeIfConfirmed(expression);
			}
		}

		// start up
		startIfRunning();
	}
		
	private void addNewExpressionAsRealTimeIfConfirmed(IExpression expression)
	{
	    final String fMessage = Messages.RealtimeExpressionsManager_PerformRealtimeRefreshOnNewExpression;
	    
	    // The dialog and the active window lookup need the UI thread; syncExec blocks until the user
	    // answers, so accept holds this answer when it is read below.
	    Display.getDefault().syncExec( () -> {
            final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            boolean answer = MessageDialog.openQuestion(shell,
	        		Messages.RealtimeExpressionsManager_ReltimeRefreshNewExpressionTitle,
	                fMessage);
            accept = answer;
       });
	    
	    if (accept)
	    {
	        addRTExpression(expression.getExpressionText());
	    }
	}
	
	/**
	 * Returns whether the expression manager contains the given expression text
	 */
	private boolean expressionViewTextsContains(String expressionText) {
		for (IExpression expression : DebugPlugin.getDefault().getExpressionManager().getExpressions()) {
			if (expression.getExpressionText().equals(expressionText)) {
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * Removes the given expression text if it is in the real-time expressions list
	 */
	private void removeChangedExpression(String expressionName) {
		try {
			RealtimeExpressionRequest request = new RealtimeExpressionRequest();
			RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap.getInstance();
			
			// An entry is dropped only in non-stop mode and only when no other view expression
			// still uses the same text, because duplicates share one entry.
			if (request.getNonStop() &&
				expressionMap.containsExpression(expressionName) &&
				!expressionViewTextsContains(expressionName))
			{
				expressionMap.removeExpression(expressionName);
			}
		}
		catch (NoSessionException e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	/**
	 * Remove the expression
	 * @param expressionName
	 */
	private void removeRTExpression (String expressionName) {
		try {
			RealtimeExpressionRequest request = new RealtimeExpressionRequest();
			RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap.getInstance();
			
			if (request.getNonStop() &&
				expressionMap.containsExpression(expressionName) &&
				!expressionViewTextsContains(expressionName))
			{
				expressionMap.removeExpression(expressionName);
			}
		}
		catch (NoSessionException e) {
			RealtimeManagerPlugin.logException(e);
		}		
	}

	
	
	/**
	 * Add the expression
	 * @param expressionName
	 */
	private void addRTExpression (String expressionName) {
		int ranInt = 0;
		Random randomGenerator = new Random();
		IExpression [] exp  = DebugPlugin.getDefault().getExpressionManager().getExpressions();
		try {
			RealtimeExpressionRequest request = new RealtimeExpressionRequest ();			
			if (request.getNonStop()) {
				
				RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap.getInstance();
				
				RealTimeExpressionObject expressionObject = new RealTimeExpressionObject(expressionName, false);
				expressionObject.setPath(expressionName);

				// Check how many times the given variable is added
				int count = 0;
				for (IExpression element : exp) {
					String expressionText = element.getExpressionText();
					if (expressionName.equals(expressionText)) {
						count++;
					}
				}
				
				/* Adding a random number to the hash code to make 
				 * the key unique even where the same variable is added again and again, 
				 * since the hash code of the same expression name would be duplicate*/
				ranInt = randomGenerator.nextInt(10000); 
				// Two entries for the same text would share a hash code; adding a random value in
				// 0..9999 makes the keys differ. For example, a hash of 100 plus 42 gives the key
				// 142. The keys can still collide by chance.
				int key = expressionName.hashCode() + ranInt;
				
				//Store the count value in the list
				expressionObject.setCount(count);
				
				//Store the unique key and the expression object in the list
				expressionMap.putExpression(key, expressionObject);
				
			}
		}
		catch (NoSessionException e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	
	private void startIfRunning() {
		if (!RealtimeManager.getInstance().isSuspended() && RealtimeManager.getInstance().isRunning()) {
			RealtimeManager.getInstance().startTimer(true);
		}
	}
	
	private void pauseIfRunning() {
		if (!RealtimeManager.getInstance().isSuspended() && RealtimeManager.getInstance().isRunning()) {
			RealtimeManager.getInstance().stopTimer();
		}			
	}
}
