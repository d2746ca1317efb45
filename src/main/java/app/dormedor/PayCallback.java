/*
 * Declares a success hook and a failure hook, neither taking arguments.
 */
package app.dormedor;

public interface PayCallback {
    void onFailure();

    void onSuccess();
}
