/*
 * Mirrors the consent SDK's statuses; the names must match for the valueOf conversions.
 */
package com.ixvadex.consent;

public enum ConsentStatusMR {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
