/*
 * Lets greenDAO keep a Db3025.AccountBean in one string column as JSON. Gson handles both
 * directions with a fresh instance per call, and null passes through unchanged.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.melletro.app.bean.Db3025;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AccountBean_Converter implements PropertyConverter<Db3025.AccountBean, String> {
    @Override
    public Db3025.AccountBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Malformed stored text throws JsonSyntaxException rather than yielding null.
            return new Gson().fromJson(databaseValue,Db3025.AccountBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Db3025.AccountBean entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
