/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.raltevo.storage.longstorage.interrupt;

public class AliAuthRes {
}
