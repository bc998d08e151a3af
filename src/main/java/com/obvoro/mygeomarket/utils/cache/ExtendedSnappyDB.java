/*
 * SnappyDB database whose Kryo instance also knows how to serialize Joda-Time DateTime and
 * PeriodType, so cached objects holding those types can be written and read back.
 */
package com.obvoro.mygeomarket.utils.cache;

import com.esotericsoftware.kryo.Kryo;
import com.obvoro.mygeomarket.utils.cache.serializer.JodaPeriodTypeSerializer;
import com.snappydb.SnappydbException;
import com.snappydb.internal.DBImpl;

import de.javakaffee.kryoserializers.jodatime.JodaDateTimeSerializer;

import org.joda.time.DateTime;
import org.joda.time.PeriodType;

/**
 * This class extends SnappyDB because we want to register Kryo serializers
 */
public class ExtendedSnappyDB extends DBImpl {

    public ExtendedSnappyDB(String dbName) throws SnappydbException {
        super(dbName);
    }

    @Override
    protected Kryo getKryoInstance() {
        // Starts from the library's Kryo setup and adds the two Joda serializers to it, rather
        // than replacing it.
        Kryo k = super.getKryoInstance();
        k.register(DateTime.class, new JodaDateTimeSerializer());
        k.register(PeriodType.class, new JodaPeriodTypeSerializer());
        return k;
    }
}
