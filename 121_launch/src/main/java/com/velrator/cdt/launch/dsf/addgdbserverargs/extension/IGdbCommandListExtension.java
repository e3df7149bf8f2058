package com.velrator.cdt.launch.dsf.addgdbserverargs.extension;

import java.util.List;

/**
 * Contributions implementing this interface are registered as command-list entries by the
 * registry.
 */
public interface IGdbCommandListExtension {

    /**
     * Provides the list of GDB commands which should be executed on startup.
     * @return The list of start up commands. May be empty.
     */
    public List<String> getGDBCommandList();

}
