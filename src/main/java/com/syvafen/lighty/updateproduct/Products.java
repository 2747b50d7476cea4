/*
 * Edits and deploys a product's update manifest in a Swing window. The ProductVersion loaded
 * through XmlProducts when the frame is created is the shared state: the table model reads and
 * writes its file list directly, and Add and Delete change that list and refresh the table. Deploy
 * checks the text fields, empties the deploy folder and copies every listed file into it. Only
 * after that does it store the fields in the model and save the XML files. main builds the window
 * on the event thread.
 */
package com.syvafen.lighty.updateproduct;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class Products extends JFrame {

    /**
     * Loaded before the constructor body runs, so the table model and the constructor's field
     * setup both see it. If the full XML file cannot be read, this is an empty product with
     * version 0.
     */
    ProductVersion productVersions = XmlProducts.getFromXmlFile();

    /**
     * Table model with no rows of its own: the row count and cell values come straight from the
     * file list in productVersions. A change to that list shows once fireTableDataChanged is
     * called.
     */
    class TableFileModel extends DefaultTableModel {

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the Version column is editable; name, path and size come from the file picked
            // in Add.
            return (column == 3);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return Long.class;
                default:
                    // Column 3 reports Integer, so the table edits it as a number and setValueAt
                    // receives an Integer for its cast.
                    return Integer.class;
            }
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public int getRowCount() {
            return productVersions.getListFiles().size();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "File Name";
                case 1:
                    return "Full Path";
                case 2:
                    return "Size";
                case 3:
                    return "Version";
                default:
                    return "";
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Row indexes are positions in the file list.
            FileProperty fp = productVersions.getListFiles().get(row);
            switch (column) {
                case 0:
                    return fp.getFileName();
                case 1:
                    return fp.getFullPath();
                case 2:
                    return fp.getSize();
                case 3:
                    return fp.getVersion();
                default:
                    return null;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            FileProperty fp = productVersions.getListFiles().get(row);
            switch (column) {
                case 0:
                    fp.setFileName((String) aValue);
                    break;
                case 1:
                    fp.setFullPath((String) aValue);
                    break;
                case 2:
                    fp.setSize((Long) aValue);
                    break;
                case 3:
                    fp.setVersion((Integer) aValue);
                    break;
                default:
                    break;
            }
            // Makes the table reread every row from the list after the edit.
            this.fireTableDataChanged();
        }
    }

    private JFileChooser jf;
    /**
     * Created as a field so it already exists when initComponents installs it as the table's
     * model.
     */
    private TableFileModel fileModel = new TableFileModel();

    private JTextField Jproduct;
    private JButton jButAdd;
    private JButton jButDel;
    private JButton jButDeploy;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField jMinVersion;
    private JCheckBox jOnlineUpdate;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JTextField jVersion;

    /**
     * The widgets must exist before the lines below use them. The close operation set here
     * replaces the EXIT_ON_CLOSE set in initComponents, so closing disposes only this window. The
     * text fields' defaults are then overwritten with the loaded product's values.
     */
    public Products() {
        initComponents();
        initFileCHooser();
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jVersion.setText(String.valueOf(productVersions.getVersion()));

        jMinVersion.setText(String.valueOf(productVersions.getMinVersion()));
        jOnlineUpdate.setSelected(productVersions.isOnlineUpdate());

        Jproduct.setText(productVersions.getProductName());

    }

    /**
     * Creates every widget, wires the buttons and fields to their handlers and lays them out with
     * GroupLayout. The layout has a row of buttons, then a row of product fields, then the file
     * table filling the rest.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jButAdd = new JButton();
        jButDel = new JButton();
        jButDeploy = new JButton();
        jLabel1 = new JLabel();
        Jproduct = new JTextField();
        jOnlineUpdate = new JCheckBox();
        jVersion = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jMinVersion = new JTextField();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jTable1.setModel(fileModel
        );
        jScrollPane1.setViewportView(jTable1);

        jButAdd.setText("Add");
        jButAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButAddActionPerformed(evt);
            }
        });

        jButDel.setText("Delete");
        jButDel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButDelActionPerformed(evt);
            }
        });

        jButDeploy.setText("Deploy Xml File");
        jButDeploy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButDeployActionPerformed(evt);
            }
        });

        jLabel1.setText("Product");

        // Placeholder values that the constructor replaces with the loaded product's name and
        // versions.
        Jproduct.setText("Lighty");

        jOnlineUpdate.setSelected(true);
        jOnlineUpdate.setText("Online Update");
        jOnlineUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jOnlineUpdateActionPerformed(evt);
            }
        });

        jVersion.setText("101");

        jLabel2.setText("Version");

        jLabel3.setText("Min Version for Online");

        jMinVersion.setText("101");
        jMinVersion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMinVersionActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jButAdd)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButDel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButDeploy)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(Jproduct, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jOnlineUpdate)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jLabel3)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jMinVersion, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jLabel2)
                                        .addGap(18, 18, 18)
                                        .addComponent(jVersion, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButAdd)
                                .addComponent(jButDel)
                                .addComponent(jButDeploy))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(Jproduct, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jOnlineUpdate)
                                .addComponent(jVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jMinVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                        .addContainerGap())
        );

        // Sizes the frame to the layout's preferred sizes; main then sets a fixed 1200 by 900.
        pack();
    }

    /**
     * Each chosen file becomes a FileProperty tagged with the version stored in productVersions,
     * not the text in the Version field. A version typed but not yet deployed is therefore not
     * given to new files. Cancelling the dialog changes nothing.
     */
    private void jButAddActionPerformed(ActionEvent evt) {
        if (jf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File[] files = jf.getSelectedFiles();
            for (int i = 0; i < files.length; i++) {
                FileProperty fp = new FileProperty();
                File f = files[i];
                fp.setFullPath(f.getAbsolutePath());
                fp.setSize(f.length());
                fp.setFileName(f.getName());
                fp.setVersion(productVersions.getVersion());
                productVersions.getListFiles().add(fp);
            }
            fileModel.fireTableDataChanged();
        }
    }

    private void jButDelActionPerformed(ActionEvent evt) {
        // With nothing selected getSelectedRow returns -1, which remove would reject, so the
        // method stops here.
        if (jTable1.getSelectedRowCount() == 0) {
            return;
        }
        // The constructor sets single selection, so one row is removed per click.
        productVersions.getListFiles().remove(jTable1.getSelectedRow());
        fileModel.fireTableDataChanged();
    }

    /**
     * Checks run in order: an empty product, minimum version or version each stop with a message,
     * and then both versions must parse as integers. Nothing on disk or in the model changes until
     * every check passes.
     */
    private void jButDeployActionPerformed(ActionEvent evt) {
        Integer version = 0;
        Integer minVersion = 0;
        if ((Jproduct.getText() == null) || (Jproduct.getText().trim().isEmpty())) {
            JOptionPane.showMessageDialog(this, "The Product Can not be null", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if ((jMinVersion.getText() == null) || (jMinVersion.getText().trim().isEmpty())) {
            JOptionPane.showMessageDialog(this, "The Minimum Version Can not be null", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if ((jVersion.getText() == null) || (jVersion.getText().trim().isEmpty())) {
            JOptionPane.showMessageDialog(this, "The Version Can not be null", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // Integer.valueOf does not trim, so " 102" passes the empty check above but fails
            // here.
            version = Integer.valueOf(jVersion.getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "The Version must be a number", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            minVersion = Integer.valueOf(jMinVersion.getText());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "The Minimum Version must be a number", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Empty the deploy folder, then copy all files into it
        File del = new File("deploy/");
        // Removes the folder's entries one by one. If the folder is missing, nothing is removed
        // and nothing creates it, so any copy below fails.
        if (del.exists() && (del.isDirectory())) {
            File[] files = del.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        // A failed copy shows a dialog and ends the deploy before the XML below is written.
        for (FileProperty fp : productVersions.getListFiles()) {
            try {
                File from = new File(fp.getFullPath());
                // Checked first so a missing source gets its own message instead of the copy's
                // exception.
                if (!from.exists()) {
                    throw new IOException("File doesn't exist ");
                }
                // The target uses only the file name, and REPLACE_EXISTING lets a later entry with
                // the same name overwrite an earlier one. Files already copied stay in the folder
                // when a later copy fails.
                File to = new File("deploy/" + fp.getFileName());
                Files.copy(from.toPath(), to.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Error while copying file " + fp.getFileName() + "\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Stored only after every copy succeeded, so a failed deploy leaves the model's name, flag
        // and versions as loaded.
        productVersions.setProductName(Jproduct.getText());
        productVersions.setOnlineUpdate(jOnlineUpdate.isSelected());

        productVersions.setVersion(version);
        productVersions.setMinVersion(minVersion);

        // XmlProducts prints write errors rather than throwing them, so the success message below
        // appears either way.
        XmlProducts.saveToXmlFile(productVersions);
        JOptionPane.showMessageDialog(this, "Deployment succeeded", "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The checkbox and minimum version field are read only when Deploy runs, so their own events
     * do nothing.
     */
    private void jOnlineUpdateActionPerformed(ActionEvent evt) {
    }

    private void jMinVersionActionPerformed(ActionEvent evt) {

    }

    /**
     * Sets up the multi-select chooser used by Add. It starts in a fixed folder and lists only
     * directories and names ending in jar, compared without regard to case.
     */
    private void initFileCHooser() {
        File currentdir = new File("C:/projects/libraries");
        jf = new JFileChooser(currentdir);
        jf.setMultiSelectionEnabled(true);
        jf.setDialogTitle("Open Jar Files");
        jf.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                // Directories stay visible for navigation. The test is on the name's end only, so
                // a name like "myjar" without a dot also passes.
                return file.isDirectory() || file.getName().toLowerCase().endsWith("jar");
            }
            //The description of this filter

            @Override
            public String getDescription() {
                return "* jar Files";
            }
        });
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Created on the event thread, which therefore also runs the XML load in the field
                // initializer.
                Products p = new Products();
                p.setSize(new java.awt.Dimension(1200, 900));
                p.setVisible(true);
            }

        });
    }

}
