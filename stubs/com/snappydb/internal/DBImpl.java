/* Stand-in for SnappyDB's native DBImpl: pure Java, one file per key under the database folder, values serialized with Kryo. */
package com.snappydb.internal;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Database kept as one Kryo-serialized file per key in a folder. */
public class DBImpl implements DB {

    private final File folder;
    private Kryo kryo;

    public DBImpl(String folder, Kryo... kryo) throws SnappydbException {
        this.folder = new File(folder);
        if (!this.folder.isDirectory() && !this.folder.mkdirs()) {
            throw new SnappydbException("Can't create database folder " + folder);
        }
        if (kryo.length > 0) {
            this.kryo = kryo[0];
        }
        // Asked once, so a subclass's serializer registrations apply to every put and get.
        this.kryo = getKryoInstance();
    }

    /**
     * The Kryo given to the constructor, or a new one that serializes any class without
     * registration, even a class with no no-arg constructor.
     */
    protected Kryo getKryoInstance() {
        if (kryo == null) {
            kryo = new Kryo();
            kryo.setRegistrationRequired(false);
            kryo.setReferences(true);
            kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        }
        return kryo;
    }

    @Override
    public synchronized void close() throws SnappydbException {
        // Every put writes its file completely, so nothing is left to flush.
    }

    @Override
    public synchronized void put(String key, Serializable value) throws SnappydbException {
        try (Output output = new Output(new FileOutputStream(fileOf(key)))) {
            kryo.writeObject(output, value);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("Failed to put key " + key + ": " + e);
        }
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Failed to delete key " + key);
        }
    }

    @Override
    public synchronized boolean exists(String key) throws SnappydbException {
        return fileOf(key).isFile();
    }

    /**
     * Reads the stored file again, so each call returns a fresh copy.
     */
    @Override
    public synchronized <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException {
        File file = fileOf(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return kryo.readObject(input, className);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("Failed to get key " + key + ": " + e);
        }
    }

    /**
     * The key is URL-encoded so that any key is a plain file name.
     */
    private File fileOf(String key) throws SnappydbException {
        try {
            return new File(folder, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException(e.getMessage());
        }
    }
}
