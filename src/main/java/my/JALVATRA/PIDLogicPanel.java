/*
 * A Swing panel for one logic slot of a pin, made of three linked controls (item, mode, value) and
 * a units label. The static PID_list is filled from PIDS.cfg by loadPIDs before any panel is
 * built, and all panels share it; the lookup helpers map between item names, PID indexes and
 * config indexes, with entry 0 as the fallback and the "none" choice. Picking an item goes through
 * the adapter to jComboPID_actionPerformed, which hands the panel to that PID's selectPID. The get
 * and set methods turn combo state into integer codes and back, using 0xfe for none. The
 * sibling-slot methods cast getParent() to PinLogicPanel, so the panel must sit inside one before
 * they run.
 */
package my.JALVATRA;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PIDLogicPanel extends JPanel implements ActionListener {
	int pinNo;
	String title;
	Vehicle veh;
	/**
	 * Shared by every panel and only appended to, so calling loadPIDs twice duplicates entries;
	 * entry 0 is the fallback for every lookup, so an empty list makes lookups throw.
	 */
	static Vector<PID> PID_list = new Vector<PID>();
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.CENTER,50,5);
	DisabledComboBox jComboPID = new DisabledComboBox();
	DisabledComboBox jComboMode = new DisabledComboBox();
	/**
	 * Declared as JComponent because the value control can be a JComboBox or a JTextField; every
	 * reader checks its exact class before casting.
	 */
	JComponent jComboValue = new JComboBox();
	JLabel jLabelPID = new JLabel();
	JLabel jLabelMode = new JLabel();
	JLabel jLabelValue = new JLabel();
	JLabel jLabelUnits = new JLabel();
	UIMP_Programming_Utility containingGUI;

	public PIDLogicPanel(String panelTitle, Vehicle current, int pinNum,UIMP_Programming_Utility g) {
		pinNo = pinNum;
		title = panelTitle;
		veh = current;
		containingGUI = g;
		try {
			jbInit(current, pinNum,panelTitle);
			this.setBorder(javax.swing.BorderFactory.createTitledBorder(null, panelTitle, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", Font.BOLD, 12)));
			// Selecting "none" before the listener is attached keeps construction from running
			// selectPID.
			jComboPID.setSelectedIndex(0);
			jComboPID.addActionListener(new PIDLogicPanel_jComboPID_actionAdapter(this));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Leaves pinNo, veh, title and containingGUI unset and lists every loaded PID with none
	 * disabled.
	 */
	public PIDLogicPanel(String panelTitle) {
		try {
			jbInit();
			this.setBorder(BorderFactory.createTitledBorder(panelTitle));
			jComboPID.setSelectedIndex(0);
			jComboPID.addActionListener(new PIDLogicPanel_jComboPID_actionAdapter(this));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each line is comma-separated: the first character of field 4 picks the PID type, and fields
	 * 1 to 3 go to every typed constructor as int, string and int; 'P' also reads a pin from field
	 * 5, 'r' reads fields 5 to 10, and 'c', 'e' and 'l' take every field from 5 on as options. For
	 * example, "x,3,Name,7,b" adds BoolPID(3, "Name", 7). Any exception, such as a missing file, a
	 * short line or a bad number, stops reading but keeps the entries already added.
	 */
	public static void loadPIDs() {
		File file = new File("PIDS.cfg");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"))) {
			String line = in.readLine();
			while (line != null) {
				String[] fields = line.split(",");
				switch(fields[4].charAt(0)) {
				case 'L': {
					PID_list.add(new LowCurrentPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3])));
					break;
				}
				case 'N': {
					PID_list.add(new NonePID()); 
					break;
				}
				case 'P': {
					PID_list.add(new PinPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3]),Integer.parseInt(fields[5])));
					break;
				}
				case 'b': {
					PID_list.add(new BoolPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3])));
					break;
				}
				case 'c': {
					Vector<String> options = new Vector<String>();
					for (int i = 5; i < fields.length; i++) {
						options.add(fields[i]);
					}
					PID_list.add(new CompListPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3]),options));
					break;
				}
				case 'd': {
					PID_list.add(new DoorPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3])));
					break;
				}
				case 'e': {
					Vector<String> options = new Vector<String>();
					for (int i = 5; i < fields.length; i++) {
						options.add(fields[i]);
					}
					PID_list.add(new EnumPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3]),options));
					break;
				}
				case 'l': {
					Vector<String> options = new Vector<String>();
					for (int i = 5; i < fields.length; i++) {
						options.add(fields[i]);
					}
					PID_list.add(new ListPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3]),options));
					break;
				}
				case 'p': {
					PID_list.add(new PercPID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3])));
					break;
				}
				case 'r': {
					PID_list.add(new RangePID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3]),Integer.parseInt(fields[5]),Integer.parseInt(fields[6]),Integer.parseInt(fields[7]),Double.parseDouble(fields[8]),Double.parseDouble(fields[9]),fields[10]));
					break;
				}
				case 't': {
					PID_list.add(new TogglePID(Integer.parseInt(fields[1]),fields[2],Integer.parseInt(fields[3])));
					break;
				}
				// An unknown type letter only shows a dialog; reading goes on with the next line.
				default: JOptionPane.showMessageDialog(null, "INVALID PID CONFIG!");
				break;
				}
				line = in.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Failed to find valid PID file!");
		} 
	}

	/**
	 * Linear scan that returns the first match, so a miss returns entry 0 and can't be told apart
	 * from a real hit on it; PidFromSTR and PidFromCFG behave the same way.
	 */
	static  PID PidFromIdx(int index) {
		for (PID pid : PID_list) {
			if (pid.getIndex() == index) {
				return pid;
			}
		}
		return PID_list.get(0);
	}
	static  PID PidFromSTR(String STR) {
		for (PID pid : PID_list) {
			if (pid.getSTR().equals(STR)) {
				return pid;
			}
		}
		return PID_list.get(0);
	}
	static PID PidFromCFG(int CFGIDX) {
		for (PID pid : PID_list) {
			if (pid.getCFGIDX() == CFGIDX) {
				return pid;
			}
		}
		return PID_list.get(0);
	}

	/**
	 * Full-size layout used by the main constructor; the item list is filled before the combo is
	 * added to the panel.
	 */
	void jbInit(Vehicle current, int pinNum, String panelTitle) throws Exception {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setMaximumSize(new Dimension(356, 130));
		this.setMinimumSize(new Dimension(356, 130));
		this.setPreferredSize(new Dimension(356, 130));
		jLabelPID.setPreferredSize(new Dimension(60, 25));
		jLabelPID.setText("Item");
		jLabelPID.setLabelFor(jComboPID);
		jLabelPID.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		this.add(jLabelPID);
		jComboPID.setPreferredSize(new Dimension(250, 25));
		jComboPID.setModel(new DefaultComboBoxModel());
		jComboPID.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		populatePIDs(current, pinNum, panelTitle);
		this.add(jComboPID);
		jLabelMode.setPreferredSize(new Dimension(60, 25));
		jLabelMode.setText("Mode");
		jLabelMode.setLabelFor(jComboMode);
		jLabelMode.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		this.add(jLabelMode);
		jComboMode.setPreferredSize(new Dimension(250, 25));
		jComboMode.setModel(new DefaultComboBoxModel());
		jComboMode.setEnabled(false);
		jComboMode.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		this.add(jComboMode);
		jLabelValue.setPreferredSize(new Dimension(60, 25));
		jLabelValue.setText("Value");
		jLabelValue.setLabelFor(jComboValue);
		jLabelValue.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		this.add(jLabelValue);
		// The value control starts disabled, and the panel itself listens to it so that edits
		// reach actionPerformed.
		jComboValue.setPreferredSize(new Dimension(100, 25));
		((JComboBox) jComboValue).setSelectedItem("255");
		jComboValue.setEnabled(false);
		((JComboBox) jComboValue).addActionListener(this);
		jComboValue.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		this.add(jComboValue);
		jLabelUnits.setPreferredSize(new Dimension(150, 25));
		jLabelUnits.setText("");
		jLabelUnits.setLabelFor(jComboValue);
		jLabelUnits.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		this.add(jLabelUnits);
	}

	/**
	 * Compact layout whose item model wraps PID_list directly rather than a filtered list.
	 */
	void jbInit() throws Exception {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setPreferredSize(new Dimension(250, 140));
		jLabelPID.setPreferredSize(new Dimension(40, 10));
		jLabelPID.setText("PID");
		jLabelPID.setLabelFor(jComboPID);
		this.add(jLabelPID);
		jComboPID.setPreferredSize(new Dimension(150, 20));
		jComboPID.setModel(new DefaultComboBoxModel(PID_list));
		this.add(jComboPID);
		jLabelMode.setPreferredSize(new Dimension(40, 10));
		jLabelMode.setText("Mode");
		jLabelMode.setLabelFor(jComboMode);
		this.add(jLabelMode);
		jComboMode.setPreferredSize(new Dimension(150, 20));
		jComboMode.setModel(new DefaultComboBoxModel());
		jComboMode.setEnabled(false);
		this.add(jComboMode);
		jLabelValue.setPreferredSize(new Dimension(40, 10));
		jLabelValue.setText("Value");
		jLabelValue.setLabelFor(jComboValue);
		this.add(jLabelValue);
		jComboValue.setPreferredSize(new Dimension(150, 20));
		((JComboBox) jComboValue).setSelectedItem("255");
		jComboValue.setEnabled(false);
		((JComboBox) jComboValue).addActionListener(this);
		this.add(jComboValue);
	}
	// 1 = always supported; 2-4 = supported only when the matching misc setting is on
	private boolean getDisabled(int supported, MiscSettingsPanel miscSettings) {
		switch (supported) {
		case 1: return false;
		case 2: return !miscSettings.ActivePidBox.isSelected();
		case 3: return !miscSettings.HornMuteBox.isSelected() && !miscSettings.PanicMuteBox.isSelected();
		case 4: return !miscSettings.IdleLockBox.isSelected();
		}

		// Any code outside 1 to 4, including 0, disables the item.
		return true;
	}
	/**
	 * Combo position 0 always holds entry 0's name, enabled, and position i+1 holds config index
	 * i. The loop stops one short of supportedPIDs.length, so with a length of 10, config indexes
	 * 0 to 8 fill positions 1 to 9. PinPID items are usable only in the "Logic A" panel of their
	 * own pin, and LowCurrentPID items only in "Logic A" on pins below 6. Support is tested here
	 * as code == 1, not through getDisabled.
	 */
	private void populatePIDs(Vehicle current, int pinNum, String panelTitle ) {
		boolean disabled = false;
		jComboPID.addItem(PID_list.get(0).getSTR(), false);
	
		for (int i = 0; i < current.supportedPIDs.length-1; i++) {
			PID pid = PidFromCFG(i);
			
			if(pid.getClass() == PinPID.class) {
				if(panelTitle.equals("Logic A") && ((PinPID) pid).getPin() == pinNum) {
					disabled = current.supportedPIDs[i] != 1;
				} else {
					disabled = true;
				}
			} else if (pid.getClass() == LowCurrentPID.class) {
				if(panelTitle.equals("Logic A") && pinNum < 6) {
					disabled = current.supportedPIDs[i] != 1;
				} else {
					disabled = true;
				}
			} else {
				disabled = current.supportedPIDs[i] != 1;					
			}
			jComboPID.addItem(cfgIdxToPID(i), disabled);
		}		
	}
	/**
	 * Snapshots the item, mode and value, rebuilds the item list using the misc settings, then
	 * restores them. The item is restored first because selecting it runs the item listener; mode
	 * and value are set afterwards.
	 */
	public void repopulatePID(int pinNum, boolean suppress_warnings) {
		int selected_index = jComboPID.getSelectedIndex();
		int selected_mode = jComboMode.getSelectedIndex();
		int selected_index_value = 0;
		String selected_string_value = "";
		boolean disabled = false;
		if(jComboValue.getClass() == JComboBox.class) {
			selected_index_value = ((JComboBox) jComboValue).getSelectedIndex();
		} else if(jComboValue.getClass() == JTextField.class) {
			selected_string_value = ((JTextField) jComboValue).getText();
		}

		jComboPID.removeAllItems();
		jComboPID.addItem(PID_list.get(0).getSTR(), false);

		for (int i = 0; i < veh.supportedPIDs.length-1; i++) {
			PID pid = PidFromCFG(i);

			if(pid.getClass() == PinPID.class) {
				if(title.equals("Logic A") && ((PinPID) pid).getPin() == pinNum) {
					disabled = getDisabled(veh.supportedPIDs[i], containingGUI.AIMPage.miscSettings);
				} else {
					disabled = true;
				}
			} else if (pid.getClass() == LowCurrentPID.class) {
				if(title.equals("Logic A") && pinNum < 6) {
					disabled = getDisabled(veh.supportedPIDs[i], containingGUI.AIMPage.miscSettings);
				} else {
					disabled = true;
				}
			} else {
				disabled = getDisabled(veh.supportedPIDs[i], containingGUI.AIMPage.miscSettings);		
			}
			jComboPID.addItem(cfgIdxToPID(i), disabled);
		}

		// The kept item became unusable: with warnings on it drops to none; with warnings
		// suppressed it is shown but stays locked.
		if(jComboPID.isDisabled(selected_index)) {
			if(!suppress_warnings) {
				JOptionPane.showMessageDialog(null,"One of the configured pins is using disabled logic.\r\nConflicting logic will be set to None.","Warning",JOptionPane.INFORMATION_MESSAGE);
				jComboPID.setSelectedIndex(0);
			} else {
				// The lock is lifted only long enough for the selection and restore calls to go
				// through, then put back, and mode and value are disabled.
				jComboPID.disabled_items.remove(selected_index);
				jComboValue.setEnabled(true);
				jComboMode.setEnabled(true);
				jComboPID.setSelectedIndex(selected_index);
				jComboMode.setSelectedIndex(selected_mode);
				if(jComboValue.getClass() == JComboBox.class) {
					((JComboBox) jComboValue).setSelectedIndex(selected_index_value);
				} else if(jComboValue.getClass() == JTextField.class) {
					((JTextField) jComboValue).setText(selected_string_value);
				}
				jComboPID.disabled_items.add(selected_index);
				jComboMode.setEnabled(false);
				jComboValue.setEnabled(false);
			}

		} else {
			jComboPID.setSelectedIndex(selected_index);
			jComboMode.setSelectedIndex(selected_mode);
			if(jComboValue.getClass() == JComboBox.class) {
				((JComboBox) jComboValue).setSelectedIndex(selected_index_value);
			} else if(jComboValue.getClass() == JTextField.class) {
				((JTextField) jComboValue).setText(selected_string_value);
			}
		}
	}

	/**
	 * Reapplies the current item, mode and value in that order so the item's setup runs again. The
	 * value is read first because that setup can rebuild the value control. It does nothing while
	 * the item combo is disabled.
	 */
	public void refreshPID() {
		int selected_index = jComboPID.getSelectedIndex();
		int selected_mode = jComboMode.getSelectedIndex();
		int selected_index_value = 0;
		String selected_string_value = "";
		boolean pidEnabled = jComboPID.isEnabled();

		if(pidEnabled) {
			if(jComboValue.getClass() == JComboBox.class) {
				selected_index_value = ((JComboBox) jComboValue).getSelectedIndex();
			} else if(jComboValue.getClass() == JTextField.class) {
				selected_string_value = ((JTextField) jComboValue).getText();
			}

			jComboPID.setSelectedIndex(selected_index);
			jComboMode.setSelectedIndex(selected_mode);
			if(jComboValue.getClass() == JComboBox.class) {
				((JComboBox) jComboValue).setSelectedIndex(selected_index_value);
			} else if(jComboValue.getClass() == JTextField.class) {
				((JTextField) jComboValue).setText(selected_string_value);
			}		
		}

	}

	/**
	 * Position 0 returns 0xfe. Other positions are mapped to a PID index through the item's name.
	 * A position outside 0 to PID_list.size()-1, including -1 for no selection, shows an error and
	 * returns 0.
	 */
	int getPID() {
		int idx = 0;
		if (jComboPID.getSelectedIndex() == 0) {
			return 0xfe; 
		} else {
			if (jComboPID.getSelectedIndex() < PID_list.size() && jComboPID.getSelectedIndex() >= 0) {
				idx = comboBoxStrToPIDIdx(jComboPID.getItemAt(jComboPID.getSelectedIndex()).toString());
			} else {
				JOptionPane.showMessageDialog(null,"Invalid Pin Selection","Error",JOptionPane.INFORMATION_MESSAGE);
				idx = 0;
			}
		}
		return idx;
	}
	/**
	 * Name shown for a config index; an unknown index yields entry 0's name.
	 */
	private String cfgIdxToPID(int  idx) {
		return PidFromCFG(idx).getSTR(); 
	}
	/**
	 * Yields combo position 0 when the PID's name is not listed.
	 */
	private int pidIdxToComboBoxIdx(int idx) {
		int index = 0;

		String pid = PidFromIdx(idx).getSTR(); 

			// Matching is by name, so if two PIDs share a name, the first combo position wins.
			for(int i= 0; i < jComboPID.getItemCount(); i++) {
				if(pid.equals(jComboPID.getItemAt(i).toString())) {
					index = i;
					break;								
				}
			}

		return index;
	}
	/**
	 * An unknown name returns entry 0's index.
	 */
	public static int comboBoxStrToPIDIdx(String value) {
		return PidFromSTR(value).getIndex(); 
	}

	/**
	 * Returns -1 when the mode combo has no selection.
	 */
	int getMode() {

		if (jComboPID.getSelectedIndex() == 0) {
			return 0xfe;
		}

		return jComboMode.getSelectedIndex();
	}

	/**
	 * The PID reads the value control in whichever form it currently has.
	 */
	int getValue() {
		int idxSelected = comboBoxStrToPIDIdx(jComboPID.getItemAt(jComboPID.getSelectedIndex()).toString());
		PID pid = PidFromIdx(idxSelected);
		return pid.getValue(jComboValue);
	}

	/**
	 * Inverse of getPID. 0xfe selects none; an index in range is mapped to its combo position by
	 * name; an index out of range shows an error, selects none and returns false. Also returns
	 * false when the target is disabled, after showing it anyway.
	 */
	boolean setPID(int PIDIndex) {
		int idx = 0;
		boolean valid = true;
		if (PIDIndex == 0xfe) {
			idx = 0;
		} else {
			if (PIDIndex < PID_list.size() && PIDIndex >= 0) {
				idx = pidIdxToComboBoxIdx(PIDIndex);
			} else {
				JOptionPane.showMessageDialog(null,"Invalid Pid Selection.\nItem out of Pid bounds.","Error",JOptionPane.INFORMATION_MESSAGE);
				idx = 0;
				valid = false;
			}
		}
		// For 0xfe the lookup falls back to entry 0's name, which sits at position 0.
		if(jComboPID.isDisabled(pidIdxToComboBoxIdx(PIDIndex)) && valid) {
			// show the disabled selection but keep its mode and value locked
			jComboPID.disabled_items.remove(idx);
			jComboPID.setSelectedIndex(idx);
			jComboPID.disabled_items.add(idx);
			jComboMode.setEnabled(false);
			jComboValue.setEnabled(false);
			valid = false;

		} else {
			jComboPID.setSelectedIndex(idx);
		}
		return valid;
	}
	/**
	 * Counts setMode calls across all panels, used only for the log line.
	 */
	static int setModeCalls = 0;
	void setMode(int ModeIndex) {
		setModeCalls++;
		System.out.println("mode " + setModeCalls +": "+ModeIndex );
		// 0xfe (none) and a locked mode combo are ignored; 0xff keeps the current mode.
		if (ModeIndex == 0xfe  || !jComboMode.isEnabled() ) { 
			return;
		}
		if(ModeIndex != 0xff) {
			jComboMode.setSelectedIndex(ModeIndex);
		}

	} 

	void setValue(int value) {
		int idxSelected = comboBoxStrToPIDIdx(jComboPID.getItemAt(jComboPID.getSelectedIndex()).toString());
		PidFromIdx(idxSelected).setValue(jComboValue, value);
	}

	void jComboPID_actionPerformed(ActionEvent e) {
		
		// Guards against events fired while the item list is empty, as during removeAllItems.
		if(jComboPID.getItemAt(jComboPID.getSelectedIndex())== null)
			return;
		int idxSelected = comboBoxStrToPIDIdx(jComboPID.getItemAt(jComboPID.getSelectedIndex()).toString());
		PidFromIdx(idxSelected).selectPID(this);
	}

	/**
	 * Re-enables every slot's item combo and the pin's on time. The off time stays locked while
	 * pin mode position 2 is chosen. A null part is only logged, but a parent that is not a
	 * PinLogicPanel throws ClassCastException.
	 */
	void enablePIDComboBoxes() {
		PinLogicPanel currentPin = (PinLogicPanel) this.getParent();

		try{
			for (int i = 0; i < PinLogicPanel.LOGIC_PER_PIN; i++) {
				currentPin.Logic[i].jComboPID.setEnabled(true);
				currentPin.pinMode.PinModeBox.setEnabled(true);
				currentPin.pinMode.PinOnTime.setEnabled(true);
				currentPin.pinMode.PinOnTime.setEditable(true);

				if (currentPin.pinMode.PinModeBox.getSelectedIndex() != 2){
					currentPin.pinMode.PinOffTime.setEnabled(true);
					currentPin.pinMode.PinOffTime.setEditable(true);
				}
			}
		} catch (NullPointerException e){
			System.out.println("enablePIDComboBoxes()");
		}
	}
	
	/**
	 * Resets slots 1 to 5 to none, sets the pin mode to position 0 and both times to "0", and
	 * locks them. Slot 0 stays enabled.
	 */
	void disablePIDComboBoxes() {
		PinLogicPanel currentPin = (PinLogicPanel) this.getParent();
		try {
			currentPin.Logic[1].jComboPID.setSelectedIndex(0);
			currentPin.Logic[2].jComboPID.setSelectedIndex(0);
			currentPin.Logic[3].jComboPID.setSelectedIndex(0);
			currentPin.Logic[4].jComboPID.setSelectedIndex(0);
			currentPin.Logic[5].jComboPID.setSelectedIndex(0);
			currentPin.pinMode.PinModeBox.setSelectedIndex(0);
			currentPin.pinMode.PinModeBox.setEnabled(false);
			currentPin.pinMode.PinOffTime.setText("0");
			currentPin.pinMode.PinOffTime.setEnabled(false);
			currentPin.pinMode.PinOffTime.setEditable(false);
			currentPin.pinMode.PinOnTime.setText("0");
			currentPin.pinMode.PinOnTime.setEnabled(false);
			currentPin.pinMode.PinOnTime.setEditable(false);
			
			for (int i = 1; i < PinLogicPanel.LOGIC_PER_PIN; i++)
				currentPin.Logic[i].jComboPID.setEnabled(false);
		} catch (NullPointerException e){
			System.out.println("disablePIDComboBoxes()");
		}
	}
	
	/**
	 * Empties every slot's mode list, then leaves each combo enabled or disabled according to
	 * state.
	 */
	void setModeComboBoxesEnabled(boolean state){
		PinLogicPanel currentPin = (PinLogicPanel) this.getParent();
		try{
			for (int i = 0; i < PinLogicPanel.LOGIC_PER_PIN; i++) {			 
				currentPin.Logic[i].jComboMode.setModel(new DefaultComboBoxModel());
				currentPin.Logic[i].jComboMode.setEnabled(false);
				currentPin.Logic[i].jComboMode.setEditable(false);
				if (state){
					currentPin.Logic[i].jComboMode.setEnabled(true);
				}
				else
					currentPin.Logic[i].jComboMode.setEnabled(false);
			}
		} catch (NullPointerException e){
		}
	}
	
	/**
	 * A slot whose value control is a text field gets a fresh combo. The units label is removed
	 * and re-added so that it stays after the combo. Every value list is then emptied and enabled
	 * or disabled according to state.
	 */
	void setValueComboBoxesEnabled(boolean state){
		PinLogicPanel currentPin = (PinLogicPanel) this.getParent();
		try{
			for (int i = 0; i < PinLogicPanel.LOGIC_PER_PIN; i++) {	
				PIDLogicPanel entry = currentPin.Logic[i];
				if(entry.jComboValue.getClass() == JTextField.class) {	
					entry.remove(entry.jComboValue);
					entry.remove(entry.jLabelUnits);
					entry.jComboValue = new JComboBox();
					entry.jComboValue.setPreferredSize(new Dimension(100, 25));
					((JComboBox) entry.jComboValue).setSelectedItem("255");
					entry.jComboValue.setEnabled(false);
					((JComboBox) entry.jComboValue).addActionListener(entry);
					entry.jComboValue.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
					entry.add(entry.jComboValue);
					entry.add(entry.jLabelUnits);
					entry.revalidate();
				}

				((JComboBox)currentPin.Logic[i].jComboValue).setModel(new DefaultComboBoxModel());
				currentPin.Logic[i].jComboValue.setEnabled(false);
				((JComboBox)currentPin.Logic[i].jComboValue).setEditable(false);
				if (state){
					currentPin.Logic[i].jComboValue.setEnabled(true);
				}
				else
					currentPin.Logic[i].jComboValue.setEnabled(false);
			}  
		} catch (NullPointerException e){
		}
	}
	
	/**
	 * The PID at combo position idx checks the panel's current value itself.
	 */
	boolean checkPIDBounds(int idx) {
		return PidFromIdx(comboBoxStrToPIDIdx(jComboPID.getItemAt(idx).toString())).checkBounds(this);

	}
	public void actionPerformed(ActionEvent e) {

		// Plain selection changes are skipped; only other commands from the value control, such as
		// an edit committed in an editable combo, trigger the bounds check.
		if(e.getSource().equals(jComboValue) && !e.getActionCommand().equals("comboBoxChanged")) {
			checkPIDBounds(jComboPID.getSelectedIndex());
		}
	}
}
