/*
 * Holds one shared copy of the mock settings in memory. The copy is loaded from a JSON file in the
 * app's files directory on the first getData, and save writes it back in full. A missing,
 * unreadable or empty file yields a fresh MockDataObj, so getData returns a non-null object once
 * loaded.
 */
package com.tencent.dreamreader.debug.mock;

import com.google.gson.Gson;
import com.tencent.dreamreader.system.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps the mock debug settings and stores them as JSON in the app's files directory.
 */
public class MockDataManager {
    private static final String FILE_NAME = "debug_mock_data.json";
    private static MockDataManager instance;

    private MockDataObj data;

    private MockDataManager() {
    }

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized MockDataManager getInstance() {
        if (instance == null) {
            instance = new MockDataManager();
        }
        return instance;
    }

    private File getFile() {
        return new File(Application.getInstance().getFilesDir(), FILE_NAME);
    }

    /**
     * Reads the saved settings; without a readable file the defaults are used.
     */
    public void load() {
        MockDataObj loaded = null;
        File file = getFile();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                loaded = new Gson().fromJson(reader, MockDataObj.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gson returns null for an empty file, which also falls back to the defaults.
        data = loaded != null ? loaded : new MockDataObj();
    }

    public MockDataObj getData() {
        if (data == null) {
            load();
        }
        return data;
    }

    public void save(MockDataObj obj) {
        // The in-memory copy changes even when writing the file fails, so the new settings last
        // until the process ends.
        data = obj;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getFile()), "UTF-8")) {
            new Gson().toJson(obj, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
