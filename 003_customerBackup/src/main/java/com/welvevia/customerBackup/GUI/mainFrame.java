/*
 * Runs a Swing window for backing up and restoring data on a remote MCS, and for router promotion,
 * demotion, status and trunk-list updates, with each screen a card in a CardLayout. openGUI stores
 * a shared static CustomerBackupParser and then builds the frame on the event thread. The
 * connection page writes a partial IP address into that parser and opens an SSH Connection before
 * it shows the operations page. Each operation button writes the user's choices into the parser
 * and builds an IBackup mode. The button then starts an outputParser thread that fills the output
 * area, progress bar and cancel button, pauses briefly, and runs the mode on its own thread.
 */
package com.welvevia.customerBackup.GUI;

import ch.ethz.ssh2.Connection;

import com.welvevia.customerBackup.BackupMode;
import com.welvevia.customerBackup.CustomerBackupParser;
import com.welvevia.customerBackup.DemoteMode;
import com.welvevia.customerBackup.IBackup;
import com.welvevia.customerBackup.InvalidArgumentException;
import com.welvevia.customerBackup.PromoteMode;
import com.welvevia.customerBackup.RestoreMode;
import com.welvevia.customerBackup.UpdateTrunkListMode;
import com.welvevia.customerBackup.Utils;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultCaret;

/**
 * One frame holds all five pages. Its mutable state is the shared parser, the current connection
 * (conn_) and the current operation (op_), and every handler reads or replaces these three fields.
 */
public class mainFrame extends javax.swing.JFrame
{
    // Variables declaration - do not modify
    private static final long serialVersionUID = -2619898002008738591L;

    private javax.swing.JPanel aboutPage;
    private javax.swing.JLabel aboutTitle;
    private javax.swing.JButton aboutButton;
    private javax.swing.JPanel exitPage;
    
    /**
     * Static, and assigned by openGUI before the frame is created. The constructor calls
     * parser_.isVerbose(), so it must never run while this is still null. Every handler writes
     * user choices into this one object rather than keeping copies.
     */
    private static CustomerBackupParser parser_;
    /**
     * SSH connection to the active MCS. It stays null until the first successful connect and is
     * replaced on each later connect. Disconnect, Exit and window closing close it, and so do the
     * promote, demote and trunk-update paths before they start.
     */
    private Connection conn_ = null;
    /**
     * The operation currently shown on the output page. It stays null until an operation button
     * starts one and goes back to null when the cancel button is pressed after the operation has
     * ended. Window closing uses it to cancel and wait.
     */
    private IBackup op_ = null;
    private javax.swing.JButton exit_ReturnButton;
    /**
     * Makes the three connection-mode radio buttons mutually exclusive, so exactly one of
     * automatic, primary-only or secondary-only is selected at any time.
     */
    private javax.swing.ButtonGroup mConnectionGroup;
    private javax.swing.JRadioButton mAutomaticConnectRadioButton;
    private javax.swing.JRadioButton mPrimaryOnlyRadioButton;
    private javax.swing.JRadioButton mSecondaryOnlyRadioButton;    
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * First of the two fields holding the leading IP address components. Both are joined with a
     * dot on connect, and their last successful values are kept in user preferences.
     */
    private javax.swing.JFormattedTextField con_ipAdd1;
    private javax.swing.JFormattedTextField con_ipAdd2;    
    private javax.swing.JLabel conn_dotLabel;
    private javax.swing.JLabel op_backupDescLabel;
    private javax.swing.JLabel op_restoreDescLabel;
    private javax.swing.JButton op_cancelButton;
    private javax.swing.JPanel connectionPage;
    private javax.swing.JLabel conn_connLabel;
    private javax.swing.JButton conn_connectButton;
    private javax.swing.JLabel connectTitle;
    private javax.swing.JLabel connectTitle1;
    private javax.swing.JButton op_proRouterButton;
    private javax.swing.JButton op_deRouterButton;
    private javax.swing.JButton op_viewRouterButton;
    private javax.swing.JLabel op_proRouterLabel;
    private javax.swing.JLabel op_deRouterLabel;
    private javax.swing.JLabel op_viewRouterLabel;
    private javax.swing.JCheckBox op_bkupActiveChk;
    private javax.swing.JLabel op_bkupActiveLabel;
    private javax.swing.JCheckBox op_bkupInactiveChk;
    private javax.swing.JLabel op_bkupInactiveLabel;
    private javax.swing.JLabel op_dbRestoreLabel;
    private javax.swing.JButton op_trunkUpdateBut;
    private javax.swing.JLabel op_trunkUpdateLabel;
    private javax.swing.JLabel op_verboseLabel;
    private javax.swing.JCheckBox op_restActiveChk;
    private javax.swing.JLabel op_restActiveLabel;
    private javax.swing.JCheckBox op_restInactiveChk;
    private javax.swing.JLabel op_restInactiveLabel;
    private javax.swing.JButton op_backupButton;
    private javax.swing.JLabel op_IPLabel;
    private javax.swing.JLabel op_IP;
    private javax.swing.JLabel op_progLabel;
    private javax.swing.JScrollPane op_scroller;
    private javax.swing.JLabel op_title;
    private javax.swing.JLabel op_mcsVersion;
    private javax.swing.JLabel op_packType;
    /**
     * Read-only log for the running operation. The outputParser thread is handed this area and
     * appends to it, and the cancel handler clears it when leaving the page.
     */
    private javax.swing.JTextArea op_outputWin;
    /**
     * Progress bar passed to outputParser for the running operation. The cancel handler resets it
     * to 0 after an operation has ended, so the next run starts from empty.
     */
    private javax.swing.JProgressBar op_prog;
    private javax.swing.JLabel restore_title1;
    
    private javax.swing.JButton op_restoreButton;
    private javax.swing.JButton op_discButton;    
    private javax.swing.JPanel opPage;
    private javax.swing.JPanel opTypePage;    
    private javax.swing.JLabel op_mcsVersionLabel;
    private javax.swing.JLabel op_packTypeLabel;
    private javax.swing.JButton op_exit;
    
    private javax.swing.JCheckBox verboseChkBox;
    private javax.swing.JCheckBox op_dbRestoreChk;
    
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;    

    // End of variables declaration                   
    
    
    /** Creates new form mainFrame */
    public mainFrame()
    {
        // Must come first, because it creates every component field and installs the CardLayout
        // that switchCard casts to. Any use of a widget before this call would find the field
        // still null.
        initComponents();
        
        // Position us in the middle of the screen
        switchCard("connectionCard");
        this.setLocationRelativeTo(null);
        
        // Set the icon given the image
        try
        {
            // Loads the icon through the class loader, so icon5.png is looked up from the root of
            // the classpath. If the read throws IOException, the message goes to standard output
            // and the window keeps its default icon.
            ClassLoader cl = this.getClass().getClassLoader();
            this.setIconImage(ImageIO.read(cl.getResourceAsStream("icon5.png")));
        }
        
        catch (IOException e)
        {
            System.out.println("Customer Backup Utility - Failed to load application icons.  " + e.getMessage());
        }
        
        // Caret routines -- Always gonna auto-scroll
        DefaultCaret caret = (DefaultCaret)op_outputWin.getCaret();
        // ALWAYS_UPDATE moves the caret to the end after any document change, including appends
        // made from the outputParser thread. The log therefore keeps scrolling to the newest line
        // without user action.
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        
        // Starts the verbose checkbox from the parser's current value, so a verbosity chosen
        // before the GUI opened is shown here. After that, only the checkbox handler writes
        // verbosity back.
        verboseChkBox.setSelected(parser_.isVerbose());
        
        // Restore IP addresses from last time
        Preferences prefs = Preferences.userRoot();
        // Reads the two address components saved by the last successful connect. When nothing has
        // been saved yet, the empty default leaves both fields blank.
        con_ipAdd1.setText(prefs.get("CustomerBackup_IP_1", ""));
        con_ipAdd2.setText(prefs.get("CustomerBackup_IP_2", ""));
    }
    
    
    /**
     * Entry point for the GUI. It sets the platform look and feel, stores the parser in the static
     * field and queues construction of the frame on the event dispatch thread. It returns at once
     * without waiting for the window to appear.
     */
    public static void openGUI(CustomerBackupParser parser)
    {
        try
        {
            // If the system look and feel cannot be applied, the exception is swallowed and Swing
            // keeps its default look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        
        catch(Exception e)
        {
            // Bah, well let's hope it works anyway...
        }
        
        // Assigned before invokeLater queues the runnable, so the constructor that runs later on
        // the event thread already sees the parser.
        parser_ = parser;
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new mainFrame().setVisible(true);
            }
        });
    }
    
    
    /**
     * Shows the page registered under the given name in initComponents: connectionCard,
     * opTypeCard, opCard, exitCard or aboutCard. CardLayout.show does nothing for a name it does
     * not know, so a misspelt name leaves the current page visible with no error.
     */
    private void switchCard(String card)
    {
        ((java.awt.CardLayout)this.getContentPane().getLayout()).show(this.getContentPane(), card);
    }


                        
    /**
     * Creates every widget, wires each listener to its handler method, and lays out each page with
     * GroupLayout. It then adds the pages to the content pane under their card names and packs the
     * frame. The constructor relies on all of this existing before it touches any widget.
     */
    private void initComponents()
    {
        mConnectionGroup = new javax.swing.ButtonGroup();
        opTypePage = new javax.swing.JPanel();
        op_IPLabel = new javax.swing.JLabel();
        op_mcsVersionLabel = new javax.swing.JLabel();
        op_packTypeLabel = new javax.swing.JLabel();
        op_IP = new javax.swing.JLabel();
        op_mcsVersion = new javax.swing.JLabel();
        op_packType = new javax.swing.JLabel();
        op_backupButton = new javax.swing.JButton();
        op_restoreButton = new javax.swing.JButton();
        op_backupDescLabel = new javax.swing.JLabel();
        op_restoreDescLabel = new javax.swing.JLabel();
        op_discButton = new javax.swing.JButton();
        op_exit = new javax.swing.JButton();
        verboseChkBox = new javax.swing.JCheckBox();
        connectTitle1 = new javax.swing.JLabel();
        op_dbRestoreChk = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        op_proRouterButton = new javax.swing.JButton();
        op_deRouterButton = new javax.swing.JButton();
        op_proRouterLabel = new javax.swing.JLabel();
        op_deRouterLabel = new javax.swing.JLabel();
        op_viewRouterButton = new javax.swing.JButton();
        op_viewRouterLabel = new javax.swing.JLabel();
        op_bkupActiveChk = new javax.swing.JCheckBox();
        op_bkupInactiveChk = new javax.swing.JCheckBox();
        op_bkupActiveLabel = new javax.swing.JLabel();
        op_bkupInactiveLabel = new javax.swing.JLabel();
        op_dbRestoreLabel = new javax.swing.JLabel();
        op_trunkUpdateBut = new javax.swing.JButton();
        op_trunkUpdateLabel = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        op_verboseLabel = new javax.swing.JLabel();
        op_restActiveChk = new javax.swing.JCheckBox();
        op_restActiveLabel = new javax.swing.JLabel();
        op_restInactiveChk = new javax.swing.JCheckBox();
        op_restInactiveLabel = new javax.swing.JLabel();
        opPage = new javax.swing.JPanel();
        op_title = new javax.swing.JLabel();
        op_scroller = new javax.swing.JScrollPane();
        op_outputWin = new javax.swing.JTextArea();
        op_cancelButton = new javax.swing.JButton();
        op_progLabel = new javax.swing.JLabel();
        op_prog = new javax.swing.JProgressBar();
        exitPage = new javax.swing.JPanel();
        restore_title1 = new javax.swing.JLabel();
        aboutPage = new javax.swing.JPanel();
        aboutTitle = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        exit_ReturnButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        connectionPage = new javax.swing.JPanel();
        con_ipAdd2 = new javax.swing.JFormattedTextField();
        con_ipAdd1 = new javax.swing.JFormattedTextField();
        conn_connLabel = new javax.swing.JLabel();
        conn_connectButton = new javax.swing.JButton();
        conn_dotLabel = new javax.swing.JLabel();
        connectTitle = new javax.swing.JLabel();
        aboutButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        mAutomaticConnectRadioButton = new javax.swing.JRadioButton();
        mPrimaryOnlyRadioButton = new javax.swing.JRadioButton();
        mSecondaryOnlyRadioButton = new javax.swing.JRadioButton();

        // The close operation would exit anyway, but the listener registered below runs first. Its
        // handler cancels and waits for a running operation, closes the connection and calls
        // System.exit itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Customer Data Backup/Restore Utility");
        setMinimumSize(new java.awt.Dimension(600, 600));
        setName("mainWindow"); 
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // The content pane must use CardLayout, because switchCard casts the layout to CardLayout
        // and would throw ClassCastException with any other layout.
        getContentPane().setLayout(new java.awt.CardLayout());

        opTypePage.setPreferredSize(new java.awt.Dimension(600, 500));
        opTypePage.setRequestFocusEnabled(false);

        op_IPLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        op_IPLabel.setText("IP Address: ");

        op_mcsVersionLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        op_mcsVersionLabel.setText("Software Version: ");

        op_packTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        op_packTypeLabel.setText("Pack Type: ");

        op_IP.setFont(new java.awt.Font("DejaVu LGC Sans", 1, 13));
        // Placeholder text for the IP, version and pack-type labels. The connect handler replaces
        // all three once the connection succeeds and the remote queries return.
        op_IP.setText("Querying...");

        op_mcsVersion.setFont(new java.awt.Font("DejaVu LGC Sans", 1, 13));
        op_mcsVersion.setText("Querying...");

        op_packType.setFont(new java.awt.Font("DejaVu LGC Sans", 1, 13));
        op_packType.setText("Querying...");

        op_backupButton.setText("Backup");
        op_backupButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_backupButtonActionPerformed(evt);
            }
        });
        
        op_restoreButton.setText("Restore");                
        op_restoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_restoreButtonActionPerformed(evt);
            }
        });

        // The HTML wrapper lets the description wrap onto several lines inside the width the
        // layout gives it, instead of being cut off on one line.
        op_backupDescLabel.setText("<HTML>Take a snapshot of all your data, and save it to a specified location</HTML>");
        op_backupDescLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        op_restoreDescLabel.setText("<HTML>Restore your data from a specified file</HTML>");
        op_restoreDescLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        
        op_discButton.setText("Disconnect");
        op_discButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_discButtonActionPerformed(evt);
            }
        });

        op_exit.setText("Exit");
        op_exit.setMaximumSize(new java.awt.Dimension(83, 29));
        op_exit.setMinimumSize(new java.awt.Dimension(83, 29));
        op_exit.setPreferredSize(new java.awt.Dimension(83, 29));
        op_exit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_exitActionPerformed(evt);
            }
        });

        // Toggling verbosity writes straight into the shared parser, so it affects operations
        // built after the change. Construction sets the box's initial state from the parser.
        verboseChkBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verboseChkBoxActionPerformed(evt);
            }
        });

        connectTitle1.setFont(new java.awt.Font("DejaVu LGC Sans", 0, 18));
        connectTitle1.setText("Operations");
    

        op_dbRestoreChk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_dbRestoreChkActionPerformed(evt);
            }
        });

        op_proRouterButton.setText("Promote Router");
        op_proRouterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_proRouterButtonActionPerformed(evt);
            }
        });

        op_deRouterButton.setText("Demote Router");
        op_deRouterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_deRouterButtonActionPerformed(evt);
            }
        });

        op_proRouterLabel.setText("<HTML>Promotes a slave router to be a master</HTML>");
        
        op_deRouterLabel.setText("<HTML>Demotes a master router to a slave</HTML>");

        op_viewRouterButton.setText("Router Status");
        op_viewRouterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_viewRouterButtonActionPerformed(evt);
            }
        });

        op_viewRouterLabel.setText("<HTML>View the router(s) current master/slave status(es)</HTML>");

        // Backing up the active MCS is ticked by default and backing up the inactive one is not.
        // The backup button stays enabled while at least one of the two boxes is ticked.
        op_bkupActiveChk.setSelected(true);
        op_bkupActiveChk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_bkupActiveChkActionPerformed(evt);
            }
        });

        op_bkupInactiveChk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_bkupInactiveChkActionPerformed(evt);
            }
        });
        

        op_bkupActiveLabel.setText("Backup Active MCS");
        op_bkupInactiveLabel.setText("Backup Inactive MCS");
        op_dbRestoreLabel.setText("Only restore Hydra2 database");

        op_trunkUpdateBut.setText("Update Trunk List");
        op_trunkUpdateBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_trunkUpdateButActionPerformed(evt);
            }
        });

        op_trunkUpdateLabel.setText("<HTML>Update the router's trunk list file</HTML>");

        op_verboseLabel.setText("Detailed information output");

        // Both restore boxes start ticked. The restore handler checks versions on the active MCS,
        // the inactive MCS or both, depending on the parser flags these boxes set.
        op_restActiveChk.setSelected(true);
        op_restActiveChk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_restActiveChkActionPerformed(evt);
            }
        });

        op_restActiveLabel.setText("Restore Active MCS");


        op_restInactiveChk.setSelected(true);
        op_restInactiveChk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_restInactiveChkActionPerformed(evt);
            }
        });

        op_restInactiveLabel.setText("Restore Inactive MCS");


        // Lays out the operations page. Each action button sits in a column 139 pixels wide, with
        // its description and any option checkboxes to its right. The zero-minimum gaps that grow
        // to Short.MAX_VALUE absorb extra width, so the rows stay left-aligned when the window is
        // widened.
        javax.swing.GroupLayout opTypePageLayout = new javax.swing.GroupLayout(opTypePage);
        opTypePage.setLayout(opTypePageLayout);
        opTypePageLayout.setHorizontalGroup(
            opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(opTypePageLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    
//Begin Backup Section
                    .addGroup(opTypePageLayout.createSequentialGroup()
                    .addGroup( opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
		   	.addComponent(op_bkupActiveChk)
		  	.addComponent(op_backupButton, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
		    )
             	    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		    .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(op_backupDescLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
			.addGroup(opTypePageLayout.createSequentialGroup()
			    .addComponent(op_bkupActiveLabel) 
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		            .addComponent(op_bkupInactiveChk)
  		            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)  
			    .addComponent(op_bkupInactiveLabel)
                            .addGap(0, 0, Short.MAX_VALUE)
			)
		    )
                    )
//End Backup Section		   
//Begin Restore Section
                    .addGroup( opTypePageLayout.createSequentialGroup()
			    .addGroup( opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
			        .addComponent(op_restoreButton, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
			        .addComponent(op_restActiveChk)  
			    )
			    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			    .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(op_restoreDescLabel)
				.addGroup( opTypePageLayout.createSequentialGroup()
				    .addComponent(op_restActiveLabel)
				    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				    .addComponent(op_restInactiveChk) 
				    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)  
				    .addComponent(op_restInactiveLabel)
                                    .addGap(0, 0, Short.MAX_VALUE)
			        )
			    )
		    )
//End Restore Section


                    .addGroup(opTypePageLayout.createSequentialGroup()
                        .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator3)
                            .addGroup(opTypePageLayout.createSequentialGroup()
                                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(connectTitle1)
                                    .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(opTypePageLayout.createSequentialGroup()
                                            .addComponent(op_IPLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                            .addComponent(op_IP, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, opTypePageLayout.createSequentialGroup()
                                            .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(op_packTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(op_mcsVersionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(op_packType)
                                                .addComponent(op_mcsVersion)))))
                                .addGap(0, 373, Short.MAX_VALUE)))
                        .addContainerGap())

                    .addGroup(opTypePageLayout.createSequentialGroup()
                        .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(op_deRouterButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(op_proRouterButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(op_deRouterLabel)
                            .addComponent(op_proRouterLabel, javax.swing.GroupLayout.Alignment.LEADING)))
                    .addGroup(opTypePageLayout.createSequentialGroup()
                        .addComponent(op_viewRouterButton, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(op_viewRouterLabel))
                    .addGroup(opTypePageLayout.createSequentialGroup()
                        .addComponent(op_trunkUpdateBut, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(op_trunkUpdateLabel))
                    .addComponent(jSeparator2)
                    .addComponent(jSeparator1)

                    .addGroup(opTypePageLayout.createSequentialGroup()
                        .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(op_exit, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                            
                            .addGroup(opTypePageLayout.createSequentialGroup()
                                .addGap(119, 119, 119)
                                .addComponent(op_dbRestoreChk)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(op_dbRestoreLabel))

                            .addGroup(opTypePageLayout.createSequentialGroup()
                                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING) 
                                    .addComponent(verboseChkBox)
                                    .addComponent(op_discButton, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                                 )
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                 .addComponent(op_verboseLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                             ))

                        .addGap(0, 245, Short.MAX_VALUE)))));
        // From top to bottom the vertical order is: title; IP, version and pack-type rows;
        // separator; backup row and its two checkboxes; restore row and its two checkboxes;
        // database-only option; separator; promote, demote, status and trunk rows; separator;
        // verbose option; Disconnect; Exit. Each separator is fixed at 10 pixels high.
        opTypePageLayout.setVerticalGroup(
            opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(opTypePageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(connectTitle1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(op_IPLabel)
                    .addComponent(op_IP))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(op_mcsVersionLabel)
                    .addComponent(op_mcsVersion))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(op_packTypeLabel)
                    .addComponent(op_packType))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                

		.addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)


                /* BACKUP SECTION  */
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(op_backupDescLabel,0, 0, Short.MAX_VALUE)
                    .addComponent(op_backupButton ))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(opTypePageLayout. createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                         .addComponent(op_bkupActiveLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                         .addComponent(op_bkupActiveChk, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                         .addComponent(op_bkupInactiveChk, javax.swing.GroupLayout.Alignment.TRAILING))
                    .addComponent(op_bkupInactiveLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                /*END BACKUP SECTION */

                /* RESTORE SECTION  */
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(op_restoreButton)
                    .addComponent(op_restoreDescLabel,javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                         .addComponent(op_restActiveLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                         .addComponent(op_restInactiveChk, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                         .addComponent(op_restInactiveLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                         .addComponent(op_restActiveChk, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                /*END RESTORE SECTION */


                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(op_dbRestoreLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(op_dbRestoreChk, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)


                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(op_proRouterButton)
                    .addComponent(op_proRouterLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(op_deRouterLabel)
                    .addComponent(op_deRouterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(op_viewRouterLabel)
                    .addComponent(op_viewRouterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(op_trunkUpdateBut)
                    .addComponent(op_trunkUpdateLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)


                .addGroup(opTypePageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(op_verboseLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(verboseChkBox))
                .addGap(18, 18, 18)




                .addComponent(op_discButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                

                .addComponent(op_exit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(89,89, 89))
        );

        // Registered as opTypeCard. Most cancelled dialogs and failed validations return to this
        // page.
        getContentPane().add(opTypePage, "opTypeCard");

        
        // The output page is shown for every operation: backup, restore, promote, demote and trunk
        // update. op_title is reset by each handler to name the running operation.
        opPage.setPreferredSize(new java.awt.Dimension(600, 470));

        op_title.setFont(new java.awt.Font("DejaVu LGC Sans", 0, 18));
        op_title.setText("Backup");

        op_outputWin.setColumns(20);
        // Not editable, so the user can read and scroll but cannot type into the log. Word wrap
        // keeps long output lines inside the visible width.
        op_outputWin.setEditable(false);
        op_outputWin.setLineWrap(true);
        op_outputWin.setRows(5);
        op_outputWin.setTabSize(4);
        op_outputWin.setWrapStyleWord(true);
        op_scroller.setViewportView(op_outputWin);

        // This button does two jobs. While the operation is not started or running it requests
        // cancellation, and after the operation ends it returns to the connection page.
        // outputParser is also given this button, and the handler resets its text to Cancel when
        // leaving.
        op_cancelButton.setText("Cancel");
        op_cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                op_cancelButtonActionPerformed(evt);
            }
        });
        
        op_progLabel.setText("Progress");
        // Draws the progress value as text inside the bar.
        op_prog.setStringPainted(true);

        javax.swing.GroupLayout opPageLayout = new javax.swing.GroupLayout(opPage);
        opPage.setLayout(opPageLayout);
        // The log area fills the width. Below it sit one row holding the progress label, the
        // stretchable progress bar and the cancel button, with 18 pixels between the bar and the
        // button.
        opPageLayout.setHorizontalGroup(
            opPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(opPageLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(opPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(op_scroller, javax.swing.GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, opPageLayout.createSequentialGroup()                    
                        .addComponent(op_progLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(op_prog, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(op_cancelButton))
                    .addComponent(op_title))
                .addContainerGap())
        );
        opPageLayout.setVerticalGroup(
            opPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(opPageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(op_title)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(op_scroller, javax.swing.GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(opPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(op_progLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(opPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(op_prog, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(op_cancelButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        getContentPane().add(opPage, "opCard");

        
        // Shown only while the window is closing, covering the time formWindowClosing spends
        // waiting for a running operation to stop.
        exitPage.setPreferredSize(new java.awt.Dimension(600, 470));

        restore_title1.setFont(new java.awt.Font("DejaVu LGC Sans", 0, 18));
        restore_title1.setText("Cancelling operations, and exiting...");

        javax.swing.GroupLayout exitPageLayout = new javax.swing.GroupLayout(exitPage);
        exitPage.setLayout(exitPageLayout);
        exitPageLayout.setHorizontalGroup(
            exitPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(exitPageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(restore_title1)
                .addContainerGap(306, Short.MAX_VALUE))
        );
        exitPageLayout.setVerticalGroup(
            exitPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(exitPageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(restore_title1)
                .addContainerGap(609, Short.MAX_VALUE))
        );
        getContentPane().add(exitPage, "exitCard");

        
        aboutPage.setPreferredSize(new java.awt.Dimension(600, 470));

        aboutTitle.setFont(new java.awt.Font("DejaVu LGC Sans", 0, 18));
        aboutTitle.setText("About");

        // The About text is HTML, so it wraps within the 580-pixel preferred width given to it in
        // the layout below.
        jLabel1.setText("<HTML>(c) Copyright <B>Welvevia Audio Ltd.</B><br><br>This utility can backup or restore Console and Hydra2 data.  Important data can be extracted from the hardware racks and backed up to a .zip file which can be stored on the console PC or archived externally. External archiving secures against loss of important user data, allowing for the provision of quick recovery from any potential critical situation.  This utility can also be used to query router status and promote or demote a master or slave router.</HTML>");
        exit_ReturnButton.setText("Return");
        exit_ReturnButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exit_ReturnButtonActionPerformed(evt);
            }
        });
        
        jLabel3.setText("<HTML><B>Customer Data Backup/Restore Utility v8.2.0</B></HTML>");


        javax.swing.GroupLayout aboutPageLayout = new javax.swing.GroupLayout(aboutPage);
        aboutPage.setLayout(aboutPageLayout);
        aboutPageLayout.setHorizontalGroup(
            aboutPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(aboutPageLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(aboutPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .addComponent(exit_ReturnButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(aboutPageLayout.createSequentialGroup()
                        .addGroup(aboutPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(aboutTitle)
                            .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 319, Short.MAX_VALUE)))
                .addContainerGap())
        );
        aboutPageLayout.setVerticalGroup(
            aboutPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(aboutPageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(aboutTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(25, 25, 25)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 446, Short.MAX_VALUE)
                .addComponent(exit_ReturnButton)
                .addContainerGap())
        );
        getContentPane().add(aboutPage, "aboutCard");

        
        connectionPage.setPreferredSize(new java.awt.Dimension(600, 470));

        // A NumberFormatter built on the "#0" pattern makes the field format its value as a plain
        // whole number with no grouping separators. The connect handler reads getText, so the text
        // as shown is what gets joined into the address.
        con_ipAdd2.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        con_ipAdd2.setName("ipField2"); 

        con_ipAdd1.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        con_ipAdd1.setName("ipField1"); 

        conn_connLabel.setText("Connect to Rack ID");

        conn_connectButton.setText("Connect");
        conn_connectButton.setToolTipText("Connect to specified rack.");
        conn_connectButton.setName("conn_connectButton"); 
        conn_connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                conn_connectButtonActionPerformed(evt);
            }
        });

        conn_dotLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        conn_dotLabel.setText(".");
        conn_dotLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        connectTitle.setFont(new java.awt.Font("DejaVu LGC Sans", 0, 18));
        connectTitle.setText("Connect Options");

        aboutButton.setText("About");
        aboutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("(The first two IP address components)");

        // Automatic mode is the default selection. Only the automatic and primary-only buttons are
        // given further settings here, such as an action command or a tooltip.
        mConnectionGroup.add(mAutomaticConnectRadioButton);
        mAutomaticConnectRadioButton.setSelected(true);
        mAutomaticConnectRadioButton.setText("Primary & Secondary - Use for normal operation");
        mAutomaticConnectRadioButton.setActionCommand("Pri and Sec");
        mAutomaticConnectRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Automatic_ActionPerformed(evt);
            }
        });

        mConnectionGroup.add(mPrimaryOnlyRadioButton);
        mPrimaryOnlyRadioButton.setText("Primary Only - Use for Primary Redundant Core");
	mPrimaryOnlyRadioButton.setToolTipText("Interact onyl with primary components");
        mPrimaryOnlyRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                primaryonly_ActionPerformed(evt);
            }
        }); 

        mConnectionGroup.add(mSecondaryOnlyRadioButton);
        mSecondaryOnlyRadioButton.setText("Secondary only - Use for Secondary Redundant core");
        mSecondaryOnlyRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                secondaryonly_ActionPerformed(evt);
            }
        });


        javax.swing.GroupLayout connectionPageLayout = new javax.swing.GroupLayout(connectionPage);
        connectionPage.setLayout(connectionPageLayout);
        
        // Lays out the connection page. The two 48-pixel address fields have a 17-pixel gap
        // between them, holding the dot label, with the caption to their right. The radio buttons,
        // title and hint label are stacked in the left column.
        connectionPageLayout.setHorizontalGroup(
            connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(connectionPageLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(connectionPageLayout.createSequentialGroup()
                        .addComponent(con_ipAdd1, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(17, 17, 17)
                        .addComponent(con_ipAdd2, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(conn_connLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
                        .addGap(127, 127, 127))
                    .addGroup(connectionPageLayout.createSequentialGroup()
                        .addGroup(connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(mSecondaryOnlyRadioButton)
                            .addComponent(mPrimaryOnlyRadioButton)
                            .addComponent(connectTitle)

                            .addGroup(connectionPageLayout.createSequentialGroup()
                                .addGroup(connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(aboutButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)


                                        .addComponent(conn_connectButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE))

                                    .addComponent(mAutomaticConnectRadioButton))


                                .addGap(23, 23, 23)
                                .addComponent(conn_dotLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel2))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            )
        );

        // The large stretchable gap before the Connect button pushes Connect and About to the
        // bottom of the page. The mode options and address fields stay at the top.
        connectionPageLayout.setVerticalGroup(
            connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(connectionPageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(connectTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(conn_dotLabel)
                    .addComponent(mAutomaticConnectRadioButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(mPrimaryOnlyRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(mSecondaryOnlyRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(connectionPageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(conn_connLabel)
                    .addComponent(con_ipAdd1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(con_ipAdd2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 421, Short.MAX_VALUE)
                .addComponent(conn_connectButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(aboutButton)
                .addGap(12, 12, 12))
        );

        // connectionCard is the name the constructor shows first and the page that Disconnect,
        // About's Return and the finished-operation cancel all go back to.
        getContentPane().add(connectionPage, "connectionCard");

        // Sizes the frame from its layout. A CardLayout reports the largest preferred size among
        // its pages, and the 600 by 600 minimum set earlier still applies.
        pack();
    }


    /**
     * Starts a backup. It shows the output page, asks for a destination directory, stores that
     * path in the parser and builds a BackupMode on the current connection. Two threads follow: an
     * outputParser feeding the log, then the operation itself. Cancelling the chooser shows an
     * error and returns to the operations page.
     */
    private void op_backupButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The output page is shown before the chooser opens, so it is what sits behind the dialog.
        // Every failure branch below has to switch back to opTypeCard explicitly.
        switchCard("opCard");
        op_title.setText("Backup");

        // Bring up a dialog asking where to save the files we're about to backup.
        JFileChooser fDiag = new JFileChooser();
        fDiag.setDialogTitle("Select Backup file destination directory");
        fDiag.setDialogType(JFileChooser.OPEN_DIALOG);
        fDiag.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fDiag.setMultiSelectionEnabled(false);
        int retVal = fDiag.showOpenDialog(this);
        // Only an explicit approval continues. Cancelling or closing the dialog returns
        // CANCEL_OPTION, and a dialog error returns ERROR_OPTION; both take the else branch.
        if(retVal == JFileChooser.APPROVE_OPTION)
        {
            // The destination must be in the parser before BackupMode is constructed, because the
            // mode receives the parser rather than the path.
            parser_.setBackupDestination(fDiag.getSelectedFile().getAbsolutePath());
            op_ = new BackupMode(parser_, this.conn_);
            // The output reader starts first and the 100 ms sleep gives it time to begin before
            // the operation thread starts. Both threads start from the event thread, so this
            // handler returns while the backup is still going.
            new Thread(new outputParser(op_, op_outputWin, op_cancelButton, op_prog)).start();
            try
            {
                Thread.sleep(100);
            }
            
            catch(InterruptedException e)
            {
                // Not really a problem
            }
            
            new Thread(op_).start();
        }
        
        else
        {
            JOptionPane.showMessageDialog(this, "A backup destination must be selected.", "User Error", JOptionPane.ERROR_MESSAGE);
            switchCard("opTypeCard");
        }
    }


    /**
     * Handles the window's close button. It shows the exit page, asks any operation to cancel, and
     * polls every 200 ms until its status is no longer RUNNING. It then closes the connection and
     * ends the process. An operation that is still NOT_STARTED does not hold up the exit, because
     * only RUNNING is waited on.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt)
    {
        switchCard("exitCard");
        if(op_ != null)
        {
            op_.cancel();
            // Cancel is only a request, so the loop waits for the operation thread to report a
            // status other than RUNNING before the connection it uses is closed below.
            while(op_.getStatus() == IBackup.Status.RUNNING)
            {
                try
                {
                    Thread.sleep(200);
                }
                
                catch(InterruptedException e)
                {
                    // Not a problem
                }
            }
        }
        
        if(this.conn_ != null)
        {
            this.conn_.close();
        }
        
        // The process ends here rather than through the frame's default close operation.
        System.exit(0);
    }


    /**
     * Does two things depending on op_'s status. While it is NOT_STARTED or RUNNING, it appends a
     * notice and requests cancellation, leaving the page in place. For any other status, it clears
     * the output page and returns to the connection page, ready for a fresh connection.
     */
    private void op_cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        if(op_.getStatus() == IBackup.Status.NOT_STARTED || op_.getStatus() == IBackup.Status.RUNNING)
        {
            op_outputWin.append("Cancelling operation, please wait...");
            // This handler only requests cancellation. The page is reset only on a later press,
            // once the status has moved past RUNNING.
            op_.cancel();
        }
        
        else
        {
            // Operation actually finished for whatever reason (success/error), proceed as normal.
            switchCard("connectionCard");
            op_cancelButton.setText("Cancel");
            // Passing null clears the whole log, so the next operation's output starts on an empty
            // area.
            op_outputWin.setText(null);
            // Clearing op_ means a later window close does not try to cancel or wait on an
            // operation that has already finished.
            this.op_ = null;
            op_prog.setValue(0);
        }
    }


    /**
     * Starts a restore. The user picks a backup zip file, which is stored in the parser. For each
     * side flagged for restore, the backup's version and pack type are checked against that MCS
     * before a RestoreMode is started. Any failed check returns early; the validator has already
     * shown a message and switched back to the operations page.
     */
    private void op_restoreButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        switchCard("opCard");
        op_title.setText("Restore");
        // First bring up a dialog asking for the backup to extract
        final FileNameExtensionFilter filter = new FileNameExtensionFilter("ZIP File", "zip");
        JFileChooser fDiag = new JFileChooser();
        // The zip filter only narrows what the chooser lists; this handler does not check the
        // chosen file's extension.
        fDiag.setFileFilter(filter);
        fDiag.setDialogTitle("Select the Backup file");
        fDiag.setDialogType(JFileChooser.OPEN_DIALOG);
        fDiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fDiag.setMultiSelectionEnabled(false);
        int retVal = fDiag.showOpenDialog(this);
        if(retVal == JFileChooser.APPROVE_OPTION)
        {
            // Set before validation because the version and pack-type extractors read the backup
            // through the parser.
            parser_.setRestoreFile(fDiag.getSelectedFile().getAbsolutePath());

            // Before we attempt to restore, validate that we're connected to an MCS with the same
            // software version with which the backup was made.
            if (parser_.willActiveBeRestored())
            {
                // The active MCS is checked over the existing connection conn_, while the inactive
                // MCS check opens its own short-lived connection. When both sides are flagged, the
                // active check runs first, so a rejection there means the inactive MCS is never
                // contacted.
                if(!validateMCSPackVersions(this.conn_, parser_))
                {
                    return;
                }
            }
            if (parser_.willInactiveBeRestored())
            {
                if(!validateInactiveMCSVersions())
                {
                    return;
                }
            }
            
            // Versions matched
            op_ = new RestoreMode(parser_, this.conn_);
            new Thread(new outputParser(op_, op_outputWin, op_cancelButton, op_prog)).start();
            try
            {
                Thread.sleep(100);
            }
            
            catch(InterruptedException e)
            {
                // Not really a problem.
            }
            
            new Thread(op_).start();
        }
        
        else
        {
            JOptionPane.showMessageDialog(this, "A backup file must be selected.", "User Error", JOptionPane.ERROR_MESSAGE);
            switchCard("opTypeCard");
        }
    }
    
    
    /**
     * Checks the inactive MCS before a restore. It sends the ARP message for the inactive address,
     * checks that the MCS is present, connects to it and runs the same version and pack checks
     * used for the active side. It returns true only when that check passes. An absent MCS or an
     * IOException shows an error, returns to the operations page and yields false.
     */
    private boolean validateInactiveMCSVersions()
    {
        boolean result = false;
        Connection secondary = null;
        
        try
        {
            Utils.sendSetARPMessage(parser_.getInActiveMCSIPAddress());
            if (Utils.isInactiveMCSPresent(parser_))
            {
                secondary = Utils.connectToInActiveMCS(parser_);
                result = validateMCSPackVersions(secondary, parser_);
            }
            
            else
            {
                JOptionPane.showMessageDialog(this, "Unable to find inactive MCS, aborting.", "Connection Error", JOptionPane.ERROR_MESSAGE);
                switchCard("opTypeCard");
            }
        }
        
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(this, "Unable to check if a redundancy MCS is connected, aborting.", "Connection Error", JOptionPane.ERROR_MESSAGE);
            switchCard("opTypeCard");
        }
        
        finally
        {
            // Runs on every path, including when secondary is still null because no connection was
            // made, so the extra connection opened for the check never outlives this method.
            Utils.closeSilently(secondary);
        }
        
        return result;
    }
    
    
    // This routine returns true if it should be OK to restore on to this MCS, false otherwise.
    private boolean validateMCSPackVersions(Connection conn, CustomerBackupParser parser)
    {
        String[] remData;
        String[] locData = new String[2];
        try
        {
            locData[0] = Utils.extractBackupDataMCSVersion(parser);
            locData[1] = Utils.extractBackupDataPackType(parser);
            // The remote pack number goes through convertPackNumber before it is stored, so that
            // the string comparison below is made on the converted form.
            remData = new String[] {Utils.getRemoteMCSVersion(conn), Utils.convertPackNumber(Utils.getRemotePackType(conn))};
            
            // String.split takes a regular expression, so the dot is wrapped in a character class.
            // A bare "." would match every character and leave no parts. For example, "1.12.3"
            // splits into "1", "12" and "3".
            String[] spl = remData[0].split("[.]");
            int major = Integer.parseInt(spl[0]);
            int minor = Integer.parseInt(spl[1]);
            
            // Only major and minor are compared against 1.10, and minor is compared as a number,
            // not text. "1.9.4" gives major 1 and minor 9, so it is rejected. "1.10" and "2.0"
            // both pass.
            if((major < 1) || ((major == 1) && (minor < 10)))
            {
                JOptionPane.showMessageDialog(this, "This utility does not support console software pre V1.10, aborting.", "User Error", JOptionPane.ERROR_MESSAGE);
                switchCard("opTypeCard");
                return false;
            }
            
            // An exact string comparison, so any difference in the full version text, including a
            // trailing part such as "1.10" against "1.10.0", counts as a mismatch and asks for
            // confirmation.
            if (!locData[0].equals(remData[0]))
            {
                // Warn the user they're not restoring onto the same software they made the backup with.
                int retValue = JOptionPane.showConfirmDialog(this, "The backup file was made on an MCS with software version: " + locData[0] +
                                                             ", but this MCS currently has version " + remData[0] + " installed.\nContinue?",
                                                             "Version mismatch", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                // Anything other than OK, including closing the dialog, counts as declining, and
                // the restore is abandoned.
                if(retValue != javax.swing.JOptionPane.OK_OPTION)
                {
                    switchCard("opTypeCard");
                    return false;
                }
            }
        }
        
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(this, "Unable to extract backup datafile.\n" + e.getMessage(), "Restore Error", JOptionPane.ERROR_MESSAGE);
            switchCard("opTypeCard");
            return false;
        }
        
        // Sits outside the try because both arrays are only guaranteed filled once the try
        // finished without an IOException; the catch branch already returned.
        if (!locData[1].equals(remData[1]))
        {
            JOptionPane.showMessageDialog(this, String.format("The backup file[%s] and MCS pack[%s] types must match.", locData[1], remData[1]), "Restore Error", JOptionPane.ERROR_MESSAGE);
            switchCard("opTypeCard");
            return false;
        }

        return true;
    }


    /**
     * Closes the current connection and goes back to the connection page. conn_ keeps the closed
     * object until the next connect, which closes it again before replacing it.
     */
    private void op_discButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.conn_.close();
        switchCard("connectionCard");
    }


    /**
     * Closes the connection and ends the process straight away. Unlike the window close path, it
     * does not cancel or wait for op_.
     */
    private void op_exitActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.conn_.close();
        System.exit(0);
    }


    /**
     * Return button on the About page. About is only reached from the connection page, so this
     * goes back there.
     */
    private void exit_ReturnButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        switchCard("connectionCard");
    }


    private void verboseChkBoxActionPerformed(java.awt.event.ActionEvent evt)
    {
        parser_.setVerbose(verboseChkBox.isSelected());
    }


    private void op_dbRestoreChkActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Written straight into the parser and read by the restore operation the parser is passed
        // to.
        parser_.setOnlyRestoreDB(op_dbRestoreChk.isSelected());
    }


    /**
     * Promotes a router. After an OK/Cancel warning, the current MCS connection is closed and a
     * PromoteMode is built from the parser and the two radio flags alone, with no connection
     * passed in. It is started with the same reader-first thread sequence as the other operations.
     * Once it ends, the cancel button leads back to the connection page, where a new connection is
     * made.
     */
    private void op_proRouterButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.switchCard("opCard");
        this.op_title.setText("Router Promotion");

        // Warn the user no other master routers must be on the network, also warn them that the router will restart.
        int result = JOptionPane.showConfirmDialog(this, "There must be no other master routers on the network,\nand this operation will reboot the router.",
                                                  "Router Promotion", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
       
        // Cancel or closing the dialog leaves the connection open and returns to the operations
        // page without creating an operation.
        if(result != JOptionPane.OK_OPTION)
        {
            this.switchCard("opTypeCard");
            return;
        }
        
        // Closed before the operation is created, so after this point conn_ holds a closed
        // connection until the next connect.
        conn_.close();
        
        this.op_ = new PromoteMode(parser_,
                                   this.mPrimaryOnlyRadioButton.isSelected(),
            			   this.mSecondaryOnlyRadioButton.isSelected());
        
        new Thread(new outputParser(op_, op_outputWin, op_cancelButton, op_prog)).start();
        try
        {
            Thread.sleep(100);
        }
        
        catch(InterruptedException e)
        {
            // Not really a problem
        }
        
        new Thread(op_).start();
    }


    /**
     * Demotes a router. It follows the same steps as promotion: a warning, closing the MCS
     * connection, then a DemoteMode built from the parser and both radio flags and started behind
     * its own output reader thread.
     */
    private void op_deRouterButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.switchCard("opCard");
        this.op_title.setText("Router Demotion");

        // Warn the user they should manually promot one of the slave routers after this operation. Also warn them that the router will restart.
        int result = JOptionPane.showConfirmDialog(this, "One of the current slave routers on this network must be manually\n" + 
                                                   "promoted after this operation.  This operation will reboot the\n" + "router.",
                                                  "Router Demotion", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        
        if(result != JOptionPane.OK_OPTION)
        {
            this.switchCard("opTypeCard");
            return;
        }
        
        conn_.close();
        
        this.op_ = new DemoteMode(parser_, this.mPrimaryOnlyRadioButton.isSelected(), this.mSecondaryOnlyRadioButton.isSelected());
        new Thread(new outputParser(op_, op_outputWin, op_cancelButton, op_prog)).start();
        try
        {
            Thread.sleep(100);
        }
        
        catch(InterruptedException e)
        {
            // Not a problem.
        }
        
        new Thread(op_).start();
    }


    /**
     * Queries router status on the event thread and shows the result in a message box. It stays on
     * the operations page, so no operation or output page is involved. In the returned array,
     * index 0 is the primary router and index 1 the secondary. Each entry is null when the router
     * is absent, false for slave and true for master.
     */
    private void op_viewRouterButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        Boolean[] status;
        try
        {
            status = Utils.getCurrentRouterStatus(parser_, this.mPrimaryOnlyRadioButton.isSelected(),
                                                                   this.mSecondaryOnlyRadioButton.isSelected());
        }
        
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(this, "Unable to retrieve the router status(es): " + e.getMessage(),
                                          "Router Status Query", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Index 0 is the primary router, index 1 the secondary
        String pri = "Primary Router: ";
        // In secondary-only mode the primary line is blanked below, so the secondary line drops
        // its leading newline. Otherwise the two lines are joined with a line break.
        String sec = this.mSecondaryOnlyRadioButton.isSelected() ? "Secondary Router: " : "\nSecondary Router: ";
        // The null check must come first, because comparing a Boolean with false unboxes it and a
        // null would throw NullPointerException. In automatic mode, {true, null} gives "Primary
        // Router: Master" and "Secondary Router: Not Present" on two lines.
        pri += status[0] == null ? "Not Present" : (status[0] == false ? "Slave" : "Master");
        sec += status[1] == null ? "Not Present" : (status[1] == false ? "Slave" : "Master");
        // Primary-only mode hides the secondary line and secondary-only mode hides the primary
        // line. Both strings are always built, and the blanking decides which ones appear.
        sec = this.mPrimaryOnlyRadioButton.isSelected() ? "" : sec; 
        pri = this.mSecondaryOnlyRadioButton.isSelected() ? "" : pri;
        JOptionPane.showMessageDialog(this, pri + sec, "Router Status Query", JOptionPane.INFORMATION_MESSAGE);
    }


    private void op_bkupActiveChkActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Updates the parser flag, then keeps Backup enabled only while at least one of the active
        // or inactive boxes is ticked. Unticking both disables Backup until one is ticked again.
        parser_.setActiveToBeBackedUp(op_bkupActiveChk.isSelected());
        op_backupButton.setEnabled(op_bkupActiveChk.isSelected() || op_bkupInactiveChk.isSelected());
    }


    private void op_bkupInactiveChkActionPerformed(java.awt.event.ActionEvent evt)
    {
        parser_.setInactiveToBeBackedUp(op_bkupInactiveChk.isSelected());
        op_backupButton.setEnabled(op_bkupActiveChk.isSelected() || op_bkupInactiveChk.isSelected());
    }


    /**
     * Replaces the router's trunk list. After a warning, the user picks a file, which must be
     * named exactly trunk.xml. The connection is closed, the path is stored in the parser through
     * setRestoreFile, and an UpdateTrunkListMode built from the parser alone is started behind an
     * output reader thread. Cancelling either dialog returns to the operations page.
     */
    private void op_trunkUpdateButActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.switchCard("opCard");
        this.op_title.setText("Trunk List Update");
        int result = JOptionPane.showConfirmDialog(this, "Once this operation is complete, make sure the same trunk file is on all other networked racks, then reset all routers.\n" +
                                                   "No checking of the new file is performed.", "Update Trunk List", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if(result != JOptionPane.OK_OPTION)
        {
            this.switchCard("opTypeCard");
            return;
        }
        
        // First bring up a dialog asking for the new trunk file
        final FileNameExtensionFilter filter = new FileNameExtensionFilter("XML File", "xml");
        JFileChooser fDiag = new JFileChooser();
        fDiag.setFileFilter(filter);
        fDiag.setDialogTitle("Select the new trunk list file");
        fDiag.setDialogType(JFileChooser.OPEN_DIALOG);
        fDiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fDiag.setMultiSelectionEnabled(false);
        
        int retVal = fDiag.showOpenDialog(this);
        if(retVal == JFileChooser.APPROVE_OPTION)
        {
            File path = new File(fDiag.getSelectedFile().getAbsolutePath());
            // getName gives only the last part of the path, and equals is case-sensitive.
            // "/tmp/trunk.xml" passes, while "Trunk.xml" or "trunk.xml.bak" is rejected before the
            // connection is touched.
            if(!path.getName().equals("trunk.xml"))
            {
                JOptionPane.showMessageDialog(this, "The file must be named trunk.xml.", "User Error", JOptionPane.ERROR_MESSAGE);
                this.switchCard("opTypeCard");
                return;
            }
            
            // Don't need to be connected any more...
            conn_.close();
            
            // The trunk file goes through the same parser field as a restore file, so it
            // overwrites any restore path set earlier. The next restore sets its own path again
            // before use.
            parser_.setRestoreFile(path.getAbsolutePath());
            
            op_ = new UpdateTrunkListMode(parser_);
            new Thread(new outputParser(op_, op_outputWin, op_cancelButton, op_prog)).start();
            try
            {
                Thread.sleep(100);
            }
            
            catch(InterruptedException e)
            {
                // Not really a problem.
            }
            
            new Thread(op_).start();
        }
        
        else
        {
            this.switchCard("opTypeCard");
        }
    }


    private void op_restActiveChkActionPerformed(java.awt.event.ActionEvent evt)
    {
        parser_.setActiveToBeRestored(op_restActiveChk.isSelected());
        // Same rule as the backup boxes: Restore stays enabled while at least one of its two boxes
        // is ticked.
        op_restoreButton.setEnabled(op_restActiveChk.isSelected() || op_restInactiveChk.isSelected());
    }


    private void op_restInactiveChkActionPerformed(java.awt.event.ActionEvent evt)
    {
        parser_.setInactiveToBeRestored(op_restInactiveChk.isSelected());
        op_restoreButton.setEnabled(op_restActiveChk.isSelected() || op_restInactiveChk.isSelected());
    }


    private void aboutButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        switchCard("aboutCard");
    }
    
    
    /**
     * Connects to the rack. It builds the address prefix from the two fields and lets the parser
     * validate it together with the radio mode. It then sends the ARP message to the active MCS
     * address, replaces conn_ with a new SSH connection and shows the operations page. The address
     * is saved, and the page is filled with the remote version and pack type.
     */
    private void conn_connectButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // For example, fields "10" and "20" give "10.20". Empty fields give "." and any
            // rejection comes from the parser, which is shown as an IP Format Error and leaves the
            // user on this page.
            String targetIP = con_ipAdd1.getText() + "." + con_ipAdd2.getText();
            // The radio mode is handed to the parser here, at connect time. Changing the radio
            // button afterwards does not call setIPAddress again, so the addresses used stay those
            // worked out at this point.
            parser_.setIPAddress(targetIP, this.mPrimaryOnlyRadioButton.isSelected(),
				   this.mSecondaryOnlyRadioButton.isSelected());
        }
        
        catch(InvalidArgumentException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "IP Format Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        try
        {
            // Send a set arp message.  If this is successful, we should be able to connect.
            Utils.sendSetARPMessage(parser_.getActiveMCSIPAddress());
            
            // Connect
            if(this.conn_ != null)
            {
                this.conn_.close();
            }
            // The old connection is closed only after the ARP message succeeded. A failure in
            // either step shows a Connection Error and stays on the connection page.
            this.conn_ = Utils.connectToMCS(parser_);
        }
        
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "Unable to connect to MCS.\n" + e.getMessage(), "Connection Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        this.switchCard("opTypeCard");
        
        // Save the IP addresses to preferences
        Preferences prefs = Preferences.userRoot();
        // Saved only after a successful connection, so a mistyped address that failed to connect
        // never replaces the values restored at the next launch.
        prefs.put("CustomerBackup_IP_1", con_ipAdd1.getText());
        prefs.put("CustomerBackup_IP_2", con_ipAdd2.getText());
        
        // Display the results in software version, packtype and IP address
        this.op_IP.setText(parser_.getActiveMCSIPAddress());
        
        try
        {
            // Both values are read over the new connection straight after connecting. The pack
            // number is converted for display the same way validateMCSPackVersions converts it for
            // comparison.
            this.op_mcsVersion.setText(Utils.getRemoteMCSVersion(conn_));
            this.op_packType.setText(Utils.convertPackNumber(Utils.getRemotePackType(conn_)));
        }
        
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(this, "Unable to retrieve the software version or pack type, aborting.\n" + e.getMessage(),
                                         "Connection Error", JOptionPane.ERROR_MESSAGE);
            this.conn_.close();
            // A failure to read version or pack type ends the whole application, after closing the
            // connection just opened, instead of returning to the connection page.
            System.exit(0);
        }
    }
 
 
    /**
     * Shows or hides all four active and inactive checkboxes and their four labels on the
     * operations page. Hiding leaves each box's selected state untouched, so the choices are still
     * there when the boxes are shown again.
     */
    private void UpdateChecksAndLabels(boolean Visible)
    {
         op_bkupActiveLabel.setVisible(Visible);
         op_restActiveLabel.setVisible(Visible);
           
	 op_bkupInactiveChk.setVisible(Visible);
	 op_bkupActiveChk.setVisible(Visible);
	 op_bkupInactiveLabel.setVisible(Visible);
        
   	 op_restInactiveChk.setVisible(Visible);
         op_restActiveChk.setVisible(Visible);
         op_restInactiveLabel.setVisible(Visible);
    }



    /**
     * Automatic mode shows the checkboxes again and rebuilds both button states and all four
     * parser flags from the boxes as they are now. Ticks made before switching to a single-side
     * mode therefore take effect again.
     */
    private void Automatic_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        //make both select box viewable
           UpdateChecksAndLabels(true)    ;
	
	 op_backupButton.setEnabled(op_bkupActiveChk.isSelected() || op_bkupInactiveChk.isSelected());
    	 op_restoreButton.setEnabled(op_restActiveChk.isSelected() || op_restInactiveChk.isSelected());

 	 parser_.setActiveToBeBackedUp(op_bkupActiveChk.isSelected());
         parser_.setInactiveToBeBackedUp(op_bkupInactiveChk.isSelected());
	 parser_.setActiveToBeRestored(op_restActiveChk.isSelected());
	 parser_.setInactiveToBeRestored(op_restInactiveChk.isSelected());
    }

    /**
     * Primary-only mode hides the checkboxes and overrides them. Both buttons are enabled and the
     * parser is set to back up and restore the active MCS only, whatever the hidden boxes hold.
     */
    private void primaryonly_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        //to turn off inactive select box
        UpdateChecksAndLabels(false);
        
	op_backupButton.setEnabled(true);
    	op_restoreButton.setEnabled(true);

 	parser_.setActiveToBeBackedUp(true);
        parser_.setInactiveToBeBackedUp(false);
      	parser_.setActiveToBeRestored(true);
        parser_.setInactiveToBeRestored(false);
    }

    /**
     * Sets the same parser flags as primary-only mode. Which side is actually targeted comes from
     * the secondary-only flag passed to setIPAddress at connect time, and from the router handlers
     * reading this radio button directly.
     */
    private void secondaryonly_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        //to turn off inactive select box
        UpdateChecksAndLabels(false);
	
   	op_backupButton.setEnabled(true);
     	op_restoreButton.setEnabled(true);

	parser_.setActiveToBeBackedUp(true);
	parser_.setInactiveToBeBackedUp(false);
	parser_.setActiveToBeRestored(true);
	parser_.setInactiveToBeRestored(false);
    }
}
