/*
 * Process-wide table of named try-locks. getLock claims a name only if it is free, releaseLock
 * frees it, and getLockDate reports when it was claimed. All three synchronize on the class, so
 * the check-then-put in getLock is atomic. A lock has no owner or expiry, so any thread may
 * release it.
 */
package com.quatetix.impl.device.lock;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class LockStore {
	private volatile static Map<String, Date> locks = new HashMap<String, Date>();
	private LockStore() {
	};

	/**
	 * Returns true only to the caller that finds the name unclaimed; a second call before release
	 * returns false at once rather than waiting.
	 */
	public static synchronized Boolean getLock(String lockName) {
		Boolean locked=false;
		if (lockName == null || lockName.length() == 0) {
			throw new RuntimeException("Lock name can't be empty");
		}
		Date lockDate = locks.get(lockName);
		if (lockDate == null) {
			locks.put(lockName, new Date());
			locked=true;
		}
		return locked;
	}

	public static synchronized void releaseLock(String lockName) {
		if (lockName == null || lockName.length() == 0) {
			throw new RuntimeException("Lock name can't be empty");
		}
		Date lockDate = locks.get(lockName);
		if (lockDate != null) {
			locks.remove(lockName);
		}
	}

	public static synchronized Date getLockDate(String lockName) {
		if (lockName == null || lockName.length() == 0) {
			throw new RuntimeException("Lock name can't be empty");
		}
		return locks.get(lockName);
	}

}
