/*
 * Describes one open-source library entry by name, description and link, filled through the no-arg
 * constructor and setters.
 */
package com.norriro.rest.service.responce;

public class OpenSource {

    String libDescription;
    String libName;
    String libURL;

    public OpenSource() {
    }

    public String getLibDescription() {
        return libDescription;
    }

    public String getLibName() {
        return libName;
    }

    public String getLibURL() {
        return libURL;
    }

    public void setLibDescription(String libDescription) {
        this.libDescription = libDescription;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public void setLibURL(String libURL) {
        this.libURL = libURL;
    }
}
