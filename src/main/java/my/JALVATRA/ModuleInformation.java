/*
 * Packs the settings of 11 output panels and a settings object into a 300-byte configuration
 * image, loads such an image back into the panels, and checks images with a 16-bit rotate-and-add
 * checksum. getGWInformation writes the header, the 16-byte name, one mode record and one logic
 * record per output in order, then the settings block, and stamps the checksum last.
 * setGWInformation walks the same offsets to load the panels. The name is shared state in cfgName:
 * checkBeforeSave or setGWInformation must fill it before getGWInformation reads it back through
 * getConfig. The remaining methods show dialogs for module information, help, names and notes, and
 * build HTML and plain-text summaries straight from the live panel widgets.
 */
package my.JALVATRA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

public class ModuleInformation
{ 
	
	private FileHandler fileHandler = new FileHandler();
	
	/**
	 * Byte offsets and sizes within the image. The marker is at 0-3, the product number at 4-5,
	 * the big-endian checksum at 6-7, the big-endian length at 8-9, the name at 10-25 and two zero
	 * bytes at 26-27. Output records start at 34. Each output takes 6 mode bytes and then 6 logic
	 * entries of 3 bytes, 24 bytes in all, so 11 outputs fill 34 through 297.
	 */
	final static int FILE_SIZE = 300;
	final static int START_FILE_INDEX = 34;
	final static int SETTINGS_INDEX = 299;
	final static int NUMBER_OF_OUTPUT_PINS = 11;
	final static int CFG_NAME_INDEX = 10;
	final static int CFG_NAME_END_INDEX = 26;
	final static int UNIT_INDEX = 154;
	final static int CFG_PRODNUM_INDEX = 4;
	final static int CHKSM_INDEX = 6;
	final static int CFG_LENGTH_INDEX = 8;
	final static int LOGIC_PER_PIN = 6;
	final static int SIZE_PER_LOGIC = 3;
	final static int PIN_MODE_SIZE = 6;
	final static int PRODUCT_INDEX = 4;
	final static int PROD_ID = 21;
	
	/**
	 * Configuration name shared by the dialogs and the image code. getName pads it to 16
	 * characters with NUL, setConfig stores it with NULs removed, and getConfig reads its first 16
	 * characters.
	 */
	String cfgName = "";
	
	public ModuleInformation()
	{
		
	}
	/**
	 * Shows the version, hardware and product fields as an HTML table. When len is nonzero it also
	 * shows the name read from cfg and asks whether to save, returning the JOptionPane answer: 0
	 * for Yes, 1 for No, -1 if the box is closed. When len is zero only an information box appears
	 * and 1 is returned, so a caller testing for 0 reads it as no save.
	 */
	public int displayInfo(String bl, String app, String id, int assm, int prod_num, int feat_set, 
									boolean feat_set_rxd, byte[] cfg, int len)
	{
		int ret =1;
		String name = ""; 
		
		String info = 	"<html>" + 
						"<table>" +
						"<tr><td><b>Bootloader:</b></td><td align='right'>v" + bl + "</td></tr>" +
						"<tr><td><b>Application:</b></td><td align='right'>v" + app + "</td></tr>" +
						"<tr><td><b>Hardware ID:</b></td><td align='right'>" + Integer.toString(assm) + "</td></tr>" +
						"<tr><td><b>Product:</b></td><td align='right'>" + id + "</td></tr>" +
						"<tr><td><b>Product Number:</b></td><td align='right'>0x" + String.format("%04X", prod_num) + "</td></tr>";
		// Each branch closes the first table, so the name row can follow as a table of its own.
		if(feat_set_rxd)
		{
			info = info + "<tr><td><b>Feature Set:</b></td><td align='right'>0x" + String.format("%04X", feat_set) + "</td></tr></table>";
		}
		else
		{
			info = info + "</table>";
		}	
		
		if(feat_set_rxd)
		{
			// formatConfigName returns "Unknown(Checksum)" in place of a name when cfg fails
			// checkFile.
			name =	"<table><tr><td><b>Configuration:</b></td><td align='right'>" + formatConfigName(cfg) + "</td></tr></table>";
		}
		else
		{
			name =	"<table><tr><td><b>Configuration:</b></td><td align='right'>" + formatConfigName(cfg) + "</td></tr></table>";
		}
		// The name row appears only in the save prompt; the information box shows just the version
		// table.
		if(len != 0)
		{
			ret = JOptionPane.showConfirmDialog(null, info + name +"\n\n  Save Configuration Data?", "Module Information", JOptionPane.YES_NO_OPTION); 
		}
		else
		{
			JOptionPane.showMessageDialog(null, "\n" + info, "Module Information",  JOptionPane.INFORMATION_MESSAGE);
		}
		return ret;
	}
	
	/**
	 * Returns a new 300-byte image on each call. Output_Pin must hold at least 11 panels and
	 * cfgName at least 16 characters (see getConfig). The arrays returned by the panels and by
	 * aim.getInfo must fit in the bytes after offset 34, or the copy runs past the end.
	 */
	public byte[] getGWInformation(int access, PinLogicPanel[] Output_Pin, AIMSettings aim) 
	{
		int addressIndex = 0;
		
		byte[] gwInfo = new byte[FILE_SIZE];		// 300 byte size
		int tempchk =0;
		// Every byte starts as 0xFE, so any offset no block writes, such as 28-33, keeps that
		// filler and still counts in the checksum.
		for(int i=0; i < FILE_SIZE; i++)
		{
				gwInfo[i] = (byte) 0xFE;
		}
		
		gwInfo[0] = 0x49;					// 0x49 = 'I'
		gwInfo[1] = 0x4D;					// 0x4D = 'M'
		gwInfo[2] = 0x43;					// 0x43 = 'C'
		gwInfo[3] = 0x46;					// 0x46 = 'F'
		gwInfo[CFG_PRODNUM_INDEX] = 0x02;
		gwInfo[CFG_PRODNUM_INDEX + 1] = 29;
		// 0x012C is 300, the same as FILE_SIZE, so calculateChecksum and checkFile cover the whole
		// image.
		gwInfo[CFG_LENGTH_INDEX] = 0x01;					// File size high byte
		gwInfo[CFG_LENGTH_INDEX + 1] = 0x2C;					// File size low byte
		
		// getConfig yields exactly 16 bytes, which fill bytes 10 through 25.
		byte[] tempInfo = getConfig();		// Load Config Name
		addressIndex = CFG_NAME_INDEX;
		
		// Adds name of configuration        
		for(int byteIndex = 0; byteIndex < (tempInfo.length); byteIndex++)
		{
			gwInfo[addressIndex++] = tempInfo[byteIndex];
		}
		
		// Two zero bytes close the name area at 26-27, whatever the name holds.
		addressIndex = CFG_NAME_END_INDEX;
		gwInfo[addressIndex++] = (byte)0x00;
		gwInfo[addressIndex++] = (byte)0x00;
		
		addressIndex = START_FILE_INDEX; 									// Adds mode and logic to all 11 pins
		
		// Records are packed back to back. setGWInformation expects 6 mode bytes and 18 logic
		// bytes per pin, so the panels' arrays must have those lengths for a written image to read
		// back at the same offsets.
		for(int i=0; i < NUMBER_OF_OUTPUT_PINS; i++)
		{
			// Get pin mode
			tempInfo = Output_Pin[i].getModeData();
			
			for(int byteIndex = 0; byteIndex < tempInfo.length; byteIndex++)
			{
				gwInfo[addressIndex++] = tempInfo[byteIndex];
			}
			
			// Get pin mode logic
			tempInfo = Output_Pin[i].getPIDLogic();
			
			for(int byteIndex = 0; byteIndex < tempInfo.length; byteIndex++)
			{
				gwInfo[addressIndex++] = tempInfo[byteIndex];
			}
		}
		
		// Get AIM settings
		tempInfo = aim.getInfo();
		// The settings block follows the last pin record directly, at offset 298 when every pin
		// record is 24 bytes.
		for(int byteIndex = 0; byteIndex < tempInfo.length; byteIndex++)
		{
			gwInfo[addressIndex++] = tempInfo[byteIndex];
		}
		
		// The checksum is taken after every other byte is final. calculateChecksum skips its own
		// two bytes, so their 0xFE filler does not matter. The high byte goes at 6 and the low
		// byte at 7, the order checkFile reads back.
		tempchk = calculateChecksum(gwInfo);
		gwInfo[CHKSM_INDEX + 1] = (byte)((tempchk) & 0xFF);
		gwInfo[CHKSM_INDEX] = (byte)((tempchk >> 8) & 0xFF);
		
		
		for(int Idx = 0; Idx < gwInfo.length; Idx++)
		{
			gwInfo[Idx] = (byte)(gwInfo[Idx] & 0XFF);
		}
		return gwInfo;
	}
	
	/**
	 * Loads an image into aim and the panels. tempInfo must hold at least 300 bytes, as checkFile
	 * requires. The first 300 bytes are copied to newInfo as unsigned values from 0 to 255, the
	 * form setPIDLogic receives, while setModeLogic and aim.setData get the raw signed bytes.
	 */
	public void setGWInformation(byte[] tempInfo, PinLogicPanel[] Output_Pin, AIMSettings aim)
	{
		int newInfo[] = new int[tempInfo.length];
		int addressIndex = 0;
		boolean valid = true;
                
		for(int index=0; index < FILE_SIZE; index++)
		{
			newInfo[index] = tempInfo[index] & 0xFF;
		}
		
		// aim.setData runs first, with the pin panels and SETTINGS_INDEX, and its result is the
		// starting value of the validity flag.
		valid = aim.setData(SETTINGS_INDEX, tempInfo, Output_Pin);
		addressIndex = START_FILE_INDEX;
		
		for(int index = 0; index < NUMBER_OF_OUTPUT_PINS; index++)
		{
			// Each pin reads 6 mode bytes and then 18 logic bytes at the advanced offset: pin 0 at
			// 34 and 40, pin 1 at 58 and 64.
			Output_Pin[index].pinMode.setModeLogic(addressIndex, tempInfo);
			
			addressIndex += PIN_MODE_SIZE;
			// setPIDLogic is on the left of the &&, so it runs for every pin even after an earlier
			// failure; any single false result clears valid.
			if(!Output_Pin[index].setPIDLogic(addressIndex, newInfo) && valid)
			{
				valid = false;
			}
			addressIndex += (LOGIC_PER_PIN * SIZE_PER_LOGIC);
		}
		
		// One warning covers any number of invalid settings, and loading continues through to the
		// name.
		if(valid == false)
		{
			JOptionPane.showMessageDialog(null,"This configuration contains invalid settings. You may still view the\r\n" +
					"configuration or save a summary, but saving the configuration file will\r\n" + "be disabled.\r\n" + 
					"\nTo re-enable saving, please reset the vehicle in the Home menu or load\r\n" +
					"a valid configuration.","Warning",JOptionPane.INFORMATION_MESSAGE);
		}
		// The name is read last, from bytes 10 through 25.
		setConfig(CFG_NAME_INDEX, tempInfo);
	}
	
	/**
	 * Builds cfgName from the 16 bytes at configAddress, skipping each zero byte rather than
	 * stopping at the first. NUL padding is therefore dropped, and a zero byte in the middle would
	 * also vanish, joining the characters around it. The name is also printed to standard output.
	 */
	void setConfig(int configAddress, byte[] info)
	{
		String configName = "";		//Configuration Name variable
		
		for(int i = 0; i < 16; i++)
		{
			if(info[configAddress+i]!=0)
			{
				configName += (char)info[configAddress+i];
			}
		}
		
		cfgName = configName;
		System.out.println(cfgName);
		
	}
	
	/**
	 * Returns the first 16 characters of cfgName as bytes, keeping only the low 8 bits of each
	 * char. cfgName must hold at least 16 characters, as getName's padding provides, or charAt
	 * throws.
	 */
	byte[] getConfig()
	{
		byte[] configInfo = new byte[16];
		int startChar = 0;
		
		String configName = cfgName;
		
		for(int i = startChar; i < 16; i++)
		{
			if(configName.charAt(i) == 0)
			{
				configInfo[i] = (byte)0;
			}
			else
			{
				configInfo[i] = (byte)configName.charAt(i);
			}
		}
		
		return configInfo;
	}
	
	/**
	 * Shows helpSummary as read-only HTML in a resizable dialog. The editor's preferred height of
	 * 1400 inside a scroll pane 375 high makes the text scroll.
	 */
	public void showHelp()
	{
		String summary = "";
		
		summary = helpSummary();
		
		JEditorPane textArea = new JEditorPane("text/html", "");
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(400, 375));
		textArea.setEditable(false);
		textArea.setOpaque(false); 
		textArea.setBorder(BorderFactory.createEmptyBorder());
		
		textArea.setText(summary);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textArea.setPreferredSize(new Dimension(425, 1400));
        // The JOptionPane and its dialog are built by hand, rather than with a static show method,
        // so the dialog can be made resizable before it is shown; createDialog returns a modal
        // dialog, so setVisible blocks until it closes.
        JOptionPane pane = new JOptionPane(scrollPane, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, 0);
        JDialog dialog = pane.createDialog(null, "Help");
        dialog.setResizable(true);
        dialog.setVisible(true);
	}
	/**
	 * Returns fixed HTML help text and uses no inputs or state.
	 */
	String helpSummary()
	{
		String summary = "<html>\n" +
			"	<head>\n" +
			"		<title></title>\n" +
			"	</head>\n" +
			"	<body>\n" +
			"		<p>\n" +
			"			<strong>Contents:</strong> Creating, Saving, Printing and Loading Saved Configurations.</p>\n" +
			"		<p>\n" +
			"			To view a video on tips for configuring the module, go to www.module-vendor.example</p>\n" +
			"		<p>\n" +
			"			<strong>Creating:</strong></p>" +
			"		<p>\n" +
			"			1.&nbsp;&nbsp;&nbsp;&nbsp;Under the &ldquo;Home&rdquo; tab select the Model Year, Manufacturer, Model, and Engine of the current installation vehicle.</p>\n" +
			"		<p>\n" +
			"			2.&nbsp;&nbsp;&nbsp;&nbsp;Click the &ldquo;Start&rdquo; button.</p>\n" +
			"		<p>\n" +
			"			3.&nbsp;&nbsp;&nbsp;&nbsp;This will open individual tabs to configure the 11 programmable outputs.</p>\n" +
			"		<p>\n" +
			"			4.&nbsp;&nbsp;&nbsp;&nbsp;Configure each as desired.</p>\n" +
			"		<p style=\"margin-left: 40px;\">\n" +
			"			<strong>Please note: </strong>Output 6 will be disabled when using Idle-Lock and Output 11 will be disabled if Horn or Panic Mute are enabled.</p>\n" +
			"		<p>\n" +
			"			<strong>Saving:</strong></p>" +		
			"		<p>\n" +
			"			1.&nbsp;&nbsp;&nbsp;&nbsp;Press the &ldquo;Enter&ldquo; button after the last entry before saving.</p>\n" +
			"		<p>\n" +
			"			2.&nbsp;&nbsp;&nbsp;&nbsp;Click the &ldquo;File&rdquo; tab and select &ldquo;Save Configuration&rdquo;.</p>\n" +
			"		<p>\n" +
			"			3.&nbsp;&nbsp;&nbsp;&nbsp;Enter a configuration name and click &ldquo;OK&rdquo;.</p>\n" +
			"		<p>\n" +
			"			4.&nbsp;&nbsp;&nbsp;&nbsp;Select a file location where the configuration and summary should be saved.</p>\n" +
			"		<p>\n" +
			"			5.&nbsp;&nbsp;&nbsp;&nbsp;Enter configuration summary data and click &ldquo;OK&rdquo; or &ldquo;Cancel&rdquo; to finish saving the configuration.</p>\n" +
			"		<p>\n" +
			"			<strong>Printing:</strong></p>" +
			"		<p>\n" +
			"			1. &nbsp; &nbsp;Click the &ldquo;File&rdquo; tab and select &ldquo;Save Configuration Summary&rdquo;. Select desired file (.ims) and click &ldquo;Open&rdquo;</p>\n" +
			"		<p style=\"margin-left: 40px;\">\n" +
			"			a. &nbsp;Enter Company Name, phone number, notes and click &lsquo;OK&rsquo;.</p>\n" +
			"		<p style=\"margin-left: 40px;\">\n" +
			"			b. &nbsp;Name file and locate the desired folder location before clicking &ldquo;Save&rdquo;.</p>\n" +
			"		<p>\n" +
			"			2.&nbsp;&nbsp;&nbsp;&nbsp;Once successfully saved click &ldquo;Open File&rdquo;.</p>\n" +
			"		<p>\n" +
			"			3.&nbsp;&nbsp;&nbsp;&nbsp;Right click on summary and select &ldquo;Print&rdquo;</p>\n" +
			"		<p>\n" +
			"			4. &nbsp; &nbsp;After printing configuration summary place paper in current AIM vehicle glove box.</p>\n" +			
			"		<p>\n" +
			"			<strong>Loading Saved Configurations:</strong></p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			1.&nbsp;&nbsp;&nbsp;&nbsp;Select the &ldquo;Home&rdquo; tab on the UIMP Programming Utility, choose the COM Port the USB cable is connected into.</p>\n" +
			"		<p>\n" +
			"			<strong>Note</strong>: This can be determined on Windows 11 by opening the Device Manager. Expand the &lsquo;Ports&rsquo; menu and the download cable will display as &lsquo;USB Serial Port(COM#)&rsquo;.</p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			2.&nbsp;&nbsp;&nbsp;&nbsp;Click the &lsquo;Open File&rsquo; button.</p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			3.&nbsp;&nbsp;&nbsp;&nbsp;Open the appropriate (.ims) file to load on the UIMP module. (This file must already be saved on the computer).</p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			4.&nbsp;&nbsp;&nbsp;&nbsp;Click the &ldquo;Load&ldquo; button. &ldquo;Waiting&rdquo; will come up next to the progress bar. This means the program is waiting for power to be applied.</p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			5.&nbsp;&nbsp;&nbsp;&nbsp;Plug in the 8 pin connector of the power adapter into the UIMP module. The progress bar on the computer screen will display status as the configuration loads and takes approximately 2 seconds or less. Configuration is loaded once the screen says &ldquo;DONE&rdquo; and programming is complete.</p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			6.&nbsp;&nbsp;&nbsp;&nbsp;To verify that the correct data was loaded to the module, disconnect the 8 pin connector from the module and press the &ldquo;Get&rdquo; button on the screen. Plug in the 8 pin connector and the information will be displayed.</p>\n" +
			"		<p style=\"margin-left:40.5pt;\">\n" +
			"			7.&nbsp;&nbsp;&nbsp;&nbsp;To program another module with the same configuration file, start with step 4.</p></body>\n" +
			"</html>";

		return summary;
	}
	
	/**
	 * Runs the validity check and then asks for a name. It returns false if the check fails or the
	 * user cancels, leaving cfgName unchanged. It returns true once cfgName holds the padded
	 * 16-character name that getGWInformation will write.
	 */
	public boolean checkBeforeSave(PinLogicPanel[] pins, String vehStr, AIMSettings aim, Vehicle veh){
		String name;
		
		if(!checkConfigValidity(pins, aim, veh)){
			return false;
		}
		
		name = this.getName();
		
		if(name != null){
			cfgName = name;
		}
		else{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks aim.checkData first, then, for each of the 11 pins, its bounds, its mode and each of
	 * its 6 logic entries. The first failure found in the pin checks shows one dialog and returns
	 * false, so at most one problem is reported per call.
	 */
	public boolean checkConfigValidity(PinLogicPanel[] pins, AIMSettings aim, Vehicle veh){
		int selectedPID = 0;
		int selectedMode = 0;
		String message = "";
		
		if(!aim.checkData()){
			return false;
		}
		
		for(int i = 0; i < ModuleInformation.NUMBER_OF_OUTPUT_PINS; i++){
			//Check pin modes
			if(!pins[i].pinMode.checkPinBounds())
			{
				JOptionPane.showMessageDialog(null, "Pin #" + (i+1) + " contains the invalid value.", "Warning", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			if(pins[i].pinMode.PinModeBox.isDisabled(pins[i].pinMode.PinModeBox.getSelectedIndex()))
			{
				JOptionPane.showMessageDialog(null, "Invalid pin mode selected on output #" + (i + 1), "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			for(int j = 0; j < ModuleInformation.LOGIC_PER_PIN; j++)
			{
				selectedPID = pins[i].Logic[j].jComboPID.getSelectedIndex();
				selectedMode = pins[i].Logic[j].jComboMode.getSelectedIndex();
				// PID index 0 marks an unused entry, as in usedLogic, so its mode and value are
				// not checked.
				if(selectedPID != 0)
				{	
					if(pins[i].Logic[j].jComboMode.isDisabled(selectedMode))
					{
						// Entries are named by letter: j of 0 gives 'A' and j of 5 gives 'F'.
						message += "Invalid Logic Mode Selected on Output #" + (i+1) + " Logic Value " + (char)('A'+j);
						JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else if(pins[i].Logic[j].jComboPID.isDisabled(selectedPID))
					{
						
						message += "Invalid Item Selected on Output #" + (i+1) + " Logic Value " + (char)('A'+j);
						
						// Explain why the item is unavailable
						switch(veh.supportedPIDs[selectedPID-1]){
							case 0:
								message += "\r\n\nItem not available on selected vehicle.";
								break;
							case 2:
								message += "\r\n\nItem only available when active data is enabled.";
								break;
							case 3:
								message += "\r\n\nItem only available when horn mute or panic mute is enabled.";
								break;
							case 4:
								message += "\r\n\nItem only available when Idle-Lock is enabled.";
								break;
							default:
						}
						JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else if(!pins[i].Logic[j].checkPIDBounds(selectedPID))
					{
						message += "Bounds Check Failed on Output #" + (i+1) + " Logic Value " + (char)('A'+j);
						JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Asks for a company name, phone number and notes and returns them as one HTML string, with
	 * the notes wrapped at 40 characters, or null on Cancel or close.
	 */
	public String getInfo()
	{
		String info = null;
		MaskFormatter fmt = null;  
		
		JPanel mainPanel = new JPanel();
		
		JPanel labelPanel = new JPanel();
		JPanel textPanel = new JPanel();
		
		// form layout for the Dialog Box
		mainPanel.setPreferredSize(new Dimension(300, 150));
		mainPanel.setMaximumSize(new Dimension(300, 150));
		mainPanel.setMinimumSize(new Dimension(300, 150));
		mainPanel.setLayout(new GridLayout(1, 2));
		
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
		labelPanel.setPreferredSize(new Dimension(75, 150));
		
		mainPanel.setBackground(Color.blue);
		
		textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
		textPanel.setPreferredSize(new Dimension(275, 150));
		
		try 
		{
			// The mask has 28 asterisks, each accepting any character, so the company name is
			// capped at 28 characters.
			fmt = new MaskFormatter("****************************");
		}
		catch(java.text.ParseException e){};
		
		JFormattedTextField company = new JFormattedTextField(fmt);
		company.setFont(new Font("Courier New", Font.PLAIN, 11));
		
		company.setPreferredSize(new Dimension(275, 20));
		company.setMaximumSize(new Dimension(275, 20));
		company.setMinimumSize(new Dimension(275, 20));
		company.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		
		try 
		{
			// '#' accepts only a digit, so the phone field takes ten digits around fixed hyphens.
			fmt = new MaskFormatter("###-###-####");
		}
		catch(java.text.ParseException e){};
		
		JFormattedTextField phone = new JFormattedTextField(fmt);
		phone.setFont(new Font("Courier New", Font.PLAIN, 11));
		
		phone.setPreferredSize(new Dimension(100, 20));
		phone.setMaximumSize(new Dimension(100, 20));
		phone.setMinimumSize(new Dimension(100, 20));
		phone.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
		
		JTextArea notes = new JTextArea();
		notes.setFont(new Font("Courier New", Font.PLAIN, 11));
		// Notes are capped at 120 characters and fewer than 5 estimated lines of 28 characters;
		// see JTextFieldLimit.
		JTextFieldLimit limit = new JTextFieldLimit(120, 5, 28);
		notes.setDocument(limit);
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		notes.setPreferredSize(new Dimension(275, 100));
		notes.setMaximumSize(new Dimension(275, 100));
		notes.setMinimumSize(new Dimension(275, 100));
		notes.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		notes.setAlignmentY(JTextArea.TOP_ALIGNMENT);
		
		JLabel lcompany = new JLabel("Company Name:");
		lcompany.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lcompany.setPreferredSize(new Dimension(100, 20));
		lcompany.setMaximumSize(new Dimension(100, 20));
		lcompany.setMinimumSize(new Dimension(100, 20));
		lcompany.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		
		JLabel lphone = new JLabel("Phone Number:");
		lphone.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lphone.setPreferredSize(new Dimension(100, 20));
		lphone.setMaximumSize(new Dimension(100, 20));
		lphone.setMinimumSize(new Dimension(100, 20));
		lphone.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		
		JLabel lnotes = new JLabel("Notes:");
		lnotes.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lnotes.setPreferredSize(new Dimension(70, 20));
		lnotes.setMaximumSize(new Dimension(70, 20));
		lnotes.setMinimumSize(new Dimension(70, 20));
		lnotes.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		lnotes.setAlignmentY(JLabel.TOP_ALIGNMENT);
		
		labelPanel.add(lcompany);
		textPanel.add(company);
		labelPanel.add(lphone);
		textPanel.add(phone);
		labelPanel.add(lnotes);
		textPanel.add(notes);
		
		mainPanel.add(labelPanel);
		mainPanel.add(textPanel);
		
		// Show confirmation dialog box
		int idx = JOptionPane.showConfirmDialog(null, mainPanel,"Enter Configuration Information",JOptionPane.OK_CANCEL_OPTION);
		
		// OK_OPTION and YES_OPTION share the value 0, so this is the test for OK.
		if(idx == JOptionPane.YES_OPTION)
		{
			info = "<html>Company Name: " + company.getText() + "<br>Phone Number: " + phone.getText() + "<br>Notes: " + parseNotes(notes.getText(), 40) + "</html>";
			return info;
		}
		else
		{
			return null;
		}
	}
	
	/*Wraps the notes text into lines of at most the given length,
    breaking at spaces, tabs or hyphens where possible.*/
    private String parseNotes(String in, int length){
        String newline = "\n";
        
        //Remove leading tabs and spaces from the string.
        while(in.length() > 0 && (in.charAt(0) == '\t' || in.charAt(0) == ' ')){
            in = in.substring(1);
        }
        
        //base case
        if(in.length() < length){
            // A remainder shorter than length is returned whole; one of exactly length characters
            // still goes through the break search.
            return in;
        }
        else if(in.substring(0, length).contains(newline)){
            // A newline within the first length characters ends the line there, and the text after
            // it is wrapped on its own, so typed line breaks are kept.
            return in.substring(0, in.indexOf(newline)).trim() + newline + parseNotes(in.substring(in.indexOf("\n") + 1), length);
        }
        else{
            // The break is the last space, tab or hyphen at or before index length. With length 40
            // and the last space at 30, line one is characters 0-29; the rest starts at the space,
            // which the strip loop then removes. A hyphen break instead moves the hyphen to the
            // start of the next line.
            int spaceIndex = Math.max( Math.max(in.lastIndexOf(" ", length), in.lastIndexOf("\t", length)), in.lastIndexOf("-", length) );
            
            // With no break character after the first, the text is cut hard at length.
            if(spaceIndex <= 0){
                spaceIndex = length;
            }
        
            return in.substring(0, spaceIndex).trim() + newline + parseNotes(in.substring(spaceIndex), length);
        }
    }
	
	/**
	 * Prompts until the user cancels, which returns null, or enters at most 16 characters. An
	 * accepted name is padded with NUL characters to exactly 16: "Truck" gets 11 NULs, and an
	 * empty entry becomes 16 NULs.
	 */
	public String getName()
	{
		String configName;
		int len = 0;
		
		while(true)
		{
			JLabel lab = new JLabel("Enter a configuration name. Max 16 characters.");
			lab.setFont(new Font("Tahoma", Font.PLAIN, 12));
			configName = JOptionPane.showInputDialog(null, lab, "Configuration Name?", JOptionPane.INFORMATION_MESSAGE);
			
			if(configName == null)
			{
				return configName;
			}
			else
			{
				len = configName.length();
			}
			
			// A longer name brings an error box and then the prompt again.
			if(len > 16)
			{
				JOptionPane.showMessageDialog(null, "Bad Configuration Name. Max length 16 characters.", "Error",  JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				break;
			}
		}
		if(len < 16)
		{
			for(int i = 16; len < i; len++)
			{
				configName = configName + (char)0;
			}
		}
		
		return configName;
	}
	
	/**
	 * Builds three plain-text pages: pins 1-5 in the first, pins 6-11 in the second, and the name
	 * with the getInfo text in the third. Only logic entries A to D are listed, grouped as (A OR
	 * B) AND (C OR D); entries E and F do not appear.
	 */
	public String[] createPrintSummary(PinLogicPanel[] pins, String name, String info){
		int idx;
		String[] summary = {"", "", ""};
		String cfgname;
		boolean validPin = false;
		
		cfgname = "Configuration Name: " + name;
		
		// The loop runs once, so the page starts with a single name line.
		for(int i = 0; i < 1; i++){
			summary[0] += " " + cfgname;
		}
		
		for(int i = 0; i < 5; i++)
		{
			
				summary[0] += ("\n Pin  " + (i + 1) + " - J1: (");
			for(int j = 0; j < 4; j++)
			{
				if(this.usedLogic(i, j, pins)){
					validPin = true;
					summary[0] += pins[i].Logic[j].jComboPID.getSelectedItem().toString()+ " ";
					idx = PIDLogicPanel.comboBoxStrToPIDIdx(pins[i].Logic[j].jComboPID.getItemAt(pins[i].Logic[j].jComboPID.getSelectedIndex()).toString());
					
					// Mode and value are added only for PID types other than NonePID, PinPID and
					// LowCurrentPID; for those three only the PID name appears.
					if(PIDLogicPanel.PidFromIdx(idx).getClass() != NonePID.class && PIDLogicPanel.PidFromIdx(idx).getClass() != PinPID.class && PIDLogicPanel.PidFromIdx(idx).getClass() != LowCurrentPID.class){
						summary[0] += pins[i].Logic[j].jComboMode.getSelectedItem().toString() + " ";
						// If the JComponent is a JTextField
						if(pins[i].Logic[j].jComboValue.getClass() == JTextField.class){
							summary[0] += (((JTextField)pins[i].Logic[j].jComboValue)).getText();
						}
						// If the JComponent is a JComboBox
						else{
							summary[0] += ((JComboBox)pins[i].Logic[j].jComboValue).getSelectedItem().toString();
						}
					}
					
				}	
			
				
				// Separators depend on which entries are used: OR appears only between two used
				// members of a pair, and AND when each pair has at least one used entry. With only
				// A and C used, the line reads "(A ...)" and the next reads "AND (C ...)".
				if(j == 0 && this.usedLogic(i, 1, pins) && this.usedLogic(i, 0, pins))
				{
					summary[0] += "\n               OR ";
					continue;
				}
				else if(j == 1 && (this.usedLogic(i, 0, pins) || this.usedLogic(i, 1, pins)) && (this.usedLogic(i, 2, pins) || this.usedLogic(i, 3, pins)))
				{
					summary[0] +=  ")\n               AND (";
					continue;
				}
				else if(j == 2 && this.usedLogic(i, 3, pins) && this.usedLogic(i, 2, pins))
				{
					summary[0] += "\n               OR ";
					continue;
				}
				
			}
			// A pin with no used entry among A to D prints "NONE)", closing the parenthesis its
			// line opened.
			if(validPin){
                            summary[0] += ")";
			}
			else{
                            summary[0] += "NONE)";
			}
			
			// validPin is reset so each pin is judged only by its own entries.
			validPin = false;
		}
		
		for(int i = 0; i < 1; i++){
			summary[1] += " " + cfgname;
		}
		
		// Same layout as the first page, for pins 6 to 11.
		for(int i = 5; i < ModuleInformation.NUMBER_OF_OUTPUT_PINS; i++)
		{
			summary[1] += ("\n Pin  " + (i+1)  + " - J1: (");
			for(int j = 0; j < 4; j++)
			{
				if(this.usedLogic(i, j, pins))
				{
					validPin = true;
					summary[1] += pins[i].Logic[j].jComboPID.getSelectedItem().toString() + " ";
					idx = PIDLogicPanel.comboBoxStrToPIDIdx(pins[i].Logic[j].jComboPID.getItemAt(pins[i].Logic[j].jComboPID.getSelectedIndex()).toString());
					
					if(PIDLogicPanel.PidFromIdx(idx).getClass() != NonePID.class && PIDLogicPanel.PidFromIdx(idx).getClass() != PinPID.class && PIDLogicPanel.PidFromIdx(idx).getClass() != LowCurrentPID.class){
						summary[1] += pins[i].Logic[j].jComboMode.getSelectedItem().toString() + " ";
						// If the JComponent is a JTextField
						if(pins[i].Logic[j].jComboValue.getClass() == JTextField.class){
							summary[1] += (((JTextField)pins[i].Logic[j].jComboValue)).getText();
						}
						// If the JComponent is a JComboBox
						else{
							summary[1] += ((JComboBox)pins[i].Logic[j].jComboValue).getSelectedItem().toString();
						}
					}
					
				}
				
				if(j == 0 && this.usedLogic(i, 1, pins) && this.usedLogic(i, 0, pins))
				{
					summary[1] += "\n               OR ";
					continue;
				}
				else if(j == 1 && (this.usedLogic(i, 0, pins) || this.usedLogic(i, 1, pins)) && (this.usedLogic(i, 2, pins) || this.usedLogic(i, 3, pins)))
				{
					summary[1] += ")\n               AND (";
					continue;
				}
				else if(j == 2 && this.usedLogic(i, 3, pins) && this.usedLogic(i, 2, pins))
				{
					summary[1] +=  "\n               OR ";
					continue;
				}
			}
			if(validPin){
                            summary[1] += ")";
			}
			else{
                            summary[1] += "NONE)";
			}
			
			validPin = false;
		}
		
		// The third page carries only the name and the text from getInfo.
		summary[2] += cfgname + "\n" + info;
		
		return summary;
	}
	
	/**
	 * Renders the whole configuration as an HTML page. It holds a 9-column table with one row per
	 * pin (connector label, mode, timers, logic A-F), a row stating how the logic entries combine,
	 * and a table of six other settings read from aim.miscSettings.
	 */
	public String createSummary(PinLogicPanel[] pins, String vehStr, String name, AIMSettings aim){
		int idx;
		int modeIndex = 0;

		String summary = "<html>" +
				"<body>" +
						"<table border=\"1\" cellpadding=\"1\" cellspacing=\"1\" style=\"width: 900px;\">" +
						"<tbody>" +
						"<tr>" +
						"<td colspan=\"9\" style=\"text-align: center;\">" +
						"<span style=\"font-size:14px;\"><strong>Configuration: " + name + " - " + vehStr + " </strong></span>" +
						"</td>" +
						"</tr>";
						
				summary = summary + "<tr>" +
						"<td><span style=\"font-size:11px;\">Pin Number</span></td>" +
						"<td><span style=\"font-size:11px;\">Mode</span></td>" +
						"<td><span style=\"font-size:11px;\">Timers</span></td>\n" + 
						"<td><span style=\"font-size:11px;\">Logic A</span></td>" +
						"<td><span style=\"font-size:11px;\">Logic B</span></td>" +
						"<td><span style=\"font-size:11px;\">Logic C</span></td>" +
						"<td><span style=\"font-size:11px;\">Logic D</span></td>" +
						"<td><span style=\"font-size:11px;\">Logic E</span></td>" +
						"<td><span style=\"font-size:11px;\">Logic F</span></td>" +
						"</tr>";
				
				
				
				for(int i = 0; i < NUMBER_OF_OUTPUT_PINS; i++){
					summary = summary + "<tr>";
					for(int j = 0; j < 9; j++){
						summary = summary + "<td><span style=\"font-size:11px;\">";
						if(j == 0){
							// Header for first column
							// Print pin num
                                                      if(i<4){
						          // Pin indexes map to connectors: 0-3 to J5 pins 1-4, 4-5 to J12
						          // pins 1-2, 6-9 to J8 pins 1-4, and 10 to J10 pin 1. Index 7,
						          // for example, gives "#8  J8-Pin2".
						          summary = summary + "#" + (i+1) + "  J5-Pin" + (i+1);
                                                      }
                                                      else if(i<6){
                                                             summary = summary + "#" + (i+1) + "  J12-Pin" + (i-3);
                                                      }
                                                      else if(i<10){
                                                      summary = summary + "#" + (i+1) + "  J8-Pin" + (i-5);
                                                      }
                                                      else summary = summary + "#" + (i+1) + "  J10-Pin" + (i-9);
                                                }
						else if(j == 1){
							// Print pin mode
							summary = summary + pins[i].pinMode.PinModeBox.getSelectedItem().toString();
							summary = summary + ", ";
							// The pin's panel title follows the mode, with the text "Active "
							// removed.
							summary = summary + PinModePanel.PANEL_TITLE[i].replace("Active ", "");
						}
						else if(j == 2){
							// Print timer values for pin
							modeIndex = pins[i].pinMode.PinModeBox.getSelectedIndex();
							
							// If mode is a timer mode
							if(modeIndex > 1)
							{
								// Mode indexes from 2 up print an on time. Indexes 3 and 6 add a
								// delay time, 4, 5 and 7 upward add an off time, and 2 prints the
								// on time alone. Indexes 0 and 1 print an on delay and an off
								// delay instead.
								summary = summary + "On Time: " + pins[i].pinMode.getTimerPrintValues(true) + "s";
							
								if(modeIndex == 3 || modeIndex == 6)
								{
									summary = summary + ", Delay Time: " + pins[i].pinMode.getTimerPrintValues(false) + "s";
								}
								else if(modeIndex > 3)
								{
									summary = summary + ", Off Time: " + pins[i].pinMode.getTimerPrintValues(false) + "s";
								}
								else
								{
									
								}
							}
							else if(modeIndex < 2)
							{
							
								summary = summary + "On Delay: " + pins[i].pinMode.getTimerPrintValues(true) + "s";
								summary = summary + ", Off Delay: " + pins[i].pinMode.getTimerPrintValues(false) + "s";
							
							}
						}
						else if(j > 2){
							// Columns 3 through 8 map to entries A through F. Unlike the print
							// summary, every entry is listed, and an unused one shows whatever
							// item index 0 of its combo holds.
							summary = summary + pins[i].Logic[j-3].jComboPID.getSelectedItem().toString()+ " ";
							idx = PIDLogicPanel.comboBoxStrToPIDIdx(pins[i].Logic[j-3].jComboPID.getItemAt(pins[i].Logic[j-3].jComboPID.getSelectedIndex()).toString());
							
							if(PIDLogicPanel.PidFromIdx(idx).getClass() != NonePID.class && PIDLogicPanel.PidFromIdx(idx).getClass() != PinPID.class && PIDLogicPanel.PidFromIdx(idx).getClass() != LowCurrentPID.class){
								summary = summary + pins[i].Logic[j-3].jComboMode.getSelectedItem().toString() + " ";
								// If the JComponent is a JTextField
								if(pins[i].Logic[j-3].jComboValue.getClass() == JTextField.class){
									summary = summary + (((JTextField)pins[i].Logic[j-3].jComboValue)).getText();
								}
								// If the JComponent is a JComboBox
								else{
									summary = summary + ((JComboBox)pins[i].Logic[j-3].jComboValue).getSelectedItem().toString();
								}
							}
						}
						else{
							summary = summary + "&nbsp;";
						}
						summary = summary + "</span></td>";
					}
					summary = summary + "</tr>";
				}
				
				summary = summary + "<tr>" +
							"<td colspan=\"7\"style=\"text-align: center;\">" +
							"<span style=\"font-size:14px;\"><span style=\"color:#ff0000;\"><strong>(</strong></span>Logic A <span style=\"color:#ff0000;\"><strong>OR</strong></span> Logic B" +
							"<span style=\"color:#ff0000;\"><strong>) AND (</strong></span>Logic C <span style=\"color:#ff0000;\"><strong>OR</strong></span> Logic D" +
							"<span style=\"color:#ff0000;\"><strong>) AND (</strong></span>Logic E <span style=\"color:#ff0000;\"><strong>OR</strong></span> Logic F" +
							"<span style=\"color:#ff0000;\"><strong>)</strong></span></span>" +
							"</td>" +
						"</tr>" +
						"</tbody>" +
						"</table>";
				
				
				summary = summary + "<table border=\"1\" cellpadding=\"1\" cellspacing=\"1\" style=\"width: 900px;\">" +
							"<tbody><tr><td colspan=\"6\" style=\"text-align: center;\"><strong><span style=\"font-size:16px;\">Other Settings</span></strong></td></tr>" +
							"<tr>" +
							"<td style=\"text-align: center;\"><span style=\"font-size:11px;\">J1939 Speed</span></td>" +
							"<td style=\"text-align: center;\"><span style=\"font-size:11px;\">Idle-Lock</span></td>" +
							"<td style=\"text-align: center;\"><span style=\"font-size:11px;\">Radio Mute</span></td>" +
							"<td style=\"text-align: center;\"><span style=\"font-size:11px;\">Horn Mute</span></td>" +
							"<td style=\"text-align: center;\"><span style=\"font-size:11px;\">Panic Mute</span></td>" +
							"<td style=\"text-align: center;\"><span style=\"font-size:11px;\">Active Data</span></td>" +
							"</tr>";
							
							
					summary = summary + "<tr>";
					for(int ind = 0; ind < 6; ind++){
						summary = summary + "<td style=\"text-align: center;\"><span style=\"font-size:11px;\">";
						
						// Index 0 shows the selected speed item; indexes 1 to 5 each show Enabled
						// or Disabled from one checkbox.
						switch(ind){
							case 0: // J1939 Speed
									summary = summary + (aim.miscSettings.J1939SpeedBox.getSelectedItem()).toString();
									break;
							case 1: // Idle-Lock
									if(aim.miscSettings.IdleLockBox.isSelected())
										summary = summary + "Enabled";
									else
										summary = summary + "Disabled";
									break;
							case 2: // Radio Mute
									if(aim.miscSettings.RadioMuteBox.isSelected())
										summary = summary + "Enabled";
									else
										summary = summary + "Disabled";
									break;						
							case 3: // Horn Mute
									if(aim.miscSettings.HornMuteBox.isSelected())
										summary = summary + "Enabled";
									else
										summary = summary + "Disabled";
									break;
							case 4: // Panic Mute
									if(aim.miscSettings.PanicMuteBox.isSelected())
										summary = summary + "Enabled";
									else
										summary = summary + "Disabled";
									break;
							case 5: // Active Data
									if(aim.miscSettings.ActivePidBox.isSelected())
										summary = summary + "Enabled";
									else
										summary = summary + "Disabled";
									break;
							default:
						}
						summary = summary + "</td></span>";
					}
					summary = summary + "</tr></tbody></table>";
					summary = summary + "</body>" +
					"</html>";

		
		return summary;
	}
	
	/**
	 * Computes a 16-bit rotate-right-then-add checksum over bytes 0 up to length-1, where length
	 * is the big-endian field at 8-9. Bytes 6 and 7, which hold the checksum, are skipped. One
	 * step: 0x0003 rotates to 0x8001, and adding byte 0x10 gives 0x8011.
	 */
	private int calculateChecksum(byte[] data)
	{
		int chksm = 0;
		int fileSize = 0;
		
		fileSize = (data[CFG_LENGTH_INDEX] << 8 | (data[CFG_LENGTH_INDEX + 1] & 0xFF));
		
		// Compute the checksum
		for(int i = 0; i < fileSize; i++)
		{
			// Exclude the chksm bytes from checksum calculation
			if(i != CHKSM_INDEX && i != (CHKSM_INDEX+1))
			{
				// Moves bit 0 up to bit 15 and shifts the rest down, a 16-bit right rotation; the
				// mask after the add drops any carry past 16 bits.
				chksm = (chksm >> 1) + ((chksm & 0x01) << 15);
				chksm += (data[i] & 0xFF);
				chksm &= 0xFFFF;
			}
		}

		return chksm;
	}
	
	/**
	 * A file is accepted only if it is non-null, at least 300 bytes long, no shorter than its length
	 * field, and its big-endian checksum at bytes 6-7 equals the recalculated one. The header marker and version bytes are
	 * not checked here.
	 */
	public boolean checkFile(byte[] data)
	{
		boolean validFile = true;
		int chksm = 0;
		 
		if(data == null)
		{
			validFile = false;			// Invalid if data is null
		}
		else if(data.length < FILE_SIZE)
		{
			validFile = false;
		}
		else if(data.length < (data[CFG_LENGTH_INDEX] << 8 | (data[CFG_LENGTH_INDEX + 1] & 0xFF)))
		{
			validFile = false;		// The length field counts more bytes than the file holds
		}
		else
		{
			// Rebuilds the stored big-endian value: bytes 0x12 and 0x34 give 0x1234.
			chksm |= (data[CHKSM_INDEX] & 0xFF);
			chksm <<= 8;
			chksm |= (data[CHKSM_INDEX + 1] & 0xFF);
			System.out.println("");
			System.out.println("file chksm " + Integer.toHexString(chksm) + "  Calc chksm " + Integer.toHexString(calculateChecksum(data)));
                    
			if(chksm != calculateChecksum(data))
			{
				validFile = false;		// Return invalid if checksums' do not match
			}
		}
		
		return validFile;
	}
	
	/**
	 * An entry counts as used whenever its PID combo index is not 0.
	 */
	private boolean usedLogic(int pin, int logicNum, PinLogicPanel [] Output_Pin)
	{
		if(Output_Pin[pin].Logic[logicNum].jComboPID.getSelectedIndex() != 0)
			return true;
		else
			return false;
	}
	
	// Reads the 16 character configuration name from a checksum-valid file
	public String formatConfigName(byte[] cfg)
	{		
		String name = "";
		
		if(!checkFile(cfg))
		{
			return "Unknown(Checksum)";
		}


		
		// NUL padding bytes stay in the result as \0 characters, unlike setConfig, which drops
		// them.
		for(int i = 0; i < 16; i++)
		{
			name += Character.toString((char)cfg[CFG_NAME_INDEX + i]);
		}
		return name;
	}
	
	/**
	 * Describes a mode byte. 0xFF, which is -1 as a signed byte, gives an empty string. Otherwise
	 * the result is a leading space, flags from the high nibble, then a type from a low nibble of
	 * 1 to 4: 0x31 gives " CM NAT AFISII ". A low nibble of 0 or above 4 adds no type.
	 */
	private String getModeDescription(byte mode)
	{
		System.out.println(mode + " " + mode);
		String description = "";
		
		if(mode == -1)
		{
			return description;
		}
		
		description = description + " ";
		
		// Check CM bit
		if((mode & 0x10) == 16)
		{
			description = description + "CM ";
		}
		
		// Check NAT bit
		if((mode & 0x20) == 32)
		{
			description = description + "NAT ";
		}
		
		// Check AZ bit
		if((mode & 0x40) == 64)
		{
			description = description + "AZ ";
		}
		
		// Check AFIS Only bit
		if((mode & 0x80) == 128)
		{
			// The byte is sign-extended for the &, but 0x80 keeps only bit 7, so the test also
			// works when mode is negative.
			description = description + "AFIS Only ";
		}
		
		// Check module type
		mode = (byte)(mode & 0xF);
		
		if(mode == 1)
		{
			description = description + "AFISII ";
		}
		if(mode == 2)
		{
			description = description + "DT ";
		}
		if(mode == 3)
		{
			description = description + "BM ";
		}
		if(mode == 4)
		{
			description = description + "BTSI ";
		}
		
		return description;
	}
	
	/**
	 * Returns true when every byte from 34 through 297, the whole pin area, equals 0xFF; the last
	 * two bytes are not checked.
	 */
	private boolean isStandardConfig(byte[] cfg)
	{
		boolean ret = true;
		
		for(int i = START_FILE_INDEX; i < FILE_SIZE-2; i++)
		{
			if(cfg[i] != (byte)0xFF)
			{
				ret = false;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Reads hi and lo as two binary-coded decimal bytes, major then minor: hi 0x01 and lo 0x23
	 * give "1.23", and hi 0x12 and lo 0x05 give "12.05". A major tens digit of 0 is dropped, the
	 * minor part always has two digits, and any nibble above 9 gives "Unknown". Only bits 0-7 of
	 * each char are used.
	 */
	public String determineVersion(char hi, char lo)
	{
		String str = "";
		int major_h = 0;
		int major_l = 0;
		int minor_h = 0;
		int minor_l = 0;
		
		major_h = (hi >> 4) & 0x0F;
		major_l = hi & 0xF;
		minor_h = (lo >> 4) & 0xF;
		minor_l = lo &0xF;
		
		if(major_h <= 9 && major_l <= 9 && minor_h <= 9 && minor_l <= 9)
		{
			if(major_h != 0)
			{
				str += Integer.toString(major_h);
			}
			str = str + Integer.toString(major_l) + "." + Integer.toString(minor_h) + Integer.toString(minor_l);
		}
		else
		{
			str = "Unknown";
		}
		
		return str;
	}
	
	/**
	 * Keeps only characters with codes 26 to 126 and drops the rest; if none remain, "Unknown" is
	 * returned.
	 */
	public String determineProduct(char[] product)
	{
		String str= "";
		
		for(int i = 0; i < product.length; i++)
		{
			if(product[i] > 25 && product[i] < 127)
			{
				str = str + product[i];		
			}
		}
		
		if(str.equals(""))
		{
			str = "Unknown";
		}
		
		return str;
	}
	
	/**
	 * Joins the low bytes of hi and lo big-endian, so hi 0x01 and lo 0x2C give 300. Higher bits of
	 * either char are masked off.
	 */
	public int determineAssembly(char hi, char lo)
	{
		int val = 0;
		
		val = (hi << 8) & 0xFF00;
		val |= (lo & 0xFF);
		 
		return val;
	}
	
	/**
	 * Same computation as determineAssembly, applied to the product number.
	 */
	public int determineProdNum(char hi, char lo)
	{
		int val = 0;
		
		val = (hi << 8) & 0xFF00;
		val |= (lo & 0xFF);
		 
		return val;
	}
	
	/**
	 * Document for the notes area that accepts an insertion only if the total stays within
	 * maxChars and the estimated line count stays below maxLines. Otherwise the insertion is
	 * dropped whole, so a paste that would overflow adds nothing rather than being cut short.
	 */
	class JTextFieldLimit extends PlainDocument {
		private final String EOL = "\n";
		private int maxChars, maxLines, maxWidth, currLines;
			JTextFieldLimit(int chars, int lines, int width) {
				maxChars = chars;
				maxLines = lines;
				maxWidth = width;
				currLines = 0;
			}
	 
			@Override
			public void insertString(int offset, String str, AttributeSet attr)
					throws BadLocationException {
				// A null string is ignored.
				if (str == null) {
					return;
		}
			 
			String s = getText(0, getLength());
			// Lines are estimated as the newlines already present, plus those being inserted, plus
			// the existing length divided by maxWidth. With 60 characters, no newlines and width
			// 28, that is 0 + 0 + 2 = 2, under the limit of 5. The inserted text's own length does
			// not count toward wrapped lines.
			currLines = occurs(s, EOL) + occurs(str, EOL) + ((getLength())/maxWidth);
			if ((getLength() + str.length()) <= maxChars && currLines < maxLines) {
				super.insertString(offset, str, attr);
			}
		}
			 
		/**
		 * Counts non-overlapping occurrences of subStr by searching again just past each match, so
		 * "\n\n" holds two "\n".
		 */
		private int occurs(String str, String subStr) {
			int occurrences = 0, fromIndex = 0;
			while (fromIndex > -1) {
				fromIndex = str.indexOf(subStr, (occurrences == 0)? fromIndex : fromIndex + subStr.length());
				if (fromIndex > -1) {
					occurrences++;
				 }
			}
			return occurrences;
		}
	}
}
