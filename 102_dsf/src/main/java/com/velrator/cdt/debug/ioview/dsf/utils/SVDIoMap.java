/*
 * Builds the register tree for the I/O view from SVD description files. loadFile reads the given
 * SVD file and turns each peripheral into a ModuleNode, with its registers and their bit fields,
 * added to the inherited rootNodes. It then sends a debugger monitor command to ask for the core
 * type. If the command succeeds and reports a type, a second SVD named after the first reported
 * type is read from a fixed subfolder, and the target manager then regenerates the model for the
 * context. The full constructor must be used for this flow, because only it sets the session,
 * command service, core id and context.
 */
package com.velrator.cdt.debug.ioview.dsf.utils;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterTargetManager;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterAccess;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;
import com.velrator.cdt.debug.ioview.dsf.ui.SvdDescriptionProvider;
import com.velrator.cdt.debug.svdreader.service.IBit;
import com.velrator.cdt.debug.svdreader.service.IPeripheral;
import com.velrator.cdt.debug.svdreader.service.IRegister;
import com.velrator.cdt.debug.svdreader.service.ISvdFile;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetDeviceCoresType;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetDeviceCoresTypeInfo;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.utils.Addr32;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class SVDIoMap extends XmlIoMap
{
    private static final String SUB_FOLDER_ARM_REGISTER = "ArmIoFiles";
    private static final String SVD_EXTENSION_FILE = "svd";
    private String sessionId;
    private String defaultIOPath;
    private ICommandControlService fCommandControl;
    private String coreId;
    private IDMContext context;

    public SVDIoMap(String defaultIOPath, String coreIndex, IDMContext context)
    {
        super();
        this.defaultIOPath = defaultIOPath;
        rootNodes = new ArrayList<IORegisterModelNode>();
        coreId = coreIndex;
        this.context = context;

        sessionId = context.getSessionId();
        // The tracker is used only to fetch the command control service and is disposed of right
        // away; the service reference is kept for later commands.
        DsfServicesTracker servicesTracker =
           new DsfServicesTracker(Activator.getBundleContext(), sessionId);
        fCommandControl = servicesTracker.getService(ICommandControlService.class);
        servicesTracker.dispose();
    }

    /**
     * Sets up only the root list; session, command service, core id and context are left null.
     */
    public SVDIoMap()
    {
        super();
        rootNodes = new ArrayList<IORegisterModelNode>();
    }

    @Override
    public void loadFile(String mapFilePath) throws FileNotFoundException
    {
        SvdDescriptionProvider provider = new SvdDescriptionProvider();
        IPath filePath = null;

        try
        {
            filePath = HardwareDebugUtils.resolvePathVariables(mapFilePath);
        }
        catch (CoreException e)
        {
            // Resolution failure is only logged; filePath then stays null and is still passed on
            // below.
            Activator.logError("Unable to resolve io file path '" +
                    mapFilePath + "': " + e.getMessage(), e);
        }

        ISvdFile svdFile = provider.getSvdFile(sessionId, filePath);
        if (svdFile != null)
        {
            List<IORegisterModelNode> moduleNodes = getModulesFromSvdFile(svdFile);
            rootNodes.addAll(moduleNodes);

            // The second file is loaded asynchronously after the command answers, so when loadFile
            // returns, rootNodes holds only the modules of the first file.
            stepGetDeviceCoresTypeThenLoadSVDFile();
        }
    }

    private void stepGetDeviceCoresTypeThenLoadSVDFile()
    {
        // ImmediateExecutor runs the callbacks on whatever thread completes the command.
        fCommandControl.queueCommand(
                new CLIMonitorGetDeviceCoresType(fCommandControl.getContext(),
                        coreId),
                new DataRequestMonitor<CLIMonitorGetDeviceCoresTypeInfo>(ImmediateExecutor.getInstance(), null)
                {
                    @Override
                    protected void handleSuccess()
                    {
                        CLIMonitorGetDeviceCoresTypeInfo info = getData();

                        List<String> deviceCoresType = info.getDeviceCoresType();
                        // Only the first reported core type is used; an empty list loads nothing
                        // and does not regenerate the model.
                        if (!deviceCoresType.isEmpty())
                        {
                            loadSecondSVDByCPUName(deviceCoresType.get(0));
                            // Runs after the second file has been added, so that the regenerated
                            // model includes its modules.
                            IoRegisterTargetManager.getInstance().generateModulesInModel(context);
                        }
                    }

                    @Override
                    protected void handleFailure()
                    {
                        Activator.log("Unable to GetDeviceCoresType with context '" + context.toString() + "'");
                    }
                }
        );

    }

    private void loadSecondSVDByCPUName(String cpuName)
    {
        if (cpuName != null)
        {
            try
            {
                SvdDescriptionProvider provider = new SvdDescriptionProvider();
                IPath secondSvdPath = HardwareDebugUtils.resolvePathVariables(defaultIOPath);
                // The path is built next to the default I/O file: if defaultIOPath resolves to
                // /a/io/device.svd and cpuName is cpu1, the result is /a/io/ArmIoFiles/cpu1.svd.
                secondSvdPath = secondSvdPath.removeLastSegments(1).append(SUB_FOLDER_ARM_REGISTER).addTrailingSeparator().
                        append(cpuName).addFileExtension(SVD_EXTENSION_FILE);
                // Unlike loadFile, this lookup passes no session id.
                ISvdFile svdFileCpu = provider.getSvdFile(null, secondSvdPath);
                if (svdFileCpu != null)
                {
                    List<IORegisterModelNode> moduleNodes = getModulesFromSvdFile(svdFileCpu);
                    rootNodes.addAll(moduleNodes);
                }
            }
            catch (CoreException e)
            {
                Activator.logError("Unable to resolve io file path '" +
                        defaultIOPath + "': " + e.getMessage(), e);
            }
        }
    }

    private List<IORegisterModelNode> getModulesFromSvdFile(ISvdFile svdFile)
    {
        ArrayList<IORegisterModelNode> moduleNodes = new ArrayList<>();

        // Each peripheral becomes one top-level ModuleNode, returned in the order the SVD file
        // lists them.
        for (IPeripheral peripheral : svdFile.getAllPeripheralInformation())
        {
            String peripheralName = peripheral.getName();
            IAddress baseAddress = new Addr32(peripheral.getBaseAddress().toString());

            ModuleNode ioModule = new ModuleNode(peripheralName, baseAddress, peripheral.getDescription());

            // Iterate through all the registers of current peripheral
            for (IRegister register : svdFile.getRegistersInformation(peripheralName))
            {
                String groupName = register.getGroupName();
                // Registers that share a group name go into one child module: the first creates
                // it, and later ones find it through getChildModule, so registers A and B in group
                // G end up together under G.
                if (groupName != null)
                {
                    ModuleNode childModule = ioModule.getChildModule(groupName);
                    if (childModule == null)
                    {
                        childModule = ioModule.createNewChildModule(groupName);
                    }

                    // The peripheral name is passed along with the child module because bit fields
                    // are looked up by peripheral and register name, not by group.
                    loadRegisterInformation(svdFile, peripheralName, childModule, register);
                }
                else
                {
                    loadRegisterInformation(svdFile, peripheralName, ioModule, register);
                }
            }

            moduleNodes.add(ioModule);
        }

        return moduleNodes;
    }

    private void loadRegisterInformation(ISvdFile svdFile, String rootModuleName,
            ModuleNode moduleNode, IRegister register)
    {
        RegisterAccess access = RegisterAccess.fromString(register.getAccess());
        // An access string that fromString does not recognise, or none at all, becomes read-write.
        if (access == null)
        {
            access = RegisterAccess.ReadWrite;
        }

        // The SVD size goes through the inherited text conversion and parsing helpers, and the
        // same value is passed for both size arguments below.
        int size = parseSize(sizeToString(register.getSize()));
        RegisterNode ioRegister = moduleNode.createNewChildRegister(register.getName(), size,
                register.getAddress(), null, size, access, register.getDescription());

        for (IBit bit : svdFile.getBitFieldsInformation(rootModuleName, register.getName()))
        {
            ioRegister.createBitField(bit.getName(), bit.getPosition().intValue(), bit.getSize().intValue(),
                    bit.getDescription());
        }
    }
}
