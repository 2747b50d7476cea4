/*
 * Carries one session's sample fields: the session id, user id, instance id, program and machine,
 * with the wait class id handed to the parent through setWaitClass. Every field has a plain setter
 * and getter, and no value is checked or derived.
 */
package com.syvafen.lighty.db.rows;

public class AshSessionRow extends AshAbstractRow
{
    private int sessionId;
    private int userId;
    private String program;
    private String machine;
    private int instanceId;

    /**
     * The argument order differs from the field order: the wait class id comes second, and the
     * instance id comes before program and machine, so callers must match this order.
     */
    public AshSessionRow(int sessionId, long wait_class_id, int userId, int instanceId, String program, String machine)
    {
        this.sessionId = sessionId;
        this.userId = userId;
        this.instanceId = instanceId;
        this.program = program;
        this.machine = machine;
        setWaitClass(wait_class_id);
    }

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    public int getSessionId()
    {
        return sessionId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setProgram(String program)
    {
        this.program = program;
    }

    public String getProgram()
    {
        return program;
    }

    public void setInstanceId(int instanceId)
    {
        this.instanceId = instanceId;
    }

    public int getInstanceId()
    {
        return instanceId;
    }

    public void setMachine(String machine)
    {
        this.machine = machine;
    }

    public String getMachine()
    {
        return machine;
    }
}
