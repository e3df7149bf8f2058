package com.velrator.cdt.arm.debug.fault.model;

import com.velrator.cdt.arm.debug.fault.CortexMFaultUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateCountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMData;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.IFormattedDataDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRegisters.IRegisterDMContext;
import org.eclipse.cdt.utils.Addr32;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * Helper class to read relevant Cortex-M Fault Status registers.
 * <p>
 * This class reads the specified Fault Status registers, and outputs result in a {@link FaultStatus} objects
 *
 */
public class FaultStatusQuery extends Query<FaultStatus> {
	
    // Memory locations to read for fault information
	private static final Addr32 CFSR_ADDRESS = new Addr32(0xE000ED28L);
	/**
	 * Secure Fault Status Register, read only when the target lists "SFSR" among its fault
	 * registers.
	 */
	private static final Addr32 SFSR_ADDRESS = new Addr32(0xE000EDE4L);
	private static final String LR_NAME = "lr";
	private static final String MSP_NAME = "msp";
	private static final String PSP_NAME = "psp";
	private static final String XPSR_NAME = "xpsr";
	/**
	 * Captures the decimal digits after "EXC =" in the formatted xPSR text. A non-word character
	 * is required on both sides, so a value ending right after the digits will not match.
	 */
	private static final Pattern XPSR_EXC_PATTERN = Pattern.compile("\\WEXC\\s*=\\s*(\\d+)\\D");
	
    private IMemoryDMContext fMemoryContext;
    private IRegisterDMContext[] fRegisterContexts;
    private IDMContext fContext;
    private IMemory fMemoryService;
    private IRegisters fRegistersService;
    private FaultStatus fFaultStatus;
    private Set<String> fFaultRegisters;
    
	/**
	 * Public Query constructor
	 * <p>
	 * Collects the necessary services for register and memory operations
	 *
	 * @param memoryService
	 *            The IMemory service
	 * @param registersService
	 *            The IRegisters service
	 * @param context
	 *            The IDMContext of the selected frame in the session
	 * @param faultRegisters
	 * 		      The set of available fault status registers
	 */
	public FaultStatusQuery(IMemory memoryService, IRegisters registersService, IDMContext context, Set<String> faultRegisters) {
		fContext = context;
		fMemoryContext = DMContexts.getAncestorOfType(context, IMemoryDMContext.class);
		fMemoryService = memoryService;
		fRegistersService = registersService;
		fFaultStatus = null;
		fRegisterContexts = null;
		// Copies the set so later changes by the caller cannot alter which reads execute()
		// schedules.
		fFaultRegisters = new LinkedHashSet<>(faultRegisters);
	
	}
	
	/**
	 * Obtain the list of available register contexts
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getRegisters(RequestMonitor rm) {
		// Reads the xPSR first; the LR and stack pointer lookups only start if xPSR shows a Hard
		// Fault.
		fRegistersService.getRegisters(fContext,
				new DataRequestMonitor<IRegisters.IRegisterDMContext[]>(fRegistersService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						fRegisterContexts = getData();
						// Every register gets a getRegisterData request, but only the one named
						// xpsr goes on to finish rm. If no register is named xpsr, rm is never
						// completed by this chain.
						for (IRegisters.IRegisterDMContext rdmc : fRegisterContexts) {
							ifXpsrRegister(rdmc, rm);
						}
					}
				});
	}
	
	/**
	 * If the provided register context is the LR register, fetch its value
	 * @param dmc Register context to inspect
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void ifLinkRegister(IRegisters.IRegisterDMContext dmc, RequestMonitor rm) {
		fRegistersService.getRegisterData(dmc, 
				new DataRequestMonitor<IRegisters.IRegisterDMData>(fRegistersService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						IRegisters.IRegisterDMData rdmd = getData();
						if (LR_NAME.equals(rdmd.getName())) {
							getLinkRegisterValue(dmc, rm);
						}
					}
		});
	}
	
	/**
	 * If the provided register context is the xPSR register, fetch its value
	 * @param dmc Register context to inspect
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void ifXpsrRegister(IRegisters.IRegisterDMContext dmc, RequestMonitor rm) {
		fRegistersService.getRegisterData(dmc, 
				new DataRequestMonitor<IRegisters.IRegisterDMData>(fRegistersService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						IRegisters.IRegisterDMData rdmd = getData();
						if (XPSR_NAME.equals(rdmd.getName())) {
							getXpsrRegisterValue(dmc, rm);
						}
					}
		});
	}
	
	/**
	 * Fetch the value of the LR register
	 * <p>
	 * This value will be used to determine which stack pointer register we need to use to read the hard fault message frame 
	 * @param dmc The register context to get value from
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getLinkRegisterValue(IFormattedDataDMContext dmc, RequestMonitor rm) {
		FormattedValueDMContext fvdmc = fRegistersService.getFormattedValueContext(dmc, "DECIMAL.Format");
		fRegistersService.getFormattedExpressionValue(fvdmc, new DataRequestMonitor<FormattedValueDMData>(fRegistersService.getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				String value = getData().getFormattedValue();
				// Long.decode takes both decimal and 0x-prefixed text. A non-numeric value throws
				// here inside handleSuccess.
				long lr = Long.decode(value);
				// EXC_RETURN bit 2 selects the stack the exception frame was pushed on: clear
				// means MSP, set means PSP. For example, 0xFFFFFFF9 gives MSP and 0xFFFFFFFD gives
				// PSP.
				String stackPointerName = ((lr & 0x4) == 0) ? MSP_NAME : PSP_NAME;
				for (IRegisters.IRegisterDMContext rdmc : fRegisterContexts) {
					ifStackPointerRegister(stackPointerName, rdmc, rm);
				}
			}
		});
	}
	
	/**
	 * Fetch the value of the xPSR register
	 * <p>
	 * This value will be used to determine if the current exception is a Hard Fault
	 * @param dmc The register context to get value from
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getXpsrRegisterValue(IFormattedDataDMContext dmc, RequestMonitor rm) {
		FormattedValueDMContext fvdmc = fRegistersService.getFormattedValueContext(dmc, "DECIMAL.Format");
		fRegistersService.getFormattedExpressionValue(fvdmc, new DataRequestMonitor<FormattedValueDMData>(fRegistersService.getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				String value = getData().getFormattedValue();
				Matcher matcher = XPSR_EXC_PATTERN.matcher(value);
				if (matcher.find()) {
					 try {
						int exc = Integer.decode(matcher.group(1));
						// Exception number 3 is HardFault. Any other value, or no match, completes
						// rm at once without reading LR or the stack.
						if (exc == 3) {
							// fFaultStatus is created in execute() before any read is issued, so
							// it is non-null here.
							fFaultStatus.setFault();
							for (IRegisters.IRegisterDMContext rdmc : fRegisterContexts) {
								ifLinkRegister(rdmc, rm);
							}
							// Returning skips rm.done(); the stack frame read further down this
							// chain completes rm instead.
							return;
						}
					} catch (NumberFormatException e) {
						CortexMFaultUtils.logException(e);
					}
				}
				// If exception code doesn't indicate a Hard Fault, stop processing here
				rm.done();
			}
		});
	}

	/**
	 * If the provided register context is the provided stack pointer register, fetch its value
	 * @param name Stack pointer register name
	 * @param dmc Register context to inspect
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void ifStackPointerRegister(String name, IRegisters.IRegisterDMContext dmc, RequestMonitor rm) {
		fRegistersService.getRegisterData(dmc, 
				new DataRequestMonitor<IRegisters.IRegisterDMData>(fRegistersService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						IRegisters.IRegisterDMData rdmd = getData();
						// Unlike the LR and xPSR checks, this calls getName() on the data, so a
						// null name would throw here.
						if (rdmd.getName().equals(name)) {
							getStackPointerValue(dmc, rm);
						}
					}
		});
	}
	
	/**
	 * Fetch the value of the stack pointer register. This value is the memory location
	 * of the data saved by the processor upon entering the interrupt
	 * handler
	 * @param dmc The register context to get value from
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getStackPointerValue(IFormattedDataDMContext dmc, RequestMonitor rm) {
		FormattedValueDMContext fvdmc = fRegistersService.getFormattedValueContext(dmc, "DECIMAL.Format");
		fRegistersService.getFormattedExpressionValue(fvdmc, new DataRequestMonitor<FormattedValueDMData>(fRegistersService.getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				String address = getData().getFormattedValue();
				fFaultStatus.setStackPointerValue(address);
				getExceptionFrameRegisters(address, rm);
			}
		});
	}
	
	/**
	 * Fetch the value of the saved registers from the interrupt stack location
	 * @param address The memory location to get data from
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getExceptionFrameRegisters(String address, RequestMonitor rm) {
		// Reads 8 words (32 bytes) from the stack pointer: the basic frame the core pushes on
		// exception entry.
		fMemoryService.getMemory(fMemoryContext, new Addr32(address), 0L, 1, 8*4, 
				new DataRequestMonitor<MemoryByte[]>(fMemoryService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						fFaultStatus.setRegisters(getData());
						rm.done();								
					}						
		});
	}

	/**
	 * Fetch the value of all available Status Registers
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getStatusRegisters(RequestMonitor rm) {
		// Get contents of CFSR and HFSR registers
		fMemoryService.getMemory(fMemoryContext, CFSR_ADDRESS, 0L, 1, 3*8, 
				new DataRequestMonitor<MemoryByte[]>(fMemoryService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						fFaultStatus.setStatusRegisters(getData());
						rm.done();								
					}						
		});
	}

	/**
	 * Fetch the value of the Secure Fault Status Register
	 * @param rm RequestMonitor to indicate the completion
	 */
	private void getSecureFaultStatusRegister(RequestMonitor rm) {
		// Get contents of SFSR register
		fMemoryService.getMemory(fMemoryContext, SFSR_ADDRESS, 0L, 1, 8, 
				new DataRequestMonitor<MemoryByte[]>(fMemoryService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						fFaultStatus.setSecureFaultRegisters(getData());
						rm.done();								
					}						
		});
	}

	@Override
	protected void execute(DataRequestMonitor<FaultStatus> rm) {
		fFaultStatus = new FaultStatus();
		// The result object is set before any read completes, so a failed read still leaves a
		// partly filled FaultStatus attached to rm.
		rm.setData(fFaultStatus);
		
		// The done count must equal the number of chains started below, each completing crm
		// exactly once. Either register read (SFSR, CFSR) plus the register chain gives 1, 2 or 3.
		CountingRequestMonitor crm = new ImmediateCountingRequestMonitor(rm);

		// If fault status registers are supported, read them as well
		if (fFaultRegisters.contains("HFSR")) {
			// If secured fault status register is supported, read it as well
			if (fFaultRegisters.contains("SFSR")) {
				// Check non-secured fault status registers in addition to secured fault status registers
				crm.setDoneCount(3);
				// The SFSR read is counted only when HFSR is also listed; an SFSR entry alone is
				// ignored.
				getSecureFaultStatusRegister(crm);
			} else {
				// Check only non-secured fault status registers
				crm.setDoneCount(2);
			}
			getStatusRegisters(crm);
		} else {
			// Check only xpsr register
			crm.setDoneCount(1);
		}
		// Always started, so the count is never below 1.
		getRegisters(crm);
	}
	
}
