/*
 * Declares a widget type that inherits all behaviour from BaseWidget unchanged.
 */
package app.ui.lr;

import common.ui.base.BaseWidget;

public class CustomWidget extends BaseWidget
{
}
