/*
 * Lets greenDAO save a Db3025.HolderBean as a JSON string and rebuild it with Gson. A null entity
 * value and a null column map to each other directly.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class HolderBean_Converter implements PropertyConverter<Db3025.HolderBean, String> {
    @Override
    public Db3025.HolderBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Malformed JSON in the column produces JsonSyntaxException, not null.
            return new Gson().fromJson(databaseValue,Db3025.HolderBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.HolderBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
