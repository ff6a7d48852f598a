/*
 * Configures a PID tied to an output pin number. Its bounds check always passes, its read value is
 * always 0, and selecting it clears and disables the PID panel's mode and value combo boxes.
 */
package my.JALVATRA;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class PinPID extends PID {

    int pin;
    
    /**
     * Passes index, label and cfgIndex on to PID and keeps the pin number, which getPin returns.
     */
    public PinPID(int index, String label, int cfgIndex, int pin) {
        super(index, label, cfgIndex);
        this.pin = pin;
    }

    int getPin() {
        return pin;
    }
    
    @Override
    boolean checkBounds(PIDLogicPanel pidpanel) {
        // Any panel state is accepted, which matches selectPID leaving the value box empty and
        // disabled.
        return true;
    }

    @Override
    int getValue(JComponent jComboValue) {
        return 0;
    }

    @Override
    void setValue(JComponent jComboValue, int value) {
        ((JComboBox)jComboValue).setSelectedItem(""+value);
    }
    
    @Override
    void selectPID(PIDLogicPanel pidpanel) {
    // Put the correct values in the mode combo boxes
    pidpanel.jComboMode.removeAllItems();
    pidpanel.jComboMode.setEditable(false);
    pidpanel.jComboMode.setEnabled(false);
    // Put the correct values in the value combo box
    if (pidpanel.jComboValue.getClass() != JComboBox.class) {
        pidpanel.remove(pidpanel.jComboValue);
        pidpanel.remove(pidpanel.jLabelUnits);
        pidpanel.jComboValue = new JComboBox();
        pidpanel.jComboValue.setPreferredSize(new Dimension(100, 25));
        ((JComboBox)pidpanel.jComboValue).setSelectedItem("255");
        pidpanel.jComboValue.setEnabled(false);
        ((JComboBox)pidpanel.jComboValue).addActionListener(pidpanel);
        pidpanel.jComboValue.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        pidpanel.add(pidpanel.jComboValue);
        pidpanel.add(pidpanel.jLabelUnits);
        pidpanel.revalidate();
    }
    // Fill with an empty model
    ((JComboBox)pidpanel.jComboValue).setModel(new DefaultComboBoxModel());
    pidpanel.jComboValue.setEnabled(false);
    ((JComboBox)pidpanel.jComboValue).setEditable(false);
    pidpanel.jLabelUnits.setText("");
    pidpanel.disablePIDComboBoxes();
    pidpanel.setModeComboBoxesEnabled(false);
    pidpanel.setValueComboBoxesEnabled(false);
    }
    
}
