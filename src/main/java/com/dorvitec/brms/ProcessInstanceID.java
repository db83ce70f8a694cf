/*
 * Holds a set of process instance IDs; duplicates collapse, and getSet exposes the live set
 * itself.
 */
package com.dorvitec.brms;

import java.util.HashSet;

public class ProcessInstanceID {
	private HashSet<Long> set = new HashSet<Long>();
	
	public HashSet<Long> getSet() {
		return set;
	}
	public void add(long ID) {
		set.add(ID);
	}
	public void remove(long ID) {
		set.remove(ID);
	}
	
}
