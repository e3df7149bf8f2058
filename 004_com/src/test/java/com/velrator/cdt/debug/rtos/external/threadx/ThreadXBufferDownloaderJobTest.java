/*
 * Runs ThreadXBufferDownloaderJob against a fake IMemory and a fake IExpressions on a real DSF
 * executor. It checks that a target buffer, given by start and size expressions, is read in blocks
 * into a file and registered with the TraceX file manager, and that bad sizes or starts end in an
 * error status. Each test fills values and types with what the fake debugger knows and then calls
 * download. download runs the job synchronously on the test thread, after which the test inspects
 * the returned status, the file, the reads list and the manager.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.model.MemoryByte;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;
import com.velrator.cdt.debug.rtos.external.threadx.ThreadXBufferDownloaderJob.BufferReadContext;

class ThreadXBufferDownloaderJobTest {

	/**
	 * The stop method shuts this down after each test, so no executor threads outlive it.
	 */
	private final DefaultDsfExecutor executor = new DefaultDsfExecutor("test"); //$NON-NLS-1$
	/**
	 * A bare memory context with session id "s", no parents and no adapters; the fake expressions
	 * take their session id from it.
	 */
	private final IMemoryDMContext ctx = new IMemoryDMContext() {
		@Override
		public String getSessionId() {
			return "s"; //$NON-NLS-1$
		}

		@Override
		public IDMContext[] getParents() {
			return new IDMContext[0];
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	};
	/** Values of the expressions the fake debugger knows, and whether each one is of a basic type. */
	private final Map<String, BigInteger> values = new HashMap<>();
	/**
	 * An expression with no entry here makes getExpressionData fail with an error status.
	 */
	private final Map<String, IExpressions.IExpressionDMData.BasicType> types = new HashMap<>();
	/** The (address, count) of each memory read. */
	private final List<long[]> reads = new ArrayList<>();

	@TempDir
	Path dir;

	@AfterEach
	void stop() {
		executor.shutdownNow();
	}

	private IMemory memory() {
		// Every read logs its start (address plus offset) and count, then answers count times
		// wordSize bytes. Each byte is the low 8 bits of its own address, so the file content
		// shows exactly which addresses were read.
		return (memoryDMC, address, offset, wordSize, count, rm) -> {
			long base = address.getValue().longValue() + offset;
			reads.add(new long[] { base, count });
			MemoryByte[] bytes = new MemoryByte[count * wordSize];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = new MemoryByte((byte) (base + i));
			}
			rm.setData(bytes);
			rm.done();
		};
	}

	private IExpressions expressions() {
		return new IExpressions() {
			@Override
			public IExpressionDMContext createExpression(IDMContext parent, String expression) {
				return new IExpressionDMContext() {
					@Override
					public String getExpression() {
						return expression;
					}

					@Override
					public String getSessionId() {
						return parent.getSessionId();
					}

					@Override
					public IDMContext[] getParents() {
						return new IDMContext[] { parent };
					}

					@Override
					public <T> T getAdapter(Class<T> adapter) {
						return null;
					}
				};
			}

			@Override
			public void getExpressionData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMData> rm) {
				// An unknown expression completes the monitor with an error; a known one yields
				// data whose basic type comes from types.
				IExpressionDMData.BasicType type = types.get(dmc.getExpression());
				if (type == null) {
					rm.done(org.eclipse.core.runtime.Status.error("unknown")); //$NON-NLS-1$
				} else {
					rm.setData(() -> type);
					rm.done();
				}
			}

			@Override
			public FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId) {
				return new FormattedValueDMContext(dmc.getSessionId(), dmc, formatId);
			}

			@Override
			public void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm) {
				// The first parent of a formatted value context is the expression context made by
				// createExpression, and its text is the key into values. Hex requests get a
				// hexadecimal string with a "0x" prefix, and other formats get decimal.
				BigInteger value = values.get(((IExpressionDMContext) dmc.getParents()[0]).getExpression());
				if (value == null) {
					rm.done(org.eclipse.core.runtime.Status.error("unknown")); //$NON-NLS-1$
				} else {
					rm.setData(new FormattedValueDMData(HEX_FORMAT.equals(dmc.getFormatID()) ? "0x" + value.toString(16) : value.toString())); //$NON-NLS-1$
					rm.done();
				}
			}

			@Override
			public void getExpressionAddressData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMAddress> rm) {
				rm.done();
			}

			@Override
			public void writeExpression(IExpressionDMContext dmc, String value, String formatId,
					org.eclipse.cdt.dsf.concurrent.RequestMonitor rm) {
				rm.done();
			}
		};
	}

	private IStatus download(File file, String start, String size) {
		ThreadXBufferDownloaderJob job = new ThreadXBufferDownloaderJob(file, start, size,
				new BufferReadContext(memory(), expressions(), ctx, executor), ""); //$NON-NLS-1$
		// run is called directly, so the status comes back only after the whole download has
		// ended.
		return job.run(new NullProgressMonitor());
	}

	@Test
	void downloadReadsTheBufferInBlocksAndRegistersTheFile() throws Exception {
		values.put("&buf", BigInteger.valueOf(0x20000000L)); //$NON-NLS-1$
		values.put("sizeof(buf)", BigInteger.valueOf(2500)); //$NON-NLS-1$
		types.put("sizeof(buf)", IExpressions.IExpressionDMData.BasicType.basic); //$NON-NLS-1$
		File file = dir.resolve("trace.trx").toFile(); //$NON-NLS-1$

		IStatus status = download(file, "&buf", "sizeof(buf)"); //$NON-NLS-1$ //$NON-NLS-2$

		assertTrue(status.isOK(), status.toString());
		byte[] content = Files.readAllBytes(file.toPath());
		assertEquals(2500, content.length);
		byte[] expected = new byte[2500];
		for (int i = 0; i < expected.length; i++) {
			// The low byte of 0x20000000 + i is i modulo 256, which matches what the fake memory
			// returns for that address.
			expected[i] = (byte) (0x20000000L + i);
		}
		assertArrayEquals(expected, content);
		// Three reads cover 2500 bytes. The first two span 2048 bytes, so the third starts at
		// 0x20000000 + 2048 and reads the remaining 2500 - 2048 = 452.
		assertEquals(3, reads.size());
		assertArrayEquals(new long[] { 0x20000000L + 2048, 452 }, reads.get(2));
		// The file manager is reached through the plug-in, and its entry for ctx keeps the size as
		// the expression text, not as its value.
		TraceXFileManager.TraceXFileInfo info = RtosDebugPlugin.getTraceXFileManager().getFileInfo(ctx);
		assertEquals(file, info.file);
		assertEquals("sizeof(buf)", info.size); //$NON-NLS-1$
	}

	@Test
	void sizeBeyondTheMaximumIsAnErrorAndNothingIsRead() {
		values.put("0x1000", BigInteger.valueOf(0x1000)); //$NON-NLS-1$
		values.put("len", BigInteger.valueOf(3000000)); //$NON-NLS-1$
		types.put("len", IExpressions.IExpressionDMData.BasicType.basic); //$NON-NLS-1$

		IStatus status = download(dir.resolve("a.trx").toFile(), "0x1000", "len"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(IStatus.ERROR, status.getSeverity());
		// The first child status names the rejected size, and the empty reads list shows the check
		// comes before any memory access.
		assertTrue(status.getChildren()[0].getMessage().contains("3000000"), status.getChildren()[0].getMessage()); //$NON-NLS-1$
		assertTrue(reads.isEmpty());
	}

	@Test
	void negativeSizeIsAnErrorAndTheFileIsNotRegistered() {
		values.put("0x1000", BigInteger.valueOf(0x1000)); //$NON-NLS-1$
		values.put("len", BigInteger.valueOf(-5)); //$NON-NLS-1$
		types.put("len", IExpressions.IExpressionDMData.BasicType.basic); //$NON-NLS-1$
		File file = dir.resolve("n.trx").toFile(); //$NON-NLS-1$

		IStatus status = download(file, "0x1000", "len"); //$NON-NLS-1$ //$NON-NLS-2$

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getChildren()[0].getMessage().contains("len"), status.getChildren()[0].getMessage()); //$NON-NLS-1$
		TraceXFileManager.TraceXFileInfo info = RtosDebugPlugin.getTraceXFileManager().getFileInfo(ctx);
		// The plug-in's manager is shared, so an entry for some other file is allowed; only this
		// file must not be registered.
		assertTrue(info == null || !file.equals(info.file));
	}

	@Test
	void sizeOfNoBasicTypeOrUnresolvedStartIsAnError() {
		values.put("&buf", BigInteger.valueOf(0x1000)); //$NON-NLS-1$
		values.put("buf", BigInteger.valueOf(64)); //$NON-NLS-1$
		// Typed as an array, buf is not a basic type and cannot serve as the size even though it
		// has a value.
		types.put("buf", IExpressions.IExpressionDMData.BasicType.array); //$NON-NLS-1$

		IStatus notBasic = download(dir.resolve("b.trx").toFile(), "&buf", "buf"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(IStatus.ERROR, notBasic.getSeverity());
		assertTrue(notBasic.getChildren()[0].getMessage().contains("'buf'"), notBasic.getChildren()[0].getMessage()); //$NON-NLS-1$

		// No value is known for &missing, so its formatted value fails and the error names that
		// start expression.
		IStatus noStart = download(dir.resolve("c.trx").toFile(), "&missing", "buf"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(IStatus.ERROR, noStart.getSeverity());
		assertTrue(noStart.getChildren()[0].getMessage().contains("&missing"), noStart.getChildren()[0].getMessage()); //$NON-NLS-1$
		assertTrue(reads.isEmpty());
	}

	@Test
	void fileManagerKnowsOnlyRegisteredContextsAndKeepsTheLatestEntry() {
		// A fresh manager, separate from the plug-in's shared one, so earlier downloads cannot
		// affect it.
		TraceXFileManager manager = new TraceXFileManager();
		assertFalse(manager.isKnownContext(null));
		assertFalse(manager.isKnownContext(ctx));
		assertNull(manager.getFileInfo(ctx));

		manager.registerFile(ctx, new File("a.trx"), "&a", "10"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A second registration for the same context replaces the first, as the start address "&b"
		// shows.
		manager.registerFile(ctx, new File("b.trx"), "&b", "20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertTrue(manager.isKnownContext(ctx));
		assertEquals("&b", manager.getFileInfo(ctx).startAddress); //$NON-NLS-1$
	}
}
