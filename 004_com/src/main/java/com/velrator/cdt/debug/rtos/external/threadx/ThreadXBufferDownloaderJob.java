/*
 * Downloads a block of target memory to a local file in a background Eclipse job, where both the
 * start and the length are given as debugger expressions, and can then open the file with an
 * external tool. saveBufferToFile resolves the start-address expression and the size expression
 * through DSF queries posted to the session executor, and blocks the job thread on each result. It
 * then range-checks the size and streams memory in fixed blocks through getNextBlock, which reads
 * at the shared currentPos field that the copy loop advances. Failed resolutions come back as null
 * rather than as exceptions and become error entries in a MultiStatus. Only when that status is OK
 * is the file registered for the memory context and handed to the configured tool.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMData;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMData;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.model.MemoryByte;

@SuppressWarnings("restriction")
public class ThreadXBufferDownloaderJob extends Job {
	/**
	 * Compared with the enum name of the size expression's basic type, so only scalar-typed size
	 * expressions are evaluated; arrays, pointers or structs leave the size unresolved.
	 */
	private static final String BASIC_TYPE = "basic";
	/**
	 * Platform.getDebugOption returns null when the option is unset, and parseBoolean(null) is
	 * false, so tracing is off by default.
	 */
	private static final boolean DEBUG = Boolean.parseBoolean(Platform.getDebugOption("com.velrator.cdt.debug.rtos.external/debug/bufferdownloader"));
	/**
	 * Bytes per memory read; for example, a 2500-byte buffer is fetched as 1024, 1024 and 452.
	 */
	private static final int BUFFER_SIZE = 1024;
	/**
	 * Upper bound in bytes on one download; a larger resolved size is rejected with an error
	 * before any memory is read.
	 */
	private static final int MAX_BUFFER_SIZE = 2000000;
	/**
	 * Every instance of this job gets this rule, and the rule conflicts only with itself, so the
	 * job manager runs at most one buffer download at a time and queues the rest.
	 */
	protected static class SingletonRule implements ISchedulingRule {
		public static final ISchedulingRule INSTANCE = new SingletonRule();

		@Override
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) return true;
			return false;
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this) return true;
			return false;
		}
	}

	/**
	 * Bundles the DSF services, the memory context and the session executor the job needs, so
	 * callers hand one object to the constructor.
	 */
	public static class BufferReadContext {
		public final IMemory memoryService;
		public final IExpressions expressionsService;
		public final IMemoryDMContext dmContext;
		public final DsfExecutor executor;

		public BufferReadContext (IMemory memoryService, IExpressions expressionsService, IMemoryDMContext dmContext, DsfExecutor executor) {
			this.memoryService = memoryService;
			this.expressionsService = expressionsService;
			this.dmContext = dmContext;
			this.executor = executor;
		}
	}
	
	/**
	 * Evaluates an expression in decimal format and yields a BigInteger; a failed evaluation, or
	 * text that is not a plain decimal integer, completes the query with null, so get() returns
	 * null instead of throwing.
	 */
	private static class ResolveExpression extends Query<BigInteger> {
		private IExpressions expressionService;
		private IMemoryDMContext ctx;
		private String expression;
		private DsfExecutor exec;

		protected ResolveExpression(IExpressions expressionService, IMemoryDMContext ctx, String expression, DsfExecutor exec) {
			this.expressionService = expressionService;
			this.ctx = ctx;
			this.expression = expression;
			this.exec = exec;
		}

		@Override
		protected void execute(DataRequestMonitor<BigInteger> rm) {
			IExpressionDMContext expCtx = expressionService.createExpression(ctx, expression);
			FormattedValueDMContext formattedExpCtx = expressionService.getFormattedValueContext(expCtx, IFormattedValues.DECIMAL_FORMAT);
			expressionService.getFormattedExpressionValue(formattedExpCtx, new DataRequestMonitor<FormattedValueDMData>(exec, rm) {
				@Override
				@ConfinedToDsfExecutor("fExecutor")
				protected void handleSuccess() {
					try {
						rm.setData(new BigInteger(getData().getFormattedValue()));
						super.handleSuccess();
					} catch (NumberFormatException e) {
						rm.setData(null);
						rm.done();
					}
				}

				@ConfinedToDsfExecutor("fExecutor")
				@Override
				protected void handleFailure() {
					rm.setData(null);
					rm.done();
				}
			});
		}
	}
	
	/**
	 * Same pattern as ResolveExpression, but requests hex format and parses the text into an
	 * Addr64; a failed evaluation yields null.
	 */
	private static class ResolveAddressExpression extends Query<IAddress> {
		private IExpressions expressionService;
		private IMemoryDMContext ctx;
		private String expression;
		private DsfExecutor exec;

		protected ResolveAddressExpression(IExpressions expressionService, IMemoryDMContext ctx, String expression, DsfExecutor exec) {
			this.expressionService = expressionService;
			this.ctx = ctx;
			this.expression = expression;
			this.exec = exec;
		}

		@Override
		protected void execute(DataRequestMonitor<IAddress> rm) {
			IExpressionDMContext expCtx = expressionService.createExpression(ctx, expression);
			FormattedValueDMContext formattedExpCtx = expressionService.getFormattedValueContext(expCtx, IFormattedValues.HEX_FORMAT);
			expressionService.getFormattedExpressionValue(formattedExpCtx, new DataRequestMonitor<FormattedValueDMData>(exec, rm) {
				@Override
				@ConfinedToDsfExecutor("fExecutor")
				protected void handleSuccess() {
					rm.setData(new Addr64(getData().getFormattedValue()));
					super.handleSuccess();
				}

				@ConfinedToDsfExecutor("fExecutor")
				@Override
				protected void handleFailure() {
					rm.setData(null);
					rm.done();
				}
			});
		}
	}
	
	/**
	 * Fetches the expression's type data rather than its value, so the size expression can be
	 * checked for a basic type before it is evaluated; failure yields null.
	 */
	private static class ResolveExpressionDataType extends Query<IExpressionDMData> {
		private IExpressions expressionService;
		private IMemoryDMContext ctx;
		private String expression;
		private DsfExecutor exec;

		protected ResolveExpressionDataType(IExpressions expressionService, IMemoryDMContext ctx, String expression, DsfExecutor exec) {
			this.expressionService = expressionService;
			this.ctx = ctx;
			this.expression = expression;
			this.exec = exec;
		}

		@Override
		protected void execute(DataRequestMonitor<IExpressionDMData> rm) {
			IExpressionDMContext expCtx = expressionService.createExpression(ctx, expression);
			expressionService.getExpressionData(expCtx, new DataRequestMonitor<IExpressionDMData>(exec, rm) {
				@Override
				@ConfinedToDsfExecutor("fExecutor")
				protected void handleSuccess() {
					rm.setData(getData());
					super.handleSuccess();
				}

				@ConfinedToDsfExecutor("fExecutor")
				@Override
				protected void handleFailure() {
					rm.setData(null);
					rm.done();
				}
			});
		}
	}
	
	/**
	 * Reads count bytes from address (offset 0, word size 1) and unwraps the MemoryByte values
	 * into a plain array; failures are not overridden, so they pass through the parent monitor and
	 * make get() throw ExecutionException.
	 */
	private static class ReadBytesQuery extends Query<byte[]> {
		private IMemory memoryService;
		private IMemoryDMContext ctx;
		private IAddress address;
		private DsfExecutor exec;
		private int count;

		protected ReadBytesQuery(IMemory memoryService, IMemoryDMContext ctx, IAddress address, DsfExecutor exec, int count) {
			this.memoryService = memoryService;
			this.ctx = ctx;
			this.address = address;
			this.exec = exec;
			this.count = count;
		}

		@Override
		protected void execute(DataRequestMonitor<byte[]> rm) {
			memoryService.getMemory(ctx, address, 0, 1, count, new DataRequestMonitor<MemoryByte[]>(exec, rm) {
				@Override
				protected void handleSuccess() {
					MemoryByte[] data = getData();
					byte[] output = new byte[data.length];
					for (int i = 0; i < data.length; i++) output[i] = data[i].getValue();
					rm.setData(output);
					rm.done();
				}
			});
		}
	}
	
	private final File saveTo;
	private final String toolPath;
	private final IMemory fMemoryService;
	private final IExpressions fExpressionService;
	private final IMemoryDMContext ctx;
	private final DsfExecutor exec;
	private final String baseAddressExp;
	private final String bytesToGetExp;

	/**
	 * Set by saveBufferToFile before any block is read; getNextBlock needs it non-null.
	 */
	private IAddress baseAddress;

	/**
	 * Offset from baseAddress of the next byte to read; getNextBlock reads at it and the copy loop
	 * advances it.
	 */
	private int currentPos = 0;
	/**
	 * Resolved size; it stays at 0 for a fresh job when resolution fails, which is then reported
	 * as an invalid size.
	 */
	private int bytesToGet = 0;
	
	public ThreadXBufferDownloaderJob (File saveTo, String startAddress, String size, BufferReadContext readContext, String toolPath) {
		super(Messages.ThreadXDebug_BufferDownload);
		super.setRule(SingletonRule.INSTANCE);
		this.fMemoryService = readContext.memoryService;
		this.fExpressionService = readContext.expressionsService;
		this.ctx = readContext.dmContext;
		this.exec = readContext.executor;
		this.toolPath = toolPath;
		this.baseAddressExp = startAddress;
		this.bytesToGetExp = size;
		this.saveTo = saveTo;
		this.currentPos = 0;
	}
	
	/**
	 * Reads min(remaining, buffer.length) bytes at baseAddress + currentPos into the start of
	 * buffer and returns that count without advancing currentPos; query.get() blocks the job
	 * thread until the executor has run the read.
	 */
	private int getNextBlock (byte[] buffer) throws InterruptedException, ExecutionException {
		int toFetch = bytesToGet - currentPos;
		if (toFetch > buffer.length) {
			toFetch = buffer.length;
		}
		IAddress fetchAddress = baseAddress.add(currentPos);
		ReadBytesQuery query = new ReadBytesQuery(fMemoryService, ctx, fetchAddress, exec, toFetch);
		exec.execute(query);
		byte[] data = query.get();
		for (int i = 0; i < toFetch; i++) {
			buffer[i] = data[i];
		}
		return toFetch;
	}
	
	/**
	 * Runs the tool with the file's absolute path as its only argument; an empty tool path
	 * launches nothing, and a launch failure is only logged, so the status returned by the caller
	 * stays OK.
	 */
	private void openFile (File toOpen) {
		if (!toolPath.isEmpty()) {
			try {
				ProcessFactory.getFactory().exec(new String[] {toolPath, toOpen.getAbsolutePath() });
			} catch (IOException e) {
				RtosDebugPlugin.logException(Messages.ThreadXDebug_ExceptionOpeningTrace, e);
			}
		}
	}
	
	private IStatus saveBufferToFile (IProgressMonitor monitor, File saveTo) throws InterruptedException {
		debugPrint("Writing to %s...\n", saveTo.getPath()); //$NON-NLS-1$
		// Reset so that every run reads from the start address.
		currentPos = 0;
		FileLock lock = null;
		MultiStatus status = new MultiStatus("com.velrator.cdt.debug.rtos.external", 0, Messages.ThreadXDebug_BufferSaveStatus, null); 
		// append false truncates any existing file, and the exclusive channel lock is held for the
		// whole write.
		try (FileOutputStream strm = new FileOutputStream(saveTo, false)) {
			lock = strm.getChannel().lock();
			byte[] buffer = new byte[BUFFER_SIZE];
			ResolveAddressExpression resolveAddr = new ResolveAddressExpression(fExpressionService, ctx, baseAddressExp, exec);
			exec.execute(resolveAddr);
			// Blocks until the executor has evaluated the expression; null means the start address
			// could not be resolved.
			baseAddress = resolveAddr.get();
			ResolveExpressionDataType resolveDataType = new ResolveExpressionDataType(fExpressionService, ctx, bytesToGetExp, exec);
			exec.execute(resolveDataType);
			IExpressionDMData dmData = resolveDataType.get();
			if (dmData != null && BASIC_TYPE.equals(dmData.getBasicType().toString())) {
				ResolveExpression resolve = new ResolveExpression(fExpressionService, ctx, bytesToGetExp, exec);
				exec.execute(resolve);
				BigInteger iBytesToGet = resolve.get();
				if (iBytesToGet != null) {
					// Values outside the int range are clamped so they cannot wrap to a negative
					// or a small count.
					bytesToGet = iBytesToGet.bitLength() < 32 ? iBytesToGet.intValue() : iBytesToGet.signum() * Integer.MAX_VALUE;
				}
			}
			// The checks run in order, so an unresolved address is reported even when the size is
			// also bad, and nothing is read unless 0 < bytesToGet <= MAX_BUFFER_SIZE.
			if (baseAddress == null) {
				status.add(Status.error(MessageFormat.format(Messages.ThreadXDebug_InvalidStartAddressExpr, baseAddressExp), null));
			} else if (bytesToGet <= 0) {
				status.add(Status.error(MessageFormat.format(Messages.ThreadXDebug_InvalidBufferSizeExpr, bytesToGetExp), null));
			} else if (bytesToGet > MAX_BUFFER_SIZE) {
				String msg = null;
				// If the user typed "3000000", the text equals the resolved decimal and the
				// entered-too-large message is used; an expression that resolves to 3000000 gets
				// the resolves-too-large message, which also shows the value.
				if (String.valueOf(bytesToGet).equals(bytesToGetExp)) 
					msg = MessageFormat.format(Messages.ThreadXDebug_BufferSizeExprEnteredTooLarge, bytesToGetExp, String.valueOf(MAX_BUFFER_SIZE));
				else 
					msg = MessageFormat.format(Messages.ThreadXDebug_BufferSizeExprResolvesTooLarge, bytesToGetExp, String.valueOf(bytesToGet), String.valueOf(MAX_BUFFER_SIZE));
				status.add(Status.error(msg, null));
			} else {
				monitor.beginTask(Messages.ThreadXDebug_SavingBuffer, bytesToGet);
				// Cancellation is checked between blocks, so one block read may finish after a
				// cancel request, and the partial file stays on disk.
				while (currentPos < bytesToGet && !monitor.isCanceled()) {
					int lastRead = getNextBlock(buffer);
					strm.write(buffer, 0, lastRead);
					currentPos += lastRead;
					monitor.worked(lastRead);
				}
			}
			// Returning here skips registering and opening the file, and any collected error
			// entries are dropped.
			if (monitor.isCanceled()) return Status.CANCEL_STATUS;
		} catch (IOException | ExecutionException e) {
			status.add(new Status (Status.ERROR, "com.velrator.cdt.debug.rtos.external", Messages.ThreadXDebug_ErrorWritingTrace, e));
		} finally {
			// try-with-resources closes the stream before this block runs, and closing the channel
			// releases the lock, so isValid keeps release from being called on a closed channel.
			if (lock != null && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					status.add(new Status (Status.ERROR, "com.velrator.cdt.debug.rtos.external", Messages.ThreadXDebug_ErrorWritingTrace, e));
				}
			}
		}
		// Only a fully successful download is recorded for this memory context and opened; any
		// error entry prevents both.
		if (status.isOK()) {
			RtosDebugPlugin.getTraceXFileManager().registerFile(ctx, saveTo, baseAddressExp, bytesToGetExp);
			openFile(saveTo);
		}
		return status;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			return saveBufferToFile(monitor, saveTo);
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		}
	}
	
	private static void debugPrint (String fmt, Object... args) {
		if (DEBUG) {
			System.out.print(String.format(fmt, args)); //$NON-NLS-1$
		}
	}
}
