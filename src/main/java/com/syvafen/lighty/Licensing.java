/*
 * Installs and validates the license key file, and records the result in the shared JoraSettings
 * singleton. The settings property "File" holds the encoded key file name: moveLicenseFile writes
 * it, while getLicenseFileName and checkLicenseFile read it back through CryptOraPassword.
 * checkLicenseFile is the install step: it removes a legacy ".key" file and imports a waiting
 * license.lk file. validateLicenseFile then checks a key file's contents against the embedded
 * public key and sets the license type and remaining days. For trial licenses, and for licenses
 * within 30 days of expiry, it also queues an information dialog on the Swing event thread.
 */
package com.syvafen.lighty;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.exceptions.LicenseSecurityException;
import com.license4j.util.FileUtils;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.CryptOraPassword;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Licensing {

    /**
     * Name of a newly supplied license file waiting to be imported; checkLicenseFile looks it up
     * through Utilities.getFile.
     */
    private static final String TEMP_FILE = "license.lk";
    /**
     * Stored in place of a file name when no license has been installed; the methods compare
     * against it to detect that case.
     */
    private static final String DEFAULT_LICENSE_VALUE = "None";
    /**
     * Set only when validation succeeds with LICENSE_VALID, so it stays null until then.
     */
    private static String company;
    /**
     * Key files whose stored name ends with this suffix are deleted by checkLicenseFile.
     */
    private static final String OLD_SUFFIXE = ".key";
    /**
     * Every key file written by moveLicenseFile ends with this suffix.
     */
    private static final String NEW_SUFFIXE = ".lk";
    /**
     * User full name that marks a trial license; it decides license type 0 in validateLicenseFile.
     */
    private static final String TRIAL_VERSION = "TrialVersion";
    /**
     * Public key passed to LicenseValidator.validate to check license signatures; keys signed with
     * a different key will not validate.
     */
    private static final String PUB_KEY = "30819f300d06092a864886f70d010101050003818d00308189NOECG028181008b78abfd7c2579ec852a2c3f5c49fd1ab35c5f270a2d3112cbc19c21995b2ee2b5c5300b8b18abe1937f1a850ab9adba28070d4b516f27cf77558f7765285a11590e9ff7cc8b6063c00853b7952ec0a8c3f8fb4dc2f936f8237c8eb53c562e4503RSA4102413SHA512withRSAe8237db94fee20c45588d8a6b8119fe66d5cba7d414a331fce4740a0fe585f350203010001";

    /**
     * Returns the absolute path of the installed key file, or the default marker when no file has
     * been recorded. The stored name is decoded and then resolved by Utilities.getFile.
     */
    public static String getLicenseFileName() {
        CryptOraPassword crypt = new CryptOraPassword();

        Properties prop = JoraSettings.getInstance().getProperties();

        String cryptedName = prop.getProperty("File", DEFAULT_LICENSE_VALUE);

        // With no "File" entry, the marker itself is returned and no decoding is attempted.
        if (cryptedName.equals(DEFAULT_LICENSE_VALUE)) {
            return DEFAULT_LICENSE_VALUE;
        }
        String fileName = crypt.decodePassword(cryptedName);
        File f = Utilities.getFile(fileName);

        return f.getAbsolutePath();

    }

    public static String getCompany() {
        return company;
    }

    /**
     * Copies the contents of the given file into a new key file and records its encoded name under
     * "File". The name is time-based, for example Key-1700000000000.lk, so each call writes a
     * separate file. The source file is read and written but not deleted here.
     */
    public static void moveLicenseFile(File f) throws IOException {

        CryptOraPassword crypt = new CryptOraPassword();

        String fileName = "Key-" + System.currentTimeMillis() + NEW_SUFFIXE;
        // The default location is the relative ini directory; it is used when no application-data
        // folder applies.
        File newFile = new File("ini/" + fileName);


        if (JoraSettings.getInstance().isApplicationDataExist()) {
            String appDataDir = Utilities.getAppdataDir();
            // A null or empty application-data path keeps the ini location.
            if (appDataDir != null && appDataDir.length() > 0) {
                newFile = new File(appDataDir + "/Lighty/" + fileName);
            }
        }
        // Read key from file ...
        String licenseKey = FileUtils.readFile(f.getAbsolutePath());
        //Writing the contents to the file
        FileUtils.writeFile(newFile.getAbsolutePath(), licenseKey);

        Properties prop = JoraSettings.getInstance().getProperties();
        // Only the bare file name is stored, not the directory; getLicenseFileName rebuilds the
        // full path through Utilities.getFile.
        prop.put("File", crypt.getEncodedPassword(fileName));

        // The settings are saved right away, so the new name survives a restart even if validation
        // comes later.
        JoraSettings.getInstance().saveProperties(prop);

    }

    /**
     * Runs the import step and returns true only when a pending license.lk file was found and
     * copied in. A copy error is logged and gives false; exceptions from reading settings or
     * decoding are passed on to the caller.
     */
    public static boolean checkLicenseFile() throws LicenseSecurityException, IOException {
        

        CryptOraPassword crypt = new CryptOraPassword();

        Properties prop = JoraSettings.getInstance().getProperties();

        String cryptedName = prop.getProperty("File", DEFAULT_LICENSE_VALUE);

        boolean fileExist = false;


        // Only a recorded name goes through the legacy-file cleanup; with no record, the method
        // goes straight to the import check.
        if (!cryptedName.equals(DEFAULT_LICENSE_VALUE)) {
            String fileName = crypt.decodePassword(cryptedName);

            // A recorded name that does not end in ".key" returns false at once, so the pending
            // license.lk is not imported on that path.
            if (!fileName.endsWith(OLD_SUFFIXE)) {
                return false;
            }

            File f = Utilities.getFile(fileName);

            if (f.exists()) {

                // A legacy key file that cannot be written is left in place, and the method
                // carries on either way.
                if (f.canWrite()) {
                    f.delete();
                }

            }
        }

        File tmpFile = Utilities.getFile(TEMP_FILE);

        if (tmpFile.exists()) {
            try {
                // After a successful copy the new file becomes the recorded license, replacing any
                // earlier entry.
                moveLicenseFile(tmpFile);

                fileExist = true;
            } catch (IOException ex) {
                Utilities.logError(ex);
                fileExist = false;
            }
        }



        return fileExist;

    }

    /**
     * True when the path from getLicenseFileName names an existing file.
     */
    public static boolean existsLicenseFile() {
        File licenseFile = new File(getLicenseFileName());

        if (licenseFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the key file, validates it, and updates the license type and days remaining in
     * JoraSettings according to the validation status. Statuses not handled by the switch leave
     * the settings as they were. The License is returned in every case so the caller can check its
     * status.
     */
    public static License validateLicenseFile(String fileName) throws LicenseSecurityException, IOException {
        JoraSettings joraSettings = JoraSettings.getInstance();
        String licenseKey = FileUtils.readFile(fileName);

        // The five nulls leave the validator's optional checks unset; only the key text and the
        // public key are supplied.
        License license = LicenseValidator.validate(licenseKey, PUB_KEY, null, null, null, null, null);
        switch (license.getValidationStatus()) {
            // An expired license keeps type 0 when it is the trial user and gets type 1 otherwise;
            // in both cases the remaining days are set to 0.
            case LICENSE_EXPIRED:
                if (TRIAL_VERSION.equals(license.getLicenseText().getUserFullName())) {
                    joraSettings.setLicenseType(0);
                } else {
                    joraSettings.setLicenseType(1);
                }
                joraSettings.setLicenseDaysRemaining(0);
                   
                break;
            // When maintenance has expired the license gets type 2 with 0 days, and no dialog is
            // shown.
            case LICENSE_MAINTENANCE_EXPIRED:

                joraSettings.setLicenseType(2);
                joraSettings.setLicenseDaysRemaining(0);
                break;

            case LICENSE_VALID:

                LicenseText licenseText = license.getLicenseText();

                // The company name is kept in the static field so getCompany can return it later.
                company = licenseText.getUserCompany();
                String userFullName = licenseText.getUserFullName();

                int daysRemaining = licenseText.getLicenseExpireDaysRemaining(Calendar.getInstance().getTime());

                // A non-negative count means the license has not yet expired: type 1 with that
                // count. For example, 12 days left gives type 1 and 12.
                if (daysRemaining > -1) {
                    joraSettings.setLicenseType(1);
                    joraSettings.setLicenseDaysRemaining(daysRemaining);
                } else {
                    // If the license date has passed, type 2 takes its remaining days from the
                    // maintenance expiry instead. A value of 40, for example, is shown later as
                    // the count of days left.
                    joraSettings.setLicenseType(2);
                    
                    
                        
                    
                    daysRemaining = licenseText.getLicenseMaintenanceExpireDaysRemaining(Calendar.getInstance().getTime());
                    joraSettings.setLicenseDaysRemaining(daysRemaining);
                }


                // A trial user overrides the type set just above with type 0 but keeps the day
                // count already computed. Trials then get the evaluation dialog instead of the
                // expiry warning.
                if (userFullName != null && userFullName.equals(TRIAL_VERSION)) {
                    joraSettings.setLicenseType(0);
                    joraSettings.setLicenseDaysRemaining(daysRemaining);


                    Object[] message = new Object[6];
                    JLabel jLabel = new JLabel("Demo of Lighty Version 1.3.2");
                    jLabel.setFont(Utilities.getNormalFont().deriveFont(Font.BOLD, 14f));
                    message[0] = jLabel;
                    JLabel copyright = new JLabel("Copyright © 2012-2014 Example Vendor, all rights reserved ");
                    copyright.setFont(Utilities.getNormalFont());
                    message[1] = copyright;

                    // Spacer whose preferred height is fixed at 20 pixels while its width follows
                    // the layout.
                    JTransparentPanel panel = new JTransparentPanel() {

                        @Override
                        public Dimension getPreferredSize() {
                            Dimension dim = super.getPreferredSize();
                            return new Dimension(dim.width, 20);
                        }
                    };

                    message[2] = panel;

                    Calendar calendar = Calendar.getInstance();

                    // The expiry date is today plus the remaining license days. For example, 14
                    // days left gives the date two weeks from now, formatted as "MMM d, yyyy".
                    int remainingDays = licenseText.getLicenseExpireDaysRemaining(calendar.getTime());
                    calendar.add(Calendar.DATE, remainingDays);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

                    String expiryDate = dateFormat.format(calendar.getTime());


                    JLabel jLabel1 = new JLabel("This is an evaluation version of Lighty Product. It will Expire on " + expiryDate);
                    jLabel1.setFont(Utilities.getNormalFont().deriveFont(Font.BOLD, 14f));
                    message[3] = jLabel1;
                    
                    JTransparentPanel panel1 = new JTransparentPanel() {

                        @Override
                        public Dimension getPreferredSize() {
                            Dimension dim = super.getPreferredSize();
                            return new Dimension(dim.width, 20);
                        }
                    };

                    message[4] = panel1;

                    JPanel jp = new JPanel();
                    jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.X_AXIS, 0));
                    JLabel jLabel2 = new JLabel("If you wish to purchase Lighty Software, please visit ");
                    jLabel2.setFont(Utilities.getNormalFont().deriveFont(12f));
                    jp.add(jLabel2, JideBoxLayout.FIX);
                    // Hyperlink-style button that opens the purchase page in a browser through
                    // JoraSettings.browse.
                    JideButton button = new JideButton("www.vendor.example");
                    button.setFont(Utilities.getNormalFont().deriveFont(12f));
                    button.setButtonStyle(JideButton.HYPERLINK_STYLE);
                    button.setForeground(ColorsFactory.HYPERLINK_COLOR);
                    button.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            
                            JoraSettings.getInstance().browse("http://www.vendor.example");
                        }
                    });
                    jp.add(button, JideBoxLayout.FIX);
                    message[5] = jp;
                    Object[] options = {"Continue to Evaluate"};
                    // The dialog is queued on the Swing event thread, so validation returns first
                    // and the modal dialog appears afterwards. The anonymous Runnable can read
                    // message and options only because neither is reassigned.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {

                            JideOptionPane.showOptionDialog(JoraSettings.getInstance().getjRootPane(),
                                    message,
                                    "Trial Version",
                                    JideOptionPane.DEFAULT_OPTION,
                                    JideOptionPane.INFORMATION_MESSAGE,
                                    JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/logoLighty50.png"),
                                    options,
                                    options[0]);
                        }
                    });

                } else {
                    // Warn when the license is about to expire
                    if(joraSettings.getLicenseDaysRemaining()<=30 && joraSettings.getLicenseDaysRemaining()>0){
                        // This runs only for non-trial LICENSE_VALID licenses with 1 to 30 days
                        // left: 30 shows the warning, while 31 or 0 do not.
                        Object[] message = new Object[3];
                        JLabel jLabel = new JLabel("Your License will expire in "+joraSettings.getLicenseDaysRemaining()+" Days");
                        jLabel.setFont(Utilities.getNormalFont().deriveFont(12f));
                        message[0] = jLabel;
                    
                    
                        // A 20-pixel-high spacer between the warning text and the link row.
                        JTransparentPanel panel = new JTransparentPanel() {

                            @Override
                            public Dimension getPreferredSize() {
                                Dimension dim = super.getPreferredSize();
                                return new Dimension(dim.width, 20);
                            }
                        };

                        message[1] = panel;

                        JPanel jp = new JPanel();
                        jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.X_AXIS, 0));
                        JLabel jLabel2 = new JLabel("You can purchase an annual maintenance license at ");
                        jLabel2.setFont(Utilities.getNormalFont().deriveFont(12f));
                        jp.add(jLabel2, JideBoxLayout.FIX);
                        JideButton button = new JideButton("www.vendor.example");
                        button.setFont(Utilities.getNormalFont().deriveFont(12f));
                        button.setButtonStyle(JideButton.HYPERLINK_STYLE);
                        button.setForeground(ColorsFactory.HYPERLINK_COLOR);
                        button.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                            
                                JoraSettings.getInstance().browse("http://www.vendor.example");
                            }
                        });
                        jp.add(button, JideBoxLayout.FIX);
                        message[2] = jp;
                        Object[] options = {"Continue"};
                        // As in the trial case, the dialog is queued for the event thread and this
                        // method does not wait for the user to close it.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {

                                JideOptionPane.showOptionDialog(JoraSettings.getInstance().getjRootPane(),
                                        message,
                                        "Expired Version",
                                        JideOptionPane.DEFAULT_OPTION,
                                        JideOptionPane.INFORMATION_MESSAGE,
                                        JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/logoLighty50.png"),
                                        options,
                                        options[0]);
                            }
                        });
                    }
                }

                break;


        }

        // The caller receives the License object for every validation status, including statuses
        // that did not change the settings.
        return license;
    }
}
