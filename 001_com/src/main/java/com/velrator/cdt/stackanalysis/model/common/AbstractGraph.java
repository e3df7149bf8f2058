package com.velrator.cdt.stackanalysis.model.common;

import com.velrator.cdt.stackanalysis.model.sni.StackAnalysisPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

/**
 * This class is used to build a graph include all process functions from disassemble file
 *
 */
public abstract class AbstractGraph implements IStackAnalysisGraph {

	/**
	 * Set once any function pointer call is seen and never reset, so a reused graph still reports
	 * earlier builds.
	 */
	private boolean hasFuncPointer = false;

	/**
	 * This function is used to get the regex of calling functions.
	 * 
	 * @param none
	 * @retval the regex of calling functions
	 */
	protected abstract Pattern getCallerRegex();

	/**
	 * 
	 * This function is used to get the regex of Called functions.
	 * 
	 * @param none
	 * @retval the regex of Called functions
	 */
	protected abstract Pattern getCalleeRegex();

	/**
	 * This function is used to get the regex of function pointer.
	 * 
	 * @param none
	 * @retval the regex of function pointer
	 */
	protected abstract Pattern getFuncPointerRegex();

	/**
	 * This function is used to get the name of dump tool
	 * 
	 * @param none
	 * @retval the name of dump tool
	 */
	protected abstract String getDumpApplication();

	/**
	 * This function is used to build a graph include all process functions from
	 * disassemble file
	 * 
	 * @param compilerPath Compiler tool path
	 * @param elfFilePath  Binary file path
	 */
	@Override
	public Map<String, List<String>> buildGraph(IPath compilerPath, String elfFilePath) {

		Process process = null;
		InputStream inputStream = null;
		Map<String, String> addressMap = new HashMap<String, String>();
		Map<String, List<String>> addressGraphMap = new HashMap<String, List<String>>();
		Map<String, List<String>> nameGrapMap = new HashMap<String, List<String>>();

		try {
			// Runs "<tool> <elf> -d" and reads the disassembly from the tool's standard output.
			String commandReadInput[] = { compilerPath.append(getDumpApplication()).toOSString(), elfFilePath, "-d" }; //$NON-NLS-1$
			process = Runtime.getRuntime().exec(commandReadInput);

			inputStream = process.getInputStream();
		} catch (IOException e) {
			StackAnalysisPlugin.logError("Cannot dump assembly file", e);
		}

		// the dump tool could not be started, nothing to read
		if (inputStream == null) {
			return createRelationshipMap(addressGraphMap, nameGrapMap, addressMap);
		}

		String line = null;
		// Callee lines read before the first caller header find no list for "" and are dropped.
		String callerSymbolName = ""; //$NON-NLS-1$
		try (BufferedReader readOutput = new BufferedReader(new InputStreamReader(inputStream))) {

			while ((line = readOutput.readLine()) != null) {
				Matcher callerData = getCallerRegex().matcher(line);
				Matcher calleeData = getCalleeRegex().matcher(line);
				Matcher funcPointerData = getFuncPointerRegex().matcher(line);

				// Order matters: a header line is checked first, then a direct call, then the
				// looser function pointer pattern, which also matches many direct calls.
				if (callerData.find()) {
					// Zeros are stripped so the key matches callee addresses written without
					// padding, e.g. "00000200" becomes "200".
					String address = removeLeadingZeros(callerData.group("Address")); //$NON-NLS-1$
					String name = (callerData.group("Name") == null) ? callerData.group("Name1") //$NON-NLS-1$ //$NON-NLS-2$
							: callerData.group("Name");//$NON-NLS-1$

					callerSymbolName = editPrefixName(name);
					addressMap.put(address, callerSymbolName);
					// A repeated symbol header keeps its existing lists instead of replacing them.
					if (!addressGraphMap.containsKey(callerSymbolName)) {
						addressGraphMap.put(callerSymbolName, new ArrayList<String>());
					}
					if (!nameGrapMap.containsKey(callerSymbolName)) {
						nameGrapMap.put(callerSymbolName, new ArrayList<String>());
					}
				} else if (calleeData.find()) {
					String calleeAddress = calleeData.group("Address"); //$NON-NLS-1$
					List<String> calleeAddressList = addressGraphMap.get(callerSymbolName);
					List<String> calleeNameList = nameGrapMap.get(callerSymbolName);
					// A call by name goes in the name list and a call by address goes in the
					// address list; they are resolved separately later.
					if (calleeNameList != null && calleeAddress == null) {
						String calleeSymName = editPrefixName(calleeData.group("Name")); //$NON-NLS-1$
						calleeNameList.add(calleeSymName);
					} else if (calleeAddressList != null && calleeAddress != null) {
						calleeAddressList.add(calleeAddress);
					}
				} else if (funcPointerData.find()) {
					List<String> calleeList = addressGraphMap.get(callerSymbolName);
					if (calleeList != null) {
						// Marker value, turned into LocalMessages.Function_Pointer by
						// convertAddressToSymName.
						calleeList.add("Unknown address"); //$NON-NLS-1$
						hasFuncPointer = true;
					}
				}
			}
		} catch (IOException ioException) {
			StackAnalysisPlugin.logError("Cannot read assembly file", ioException);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return createRelationshipMap(addressGraphMap, nameGrapMap, addressMap);
	}

	/**
	 * This function is used to create a graph of relationships between all process
	 * functions from disassemble file
	 * 
	 * @param addressGraphMap address graph map
	 * @param nameGrapMap     name graph map
	 * @param addressMap      address map
	 */
	Map<String, List<String>> createRelationshipMap(Map<String, List<String>> addressGraphMap,
			Map<String, List<String>> nameGrapMap, Map<String, String> addressMap) {
		Map<String, List<String>> relationshipMap = new HashMap<>();
		for (Map.Entry<String, List<String>> entry : addressGraphMap.entrySet()) {
			relationshipMap.put(entry.getKey(), convertAddressToSymName(addressMap, entry.getValue()));
		}

		for (Map.Entry<String, List<String>> entry : nameGrapMap.entrySet()) {
			// Every nameGrapMap key was also added to addressGraphMap, so this lookup is never
			// null.
			List<String> currentChildrenList = relationshipMap.get(entry.getKey());

			if (currentChildrenList.isEmpty() && entry.getValue().isEmpty()) {
				continue;
			} else {
				currentChildrenList.addAll(entry.getValue());
				relationshipMap.put(entry.getKey(), currentChildrenList);
			}
		}
		return relationshipMap;
	}

	/**
	 * This function is used to remove leading zeros with No limit of digits
	 * 
	 * @param strNumber string number
	 * @retval the number without leading zeros, or an empty string for null
	 */
	private String removeLeadingZeros(String strNumber) {
		if (strNumber != null) {
			return strNumber.replaceFirst("^0+", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * This function is used to convert address to symbol name
	 * 
	 * @param addressMap  address map
	 * @param addressList address list
	 * @retval the list of symbol names
	 */
	private List<String> convertAddressToSymName(Map<String, String> addressMap, List<String> addressList) {
		List<String> nameList = new ArrayList<>();
		for (String address : addressList) {
			if ("Unknown address".equals(address)) { //$NON-NLS-1$
				nameList.add(LocalMessages.Function_Pointer);
			} else {
				// Addresses that match no function header are dropped silently.
				String symbolName = addressMap.get(address);
				if (symbolName != null) {
					nameList.add(symbolName);
				}
			}
		}
		return nameList;
	}

	/**
	 * Return true if found at least one function pointer in binary file
	 */
	@Override
	public boolean hasFunctionPointer() {
		return hasFuncPointer;
	}

	/**
	 * Hook for subclasses to change symbol names; the default returns the name unchanged.
	 */
	protected String editPrefixName(String name) {
		return name;
	}
}
