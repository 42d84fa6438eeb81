/*
 * Keeps ad tasks in two id-keyed maps, one active and one pending, and each map is guarded by
 * locking on the map itself. Lookups match by name, and a null name matches any task. The take
 * methods remove the task they return. acquireActive marks a task ready and leaves it in place.
 * close() sets a flag that isClosed() reports and empties both maps.
 */
package com.tnkfactory.ad;

import android.util.SparseArray;

final class CacheStore {
    private boolean closed = false;
    /**
     * Name of the most recently added active task, recorded under the active-map lock.
     */
    private String lastAddedName = null;
    protected SparseArray activeEntries = new SparseArray();
    protected SparseArray pendingEntries = new SparseArray();

    /**
     * A task whose id is already present replaces the earlier entry, because SparseArray.put
     * overwrites.
     */
    public final void addActive(AdTask task) {
        synchronized (this.activeEntries) {
            this.activeEntries.put(task.getId(), task);
            this.lastAddedName = task.getName();
        }
    }

    public final void addPending(AdTask task) {
        synchronized (this.pendingEntries) {
            this.pendingEntries.put(task.getId(), task);
        }
    }

    public final void removeActive(AdTask task) {
        synchronized (this.activeEntries) {
            this.activeEntries.remove(task.getId());
        }
    }

    /**
     * Returns and removes the first matching task in ascending-id order, or null when none
     * matches. It returns right after the removal, so iteration never continues over the changed
     * array.
     */
    public final AdTask takePending(String name) {
        synchronized (this.pendingEntries) {
            for (int i = 0; i < this.pendingEntries.size(); i++) {
                AdTask task = (AdTask) this.pendingEntries.valueAt(i);
                if (task != null && (name == null || name.equals(task.getName()))) {
                    this.pendingEntries.remove(task.getId());
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Same search and removal as takePending, applied to the active map.
     */
    public final AdTask takeActive(String name) {
        synchronized (this.activeEntries) {
            for (int i = 0; i < this.activeEntries.size(); i++) {
                AdTask task = (AdTask) this.activeEntries.valueAt(i);
                if (task != null && (name == null || name.equals(task.getName()))) {
                    this.activeEntries.remove(task.getId());
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Returns null when no task has this id; removing a missing key leaves the map unchanged.
     */
    public final AdTask takeActiveById(int id) {
        AdTask task;
        synchronized (this.activeEntries) {
            task = (AdTask) this.activeEntries.get(id);
            this.activeEntries.remove(id);
        }
        return task;
    }

    /**
     * Claims the first matching active task that is not yet ready. ready is set under the lock, so
     * two callers cannot claim the same task. The listener is replaced only when a non-null one is
     * given, and the task stays in the map.
     */
    public final AdTask acquireActive(String name, TnkAdListener listener) {
        synchronized (this.activeEntries) {
            for (int i = 0; i < this.activeEntries.size(); i++) {
                AdTask task = (AdTask) this.activeEntries.valueAt(i);
                if (task != null && !task.ready && (name == null || name.equals(task.getName()))) {
                    task.ready = true;
                    if (listener != null) {
                        task.listener = listener;
                    }
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * The size check before locking is only a quick exit, and the lookup itself runs under the
     * lock. The returned name equals the argument unless the argument is null.
     */
    public final String getActiveName(String name) {
        if (this.activeEntries.size() == 0) {
            return null;
        }
        synchronized (this.activeEntries) {
            for (int i = 0; i < this.activeEntries.size(); i++) {
                AdTask task = (AdTask) this.activeEntries.valueAt(i);
                if (task != null && (name == null || name.equals(task.getName()))) {
                    return task.getName();
                }
            }
            return null;
        }
    }

    /**
     * Same lookup as getActiveName, on the pending map.
     */
    public final String getPendingName(String name) {
        if (this.pendingEntries.size() == 0) {
            return null;
        }
        synchronized (this.pendingEntries) {
            for (int i = 0; i < this.pendingEntries.size(); i++) {
                AdTask task = (AdTask) this.pendingEntries.valueAt(i);
                if (task != null && (name == null || name.equals(task.getName()))) {
                    return task.getName();
                }
            }
            return null;
        }
    }

    public final boolean isClosed() {
        return this.closed;
    }

    /**
     * The flag is set before clearing, and each map is cleared under its own lock.
     */
    public final void close() {
        this.closed = true;
        synchronized (this.activeEntries) {
            this.activeEntries.clear();
        }
        synchronized (this.pendingEntries) {
            this.pendingEntries.clear();
        }
    }
}
