/*
 * Hash key for service, module and action groups. The constructor concatenates the service hash
 * digits, module and action into actionKey, hashCode hashes that string, and equals compares the
 * three fields directly.
 */
package com.syvafen.lighty.db.rows;

/**
 * Key for grouping by service, module and action. Use the three-argument constructor: with the
 * no-arg one, hashCode throws NullPointerException.
 */
public class AshActionKey {
	private String module;
	private String action;
	private long service_hash;
	private String actionKey;
	public AshActionKey() {
	}
	public AshActionKey(long service_hash, String module, String action) {
		this.module=module;
		this.action=action;
		this.service_hash=service_hash;
		StringBuilder str=new StringBuilder();
		str.append(String.valueOf(service_hash));
		// There is no separator, so ("ab","c") and ("a","bc") share a hash, but equals still tells
		// them apart through the separate fields. A null module or action is appended as "null".
		str.append(module);
		str.append(action);
		actionKey=str.toString();
	}
	
	public String getModule() {
		return module;
	}
	public String getAction() {
		return action;
	}
	public long getService_hash() {
		return service_hash;
	}
	

    @Override
    public int hashCode() {
        int h = 0;
        int off = 0;

        char val[] = actionKey.toCharArray();
        int len = actionKey.length();

        for (int i = 0; i < len; i++) {
            // Same recurrence as String.hashCode, so the result equals actionKey.hashCode().
            h = 31*h + val[off++];
        }
        return h;
    }
	
    @Override
    public boolean equals(Object o) {
    	return ((o instanceof AshActionKey) &&  (this.service_hash == ((AshActionKey)o).getService_hash()) && (this.module == null ? ((AshActionKey)o).getModule() == null : this.module.equals(((AshActionKey)o).getModule())) && (this.action == null ? ((AshActionKey)o).getAction() == null : this.action.equals(((AshActionKey)o).getAction())));
    }
    
}
