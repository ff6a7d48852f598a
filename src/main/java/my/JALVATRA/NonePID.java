/*
 * The placeholder PID for a logic row with no condition: it uses index 0, the name None and
 * configuration index -1, clears the mode and value boxes, and leaves the PID chooser enabled so
 * another PID can be picked. Its stored value is always the marker NOP, 254.
 */
package my.JALVATRA;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class NonePID extends PID
{
    /**
     * Returned by getValue whatever the value box shows.
     */
    static final int NOP = 254;

    public NonePID()
    {
        super(0, "None", -1);
    }

    @Override
    int getValue(JComponent jComboValue)
    {
        return NOP;
    }

    @Override
    void setValue(JComponent jComboValue, int value)
    {
        ((JComboBox) jComboValue).setSelectedItem("" + value);
    }

    @Override
    boolean checkBounds(PIDLogicPanel pidpanel)
    {
        return true;
    }

    @Override
    void selectPID(PIDLogicPanel pidpanel)
    {
        pidpanel.jComboMode.removeAllItems();
        pidpanel.jComboMode.setEditable(false);

        pidpanel.jComboMode.setEnabled(false);
        // As in the other PIDs, a value field of any other exact class is swapped for a plain
        // combo box, with the units label re-added after it.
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

        pidpanel.enablePIDComboBoxes();
    }
}
