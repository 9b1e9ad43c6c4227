/* Stand-in for the networking library's request priority (not served here). */
package com.androidnetworking.common;

/**
 * Only HIGH is here; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
 */
public enum Priority {
    HIGH
}
