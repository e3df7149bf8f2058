/*
 * Extends the GDB register service with bitfield support. A register's bitfields come from GDB
 * through two MI queries: one lists field values and one lists field names, and a private command
 * cache holds each reply. getBitFields builds one context per field value, each with an empty
 * name, and getBitFieldData later fills in the name by index. getFormattedExpressionValue queries
 * the values again in the requested number format. Writes go through the expressions service and
 * are followed by bitfield-changed and register-changed events. initialize must create the cache
 * before any query runs, and run-control events mark it unavailable, available or stale.
 */
package com.velrator.cdt.dsf.gdb.service;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateDataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRegisters2;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack.IFrameDMContext;
import org.eclipse.cdt.dsf.debug.service.command.BufferedCommandControl;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.GDBRegisters;
import org.eclipse.cdt.dsf.mi.service.MIRegisters;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ReGDBRegisters extends GDBRegisters
{
	public static final String PLUGIN_ID = "com.velrator.cdt.dsf.gdb.service";	//$NON-NLS-1$
	public static final String CONTEXT_ERROR = "No register in context: ";			//$NON-NLS-1$
	public static final String SIZE_ERROR = "Bitfields Names List and Values List are not of equal size ";	//$NON-NLS-1$
	

	/**
	 * Sent by generateBitfieldChangedEvent; this service also listens for it and clears the
	 * bitfield cache when it arrives.
	 */
	public static class BitfieldChangedDMEvent implements IBitFieldChangedDMEvent 
	{
		private final IBitFieldDMContext fBitfieldDmc;
		public BitfieldChangedDMEvent(IRegisters.IBitFieldDMContext registerDMC) 
		{
			fBitfieldDmc = registerDMC;
		}
		
		@Override
		public IBitFieldDMContext getDMContext() 
		{
			return fBitfieldDmc;
		}
	}

	/**
	 * Holds MI bitfield replies so that repeated lookups for the same register and format reuse
	 * one answer. It is created in doInitializeReGDBRegisters and cleared on suspend, on a resume
	 * that is not a step, and on a bitfield change.
	 */
	private CommandCache fBitFieldCache;

	public ReGDBRegisters(DsfSession session) 
	{
		super(session);
	}

	// ------------------------------------------------------------------------
	// initialize
	// ------------------------------------------------------------------------

	@Override
	public void initialize(final RequestMonitor requestMonitor) 
	{
		// This service's own setup runs only after the base service initializes successfully; if
		// that fails, the wrapped monitor passes the error on and this service is never
		// registered.
		super.initialize(new ImmediateRequestMonitor(requestMonitor) 
		{
			public void handleSuccess() 
			{
				doInitializeReGDBRegisters(requestMonitor);
			}
		});
	}

	private void doInitializeReGDBRegisters(RequestMonitor requestMonitor) 
	{
		// We buffer two commands; one is currently being executed by the
		// execFlushBuffer() method,
		// the other one waits in the queue.
		int BUFFERED_COMMAND_CONTROL_DEPTH = 2;

		// create and configure command cache
		ICommandControlService commandControl = getServicesTracker().getService(ICommandControlService.class);
		// Wraps the shared command control so that at most two cache requests are in flight toward
		// GDB.
		BufferedCommandControl bufferedCommandControl = new BufferedCommandControl(commandControl, getExecutor(), BUFFERED_COMMAND_CONTROL_DEPTH);
		fBitFieldCache = new CommandCache(getSession(), bufferedCommandControl);
		// The cache sends commands only for available contexts. The whole command-control context
		// starts out available, and the resume and suspend handlers then switch per-thread
		// contexts on and off.
		fBitFieldCache.setContextAvailable(commandControl.getContext(), true);

		// register this service
		Dictionary<String, String> props = new Hashtable<String, String>();
		// Registers under every interface and superclass name, so a lookup by any of them reaches
		// this subclass.
		register(
				new String[] { IRegisters.class.getName(),
						IRegisters2.class.getName(),
						MIRegisters.class.getName(),
						GDBRegisters.class.getName(),
						ReGDBRegisters.class.getName() }, props);

		// Completion is signalled only after the cache exists, so no query can run while
		// fBitFieldCache is unset.
		requestMonitor.done();
	}

	// ------------------------------------------------------------------------

	// Data methods

	private static class BitFieldDMContext extends AbstractDMContext implements IBitFieldDMContext {

		/**
		 * Holds the field's value from the natural-format query made when the context was built;
		 * equality and hashing both use it.
		 */
		public String fBitfieldValue;
		public String fBitfieldName;
		public int fbitFieldNo;		// Index of the bitfield within the register
		
		/**
		 * The register context is the only parent, so ancestor lookups from a bitfield reach the
		 * register and, through it, the frame.
		 */
		public BitFieldDMContext(String sessionID, MIRegisters.MIRegisterDMC registerDmc, String bitValue, int bitNumber, String BitName) {
			super(sessionID, new IDMContext[] { registerDmc });
			fBitfieldValue = bitValue;
			fbitFieldNo = bitNumber;
			fBitfieldName = BitName;
		}
		
		public String getBitName() {
			return fBitfieldName;
		}
		
		/**
		 * Set by getBitFieldsNamesList after a names query; until then the name is the empty
		 * string given by makeBitFieldsDMCs.
		 */
		public void setBitName(String name) {
			fBitfieldName = name;
		}

		/**
		 * Two contexts are equal when their base parts, field index and value string all match.
		 * The name is left out, so setBitName never changes a context's identity.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj != null) {
				if (super.baseEquals(obj) && ((BitFieldDMContext) obj).fbitFieldNo == fbitFieldNo && ((BitFieldDMContext) obj).fBitfieldValue.equals(fBitfieldValue)) {
					return true;
				}
			} else {
				return false;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return super.baseHashCode() ^ fBitfieldValue.hashCode();
		}

		@Override
		public String toString() {
			return baseToString() + ".bitfield[" + fbitFieldNo + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private static class Mnemonic implements IMnemonic {
		private final String fName;
		private final String fValue;
		private final int fNumBits;

		Mnemonic(String name, String value, int numBits) {
			fName = name;
			fValue = value;
			fNumBits = numBits;
		}

		public String getShortName() {
			return fName;
		}

		public String getLongName() {
			// Appends the bit count to the short name, so name "MODE" with 3 bits gives "MODE3".
			return fName + fNumBits;
		}

		@Override
		public boolean equals(Object element) {
			if (element instanceof Mnemonic) {
				Mnemonic mnem = (Mnemonic) element;
				if (mnem.fName.equals(fName) && mnem.fValue.equals(fValue) && mnem.fNumBits == fNumBits) {
					return true;
				}
				return false;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Hashing on the name alone stays consistent with equals, which requires the names to
			// be equal.
			return fName.hashCode();
		}
	}

	/**
	 * Describes one bitfield to the UI as readable and writeable, with side effects, zero-based
	 * numbering and bit zero leftmost.
	 */
	private class BitFieldDMData implements IBitFieldDMData {

		private final String fBitField;
		private final Mnemonic fMnemonics[];
		private final Mnemonic fMnemonicValue;
		private final IBitGroup[] fBitGroups;
		private int fOffset = 0;
		private int fCount = 0;

		public BitFieldDMData(final String bitField, final String value) {
			fBitField = bitField;

			// The single bit group reads fOffset and fCount each time it is called instead of
			// copying them.
			fBitGroups = new IBitGroup[] { new IBitGroup() {
				public int startBit() {
					return fOffset;
				}

				public int bitCount() {
					return fCount;
				}
			} };

			fMnemonics = new Mnemonic[0];
			Mnemonic mnemonicValue = null;
			for (int i = 0; i < fMnemonics.length; i++) {
				fMnemonics[i] = new Mnemonic(bitField, value, i);
				mnemonicValue = fMnemonics[i];
			}
			fMnemonicValue = mnemonicValue;
		}

		public String getName() {
			return fBitField;
		}

		public String getDescription() {
			return ""; //$NON-NLS-1$
		}

		public boolean isReadable() {
			return true;
		}

		public boolean isReadOnce() {
			return false;
		}

		public boolean isWriteable() {
			return true;
		}

		public boolean isWriteOnce() {
			return false;
		}

		public boolean hasSideEffects() {
			return true;
		}

		public boolean isZeroBasedNumbering() {
			return true;
		}

		public boolean isZeroBitLeftMost() {
			return true;
		}

		public IBitGroup[] getBitGroup() {
			// Returns copies so callers cannot replace entries in the stored arrays.
			return fBitGroups.clone();
		}

		public IMnemonic[] getMnemonics() {
			return fMnemonics.clone();
		}

		public IMnemonic getCurrentMnemonicValue() {
			return fMnemonicValue;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Register methods
	// ---------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------
	// getFormattedExpressionValue
	// ------------------------------------------------------------------------

	@Override
	public FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId) 
	{

		// A register context or a bitfield context becomes the only parent of the formatted
		// context, and getFormattedExpressionValue later inspects that parent to route the
		// request; any other type gives null.
		if (dmc instanceof MIRegisterDMC) 
		{
			return new FormattedValueDMContext(this, (MIRegisterDMC) dmc, formatId);
		}

		// Bitfield contexts
		else if (dmc instanceof BitFieldDMContext) 
		{

			return new FormattedValueDMContext(this, (BitFieldDMContext) dmc, formatId);
		}

		return null;
	}

	@Override
	public void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm) 
	{
		// If we're formatting a register value, let the base class handle it
		if (dmc.getParents().length == 1 && dmc.getParents()[0] instanceof MIRegisterDMC) 
		{
			// Register values keep the base class behaviour.
			super.getFormattedExpressionValue(dmc, rm);
		}
		// If formatting a bitfield value, call getBitFieldDataValue
		else if (dmc.getParents().length == 1 && dmc.getParents()[0] instanceof BitFieldDMContext) 
		{
			// Bitfield values are read again from GDB in the requested format instead of being
			// taken from the stored value.
			getBitFieldDataValue((BitFieldDMContext) dmc.getParents()[0], dmc.getFormatID(), rm);
		}
		else 
		{
			// Fails with code 10002 for any other parent shape, including more than one parent.
			rm.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, 10002, "Unknown DMC type", null)); //$NON-NLS-1$
			rm.done();
		}
	}

	private ICommand<MIDataListBitfieldNamesInfo> createMIRegisterBitfieldName(IFrameDMContext ctx, int[] regnos) 
	{
		return new MIDataListBitfieldNames(ctx, regnos);
	}

	private ICommand<MIDataListBitfieldValuesInfo> createMIRegisterBitfieldValue(IFrameDMContext ctx, int fmt, int[] regnos) 
	{
		return new MIDataListBitfieldValues(ctx, fmt, regnos);
	}

	public void getBitFields(IDMContext regDmc, final DataRequestMonitor<IBitFieldDMContext[]> rm) 
	{
		// Accepts any context that has a register ancestor, such as the register itself or one of
		// its bitfields.
		final MIRegisters.MIRegisterDMC registerDmc = DMContexts.getAncestorOfType(regDmc, MIRegisters.MIRegisterDMC.class);
		if (registerDmc == null) 
		{
			rm.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, 10003, CONTEXT_ERROR, null));
			rm.done();
			return;
		}

		IFrameDMContext frameDmc = DMContexts.getAncestorOfType(regDmc, IFrameDMContext.class);

		// The MI queries take an array of register numbers; only this one register is asked for.
		int[] regnos = { registerDmc.getRegNo() };

		getBitFieldsValueList(frameDmc, registerDmc, regnos, rm);
	}

	/**
	 * Builds the contexts in list order, so each field's index i matches its position in GDB's
	 * reply. The strings passed in are stored in fBitfieldValue, and every name starts empty. For
	 * a reply of ["1","0","3"], this gives three contexts with indexes 0, 1 and 2.
	 */
	private BitFieldDMContext[] makeBitFieldsDMCs(final MIRegisters.MIRegisterDMC registerDmc, List<String> bitFieldNames) 
	{
		List<BitFieldDMContext> bitFieldDMCList = new ArrayList<BitFieldDMContext>();

		for (int i = 0; i < bitFieldNames.size(); i++) 
		{
			bitFieldDMCList.add(new BitFieldDMContext(getSession().getId(), registerDmc, bitFieldNames.get(i), i, ""));	//$NON-NLS-1$
		}

		return bitFieldDMCList.toArray(new BitFieldDMContext[bitFieldDMCList.size()]);
	}

	private void getBitFieldsValueList(IFrameDMContext frameDmc, final MIRegisters.MIRegisterDMC registerDmc, int[] regnos, final DataRequestMonitor<IBitFieldDMContext[]> rm) 
	{
		// 5 is command for NATURAL.Format
		fBitFieldCache.execute(createMIRegisterBitfieldValue(frameDmc, 5, regnos), 
				new ImmediateDataRequestMonitor<MIDataListBitfieldValuesInfo>(rm) {
			@Override
			protected void handleSuccess() 
			{
				// Each entry of the natural-format value list becomes one bitfield context.
				List<String> values = getData().getBitfieldValues();
				rm.setData(makeBitFieldsDMCs(registerDmc, values));
				rm.done();
			}
		});
	}

	private void getBitFieldsNamesList(IFrameDMContext frameDmc, final BitFieldDMContext bitFieldDmc, int[] regnos, final DataRequestMonitor<IBitFieldDMData> rm) 
	{
		// To store the list of bit Names
		fBitFieldCache.execute(createMIRegisterBitfieldName(frameDmc, regnos), new ImmediateDataRequestMonitor<MIDataListBitfieldNamesInfo>(rm) 
		{
			@Override
			protected void handleSuccess() 
			{
				// Takes the name at this context's index from the names reply and stores it on the
				// shared context; writeBitField needs that name later to build its expression.
				String bitnames = getData().getBitfieldNames(bitFieldDmc.fbitFieldNo);
				bitFieldDmc.setBitName(bitnames);
				// Pairs the fetched name with the value captured when the context was built.
				rm.setData(new BitFieldDMData(bitnames, bitFieldDmc.fBitfieldValue));
				rm.done();
			}
		});
	}

	public void getBitFieldData(final IBitFieldDMContext dmc, final DataRequestMonitor<IBitFieldDMData> rm) 
	{

		if (dmc instanceof BitFieldDMContext) 
		{
			final BitFieldDMContext bitFieldDmc = (BitFieldDMContext) dmc;
			// Both ancestor lookups walk up from the bitfield through its parent register.
			final MIRegisters.MIRegisterDMC registerDmc = DMContexts.getAncestorOfType(dmc, MIRegisters.MIRegisterDMC.class);

			IFrameDMContext frameDmc = DMContexts.getAncestorOfType(registerDmc, IFrameDMContext.class);
			int regnos[] = { registerDmc.getRegNo() };

			getBitFieldsNamesList(frameDmc, bitFieldDmc, regnos, rm);
		} 
		else 
		{
			rm.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, 10003, "BitField not supported", null)); //$NON-NLS-1$
			rm.done();
		}
	}

	/* Function to get the Bitfield value for particular Format: HEX.Format, OCTAL.Format, NATURAL.Format, ...
	 */
	private void getBitFieldDataValue(final BitFieldDMContext bitDmc, String formatId, final DataRequestMonitor<FormattedValueDMData> rm) 
	{
		// With no frame ancestor there is nothing to query, so an empty string is returned as a
		// success.
		IFrameDMContext frameDmc = DMContexts.getAncestorOfType(bitDmc, IFrameDMContext.class);
		
		if (frameDmc == null) 
		{
			rm.setData(new FormattedValueDMData(""));	//$NON-NLS-1$
			rm.done();
			return;
		}

		// Maps the format id to the MI number code. An id that matches none of the names below
		// keeps 0, the same code as hex, so "OCTAL.Format" gives 1 and "UNKNOWN" gives 0.
		int numberFormat = 0;

		if ("HEX.Format".equals(formatId)) 
		{
			numberFormat = 0;
		}
		if ("OCTAL.Format".equals(formatId)) 
		{
			numberFormat = 1;
		}
		if ("NATURAL.Format".equals(formatId)) 
		{
			numberFormat = 5;
		}
		if ("BINARY.Format".equals(formatId)) 
		{
			numberFormat = 2;
		}
		if ("DECIMAL.Format".equals(formatId)) 
		{
			numberFormat = 3;
		}
		if ("FLOAT.Format".equals(formatId)) 
		{
			numberFormat = 10;
		}
		if ("RAW.Format".equals(formatId)) 
		{
			numberFormat = 4;
		}

		final MIRegisters.MIRegisterDMC regDmc = DMContexts.getAncestorOfType(bitDmc, MIRegisters.MIRegisterDMC.class);
		int[] regnos = { regDmc.getRegNo() };

		// Asks for every field of the register in the chosen format, then keeps only the entry at
		// this field's index. The cache keeps these replies per format until its next reset.
		fBitFieldCache.execute(createMIRegisterBitfieldValue(frameDmc, numberFormat, regnos), 
				new ImmediateDataRequestMonitor<MIDataListBitfieldValuesInfo>(rm) {
			@Override
			protected void handleSuccess() 
			{
				String value = getData().getBitfieldValues(bitDmc.fbitFieldNo);
				rm.setData(new FormattedValueDMData(value));
				rm.done();
			}
		});
	}

	@DsfServiceEventHandler
	public void eventDispatched(IBitFieldChangedDMEvent e) 
	{
		// Any bitfield write makes the cached values stale, including those of other fields in the
		// same register.
		fBitFieldCache.reset();
	}

	@Override
	@DsfServiceEventHandler
	public void eventDispatched(final IRunControl.IResumedDMEvent e) 
	{
		super.eventDispatched(e);
		// Marks the resumed context unavailable so the cache sends no queries while it runs.
		// Cached replies are kept for a step and dropped for any other resume.
		fBitFieldCache.setContextAvailable(e.getDMContext(), false);
		if (e.getReason() != IRunControl.StateChangeReason.STEP) 
		{
			fBitFieldCache.reset();
		}
	}

	@Override
	@DsfServiceEventHandler
	public void eventDispatched(final IRunControl.ISuspendedDMEvent e) 
	{
		super.eventDispatched(e);
		// On suspend the context becomes usable again and all cached values are discarded, since
		// the target may have changed its registers.
		fBitFieldCache.setContextAvailable(e.getDMContext(), true);
		fBitFieldCache.reset();
	}

	protected void generateBitfieldChangedEvent(IBitFieldDMContext dmc) 
	{
		// The bitfield event also makes this service clear its cache; a register-changed event for
		// the parent register follows so that register views refresh too.
		getSession().dispatchEvent(new BitfieldChangedDMEvent(dmc), getProperties());
		
		MIRegisters.MIRegisterDMC registerDmc = DMContexts.getAncestorOfType(dmc, MIRegisters.MIRegisterDMC.class);
		if (registerDmc != null) 
		{
			// The lambda implements the single-method event interface and returns the parent
			// register as its context.
			IRegisterChangedDMEvent event = () -> registerDmc;
			getSession().dispatchEvent(event, getProperties());
		}

	}

	public void writeBitField(IBitFieldDMContext bitFieldCtx, String bitFieldValue, String formatId, final RequestMonitor rm) 
	{
		// Precondition: bitFieldCtx must be a BitFieldDMContext. With assertions off, any other
		// type fails at the cast.
		assert bitFieldCtx instanceof BitFieldDMContext;

		final BitFieldDMContext bitDmc = (BitFieldDMContext) bitFieldCtx;

		final MIRegisters.MIRegisterDMC regDmc = DMContexts.getAncestorOfType(bitDmc, MIRegisters.MIRegisterDMC.class);
		
		IExpressions exprService = getServicesTracker().getService(IExpressions.class);
		
		String regName = regDmc.getName();
		// Set only once getBitFieldData has run for this context; before that it is empty.
		String bitName = bitDmc.getBitName();

		// Builds a GDB expression of the form $register.field; for example, register "cpsr" with
		// field "N" gives "$cpsr.N".
		IExpressions.IExpressionDMContext exprCtxt = exprService.createExpression(bitDmc, "$" + regName + "." + bitName);

		// The events are raised only when the write succeeds; on failure, rm receives the error
		// without them.
		exprService.writeExpression(exprCtxt, bitFieldValue, formatId, new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				generateBitfieldChangedEvent(bitDmc);
				rm.done();
			}
		});
	}

	@Override
	public void writeBitField(IBitFieldDMContext bitFieldCtx, IMnemonic mnemonic, final RequestMonitor rm) {
		if (mnemonic instanceof Mnemonic) {
			// Writes the mnemonic's stored value as a natural-format number through the string
			// overload; mnemonics from other implementations are refused.
			writeBitField(bitFieldCtx, ((Mnemonic) mnemonic).fValue, "NATURAL.Format", rm);
		} else {
			rm.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, 10003, "BitField not supported", null)); //$NON-NLS-1$
			rm.done();
		}
	}
}
