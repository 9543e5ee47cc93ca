/*
 * Wraps a sample-rate capability bit field: bit 0x01 is 48k, 0x02 is 96k, 0x04 is 44.1k and 0x08
 * is 88.2k. Each is method tests one bit and is serialized by Jackson under a fixed name, while
 * the base-rate list is excluded from JSON.
 */
package com.welvevia.hydramanager.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Capabilities {

    /**
     * EMPTY_CAPABILITIES holds the same value 0x03 as DEFAULT_48_BASE_RATE_CAPABILITIES, so equals
     * treats the two as equal.
     */
    public static final Capabilities EMPTY_CAPABILITIES = new Capabilities(0x00000003);
    public static final Capabilities DEFAULT_48_BASE_RATE_CAPABILITIES = new Capabilities(0x00000003);
    public static final Capabilities DEFAULT_44_1_BASE_RATE_CAPABILITIES = new Capabilities(0x0000000C);
    public static final Capabilities DEFAULT_FULL_CAPABILITIES = new Capabilities(0x0000000F);

    private int value;

    public Capabilities(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @JsonProperty("is48k")
    public boolean is48k() {
        return (value & 0x01) != 0;
    }

    @JsonProperty("is96k")
    public boolean is96k() {
        return (value & 0x02) != 0;
    }

    @JsonProperty("is44_1k")
    public boolean is44_1k() {
        return (value & 0x04) != 0;
    }

    @JsonProperty("is88_2k")
    public boolean is88_2k() {
        return (value & 0x08) != 0;
    }

    @JsonIgnore
    public List<SystemSampleRate> getBaseSampleRatesSupported() {
        // Only the 48k and 44.1k bits count as base rates; with 0x0F the list is [SR48k, SR44_1k],
        // and with 0x03 it is just [SR48k].
        List<SystemSampleRate> result = new ArrayList<>();
        if(is48k()) { result.add(SystemSampleRate.SR48k); }
        if(is44_1k()) { result.add(SystemSampleRate.SR44_1k); }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Capabilities that = (Capabilities) o;

        return value == that.value;

    }

    @Override
    public int hashCode() {
        return value;
    }
}
