/*
 * Stores a Db3025.AreaBean as JSON text for greenDAO. Gson writes and parses the text, and a null
 * value or null column maps straight to null.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AreaBean_Converter implements PropertyConverter<Db3025.AreaBean, String> {
    @Override
    public Db3025.AreaBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Parsing fails with JsonSyntaxException if the column holds malformed JSON.
            return new Gson().fromJson(databaseValue,Db3025.AreaBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.AreaBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
