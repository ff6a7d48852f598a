/*
 * Wraps a MiscSettingsPanel and converts its checkbox states to and from a packed settings byte.
 * setData decodes one byte of a configuration array into the checkboxes and the J1939 speed
 * selection, then runs checkData. checkData warns about any option that is selected while its
 * checkbox is disabled. getInfo copies the panel's own encoding into a two-byte array.
 */
package my.JALVATRA;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AIMSettings extends JPanel
{
	MiscSettingsPanel miscSettings;
	
	public AIMSettings(boolean radio_mute, boolean horn_mute, boolean panic_mute, boolean idle_lock)
	{
		miscSettings = new MiscSettingsPanel(radio_mute, horn_mute, panic_mute, idle_lock);
		add(miscSettings);
	}
	
	public byte[] getInfo()
	{
		// Fixed at two bytes: a shorter array from the panel leaves trailing zeros, and one longer
		// than two would overrun this array.
		byte[] info = new byte[2];
		int addressIndex = 0;
		
		byte[] tempInfo = miscSettings.getInfo();
		
		for(int byteIndex=0; byteIndex<tempInfo.length; byteIndex++)
			info[addressIndex++] = tempInfo[byteIndex];
			
		return info;
	}
	
	public boolean setData(int addressIndex, byte[] info, PinLogicPanel [] Output_Pin)
	{
		System.out.printf("info[%d] = %X\n", addressIndex, info[addressIndex]);
		// Each bit of the byte drives one control; for example 0x0A sets IdleLock and HornMute,
		// clears the others and picks speed index 0.
		miscSettings.ActivePidBox.setSelected((info[addressIndex] & 0x01)!=0);
		miscSettings.IdleLockBox.setSelected((info[addressIndex] & 0x02)!=0);
		miscSettings.RadioMuteBox.setSelected((info[addressIndex] & 0x04)!=0);
		miscSettings.HornMuteBox.setSelected((info[addressIndex] & 0x08)!=0);
		miscSettings.PanicMuteBox.setSelected((info[addressIndex] & 0x10)!=0);
		miscSettings.J1939SpeedBox.setSelectedIndex((info[addressIndex] & 0x20)!=0?1:0);

		return checkData();
	}
	
	public boolean checkData()
	{
		boolean valid = true;
		
		//Misc Settings Panel
		if(miscSettings.RadioMuteBox.isSelected() && miscSettings.RadioMuteBox.isEnabled() == false)
		{
			JOptionPane.showMessageDialog(null, "Radio mute is enabled but not supported by this vehicle.", "Error", JOptionPane.WARNING_MESSAGE);
			valid = false;
		}
		
		if(miscSettings.HornMuteBox.isSelected() && miscSettings.HornMuteBox.isEnabled() == false)
		{
			JOptionPane.showMessageDialog(null, "Horn mute is enabled but not supported by this vehicle.", "Error", JOptionPane.WARNING_MESSAGE);
			valid = false;
		}
		
		if(miscSettings.PanicMuteBox.isSelected() && miscSettings.PanicMuteBox.isEnabled() == false)
		{
			JOptionPane.showMessageDialog(null, "Panic mute is enabled but not supported by this vehicle.", "Error", JOptionPane.WARNING_MESSAGE);
			valid = false;
		}
		
		if(miscSettings.IdleLockBox.isSelected() && miscSettings.IdleLockBox.isEnabled() == false)
		{
			JOptionPane.showMessageDialog(null, "Idle Lock is enabled but not supported by this vehicle.", "Error", JOptionPane.WARNING_MESSAGE);
			valid = false;
		}
		
		return valid;
	}
}
