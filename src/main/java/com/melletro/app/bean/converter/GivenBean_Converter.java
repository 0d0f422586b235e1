/*
 * Serializes a Db3025.GivenBean into one greenDAO string column as JSON and restores it with Gson.
 * The null checks keep a null property stored as a null column and vice versa.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GivenBean_Converter implements PropertyConverter<Db3025.GivenBean, String> {
    @Override
    public Db3025.GivenBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // A column holding malformed JSON makes this throw JsonSyntaxException.
            return new Gson().fromJson(databaseValue,Db3025.GivenBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.GivenBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
