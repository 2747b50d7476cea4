// Stand-in for the commercial JIDE class com.jidesoft.wizard.WizardDialog, which no registry
// serves: a MultiplePageDialog that shows one page at a time under a banner with the page's title
// and description, with Back, Next, Finish and Cancel buttons that the pages enable, disable and
// make default through their button events.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class WizardDialog extends com.jidesoft.dialog.MultiplePageDialog {

    private BannerPanel bannerPanel;
    private final CardLayout cards = new CardLayout();
    private final JPanel pagesPanel = new JPanel(cards);
    private final DefaultListModel<String> stepsModel = new DefaultListModel<>();
    private final JList<String> stepsList = new JList<>(stepsModel);
    private JScrollPane stepsPane;
    private ButtonPanel buttonPanel;
    private final JButton backButton = new JButton();
    private final JButton nextButton = new JButton();
    private final JButton finishButton = new JButton();
    private final JButton cancelButton = new JButton();
    /** The pages shown before the current one, the last shown on top; Back goes there. */
    private final Deque<AbstractDialogPage> history = new ArrayDeque<>();
    private AbstractDialogPage shownPage;
    private boolean goingBack;

    public WizardDialog() {
        super();
        initButtons();
    }

    public WizardDialog(JFrame owner, String title) {
        super(owner, title);
        initButtons();
    }

    private void initButtons() {
        backButton.setName(ButtonNames.BACK);
        nextButton.setName(ButtonNames.NEXT);
        finishButton.setName(ButtonNames.FINISH);
        cancelButton.setName(ButtonNames.CANCEL);
        backButton.setAction(new AbstractAction("< Back") {
            public void actionPerformed(ActionEvent e) {
                if (!history.isEmpty()) {
                    goingBack = true;
                    setCurrentPage(history.pop());
                    goingBack = false;
                }
            }
        });
        setNextAction(new AbstractAction("Next >") {
            public void actionPerformed(ActionEvent e) {
                PageList pages = getPageList();
                int index = pages.getPageIndexByFullTitle(getCurrentPage().getFullTitle());
                if (index + 1 < pages.getPageCount()) {
                    setCurrentPage(pages.getPage(index + 1));
                }
            }
        });
        setFinishAction(new AbstractAction("Finish") {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
            }
        });
        Action cancelAction = new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_CANCELLED);
                setVisible(false);
            }
        };
        cancelButton.setAction(cancelAction);
        setDefaultCancelAction(cancelAction);
        stepsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepsList.setEnabled(false);
    }

    public void setNextAction(Action action) {
        nextButton.setAction(action);
    }

    public void setFinishAction(Action action) {
        finishButton.setAction(action);
    }

    @Override
    public JComponent createBannerPanel() {
        bannerPanel = new BannerPanel("", "");
        return bannerPanel;
    }

    @Override
    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(8, 0));
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));
        stepsPane = new JScrollPane(stepsList);
        panel.add(stepsPane, BorderLayout.WEST);
        panel.add(pagesPanel, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        buttonPanel = new ButtonPanel();
        buttonPanel.addButton(backButton);
        buttonPanel.addButton(nextButton);
        buttonPanel.addButton(finishButton);
        buttonPanel.addButton(cancelButton);
        return buttonPanel;
    }

    /**
     * Shows the first page once the dialog is built.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        PageList pages = getPageList();
        if (pages != null && pages.getPageCount() > 0) {
            setCurrentPage(getCurrentPage() != null ? getCurrentPage() : pages.getPage(0));
        }
    }

    /**
     * Shows the page, lets its button events reach the buttons, and has it set up the buttons.
     */
    @Override
    protected void showCurrentPage(AbstractDialogPage page) {
        if (page == null || pagesPanel == null) {
            return;
        }
        PageList pages = getPageList();
        if (page == pages.getPage(0)) {
            history.clear();
        } else if (!goingBack && shownPage != null && shownPage != page) {
            history.push(shownPage);
        }
        shownPage = page;
        page.initialize();
        if (Arrays.asList(pagesPanel.getComponents()).indexOf((Component) page) < 0) {
            pagesPanel.add(page, page.getFullTitle());
        }
        cards.show(pagesPanel, page.getFullTitle());
        if (bannerPanel != null) {
            bannerPanel.setTitle(page.getTitle());
            bannerPanel.setSubtitle(page.getDescription());
        }
        stepsModel.clear();
        for (int i = 0; i < pages.getPageCount(); i++) {
            stepsModel.addElement(pages.getPage(i).getTitle());
        }
        stepsList.setSelectedValue(page.getTitle(), true);
        if (stepsPane != null) {
            stepsPane.setVisible(page instanceof AbstractWizardPage && ((AbstractWizardPage) page).getLeftPaneItems() != 0);
        }
        if (buttonPanel != null && !Arrays.asList(page.getButtonListeners()).contains(buttonPanel)) {
            page.addButtonListener(buttonPanel);
        }
        if (page instanceof AbstractWizardPage) {
            ((AbstractWizardPage) page).setupWizardButtons();
        }
        page.focusDefaultFocusComponent();
    }
}
