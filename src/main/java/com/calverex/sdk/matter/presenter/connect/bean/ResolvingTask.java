/*
 * Wraps one DNS-SD resolve request for an operational name as a Runnable, so it can be queued and
 * run later. Running it hands the name, the "_matter._tcp." service type and the stored callback
 * to the shared NsdResolver instance.
 */
package com.calverex.sdk.matter.presenter.connect.bean;

import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matterlib.DnssdCallback;

import java.util.Objects;

/**
 * Equality and hashCode use only operationalName, so two tasks for the same name with different
 * callbacks count as duplicates in a set or map.
 */
public class ResolvingTask implements Runnable {
    private final DnssdCallback resolveCallback;

    public ResolvingTask(String operationalName, DnssdCallback callback) {
        this.operationalName = operationalName;
        this.resolveCallback = callback;
    }

    /**
     * Public and mutable; changing it after the task is put in a hash-based collection breaks
     * lookups, since the hash is computed from it.
     */
    public String operationalName;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ResolvingTask that = (ResolvingTask) obj;
        return Objects.equals(operationalName, that.operationalName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operationalName);
    }

    @Override
    public void run() {
        final NsdResolver resolver = NsdResolver.getInstance();
        resolver.resolve(operationalName, "_matter._tcp.", 0L, 0L, resolveCallback);
    }

    @Override
    public String toString() {
        return "ResolvingTask{" +
                "operationalName='" + operationalName + '\'' +
                '}';
    }
}
