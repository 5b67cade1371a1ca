// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (not on Maven
// Central).
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
