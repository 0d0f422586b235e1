/*
 * Stores a Db3025.MockBean in one greenDAO string column as JSON, using a new Gson for each
 * conversion. Null is returned for null input in both directions.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MockBean_Converter implements PropertyConverter<Db3025.MockBean, String> {
    @Override
    public Db3025.MockBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Malformed stored JSON throws JsonSyntaxException rather than returning null.
            return new Gson().fromJson(databaseValue,Db3025.MockBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.MockBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
