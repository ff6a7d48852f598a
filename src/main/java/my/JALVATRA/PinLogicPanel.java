/*
 * Swing panel for one output pin. It holds a PinModePanel for the mode, the battery or key-off
 * option and the timers, then six PIDLogicPanels for Logic A to F, and a label showing how they
 * combine. It converts that UI state to and from flat arrays. getPIDLogic packs three bytes per
 * logic, getModeData packs the mode block, and setPIDLogic loads logic triples from an int array.
 * All three rely on pinMode and Logic, which jbInit fills during construction.
 */
package my.JALVATRA;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PinLogicPanel extends JPanel
{
    /**
     * Bytes per logic entry, in the order PID, value, mode. makePDF also subtracts it from a
     * column index to pick a logic.
     */
    static final int SIZE_PER_LOGIC = 3;
    static final int LOGIC_PER_PIN  = 6;
    /**
     * Mode block length: one option byte, one mode-index byte, then four timer bytes.
     */
    static final int MODE_SIZE      = 6;
    static final int TIMER_SIZE     = 4;

    UIMP_Programming_Utility containingFrame;

    // mode & timer JPanels
    PinModePanel pinMode;

    // Logic A - F JPanel labels
    String[] TITLE_OF_LOGICS = {"Logic A", "Logic B", "Logic C", "Logic D", "Logic E", "Logic F"};

    // logic JPanels
    PIDLogicPanel[] Logic = new PIDLogicPanel[LOGIC_PER_PIN];

    JComboBox jComboPID = new JComboBox();
    JComboBox jComboMode = new JComboBox();
    JComboBox jComboValue = new JComboBox();

    public PinLogicPanel(Vehicle selectedVehicle, int pin , UIMP_Programming_Utility g) {
        containingFrame = g;
        try {
            // Minimum, preferred and maximum size are all 721x490, so layouts cannot resize the
            // panel.
            setMinimumSize(new Dimension(721, 490));
            this.setPreferredSize(new Dimension(721, 490));
            this.setMaximumSize(new Dimension(721, 490));
            jbInit(selectedVehicle, pin, g);
            JLabel jLabelLogic = new JLabel();
            jLabelLogic.setFont(new java.awt.Font("Tahoma", Font.BOLD, 14));
            jLabelLogic.setText("(Logic A OR Logic B) AND (Logic C OR Logic D) AND (Logic E OR Logic F)");
            this.add(jLabelLogic);
        }
        catch (Exception ex) {
            // A failure in jbInit is only printed. The panel is left partly built, and Logic slots
            // may still be null.
            ex.printStackTrace();
        }
    }

    void jbInit(Vehicle selectedVehicle, int pinNum, UIMP_Programming_Utility g) throws Exception
    {
        // Child order sets display order: mode panel first, then Logic A to F, then the rule label
        // added by the constructor.
        pinMode = new PinModePanel(pinNum, containingFrame);
        this.add(pinMode);

        for(int index = 0; index < LOGIC_PER_PIN; index++)
        {
            Logic[index] = new PIDLogicPanel(TITLE_OF_LOGICS[index], selectedVehicle, pinNum, g);
            this.add(Logic[index]);
        }
    }


    byte[] getPIDLogic()
    {
        int indexCount;
        // 18 bytes in all; Logic B, for example, fills bytes 3 to 5. Each int is narrowed to a
        // byte and keeps only its low 8 bits, so 300 becomes 44.
        byte[] newLogicInfo = new byte[LOGIC_PER_PIN * SIZE_PER_LOGIC];

        for(int index = indexCount = 0; index < Logic.length; index++)
        {
            newLogicInfo[indexCount++] = (byte)Logic[index].getPID();
            newLogicInfo[indexCount++] = (byte)Logic[index].getValue();
            newLogicInfo[indexCount++] = (byte)Logic[index].getMode();
        }
        return newLogicInfo;
    }

    byte[] getModeData()
    {
        byte[] pinLogic = new byte[MODE_SIZE];
        int pinIndex = 0;

        byte[] timerVals = pinMode.getTimerValues();

        // Option byte: 2 for battery hot, 1 for key off, 0 otherwise. Battery hot is checked
        // first.
        if(pinMode.VBatMode.isSelected())
        {
            pinLogic[pinIndex++] = 2;
        }
        else if(pinMode.KeyOffMode.isSelected())
        {
            pinLogic[pinIndex++] = 1;
        }
        else
        {
            pinLogic[pinIndex++] = 0;
        }
        // The mode index is narrowed to a byte, so no selection (-1) is stored as 0xFF.
        pinLogic[pinIndex++] = (byte)pinMode.PinModeBox.getSelectedIndex();

        // Timer bytes fill positions 2 onward, so getTimerValues may return at most four bytes.
        // Fewer leave trailing zeros.
        for(int index = 0; index < timerVals.length; index++)
        {
            pinLogic[pinIndex++] = timerVals[index];
        }

        return pinLogic;
    }

    boolean setPIDLogic(int addressIndex, int[] newInfo)
    {
        boolean valid = true;

        // Reads one triple per logic starting at addressIndex, so newInfo needs at least
        // addressIndex + 18 entries. For example, a start of 10 has Logic F read slots 25 to 27.
        for(int index = 0; index < Logic.length; index++)
        {
            // Disabled logics are left untouched, but addressIndex still advances below, so later
            // logics read their own slots.
            if(Logic[index].jComboPID.isEnabled())
            {
                if(newInfo[addressIndex] == -1)
                {
                    // -1 in the PID slot loads PID 0. Only the setPID results feed the returned
                    // flag.
                    valid &= Logic[index].setPID(0);
                }
                else
                {
                    valid &= Logic[index].setPID(newInfo[addressIndex]);
                }

                if(newInfo[addressIndex + 1] == -1)
                {
                    Logic[index].setValue(0);
                }
                else
                {
                    Logic[index].setValue(newInfo[addressIndex + 1]);
                }

                // A mode of -1 or -2 falls back to mode 0.
                if((newInfo[addressIndex + 2] == -1) || (newInfo[addressIndex + 2] == -2))
                {
                    Logic[index].setMode(0);
                }
                else
                {
                    Logic[index].setMode(newInfo[addressIndex + 2]);
                }
            }
            addressIndex += SIZE_PER_LOGIC;
        }

        return valid;
    }
}
