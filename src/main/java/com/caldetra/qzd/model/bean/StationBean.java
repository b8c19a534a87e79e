/*
 * Holds one area with its code, name, count and a list of StationlistBean entries. Each entry
 * describes a single station with codes, an address, an id and a coordinate string. Both classes
 * are plain fields with accessors and no logic.
 */
package com.caldetra.qzd.model.bean;

import java.util.List;

public class StationBean {

    /**
     * areacode : 350000
     * name : 福州人民广场
     * num : 3
     * stationlist : [{"areacode":"350000","stationadress":"北大路","name":"福州人民广场","pareacode":"350000","id":4,"tibetan":"FZRMGC","stationcoordinate":"114.454512,28.644767"},{"areacode":"350000","stationadress":"中山路","name":"福州市第五中学","pareacode":"350000","id":5,"tibetan":"FZSDZZ","stationcoordinate":"116.450532,28.954530"},{"areacode":"350000","stationadress":"江南路","name":"福州西湖广场","pareacode":"350000","id":6,"tibetan":"FZXHGC","stationcoordinate":"114.367481,28.258250"}]
     */

    private String areacode;
    private String tibetan;
    private String name;
    /**
     * num is stored separately from stationlist, so nothing keeps it equal to the list size. The
     * sample shows num 3 with three entries, but the actual count is stationlist.size(), and
     * stationlist is null until set.
     */
    private int num;
    private List<StationlistBean> stationlist;

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getTibetan() {
        return tibetan;
    }

    public void setTibetan(String tibetan) {
        this.tibetan = tibetan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<StationlistBean> getStationlist() {
        return stationlist;
    }

    public void setStationlist(List<StationlistBean> stationlist) {
        this.stationlist = stationlist;
    }

    /**
     * A static nested class, so it can be built without an outer StationBean. areacode and
     * pareacode are Strings, so values such as 350000 keep their exact text.
     */
    public static class StationlistBean {
        /**
         * areacode : 350000
         * stationadress : 北大路
         * name : 福州人民广场
         * pareacode : 350000
         * id : 4
         * Tibetan : FZRMGC
         * stationcoordinate : 114.454512,28.644767
         */

        private String areacode;
        private String stationadress;
        private String name;
        private String pareacode;
        private int id;
        /**
         * Spelled Tibetan with a capital T, unlike the outer class's tibetan. Both classes still
         * expose getTibetan and setTibetan.
         */
        private String Tibetan;
        /**
         * One String holding two comma-separated numbers, such as 114.454512,28.644767, which
         * callers split and parse themselves.
         */
        private String stationcoordinate;

        public String getAreacode() {
            return areacode;
        }

        public void setAreacode(String areacode) {
            this.areacode = areacode;
        }

        public String getStationadress() {
            return stationadress;
        }

        public void setStationadress(String stationadress) {
            this.stationadress = stationadress;
        }

        public String getTibetan() {
            return Tibetan;
        }

        public void setTibetan(String Tibetan) {
            this.Tibetan = Tibetan;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStationcoordinate() {
            return stationcoordinate;
        }

        public void setStationcoordinate(String stationcoordinate) {
            this.stationcoordinate = stationcoordinate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPareacode() {
            return pareacode;
        }

        public void setPareacode(String pareacode) {
            this.pareacode = pareacode;
        }
    }
}
