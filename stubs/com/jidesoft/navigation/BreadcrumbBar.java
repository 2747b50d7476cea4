// Stand-in for the commercial JIDE class com.jidesoft.navigation.BreadcrumbBar, which no registry
// serves: the selected path of a tree model shown as a row of buttons.
package com.jidesoft.navigation;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Each node of the selected path gets a node button, and each node with children a separator
 * button after it that drops down a menu of those children. Clicking a node button selects the
 * path up to that node; choosing a menu item selects the path to that child. A new selection
 * rebuilds the bar and fires the bound property "selectedPath". A new model selects its root
 * without firing.
 */
public class BreadcrumbBar extends JComponent {

    private TreeModel model;
    private TreePath selectedPath;
    private Icon dropDownIcon;
    private Icon nextIcon;

    public BreadcrumbBar() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    public TreeModel getModel() {
        return model;
    }

    public void setModel(TreeModel model) {
        this.model = model;
        Object root = model == null ? null : model.getRoot();
        selectedPath = root == null ? null : new TreePath(root);
        rebuild();
    }

    public void setDropDownIcon(Icon dropDownIcon) {
        this.dropDownIcon = dropDownIcon;
    }

    /**
     * The separator icon; while a separator's menu is open, it shows the drop-down icon.
     */
    public void setNextIcon(Icon nextIcon) {
        this.nextIcon = nextIcon;
        rebuild();
    }

    /**
     * A button named after the node that selects the path to it. parent is the path to the node's
     * parent, null for the root.
     */
    protected JComponent createNodeComponent(TreePath parent, Object node) {
        final TreePath path = parent == null ? new TreePath(node) : parent.pathByAddingChild(node);
        JideButton button = new JideButton(String.valueOf(node));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSelectedPath(path);
            }
        });
        return button;
    }

    /**
     * The button after a node's component that drops down the node's children.
     */
    protected JComponent createNodeSeparator(JComponent nodeComponent, TreePath parent, Object node) {
        final TreePath path = parent == null ? new TreePath(node) : parent.pathByAddingChild(node);
        final JideButton button = new JideButton(nextIcon);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showChildren(button, path);
            }
        });
        return button;
    }

    /**
     * A menu item named after the child node that selects the path to it. parent is the path to
     * the node whose children the menu lists.
     */
    protected JMenuItem createMenuItem(TreePath parent, Object node) {
        final TreePath path = parent.pathByAddingChild(node);
        JMenuItem item = new JMenuItem(String.valueOf(node));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSelectedPath(path);
            }
        });
        return item;
    }

    private void setSelectedPath(TreePath path) {
        TreePath old = selectedPath;
        selectedPath = path;
        rebuild();
        firePropertyChange("selectedPath", old, path);
    }

    private void showChildren(final JideButton button, TreePath path) {
        Object node = path.getLastPathComponent();
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < model.getChildCount(node); i++) menu.add(createMenuItem(path, model.getChild(node, i)));
        final Icon icon = button.getIcon();
        menu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (dropDownIcon != null) button.setIcon(dropDownIcon);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                button.setIcon(icon);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        menu.show(button, 0, button.getHeight());
    }

    private void rebuild() {
        removeAll();
        if (selectedPath != null) {
            Object[] nodes = selectedPath.getPath();
            for (int i = 0; i < nodes.length; i++) {
                TreePath parent = i == 0 ? null : new TreePath(Arrays.copyOf(nodes, i));
                JComponent nodeComponent = createNodeComponent(parent, nodes[i]);
                add(nodeComponent);
                if (!model.isLeaf(nodes[i]) && model.getChildCount(nodes[i]) > 0)
                    add(createNodeSeparator(nodeComponent, parent, nodes[i]));
            }
        }
        revalidate();
        repaint();
    }
}
