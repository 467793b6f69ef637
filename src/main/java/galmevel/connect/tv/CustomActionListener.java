/*
 * Callback for device actions whose type the service does not handle itself.
 */
package galmevel.connect.tv;

import galmevel.connect.Action;

public interface CustomActionListener {
    void onCustomAction(Action action);
}
