package com.melletro.app.bean;

import java.io.Serializable;
import java.util.List;

/** An uploaded package of files as the server lists it (RL03078000). */
public class NewFileBean implements Serializable {

    public List<DetailBean> detail;

    public static class DetailBean implements Serializable {
        public String fileid;
        public String filekind;
        public String size;
        public String licenceCount;
        public String uploadTime;
        public String address;
    }
}
