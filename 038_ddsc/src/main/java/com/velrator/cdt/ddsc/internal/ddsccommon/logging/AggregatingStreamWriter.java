/*
 * Fans each message out to a fixed list of writers so callers can treat several log destinations
 * as one. The list is copied at construction, so later changes to the caller's list don't affect
 * it. Flush and close try every writer even when an earlier one fails, then raise one IOException
 * carrying the joined messages and the first failure as its cause.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.logging;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AggregatingStreamWriter implements IMessageStreamWriter {

	private final List<IMessageStreamWriter> fWriters;

	public AggregatingStreamWriter(List<IMessageStreamWriter> writers) {
		fWriters = new ArrayList<>(writers);
	}

	@Override
	public void println(String message) {
		fWriters.forEach(w -> w.println(message));
	}

	@Override
	public void print(String message) {
		fWriters.forEach(w -> w.print(message));
	}

	@Override
	public void flush() throws IOException {
		List<IOException> exceptions = new ArrayList<>();
		for (IMessageStreamWriter writer : fWriters) {
			try {
				writer.flush();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		if (!exceptions.isEmpty()) {
			throw new IOException("One or more IOExceptions while flushing project log writers: "
					+ concatMessages(exceptions), exceptions.get(0));
		}
	}

	@Override
	public void close() throws IOException {
		List<IOException> exceptions = new ArrayList<>();
		for (IMessageStreamWriter writer : fWriters) {
			try {
				writer.close();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		if (!exceptions.isEmpty()) {
			throw new IOException("One or more IOExceptions while closing project log writers: "
					+ concatMessages(exceptions), exceptions.get(0));
		}
	}

	/**
	 * Null messages are dropped, so failures with messages "a" and null yield just "a".
	 */
	private static String concatMessages(List<IOException> exceptions) {
		return exceptions.stream()
			.map(Throwable::getMessage)
			.filter(Objects::nonNull)
			.collect(Collectors.joining(", "));
	}

}
