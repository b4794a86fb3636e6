// Stand-in for the outside UI library's BaseWidget, which can't be had here:
// a plain Swing panel, so that CustomWidget builds and runs.
package common.ui.base;

import javax.swing.JPanel;

public class BaseWidget extends JPanel {
}
