/*
 * Contract for a register map file source: load from a path, produce the list of register model
 * nodes, and save to a path.
 */
package com.velrator.cdt.debug.ioview.dsf.utils;

import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public interface IIoMapFile
{

    public void loadFile(String path) throws FileNotFoundException;

    public List<IORegisterModelNode> generateModuleList();

    public void saveFile(String path) throws IOException;

}
