/*
 * A value counts as JSON only if it starts with '{' once trimmed. Null, empty or other text
 * returns null, and the rest goes to fastjson, whose parse errors reach the caller.
 */
package com.calverex.sdk.matter.util.uuid;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.sdk.bean.UuidInfo;

/**
 * Reads the pairing identity (uuid, counter, encrypted data, node id reuse flag) a Thing-made
 * Matter device publishes as a JSON object; null for anything else (a plain rotating identifier).
 */
public enum ThingMatterUUIDParser {
    INSTANCE;

    public UuidInfo parseUuidInfo(String value) {
        if (TextUtils.isEmpty(value) || !value.trim().startsWith("{")) {
            return null;
        }
        return JSON.parseObject(value.trim(), UuidInfo.class);
    }
}
