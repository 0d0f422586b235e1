/*
 * Writes a Db3025.IssueDeptBean to a greenDAO string column as JSON via Gson and parses it back.
 * Null is passed through untouched in both directions.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IssueDeptBean_Converter implements PropertyConverter<Db3025.IssueDeptBean, String> {
    @Override
    public Db3025.IssueDeptBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Column text that is not valid JSON causes JsonSyntaxException here.
            return new Gson().fromJson(databaseValue,Db3025.IssueDeptBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.IssueDeptBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
