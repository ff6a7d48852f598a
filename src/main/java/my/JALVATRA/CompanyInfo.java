/*
 * Collects a company name, phone number and free-text note through a modal OK/Cancel dialog and
 * keeps them in three fields. getInfo builds label and field columns side by side, with masked
 * input for the name and phone. The notes JTextArea uses a JTextFieldLimit document, which rejects
 * insertions past a character or estimated line limit. parseNotes rewraps text to a given width by
 * breaking at newlines, spaces, tabs or hyphens.
 */
package my.JALVATRA;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

public class CompanyInfo
{
	/**
	 * These three stay null until the dialog is first confirmed with OK; Cancel leaves earlier
	 * values untouched.
	 */
	String companyName;
	String phoneNumber;
	String additionalNote;

	public void getInfo()
	{		
		MaskFormatter fmt = null;
		JPanel mainPanel = new JPanel();	
		JPanel labelPanel = new JPanel();
		JPanel textPanel = new JPanel();
		
		mainPanel.setPreferredSize(new Dimension(300,150));
		mainPanel.setMaximumSize(new Dimension(300,150));
		mainPanel.setMinimumSize(new Dimension(300,150));	
		mainPanel.setLayout(new GridLayout(1,2));
		
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
		labelPanel.setPreferredSize(new Dimension(75,150));		
		
		mainPanel.setBackground(new Color(0, 0, 255));
		textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
		textPanel.setPreferredSize(new Dimension(275,150));
		
        try 
        {
        	// Each '*' slot accepts any character, so the mask's length caps the name.
        	fmt = new MaskFormatter("****************************");
        } 
        catch (ParseException e){}
		JFormattedTextField company = new JFormattedTextField(fmt);
		company.setFont(new java.awt.Font("Courier New", Font.PLAIN, 11));
		company.setPreferredSize(new Dimension(275,20));
		company.setMaximumSize(new Dimension(275,20));
		company.setMinimumSize(new Dimension(275,20));		
		company.setAlignmentX(Component.LEFT_ALIGNMENT);
		
        try 
        {
        	fmt = new MaskFormatter("###-###-####");
        } 
        catch (ParseException e){}
		JFormattedTextField phone = new JFormattedTextField(fmt);
		phone.setFont(new java.awt.Font("Courier New", Font.PLAIN, 11));
		phone.setPreferredSize(new Dimension(100,20));
		phone.setMaximumSize(new Dimension(100,20));
		phone.setMinimumSize(new Dimension(100,20));	
		phone.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		JTextArea notes = new JTextArea();
		notes.setFont(new java.awt.Font("Courier New", Font.PLAIN, 11));
		// Allows at most 120 characters and an estimated 5 lines, counting a wrap every 28
		// characters.
		JTextFieldLimit limit = new JTextFieldLimit(120, 5, 28);
		notes.setDocument(limit);		
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		notes.setPreferredSize(new Dimension(275,100));
		notes.setMaximumSize(new Dimension(275,100));
		notes.setMinimumSize(new Dimension(275,100));
		notes.setAlignmentX(Component.LEFT_ALIGNMENT);
		notes.setAlignmentY(Component.TOP_ALIGNMENT);
		
        JLabel lcompany = new JLabel("Company Name:");
        lcompany.setFont(new Font("Tahoma",Font.PLAIN,12));
        lcompany.setPreferredSize(new Dimension(100,20));
        lcompany.setMaximumSize(new Dimension(100,20));
        lcompany.setMinimumSize(new Dimension(100,20));
        lcompany.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JLabel lphone = new JLabel("Phone Number:");
        lphone.setFont(new Font("Tahoma",Font.PLAIN,12));
        lphone.setPreferredSize(new Dimension(100,20));
        lphone.setMaximumSize(new Dimension(100,20));
        lphone.setMinimumSize(new Dimension(100,20));
        lphone.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JLabel lnotes = new JLabel("Notes:");
        lnotes.setFont(new Font("Tahoma",Font.PLAIN,12));
        lnotes.setPreferredSize(new Dimension(70,20));
        lnotes.setMaximumSize(new Dimension(70,20));
        lnotes.setMinimumSize(new Dimension(70,20));
        lnotes.setAlignmentX(Component.LEFT_ALIGNMENT);
        lnotes.setAlignmentY(Component.TOP_ALIGNMENT);	        

        labelPanel.add(lcompany);
		textPanel.add(company);
		
        labelPanel.add(lphone);
		textPanel.add(phone);
		
        labelPanel.add(lnotes);
		textPanel.add(notes);
		
		mainPanel.add(labelPanel);
		mainPanel.add(textPanel);
		
		int idx = JOptionPane.showConfirmDialog(null, mainPanel, "Enter Configuration Information", JOptionPane.OK_CANCEL_OPTION);		   

		if (idx == JOptionPane.OK_OPTION) 
		{
			// getText returns the displayed text, so mask literals such as the phone's dashes are
			// part of the stored value.
			companyName = company.getText();
			phoneNumber = phone.getText();
			additionalNote = notes.getText();
			
			System.out.println("Company Name: " + companyName + "\nPhone Number: " + phoneNumber + "\nNotes: " + additionalNote);
		}					
	}
	
	/**
	 * Recursively rewraps in into lines of at most length characters. Leading spaces and tabs are
	 * stripped from each piece. A newline inside the first length characters ends the line there;
	 * otherwise the line breaks at the last space, tab or hyphen at or before index length, or
	 * hard at length. Example with length 10: "hello world again" breaks at index 5 to give
	 * "hello", then "world again" breaks at 5 again, and "again" is short enough, giving
	 * "hello\nworld\nagain".
	 */
	private String parseNotes(String in, int length)
	{
		String newline = "\n";
		while(in.length() > 0 && (in.charAt(0) == '\t' || in.charAt(0) == ' '))
			in = in.substring(1);
		
		//Check length of 'in' string
		if(in.length() < length)
		{
			//Finish building String.
			return in;
		}
		
		//Check for new line
		if(in.substring(0, length).contains(newline))
		{
			//Keep everything up to the new line and continue parsing after it
			return in.substring(0, in.indexOf(newline)).trim() + newline + parseNotes(in.substring(in.indexOf("\n")+1), length);
		}
		else
		{
			int spaceIndex = Math.max(Math.max(in.lastIndexOf(" ", length), in.lastIndexOf("\t", length)), in.lastIndexOf("-", length));
			if(spaceIndex == -1)
			{
				spaceIndex = length;
			}
			// The break character starts the next piece; a space or tab is then stripped by the
			// next call, while a hyphen stays at the start of the next line.
			return in.substring(0, spaceIndex).trim() + newline + parseNotes(in.substring(spaceIndex), length);
		}		
	}	
	
	// Document that limits the text area by characters and lines
    class JTextFieldLimit extends PlainDocument 
    {
    	private final String EOL = "\n";
    	private int maxChars;
    	private int maxLines;
    	private int maxWidth;
    	private int currLines;
    	
    	JTextFieldLimit(int chars, int lines, int width)
        {
    		maxChars = chars;
    		maxLines = lines;
    		maxWidth = width;
    		currLines = 0;
        }
       
        @Override
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException 
        {        	
            if (str == null)
            {
                return;			  
            }        	
            
            String s = getText(0, getLength());            
            // The line estimate is existing newlines plus inserted newlines plus one per full
            // maxWidth characters already present. For example, 60 characters with no newlines at
            // width 28 count as 2, so inserting a newline gives 3 and is accepted.
            currLines = occurs(s, EOL) + occurs(str, EOL) + getLength()/maxWidth;
                
            // An insertion that would break either limit is dropped whole, not truncated; removals
            // are not restricted by this class.
            if ((getLength() + str.length() <= maxChars) && (currLines < maxLines))
            {            	
                super.insertString(offset, str, attr);
            }
        }
        
        private int occurs(String str, String subStr)
        {
        	int occurrences = 0;
        	int fromIndex = 0;
        	
        	while(fromIndex > -1)
        	{
        		// After the first match the search resumes past the previous match, so matches do
        		// not overlap; occurs("a\nb\n", "\n") returns 2.
        		fromIndex = str.indexOf(subStr, occurrences == 0?fromIndex:fromIndex+subStr.length());
        		if(fromIndex > -1)
        			occurrences++;
        	}
        	
        	return occurrences;
        }
    }	
}
