/*
 * Stand-in for a class of the bundled video SDK (native, not served by any registry): a plain type
 * that lets the SDK's present wrappers and the call screens compile and run.
 */
package com.mibevo.MibevoClient.Device;

public class LocalWindowShare {}
