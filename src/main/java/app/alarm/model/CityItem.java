/*
 * Plain holder for one world clock city; ActivityChooseCountry fills id with the zone id's hash
 * code.
 */
package app.alarm.model;

/** A world clock city; timeZone is its java.util.TimeZone id. */
public class CityItem {

    public int id;
    public String name;
    public String timeZone;

    public CityItem(int id, String name, String timeZone) {
        this.id = id;
        this.name = name;
        this.timeZone = timeZone;
    }
}
