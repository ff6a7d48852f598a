/*
 * Builds a small titled panel for one input pin, pairing an "Active State" label with a combo box
 * that picks Ground or Power. The constructor takes a zero-based pin number and shows it one-based
 * in the title, then overrides the defaults for special pins: only the first three stay editable,
 * index 11 becomes Key On preset to Power, and index 10 becomes an analog input showing a fixed
 * range.
 */
package my.JALVATRA;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class InputPinPanel extends JPanel
{

    JLabel jLabelMode = new JLabel();
    JComboBox ActiveStateBox = new JComboBox();
    
    /**
     * Index 0 is Ground and index 1 is Power; the constructor selects by these positions.
     */
    final static String[] PIN_STATE_OPTIONS = {"Ground", "Power"};

    public InputPinPanel(int pinNum)
    {
        super();

        try
        {
            jLabelMode.setPreferredSize(new Dimension(80,25));
            jLabelMode.setText("Active State");
            jLabelMode.setLabelFor(ActiveStateBox);
            jLabelMode.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
            add(jLabelMode);

            ActiveStateBox.setPreferredSize(new Dimension(150, 35));
            ActiveStateBox.setModel(new DefaultComboBoxModel(PIN_STATE_OPTIONS));
            ActiveStateBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
            ActiveStateBox.setSelectedIndex(0);
            add(ActiveStateBox);

            this.setPreferredSize(new Dimension(350, 78));
            this.setBorder(BorderFactory.createTitledBorder(null, "Pin " + Integer.toString(pinNum + 1) + ": Active Power / Active Ground" , TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
            
            // Pin indexes 0 to 2 stay editable; from index 3 up the box is greyed out, so "Pin 4"
            // onward keeps whatever is preselected.
            if(pinNum > 2)
                ActiveStateBox.setEnabled(false);
            
            if(pinNum == 11)
            {
                // Index 11 is also above 2, so this box stays disabled but shows Power, and the
                // border set above is replaced.
                ActiveStateBox.setSelectedIndex(1);
                this.setBorder(BorderFactory.createTitledBorder(null, "Key On: Active Power / Active Ground" , TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
            }
            if (pinNum == 10)
            {
                // Index 10 swaps in a one-entry model, so the box shows the range instead of
                // Ground or Power, and the title becomes "Analog 11".
                ActiveStateBox.setModel(new DefaultComboBoxModel(new String[]{"0.0-15.9v"}));
                this.setBorder(BorderFactory.createTitledBorder(null, "Analog " + Integer.toString(pinNum + 1), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
                jLabelMode.setText("Input Range");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
