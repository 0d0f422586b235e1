/*
 * Converts a Db3025.CopyBean to and from a JSON string column for greenDAO using Gson. A null on
 * either side becomes null on the other.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class CopyBean_Converter implements PropertyConverter<Db3025.CopyBean, String> {
    @Override
    public Db3025.CopyBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Malformed column text raises JsonSyntaxException here instead of returning null.
            return new Gson().fromJson(databaseValue,Db3025.CopyBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.CopyBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
