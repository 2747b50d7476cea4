package com.syvafen.lighty.utils;

import java.util.Properties;

/**
 * Implemented by objects that set up and hand back their own Properties.
 */
public interface PropertiesInterface {

    /**
     * Initializes the properties of the object
     */
    public void initObjectProperties();
    
    /**
     * Returns properties saved by the object
     * 
     * @return the object's properties
     */
    public Properties getObjectProperties();
    
}
