/*
 * Turns a List<String> into JSON text for storage and back again, mapping null to null both ways.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/** Stores a list of strings as one JSON column. */
public class StringConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the element type that erasure would drop, so Gson builds a
        // List<String>.
        return databaseValue == null ? null : new Gson().<List<String>>fromJson(databaseValue, new TypeToken<List<String>>() {}.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // An empty list is stored as "[]", not null.
        return entityProperty == null ? null : new Gson().toJson(entityProperty);
    }
}
