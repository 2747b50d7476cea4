/*
 * Immutable holder of a connection target's service name, host name, port, SID and a type string,
 * set once in the constructor and read only through getters.
 */
package com.syvafen.lighty.db.rows;

public class StructSid {
    private String srvName;
    private String hostName;
    private int Port;
    private String Sid;
    private String type;

    public StructSid(String srvName,String hostName,int Port,String Sid,String type){
        this.srvName=srvName;
        this.hostName=hostName;
        this.Port=Port;
        this.Sid=Sid;
        this.type=type;
    }

    public String getSrvName() {
        return srvName;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return Port;
    }

    public String getSid() {
        return Sid;
    }

    public String getType(){return type;}
}
