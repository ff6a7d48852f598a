package my.JALVATRA;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The serial port layer to the UIMP protocol. This layer allows the top level of
 * the UIMP protocol to ignore such things as baud rate and port selection and
 * simply enter high level information.
 */
public class SerialIO
{
    private SerialPort serialPort;
    private OutputStream comOut;
    private InputStream comIn;
    @SuppressWarnings("unused")
    private boolean transferring;

    /**
     * An empty string means no port is selected.
     */
    String com_port = ""; // specifies which port the communication will use, defaulted to none
    private final Object stopReadMutex = new Object();
    private final Object stopWriteMutex = new Object();
    public boolean stopRead = false; // signals reading thread to stop
    public boolean stopWrite = false; // signals writing thread to stop

    //Stores the port baud rate for the given serial port
    int com_baud = 57600;
    /**
     * Set to true by receive() when a read throws; it is cleared only through setPortStatus.
     */
    private boolean portBusy = false;

    /**
     * Retrieves an array list of all serial ports found on the computer.
     * 
     * @return <code>ArrayList</code> the arraylist object containing all of the found
     * port names in <code>String</code> form
     */
    public ArrayList scan_ports()
    {
        // A raw list of system port names; it is empty when no ports are found.
        ArrayList ports = new ArrayList();
        SerialPort portsAvailable[] = SerialPort.getCommPorts();
        for (SerialPort s : portsAvailable)
        {
            ports.add(s.getSystemPortName());
        }
        return ports;
    }

    /**
     * Set's the <code>SerialIO</code> port to the specified one. This must be
     * done before the <code>openPort()</code> method.
     * 
     * @param s      the SerialIO to store the port in
     * @param portName         the port to open using the SerialIO object
     */
    public void setPort(SerialIO s, String portName)
    {
        // Writes to the given instance, not to this one. Null or "None" clears the selection to
        // "".
        if (portName == null || portName.equals("None"))
            s.com_port = "";
        else
            s.com_port = portName;
    }

    /**
     * Opens the specified port if it is available and can establish a connection. 
     * This opens the port set previously using the <code>setPort()</code> method
     * with the stored baud rate.
     * 
     * @return <code>boolean</code> returns true if the port is successfully 
     * opened, otherwise returns false
     */
    public boolean openPort()
    {
        try
        {
            serialPort = SerialPort.getCommPort(com_port);
            // If the port cannot be opened, this returns before the streams are replaced, so they
            // keep any earlier values.
            if (!serialPort.openPort()) {
                System.out.println("Com port is busy");
                return false;
            }
            // 8 data bits, one stop bit, no parity, at the stored com_baud.
            serialPort.setComPortParameters(com_baud, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
            // Blocking reads and writes, with read and write timeouts in milliseconds.
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 500, 500);
            comOut = serialPort.getOutputStream();
            comIn = serialPort.getInputStream();
        }
        catch (Exception e)
        {
            System.out.println(" SerialIO::openPort");
            return false;
        }
        return true;
    }//End openPort() Method

    /**
     * Opens the port set previously using the <code>setPort()</code> method
     * with the given baud rate.
     * 
     * @param baud the baud rate to open the port with
     * @return <code>boolean</code> returns true if the port is successfully 
     * configured, otherwise returns false
     */
    public boolean openPort(int baud)
    {
        try
        {
            serialPort = SerialPort.getCommPort(com_port);
            // The given baud is not stored in com_baud.
            if (!serialPort.openPort()) {
                System.out.println("Com port is busy");
                return false;
            }
            serialPort.setComPortParameters(baud, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 500, 500);
            comOut = serialPort.getOutputStream();
            comIn = serialPort.getInputStream();
        }
        catch (Exception e)
        {
            System.out.println(" SerialIO::openPort " + e);
            return false;
        }
        return true;
    }//End openPort(int) Method

    /**
     * Transmits given byte[] to embedded system
     */
    public void transmit(byte[] data)
    {
        try
        {
            comOut.write(data);
            // A successful write clears stopWrite, so a later transmit undoes an earlier close()
            // flag.
            synchronized (stopWriteMutex)
            {
                this.stopWrite = false;
            }
        }
        catch (IOException ex)
        {
            // The failure is only logged; the caller is not told.
            System.out.println("FileTransfer:transmit(byte[])");
        }
    }//End transmit(byte[]) Method

    /** Transmits a single character */
    public void transmit(char ch)
    {
        try
        {
            comOut.write(ch);
            synchronized (this.stopWriteMutex)
            {
                this.stopWrite = false;
            }
        }
        catch (IOException ex)
        {
            System.out.println("FileTransfer:transmit(char)");
        }
    }//End transmit(char) Method
    
    /**
     * waits for receiving the given confirmation character, if the given fail character is received a fail response will be transmitted
     *
     * @param expectChar the expected character to receive
     * @param failChar the character to match against which will result in sending a fail char
     * @param respChar the character to send as a fail response if the given fail character is ever received
     * @return false if the download was stopped while waiting, true otherwise
     */
    public boolean confirmReceive(FileTransfer fs, char expectChar, char failChar, char respChar)
    {
        // This first read blocks until a byte arrives, whatever the download status. After that,
        // polling lets a stopped download end the wait. The loop spins without sleeping.
        char ch = receive();
        if (ch == failChar)
        {
            transmit(respChar);
        }
        while (ch != expectChar && fs.getDownloadStatus()) // Loop until the correct character is received
        {
            if (hasAvailable() != 0) // check for available data before waiting
            {
                ch = receive();
                // Every failChar is answered with respChar, and waiting for expectChar continues.
                if (ch == failChar)
                {
                    transmit(respChar);
                }
            }
        }
        if (!fs.getDownloadStatus())
        {
            return false;
        }
        return true;
    }

    /**
     * waits for receiving the given confirmation character for at most the given number of seconds
     *
     * @param expectChar the expected character to receive
     * @param seconds how long to wait for the character
     * @return false if the download was stopped or the time ran out, true otherwise
     */
    public boolean confirmRecTime(FileTransfer fs, char expectChar, long seconds)
    {
        // Nothing is read before the clock starts, so a silent device ends the wait at the timeout.
        char ch = 0;
        long time = System.nanoTime();
        // For example, seconds = 5 gives 5,000,000,000 ns.
        long timeout = (long)1000000000 * seconds;
        while (ch != expectChar && fs.getDownloadStatus() && time + timeout >= System.nanoTime()) // Loop until the correct character is received
        {
            if (hasAvailable() != 0) // check for available data before waiting
            {
                ch = receive();
                System.out.println((int) ch);
            }
        }
        // The deadline is checked again here, so if the expected char arrives after it, the result
        // is still false.
        if (!fs.getDownloadStatus() || time + timeout < System.nanoTime())
        {
            return false;
        }
        return true;
    }

    /**
     * waits for receiving the given confirmation character, stops waiting if the download is stopped
     *
     * @param expectChar the expected character to receive
     * @return false if the download was stopped while waiting, true otherwise
     */
    public boolean confirmReceive(FileTransfer fs, char expectChar)
    {
        char ch = receive();
        while (ch != expectChar && fs.getDownloadStatus()) // Loop until the correct character is received
        {
            if (hasAvailable() != 0) // check for available data before waiting
            {
                ch = receive();
                System.out.println((int) ch);
            }
        }
        if (!fs.getDownloadStatus())
        {
            return false;
        }
        return true;
    }

    /** 
     * Receives and returns a single byte from system
     * Blocking call
     * @return Received data in char form.
     */
    public char receive()
    {
        char ch = 0;
        try
        {
            // Busy-waits with no sleep and no time limit until at least one byte is buffered.
            while (serialPort.bytesAvailable() == 0)
            {
                //Spin until data is received
            }
            ch = (char) comIn.read();
            synchronized (this.stopReadMutex)
            {
                this.stopRead = false;
            }
        }
        catch (IOException e)
        {
            // A failed read marks the port busy.
            setPortStatus(true);
            System.out.println("FileTransfer:receive1()");
        }
        return ch;
    }//End receive() Method
    
    /** 
     * Receives up to the given number of bytes from system
     * Blocking call
     * @return buffer holding the received data, as long as the number of bytes received
     */
    public byte[] receive(int len)
    {
        byte[] arr = new byte[len];
        int count = 0;
        try
        {
            while (serialPort.bytesAvailable() == 0)
            {
                //Spin until data is received
            }
            // May fill fewer than len bytes; the buffer is then cut to the count.
            count = Math.max(this.comIn.read(arr, 0, len), 0);
            synchronized (this.stopReadMutex)
            {
                this.stopRead = false;
            }
        }
        catch (IOException e)
        {
            System.out.println("FileTransfer:receive2()");
        }
        return Arrays.copyOf(arr, count);
    }//End receive(int) Method

    /**
     * @return number of received bytes since last read.
     */
    public int hasAvailable()
    {
        int ret_val = 0;
        try
        {
            // Any failure, such as no port having been opened yet, reports 0.
            ret_val = serialPort.bytesAvailable();
        }
        catch (Exception e)
        {
            System.out.println("FileTransfer:hasAvailable() " + e);
        }
        return ret_val;
    }//End hasAvailable() Method

    /**
     * sets the stop flags, closes the streams and the port
     */
    public void close()
    {
        try
        {
            // Flags are set under their mutexes; the next successful transmit or receive resets
            // them to false.
            synchronized(this.stopReadMutex)
            {
                this.stopRead = true;
            }
            synchronized(this.stopWriteMutex)
            {
                this.stopWrite = true;
            }
            // Needs a prior successful open; otherwise the streams and port are null.
            comOut.close();
            comIn.close();
            serialPort.closePort();
        }
        catch (IOException ex)
        {
                System.out.println("FileTransfer::close " + ex);
        }
    }//End close() Method
    
    public boolean getPortStatus()
    {
        return portBusy;
    }
    
    public void setPortStatus(boolean set)
    {
        portBusy = set;
    }
}//End serialIO Class
