/*
 * A PID with no comparison or value: selecting it empties the mode and value boxes, makes sure the
 * value field is a plain combo box, and disables every selector on the panel, including the PID
 * chooser itself through disablePIDComboBoxes. Whatever the value box shows, getValue reports 0.
 */
package my.JALVATRA;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class LowCurrentPID extends PID
{

    public LowCurrentPID(int index, String STR, int CFGIDX)
    {
        super(index, STR, CFGIDX);
    }

    @Override
    boolean checkBounds(PIDLogicPanel pidpanel)
    {
        return true;
    }

    @Override
    int getValue(JComponent jComboValue)
    {
        //Always return 0
        return 0;
    }

    @Override
    void setValue(JComponent jComboValue, int value)
    {
        ((JComboBox) jComboValue).setSelectedItem("" + value);
    }

    @Override
    void selectPID(PIDLogicPanel pidpanel)
    {
        pidpanel.jComboMode.removeAllItems();
        pidpanel.jComboMode.setEditable(false);

        pidpanel.jComboMode.setEnabled(false);
        // A value field of any other exact class is swapped for a fresh combo box; removing and
        // re-adding the units label keeps it after the value box.
        if (pidpanel.jComboValue.getClass() != JComboBox.class)
        {

            pidpanel.remove(pidpanel.jComboValue);
            pidpanel.remove(pidpanel.jLabelUnits);

            pidpanel.jComboValue = new javax.swing.JComboBox();
            pidpanel.jComboValue.setPreferredSize(new java.awt.Dimension(100, 25));
            ((JComboBox) pidpanel.jComboValue).setSelectedItem("255");
            pidpanel.jComboValue.setEnabled(false);
            ((JComboBox) pidpanel.jComboValue).addActionListener(pidpanel);
            pidpanel.jComboValue.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
            pidpanel.add(pidpanel.jComboValue);
            pidpanel.add(pidpanel.jLabelUnits);
            pidpanel.revalidate();
        }
        ((JComboBox) pidpanel.jComboValue).setModel(new DefaultComboBoxModel());
        pidpanel.jComboValue.setEnabled(false);
        ((JComboBox) pidpanel.jComboValue).setEditable(false);
        pidpanel.jLabelUnits.setText("");

        // Unlike NonePID, which ends with enablePIDComboBoxes, this leaves the panel's PID chooser
        // locked as well.
        pidpanel.disablePIDComboBoxes();
        pidpanel.setModeComboBoxesEnabled(false);
        pidpanel.setValueComboBoxesEnabled(false);
    }
}
