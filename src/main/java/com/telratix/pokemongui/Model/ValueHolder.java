/*
 * Serializable holder of one string value, exposed only through a getter.
 */
package com.telratix.pokemongui.Model;

import java.io.Serializable;

public class ValueHolder implements Serializable {
    private String value;

    public ValueHolder() {

    }

    public String getValue() {
        return value;
    }
}
