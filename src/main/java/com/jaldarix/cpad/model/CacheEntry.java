/*
 * Carries cache rows between the database code and its callers as public int, long and String
 * fields. Each field has a setter that only assigns it and checks nothing, so null strings and
 * negative numbers are stored as given.
 */
package com.jaldarix.cpad.model;

/**
 * One row of the entry table or of the status table; the constants name the tables and their columns.
 */
public class CacheEntry {

    public static final String ENTRY_TABLE = "cache_entry";
    public static final String STATUS_TABLE = "cache_status";

    /**
     * Column names, one for each public field below; each field spells the same words in camel
     * case, so MAX_RETRIES is the column behind maxRetries.
     */
    public static final String KIND = "kind";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String PAGE = "page";
    public static final String NAME = "name";
    public static final String SOURCE = "source";
    public static final String STATE = "state";
    public static final String TIMESTAMP = "timestamp";
    public static final String STATUS = "status";
    public static final String PRIORITY = "priority";
    public static final String RETRIES = "retries";
    public static final String SEQ = "seq";
    public static final String IGNORED = "ignored";
    public static final String ATTEMPTS = "attempts";
    public static final String MAX_RETRIES = "max_retries";
    public static final String FAIL_COUNT = "fail_count";
    public static final String FINISHED = "finished";
    public static final String UPDATED_AT = "updated_at";

    /**
     * Fields that a query does not fill keep Java's defaults of 0 and null. CacheDaoTest relies on
     * this: looking up an unknown page yields an entry whose page is null.
     */
    public int kind;
    public String url;
    public String path;
    public String page;
    public String name;
    public int source;
    public int state;
    /**
     * timestamp and updatedAt are long. CacheDaoTest checks that a timestamp larger than 2^31 - 1
     * comes back unchanged through both entry lookups.
     */
    public long timestamp;
    /**
     * In CacheDaoTest, status 2 marks the rows that grouping and the retry lookups take. The
     * status builder there sets 2 by default, and a row changed to 1 is left out of both retry
     * lists.
     */
    public int status;
    public int priority;
    public int retries;
    public int seq;
    public int ignored;
    public int attempts;
    public int maxRetries;
    public int failCount;
    public int finished;
    public long updatedAt;

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setIgnored(int ignored) {
        this.ignored = ignored;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
