/*
 * Builds the Swing controls for one output pin: its activation mode, its two time fields, its
 * operation mode radio buttons and, on pins above 13, a motor reversing checkbox. setModeLogic
 * loads these controls from a configuration packet. getTimerValues, getMotorReverse and
 * checkPinBounds turn them back into bytes and validate them before saving. The combo box's item
 * indices are the mode constants, so both packet decoding and the selection handler switch on
 * them. actionPerformed relabels and resets the time fields whenever the mode changes. Flashing
 * modes keep their times in tenths of a second, divided by ten on load and multiplied by ten on
 * save.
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
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PinModePanel extends JPanel implements ActionListener, ItemListener {
    
    /**
     * These four entries become combo indices 0 to 3. init then appends PIN_MODE_LCO,
     * PIN_MODE_LCO2 and PIN_MODE_OPTIONS2, giving indices 4, 5 and 6, which match the constants
     * below.
     */
    String [] PIN_MODE_OPTIONS = { "Momentary", "Latching", "Time Hold", "Time Delay" };
    String PIN_MODE_LCO = "Flashing - Momentary";
    String PIN_MODE_LCO2 = "Flashing - Latching";
    String [] PIN_MODE_OPTIONS2 = { "Timeout" };
    UIMP_Programming_Utility containingFrame;
    static final int TIMER_SIZE = 2;
    /**
     * Combo box indices for each mode, in the order init adds the items. setModeLogic uses the
     * packet's mode byte directly as one of these indices.
     */
    static final int Momentary = 0;
    static final int Latching = 1;
    static final int Time_Hold = 2;
    static final int Time_Delay = 3;
    static final int FlashingMomentary = 4;
    static final int FlashingLatching = 5;
    static final int Timeout = 6;
    
    /**
     * Pin numbers passed to the containing frame's setMotorReverse whenever the reversing checkbox
     * changes.
     */
    static final int REV_RELAY1 = 14;
    static final int REV_RELAY2 = 15;
    
    /**
     * Largest unsigned 16-bit value, the ceiling for a time stored in two bytes. Flashing modes
     * allow only MAX_WORD/10.0 = 6553.5 s because their times are stored multiplied by ten.
     */
    static final int MAX_WORD = 65535;
    int pinNum;
    
    
    JLabel jLabelMode = new javax.swing.JLabel();
    JLabel jLabelOff = new javax.swing.JLabel();
    JLabel jLabelOn = new javax.swing.JLabel();
    JLabel jLabelRanges = new javax.swing.JLabel();
    JComboBox dummyComponent = new javax.swing.JComboBox();
    DisabledComboBox PinModeBox = new DisabledComboBox();
    JTextField PinOffTime = new javax.swing.JTextField();
    JTextField PinOnTime = new javax.swing.JTextField();
    
    JLabel jLabelOutput = new JLabel();
    JRadioButton IgnitionMode = new JRadioButton("Ignition");
    JRadioButton KeyOffMode = new JRadioButton("Key-Off");
    JRadioButton VBatMode = new JRadioButton("Battery");
    ButtonGroup OperationMode = new ButtonGroup();
    
    JCheckBox RevBox = new JCheckBox("Motor Reversing");
    
    /**
     * Indexed by pin number, so the constructor accepts pinNo only from 0 to 14, the 15 entries
     * here.
     */
    static final String[] PANEL_TITLE = { "Active Ground", "Active Power", "Active Ground", "Active Power", "Active Ground", "Active Power", "Active J7 - Pin 10", "Active J7 - Pin 12", "Active J7 - Pin 14", "Active J7 - Pin 16", "Active J10 - Pin 2", "Active Ground", "Active Ground",  "Active Ground", "Active Ground" };
    
    /**
     * When init adds the two flashing entries, pins numbered 6 and above pass true as the flag and
     * lower pins pass false.
     */
    static final int NUM_LCOs = 6;
    
    // Constructor
    public PinModePanel(int pinNo, UIMP_Programming_Utility frame) {
        // pinNum must be set before init, which uses it to choose the flashing flags, the
        // reversing checkbox and the range label. The defaults below run only after init has built
        // the controls.
        pinNum = pinNo;
        containingFrame = frame;
        init(pinNum);
        this.setPreferredSize(new Dimension(720, 83));
        this.setBorder(BorderFactory.createTitledBorder(null, "Pin Mode: "+PANEL_TITLE[pinNo], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
        this.PinModeBox.setSelectedIndex(0);
        this.PinOnTime.setText("0");
        this.PinOffTime.setText("0");
        this.IgnitionMode.setSelected(true);
        this.KeyOffMode.setSelected(false);
        this.VBatMode.setSelected(false);
    }
    
    /**
     * Replaces the whole titled border with one reading "Pin Mode: " plus the given title, in the
     * same font the constructor uses.
     */
    public void setBorder(String borderTitle) {
        super.setBorder(BorderFactory.createTitledBorder(null, "Pin Mode: "+borderTitle, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
    }

    // Sets pin mode values from the packet info
    public void setModeLogic(int addressIndex, byte[] newInfo) {
        // Reads from newInfo starting at addressIndex: an operation mode byte, an optional mode
        // byte, then the off and on times as big-endian 16-bit values. Example: bytes 01 03 00 0F
        // 01 2C select Key-Off and Time Delay, with off "15" and on "300". With a flashing mode
        // selected, the same time bytes give 1.5 and 30.0.
        byte temp;
        try {
            temp = newInfo[addressIndex++]; // Bitmap containing operating mode
            // Low two bits: 0 is Ignition, 1 is Key-Off, 2 is Battery; 3 selects none of them.
            // The group is cleared first, since setSelected(false) cannot deselect its button.
            OperationMode.clearSelection();
            IgnitionMode.setSelected((temp&0x03) == 0);
            KeyOffMode.setSelected((temp&0x03) == 1);
            VBatMode.setSelected((temp&0x03) == 2);
            
            // this get skipped if the value is 0xFE or 0xFF
            // since 0xFE and 0xFF are used for padding.
            if (!((newInfo[addressIndex]==(byte)0XFE) 
            		|| (newInfo[addressIndex]==(byte)0xFF))) {
                // For a padding byte, addressIndex is not advanced. The mode box keeps its current
                // selection, and the off time is read starting at that same byte.
                this.PinModeBox.setSelectedIndex(newInfo[addressIndex++]);
            }
            // differentiate the standard on/off times (integers)
            // and for the flashing momentary/latching on/off times (decimal numbers)
            if ((PinModeBox.getSelectedIndex() == FlashingMomentary)
            		|| (PinModeBox.getSelectedIndex() == FlashingLatching)) {
                PinOffTime.setText(Double.toString((((newInfo[addressIndex++] & 0xFF)<<8)|(newInfo[addressIndex++] & 0xFF))/10.0));
            } else if (PinModeBox.getSelectedIndex() != Time_Hold) {
                PinOffTime.setText(Integer.toString(((newInfo[addressIndex++] & 0xFF)<<8)|(newInfo[addressIndex++] & 0xFF)));
            }
            if ((PinModeBox.getSelectedIndex() == FlashingMomentary) 
            		|| (PinModeBox.getSelectedIndex() == FlashingLatching)) {
                PinOnTime.setText(Double.toString((((newInfo[addressIndex++] & 0xFF)<<8)|(newInfo[addressIndex++] & 0xFF))/10.0));
            } else if (PinModeBox.getSelectedIndex() != Time_Hold) {
                PinOnTime.setText(Integer.toString(((newInfo[addressIndex++] & 0xFF)<<8)|(newInfo[addressIndex++] & 0xFF)));
            } else {
                // Time Hold has no off time. Its two off-time bytes are skipped so the on time is
                // read from the same offset as in the other modes, and the off field keeps its
                // existing text.
                addressIndex+=2;
                PinOnTime.setText(Integer.toString(((newInfo[addressIndex++] & 0xFF)<<8)|(newInfo[addressIndex++] & 0xFF)));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // A short array stops decoding partway through; the controls keep whatever was set
            // before the failing read.
            e.printStackTrace();
        }
    }
    
    
    /**
     * The panel's default flow layout places controls in the order they are added, so the order of
     * these blocks is the on-screen order.
     */
    final void init(int pinNum){
        jLabelMode.setPreferredSize(new Dimension(60, 25));
        jLabelMode.setText("Pin Mode");
        jLabelMode.setLabelFor(PinModeBox);
        jLabelMode.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        jLabelMode.setToolTipText("Output activation mode");
        add(jLabelMode);

        PinModeBox.setPreferredSize(new Dimension(150, 25));
        PinModeBox.setModel(new DefaultComboBoxModel(PIN_MODE_OPTIONS));
        // The flag passed with each flashing entry is true only for pins from NUM_LCOs upward, and
        // the Timeout entry always gets false.
        PinModeBox.addItem(PIN_MODE_LCO, pinNum>=NUM_LCOs);
        PinModeBox.addItem(PIN_MODE_LCO2, pinNum>=NUM_LCOs);
        for (int i=0; i<PIN_MODE_OPTIONS2.length; i++)
            PinModeBox.addItem(PIN_MODE_OPTIONS2[i], false);
        PinModeBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        add(PinModeBox);
        // Index 0 is selected before addActionListener, so actionPerformed does not run here and
        // the time fields keep the disabled state and labels set in this method.
        PinModeBox.setSelectedIndex(0);
        PinModeBox.addActionListener(this);

        jLabelOff.setPreferredSize(new Dimension(80, 25));
        jLabelOff.setText(" Off Time (s)");
        jLabelOff.setLabelFor(PinOffTime);
        jLabelOff.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        jLabelOff.setAlignmentX(RIGHT_ALIGNMENT);
        add(jLabelOff);

        PinOffTime.setPreferredSize(new java.awt.Dimension(150, 25));
        // Both time fields start disabled, and actionPerformed enables them for a selected mode.
        // getTimerValues reads the off field only while it is enabled.
        PinOffTime.setEnabled(false);
        PinOffTime.addActionListener(this);
        add(PinOffTime);

        jLabelOn.setPreferredSize(new Dimension(80, 25));
        jLabelOn.setText(" On Time (s)");
        jLabelOn.setLabelFor(PinOnTime);
        jLabelOn.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        jLabelOn.setAlignmentX(RIGHT_ALIGNMENT);
        add(jLabelOn);

        PinOnTime.setPreferredSize(new java.awt.Dimension(150, 25));
        PinOnTime.setEnabled(false);
        PinOnTime.addActionListener(this);
        add(PinOnTime);
        
        // Only Ignition and Key-Off join the ButtonGroup, so selecting one deselects the other;
        // VBatMode stays outside the group.
        OperationMode.add(IgnitionMode);
        OperationMode.add(KeyOffMode);
        
        jLabelOutput.setPreferredSize(new java.awt.Dimension(95, 25));
        jLabelOutput.setText("Operation Mode:");
        jLabelOutput.setLabelFor(PinModeBox);
        jLabelOutput.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        jLabelOutput.setToolTipText("Sets when the output is operational");
        add(jLabelOutput);
        
        IgnitionMode.setPreferredSize(new Dimension(61, 25));
        IgnitionMode.setEnabled(true);
        IgnitionMode.setAlignmentX(Component.CENTER_ALIGNMENT);
        IgnitionMode.setAlignmentY(Component.CENTER_ALIGNMENT);
        IgnitionMode.setToolTipText("<html>Allows outputs while Ignition is hot (default)<html>");
        IgnitionMode.addActionListener(this);
        add(IgnitionMode);
        
        KeyOffMode.setPreferredSize(new Dimension(124, 25));
        KeyOffMode.setEnabled(true);
        KeyOffMode.setAlignmentX(Component.LEFT_ALIGNMENT);
        KeyOffMode.setAlignmentY(Component.CENTER_ALIGNMENT);
        KeyOffMode.setToolTipText("<html>Allows outputs while CAN is active.<html>");
        KeyOffMode.addActionListener(this);
        add(KeyOffMode);
        
        // Battery voltage option is set up but not added to the panel
        VBatMode.setPreferredSize(new Dimension(61, 25));
        VBatMode.setEnabled(true);
        VBatMode.setAlignmentX(Component.CENTER_ALIGNMENT);
        VBatMode.setAlignmentY(Component.CENTER_ALIGNMENT);
        VBatMode.setToolTipText("<html>Allows outputs while powered and Battery Voltage > 11.5 V.<br><br>CAUTION! The module will not sleep until ouputs are off!<html>");
        VBatMode.addActionListener(this);
        
        // Pins above 13 also get the reversing checkbox. Their range label below is narrower (235
        // instead of 390 wide) and padded differently.
        if (pinNum > 13) motorRevBox();
        
        jLabelRanges.setPreferredSize(new Dimension(390, 25));
        jLabelRanges.setText("                             Range: 0-65535 sec                          Range: 0-65535 sec");
        jLabelRanges.setLabelFor(dummyComponent);
        if (pinNum > 13) {
            jLabelRanges.setText("                                      Range: 0-65535 sec                          Range: 0-65535 sec");
            jLabelRanges.setPreferredSize(new Dimension(235, 25));
        }
        jLabelRanges.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        add(jLabelRanges);

        // A 1x1 combo box, added last, which jLabelRanges names as the component it labels.
        dummyComponent.setPreferredSize(new Dimension(1, 1));
        dummyComponent.setModel(new DefaultComboBoxModel(PIN_MODE_OPTIONS));
        dummyComponent.setAlignmentX(RIGHT_ALIGNMENT);
        add(dummyComponent);
    }
    
    /**
     * Adds the checkbox unchecked and registers this panel as its item listener, so later toggles
     * reach itemStateChanged. init calls it for pins above 13.
     */
    public final void motorRevBox() {
        RevBox.setSelected(false);
        RevBox.addItemListener(this);
        RevBox.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        RevBox.setPreferredSize(new Dimension(115,15));
        add(RevBox);
        setAlignmentX(RIGHT_ALIGNMENT);
    }
    
    /**
     * Encodes the checkbox as a flag byte: 0xA5 when checked, 0 otherwise.
     */
    public byte getMotorReverse() {
        byte reverse = 0;
        if (RevBox.isSelected()) reverse = (byte)0xA5;
        return reverse;
    }
    
    /**
     * Changing the selection fires an ItemEvent, so once motorRevBox has registered the listener
     * this also updates the frame through itemStateChanged. Setting the current state again fires
     * nothing.
     */
    public void setRev(boolean state) {
        RevBox.setSelected(state);
    }
    
    
    // returns the time value as entered, to be printed or displayed
    public double getTimerPrintValues(boolean isOn) {
    	// Parses the on or off field as typed, without the tenths scaling that getTimerValues
    	// applies. An empty or non-numeric field shows a warning and returns 0.0; this includes
    	// the empty text left by enable and disable.
    	double value = 0.0;
        try {
	        if (isOn) {
	        	value = Double.parseDouble(PinOnTime.getText());
	        } else {
	        	value = Double.parseDouble(PinOffTime.getText());
	        }
        } catch (NumberFormatException e) {
        	JOptionPane.showMessageDialog(null, "Pin Mode time value out of bounds.\nConfiguration will not function correctly.\nPlease cancel configuration to change value.", "Error", JOptionPane.WARNING_MESSAGE);
        } catch (NullPointerException e) {
        	JOptionPane.showMessageDialog(null, "Missing a Pin Mode numeric time value.\nWill automatically set time to zero [0.0] for error finding.\nCancel configuration because saving is not allowed.", "Error", JOptionPane.WARNING_MESSAGE);
        }
        return value;
    }
    
    @Override
    public void disable() {
        // Overrides Component.disable to lock only the mode box and time fields, leaving the
        // panel, the radio buttons and the checkbox as they are. Both time fields end up empty.
        this.PinModeBox.setSelectedIndex(0);
        this.PinModeBox.setEnabled(false);
        this.PinOffTime.setEnabled(false);
        this.PinOnTime.setEnabled(false);
        PinOffTime.setText("");
        PinOnTime.setText("");
    }

    @Override
    public void enable() {
        // Same reset as disable, but with the controls enabled. Both time fields are left empty,
        // so getTimerValues cannot parse them until values are entered.
        this.PinModeBox.setSelectedIndex(0);
        this.PinModeBox.setEnabled(true);
        this.PinOffTime.setEnabled(true);
        this.PinOnTime.setEnabled(true);
        PinOffTime.setText("");
        PinOnTime.setText("");
    }
    
    /**
     * Packs the times into four bytes: off time high then low, then on time high then low. This is
     * the layout setModeLogic reads after the mode byte. Example: Latching with off 300 and on 5
     * gives 01 2C 00 05.
     */
    public byte[] getTimerValues() {

        byte[] timers = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff };
        int index = 0;
        Double onTime = 0.0D;
        Double offTime = 0.0D;
        // A disabled off field, as in Time Hold, contributes 0, so its two bytes are written as 00
        // 00. Text that fails to parse throws NumberFormatException out of this method, because
        // the catch below covers only array indexing.
        if (PinOffTime.isEnabled())
        	offTime = Double.parseDouble(PinOffTime.getText());
        onTime = Double.parseDouble(PinOnTime.getText());
        
        // flashing modes are stored in tenths of a second
        if ((PinModeBox.getSelectedIndex() == FlashingMomentary)
        		|| (PinModeBox.getSelectedIndex() == FlashingLatching)) {
        	// Example: 2.5 s becomes 25.0 and is stored as 00 19; any finer fraction is dropped by
        	// intValue.
        	offTime = offTime * 10.0;
        	onTime = onTime * 10.0;
        }
        
        try {
            // The byte casts keep only the low 16 bits, so values must already lie within 0 to
            // MAX_WORD (6553.5 for flashing), as checkPinBounds checks. For example, 70000 would
            // be stored as 11 70.
            int memOffTime = offTime.intValue(); 
            timers[index++] = (byte)(memOffTime>>8);
            timers[index++] = (byte)memOffTime;
            
            int memOnTime = onTime.intValue();
            timers[index++] = (byte)(memOnTime>>8);
            timers[index++] = (byte)memOnTime;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return timers;
    }
    
    /**
     * Validates the time fields that the selected mode uses, showing one warning for each failing
     * field and returning false if any field failed. Parse failures, including empty text, count
     * the same as out-of-range values.
     */
    boolean checkPinBounds() {
        double tempTimeValue = 0.0;
        String type = "pin_modes";
        boolean result = true;
        
        switch (this.PinModeBox.getSelectedIndex()) {
        case Time_Delay:
        // In these modes the off field holds the delay, so its errors are reported as [Delay].
        case Timeout:
            // Time-delayed and Time-out have On and Off delay
            try {
                tempTimeValue = Double.parseDouble(PinOnTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > MAX_WORD)) {
                    JOptionPane.showMessageDialog(null, "[On Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, type+"[On Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            try {
                tempTimeValue = Double.parseDouble(PinOffTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > MAX_WORD)) {
                    JOptionPane.showMessageDialog(null, "[Delay] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "[Delay] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            return result;
        // Only the on field is checked, because Time Hold disables the off field and
        // getTimerValues writes 0 for it.
        case Time_Hold:
            // Time Hold just has On time
            try {
                tempTimeValue = Double.parseDouble(PinOnTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > MAX_WORD)) {
                    JOptionPane.showMessageDialog(null, "Time Hold [On Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Time Hold [On Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            return result;
        case Momentary:
        case Latching:
            try {
                if (this.PinModeBox.getSelectedIndex() == Momentary) {
                    type = "Momentary";
                } else if (this.PinModeBox.getSelectedIndex() == Latching) {
                    type = "Latching";
                }
                tempTimeValue = Double.parseDouble(PinOnTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > MAX_WORD)) {
                    JOptionPane.showMessageDialog(null, type+" [On Delay] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, type+" [On Delay] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            try {
                tempTimeValue = Double.parseDouble(PinOffTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > MAX_WORD)) {
                    JOptionPane.showMessageDialog(null, type+" [Off Delay] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, type+" [Off Delay] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            return result;
        // Flashing times are saved multiplied by ten, so the limit is MAX_WORD/10.0 = 6553.5. A
        // value of 6553.6 would scale to 65536, which does not fit in 16 bits.
        case FlashingMomentary:
        case FlashingLatching:
            try {
                if (this.PinModeBox.getSelectedIndex() == FlashingMomentary) {
                    type = PIN_MODE_LCO;
                } else if (this.PinModeBox.getSelectedIndex() == FlashingLatching) {
                    type = PIN_MODE_LCO2;
                }
                tempTimeValue = Double.parseDouble(PinOnTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > (MAX_WORD/10.0))) {
                    JOptionPane.showMessageDialog(null, type+" [On Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD/10.0)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, type+" [On Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD/10.0)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            try {
                tempTimeValue = Double.parseDouble(PinOffTime.getText());
                if ((tempTimeValue < 0) || (tempTimeValue > (MAX_WORD/10.0))) {
                    JOptionPane.showMessageDialog(null, type+" [Off Time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD/10.0)+").", "Error", JOptionPane.WARNING_MESSAGE);
                    result = false; // message displayed, now return false
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, type+" [Off time] value out of bounds.\n\rPlease enter a value between (0 - "+(MAX_WORD/10.0)+").", "Error", JOptionPane.WARNING_MESSAGE);
                result = false; // message displayed, now return false
            }
            return result;
        // Reached when no item is selected (index -1) or when the index is outside the seven
        // modes.
        default:
            // should not reach here
            JOptionPane.showMessageDialog(null, "Default case reached. No Valid Pin Mode Selected", "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only the reversing checkbox is handled; its new state is forwarded to the frame along
        // with both relay pin numbers.
        if ( e.getSource().equals(RevBox) ) {
            if (e.getStateChange()==ItemEvent.DESELECTED)
                containingFrame.setMotorReverse(REV_RELAY1, REV_RELAY2, false);
            else
                containingFrame.setMotorReverse(REV_RELAY1, REV_RELAY2, true);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only mode box changes are handled; action events from the time fields and radio buttons,
        // which also register this listener, are ignored. Every handled change overwrites the time
        // fields, so previously typed values are lost.
        if ( e.getSource().equals(PinModeBox) ) {
            int index = PinModeBox.getSelectedIndex();
            switch (index) {
            case Momentary: // Fall through
            case Latching:
                jLabelOff.setText("Off Delay (s)");
                jLabelOn.setText("On Delay (s)");
                PinOffTime.setText("0");
                PinOffTime.setEnabled(true);
                PinOffTime.setEditable(true);
                PinOnTime.setText("0");
                PinOnTime.setEnabled(true);
                PinOnTime.setEditable(true);
                jLabelRanges.setText("       Range: 0-65535 sec                                Range: 0-65535 sec");
                if (pinNum > 13)
                    jLabelRanges.setText("       Range: 0-65535 sec                                Range: 0-65535 sec");
                break;
            // Time Hold uses only the on time. The off field is emptied and disabled, which makes
            // getTimerValues write 0 for it.
            case Time_Hold:
                jLabelRanges.setText("       Range: 0-65535 sec                                Range: 0-65535 sec");
                if (pinNum > 13)
                    jLabelRanges.setText("       Range: 0-65535 sec                                Range: 0-65535 sec");
                jLabelOff.setText(" Off Time (s)");
                jLabelOn.setText(" On Time (s)");
                PinOffTime.setText("");
                PinOffTime.setEnabled(false);
                PinOffTime.setEditable(false);
                PinOnTime.setText("0");
                PinOnTime.setEnabled(true);
                PinOnTime.setEditable(true);
                break;
            case Time_Delay:
            case Timeout:
                jLabelRanges.setText("       Range: 0-65535 sec                                Range: 0-65535 sec");
                if (pinNum > 13)
                    jLabelRanges.setText("       Range: 0-65535 sec                                Range: 0-65535 sec");
                jLabelOff.setText("    Delay (s)");
                jLabelOn.setText(" On Time (s)");
                PinOffTime.setText("0");
                PinOffTime.setEnabled(true);
                PinOffTime.setEditable(true);
                PinOnTime.setText("0");
                PinOnTime.setEnabled(true);
                PinOnTime.setEditable(true);
                break;
            // The range shows 0-6553.5 because getTimerValues multiplies the entered value by ten
            // before storing it in 16 bits.
            case FlashingMomentary:
            case FlashingLatching:
                jLabelRanges.setText("       Range: 0-6553.5 sec                               Range: 0-6553.5 sec");
                jLabelOff.setText("Off Time (.1s)");
                jLabelOn.setText("On Time (.1s)");
                PinOffTime.setText("0");
                PinOffTime.setEnabled(true);
                PinOffTime.setEditable(true);
                PinOnTime.setText("0");
                PinOnTime.setEnabled(true);
                PinOnTime.setEditable(true);
                break;
            default:
                break;
            }
        }
    }
}
