/*
 * Wraps a single hospital name, the element type of Response_Hospital's hospitalList.
 */
package com.norvalio.tasly.model;

public class Model_Hospital {

    /**
     * Starts as empty text; the one-argument constructor and setName overwrite it and accept null.
     */
    private String Name = "";

    public Model_Hospital() {
        super();
    }

    public Model_Hospital(String hospitalName) {
        super();
        this.Name = hospitalName;
    }

    @Override
    public String toString() {
        return "Model_Hospital{" +
                "Name='" + Name + '\'' +
                '}';
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
