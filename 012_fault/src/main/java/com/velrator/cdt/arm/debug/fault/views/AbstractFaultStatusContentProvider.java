package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.CoreInfoModel;
import com.velrator.cdt.arm.debug.fault.model.FaultStatus;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusContextManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Data provider for a table of BitDescriptions
 */
abstract class AbstractFaultStatusContentProvider implements IStructuredContentProvider, ICheckStateProvider {

    /**
     * Get an array of BitDescription objects, one per field in the corresponding
     * register, specified by a concrete object.
     */
    abstract BitDescription[] getBitDescriptions();

    /**
     * Get the current value of the corresponding register, specified by a concrete
     * object.
     */
    abstract BigInteger getRegisterValue(FaultStatus faultStatus);

    /**
     * Get the name of the corresponding register, specified by a concrete object.
     */
    abstract String getRegisterName();

    /**
     * Holds the value of the last register shown; isChecked reads it, so getElements must run
     * before any check state is asked for.
     */
    private BigInteger fRegisterValue = BigInteger.ZERO;

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement != null) {

            CoreInfoModel coreInfo = FaultStatusContextManager.getInstance().getCoreInfo((IDMContext) inputElement);

            if (coreInfo != null) {

                FaultStatus faultStatus = coreInfo.getFaultStatus();

                if (faultStatus != null) {
                    // The value is stored before the HFSR check, so the check states follow the
                    // latest status even when no rows come back.
                    fRegisterValue = getRegisterValue(faultStatus);

                    // Rows appear only when the core lists HFSR; otherwise the result is an empty
                    // array.
                    if (coreInfo.getFaultRegisters().contains(getCheckSupportedFaultRegisterName())) {

                        // Fault address values have to be filled in before the rows are returned,
                        // so the labels can show them.
                        updateRegisterDescription(faultStatus, coreInfo);

                        return getCorrespondingBitDescriptions(coreInfo);
                    }
                }
            }
        }
        return new Object[0];
    }

    @Override
    public boolean isChecked(Object element) {
        // Bit N of the register sets the checkbox: for example, a value of 0x82 checks bits 1 and
        // 7.
        return (fRegisterValue.testBit(((BitDescription) element).getBitNumber()));
    }

    @Override
    public boolean isGrayed(Object element) {
        // There are no grayed out checkboxes
        return false;
    }

    @Override
    public void dispose() {
        // Nothing to do
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Nothing to do
    }

    private void updateRegisterDescription(FaultStatus faultStatus, CoreInfoModel coreInfo) {
        for (BitDescription bitDex : getCorrespondingBitDescriptions(coreInfo)) {
            if (bitDex.getBitFaultAddressRegister() != null) {
                // An address is stored only while its bit is set; the value from an earlier
                // refresh stays in place when the bit clears.
                if (isChecked(bitDex)) {
                    // store the value of the related fault address register
                    bitDex.setBitFaultAddressValue(
                            faultStatus.getFaultAddressRegisterValue(bitDex.getBitFaultAddressRegister()));
                }
            }
        }
    }

    /**
     * Every register table is gated on HFSR, the same rule GetBitFieldJob uses when it fetches bit
     * lists.
     */
    public String getCheckSupportedFaultRegisterName() {
        return "HFSR";
    }

    /**
     * Gets a list of bit descriptions for bits that are supported by the specified
     * hardware.
     *
     * @return The BitDescriptions whose names are in the core's bit list for this
     *         register.
     */
    private BitDescription[] getCorrespondingBitDescriptions(CoreInfoModel coreInfo) {
        // The bit list for this register may not exist yet; without one, no rows are returned.
        Set<String> bitList = coreInfo.getBitListMap().get(getRegisterName());
        if (bitList == null) {
            return new BitDescription[0];
        }
        List<BitDescription> result = new ArrayList<>();

        // Rows keep the order of getBitDescriptions() and are only filtered by name.
        for (BitDescription bd : getBitDescriptions()) {
            if (bitList.contains(bd.getBitName())) {
                result.add(bd);
            }
        }
        return result.toArray(new BitDescription[result.size()]);
    }
}
