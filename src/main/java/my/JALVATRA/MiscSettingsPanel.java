/*
 * Holds the optional module settings: a J1939 output speed choice and five check boxes for Active
 * Data, Horn Mute, Panic Mute, Radio Mute and Idle-Lock. The four support flags passed to the
 * constructor decide which mute and idle boxes can be ticked, and a warning dialog lists them when
 * any is false. getInfo packs the current choices into a two-byte block. Toggling any check box
 * rebuilds the PID choices on every output pin's logic rows, then locks or frees the mode controls
 * of outputs 11 and 6, which those features take over.
 */
package my.JALVATRA;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MiscSettingsPanel extends JPanel implements ActionListener, ItemListener
{

    JCheckBox ActivePidBox = new JCheckBox("Active Data");
    JCheckBox HornMuteBox = new JCheckBox("Horn Mute");
    JCheckBox PanicMuteBox = new JCheckBox("Panic Mute");
    JCheckBox IdleLockBox = new JCheckBox("Idle-Lock");
    JCheckBox RadioMuteBox = new JCheckBox("Radio Mute");

    JComboBox J1939SpeedBox = new JComboBox();
    JLabel J1939SpeedLabel = new JLabel();
    
    /**
     * Support flags for the vehicle, copied from the constructor; they only decide whether the
     * matching check box is enabled, not whether it is ticked.
     */
    boolean radio_mute = false, horn_mute = false, panic_mute = false, idle_lock = false;

    public MiscSettingsPanel(boolean radio_mute, boolean horn_mute, boolean panic_mute, boolean idle_lock)
    {
        super();

        // The flags must be stored before init runs, since init reads them to enable the boxes and
        // build the warning; before this they hold their false defaults.
        this.radio_mute = radio_mute;
        this.horn_mute = horn_mute;
        this.panic_mute = panic_mute;
        this.idle_lock = idle_lock;
        
        init();

        this.setPreferredSize(new Dimension(720, 150));
        this.setAlignmentY(Component.RIGHT_ALIGNMENT);
        this.setBorder(BorderFactory.createTitledBorder(null, "Optional Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
    }

    void init()
    {

        J1939SpeedLabel.setPreferredSize(new Dimension(80,26));
        J1939SpeedLabel.setText("J1939 Speed");
        J1939SpeedLabel.setLabelFor(J1939SpeedBox);
        J1939SpeedLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        J1939SpeedLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        J1939SpeedLabel.setToolTipText("Sets the speed of the J1939 output");
        add(J1939SpeedLabel);

        J1939SpeedBox.setPreferredSize(new Dimension(145, 26));
        J1939SpeedBox.setEnabled(true);
        J1939SpeedBox.setEditable(false);
        // The selected index of this model becomes the speed bit in getInfo: 0 for 250 kbps, 1 for
        // 500 kbps.
        J1939SpeedBox.setModel(new DefaultComboBoxModel(new String[]{"250 kbps", "500 kbps"}));
        J1939SpeedBox.addActionListener(this);
        J1939SpeedBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(J1939SpeedBox);
        
        // Each box is cleared before its listener is added, so building the panel triggers no PID
        // reload.
        HornMuteBox.setSelected(false);
        HornMuteBox.setEnabled(horn_mute);
        HornMuteBox.addItemListener(this);
        HornMuteBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        HornMuteBox.setPreferredSize(new Dimension(230, 26));
        HornMuteBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        HornMuteBox.setToolTipText("<html>The vehicle horn will mute when input 1 is grounded.<br>Note: Output 11 will be disabled if this is selected.</html>");
        add(HornMuteBox);
        
        PanicMuteBox.setSelected(false);
        PanicMuteBox.setEnabled(panic_mute);
        PanicMuteBox.addItemListener(this);
        PanicMuteBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        PanicMuteBox.setPreferredSize(new Dimension(230, 26));
        PanicMuteBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        PanicMuteBox.setToolTipText("<html>The vehicle horn will mute when input 4 is grounded<br>and the panic alarm is active.<br>Note: Output 11 will be disabled if this is selected.</html>");
        add(PanicMuteBox);
        
        RadioMuteBox.setSelected(false);
        RadioMuteBox.setEnabled(radio_mute);
        RadioMuteBox.addItemListener(this);
        RadioMuteBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        RadioMuteBox.setPreferredSize(new Dimension(230, 26));
        RadioMuteBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        RadioMuteBox.setToolTipText("The vehicle radio will mute when input 5 is grounded.");
        add(RadioMuteBox);
        
        IdleLockBox.setSelected(false);
        IdleLockBox.setEnabled(idle_lock);
        IdleLockBox.addItemListener(this);
        IdleLockBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        IdleLockBox.setPreferredSize(new Dimension(230, 26));
        IdleLockBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        IdleLockBox.setToolTipText("<html>Enables the Idle-Lock feature.<br>Note: Output 6 will be disabled if this is selected.</html>");
        add(IdleLockBox);
        
        ActivePidBox.setSelected(false);
        ActivePidBox.setEnabled(true);
        ActivePidBox.addItemListener(this);
        ActivePidBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        ActivePidBox.setPreferredSize(new Dimension(230, 26));
        ActivePidBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        ActivePidBox.setToolTipText("Determines whether the module will request optional data.");
        add(ActivePidBox);
        
        // The dialog appears during construction if any of the four features is unsupported, and
        // is shown with no parent component.
        if(!radio_mute || !horn_mute || !panic_mute || !idle_lock)
        JOptionPane.showMessageDialog(null, "Notice: Some features are not supported by this vehicle.\r\n\n" +
                                            "Radio Mute Supported: " + radio_mute + "\r\n" +
                                            "Horn Mute Supported : " + horn_mute + "\r\n" +
                                            "Panic Mute Supported: " + panic_mute + "\r\n" +
                                            "Idle Lock Supported : " + idle_lock + "\r\n", 
                "Warning", JOptionPane.WARNING_MESSAGE);
        
    }

    public byte[] getInfo()
    {
        // Byte 0 is never written and stays 0; only byte 1 carries the settings.
        byte[] info = new byte[2];
        // Bits 0 to 4 are Active Data, Idle-Lock, Radio Mute, Horn Mute and Panic Mute; bit 5 is
        // the J1939 speed index. Example: Active Data and Horn Mute ticked at 500 kbps gives 1 | 8
        // | 32 = 41.
        info[1] |= ActivePidBox.isSelected()? 1: 0;
        info[1] |= IdleLockBox.isSelected()? 1<<1: 0;
        info[1] |= RadioMuteBox.isSelected()? 1<<2: 0;
        info[1] |= HornMuteBox.isSelected()? 1<<3: 0;
        info[1] |= PanicMuteBox.isSelected()? 1<<4: 0;
        info[1] |= J1939SpeedBox.getSelectedIndex() << 5;
        return info;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        // Fires for any of the five check boxes, ticked or cleared, and reloads all logic rows
        // regardless of which one changed.
        System.out.println("reloading pids");

        for (int i = 0; i < ModuleInformation.NUMBER_OF_OUTPUT_PINS; i++)
        {
            // For each output pin, all its logic rows get repopulatePID(i, true) first and only
            // then refreshPID, in two separate passes.
            for (int j = 0; j < PinLogicPanel.LOGIC_PER_PIN; j++)
                UIMP_Programming_Utility.Output_Pin[i].Logic[j].repopulatePID(i, true);

            for (int j = 0; j < PinLogicPanel.LOGIC_PER_PIN; j++)
                UIMP_Programming_Utility.Output_Pin[i].Logic[j].refreshPID();
        }


        // Output_Pin[10] is the eleventh output, the one the mute tooltips say is disabled. With
        // both mutes clear it gets Ignition and Key Off back, while VBat stays disabled in either
        // branch.
        if (!HornMuteBox.isSelected() && !PanicMuteBox.isSelected())
        {
            UIMP_Programming_Utility.Output_Pin[10].pinMode.IgnitionMode.setEnabled(true);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.KeyOffMode.setEnabled(true);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.VBatMode.setEnabled(false);

        }
        else
        {
            // With either mute ticked, the first logic row of that pin is reset to PID index 0 and
            // all its selectors are locked, then the pin is forced to Ignition mode with the other
            // modes cleared and disabled.
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].jComboPID.setSelectedIndex(0);
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].jComboValue.setEnabled(false);
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].jLabelUnits.setText("");
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].disablePIDComboBoxes();
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].setModeComboBoxesEnabled(false);
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].setValueComboBoxesEnabled(false);
            UIMP_Programming_Utility.Output_Pin[10].Logic[0].jComboPID.setEnabled(false);

            UIMP_Programming_Utility.Output_Pin[10].pinMode.IgnitionMode.setSelected(true);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.IgnitionMode.setEnabled(false);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.KeyOffMode.setSelected(false);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.KeyOffMode.setEnabled(false);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.VBatMode.setSelected(false);
            UIMP_Programming_Utility.Output_Pin[10].pinMode.VBatMode.setEnabled(false);
        }

        if (IdleLockBox.isSelected())
        {
            // Output_Pin[5] is output 6 from the Idle-Lock tooltip; the same lock-down as for
            // output 11 applies while Idle-Lock is ticked.
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].jComboPID.setSelectedIndex(0);
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].jComboValue.setEnabled(false);
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].jLabelUnits.setText("");
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].disablePIDComboBoxes();
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].setModeComboBoxesEnabled(false);
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].setValueComboBoxesEnabled(false);
            UIMP_Programming_Utility.Output_Pin[5].Logic[0].jComboPID.setEnabled(false);

            UIMP_Programming_Utility.Output_Pin[5].pinMode.IgnitionMode.setSelected(true);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.IgnitionMode.setEnabled(false);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.KeyOffMode.setSelected(false);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.KeyOffMode.setEnabled(false);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.VBatMode.setSelected(false);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.VBatMode.setEnabled(false);
        }
        else
        {
            // Clearing Idle-Lock re-enables Ignition and Key Off but does not reselect an earlier
            // mode; VBat stays disabled.
            UIMP_Programming_Utility.Output_Pin[5].pinMode.IgnitionMode.setEnabled(true);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.KeyOffMode.setEnabled(true);
            UIMP_Programming_Utility.Output_Pin[5].pinMode.VBatMode.setEnabled(false);
        }
    }
}
