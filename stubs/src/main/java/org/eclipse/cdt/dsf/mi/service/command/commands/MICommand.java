/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MICommand. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MICommand<V extends MIInfo> implements ICommand<V> {
	private final IDMContext fCtx;
	private final String fOperation;
	private List<String> fOptions = new ArrayList<>();
	private List<String> fParameters = new ArrayList<>();

	public MICommand(IDMContext ctx, String operation) {
		this(ctx, operation, new String[0], new String[0]);
	}

	public MICommand(IDMContext ctx, String operation, String[] params) {
		this(ctx, operation, new String[0], params);
	}

	public MICommand(IDMContext ctx, String operation, String[] options, String[] params) {
		fCtx = ctx;
		fOperation = operation;
		setOptions(options);
		setParameters(params);
	}

	public String getOperation() {
		return fOperation;
	}

	public String[] getOptions() {
		return fOptions.toArray(new String[0]);
	}

	public void setOptions(String[] options) {
		fOptions = options == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(options));
	}

	public String[] getParameters() {
		return fParameters.toArray(new String[0]);
	}

	public void setParameters(String[] params) {
		fParameters = params == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(params));
	}

	/** Wraps the output in the result type; subclasses return their own info. */
	@SuppressWarnings("unchecked")
	public V getResult(MIOutput miresult) {
		return (V) new MIInfo(miresult);
	}

	@Override
	public IDMContext getContext() {
		return fCtx;
	}

	@Override
	public ICommand<? extends ICommandResult> coalesceWith(ICommand<? extends ICommandResult> command) {
		return null;
	}

	public String constructCommand(String threadId, int frameId) {
		return constructCommand(null, threadId, frameId);
	}

	/** "-op --thread-group G --thread T --frame F options -- params" (group/thread/frame only where given). */
	public String constructCommand(String groupId, String threadId, int frameId) {
		StringBuilder command = new StringBuilder(getOperation());
		if (groupId != null && !groupId.isEmpty()) {
			command.append(" --thread-group ").append(groupId);
		}
		if (threadId != null && !threadId.isEmpty() && supportsThreadAndFrameOptions()) {
			command.append(" --thread ").append(threadId);
			if (frameId >= 0) {
				command.append(" --frame ").append(frameId);
			}
		}
		for (String opt : fOptions) {
			command.append(' ').append(opt);
		}
		String params = parametersToString();
		if (!params.isEmpty()) {
			command.append(' ').append(params);
		}
		return command.append('\n').toString();
	}

	/** The parameters as sent: "-- p1 p2" after options, else "p1 p2"; "" when there are none. */
	protected String parametersToString() {
		if (fParameters.isEmpty()) {
			return "";
		}
		return (fOptions.isEmpty() ? "" : "-- ") + String.join(" ", fParameters);
	}

	public String constructCommand() {
		return constructCommand(null, null, -1);
	}

	/** Whether the command takes --thread and --frame; a command that does not is sent without them. */
	public boolean supportsThreadAndFrameOptions() {
		return true;
	}

	@Override
	public String toString() {
		return constructCommand();
	}
}

