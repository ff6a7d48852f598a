package my.JALVATRA;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class FileTransfer implements Runnable
{
	/***************** Variables *****************/
	private boolean isDownloading = false;
	private SerialIO serial;
	private File file;
	private char fileType = '\0';
	private int accessLevel = 1;
	private boolean transmitting = true;
	private boolean legacyTransmit = false;
	private byte[] data;

	private JLabel status;
	private JButton button;
	private JButton loadButton;
	private JButton openButton;
	private JProgressBar progress;

    private boolean legacy = false;
    private static final int LEGACY_SIZE = 116;
	
	/***************** Functions *****************/
	
	public void run()
	{
		if(isTransmitting()){
			sendFile();
		}
		else{
			receiveFile();
		}
	}
	
	private void sendFile()
	{
		char ch = 0;
    boolean new_cfg_format = false;

    if ( (data[0]=='I') && (data[1]=='M') && (data[2]=='C') && (data[3]=='F') ){
       new_cfg_format = true;
    }

		try
		{
			/***** Wait for "F" ******/
			safeTextUpdate(status, "Waiting...");
			
			ch = serial.receive();
			while(ch != 'E' && ch != 'F' && getDownloadStatus()) {
				ch = serial.receive();
			}
			
			if((ch != 'F') || (new_cfg_format == false && (fileType != FileHandler.APPLICATION)))
			{
        if (!getDownloadStatus())
        {
				throw new Exception("Canceled");
        }
				      JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Configuration is incompatible with target bootloader." +
					" Please try loading file again. If problem persists call Acme Systems technical support.</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				throw new Exception("Transfer Error.");
			}
			Send();
		}
		catch(Exception e)
		{
			safeTextUpdate(status, e.getMessage());
		    setDownloadStart(false);
			stopTransfer(serial);
			safeButtonUpdate("Load", true, true);
      System.out.println("FileTransfer::transferFile1");
      return;
		}		
	}
	
	private void Send()
	{
		long i = 0; // counter
		long time=0;
    char ch;
    char bl_versh = 0;
    char bl_versl = 0;
		char app_versh = 0;
		char app_versl = 0;
		char assm_h = 0;
		char assm_l = 0;
		char[] id = new char[10];

		long length = file.length();
    long curAddress = 0;
    char prodNum_h = 0;
    char prodNum_l = 0;
    boolean bWrite = false;
    byte segment1[] = new byte[6000], segment2[] = new byte[6000];
    boolean seg1_full = false;
    boolean seg2_full = false;
    byte send_state = 0;
	
		System.out.println("send file");
		
		try
		{				
			/***** Wait for "F"! ******/
			safeTextUpdate(status, "Waiting...");
			
			ch = serial.receive();
			while((ch != 'F') && getDownloadStatus()) {
				ch = serial.receive();
				System.out.println(ch);
			}
			
			if(!getDownloadStatus()) {
				throw new Exception("Canceled");
			}
			/***** Send "Y"! ******/
			serial.transmit('Y');
			System.out.println('Y');
			
			/***** Wait for "C"! ******/
			if(!serial.confirmReceive(this,'C')) {
				throw new Exception();
			}
			
			/***** Wait for Version Data ******/
			safeTextUpdate(status, "Receiving Version Data...");
			
			bl_versh = serial.receive();
			bl_versl = serial.receive();
			app_versh = serial.receive();
			app_versl = serial.receive();
			for(int j1 = 0; j1 < 10; j1++)
			{
				id[j1] = serial.receive();
			}
			assm_h = serial.receive();
			assm_l = serial.receive();
      prodNum_h = serial.receive();
      prodNum_l = serial.receive();

		  ModuleInformation m = new ModuleInformation();
		
      int mod_prodNum = m.determineProdNum(prodNum_h, prodNum_l);
      if (fileType == FileHandler.CONFIGURATION)
      {
          // product number is stored big-endian in bytes 4 and 5 of the config
          int cfg_prodNum = 0;
          cfg_prodNum |= data[ModuleInformation.CFG_PRODNUM_INDEX] & 0xFF;
          cfg_prodNum = cfg_prodNum << 8;
          cfg_prodNum |=  data[ModuleInformation.CFG_PRODNUM_INDEX + 1] & 0xFF;

	        if(mod_prodNum != cfg_prodNum) {  //Let's be absolute here
            JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Configuration is incompatible with target module." +
  				        " Please try loading file again. If problem persists call Acme Systems technical support.</p></html>", 
  					      "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
  					      null, new Object[] {}, null);
            throw new Exception("Transfer Error.");
	        }
      }
			
			/***** Initialize ******/
			safeTextUpdate(status, "Initializing...");
			
			serial.transmit(fileType);   // config type 
			System.out.println(fileType);

      if (fileType == FileHandler.CONFIGURATION)
      {
			    serial.transmit((char)accessLevel);	   // access level (can use letters)
      }
			
			ch = serial.receive();	   // verify receive level
			while(ch != 'C' && getDownloadStatus()) {
        System.out.println((int)ch);
        if (ch == 'B')
        {
          bWrite = true;  //write to flash
			    serial.transmit('Y');
          serial.transmit((char)accessLevel);	   // access level (can use letters)
          serial.close();
          if (!serial.openPort(1000000)) {
            throw new Exception("Transfer Error.");
          }
          System.out.println('Y');
			    System.out.println((char)accessLevel);	   // access level (can use letters)
          break;  // break out here!
        }
            
				ch = serial.receive();
			}
			
      if(!getDownloadStatus()) {
				throw new Exception("Canceled");
	  	}


    /************** Send the File *************/
		  safeTextUpdate(status, "Sending...");
		


  		if (fileType == FileHandler.CONFIGURATION)
      {
  		  /****** Send Binary Config ******/
        while((i < length) && getDownloadStatus()){ 
				  	serial.transmit((char)data[(int)i++]);	
					safeProgUpdate(progress, (int)i);   // update progress bar
			  }
	  	}
   		else if (fileType == FileHandler.APPLICATION && getLegacy())
      {
		   	/****** Manually Send File Data ******/
			  while((i < length) && getDownloadStatus()){ 
				  	serial.transmit((char)data[(int)i++]);	
          time = System.nanoTime();
          while(time+700000>=System.nanoTime() && getDownloadStatus()){}
					safeProgUpdate(progress, (int)i);   // update progress bar
			  }
		  }
      else{ 
          /******* Do segment based Transmit **********/

          boolean endOfFileRecord = false;
          while (!endOfFileRecord &&  getDownloadStatus() ) {
            if( (i!=length-1 && (data[(int)i]!=':')) || endOfFileRecord)
            {
              if (i < length-1)
              {
                  i++;
					        safeProgUpdate(progress, (int)i);   // update progress bar
              }
              continue;
            }
            // state machine: builds the next segment while the previous one is awaiting its response
            ch = 0;
            switch (send_state){
              case 0:    /* build the first segment */
                segment1 = getSegment(data, i, curAddress, bWrite);
                seg1_full = true;
                curAddress = updateExtAddr(curAddress, segment1); 
                i += segment1.length -4;
                serial.confirmReceive(this, '\u0006');
                send_state = 1;
                break;
              case 1:    /* Send the first segment*/
                System.out.println("S1");
                serial.transmit(segment1);
                time = System.nanoTime();
                endOfFileRecord = isLastRecord(segment1);
                if (!endOfFileRecord && !seg2_full)
                  send_state = 2;
                else
                  send_state = 3;
                break;
              case 2:    /* Build the second segment while waiting for response*/
                if (!seg2_full)
                {
                    segment2 = getSegment(data, i, curAddress, bWrite);
                    seg2_full = true;
                    curAddress = updateExtAddr(curAddress, segment2); 
                    i += segment2.length-4;
                }
                send_state = 3;
                break;
              case 3:    /* wait for first segments response */
                ch = serial.receive();
                System.out.println((int)ch);
                if (ch == 0x06)   //got ACK
                {
                    seg1_full = false;
                    send_state = 4;
                }
                else if (ch == 0x05)
                {
                    send_state = 1;
                     
                   serial.confirmReceive(this, '\u0006');     /* go back and send first segment again */
                }
				        break;
              case 4:    /* Send the second segment or wait for more segments*/
                System.out.println("S2");
                serial.transmit(segment2);
                time = System.nanoTime();
                endOfFileRecord = isLastRecord(segment2);
                if (!endOfFileRecord && !seg1_full)
                  send_state = 5;
                else
                  send_state = 6;
                break;
              case 5:  /* Build the first segment while waiting for the second segments response */
                if (!seg1_full)
                {
                    segment1 = getSegment(data, i, curAddress, bWrite);
                    seg1_full = true;
                    curAddress = updateExtAddr(curAddress, segment1); 
                    i += segment1.length-4;
                }
                send_state = 6;
                break;
              case 6:  //wait for Second segments response
                ch = serial.receive();
                System.out.println((int)ch);
                if (ch == 0x06) {
                    seg2_full = false;
                    send_state = 1;
                }
                else if (ch == 0x05)
                {
                    serial.confirmReceive(this, '\u0006');
                    send_state = 4;
                }
                break;
              default:
                send_state = 0;
                break;
            }
       } 
      }
		time = System.nanoTime();
		
		/***** Wait for "E" ******/
		if(!serial.confirmRecTime(this,'E', 10)) {
			if(getDownloadStatus()==false){ // they canceled
			  throw new Exception();
			}
			JOptionPane.showOptionDialog(null, "<html><b>File transfer timeout.</b><p>Please try loading file again." +
				" If problem persists call Acme Systems technical support</p></html>", 
				"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
				null, new Object[] {}, null);
			throw new Exception("Transfer Error.");
		}

		float secs = (float)((System.nanoTime() - time)/1000000);
		secs /= 1000;
    System.out.println("Length: " + length + " bytes");
		System.out.println("time: " + secs + " s");

		ch = serial.receive();  // result code
		System.out.println("Expected: " + (serial.receive() & 0xFF));
		System.out.println("Found: " + (serial.receive() & 0xFF));
		switch(ch) {
			case 0x00:
				JOptionPane.showMessageDialog(null, "File loaded successfully.");
				break;
			case 0x01:
				JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Invalid checksum." +
					" Please try loading file again. If problem persists call Acme Systems technical support</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				break;
			case 0x02:
				JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Incorrect file length." +
					" Please try loading file again. If problem persists call Acme Systems technical support</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				break;
			case 0x03:
				JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Configuration is incompatible with target module." +
					" Please try loading file again. If problem persists call Acme Systems technical support.</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				break;
			case 0x04:
				JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Feature set error." +
					" Please try loading file again. If problem persists call Acme Systems technical support</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				break;
			case 0x05:
				JOptionPane.showOptionDialog(null, "<html><b>File transfer error.</b><p>Incorrect file size." +
					" Please try loading file again. If problem persists call Acme Systems technical support</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				break;
			default:
				JOptionPane.showOptionDialog(null, "<html><b>Unknown File transfer error.</b><p>Please try loading file again." +
					" If problem persists call Acme Systems technical support</p></html>", 
					"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[] {}, null);
				break;
        }		
		}
		catch(Exception e)
		{
			safeTextUpdate(status, e.getMessage());
			setDownloadStart(false);
			stopTransfer(serial);
			safeButtonUpdate("Load", true, true);
      System.out.println("FileTransfer::transferFile2");
      return;
		}

    if (getDownloadStatus())
		  safeTextUpdate(status, "Done!");
		else
		  safeTextUpdate(status, "Canceled");

		stopTransfer(serial);
		safeButtonUpdate("Load", true, true);
	}

  private byte[] getLine(byte buff[], long idx)
  {
     byte lineData[] = new byte[523];  // the longest record: 255 data bytes, with CR and LF
     byte ch = 0;
     int i=0;

     ch = buff[(int) idx + i];
     while(ch != 0x0A)
     {
       lineData[i++] = ch;
       ch = buff[(int)idx + i];
     }
     lineData[i++] = 0x0A;

     byte[] ret = new byte[i];
     for (int j=0; j<i; j++)
     {
        ret[j] = lineData[j];
     }
     return ret;
  }

  private byte[] getSegment(byte buff[], long idx, long cAddress, boolean blockSupport) //Figure out portion of program/config to send out
  {
   
     byte segData[] = new byte[6000];
     boolean endSegment = false;
     long i=0;
     int j=0;
     while(!endSegment)
     {
       byte hexline[] = getLine(buff, idx+i);
       
       String str = Character.toString((char)hexline[3]);
       str += Character.toString((char)hexline[4]);
       str += Character.toString((char)hexline[5]);
       str += Character.toString((char)hexline[6]);
       cAddress &= 0xFFFF8000;
       cAddress |= (Integer.parseInt(str, 16))>>1;
       i += hexline.length;

       if ( (hexline[7] == '0') && (hexline[8] == '1') || (hexline[7] == '0') && (hexline[8] == '2') || (hexline[7] == '0') && (hexline[8] == '4') || 
           (cAddress<0x100) || (cAddress>0x17FFF) || (cAddress%0x80==0) || blockSupport == false)
       {
          if ((hexline[8] == '2') || (hexline[8] == '4'))
          {
              str = Character.toString((char)hexline[9]);
              str += Character.toString((char)hexline[10]);
              str += Character.toString((char)hexline[11]);
              str += Character.toString((char)hexline[12]);
              cAddress = Integer.parseInt(str, 16);
              cAddress = cAddress<<15;
          }
          if (j != 0)
          {
              if (blockSupport)
              {
                segData[j++] = 0x3a;
                segData[j++] = 0x53;
                segData[j++] = 0x0a;
              }   
              endSegment = true;
              break;
          }
      }
       for (int k=0; k<hexline.length ; k++)
       {
            segData[j] = hexline[k];
            j++;
       }
        
       // end-of-file record closes the segment
       if ( (hexline[7] == '0') && (hexline[8] == '1'))
       {
           segData[j++] = 0x3a;
           segData[j++] = 0x53;
           segData[j++] = 0x0a;
          endSegment = true;
            break;
      }
    }
     byte[] ret = new byte[j];
     for (int k=0; k<j; k++)
     {
        ret[k] = segData[k];
     }
     return ret;
  }

  private long updateExtAddr(long cAddress, byte[] lastSegment)
  {
	   if ( (lastSegment[7] == '0') && (lastSegment[8] == '2') || (lastSegment[7] == '0') && (lastSegment[8] == '4') )
     {
          String str = Character.toString((char)lastSegment[9]);
          str += Character.toString((char)lastSegment[10]);
          str += Character.toString((char)lastSegment[11]);
          str += Character.toString((char)lastSegment[12]);
          long newExtAddr = Integer.parseInt(str, 16);
          newExtAddr = newExtAddr<<15;
          return newExtAddr;
    }
	  return cAddress; 
  }

  private boolean isLastRecord(byte record[])
  {
    boolean ret = false;
    
    if(record.length > 8)
    {
      if ( (record[7]=='0') && (record[8]=='1') ){
        ret = true;
      }else{
        ret = false;
      }
    }
    
    return ret;
  }

	private void receiveFile()
	{
    int  i = 0;
    char ch = 0;
	  char bl_versh = 0;
    char bl_versl = 0;
		char app_versh = 0;
		char app_versl = 0;
		char assm_h = 0;
		char assm_l = 0;
		char len_h = 0;
		char len_l = 0;
    byte prodNum_l = 0;
    byte prodNum_h = 0;
    byte featSet_l = 0;
    byte featSet_h = 0;
		boolean featSet_rxd = false;
        
		char[] id = new char[10];
		
		try
		{
			safeTextUpdate(status, "Waiting...");
            ch = serial.receive();
			while(ch != 'F' && ch != 'E' && getDownloadStatus()) {
				if(serial.hasAvailable() != 0) {
					ch = serial.receive();
				}
			}
			
			System.out.println(ch);

			if(!getDownloadStatus()) {
				throw new Exception();
			}
			
			serial.transmit('Y');
		      if(!serial.confirmReceive(this,'C','F','Y')) {
		      		throw new Exception();
	        }
			
			/***** Wait for Version Data ******/
			safeTextUpdate(status, "Receiving Version Data...");
			

			bl_versh = serial.receive();
			bl_versl = serial.receive();
			System.out.printf("Boot: 0x%02X%02X\r\n", (byte)bl_versh, (byte)bl_versl);
			app_versh = serial.receive();
			app_versl = serial.receive();
			System.out.printf("App: 0x%02X%02X\r\n", (byte)app_versh, (byte)app_versl);
			System.out.printf("id: ");
			for(i = 0; i < 10; i++)
			{
				id[i] = serial.receive();
				System.out.printf("%02x, ", (byte)id[i]);
			}
			assm_h = serial.receive();
			assm_l = serial.receive();
			System.out.printf("\r\nAssm: 0x%02X%02X\r\n", (byte)assm_h, (byte)assm_l);
            prodNum_h = (byte)serial.receive();
            prodNum_l = (byte)serial.receive();
      System.out.printf("ProdNum: 0x%02X%02X\r\n", prodNum_h, prodNum_l);

			safeTextUpdate(status, "Initializing...");

			/***** Transmit file type ******/
			serial.transmit(FileHandler.INFORMATION);   // config type
			featSet_h = (byte)serial.receive();
			featSet_l = (byte)serial.receive();
			featSet_rxd = true;
			System.out.printf("Feature Set: 0x%02X%02X\r\n", featSet_h, featSet_l);
			ch = serial.receive();
			System.out.printf("Feature post char: %c\r\n", ch);

			
			if(ch !='C') {
				throw new Exception();
			}

			if(!getDownloadStatus()) {
				throw new Exception();
			}
			
			/***** Receive the Length ******/
			len_h = serial.receive();
			len_l = serial.receive();
			int length = (((len_h << 8) & 0xFF00) | (len_l & 0xFF));
			byte config_data[] = new byte[length];
			System.out.println("File Length: " + length);
			
			
			/***** Receive the File ******/
			safeTextUpdate(status, "Receiving Config Data...");
			
			if(length != 0 && length < 4096)
			{
				for(int j = 0; j < length; j++)
				{
					System.out.println(j + "\n");
					config_data[j] = (byte)serial.receive();
					if(!getDownloadStatus()) {
						throw new Exception();
					}
				}
			}
			
			safeTextUpdate(status, "Displaying Data...");

			ModuleInformation m = new ModuleInformation();
			
			String blvers = m.determineVersion(bl_versh, bl_versl);
			String appvers = m.determineVersion(app_versh, app_versl);
			String product = m.determineProduct(id);
			int assm = m.determineAssembly(assm_h, assm_l);
            int prodNum = m.determineAssembly((char)prodNum_h, (char)prodNum_l);
            int featSet = m.determineAssembly((char)featSet_h, (char)featSet_l);
			
			if(m.displayInfo(blvers, appvers, product, assm, prodNum, featSet, featSet_rxd, config_data, length) == 0) {

				// save the file
				safeTextUpdate(status, "Saving Configuration...");

				FileHandler handler = new FileHandler();
				handler.saveFile(config_data, m.formatConfigName(config_data));
			}		
			
		}
		catch(Exception e)
		{
			// for now I'll just catch any exceptions
			safeTextUpdate(status, "File Transfer Failed");
		    setDownloadStart(false);
			stopTransfer(serial);
			safeButtonUpdate("Get", false, true);
      		System.out.println("FileTransfer::transferFile3");
      		return;
		}
	
        //done
	   if (getDownloadStatus())
		safeTextUpdate(status, "Done!");
		else
		  safeTextUpdate(status, "Canceled");

		    stopTransfer(serial);
		    safeButtonUpdate("Get", false, true);
	}
	
	public synchronized void setDownloadStart( boolean stat ) {
	    this.isDownloading = stat;
	}
	
	public synchronized boolean getDownloadStatus() {
		return this.isDownloading;
	}
	
	public void setFile(File f, byte[] d, char type)
	{
		file = f;
		data = d;
		fileType = type;
	}
	
	public boolean isTransmitting()
	{
		return transmitting;
	}
	
	public void setTransmitting(boolean stat)
	{
		transmitting = stat;
	}
	
	public void setLegacy(boolean stat)
	{
		legacyTransmit = stat;
	}
	
	public boolean getLegacy()
	{
		return legacyTransmit;
	}
	
	public void setGUI(JLabel stat, JProgressBar prog, JButton but, JButton loadB, JButton openB)
	{
		status = stat;
		progress = prog;
		button = but;
		loadButton = loadB;
		openButton = openB;
	}
	public void setCOM(SerialIO com)
	{
		serial = com;
	}
	
	public void setAccessLevel(int level){
		accessLevel = level;
	}

    private void safeTextUpdate(final JLabel status, final String s)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          status.setText(s);
        }
      });
    }

    private void safeButtonUpdate(final String s, final boolean b1, final boolean b2)
    {
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					openButton.setEnabled(b2);
					loadButton.setEnabled(b1);
					button.setText(s);
				}
			});
    }

    private void safeProgUpdate(final JProgressBar prog, final int completed)
    {
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					prog.setValue(completed);
				}
			});
    }
  
	public synchronized void stopTransfer( SerialIO comInterface )
	{
		try
		{
			serial.close();
		}
		catch(Exception e)
		{
      System.out.println("FileTransfer::stopTransfer");
		}
		setDownloadStart(false);
	}
}
