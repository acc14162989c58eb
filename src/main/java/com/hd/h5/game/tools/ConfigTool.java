/*
 * Loads the asset hd_h5_config once into a process-wide JSONObject and answers typed lookups from
 * it. The constructor reads the whole asset and tries to Base64-decode it. It keeps the decoded
 * text only when that text looks like a JSON object, and otherwise parses the raw text. instance
 * builds the single object on first use, so the first caller's context is the one used to load.
 * Each getter returns null, false or 0 when a key is missing or unconvertible.
 */
package com.hd.h5.game.tools;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTool {

    private static final String SDK_CONFIG_FILENAME = "hd_h5_config";

    private static ConfigTool config = null;

    private JSONObject json = null;


    private ConfigTool(Context context) {
        String temp;
        try {
            InputStream is = context.getAssets().open(SDK_CONFIG_FILENAME);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            is.close();
            // toString decodes the bytes with the platform default charset.
            temp = bytes.toString();
            String temp2 = null;
            // 配置可能是 Base64 编码的 JSON，解码失败则按原文处理
            try {
                // Invalid Base64 throws here. The empty catch then leaves temp2 null, so the raw
                // text is used.
                byte[] data = Base64.decode(temp.getBytes(), Base64.DEFAULT);
                temp2 = new String(data, "UTF8");
            } catch (Exception e) {
            }
            // Plain JSON can sometimes decode as Base64 without error into garbage, so the decoded
            // text is kept only when it starts with "{" and ends with "}".
            if (temp2 != null && temp2.startsWith("{") && temp2.endsWith("}")) {
                temp = temp2;
            }
            json = new JSONObject(temp);
        } catch (IOException e) {
            // Read and parse failures surface as IllegalStateException from the first instance
            // call.
            throw new IllegalStateException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }


    public static ConfigTool instance(Context context) {
        // The outer check skips locking once the object exists. The inner check, under the class
        // lock, stops two threads that both saw null from each building one.
        if (config == null) {
            synchronized (ConfigTool.class) {
                if (config == null) {
                    config = new ConfigTool(context);
                }
            }
        }
        return config;
    }

    public String getString(String key) {
        String str = null;
        try {
            str = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            str = null;
        }
        // Null is returned both for a missing key and for a wrong type.
        return str;
    }

    public boolean getBoolean(String key) {
        boolean res = false;
        try {
            res = json.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    public int getInt(String key) {
        int res = 0;
        try {
            res = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            res = 0;
        }
        // A missing key gives 0, the same as a stored 0, so callers cannot tell the two apart.
        return res;
    }

    public double getDouble(String key) {
        double res = 0;
        try {
            res = json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
            res = 0;
        }
        return res;
    }

    public long getLong(String key) {
        long res = 0;
        try {
            res = json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
            res = 0;
        }
        return res;
    }
}
