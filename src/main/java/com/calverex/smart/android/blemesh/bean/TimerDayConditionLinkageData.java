/*
 * Builds the byte payload of a timer-based linkage condition at construction time. The payload
 * holds the publish address, a timing type byte, a weekday bitmask carrying a one-shot flag, and a
 * two-byte minute value whose high nibble holds the sun-relative mode. The constructor clamps the
 * minutes, fixes the publish address and then calls handleData once. The bytes therefore reflect
 * only the constructor arguments.
 */
package com.calverex.smart.android.blemesh.bean;

import com.calverex.smart.sdk.ByteProcessingUtil;

import java.util.Calendar;
import java.util.Set;

public class TimerDayConditionLinkageData extends ConditionLinkageData {

    public static byte TYPE_NORMAL_TIMING = 0x01;

    private final Set<Integer> dayOfWeek;
    private final boolean repeat;
    private final int minutes;
    private final SunRiseAndSet sunRiseAndSet;

    public TimerDayConditionLinkageData(Set<Integer> dayOfWeek, int minutes, SunRiseAndSet sunRiseAndSet) {
        this(dayOfWeek, minutes, sunRiseAndSet, true);
    }

    public TimerDayConditionLinkageData(Set<Integer> dayOfWeek, int minutes, SunRiseAndSet sunRiseAndSet, boolean repeat) {
        super();
        this.dayOfWeek = dayOfWeek;
        // Clamps into 0..1440, so 1500 becomes 1440 and -5 becomes 0.
        this.minutes = checkMinutes(minutes);
        this.sunRiseAndSet = sunRiseAndSet;
        this.repeat = repeat;
        // handleData reads the address back through getPubAddress, so it must be set before the
        // bytes are built.
        setPubAddress("FFFE");
        handleData();
    }

    public Set<Integer> getDayOfWeek() {
        return dayOfWeek;
    }

    public int getMinutes() {
        return minutes;
    }

    public SunRiseAndSet getSunRiseAndSet() {
        return sunRiseAndSet;
    }

    private int checkMinutes(int minutes) {
        minutes = Math.min(minutes, 1440);
        minutes = Math.max(minutes, 0);
        return minutes;
    }

    private void handleData() {
        byte[] pubAddress = ByteProcessingUtil.hexStringToBytes(getPubAddress());
        // Bit 0 is set only for a one-shot timer, and fillWeekByte uses bits 1 to 7 only, so the
        // flag and the days never overlap.
        byte week = (byte) (!repeat ? 1 : 0);
        week = (byte) (fillWeekByte() | week);

        // The enum position fills the upper four bits, so AFTER_SUN_SET, with ordinal 4, gives
        // 0x40 and NORMAL gives 0.
        int sunByte = (sunRiseAndSet.ordinal() << 4);

        // Since minutes never exceed 1440 (0x05A0), the high byte is at most 0x05, which leaves
        // its upper nibble free for the sun mode.
        byte[] timeByte = ByteProcessingUtil.intToByte2(minutes);
        timeByte[0] = (byte) (sunByte | timeByte[0]); // 时间高位，高四位主要用来记录时间的类型，低四位主要记录时间的高位。

        // Final layout: the address bytes, then TYPE_NORMAL_TIMING, then the week byte, then the
        // two time bytes.
        setDataBytes(ByteProcessingUtil.mergeBytes(pubAddress, new byte[]{TYPE_NORMAL_TIMING, week}, timeByte));
    }

    private byte fillWeekByte() {
        // A null set, like null elements inside it, adds no day bits, which leaves an empty day
        // mask.
        if (dayOfWeek == null) {
            return 0;
        }
        byte b = 0;
        for (Integer dayOfWeek : dayOfWeek) {
            if (dayOfWeek == null) {
                continue;
            }
            b |= transferDayOfWeek(dayOfWeek);
        }
        return b;
    }

    /**
     * 推算公式：1 << (8 - todayInWeek)
     * <p>
     * 逻辑推算：Calendar.SUNDAY = 1 1000000（0X80） 1000 0000 Calendar.SATURDAY = 7 0|0000010（0X02） 0000 0010
     * <p>
     * static final int SUNDAY = 1; static final int MONDAY = 2; static final int TUESDAY = 3; static final int
     * WEDNESDAY = 4; static final int THURSDAY = 5; static final int FRIDAY = 6; static final int SATURDAY = 7;
     *
     * @param dayOfWeek Calendar 中的星期值
     * @return Mesh 的周期计算方式
     */
    private int transferDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return 0x01 << 7;
            case Calendar.MONDAY:
                return 0x01 << 6;
            case Calendar.TUESDAY:
                return 0x01 << 5;
            case Calendar.WEDNESDAY:
                return 0x01 << 4;
            case Calendar.THURSDAY:
                return 0x01 << 3;
            case Calendar.FRIDAY:
                return 0x01 << 2;
            case Calendar.SATURDAY:
                return 0x01 << 1;
            // Values outside Calendar's 1..7 add no bit.
            default:
                return 0;
        }
    }

    public enum SunRiseAndSet {
        NORMAL, BEFORE_SUN_RISE, AFTER_SUN_RISE, BEFORE_SUN_SET, AFTER_SUN_SET
    }
}
