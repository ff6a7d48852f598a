/*
 * Converts between the raw integer a PID stores and the number a user types, and sets up the panel
 * to type it. selectPID puts a JTextField in the panel's value slot. checkBounds tests the typed
 * number against min and max. getValue then turns that text into the raw value, and setValue turns
 * a raw value back into text.
 */
package my.JALVATRA;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/*
 * PID whose value is a number typed into a text field, scaled by mult/div and offset and checked against min and max
 */
public class RangePID extends PID
{
    /**
     * Together mult/div is the scale between display and raw units; offset is added after the
     * display value is divided by that scale.
     */
    int mult;
    int div;
    int offset;
    /**
     * min and max apply to the typed display number, before any scaling or offset.
     */
    double min;
    double max;
    /**
     * Shown in the panel's units label when this PID is selected.
     */
    String text;
    public RangePID(int index, String STR, int CFGIDX, int mult, int div, int offset, double min, double max, String text)
    {
        super(index,STR,CFGIDX);
        this.mult = mult;
        this.div = div;
        this.min = min;
        this.max = max;
        this.text = text;
        this.offset = offset;
    }
    @Override
    boolean checkBounds(PIDLogicPanel pidpanel)
    {

        boolean ret = true;
        try
        {
            // An empty or non-numeric entry throws here and is caught below, so it gets the same
            // out-of-bounds warning as a number outside the range.
            double tempValue = Double.parseDouble(((JTextField)pidpanel.jComboValue).getText());
            if (tempValue < min || tempValue > max)
            {
                ret = false;
                JOptionPane.showMessageDialog(null, STR + " value out of bounds.\n\rPlease enter a value between ("+min+" - "+max+").", "Error", JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (Exception e)
        {
            ret = false;
            JOptionPane.showMessageDialog(null, STR + " value out of bounds.\n\rPlease enter a value between ("+min+" - "+max+").", "Error", JOptionPane.WARNING_MESSAGE);
        }
        return (ret);
    }
    @Override
    int getValue(JComponent jComboValue)
    {
        // The display value is divided by mult/div, the offset is added, and the result is
        // truncated toward zero; for example mult=1, div=2, offset=40 and text "10" give 10/0.5+40
        // = 60.
        return((int)((Double.parseDouble(((JTextField)jComboValue).getText())/((double)mult/div))+offset));
    }
    /**
     * Inverse of getValue without truncation: with the same mult=1, div=2, offset=40, a raw 60
     * gives (60-40)*1/2 = 10.0, shown as "10.0".
     */
    @Override
    void setValue(JComponent jComboValue, int value)
    {
        ((JTextField)jComboValue).setText(""+(((double)value-offset)*mult/div));
    }
    @Override
    void selectPID(PIDLogicPanel pidpanel)
    {
        // The mode box is rebuilt with the first four modes, and the third (index 2) is selected.
        pidpanel.jComboMode.removeAllItems();
        pidpanel.jComboMode.addItem(Mode_list.get(0),false);
        pidpanel.jComboMode.addItem(Mode_list.get(1),false);
        pidpanel.jComboMode.addItem(Mode_list.get(2),false);
        pidpanel.jComboMode.addItem(Mode_list.get(3),false);
        pidpanel.jComboMode.setEditable(false);
        pidpanel.jComboMode.setEnabled(true);
        pidpanel.jComboMode.setSelectedIndex(2);
        // The value slot is replaced only when it holds another component type. The units label is
        // removed and added again so it stays after the new field.
        if (pidpanel.jComboValue.getClass()!=JTextField.class)
        {
            pidpanel.remove(pidpanel.jComboValue);
            pidpanel.remove(pidpanel.jLabelUnits);
            pidpanel.jComboValue = new JTextField();
            pidpanel.jComboValue.setPreferredSize(new Dimension(100, 25)); 
            ((JTextField)pidpanel.jComboValue).setText("255");
            pidpanel.jComboValue.setEnabled(false);
            ((JTextField)pidpanel.jComboValue).addActionListener(pidpanel);
            pidpanel.jComboValue.setFont(new Font("Tahoma", Font.PLAIN, 12)); 
            pidpanel.add(pidpanel.jComboValue);
            pidpanel.add(pidpanel.jLabelUnits);
            pidpanel.revalidate();
        } 
        ((JTextField)pidpanel.jComboValue).setText("");
        ((JTextField)pidpanel.jComboValue).setEditable(true);
        // Whether the field was just made or already there, it ends up empty, editable and
        // enabled.
        pidpanel.jComboValue.setEnabled(true);
        pidpanel.jLabelUnits.setText(text);
        pidpanel.enablePIDComboBoxes();
    }
}
