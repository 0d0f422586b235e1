/*
 * Persists a Db3025.AttributeBean through greenDAO as a JSON string. Each direction creates a new
 * Gson, and null is returned for null input instead of being serialized.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AttributeBean_Converter implements PropertyConverter<Db3025.AttributeBean, String> {
    @Override
    public Db3025.AttributeBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Text that is not valid JSON makes this throw JsonSyntaxException.
            return new Gson().fromJson(databaseValue,Db3025.AttributeBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.AttributeBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
