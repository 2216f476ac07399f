/*
 * Empty base class that marks each model subclass as Serializable.
 */
package com.raltevo.storage.longstorage.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
