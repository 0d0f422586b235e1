/*
 * Maps a Db3025.FileBean to a JSON string column for greenDAO and back through Gson. Null input on
 * either side yields null without touching Gson.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class FileBean_Converter implements PropertyConverter<Db3025.FileBean, String> {
    @Override
    public Db3025.FileBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Invalid JSON in the column surfaces as JsonSyntaxException from this call.
            return new Gson().fromJson(databaseValue,Db3025.FileBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.FileBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
