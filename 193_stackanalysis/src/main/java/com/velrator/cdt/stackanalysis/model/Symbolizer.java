package com.velrator.cdt.stackanalysis.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.ILog;

/**
 * Class to get the source code line number and file name for LLVM tools from
 * input addresses
 *
 */
public class Symbolizer implements AutoCloseable {

	private static final int RADIX = 16;
	private static final String HEX_PREFIX = "0x";

	/**
	 * A single long-lived process answers one address per request line, which avoids starting a
	 * process for every lookup.
	 */
	private Process llvmSymbolizer; // the process that maps addresses to line numbers and filenames
	private String[] envp; // the environment of the process
	private BufferedReader stdout; // the process output stream
	private BufferedWriter stdin; // the process input stream
	private String lastaddr;
	private String lastline; // a record of the last line number to speed up mappings
	private String fileName;

	public Symbolizer(String command, String[] params, String file, String[] envp) throws IOException {
		// The environment is copied, so later changes to the caller's array do not affect the
		// process; a null array throws here.
		this.envp = envp.clone();
		init(command, params, file);
	}

	/**
	 * Starts the symbolizer process and opens its streams
	 */
	protected void init(String command, String[] params, String file) throws IOException {
		String[] args;
		// With no params, the default arguments ask for one JSON line per address, demangled names
		// and function names for the given file; custom params replace all of them, including the
		// file, so they must produce the same JSON output.
		if (params == null || params.length == 0) {
			args = new String[] { command, "--output-style=JSON", "-C", "-f", "-e", file };
		} else {
			args = new String[params.length + 1];
			args[0] = command;
			System.arraycopy(params, 0, args, 1, params.length);
		}
		llvmSymbolizer = ProcessFactory.getFactory().exec(args, envp);

		stdin = new BufferedWriter(new OutputStreamWriter(llvmSymbolizer.getOutputStream()));
		stdout = new BufferedReader(new InputStreamReader(llvmSymbolizer.getInputStream()));
	}

	/**
	  * Method to call llvm-symbolizer and get the output text for the given address
	  * The output is saved in the members lastline and fileName
	  * @param address to get the line number for
	  * @throws IOException
	  */
	protected void getOutput(String address) throws IOException {
		// A repeated address is served from the cached line and file name, with no round trip to
		// the process.
		if (!address.equals(lastaddr)) {
			// The address arrives as bare hex digits, so the prefix is needed for it to be read as
			// hex, for example "1a2" is sent as "0x1a2".
			stdin.write(HEX_PREFIX + address + "\n");
			stdin.flush(); // send the instruction to the process

			String line = stdout.readLine(); // get the JSON output for the address
			ObjectMapper mapper = new ObjectMapper();
			JsonNode rootNode = mapper.readTree(line);
			// toString() keeps the JSON quotes on strings, which is why getFileName strips them; a
			// reply with no Symbol entry makes get(0) return null and throws.
			fileName = rootNode.path("Symbol").get(0).path("FileName").toString();
			lastline = rootNode.path("Symbol").get(0).path("Line").toString();
			// lastaddr is updated only after parsing succeeds, so a failed lookup is retried on
			// the next call.
			lastaddr = address;
		}
	}

	public String getLine(IAddress address) throws IOException {
		getOutput(address.toString(RADIX));
		return lastline;
	}

	public String getFileName(IAddress address) throws IOException {
		getOutput(address.toString(RADIX));
		return removeDoubleQuotePath(fileName);
	}

	/**
	 * The address is probed up to six times, with cumulative offsets: +0, then +4, +8, +12, +16
	 * and +20 from the previous probe, reaching 60 bytes past the start; if none of them resolves,
	 * -1 is returned.
	 */
	public int getLineNumber(IAddress address) throws IOException {
		// Probe following addresses until one maps to a line number other than 0.
		var i = 0;
		while (i <= 20) {
			var line = getLine(address);
			// A line starting with "0" is taken as "no line information", so a line number such as
			// "0" is skipped.
			if (line != null && !line.startsWith("0")) {
				return Integer.parseInt(lastline);
			}
			i += 4;
			address = address.add(i);
		}
		return -1;
	}

	/**
	 * Closes any process associated to the stream
	 */
	@Override
	public void close() {
		// Both streams are closed first so the process sees the end of its input; destroy still
		// runs if closing fails.
		try {
			if (stdout != null) {
				stdout.close();
			}
			if (stdin != null) {
				stdin.close();
			}
			if (llvmSymbolizer != null) {
				if (llvmSymbolizer.getErrorStream() != null) {
					llvmSymbolizer.getErrorStream().close();
				}
			}
		} catch (IOException e) {
			ILog.of(Symbolizer.class).error("Error closing the process", e);
		}
		if (llvmSymbolizer != null) {
			llvmSymbolizer.destroy();
		}
	}

	public static String removeDoubleQuotePath(String pathInput) {
		if (pathInput == null || pathInput.isEmpty()) {
			return "";
		}
		String path = pathInput;
		// The quotes are removed only when they appear at both ends, for example "\"a.c\"" becomes
		// "a.c".
		if (path.startsWith("\"") && path.endsWith("\"")) {
			path = path.substring(1, path.length() - 1);
		}
		return path;
	}
}
