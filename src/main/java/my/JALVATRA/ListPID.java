/*
 * A PID whose value is picked from a fixed list of strings instead of typed as a number. Selecting
 * it reconfigures a PIDLogicPanel: the mode box is filled with the four shared comparisons and
 * locked on Equal To, the value field becomes a plain combo box holding the list, and the stored
 * value is the chosen item's position.
 */
package my.JALVATRA;

import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ListPID extends PID
{

    Vector<String> list;

    public ListPID(int index, String STR, int CFGIDX, Vector<String> list)
    {
        super(index, STR, CFGIDX);
        this.list = list;
    }

    @Override
    boolean checkBounds(PIDLogicPanel pidpanel)
    {
        return true;
    }

    @Override
    int getValue(JComponent jComboValue)
    {
        // The value is the list position, not the text; with nothing selected JComboBox gives -1.
        return ((JComboBox) jComboValue).getSelectedIndex();
    }

    @Override
    void setValue(JComponent jComboValue, int value)
    {
        ((JComboBox) jComboValue).setSelectedIndex(value);
    }

    @Override
    void selectPID(PIDLogicPanel pidpanel)
    {
        pidpanel.jComboMode.removeAllItems();
        pidpanel.jComboMode.addItem(Mode_list.get(0), false);
        pidpanel.jComboMode.addItem(Mode_list.get(1), false);
        pidpanel.jComboMode.addItem(Mode_list.get(2), false);
        pidpanel.jComboMode.addItem(Mode_list.get(3), false);
        // Index 2 of Mode_list is Equal To; the box is then disabled so a list value can only be
        // matched exactly.
        pidpanel.jComboMode.setSelectedIndex(2);
        pidpanel.jComboMode.setEditable(false);

        pidpanel.jComboMode.setEnabled(false);
        // getClass is compared exactly, so any other component, including a JComboBox subclass, is
        // replaced; the units label is removed and re-added so it stays after the new value box.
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

        pidpanel.jComboValue.setEnabled(true);
        ((JComboBox) pidpanel.jComboValue).setModel(new DefaultComboBoxModel(list));
        ((JComboBox) pidpanel.jComboValue).setEditable(false);
        pidpanel.jLabelUnits.setText("");
        pidpanel.enablePIDComboBoxes();
    }
}
