package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Defines a memory region with the mem command
 */
// -----------------------------------------
// mem start-address end-address attrs
//
//                  start-address The address of the beginning of the
// memory region. Can be specified as a symbol.
//
//                  end-address The address of the end of the memory region.
// Can be specified as a symbol.
//
//                  attrs is a list of modes. Valid modes are: ro r-only: the
// memory is considered read-only wo w-only: the memory is considered
// write-only. Some devices may want to present “write-only” RAM
// buffers. (Co)writing wo memory will take place but reading wo
// memory is never attempted. rw: the memory can be read and written
// normally
//
//                  The attrs can include an access size, one of: 8 - access
// size = 1, align = 1 16 - access size = 2, align = 2 32 - access size =
// 4, align = 4 64 - access size = 8, align = 8
//
//                  And can include cache modifier flags: nocache: transfers
// to this address are always to/from the target. No cache will store any
// values written or return any cached values for reads cache: both reads
// and writes can be cached, transferring to the cache if the given
// location is present. Reads may also transfer blocks of memory to the
// cache as an optimisation
public class CLIMem extends CLICommand<MIInfo> {
	// The attrs can include the following cache modifier flags:
	// cache Any values written to this address range are loaded into
	// the cache and written through to the target.
	// nocache This area is not cached. All reads will be fetched
	// directly from the target and gdb will not cache values
	// written to memory regions with this flag set.
	// Allowed values are ‘cache’ and ‘nocache’.
	private static final String CACHE_TRUE = "cache";
	/**
	 * Exactly one of these two flags always ends the command.
	 */
	private static final String CACHE_FALSE = "nocache";

	private long startAddress;
	private long endAddress;
	private int accessSize;
	private boolean canRead;
	private boolean canWrite;
	private boolean canCache;

	public CLIMem(IDMContext ctx, long startAddress, long endAddress, int accessSize, boolean read, boolean write,
			boolean canCache) {
		super(ctx, "mem");
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.accessSize = accessSize;
		this.canRead = read;
		this.canWrite = write;
		this.canCache = canCache;
	}

	@Override
	public MIInfo getResult(MIOutput output) {
		return getMIInfo(output);
	}

	@Override
	public String constructCommand(String groupId, String threadId, int frameId) {
		// The base operation is "mem"; the arguments are appended here, not in the constructor.
		StringBuilder command = new StringBuilder(getOperation());

		command.append(' ');
		// The command requires an address in the format of Hex
		command.append(String.format("0x%x", this.startAddress));
		command.append(' ');
		command.append(String.format("0x%x", this.endAddress));
		command.append(' ');
		// Read-only and write-only are emitted only when exactly one permission is set. Both set
		// or neither set both fall back to "rw".
		if (this.canRead && !this.canWrite) {
			command.append("ro");
		} else if (!this.canRead && this.canWrite) {
			command.append("wo");
		} else {
			// default to rw
			command.append("rw");
		}
		command.append(' ');
		// The access size is written as a decimal bit count after the mode, e.g. "mem 0x0 0x1000
		// rw 32 nocache".
		command.append(Integer.toString(this.accessSize));
		command.append(' ');
		if (this.canCache) {
			command.append(CACHE_TRUE);
		} else {
			command.append(CACHE_FALSE);
		}

		// The command ends with an explicit newline.
		command.append('\n');
		return command.toString();
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new MIInfo(out);
		}
		return info;
	}

}
