// Stand-in for Fabric's Kit (io.fabric.sdk.android), which is not served: the base type of the
// kits that Fabric.with takes. Nothing is reported anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
}
