package my.JALVATRA;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The main window and start of the program. The Home tab chooses the vehicle and transfers files
 * with the module over the serial port; Start builds the output, input and settings tabs for the
 * chosen vehicle.
 */
public class UIMP_Programming_Utility extends JFrame implements ActionListener
{
    static UIMP_Programming_Utility gui;
    static PinLogicPanel[] Output_Pin = new PinLogicPanel[ModuleInformation.NUMBER_OF_OUTPUT_PINS];
    static String[] PinTitles = new String[ModuleInformation.NUMBER_OF_OUTPUT_PINS];
    static
    {
        for (int i = 0; i < PinTitles.length; i++)
        {
            PinTitles[i] = "Output " + (i + 1);
        }
    }

    final int MajorVersion = 1;
    final int MinorVersion = 0;
    String SaveConfigPath = "";
    AIMSettings AIMPage;
    Vehicle vehicle;
    Vector<Vehicle> vehicles = new Vector<Vehicle>();

    JTabbedPane jTabbedPane = new JTabbedPane();
    /**
     * Model Year, Manufacturer, Model and Engine; each offers only the values of the vehicles
     * that match the choices to its left.
     */
    JComboBox[] jComboVehicle = {new JComboBox(), new JComboBox(), new JComboBox(), new JComboBox()};
    String[] VEHICLE_LABELS = {"Model Year", "Manufacturer", "Model", "Engine"};
    JButton jButtonStart = new JButton("Start");

    SerialIO serial = new SerialIO();
    FileHandler handler = new FileHandler();
    FileTransfer transfer;
    JComboBox jComboPort = new JComboBox();
    JButton jButtonOpen = new JButton("Open File");
    JButton jButtonLoad = new JButton("Load");
    JButton jButtonGet = new JButton("Get");
    JLabel jLabelFile = new JLabel("No file");
    JLabel jLabelStatus = new JLabel(" ");
    JProgressBar jProgressBar = new JProgressBar();

    JMenuItem jMenuSave = new JMenuItem("Save Configuration");
    JMenuItem jMenuLoad = new JMenuItem("Load Configuration");
    JMenuItem jMenuSummary = new JMenuItem("Save Configuration Summary");
    JMenuItem jMenuHelp = new JMenuItem("Help");

    public UIMP_Programming_Utility()
    {
        super();
        gui = this;
        // The PID list must be loaded before any vehicle or panel is built.
        PIDLogicPanel.loadPIDs();
        loadVehicles();
        jbInit();
    }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new UIMP_Programming_Utility().setVisible(true);
            }
        });
    }

    void loadVehicles()
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("UIMP.cfg"), "UTF-8"));
            String line = in.readLine();
            while (line != null)
            {
                vehicles.add(new Vehicle(line));
                line = in.readLine();
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed to find valid vehicle file!");
        }
    }

    void jbInit()
    {
        JPanel vehiclePanel = new JPanel(new GridLayout(0, 2, 10, 5));
        vehiclePanel.setBorder(BorderFactory.createTitledBorder("Vehicle"));
        for (int i = 0; i < jComboVehicle.length; i++)
        {
            vehiclePanel.add(new JLabel(VEHICLE_LABELS[i]));
            vehiclePanel.add(jComboVehicle[i]);
            jComboVehicle[i].addActionListener(this);
        }
        vehiclePanel.add(new JLabel());
        vehiclePanel.add(jButtonStart);
        jButtonStart.addActionListener(this);
        fillVehicleChoices(0);

        JPanel modulePanel = new JPanel(new GridLayout(0, 2, 10, 5));
        modulePanel.setBorder(BorderFactory.createTitledBorder("Module"));
        jComboPort.addItem("None");
        for (Object port : serial.scan_ports())
        {
            jComboPort.addItem(port);
        }
        jComboPort.addActionListener(this);
        modulePanel.add(new JLabel("COM Port"));
        modulePanel.add(jComboPort);
        modulePanel.add(jButtonOpen);
        modulePanel.add(jLabelFile);
        modulePanel.add(jButtonLoad);
        modulePanel.add(jButtonGet);
        modulePanel.add(jProgressBar);
        modulePanel.add(jLabelStatus);
        jButtonLoad.setEnabled(false);
        jButtonOpen.addActionListener(this);
        jButtonLoad.addActionListener(this);
        jButtonGet.addActionListener(this);

        JPanel homePanel = new JPanel();
        homePanel.setLayout(new GridLayout(2, 1, 0, 10));
        homePanel.add(vehiclePanel);
        homePanel.add(modulePanel);
        JPanel homeTab = new JPanel();
        homeTab.add(homePanel);
        jTabbedPane.addTab("Home", homeTab);
        getContentPane().add(jTabbedPane, BorderLayout.CENTER);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(jMenuSave);
        fileMenu.add(jMenuLoad);
        fileMenu.add(jMenuSummary);
        JMenu helpMenu = new JMenu("Help");
        helpMenu.add(jMenuHelp);
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        for (JMenuItem item : new JMenuItem[] {jMenuSave, jMenuLoad, jMenuSummary, jMenuHelp})
        {
            item.addActionListener(this);
        }
        // The File items need the tabs of a started vehicle.
        jMenuSave.setEnabled(false);
        jMenuLoad.setEnabled(false);
        jMenuSummary.setEnabled(false);

        setTitle("UIMP Programming Utility v" + MajorVersion + "." + MinorVersion);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(new Dimension(780, 680));
        setLocationRelativeTo(null);
    }

    String vehicleField(Vehicle veh, int level)
    {
        switch (level)
        {
        case 0: return veh.modelYear;
        case 1: return veh.manufacturer;
        case 2: return veh.model;
        default: return veh.engine;
        }
    }

    /**
     * Refills the lists from the given level on with the values of the vehicles that match the
     * choices to their left.
     */
    void fillVehicleChoices(int level)
    {
        for (int k = level; k < jComboVehicle.length; k++)
        {
            Vector<String> values = new Vector<String>();
            for (Vehicle veh : vehicles)
            {
                boolean matches = true;
                for (int j = 0; j < k; j++)
                {
                    matches &= vehicleField(veh, j).equals(jComboVehicle[j].getSelectedItem());
                }
                if (matches && !values.contains(vehicleField(veh, k)))
                {
                    values.add(vehicleField(veh, k));
                }
            }
            jComboVehicle[k].setModel(new DefaultComboBoxModel(values));
        }
    }

    /**
     * Builds the tabs of the chosen vehicle, replacing those of an earlier Start.
     */
    void startVehicle()
    {
        Vehicle chosen = new Vehicle((String) jComboVehicle[0].getSelectedItem(), (String) jComboVehicle[1].getSelectedItem(),
                (String) jComboVehicle[2].getSelectedItem(), (String) jComboVehicle[3].getSelectedItem());
        for (Vehicle veh : vehicles)
        {
            if (veh.equals(chosen))
            {
                vehicle = veh;
            }
        }
        if (vehicle == null)
        {
            return;
        }
        while (jTabbedPane.getTabCount() > 1)
        {
            jTabbedPane.removeTabAt(1);
        }
        AIMPage = new AIMSettings(vehicle.radio_mute_support, vehicle.horn_mute_support, vehicle.panic_mute_support, vehicle.idle_lock_support);
        for (int i = 0; i < Output_Pin.length; i++)
        {
            Output_Pin[i] = new PinLogicPanel(vehicle, i, this);
            jTabbedPane.addTab(PinTitles[i], Output_Pin[i]);
        }
        jTabbedPane.addTab("Inputs", new InputPanel());
        jTabbedPane.addTab("Optional Settings", AIMPage);
        jMenuSave.setEnabled(true);
        jMenuLoad.setEnabled(true);
        jMenuSummary.setEnabled(true);
    }

    /**
     * Sets the Motor Reversing box of the outputs whose pin numbers are relay1 and relay2.
     */
    public void setMotorReverse(int relay1, int relay2, boolean state)
    {
        for (PinLogicPanel pin : Output_Pin)
        {
            if (pin.pinMode.pinNum == relay1 || pin.pinMode.pinNum == relay2)
            {
                pin.pinMode.setRev(state);
            }
        }
    }

    void saveConfiguration()
    {
        ModuleInformation info = new ModuleInformation();
        if (!info.checkBeforeSave(Output_Pin, vehicle.toString(), AIMPage, vehicle))
        {
            return;
        }
        byte[] config = info.getGWInformation(1, Output_Pin, AIMPage);
        if (handler.saveFile(config, info.cfgName) == 1)
        {
            CompanyInfo company = new CompanyInfo();
            company.getInfo();
            PdfHandler.makePDF(Output_Pin, vehicle.toString(), info.cfgName.replace("\u0000", ""), SaveConfigPath, AIMPage,
                    company.companyName, company.phoneNumber, company.additionalNote);
        }
    }

    /**
     * Chooses an .ims file and shows its settings in the tabs. Returns false when nothing was
     * loaded.
     */
    boolean loadConfiguration(ModuleInformation info)
    {
        byte[] config = handler.loadFile();
        if (config == null)
        {
            JOptionPane.showMessageDialog(this, "Not a usable configuration file.", "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (config[0] == (byte) 0xA5 && config[1] == (byte) 0xA5 && config[2] == (byte) 0xA5)
        {
            return false;
        }
        if (!info.checkFile(config))
        {
            JOptionPane.showMessageDialog(this, "Invalid configuration file: the checksum does not match.", "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        info.setGWInformation(config, Output_Pin, AIMPage);
        return true;
    }

    void saveSummary()
    {
        ModuleInformation info = new ModuleInformation();
        if (!loadConfiguration(info))
        {
            return;
        }
        String company = info.getInfo();
        if (company != null)
        {
            handler.saveHTMLFile(info.createSummary(Output_Pin, vehicle.toString(), info.cfgName, AIMPage) + company, info.cfgName);
        }
    }

    void openFile()
    {
        handler.setFileType(FileHandler.CONFIGURATION);
        switch (handler.OpenFile(this))
        {
        case 0:
            jLabelFile.setText(handler.getFileName());
            jButtonLoad.setEnabled(true);
            break;
        case 1:
            JOptionPane.showMessageDialog(this, "Wrong file type. Select a configuration (.ims) or application (.hex) file.", "Error", JOptionPane.WARNING_MESSAGE);
            break;
        default:
            break;
        }
    }

    /**
     * Starts a transfer with the module on a thread of its own, or cancels the running one when
     * the pressed button reads Cancel. FileTransfer restores the buttons when it ends.
     */
    void transferFile(JButton pressed, JButton other, boolean transmitting)
    {
        if (pressed.getText().equals("Cancel"))
        {
            transfer.stopTransfer(serial);
            return;
        }
        if (!serial.openPort())
        {
            JOptionPane.showMessageDialog(this, "Could not open the COM port.", "Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        transfer = new FileTransfer();
        transfer.setCOM(serial);
        if (transmitting)
        {
            transfer.setFile(handler.getFile(), handler.getData(), handler.getFileType());
            jProgressBar.setMaximum(handler.getData().length);
        }
        jProgressBar.setValue(0);
        transfer.setGUI(jLabelStatus, jProgressBar, pressed, other, jButtonOpen);
        transfer.setTransmitting(transmitting);
        transfer.setDownloadStart(true);
        pressed.setText("Cancel");
        other.setEnabled(false);
        jButtonOpen.setEnabled(false);
        new Thread(transfer).start();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        for (int i = 0; i < jComboVehicle.length; i++)
        {
            if (source == jComboVehicle[i])
            {
                fillVehicleChoices(i + 1);
            }
        }
        if (source == jButtonStart)
        {
            startVehicle();
        }
        else if (source == jComboPort)
        {
            serial.setPort(serial, (String) jComboPort.getSelectedItem());
        }
        else if (source == jButtonOpen)
        {
            openFile();
        }
        else if (source == jButtonLoad)
        {
            transferFile(jButtonLoad, jButtonGet, true);
        }
        else if (source == jButtonGet)
        {
            transferFile(jButtonGet, jButtonLoad, false);
        }
        else if (source == jMenuSave)
        {
            saveConfiguration();
        }
        else if (source == jMenuLoad)
        {
            loadConfiguration(new ModuleInformation());
        }
        else if (source == jMenuSummary)
        {
            saveSummary();
        }
        else if (source == jMenuHelp && !PdfHandler.openHelpPDF())
        {
            new ModuleInformation().showHelp();
        }
    }
}
