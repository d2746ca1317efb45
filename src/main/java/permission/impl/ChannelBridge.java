/*
 * Empty final marker class; BridgeRegistry's static block constructs one instance.
 */
package permission.impl;

public final class ChannelBridge implements BridgeMarker {
}
