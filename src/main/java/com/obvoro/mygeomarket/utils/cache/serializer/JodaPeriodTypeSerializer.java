/*
 * Stores a Joda PeriodType in Kryo as a field count followed by one field name per field, in the
 * type's own order. read takes them back in the same order, matches each name against the fixed
 * table of duration types, and passes the resulting array to PeriodType.forFields.
 */
package com.obvoro.mygeomarket.utils.cache.serializer;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.joda.time.DurationFieldType;
import org.joda.time.PeriodType;

/**
 * Kryo serializer for Joda's PeriodType: writes the names of its duration fields and rebuilds it
 * with PeriodType.forFields.
 */
public class JodaPeriodTypeSerializer extends Serializer<PeriodType> {

    /**
     * Every duration field type Joda defines; a name read back is looked up here.
     */
    private static final DurationFieldType[] FIELD_TYPES = {
            DurationFieldType.eras(), DurationFieldType.centuries(), DurationFieldType.weekyears(),
            DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.weeks(),
            DurationFieldType.days(), DurationFieldType.halfdays(), DurationFieldType.hours(),
            DurationFieldType.minutes(), DurationFieldType.seconds(), DurationFieldType.millis()
    };

    @Override
    public void write(Kryo kryo, Output output, PeriodType periodType) {
        // Variable-length positive encoding (the true flag), so read must also use readInt(true).
        // For example, the standard type writes 8, then "years", "months", "weeks", "days",
        // "hours", "minutes", "seconds", "millis".
        output.writeInt(periodType.size(), true);
        for (int i = 0; i < periodType.size(); i++) {
            output.writeString(periodType.getFieldType(i).getName());
        }
    }

    @Override
    public PeriodType read(Kryo kryo, Input input, Class<? extends PeriodType> type) {
        int size = input.readInt(true);
        DurationFieldType[] fieldTypes = new DurationFieldType[size];
        for (int i = 0; i < size; i++) {
            String name = input.readString();
            for (DurationFieldType fieldType : FIELD_TYPES) {
                // There is no break, but the table's names are distinct, so at most one entry
                // matches. A name that matches none leaves this slot null.
                if (fieldType.getName().equals(name)) {
                    fieldTypes[i] = fieldType;
                }
            }
        }
        // The index order matches the write loop, so the rebuilt type lists its fields in the
        // order they were stored.
        return PeriodType.forFields(fieldTypes);
    }
}
