/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves here.
 * Kit is the base type of the kits handed to Fabric.with(...). It carries no behaviour.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
