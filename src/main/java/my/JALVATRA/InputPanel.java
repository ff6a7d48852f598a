/*
 * Holds twelve InputPinPanel rows in a fixed 721x490 panel and converts each pin's active-state
 * box to and from a bitmask, one bit per pin, where box index 1 means active high.
 */
package my.JALVATRA;

import java.awt.Dimension;

import javax.swing.JPanel;

public class InputPanel extends JPanel
{
	final static int NUMBER_INPUTS = 12;
	final static int INPUT_SIZE = 2;	// 16 bits

	InputPinPanel Input_Pin[] = new InputPinPanel[NUMBER_INPUTS];
		
	public InputPanel()
	{		
		setPreferredSize(new Dimension(721, 490));
		setMinimumSize(new Dimension(721, 490));
		setMaximumSize(new Dimension(721, 490));

		initPins();
	}
	
	public byte[] getInputs()
	{
		byte[] inputHL = new byte[INPUT_SIZE];

		int inputByte=0;

		// set input values based on active state configuration
		for(int index=0; index < NUMBER_INPUTS+4; index++)
		{
			// Every eighth index moves to the next byte, so pins 0–7 fill byte 0 and pins 8–11
			// fill byte 1; indexes 12–15 have no pin and stay cleared.
			if((index != 0 ) && (index % 8 ==0))
			{
				inputByte++;
			}
			// inputs configured active high
			if((index<NUMBER_INPUTS) && (Input_Pin[index].ActiveStateBox.getSelectedIndex()==1))
			{
				// For example, pin 9 set to active high sets bit 1 of inputHL[1], giving 0x02.
				inputHL[inputByte]|=1<<(index % 8);
			}
			// inputs configured active low
			else
			{
				inputHL[inputByte]&=~(1<<(index % 8));
			}
		}
		return inputHL;
	}

	public void setInputs(byte input)
	{
		// Only pins 0–7 are read from the single byte, and a clear bit leaves that pin's box
		// unchanged rather than resetting it.
		for(int i=0; i < 8; i++)
		{
			if(((byte)(input & (1<<i))) == (byte)Math.pow(2,i))
			{
				Input_Pin[i].ActiveStateBox.setSelectedIndex(1);
			}
		}
	}

	public String getActiveState(int pinNo)
	{
		// Index 1 reads as Power and any other index as Ground, the same mapping getInputs uses.
		int state = Input_Pin[pinNo].ActiveStateBox.getSelectedIndex();
		if(state == 1)
		{
			return "Power";
		}
		else
		{
			return "Ground";
		}		
	}
	
	void initPins()
	{
		for(int index=0;index< NUMBER_INPUTS;index++)
		{
			Input_Pin[index] = new InputPinPanel(index);
			add(Input_Pin[index]);
		}
	}
}
