/* Stand-in for Fabric's Kit: the base type of what Fabric.with accepts. */
package io.fabric.sdk.android;

/** A Fabric extension such as Crashlytics. */
public abstract class Kit {
}
