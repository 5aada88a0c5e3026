/*
 * Declares an empty final class in this package that has no members.
 */
package com.ixvadex.alarmclockneon;

public final /* synthetic */ class ServiceAlarmKlaxon$$ExternalSyntheticApiModelOutline0 {
}
