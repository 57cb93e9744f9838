/*
 * Empty marker interface that key holders such as RSAKey implement so they share one type.
 */
package com.ss.security.bssp.key;

public interface KeyData {
}
