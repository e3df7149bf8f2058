package com.velrator.cdt.debug.realtimemanager;

import java.math.BigInteger;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMAddress;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMData;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMData.BasicType;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMData;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Gives access to expression information
 *
 */
public class RealtimeExpressionRequest
{
	private IExpressions.IExpressionDMContext expressionContext;
	private FormattedValueDMContext fvdmc;
	
	private MIExpressions r_ExpressionEvaluator;
	
	private RealtimeExpressionService realtimeExpressionService;

	private String expressionType = null;
	private String expressionValue = null;
	private IExpressionDMData expressionData;
	private IExpressionDMAddress expressionAddress;
	private BasicType fBasicType;
	private String  fTypeId;	
	private boolean isNonStop = false;
	private boolean isRealTime = false;

	private StringBuilder admErrorStatus = null;
	
	static int MIN_MEM_VALUE = 0;

	DsfSession session = null;
	private String evaluatedExpressionInfo;
	private String evaluatedExpressionString;

	
	public final static String HEX_FORMAT     = "HEX.Format";     //$NON-NLS-1$
	public final static String OCTAL_FORMAT   = "OCTAL.Format";   //$NON-NLS-1$
	public final static String NATURAL_FORMAT = "NATURAL.Format"; //$NON-NLS-1$
	public final static String BINARY_FORMAT  = "BINARY.Format";  //$NON-NLS-1$
	public final static String DECIMAL_FORMAT = "DECIMAL.Format";  //$NON-NLS-1$
	public final static String STRING_FORMAT  = "STRING.Format"; //$NON-NLS-1$
	public final static String FLOAT_FORMAT   = "FLOAT.Format";  //$NON-NLS-1$
	
	
	public RealtimeExpressionRequest() throws RejectedExecutionException, NoSessionException {
		this(DebugUITools.getDebugContext());
	}
	
	/**
	 * Constructor
	 * 
	 * @throws NoSessionException 
	 */
	public RealtimeExpressionRequest(IAdaptable context) throws NoSessionException {		
		//Create a new RealtimeExpressionService
		realtimeExpressionService = new RealtimeExpressionService(context);
		//Use the new service to get the expression evaluator
		r_ExpressionEvaluator = realtimeExpressionService.getExpressionEvaluator(context);

		try {	
			ILaunchConfiguration fLaunch = R_SessionInfo.getSessionLaunchConfiguration(context);		
			if(fLaunch!=null) {
				isNonStop = fLaunch.getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false); //$NON-NLS-1$

                // find the debugger name
				String debuggerName =  fLaunch.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "false"); //$NON-NLS-1$ //$NON-NLS-2$

				// The debugger name defaults to the text "false", which never matches, so a launch
				// without this attribute is treated as not real time.
				if (debuggerName.contains("rl78-elf-gdb")) { //$NON-NLS-1$
					// found real time emulator
					isRealTime = true;
				}
			}
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
			// Any failure while reading the launch configuration is logged and turns into
			// NoSessionException, so a built instance always had a readable configuration or none
			// at all.
			throw new NoSessionException();
		}
	}
	
	/**
	 * Shut down the MI Expression Service created by this class.
	 * 
	 * Call this when the client finishes with the Expression Service to avoid resource leaks
	 */
	public void dispose(RequestMonitor rm) {
	    // The caller's monitor is chained through an immediate executor so it completes as soon as
	    // the evaluator shutdown does.
	    r_ExpressionEvaluator.shutdown(new RequestMonitor(ImmediateExecutor.getInstance(), rm));
	}
	
	
	/**
	 * Sets the expression for the current context
	 * 
	 * @param expression
	 * @throws ExecutionException
	 * @throws NoSessionException
	 */
	public void setExpression(String expression) throws ExecutionException, NoSessionException {
		setExpression(expression, DebugUITools.getDebugContext());		
	}


	/**
	 * Sets the expression for the context passed in
	 * 
	 * @param expression
	 * @throws ExecutionException
	 * @throws NoSessionException
	 */
	public void setExpression(String expression, IAdaptable context) throws ExecutionException, NoSessionException {

		IDMVMContext expressionModelContext = null;
		IDMContext expressionModelDMContext = null;
		
		//Reset our expression value and type for the times that we fail to get new info
		expressionType = "---";
		expressionValue = "---";
		
		// Evaluation is only done for a non-stop launch or a debugger named like rl78-elf-gdb; in
		// every other case type and value stay "---".
		if ( isNonStop == false && isRealTime == false) {
			// Only for Velrator FDC or real time emulator 
			return;
		}
		
		//Check if we have an activated service, and if we do not, create one
		if (r_ExpressionEvaluator == null) {
			realtimeExpressionService = new RealtimeExpressionService(context);
			r_ExpressionEvaluator = realtimeExpressionService.getExpressionEvaluator(context);
		}

		if (context instanceof IDMVMContext) {
		    expressionModelContext = (IDMVMContext) context;
		    expressionModelDMContext = expressionModelContext.getDMContext();
		} else if (context instanceof IDMContext) {
		    expressionModelDMContext = (IDMContext) context;
		} else {
		    RealtimeManagerPlugin.log("Set Expression: Unable to set expression wrong context!");
		    return;
		}
		
		//All expression evaluation needs a context, an expression, format, and a request monitor

		//Context and session are retrieved from the class from where the call comes
		DsfSession session = DsfSession.getSession(expressionModelDMContext.getSessionId());
		
		//This is the creation of the IExpressionDMContext necessary for calls to the Expression Service
		//Note: createExpression does not evaluate the expression, it just creates the context
		expressionContext = r_ExpressionEvaluator.createExpression(expressionModelDMContext, expression);
	
		
		////Evaluation of actual expression happens here
		//
		// Steps to create an IExpressionDMData context, evaluate the expression, and retrieve a value"
		//   1. Call getExpressionData to create an IExpressionDMData context associated with the expressionContext created above
		//   2. Gets the expression type with expressionData.getTypeName called number 1
		//   3. Get a formatted value context (fvdmc), passing our expression
		//      context and the format wanted ("Natural" in this case)
		//   4. Use that context to retrieve a "formatted value" data context
		//   5. Get the value of the expression with getFormattedValue called number 2
		
		////////////////////////////////////////////////Number 1////////////////////////////////////////////////
		//Create a context for our expression
		expressionData = null;

		Query<IExpressionDMData> getExpDataQuery = new Query<IExpressionDMData>() {
			@Override
			protected void execute(final DataRequestMonitor<IExpressionDMData> drm)
			{
				r_ExpressionEvaluator.getExpressionData(expressionContext, drm);
			}
		};
		
		if (session != null)
		{
			session.getExecutor().submit(getExpDataQuery);
			try {
				 // get() blocks the calling thread until the session executor finishes the query,
				 // so this method must not run on that executor thread.
				 expressionData = getExpDataQuery.get();
			} catch (InterruptedException interupted) {
				RealtimeManagerPlugin.logException(interupted);
				return;
			} catch (ExecutionException notAvail) {
				// On failure both fields show the not-available text before the exception goes to
				// the caller, so readers never see a stale value.
				expressionType = Messages.RealtimeExpressionRequest_NA;
				expressionValue = Messages.RealtimeExpressionRequest_NA;
				throw notAvail;
			}
			// expressionType, fBasicType and fTypeId are set only once the data query succeeds; on
			// an interrupt they keep their earlier values and the type stays "---".
			expressionType = expressionData.getTypeName();
			fBasicType     = expressionData.getBasicType();
			fTypeId        = expressionData.getTypeId();
			
			/////////////////////////////////////////////Number 2///////////////////////////////////////////////
			//Create a format context for our expression
			fvdmc = r_ExpressionEvaluator.getFormattedValueContext(expressionContext, RealtimeExpressionRequest.NATURAL_FORMAT);
			FormattedValueDMData formattedValueDMData = null;

			Query<FormattedValueDMData> getFormattedValueQuery = new Query<FormattedValueDMData>()
			{
				@Override
				protected void execute(DataRequestMonitor<FormattedValueDMData> fvdrm)
				{
					r_ExpressionEvaluator.getFormattedExpressionValue(fvdmc, fvdrm);		
				}
			};			
			session.getExecutor().submit(getFormattedValueQuery);
			try {
				formattedValueDMData = getFormattedValueQuery.get();
			} catch (InterruptedException interupted) {
				RealtimeManagerPlugin.logException(interupted);
				return;
			} catch (ExecutionException notAvail) {
				//We have the data for the expression type, but getting the value of the expression failed
				expressionType = Messages.RealtimeExpressionRequest_NA;
				expressionValue = Messages.RealtimeExpressionRequest_NA;
				RealtimeManagerPlugin.log("setExpression() :getFormattedValueQuery ExecutionException -- data not available??");
				throw notAvail;
			}
			expressionValue = formattedValueDMData.getFormattedValue();				
		}
	}
	
	/**
	 * Checks if the real time monitor has been activated
	 * @return
	 */
	public boolean isRL78 () {
		// return real time emulator state
		return isRealTime;
	}	
	
	/**
	 * Checks if the FDC monitor has been activated
	 * @return
	 */
	public boolean getNonStop () {
		// return FDC state
		return isNonStop;
	}

	/**
	 * Gets the error message if there was one from the real-time expression adm
	 * @return
	 */
	public StringBuilder getErrorStatus() {
		return admErrorStatus;
	}

	/**
	 * Sets an error message if there was one from the real-time expression adm
	 */
	public void setErrorStatus(StringBuilder errorString) {
		admErrorStatus = errorString;
	}


	/**
	 * For the current context (as passed into the constructor)
	 * update the expression value without getting a new expression context
	 * This saves steps over calling SetExpression
	 */
	public void updateExpressionValue() throws ExecutionException {
		updateExpressionValue(DebugUITools.getDebugContext());
	}


	/**
	 * For the context passed in, update the expression value without getting a new expression context
	 * This saves steps over calling SetExpression
	 * 
	 * Steps to get a formatted value from an expression context, and retrieve the value
	 *   1. Get a formatted value context (fvdmc), passing our expression
	 *      context and the format wanted ("Natural" in this case)
	 *   2. Use that context to retrieve a "formatted value" data context
	 *   3. Get the value of the expression with getFormattedValue
	 */
	public void updateExpressionValue(IAdaptable debugContext) throws ExecutionException {

		// Reset first so that an early return leaves "---" instead of a stale value.
		expressionValue = "---";
		
		if(r_ExpressionEvaluator == null) {
			return;
		}
		
		IDMContext expressionModelDMContext;

		if (debugContext instanceof IDMContext) {
		    expressionModelDMContext = (IDMContext) debugContext;
		} else if (debugContext instanceof IDMVMContext) {
		    IDMVMContext expressionsContext = (IDMVMContext)debugContext;
		    expressionModelDMContext = expressionsContext.getDMContext();
		} else {
		    return;
		}
		
		//Use the service's reference to the session to create the DsfSession
		DsfSession session = DsfSession.getSession(expressionModelDMContext.getSessionId());

		// Clear out GDB's cached information (otherwise if we're running nonstop, we'll get a cached result)
		try {
			// The cache is flushed first so that a running non-stop target returns a fresh value
			// rather than the one read at the previous poll.
			r_ExpressionEvaluator.flushCache(null);
		} catch (Exception anyEx) {
			RealtimeManagerPlugin.log("Warning: exception from flushCache(): " + anyEx.toString());
		}
		
		/////////////////////////////////////////////Number 1///////////////////////////////////////////////
		//Create a format context for our expression
		fvdmc = r_ExpressionEvaluator.getFormattedValueContext(expressionContext, RealtimeExpressionRequest.NATURAL_FORMAT);
		FormattedValueDMData formattedValueDMData = null;

		Query<FormattedValueDMData> getFormattedValueQuery = new Query<FormattedValueDMData>()
		{
			@Override
			protected void execute(DataRequestMonitor<FormattedValueDMData> fvdrm)
			{
				r_ExpressionEvaluator.getFormattedExpressionValue(fvdmc, fvdrm);		
			}
		};			
		if (session != null)
		{
			session.getExecutor().submit(getFormattedValueQuery);
			try {
				formattedValueDMData = getFormattedValueQuery.get();
			} catch (InterruptedException interupted) {
				RealtimeManagerPlugin.logException(interupted);
				return;
			} catch (ExecutionException notAvail) {
				throw notAvail;
			}
			// On success the value replaces "---"; with no session found it stays "---".
			expressionValue = formattedValueDMData.getFormattedValue();				
		}

	}

	/**
	 * This attempts to write the expression as the newly specified value (The value is interpreted as "Natural" by default).
	 * TODO: Allow a format to be passed in and used
	 * @throws NoSessionException 
	 */
	public void writeExpressionValue(String expression, String value, IAdaptable context) throws ExecutionException, NoSessionException {
		IDMVMContext expressionModelContext = null;
		IDMContext expressionModelDMContext = null;
		
		//Reset our expression value for the times that we fail to get new info
		expressionValue = "---";
		
		if (( isNonStop == false)&&(isRealTime == false)) {
			return;
		}
		
		//Check if we have an activated service, and if we do not, create one
		if (r_ExpressionEvaluator == null) {
			realtimeExpressionService = new RealtimeExpressionService(context);
			r_ExpressionEvaluator = realtimeExpressionService.getExpressionEvaluator(context);
		}

		if (context instanceof IDMVMContext) {
		    expressionModelContext = (IDMVMContext) context;
		    expressionModelDMContext = expressionModelContext.getDMContext();
		} else if (context instanceof IDMContext) {
		    expressionModelDMContext = (IDMContext) context;
		} else {
		    RealtimeManagerPlugin.log("Write Expression: Unable to write wrong context!");
		    return;
		}
		DsfSession session = DsfSession.getSession(expressionModelDMContext.getSessionId());

		/////////////////////////////////////////////Number 1///////////////////////////////////////////////
		//Write the new value to the expression passed in
		expressionContext = r_ExpressionEvaluator.createExpression(expressionModelDMContext, expression);
		expressionData = null;

		Query<IExpressionDMData> getExpDataQuery = new Query<IExpressionDMData>()
		{

			@Override
			protected void execute(final DataRequestMonitor<IExpressionDMData> drm)
			{
				// The write is only queued on the executor and not awaited; the method returns
				// before the target is updated and write errors do not reach the caller.
				r_ExpressionEvaluator.writeExpression(expressionContext, value, NATURAL_FORMAT, drm);
			}
		};

		if (session != null)
		{
			session.getExecutor().submit(getExpDataQuery);
		}
	}	

	public String getExpressionType() {
		return expressionType;
	}
				
	public String getExpressionValue() {
		return expressionValue;
	}
	

	public BigInteger r_resolveMemoryAddress(IDMContext dmc, String expression)
			throws DebugException, Exception {
		final DsfSession session = DsfSession.getSession(dmc.getSessionId());
		Query<BigInteger> query = new Query<BigInteger>() {
			@Override
			protected void execute(final DataRequestMonitor<BigInteger> drm) {
				// The evaluator is read inside execute(), on the session executor; when it is null
				// the monitor is never completed and query.get() waits indefinitely.
				final IExpressions expressionEvaluator = r_ExpressionEvaluator;

				if (expressionEvaluator != null) {
					final IExpressionDMContext expressionDMC = expressionEvaluator
							.createExpression(dmc, expression);

					String formatId = HEX_FORMAT;

					final FormattedValueDMContext valueDmc = expressionEvaluator
							.getFormattedValueContext(expressionDMC, formatId);

					try {
						expressionEvaluator.getFormattedExpressionValue(valueDmc,
								new DataRequestMonitor<FormattedValueDMData>(session
										.getExecutor(), drm) {
									@Override
									protected void handleSuccess() {
										try {
											// The hex format result is expected to start with a
											// two-character prefix, which is cut off before
											// parsing in base 16; for "0x1f00" the parsed value is
											// 7936. A result shorter than two characters or one
											// that is not hex ends in a format error status rather
											// than an exception.
											final String value = getData()
													.getFormattedValue().substring(2);
											drm.setData(new BigInteger(value, 16));
										} catch (IndexOutOfBoundsException e) {
											setFormatError(e);
										} catch (NumberFormatException e) {
											setFormatError(e);
										}
										// done() is called on both the success and the
										// format-error path, so the blocking query.get() in the
										// caller always returns.
										drm.done();
									}

									private void setFormatError(Exception e) {
										drm.setStatus(new Status(IStatus.ERROR,
												"org.eclipse.cdt.dsf", 10005,  //$NON-NLS-1$
												"The result of expression evaluation "  //$NON-NLS-1$
														+ "\"" + getData().getFormattedValue() + "\" is "  //$NON-NLS-1$ //$NON-NLS-2$
														+ "not formatted correctly.", e)); //$NON-NLS-1$
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// This uses the session of dmc; the query blocks on get() below, so it must
		// not be called from the session executor thread or it would wait on itself.
		session.getExecutor().execute(query);

		try {
			return query.get();
		} catch (InterruptedException e) {
			throw new DebugException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", 5013, //$NON-NLS-1$
					"Error evaluating memory address (InterruptedException).", e)); //$NON-NLS-1$
		} catch (ExecutionException e) {
			throw new DebugException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", 5013,  //$NON-NLS-1$
					"Error evaluating memory address (ExecutionException).", e)); //$NON-NLS-1$
		}

	}

	
	public BigInteger r_resolveMemoryTextAddress(IDMContext dmc, String expression) throws DebugException, Exception {
		
		if (( isNonStop == false)&&(isRealTime == false)) {
			return null;
		}

		if (r_ExpressionEvaluator == null) {
		    return null;
		}
		
		// The session comes from the RealtimeManager debug context, which is cast to IDMVMContext,
		// while the expression is created on dmc; both are assumed to belong to the same session.
		IDMVMContext expressionModelContext = (IDMVMContext)RealtimeManager.getInstance().getDebugContext();
		IDMContext expressionModelDMContext = expressionModelContext.getDMContext();
		DsfSession session = DsfSession.getSession(expressionModelDMContext.getSessionId());

        expressionContext = r_ExpressionEvaluator.createExpression(dmc, expression);
		
		//Retrieve the address data of the expression
		expressionData = null;

        Query<IExpressionDMAddress> getExpAddressQuery = new Query<IExpressionDMAddress>()
        {

            @Override
            protected void execute(final DataRequestMonitor<IExpressionDMAddress> drm)
            {
                r_ExpressionEvaluator.getExpressionAddressData(expressionContext, drm);
            }
        };
        
        if (session != null)
        {
            session.getExecutor().submit(getExpAddressQuery);
            try {
                 expressionAddress = getExpAddressQuery.get();
            } catch (InterruptedException interupted) {
                RealtimeManagerPlugin.logException(interupted);
                return null;
            } catch (ExecutionException notAvail) {
                RealtimeManagerPlugin.logException(notAvail);
                return null;
            }
        }
		
		// When the session is null the query is never run and null is returned.
		if (session == null) {
			return null;
		}
		return expressionAddress.getAddress().getValue();
	
	}

	public BasicType getBasicType() {
		return fBasicType;
	}

	public String getTypeId() {
		return fTypeId;
	}


    public int getAddressSize(String expression, IAdaptable context) throws ExecutionException, NoSessionException {
		int sz = 0;

		if (( isNonStop == false)&&(isRealTime == false)) {
			// Only for Velrator FDC or real time emulator 
			return 0;
		}

		if (r_ExpressionEvaluator == null) {
			return 0;
		}
		
		IDMContext expressionModelDMContext = null;;

		if (context instanceof IDMContext) {
		    expressionModelDMContext = (IDMContext) context;
		} else {
		    // Any context that is not an IDMContext is cast to IDMVMContext here, unlike the other
		    // methods which return for unknown context types.
		    IDMVMContext expressionModelContext = (IDMVMContext) context;
		    expressionModelDMContext = expressionModelContext.getDMContext();
		}
        DsfSession session = DsfSession.getSession(expressionModelDMContext.getSessionId());

        expressionContext = r_ExpressionEvaluator.createExpression(expressionModelDMContext, expression);
        
        //Retrieve the address data of the expression
		expressionData = null;
        Query<IExpressionDMAddress> getExpAddressQuery = new Query<IExpressionDMAddress>()
        {
            @Override
            protected void execute(final DataRequestMonitor<IExpressionDMAddress> drm)
            {
                r_ExpressionEvaluator.getExpressionAddressData(expressionContext, drm);
            }
        };
        if (session != null) {
            session.getExecutor().submit(getExpAddressQuery);
            try {
                 expressionAddress = getExpAddressQuery.get();
            } catch (InterruptedException interupted) {
                RealtimeManagerPlugin.logException(interupted);
                return 0;
            } catch (ExecutionException notAvail) {
                RealtimeManagerPlugin.logException(notAvail);
                return 0;
            }
			if (expressionAddress != null) {
				expressionAddress.getAddress().getValue();
				// The size comes from the address data of the expression; 0 is returned when the
				// target is not non-stop or real time, on failure, or when no session is found.
				sz = expressionAddress.getSize();
			}
        }
        return sz;
    }

	   
	public void evaluateExpressionValue(String expression, String formatID) throws ExecutionException, InterruptedException {
		evaluateExpressionValue(expression, formatID, DebugUITools.getDebugContext());
	}
	
	
	/**
	 * Steps to get a formatted value from an expression context, and retrieve the value
	 *   1. Get a formatted value context (fvdmc), passing our expression
	 *      context and the format wanted (formatID)
	 *   2. Use that context to retrieve a "formatted value" data context
	 *   3. Get the value of the expression with getFormattedValue
	 */
	public void evaluateExpressionValue(String expression, String formatID, IAdaptable debugContext) throws ExecutionException, InterruptedException {
		
		if (expression == null)
			return;

		evaluatedExpressionInfo = "---";
		
		if(r_ExpressionEvaluator == null) {
			return;
		}
		
		IDMContext expressionModelDMContext;

		if (debugContext instanceof IDMContext) {
		    expressionModelDMContext = (IDMContext) debugContext;
		} else if (debugContext instanceof IDMVMContext){
		    IDMVMContext expressionsContext = (IDMVMContext)debugContext;
		    expressionModelDMContext = expressionsContext.getDMContext();
		} else {
		    return;
		}
		
		//Use the service's reference to the session to create the DsfSession
		DsfSession session = DsfSession.getSession(expressionModelDMContext.getSessionId());

		// Clear out GDB's cached information (otherwise if we're running nonstop, we'll get a cached result)
		try {
			// Unlike updateExpressionValue, a flush failure here is logged and then rethrown, so
			// the caller sees it and no value is read.
			r_ExpressionEvaluator.flushCache(null);
		} catch (Exception anyEx) {
			RealtimeManagerPlugin.log("Warning: exception from evaluateExpressionValue(): " + anyEx.toString());
			throw anyEx;
		}
		
		/////////////////////////////////////////////Number 1///////////////////////////////////////////////
		//Create a format context for our expression
		// This reads the expression of the last setExpression call; callers pass "" as expression.
		fvdmc = r_ExpressionEvaluator.getFormattedValueContext(expressionContext, formatID);
		FormattedValueDMData formattedValueDMData = null;

		Query<FormattedValueDMData> getFormattedValueQuery = new Query<FormattedValueDMData>()
		{
			@Override
			protected void execute(DataRequestMonitor<FormattedValueDMData> fvdrm)
			{
				r_ExpressionEvaluator.getFormattedExpressionValue(fvdmc, fvdrm);		
			}
		};			
		if (session != null) {
			session.getExecutor().submit(getFormattedValueQuery);
			try {
				formattedValueDMData = getFormattedValueQuery.get();
			} catch (InterruptedException interupted) {
				// The original interrupt and cause are wrapped in new exceptions so the caller can
				// tell an interrupted wait from a failed evaluation.
				throw new InterruptedException();
			} catch (ExecutionException notAvail) {
				throw new ExecutionException(notAvail);
			}
			// A null formatted value is kept as null, not "---", so callers must check for null as
			// well.
			if (formattedValueDMData.getFormattedValue() != null) {
				evaluatedExpressionInfo = formattedValueDMData.getFormattedValue();
			} else {
				evaluatedExpressionInfo = null;
			}
		}
	}


	public String getEvaluatedExpressionInfo() {
		return evaluatedExpressionInfo;
	}

	
	public void evaluateExpressionValueFromGDB(String expressionName) throws Exception {
		evaluateExpressionValueFromGDB(expressionName, RealtimeManager.getInstance().getDebugContext());
	}


	/**
	 * Asks GDB directly to evaluate the expression; the result is stored asynchronously
	 * and can be read with getEvaluatedExpressionInfoString()
	 */
	public void evaluateExpressionValueFromGDB(String expressionName, IAdaptable debugContext) {
		
		try {
			IDMContext expressionModelDMContext;
	
			if (debugContext instanceof IDMContext) {
			    expressionModelDMContext = (IDMContext) debugContext;
			} else if (debugContext instanceof IDMVMContext){
			    IDMVMContext expressionsContext = (IDMVMContext)debugContext;
			    expressionModelDMContext = expressionsContext.getDMContext();
			} else {
			    return;
			}
			
			//Use the service's reference to the session to create the DsfSession
			final DsfSession activeSession = DsfSession.getSession(expressionModelDMContext.getSessionId());
	 
			if (activeSession==null) {
				return;
			}
			
			final DsfSession sessionFinal = activeSession;
			
			activeSession.getExecutor().execute(new DsfRunnable() {
			    @Override
			    public void run() {

			    	final DsfServicesTracker fServicesTracker = new DsfServicesTracker(RealtimeManagerPlugin.getContext(), sessionFinal.getId());
			    	final ICommandControl fConnection = fServicesTracker.getService(ICommandControl.class);
		            // The tracker is disposed right after looking up the command control; the
		            // reference obtained stays in use for the command below.
		            fServicesTracker.dispose();
			    
		            // The command control is cast to ICommandControlService to get the context the
		            // MI evaluate command needs.
		            MIDataEvaluateExpression request = new MIDataEvaluateExpression(((ICommandControlService)fConnection).getContext(), expressionName);
		            // The result is written asynchronously on the session executor;
		            // getEvaluatedExpressionInfoString returns the previous result until this
		            // handler has run.
		            fConnection.queueCommand(request, new DataRequestMonitor<MIDataEvaluateExpressionInfo>(sessionFinal.getExecutor(), null) { 
		            	@Override
		            	protected void handleCompleted() { 
		            		
		            		MIDataEvaluateExpressionInfo variableInfo = getData();
		            		// On failure getData() gives null and the earlier string is kept.
		            		if (variableInfo != null) {
		            			evaluatedExpressionString = variableInfo.getValue();
		            		}
			            }
			    	} );
			    }});
			
		} catch (Exception ex) {
			RealtimeManagerPlugin.log("Warning: exception from evaluateExpressionValueFromGDB(): " + ex.toString());
			throw ex;
		}
	}

	public String getEvaluatedExpressionInfoString() {
		return evaluatedExpressionString;
	}
	

}
