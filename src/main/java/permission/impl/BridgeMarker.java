/*
 * Empty marker interface implemented by BridgeRegistry, ChannelBridge and EventBridge.
 */
package permission.impl;

public interface BridgeMarker {
}
