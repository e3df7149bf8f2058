package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>EOption Value</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#getVelratorOptionCommand <em>Velrator Option Command</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#getVelratorOptionId <em>Velrator Option Id</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#getVelratorOptionValueID <em>Velrator Option Value ID</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#getVelratorOptionValueType <em>Velrator Option Value Type</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#getGNUOptionValueId <em>GNU Option Value Id</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#isUserdefinedOption <em>Userdefined Option</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl#getVelratorAssemblerOptionId <em>Velrator Assembler Option Id</em>}
 * </li>
 * </ul>
 *
 *
 */
public class EOptionValueImpl extends IdentifierEOptionValueImpl implements EOptionValue {
    /**
     * The default value of the '{@link #getVelratorOptionCommand() <em>Velrator Option Command</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionCommand()
     * @ordered
     */
    protected static final String VELRATOR_OPTION_COMMAND_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getVelratorOptionCommand() <em>Velrator Option Command</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionCommand()
     * @generated
     * @ordered
     */
    protected String velratorOptionCommand = VELRATOR_OPTION_COMMAND_EDEFAULT;

    /**
     * The default value of the '{@link #getVelratorOptionId() <em>Velrator Option Id</em>}' attribute. <!-- begin-user-doc
     * --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionId()
     * @ordered
     */
    protected static final String VELRATOR_OPTION_ID_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getVelratorOptionId() <em>Velrator Option Id</em>}' attribute. <!-- begin-user-doc
     * --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionId()
     * @generated
     * @ordered
     */
    protected String velratorOptionId = VELRATOR_OPTION_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getVelratorOptionValueID() <em>Velrator Option Value ID</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionValueID()
     * @ordered
     */
    protected static final String VELRATOR_OPTION_VALUE_ID_EDEFAULT = "";

    /**
     * The cached value of the '{@link #getVelratorOptionValueID() <em>Velrator Option Value ID</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionValueID()
     * @generated
     * @ordered
     */
    protected String velratorOptionValueID = VELRATOR_OPTION_VALUE_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getVelratorOptionValueType() <em>Velrator Option Value Type</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionValueType()
     * @generated
     * @ordered
     */
    protected static final int VELRATOR_OPTION_VALUE_TYPE_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getVelratorOptionValueType() <em>Velrator Option Value Type</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorOptionValueType()
     * @generated
     * @ordered
     */
    protected int velratorOptionValueType = VELRATOR_OPTION_VALUE_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getGNUOptionValueId() <em>GNU Option Value Id</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getGNUOptionValueId()
     * @ordered
     */
    protected static final String GNU_OPTION_VALUE_ID_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getGNUOptionValueId() <em>GNU Option Value Id</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getGNUOptionValueId()
     * @generated
     * @ordered
     */
    protected String gnuOptionValueId = GNU_OPTION_VALUE_ID_EDEFAULT;

    /**
     * The default value of the '{@link #isUserdefinedOption() <em>Userdefined Option</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isUserdefinedOption()
     * @generated
     * @ordered
     */
    protected static final boolean USERDEFINED_OPTION_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isUserdefinedOption() <em>Userdefined Option</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isUserdefinedOption()
     * @generated
     * @ordered
     */
    protected boolean userdefinedOption = USERDEFINED_OPTION_EDEFAULT;

    /**
     * The default value of the '{@link #getVelratorAssemblerOptionId() <em>Velrator Assembler Option Id</em>}' attribute.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorAssemblerOptionId()
     * @ordered
     */
    protected static final String VELRATOR_ASSEMBLER_OPTION_ID_EDEFAULT = "";

    /**
     * The cached value of the '{@link #getVelratorAssemblerOptionId() <em>Velrator Assembler Option Id</em>}' attribute.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getVelratorAssemblerOptionId()
     * @generated
     * @ordered
     */
    protected String velratorAssemblerOptionId = VELRATOR_ASSEMBLER_OPTION_ID_EDEFAULT;

    protected EOptionValueImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return gnutorenesasPackage.Literals.EOPTION_VALUE;
    }

    @Override
    public String getVelratorOptionCommand() {
        return velratorOptionCommand;
    }

    @Override
    public void setVelratorOptionCommand(String newVelratorOptionCommand) {
        String oldVelratorOptionCommand = velratorOptionCommand;
        velratorOptionCommand = newVelratorOptionCommand;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldVelratorOptionCommand, velratorOptionCommand));
        }
    }

    @Override
    public String getVelratorOptionId() {
        return velratorOptionId;
    }

    @Override
    public void setVelratorOptionId(String newVelratorOptionId) {
        String oldVelratorOptionId = velratorOptionId;
        velratorOptionId = newVelratorOptionId;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldVelratorOptionId, velratorOptionId));
        }
    }

    @Override
    public String getVelratorOptionValueID() {
        return velratorOptionValueID;
    }

    @Override
    public void setVelratorOptionValueID(String newVelratorOptionValueID) {
        String oldVelratorOptionValueID = velratorOptionValueID;
        velratorOptionValueID = newVelratorOptionValueID;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldVelratorOptionValueID, velratorOptionValueID));
        }
    }

    @Override
    public int getVelratorOptionValueType() {
        return velratorOptionValueType;
    }

    @Override
    public void setVelratorOptionValueType(int newVelratorOptionValueType) {
        int oldVelratorOptionValueType = velratorOptionValueType;
        velratorOptionValueType = newVelratorOptionValueType;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldVelratorOptionValueType, velratorOptionValueType));
        }
    }

    @Override
    public String getGNUOptionValueId() {
        return gnuOptionValueId;
    }

    @Override
    public void setGNUOptionValueId(String newGNUOptionValueId) {
        String oldGNUOptionValueId = gnuOptionValueId;
        gnuOptionValueId = newGNUOptionValueId;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldGNUOptionValueId, gnuOptionValueId));
        }
    }

    @Override
    public boolean isUserdefinedOption() {
        return userdefinedOption;
    }

    @Override
    public void setUserdefinedOption(boolean newUserdefinedOption) {
        boolean oldUserdefinedOption = userdefinedOption;
        userdefinedOption = newUserdefinedOption;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 6, oldUserdefinedOption, userdefinedOption));
        }
    }

    @Override
    public String getVelratorAssemblerOptionId() {
        return velratorAssemblerOptionId;
    }

    @Override
    public void setVelratorAssemblerOptionId(String newVelratorAssemblerOptionId) {
        String oldVelratorAssemblerOptionId = velratorAssemblerOptionId;
        velratorAssemblerOptionId = newVelratorAssemblerOptionId;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldVelratorAssemblerOptionId, velratorAssemblerOptionId));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 1:
                return getVelratorOptionCommand();
            case 2:
                return getVelratorOptionId();
            case 3:
                return getVelratorOptionValueID();
            case 4:
                return getVelratorOptionValueType();
            case 5:
                return getGNUOptionValueId();
            case 6:
                return isUserdefinedOption();
            case 7:
                return getVelratorAssemblerOptionId();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 1:
                setVelratorOptionCommand((String) newValue);
                return;
            case 2:
                setVelratorOptionId((String) newValue);
                return;
            case 3:
                setVelratorOptionValueID((String) newValue);
                return;
            case 4:
                setVelratorOptionValueType((Integer) newValue);
                return;
            case 5:
                setGNUOptionValueId((String) newValue);
                return;
            case 6:
                setUserdefinedOption((Boolean) newValue);
                return;
            case 7:
                setVelratorAssemblerOptionId((String) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 1:
                setVelratorOptionCommand(VELRATOR_OPTION_COMMAND_EDEFAULT);
                return;
            case 2:
                setVelratorOptionId(VELRATOR_OPTION_ID_EDEFAULT);
                return;
            case 3:
                setVelratorOptionValueID(VELRATOR_OPTION_VALUE_ID_EDEFAULT);
                return;
            case 4:
                setVelratorOptionValueType(VELRATOR_OPTION_VALUE_TYPE_EDEFAULT);
                return;
            case 5:
                setGNUOptionValueId(GNU_OPTION_VALUE_ID_EDEFAULT);
                return;
            case 6:
                setUserdefinedOption(USERDEFINED_OPTION_EDEFAULT);
                return;
            case 7:
                setVelratorAssemblerOptionId(VELRATOR_ASSEMBLER_OPTION_ID_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 1:
                return VELRATOR_OPTION_COMMAND_EDEFAULT == null ? velratorOptionCommand != null : !VELRATOR_OPTION_COMMAND_EDEFAULT.equals(velratorOptionCommand);
            case 2:
                return VELRATOR_OPTION_ID_EDEFAULT == null ? velratorOptionId != null : !VELRATOR_OPTION_ID_EDEFAULT.equals(velratorOptionId);
            case 3:
                return VELRATOR_OPTION_VALUE_ID_EDEFAULT == null ? velratorOptionValueID != null : !VELRATOR_OPTION_VALUE_ID_EDEFAULT.equals(velratorOptionValueID);
            case 4:
                return velratorOptionValueType != VELRATOR_OPTION_VALUE_TYPE_EDEFAULT;
            case 5:
                return GNU_OPTION_VALUE_ID_EDEFAULT == null ? gnuOptionValueId != null : !GNU_OPTION_VALUE_ID_EDEFAULT.equals(gnuOptionValueId);
            case 6:
                return userdefinedOption != USERDEFINED_OPTION_EDEFAULT;
            case 7:
                return VELRATOR_ASSEMBLER_OPTION_ID_EDEFAULT == null ? velratorAssemblerOptionId != null
                        : !VELRATOR_ASSEMBLER_OPTION_ID_EDEFAULT.equals(velratorAssemblerOptionId);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        StringBuilder result = new StringBuilder(super.toString());
        result.append(" (VelratorOptionCommand: ");
        result.append(velratorOptionCommand);
        result.append(", VelratorOptionId: ");
        result.append(velratorOptionId);
        result.append(", VelratorOptionValueID: ");
        result.append(velratorOptionValueID);
        result.append(", VelratorOptionValueType: ");
        result.append(velratorOptionValueType);
        result.append(", GNUOptionValueId: ");
        result.append(gnuOptionValueId);
        result.append(", UserdefinedOption: ");
        result.append(userdefinedOption);
        result.append(", VelratorAssemblerOptionId: ");
        result.append(velratorAssemblerOptionId);
        result.append(')');
        return result.toString();
    }

} //EOptionValueImpl
