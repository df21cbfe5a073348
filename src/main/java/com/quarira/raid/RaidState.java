/*
 * Phases of a running raid: warm-up, an active wave, and the pause between waves.
 */
package com.quarira.raid;

public enum RaidState {

    WARMUP,

    ACTIVE,

    BETWEEN_WAVES
}
