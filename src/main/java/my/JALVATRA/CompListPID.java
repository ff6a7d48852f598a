/*
 * List PID that reconfigures a PIDLogicPanel when selected. It refills the mode box with the first
 * four Mode_list entries, each flagged false, and selects the third. The value control becomes a
 * non-editable combo box filled from this PID's list.
 */
package my.JALVATRA;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CompListPID extends ListPID
{
    public CompListPID(int index, String STR, int CFGIDX, Vector<String> list)
    {
        super(index, STR, CFGIDX, list);
    }

    @Override
    void selectPID(PIDLogicPanel pidpanel)
    {
        pidpanel.jComboMode.removeAllItems();
        pidpanel.jComboMode.addItem(Mode_list.get(0), false);
        pidpanel.jComboMode.addItem(Mode_list.get(1), false);
        pidpanel.jComboMode.addItem(Mode_list.get(2), false);
        pidpanel.jComboMode.addItem(Mode_list.get(3), false);

        pidpanel.jComboMode.setSelectedIndex(2);
        pidpanel.jComboMode.setEditable(false);
        pidpanel.jComboMode.setEnabled(true);
        // Compares the exact class, so any other component, even a JComboBox subclass, is swapped
        // out; the units label is removed and re-added so it stays after the new box.
        if (pidpanel.jComboValue.getClass() != JComboBox.class)
        {
            pidpanel.remove(pidpanel.jComboValue);
            pidpanel.remove(pidpanel.jLabelUnits);
            pidpanel.jComboValue = new JComboBox<String>();
            pidpanel.jComboValue.setPreferredSize(new Dimension(100, 25));
            ((JComboBox<?>) pidpanel.jComboValue).setSelectedItem("255");
            pidpanel.jComboValue.setEnabled(false);
            ((JComboBox<?>) pidpanel.jComboValue).addActionListener(pidpanel);
            pidpanel.jComboValue.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
            pidpanel.add(pidpanel.jComboValue);
            pidpanel.add(pidpanel.jLabelUnits);
            pidpanel.revalidate();
        }
        pidpanel.jComboValue.setEnabled(true);
        ((JComboBox) pidpanel.jComboValue).setModel(new DefaultComboBoxModel<String>(list));
        ((JComboBox<?>) pidpanel.jComboValue).setEditable(false);
        pidpanel.jLabelUnits.setText("");

        pidpanel.enablePIDComboBoxes();
    }
}
