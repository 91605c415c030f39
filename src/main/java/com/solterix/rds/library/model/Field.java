package com.solterix.rds.library.model;

/**
 * Un campo di un form: nome e valore.
 */
public class Field {

    private String name;
    private String value;

    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
