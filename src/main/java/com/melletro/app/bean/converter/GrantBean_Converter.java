/*
 * Keeps a Db3025.GrantBean in a single greenDAO string column as Gson-produced JSON. Reading
 * parses that JSON back, and null maps to null in both directions.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GrantBean_Converter implements PropertyConverter<Db3025.GrantBean, String> {
    @Override
    public Db3025.GrantBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Throws JsonSyntaxException when the stored text is not valid JSON.
            return new Gson().fromJson(databaseValue,Db3025.GrantBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.GrantBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
