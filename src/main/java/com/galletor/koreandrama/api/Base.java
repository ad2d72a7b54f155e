/*
 * Serializable type holding a single public boolean field, ok.
 */
package com.galletor.koreandrama.api;

import java.io.Serializable;

public class Base implements Serializable {
    public boolean ok;
}
