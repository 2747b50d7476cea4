/*
 * Groups five session-identifying strings (machine, program, module, action and client identifier)
 * and gives them value equality and a matching hash, so instances can serve as keys in hash-based
 * collections. Any field may be null.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.util.Objects;

/**
 * Setters change the hash, so an instance must not be modified while it is a key in a hash-based
 * collection.
 */
public class StructAshHashmap {
   
    private String machine;
    private String program;
    private String module;
    private String action;
    private String clientIdentifier;
    
    public StructAshHashmap() {
        
    }
    
    public StructAshHashmap(String machine, String program, String module, 
                            String action, String clientIdentifier) {
        this.machine            = machine;
        this.program            = program;
        this.module             = module;
        this.action             = action;
        this.clientIdentifier   = clientIdentifier;
    }
    
    public void setAction(String action) {
        this.action = action;
    }

    public void setClientIdentifier(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getAction() {
        return action;
    }

    public String getClientIdentifier() {
        return clientIdentifier;
    }

    public String getMachine() {
        return machine;
    }

    public String getModule() {
        return module;
    }

    public String getProgram() {
        return program;
    }
    
    
    @Override
    public boolean equals( Object obj ) {
     
        // instanceof is false for null, so equals(null) returns false.
        if ( obj instanceof StructAshHashmap == false )
            return false;
        
        StructAshHashmap struct = (StructAshHashmap)obj;
        
        // Fields may be null on either side. Two nulls are equal, and a null against a non-null
        // value makes the result false.
        return Objects.equals( getMachine(), struct.getMachine() ) && 
                Objects.equals(getProgram(), struct.getProgram()) &&
                Objects.equals(getModule(), struct.getModule()) &&
                Objects.equals(getAction(), struct.getAction()) &&
                Objects.equals(getClientIdentifier(), struct.getClientIdentifier());
                
    }
    
    @Override
    public int hashCode() {
        
        // Null fields append the text "null". Equal objects build equal strings, so this agrees
        // with equals. Machine "ab" with program "c" and machine "a" with program "bc" share a
        // hash but stay unequal.
        StringBuilder str = new StringBuilder();
        str.append(getMachine());
        str.append(getProgram());
        str.append(getModule());
        str.append(getAction());
        str.append(getClientIdentifier());

        return str.toString().hashCode();
        
    }
    
}
