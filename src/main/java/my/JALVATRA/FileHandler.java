package my.JALVATRA;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileHandler 
{
	// These are used to determine the types of files in the open dialog.
	static final char CONFIGURATION = '3';
	static final char APPLICATION = '4';
	static final char INFORMATION = '5';
	
    private File file;	
    private char fileType = APPLICATION;
    private byte[] fileData;
    public static String fileString = "";
    
    JFileChooser fileChooser = new JFileChooser();

    public int OpenFile(JFrame parent_frame)
    {
    	JFileChooser chooser = new JFileChooser();
    	chooser.setCurrentDirectory(fileChooser.getCurrentDirectory());
    	fileChooser = chooser;

    	FileNameExtensionFilter filter;

        if(fileType == CONFIGURATION)
        {
        	//Configuration files
            filter = new FileNameExtensionFilter("InterMotive Configuration (.ims)", "ims", "hex");           
        }
        else if(fileType == APPLICATION)
        {
        	//Load application HEX
            filter = new FileNameExtensionFilter("Application (.hex)", "hex");
        }
        else
        	return 3;
            
        fileChooser.setFileFilter(filter);

        int returnVal = fileChooser.showOpenDialog(parent_frame);

        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
        	file = fileChooser.getSelectedFile();
            String fileName = file.getName().toLowerCase();
            if(fileName.endsWith(".hex")) fileType = APPLICATION;
            if((checkNameConfig(file) && fileType == CONFIGURATION) || (checkNameApp(file) && fileType == APPLICATION))
            {
            	try
            	{
            		fileData = convertFileIntoByte(file);
            		return 0;
            	}
            	catch(Exception e)
            	{
            		System.out.println("FileHandler::OpenFile");
            		return 3;
            	}
            }
            return 1;            	
        }
        else if(returnVal == JFileChooser.CANCEL_OPTION)
        {
        	return 2;
        }
        return 3;
    }
    
    public String getFileString()
    {
    	return fileString;
    }
    
    public byte[] loadFile()
    {
    	byte[] newInformation = {0,0,0};
    	JFileChooser chooser = new JFileChooser();
    	chooser.setCurrentDirectory(fileChooser.getCurrentDirectory());
    	fileChooser = chooser;
    	
    	FileNameExtensionFilter filter;
    	filter = new FileNameExtensionFilter("InterMotive Configuration (.ims)", "ims");          
    	 
    	fileChooser.setFileFilter(filter);
    	fileChooser.setSelectedFile(new File("*.ims"));
    	
    	switch (fileChooser.showOpenDialog(null))
        {
            case JFileChooser.APPROVE_OPTION:
                //Real file
            	File file = fileChooser.getSelectedFile();
            	fileString = file.getAbsolutePath();
                if (file == null)
                {
                	newInformation = null;
                    break;
                }
                if (checkNameConfig(file))
           		{
                    try
                    {
                    	newInformation = convertFileIntoByte(file);             			
                    }
                    catch (Exception IOE)
                	{
                		newInformation = null;
                	}
        	    
        		}
                else
                {
                	newInformation = null;
                }
                break;
       		case JFileChooser.ERROR_OPTION:
            	newInformation = null;
        	break;
        	case JFileChooser.CANCEL_OPTION:
         	   	newInformation[0] = (byte) 0xA5;
         	   	newInformation[1] = (byte) 0xA5;
         	   	newInformation[2] = (byte) 0xA5;  
         	   	break;
        }        	

    	return newInformation;
    }

    public int saveFile(byte[] newInformation, String name)
    {
    	File newFile = showSave(name, "ims");
    	if (newFile == null)
            return 0;
    	
    	UIMP_Programming_Utility.gui.SaveConfigPath = newFile.getAbsolutePath();
        try
        {
            return convertBytesIntoFile(newInformation, newFile.getAbsolutePath());   
        }
        catch(Exception e)
        {
        	return 0;
        }
    }
    
    public int saveFileWithPath(byte[] newInformation, String name, String URL)
    {
    	File newFile = showSave(name, "ims");
    	if (newFile == null)
    		return 0;
    	
    	try
    	{
    		return convertBytesIntoFile(newInformation, newFile.getAbsolutePath());   
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    
    public int saveFileL(byte[] newInformation, String name)
    {
    	File newFile = showSave(name, "imc");
    	if (newFile == null)
    		return 0;
    	try
    	{
    		return convertBytesIntoFile(newInformation, newFile.getAbsolutePath());   
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    
    // This saves an HTML snapshot of currently loaded configuration page. 
    public void saveHTMLFile(String fileSummary, String name)
    {
    	File newFile = showSave(name, "HTML");

    	if(newFile == null)
    		return;
    	
    	Desktop desktop = null;
    	if (Desktop.isDesktopSupported()) 
    	{
    		desktop = Desktop.getDesktop();
    	}
    	
    	try (BufferedWriter out = new BufferedWriter(new FileWriter(newFile)))
    	{
    		out.write(fileSummary);
    		out.close();
        	JOptionPane pane = new JOptionPane("Configuration summary successfully saved!", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null , new Object[] {"Okay","Open File"}, 0);
        	JDialog dialog = pane.createDialog(null, "Successfully Saved");
        	dialog.setVisible(true);
    		// The value is null when the dialog is closed without a choice
    		Object value = pane.getValue();
    		String selection = value == null ? "" : value.toString();
    		System.out.print(desktop);
    		if(selection.equals("Open File"))
    			if(desktop != null)
    				desktop.browse(newFile.toURI());
    	} 
    	catch (IOException e) 
    	{
    		e.printStackTrace();
    	}
    }
    
    private File showSave(String name, String extension)
    {    	
        String temp_name= "";
        FileNameExtensionFilter filter;
        File file = null;
        filter = new FileNameExtensionFilter("InterMotive Configuration (." + extension + ")", extension);
        fileChooser.setFileFilter(filter);
        
        for(int i = 0; i < name.length(); i++)
        {        	
        	if(name.charAt(i) != '\u0000')
        		temp_name = temp_name + name.charAt(i);
        }
        fileChooser.setSelectedFile(new File(temp_name));
        	
        // Ask again until a file is chosen or the dialog is cancelled
        while(true)
        {
        	int i = fileChooser.showSaveDialog(null);
        	if(i != 0)
        	{
        		file = null;
        		return file;
        	}
        	file = fileChooser.getSelectedFile();
        	if (file==null)
        	{
        		JOptionPane.showMessageDialog(null, "Error saving file. Please try again.", "Error", JOptionPane.INFORMATION_MESSAGE);
        		return file;
        	}
        	if (file.exists())
        	{
        		if (JOptionPane.showConfirmDialog(null, "Do you want to overwrite this file?", "Warning", JOptionPane.YES_NO_OPTION)
        		!= JOptionPane.YES_OPTION)
        			continue;
        	}
        	else if (!file.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
        	{
        		file = new File(file.getAbsolutePath() + "." + extension);
        		if (!file.exists())
        		{
        			try
        			{
        				file.createNewFile();
        			}
        			catch (IOException c)
        			{
        				file = null;
        			}
        		}
        		else if (JOptionPane.showConfirmDialog(null, "Do you want to overwrite this file?", "Warning", JOptionPane.YES_NO_OPTION)
        		!= JOptionPane.YES_OPTION)
        			continue;
        	}
        	return file;
        }
    }
    
   
    private File showOpen()
    {
    	FileNameExtensionFilter filter;

        {
            filter = new FileNameExtensionFilter("InterMotive Configuration (.ims)", "ims");
        }

        fileChooser.setFileFilter(filter);
        
        switch (fileChooser.showOpenDialog(null))
        {
            case JFileChooser.APPROVE_OPTION:
                //Real file
            	File file = fileChooser.getSelectedFile();
            	if(checkNameConfig(file)) 
            	{
            		return file;
            	}
            	
            	JOptionPane.showMessageDialog(null,
                        "Bad file type.  Select a configuration file.",
                        "Error",JOptionPane.INFORMATION_MESSAGE);
            	break;
            		
            case JFileChooser.ERROR_OPTION:
            case JFileChooser.CANCEL_OPTION:
                System.err.println("File Open ERROR");
                break;
            default:
                break;
        }
        
        return null;
    }

    private static byte[] convertFileIntoByte(File file) throws IOException
    {
		try (InputStream is = new FileInputStream(file))
		{
		
		    long length = file.length();
		
		    if (length > Integer.MAX_VALUE)
		    {
		    	 System.out.println("FILE TOO LARGE");
		    }
	
		    byte[] bytes = new byte[(int)length];
	
		    int offset = 0;
		    int numRead = 0;
		    while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) 
		    {
		        offset += numRead;
		    }
	
		    if (offset < bytes.length)
		    {
		        throw new IOException("Could not completely read file "+file.getName());
		    }
	    
		    for(int indexCount = 0; indexCount < bytes.length; indexCount++)
		    	bytes[indexCount] &= 0xFF;
	    
		    return bytes;
		}
	}
    
    private static int convertBytesIntoFile(byte[] informationToSave, String FileOutput)
    {
        int i = 0;
        try (DataOutputStream DOS = new DataOutputStream(new FileOutputStream(FileOutput)))
        {
        	for(i = 0; i < informationToSave.length; i++)
                DOS.writeByte(informationToSave[i]&0xFF);
            DOS.close();
            return 1;
        }
        catch(Exception e)
        {
        	JOptionPane.showMessageDialog(null,
                    "Error Saving File: " + e,
                    "Error",JOptionPane.INFORMATION_MESSAGE);          
        	return 0;
        }
        
    }
    
    public void setFileType(char type)
    {
    	fileType = type;
    }
    
    public char getFileType()
    {
    	return fileType;
    }

    public String getFileName()
    {
    	return file.getName();
    }
    
    public File getFile()
    {
    	return file;
    }

    public byte[] getData()
    {
    	return fileData;
    }
    
    
    private boolean checkNameConfig(File file)
    {
    	boolean ret = false;
    	if(file.getName().endsWith(".ims") || file.getName().endsWith(".Ims") || 
    			file.getName().endsWith(".iMs") || file.getName().endsWith(".imS") || 
    			file.getName().endsWith(".IMs") || file.getName().endsWith(".ImS") ||
    			file.getName().endsWith(".iMS") || file.getName().endsWith(".IMS"))
    	{
    		ret = true;
    	}
    	return ret;
    }
    
    private boolean checkNameApp(File file)
    {
    	boolean ret = false;
    	if(file.getName().endsWith(".hex") || file.getName().endsWith(".Hex") || 
    			file.getName().endsWith(".hEx") || file.getName().endsWith(".heX") || 
    			file.getName().endsWith(".HEx") || file.getName().endsWith(".HeX") ||
    			file.getName().endsWith(".hEX") || file.getName().endsWith(".HEX"))
    	{
    		ret = true;
    	}        	
    	return ret;
    }
}
