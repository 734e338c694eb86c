// Stand-in for Fabric's Kit type (Fabric is not served here): a marker for what Fabric.with accepts.
package io.fabric.sdk.android;

/**
 * Empty and not generic, unlike Fabric's Kit<Result>, which declares abstract methods.
 */
public abstract class Kit {
}
