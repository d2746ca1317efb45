/*
 * Its static block constructs ChannelBridge and EventBridge once, when this class initializes.
 */
package permission.impl;

public final class BridgeRegistry implements BridgeMarker {

    static {
        new ChannelBridge();
        new EventBridge();
    }

}
