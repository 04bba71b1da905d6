/*
 * Read-only three-level tree: provinces, each with a name and its cities, each city only a name.
 * Callers walk getProvinces and then getCitys. The lists have no setters and no defaults, so a
 * list that is never filled stays null.
 */
package com.jalriza.quting.bean;

import java.util.List;

/**
 * The province and city list read from the city.json asset.
 */
public class CityBean {
    private List<ProvincesBean> provinces;

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public static class ProvincesBean {
        private String provinceName;
        private List<CitysBean> citys;

        public String getProvinceName() {
            return provinceName;
        }

        public List<CitysBean> getCitys() {
            return citys;
        }

        public static class CitysBean {
            private String citysName;

            public String getCitysName() {
                return citysName;
            }
        }
    }
}
