// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    private String city;
    private String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    String getCity() {
        return city;
    }

    String getKeyword() {
        return keyword;
    }
}
